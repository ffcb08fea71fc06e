/*
 * Holds the app's shared constants and a few mutable static fields. The integer constants are page
 * identifiers: MainActivity hands them, as "to" and "from", to MainController.createPage and to
 * showPage. VIEW_POSITION_MAIN is the first page, and VIEW_POSITION_NONE and VIEW_FLAG_NONE (both
 * -1) mean "no page" and "no flag". The numbers have gaps (3, 12, 15, 27 and others) and are not
 * all in order, so a new page needs a value that no other constant here uses. The non-final
 * statics are shared state that other code sets and reads at runtime. For example, statusBarHeight
 * is written by MainActivity.onCreate.
 */
package com.ellaza.android.obd;

import android.os.Environment;

/**
 *
 * 配置文件
 *
 *
 */
public class Configs {


    /**
     * 是否支持版本更新，审核时需要考虑不更新
     */
    public static final boolean IS_UPDATE_VALID = true;

	/*****************************************视图定义*****************************************/

    public static final int VIEW_FLAG_NONE = -1;

    /**主页**/
    public static final int VIEW_POSITION_MAIN = 1;
    /**诊断分析**/
    public static final int VIEW_POSITION_DRIVE_ANALYSE = 2;
    /**查看车况**/
    public static final int VIEW_POSITION_DASHBOARD = 4;
    /**驾驶报告**/
    public static final int VIEW_POSITION_DRIVE_DETAIL = 5;
    /**驾驶报告列表**/
    public static final int VIEW_POSITION_DRIVE_HISTORY = 6;
    /**个人中心**/
    public static final int VIEW_POSITION_USER_CENTER = 7;
    /**设备检测**/
    public static final int VIEW_POSITION_CHECK = 8;
    /**预约保养**/
    public static final int VIEW_POSITION_UPKEEP = 9;
    /**用户登录**/
    public static final int VIEW_POSITION_USER_LOGIN = 10;
    /**用户注册**/
    public static final int VIEW_POSITION_USER_REGISTE = 11;

    /**
     * 修改、添加车系车型
     **/
	public static final int VIEW_POSITION_USER_CARS_EDIT = 13;
    /**车辆信息**/
    public static final int VIEW_POSITION_USER_CARS_NUMBER_EDIT = 14;

    /**用户设置**/
    public static final int VIEW_POSITION_USER_SETTINGS = 16;
    /**驾驶提醒**/
    public static final int VIEW_POSITION_USER_DRIVE_PROMPT = 17;
    /**水温提醒**/
    public static final int VIEW_POSITION_USER_DRIVE_WATER_PROMPT = 18;
    /**里程上传**/
    public static final int VIEW_POSITION_USER_DRIVE_MILEAGE_UPLOAD = 19;
    /**购买信息**/
    public static final int VIEW_POSITION_PURCHASING_INFO = 20;
    /**填写订单**/
    public static final int VIEW_POSITION_ORDER = 21;

    /**订单详情**/
    public static final int VIEW_POSITION_FILL_ORDER = 22;
    /**订单完成**/
    public static final int VIEW_POSITION_ORDER_COMPLETE = 23;
    /**关于我们**/
    public static final int VIEW_POSITION_APP_ABOUT = 24;
    /**保养项目**/
    public static final int VIEW_POSITION_UPKEEP_REVISE = 25;
    /**行驶档案管理**/
    public static final int VIEW_POSITION_DRIVEMANAGEMENT = 26;
    /** 行车疲劳提醒 **/
    public static final int VIEW_POSITION_USER_DRIVE_TIRED_PROMPT = 28;
    /** 超速提醒**/
    public static final int VIEW_POSITION_USER_DRIVE_SPEED_PROMPT = 29;
    /** 换档提醒**/
    public static final int VIEW_POSITION_USER_DRIVE_GEARS_PROMPT = 30;
    /** 用户语音播报**/
    public static final int VIEW_POSITION_USER_VOICE_PROMPT = 31;
    /**添加导航新车型**/
    public static final int VIEW_POSITION_NAVI_MODEL = 32;
    /**编辑用户信息**/
    public static final int VIEW_POSITION_USER_INFO_EDIT = 33;
    /**编辑用户密码**/
    public static final int VIEW_POSITION_USER_PWD_MODIFI = 34;
    /** 关于详情**/
    public static final int VIEW_POSITION_APP_ABOUT_DETAILS = 35;
    /**
     * The ids from here to VIEW_POSITION_USER_RETRIEVE have no description. They continue the
     * sequence 36 to 42 with no gaps, so a switch on page ids must give each of them its own case.
     */
    public static final int VIEW_POSITION_FAQ = 36;
    public static final int VIEW_POSITION_UPKEEP_I = 37;
    public static final int VIEW_POSITION_CORRECTION_RATE = 38;
    public static final int VIEW_POSITION_CALENDAR_YEARS = 39;
    public static final int VIEW_POSITION_ADD_CARS = 40;
    public static final int VIEW_POSITION_SELECTTHEADDRESS = 41;
    public static final int VIEW_POSITION_USER_RETRIEVE = 42;
    /**故障码提醒**/
    public static final int VIEW_POSITION_USER_DRIVE_ERRCODE_PROMPT = 43;
    /**通知管理**/
    public static final int VIEW_POSITION_USER_DRIVE_VOLTAGE_PROMPT = 44;
    /**油费设置**/
    public static final int VIEW_POSITION_GASOCOSTSETTING = 45;
    /**城市选择**/
    public static final int VIEW_POSITION_CITYLIST = 46;
    /** HUD2仪表**/
    public static final int VIEW_POSITION_HUD2 = 47;
    /** 横屏仪表**/
    public static final int VIEW_POSITION_LAND_DASHBOARD = 48;
    /** 查看车况列表详情**/
    public static final int VIEW_POSITION_DETAILED_LIST = 49;
    /**  养护信息***/
    public static final int VIEW_POSITION_UPKEEP_INFO = 50;
    /**查询行驶记录**/
    public static final int VIEW_POSITION_MERGE_TRIP = 51;
    /**注册车辆**/
    public static final int VIEW_POSITION_REGISTE_CAR = 52;
    /**自定义错误页面**/
    public static final int VIEW_ERROR_LOG = 53;


