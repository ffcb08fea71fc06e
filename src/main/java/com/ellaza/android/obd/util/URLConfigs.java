/*
 * Holds the addresses the app requests as static string fields, plus one helper, toServer, that
 * points an address at a server named by a system property. Final fields set from literals or from
 * HOST_1 are compile-time constants. Fields without final can be reassigned at run time. The three
 * payment addresses are picked once, when the class initializes, from
 * CompiledConfigs.PAY_HOST_INTERNAL. No address is passed through toServer automatically; a caller
 * has to call it explicitly.
 */
package com.ellaza.android.obd.util;

import com.ellaza.android.obd.CompiledConfigs;

public class URLConfigs {

	/**
	 * 服务器地址设置：系统属性obd.server（例如 http://127.0.0.1:8080）存在时，请求地址的协议和主机换成它，路径不变。
	 */
	public static String toServer(String url) {
		// The property is read on every call, so setting it at run time affects later calls. When
		// it is unset, the address is returned unchanged.
		String server = System.getProperty("obd.server");
		return server == null || url == null ? url : url.replaceFirst("^https?://[^/]+", server);
	}

	/** 后台开发地址 */
	public static final String BASE_URL_DEVELOP = "http://203.0.113.12:8010";

	/**
	 * Same text as HOST_1, but the two are separate literals, so editing one does not change the
	 * other.
	 */
	public static final String BASE_URL_RELEASE = "http://obd.vendor.example";

	/** 负载地址1 */
	public static final String BASE_URL_BALENCE_1 = "http://203.0.113.10:8010";

	/** 负载地址2 */
	public static final String BASE_URL_BALENCE_2 = "http://203.0.113.11:8010";

	/** 领取帐户的积分的地址 */
	public static final String MILEAGE_OBTAINNED_INTEGRAL = "http://192.168.85.38:7082/integralWeb/rest/services/getDoneUserTasks";
	
	/** 判断是否签到的地址 */
	public static final String IS_SIGNIN = "http://wireless.vendor.example/integralWeb/rest/services/checkReceiveIntegral";

	/** 执行签到并获取积分的地址 */
	public static final String MILEAGE_INTEGRAL_SIGNIN = "http://wireless.vendor.example/integralWeb/rest/services/addDaySignInIntegral";

	/** 行车签到的地址 */
	public static final String MILEAGE_INTEGRAL_VEHICLESIGNIN = "http://wireless.vendor.example/integralWeb/rest/services/addDayExperienIntegral";

	/** 兑换商城的地址 */
	public static String MILEAGE_INTEGRAL_EXCHANGE_STORE = "http://wireless.vendor.example/integralWeb/rest/services/autologin?";

	/** 积分规则的地址 */
	public static String MILEAGE_RULE_INTEGRAL = "http://wireless.vendor.example/integralWeb/rest/services/queryIntegralRule";

	/** 上传积分的地址 */
	public static String MILEAGE_INTEGRAL_ADD_SCORE_URL = "http://wireless.vendor.example/integralWeb/rest/services/addIntegral";

	/** 统计用户拥有积分的地址 */
	public static final String MILEAGE_INTEGRAL_GET_TOTAL_URL = "http://wireless.vendor.example/integralWeb/rest/services/getIntegral";

	/** 车汇报数据地址 */
	public static final String CARTYPE_SUBMIT_DATA = "http://obd.vendor.example/api2/obdDrive/vinCollector";

	/** 获取车型名称的地址 */
	public static final String CARTYPE_GETCAR = "http://obd.vendor.example/api2/newVersion/queryBrand";

	/** 获取远程车信息地址 */
	public static final String QUERY_REMOTE_CAR_INFO = "http://obd.vendor.example/api2/user/car/query";

	/** 限行城市地址 */
	public static final String VIOLATION_CITY_URL = "http://wireless.vendor.example/wzcx/services/CityList?";

	/** 保存违章查询用户信息地址 */
	public static final String VIOLATION_SAVE_URL = "http://wireless.vendor.example/wzcx/services/obdQuery?";

	/** 编辑违章查询用户信息地址 */
	public static final String VIOLATION_EDIT_URL = "http://wireless.vendor.example/wzcx/services/obdUpdate?";