    /**
     * These three ids pick up right after VIEW_ERROR_LOG (53). Two of them drop the POSITION part
     * of the name, but they share the same numeric space as every other page id, so their values
     * must not collide with any VIEW_POSITION_ constant.
     */
    public static final int VIEW_POSITION_DRIVE_TENDENCY = 54;
    public static final int VIEW_DRIVE_TOTAL_MILEAGE = 55;
    public static final int VIEW_DRIVE_MAINTAIN_MILEAGE = 56;

    /** 养护信息**/
    public static final int VIEW_UPKEEP_INFO = 58;


    /** 车主服务**/
    public static final int VIEW_POSITION_SMART_SERVICE = 59;
    /**SN码界面,已绑定设备**/
    public static final int VIEW_SN_BINDING = 60;
    /**SN码界面,未绑定设备**/
    public static final int VIEW_SN_NOT_BINDING = 61;
    /**SN码界面,扫描**/
    public static final int VIEW_SN_SCANNING = 62;
    /**
     * This id takes 63, which closes the SN page group 60 to 63. The value 64 is left unused
     * before the sync pages start at 65.
     */
    public static final int VIEW_SN_DRIVEMANAGEMENT = 63;


    /**同步行车记录**/
    public static final int VIEW_POSITION_SYNCHRO_TRIP = 65;
    /**清除数据**/
    public static final int VIEW_POSITION_CHECK_CLEAR = 66;
    /**历史故障**/
    public static final int VIEW_POSITION_CHECK_HISTORY = 67;
    /**历史查询**/
    public static final int VIEW_POSITION_CHECK_QUERY_HISTORY = 68;

    /** 固件升级**/
    public static final int VIEW_POSITION_FIRMWARE_UPGRADE = 69;
    /**积分中心**/
    public static final int VIEW_POSITION_INTEGRAL_CENTER = 70;
    /**
     * Between 70 and 76 the values are assigned out of order: 72 here, then 75, 74 and 73 below,
     * and 71 is skipped. Look for a free value by number, not by where a constant sits in the
     * file.
     */
    public static final int VIEW_POSITION_FIRMWARE_DISCLAIMER = 72;
    /**里程积分**/
    public static final int VIEW_POSITION_MILEAGE_INTEGRAL = 75;
    /**里程积分说明**/
    public static final int VIEW_POSITION_MILEAGE_EXPLAIN = 74;
    /**车辆VIN码**/
    public static final int VIEW_POSITION_CARVIN = 73;
    /**选择车型**/
    public static final int VIEW_POSITION_CARTYPE = 76;
    /** 电子眼**/
    public  static  final  int VIEW_POSITION_ELECTRONICEYE = 77;
    /**电子眼升级**/
    public  static  final  int VIEW_POSITION_ELECTRONICEYE_UPDATE = 78;

    /**违章查询**/
    public  static  final  int VIEW_POSITION_VIOLATION_INFO = 79;
    /**添加查询城市**/
    public  static  final  int VIEW_POSITION_VIOLATION_ADD = 80;
    /**
     * This id sits in the violation-query group with 79 and 80. The next value, 82, starts the
     * check-up pages.
     */
    public  static  final  int VIEW_POSITION_VIOLATION_CITY = 81;

    /**
     * This id and VIEW_POSITION_CHECK_SYNCHHRO_REPORT (85) bracket the report pages 83 and 84. A
     * page handler that maps report screens must cover 82 to 85.
     */
    public static final int VIEW_POSITION_VEHICLE_CHECKUP = 82;
    /**检测报告**/
    public  static  final  int VIEW_POSITION_TEST_REPORT = 83;
    /**检测结果**/
    public  static  final  int VIEW_POSITION_CHECK_RESULT = 84;
    /**
     * The value 85 falls between the check result (84) and the purchase page (86). Further down,
     * 104 is declared after 105 to 108, and 103 is not assigned at all.
     */
    public static final int VIEW_POSITION_CHECK_SYNCHHRO_REPORT = 85;