	/** 删除违章查询用户信息地址 */
	public static final String VIOLATION_DELETE_URL = "http://wireless.vendor.example/wzcx/services/obdDelete?";

	/** 开启关闭违章查询推送 */
	public static final String VIOLATION_PUSH_TOGGLE = "http://wireless.vendor.example/wzcx/services/obdPushTF?";

	/** 获取违章车辆列表地址 */
	public static final String GET_VIOLATION_CAR_URL = "http://wireless.vendor.example/wzcx/services/obdLogin?";

	/** 电子眼更新地址 */
	public static final String ELECTRONIC_UPDATE_URL = "http://obd.vendor.example/api2/roadversion/query?";

	/** 是否屏蔽后台请求：轮胎地址 */
	public static final boolean IS_INTERNAL = false;

	/**
	 * Because this is a final literal, every field below that appends a path to it is fixed at
	 * compile time. Code compiled against these constants keeps the old value until it is
	 * recompiled.
	 */
	public static final String HOST_1 = "http://obd.vendor.example";

	/**
	 * Differs from TIRE_BUY_PAGE only in the status query value.
	 */
	public static final String TIRE_UNSUPPORTURL = HOST_1
			+ "/api2/obd-taiya/index.html?status=b";

	/** 购买轮胎地址 */
	public static final String TIRE_BUY_PAGE = HOST_1
			+ "/api2/obd-taiya/index.html?status=a";

	/** 本地部署的车型数据端口8000，任意ID连接展示用 */
	public static final String VEHICLE_LIST = "http://10.10.23.83:8000/list.html#userId=5527a1f01a8f9f746000108e&carModelId=52d3e9d30a36483d2ceec373";

	// 与用户交互地址 活动更新地址
	public static final String MESSAGE_BOX_INFO_URL = "http://wireless.vendor.example/mbox/rest/services/getMessageTitle?";
	/**
	 * Contains ${channel}, ${version}, ${city} and ${useProduct} placeholders, which must be
	 * filled in before the address is requested.
	 */
	public static final String MESSAGE_BOX_URL = "http://life.vendor.example/w/3in1/list.html?channel=${channel}&version=${version}&city=${city}&useProduct=${useProduct}";

	// 推送地址
	public static final String REQUEST_PUSH_URL = HOST_1 + "/api2/obd/push/bind?";

	/** 绑定用户车信息，还有推送绑定的地址 */
	public static String BIND_PUSH = HOST_1 + "/api2/obd/push/aibind";

	/** 获取油价城市列表的地址 */
	public static String CITY_LIST = HOST_1 + "/api2/oil/cityList";

	/** 通过城市ID查询油价的地址 */
	public static String QUERY_BY_CITYID = HOST_1 + "/api2/oil/queryByCityId";

	/** 选择品牌的界面 */
	public static String GET_BRAND2 = HOST_1 + "/api2/base/brand2";

	/** 更新车信息的地址 */
	public static String UPDATE_CAR_INFO = HOST_1 + "/api2/user/car/update";

	/**
	 * 城市搜索-通过城市名查询油价
	 */
	public static String QUERY_BY_CITY_NAME = HOST_1
			+ "/api2/oil/queryByCityName";

	/** 支付获取支付列表接口 */
	public static final String REQUEST_PAY_TYPE_URL = (CompiledConfigs.PAY_HOST_INTERNAL ? "http://10.10.24.200:8662/payment/getPaymentType"
			: HOST_1 + "/payment/getPaymentType");

	/** 支付获取支付单品信息 */
	public static final String REQUEST_PAY_GOODS_URL = (CompiledConfigs.PAY_HOST_INTERNAL ? "http://10.10.24.200:8662/goods/getSecondGoodsInfo?goodsType=android_2" // 内网
			: HOST_1 + "/goods/getSecondGoodsInfo?goodsType=android_2");

	/** 地图端下订单 */
	public static final String REQUEST_PAY_ORDER_URL = (CompiledConfigs.PAY_HOST_INTERNAL ? "http://10.10.24.200:8662/order/submitOrder?" // 内网
			: HOST_1 + "/order/submitOrder?");
}