    /** 申购**/
    public static final int VIEW_POSITION_BUY = 86;
    /** 油耗检测说明**/
    public  static  final int VIEW_POSITION_OILS_DETECTION_EXPLAIN = 87;
    /** 油耗检测**/
    public static  final  int VIEW_POSITION_OILS_DETECTION = 88;
    /**同步油耗数据**/
    public static final  int VIEW_POSITION_SYNCHHRO_OILS_REPORT = 89;
    /**油耗数据**/
    public  static  final int VIEW_POSITION_OILS_REPORT = 90;

    /** 车辆状态数据**/
    public  static final  int VIEW_POSITION_CARSTATE  = 91;
    /** 车辆控制**/
    public  static final  int VIEW_POSITION_CARCONTROL  = 92;
    /** 车辆设置**/
    public  static final  int VIEW_POSITION_CAR_SETTING  = 93;

    /** 车辆控制设置**/
    public  static final  int VIEW_POSITION_CAR_CONTROL_SETTING  = 94;
    /** 车辆驾驶设置**/
    public  static final  int VIEW_POSITION_CAR_DRIVE_SETTING  = 95;
    /** 了解同步提醒**/
    public  static final  int VIEW_POSITION_SYNCHRONIZATION_REPORT_SETTING  = 96;
    /** 电子眼设置**/
    public  static final  int VIEW_POSITION_ELECTRONIC_SETTING  = 97;
    /** 嘣嘣设置**/
    public  static final  int VIEW_POSITION_BANGBANG  = 98;
    /** 高级设置**/
    public  static final  int VIEW_POSITION_ABOUT_SETTING  = 99;
    /** 胎压监测**/
    public  static final  int View_POSITION_TIRE_PRESSURE  = 100;
    /** 更多推荐**/
    public  static final  int View_POSITION_FURTHERASSISTANCE  = 101;
    /** 胎压配对**/
    public  static final  int  VIEW_POSITION_TIRE_PAIRING  = 102;
    /**  特殊检测列表**/
    public  static final int  VIEW_POSITION_SPECIAL_TEST_LIST  = 105;
    /**  引擎检测**/
    public  static final int  VIEW_POSITION_ENGINE_TEST  = 106;
    /**  同步引擎检测数据**/
    public  static final int VIEW_POSITION_SYNCHHRO_ENGINE_REPORT  = 107;
    /**  引擎检测结果**/
    public  static final int VIEW_POSITION_ENGINE_CHECK_RESULT  = 108;
    /**   配对帮助**/
    public  static final int VIEW_POSITION_PAIRING_HELP  = 104;
    /**   上报使用问题**/
    public  static final int VIEW_POSITION_REPORT_USE_PROBLEM  = 109;


    /** 用户协议**/
    public static final  int VIEW_POSITION_DISCLAIMER = 296;
	/** 此项必须在项目的用户定义视图项进行重写,在switch中通过它可以获得到一个值 **/
	public static final int VIEW_POSITION_NONE = -1;



    /**当前头部状态栏的高度**/
    public static int statusBarHeight = 0;
    /**标题字体**/
    public static int color_main_title = -1;

    /**
     * This field is not final and starts as "OBDII". Code that reads it gets whatever value was
     * assigned last, not a fixed constant.
     */
    public static String  DEVICE_NAME = "OBDII";
	/**车系ID***/
	public static String carGenerationId ;


    /**
     * 智能分享
     */
    public static String licensePlate; //车牌号
    /**
     * The sharing fields stay null until some code assigns them. The distance is kept as text, so
     * a reader must not assume it holds a number it can parse.
     */
    public static String distance; //里程

    /**
     * This -1 sentinel has the same value as VIEW_FLAG_NONE and VIEW_POSITION_NONE, but it is a
     * separate name. A comparison with one of them is not a comparison with the others in meaning.
     */
    public static final int DATA_TYPE_NONE = -1;

    /**
     * This is a static final String initialised with a literal, so Java inlines it into the code
     * that reads it. If you change the text, that code must be recompiled too.
     */
    public static final String OBD_ANDROID = "obd_android";
    /** 默认矫正系数 **/
    public static final int DEFAULT_CORRECTION_RATE = 5;

    /**体验中心积分*/
    public static final String EXPERIEN_INTEGRAL = "experien_integral";
    /**签到积分*/
    public static final String SIGNIN_INTEGRAL = "signin_integral";

    /**m目前支持的城市*/
    public static final String OBD_CITY = "all";

    /** 百度Push ID */
    public static String BAIDU_CHANNEL_ID = "";

    /**
     * Both push ids start as empty strings and are not final. Code that reads them must allow for
     * the state before they are assigned.
     */
    public static String BAIDU_USER_ID = "";

    /**保存在本地的分享图片地址***/
    public static String SHARE_PIC_PATH=
            Environment.getExternalStorageDirectory() + "/mapbar/obd/MapbarOBDShare.png";

    /** 是否检测车况 **/
    public static boolean CHECK_CAR = true;

    /** 矫正系数的存储键 **/
    public static final String KEY_CORRECTION_RATE = "key_correction_rate";

  /**扫描车架号解析得到的userid**/
  public static String useridofphoto="";
}
