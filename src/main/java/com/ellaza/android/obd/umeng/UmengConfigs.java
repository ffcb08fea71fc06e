/*
 * String constants grouped by screen or feature under banner comments, with no state and no
 * methods. Two kinds of value appear. One is ASCII identifiers, most ending in _event or starting
 * with obd2_. The other is Chinese phrases naming a user action or outcome, such as a click, a
 * success or a failure. In most groups an identifier comes first and phrase labels follow it.
 * Nothing in the class links a label to an identifier, so any pairing exists only in the calling
 * code.
 */
package com.ellaza.android.obd.umeng;

/**
 * Every field is a static final String set from a literal, so Java inlines each value into the
 * classes that read it at compile time. After editing a value, recompile every caller, or it keeps
 * the old text. String equality is case-sensitive, so the mixed-case identifiers here must be
 * matched exactly.
 */
public class UmengConfigs {
	/**
	 * An ASCII identifier, unlike the Chinese phrase labels in the login group below it.
	 */
	public static final String PAGE_EVENT = "page_event";

	/****************************************登录注册********************************************************/
	public static final String USERCENTER_HOME_LOGIN = "点击登录";
	/**
	 * Each value in this group is a short Chinese phrase. Clicks start with 点击 ("click"), and
	 * outcomes end with 成功 ("success").
	 */
	public static final String USERCENTER_HOME_ABOUT = "点击关于";
	public static final String USERCENTER_HOME_SETTING = "点击设置";
	public static final String USERCENTER_HOME_PURCHASE = "点击购买";
	public static final String USERCENTER_HOME_CONNECT_DEVICE = "连接设备";
	public static final String USERCENTER_HOME_SIGN_IN_SUCCESS = "签到成功";
	public static final String USERCENTER_HOME_CONNECT_INTEGRAL = "积分兑换";
	public static final String MAIN_LOGIN_SUCCESS = "登陆成功";
	public static final String MAIN_REGIST_SUCCESS = "注册成功";
	public static final String MAIN_REGIST = "注册页面";
	public static final String MAIN_ACTIVATION = "激活页面";
	public static final String MAIN_ACTIVATION_SUCCESS = "激活成功";

	/****************************************首页********************************************************/
	public static final String MAIN_EVENT = "main_event";
	/**
	 * These home-page labels follow the MAIN_EVENT identifier just above. They cover exits from
	 * three distinct screens (device connection, logged out, logged in), each with its own text,
	 * so they stay distinguishable.
	 */
	public static final String MAIN_CLOSE_DOOR = "提示关门";
	public static final String MAIN_EXIT_DEVICE = "连接设备页退出";
	public static final String MAIN_EXIT_LOGIN = "未登录首页退出";
	public static final String MAIN_EXIT_MAIN = "已登录首页退出";
	public static final String MAIN_MESSAGE = "点击消息盒子次数";
	public static final String MAIN_MESSAGE_CLOSE = "关闭消息盒子次数";
	public static final String MAIN_NODEVICESIMULATION = "模拟体验";
	public static final String MAIN_OPEN_TIREPRESSURE = "胎压界面打开";
	public static final String MAIN_PURCHASE = "购买设备";


	/**
	 * An ASCII identifier. Its own comment calls it the home-page key, although it does not share
	 * the _event suffix of most other keys.
	 */
	public static final String ENTER_THE_HOME_PAGE = "enter_the_home_page"; // 进入首页键值
	/******************************************* 方法名称---统计 *****************************************************/

	public static final String DEVICECONNECT_REQUESTCONNECT_MAIN = "主页主动连接";

	/**
	 * Connection-trigger labels. The main-page and after-adding-device cases are Chinese phrases.
	 */
	public static final String DEVICECONNECT_REQUESTCONNECT_ADD = "添加设备后连接";

	/**
	 * Unlike the two neighbouring connection-trigger constants, this value is an ASCII identifier
	 * rather than a Chinese phrase. Code that expects all three labels to share one form would
	 * treat it differently.
	 */
	public static final String DEVICECONNECT_REQUESTCONNECT_AUTO = "automatic_connection";

	public static final String DEVICECONNECT_DATAGAINSUCCEED = "数据准备成功";

	public static final String DEVICECONNECT_CONNECTSUCCEED = "连接成功";

	public static final String DEVICECONNECT_OBDCONNECTFAILED = "连接失败";

	/**
	 * Trip lifecycle labels, all with different text. Ended, actually ended, restored, ended
	 * manually and ended manually and discarded can therefore be told apart by value alone.
	 */
	public static final String DEVICECONNECT_TRIPSTART = "行程开始";

	public static final String DEVICECONNECT_TRIPEND = "行程结束";
	
	public static final String DEVICECONNECT_TRIPENDACTUALLY = "行程实际结束";
	
	public static final String DEVICECONNECT_TRIPRESTORED = "行程恢复";
	
	public static final String DEVICECONNECT_TRIPENDMANUALLY = "行程被手动结束";
	
	public static final String DEVICECONNECT_TRIPENDMANUALLY_AND_DISCARDED = "行程被手动放弃";

	/**
	 * These values carry a 车辆控制- ("vehicle control") prefix even though the names start with
	 * SETTING. The open-window label is marked (降), lowering, and the close-window label is marked
	 * (升), raising.
	 */
	public static final String SETTING_CARWINDOW_OPEN = "车辆控制-开窗(降)";
	public static final String SETTING_CARWINDOW_CLOSE = "车辆控制-关窗(升)";
	public static final String SETTING_CARLOCK_OPEN = "车辆控制-开锁";
	public static final String SETTING_CARLOCK_CLOSE = "车辆控制-落锁";
	public static final String SETTING_MOONROOF_OPEN = "车辆控制-开天窗";
	public static final String SETTING_MOONROOF_CLOSE = "车辆控制-关天窗";
	
	/****************************************车辆控制********************************************************/
	public static final String VEHICLECONTROL_EVENT = "VehicleControl_event";
	
	/**
	 * Two labels for where vehicle control was entered from: the main page or the user center.
	 */
	public static final String VEHICLECONTROL_MAIN = "主页进入车辆控制";
	public static final String VEHICLECONTROL_USERCENTER = "用户中心进入车辆控制";
	
	public static final String VEHICLECONTROL = "车辆控制入口统计";
	
	/**
	 * Success labels in this block pair one-to-one with the failure labels below it, seven each.
	 * Note the direction words: OPEN_WINDOW reads 降 (lower), but OPEN_SKYLIGHT reads 升 (raise).
	 */
	public static final String VEHICLECONTROL_CMD_OPEN_WINDOW_SUCC = "降车窗成功";
	public static final String VEHICLECONTROL_CMD_CLOSE_WINDOW_SUCC = "升车窗成功";
	public static final String VEHICLECONTROL_CMD_OPEN_LOCK_SUCC = "解锁成功";
	public static final String VEHICLECONTROL_CMD_CLOSE_LOCK_SUCC = "落锁成功";
	public static final String VEHICLECONTROL_CMD_OPEN_SKYLIGHT_SUCC = "升天窗成功";
	public static final String VEHICLECONTROL_CMD_CLOSE_SKYLIGHT_SUCC = "降天窗成功";
	public static final String VEHICLECONTROL_CMD_OPEN_TRUNK_SUCC = "开后备箱成功";
	
	public static final String VEHICLECONTROL_CMD_OPEN_WINDOW_FAILED = "降车窗失败";
	public static final String VEHICLECONTROL_CMD_CLOSE_WINDOW_FAILED = "升车窗失败";
	public static final String VEHICLECONTROL_CMD_OPEN_LOCK_FAILED = "解锁失败";
	public static final String VEHICLECONTROL_CMD_CLOSE_LOCK_FAILED = "落锁失败";
	public static final String VEHICLECONTROL_CMD_OPEN_SKYLIGHT_FAILED = "升天窗失败";
	public static final String VEHICLECONTROL_CMD_CLOSE_SKYLIGHT_FAILED = "降天窗失败";
	public static final String VEHICLECONTROL_CMD_OPEN_TRUNK_FAILED = "开后备箱失败";
	
	/**
	 * Labels for switching off automatic features. Each of the three features (auto window, auto
	 * lock, mirror folding) has one failure and one success value.
	 */
	public static final String VEHICLECONTROL_CMD_CLOSE_AUTO_WIDOW_FAILED = "自动开关窗_关闭失败";
	public static final String VEHICLECONTROL_CMD_CLOSE_AUTO_WIDOW_SUCC = "自动开关窗_关闭成功";
	public static final String VEHICLECONTROL_CMD_CLOSE_AUTO_LOCK_FAILED = "自动落锁解锁_关闭失败";
	public static final String VEHICLECONTROL_CMD_CLOSE_AUTO_LOCK_SUCC = "自动落锁解锁_关闭成功";
	public static final String VEHICLECONTROL_CMD_CLOSE_AUTO_REARVIEW_FAILED = "后视镜自动折叠展开_关闭失败";
	public static final String VEHICLECONTROL_CMD_CLOSE_AUTO_REARVIEW_SUCC = "后视镜自动折叠展开_关闭成功";
	
	/******************************************* 车辆分析 *****************************************************/
	public static final String DRIVEANALYSE_EVENT = "driveanalyse_event";
	/**
	 * A second ASCII identifier for the drive-analysis area, separate from DRIVEANALYSE_EVENT just
	 * above.
	 */
	public static final String DRIVEDETAIL_EVENT = "drivedetail_event";

	/*************************我的足迹******************************/
	public static final String MY_TRACK = "点击我的足迹";
	/**
	 * Mixed-case identifier. It must be reproduced with the same capitalisation wherever it is
	 * compared.
	 */
	public static final String MYFOOTSTEPS_EVENT = "MyFootsteps_event"; // 我的足迹键值
	public static final String MYFOOTSTEPS = "我的足迹页面展示次数";

	/*********************** 车辆分析****************************************/
	public static final String PAGE_DRIVEANALYSE = "行车分析";
	public static final String DRIVEANALYSE_ENTERDETAILS = "点击详情页";
	
	/**
	 * Labels for the drive detail page. Their text has no page prefix, so it is identical in form
	 * to click labels elsewhere.
	 */
	public static final String DRIVEDETAIL_SHARE = "点击分享";
	public static final String DRIVEDETAIL_SPECIAL = "点击专题";

	/*********************** 用户中心 ****************************************/
	public static final String PAGE_USERSENTER = "用户中心";
	public static final String PAGE_CARSCAN = "车辆扫描";
	public static final String PAGE_CHECKREPORT = "体检报告";
	public static final String PAGE_CHECKREPORTDETAIL = "体检报告详情";
	public static final String PAGE_CARCHECK = "爱车体检";
	
	public static final String PAGE_ORDER = "购买";
	public static final String PAGE_USERREGIST = "用户注册";
	/**
	 * The only PAGE_ constant whose value is ASCII rather than Chinese.
	 */
	public static final String PAGE_HUD = "HUD";

	/****************************************** 车主服务******************************************* */
	public static final String USERCENTER_EVENT = "usercenter_event";
	public static final String CARSCAN_EVENT = "carscan_event";
	
	
	/**
	 * Scan outcome labels. Retry, success and timeout each have distinct text.
	 */
	public static final String CARSCAN_AGAINCAN = "点击再次扫描按钮";
	public static final String CARSCAN_CANSUCCEED = "扫描成功";
	public static final String CARSCAN_CANTIMEOUT = "扫描超时";
	
	/****************************************** 车主服务ID******************************************** */
	public static final String NEWCHECK_EVENT = "CarCheck_event";      // 统计体检键值
	/**
	 * Lowercase identifier, while the check key just above, CarCheck_event, is mixed-case.
	 */
	public static final String CHECKER_EVENT = "checker_event";        // 体检报告键值

	/****************************************更多******************************************* */
	public static final String SETTING_EVENT = "setting_event";

	/**
	 * Settings labels. Toggles either have open/close pairs, as with track recording and violation
	 * push, or only a close label, as with the fatigue, speed, voltage, fault-code and
	 * water-temperature alerts.
	 */
	public static final String SETTING_TRACK_ON = "打开记录轨迹";
	public static final String SETTING_TRACK_OFF = "关闭记录轨迹";
	public static final String SETTING_TIRED_CLOSE = "点击疲劳驾驶关闭";
	public static final String SETTING_SPEED_CLOSE = "点击超速关闭";
	public static final String SETTING_OTA = "点击固件升级";
	public static final String SETTING_DRIVEUPLOADING = "点击行程上传";
	public static final String SETTING_ACCOUNYSETTING = "点击用户设置";
	public static final String SETTING_CARSETTING = "点击车辆设置";
	public static final String SETTING_CAR_CONTROL = "点击车辆控制";
	public static final String SETTING_INSTANTGASCONSUME = "点击高油耗提醒";
	public static final String SETTING_VOLTAGE_CLOSE = "点击电压关闭";
	public static final String SETTING_ERRORCODE_CLOSE = "点击故障码关闭";
	public static final String SETTING_WATER_CLOSE = "点击水温关闭";
	public static final String SETTING_VIOLATION_PUSH_OFF ="关闭违章推送";
	public static final String SETTING_VIOLATION_PUSH_ON="打开违章推送";
	
	/**
	 * 一键体检--检测
	 */
	public static final String DETECTION_EVENT = "CarCheckOneClickDetection_event";		//一键体检键值
	public static final String DETECTION = "一键体检点击次数";   							//检测键值       对应检测
	public static final String CHECK_TESTREPORT = "检测报告次数";						//点击一键体检检测报告检测报告(无报告不能点击)   对应查看报告
	public static final String CHECK_SUCCESSED = "一键体检成功次数"; 					//对应检测成功
	public static final String CHECK_FAIL = "一键体检失败次数";							//对应检测失败
	/**
	 * The value extends CHECK_TESTREPORT's text with 列表 ("list"), so the two remain distinct
	 * strings.
	 */
	public static final String CHECK_TESTREPORT_LIST = "检测报告次数列表";						//点击一键体检检测报告检测报告(无报告不能点击)
	
	/**
	 * 一键体检-检测报告
	 */
	public static final String CHECK_LIST_SHOW = "长期值列表展示";						//点击长期值列表展示/
	public static final String CHECK_DETAIL = "长期值详情";							//点击长期值检测列表的查看详情(无报告不能点击)
	public static final String CHECK_LONG_CLICK = "长按次数";
	/**
	 * Same text as VIOLATION_DELETE_CAR, so a consumer that sees only the value cannot tell which
	 * of the two was used.
	 */
	public static final String CHECK_DEL = "删除";
	
	/**
	 * 一键体检-发动机检测入口
	 */
	public static final String ENGINE_SYNCH_CLICK = "发动机-报告一键同步";						//点击发动机检测入口车辆报告同步按钮
	/**
	 * Names starting with CHCK_ are used as they stand. Their values carry an engine (发动机) marker.
	 */
	public static final String CHCK_ENGINE_CLICK = "发动机检测入口";							//点击发动机检测入口检测检测按钮
	
	/**
	 * 一键体检-发动机检测报告盒子
	 */
	public static final String CHCK_ENGINE_CHCK_CLICK = "发动机一键检测";						//点击发动机检测报告盒子发动机一键检测按钮
	public static final String CHCK_ENGINE_SUCC_CLICK = "发动机-检测成功";							//点击发动机检测报告盒子发动机项检查按钮检测成功
	public static final String CHCK_ENGINE_REPORT_COUNT_CLICK = "发动机-查看检测报告次数";			//点击发动机检测报告盒子发动机项检查按钮检测报告
	
	/**
	 * 一键体检-燃油检测入口
	 */
	public static final String CHECK_OIL_CLICK = "燃油检测入口";								//点击燃油检测入口
	/**
	 * 一键体检-燃油报告盒子
	 */
	public static final String CHECK_OIL_START = "开始燃油检测";								//点击燃油报告盒子开始燃油检测按钮
	/**
	 * Unlike the engine labels, which carry a 发动机- prefix, the fuel success and report-count texts
	 * have no fuel marker. Their value alone does not show they come from the fuel check.
	 */
	public static final String CHECK_OIL_SUCC = "检测成功";									//点击燃油报告盒子燃油项检查按钮检测成功
	public static final String CHECK_OIL_REPORT_COUNT = "查看检测报告次数";					//点击燃油报告盒子燃油项检查按钮检测报告
	

	/**
	 * 我的车--点击我的车
	 */
	public static final String CHECK_CLICK= "一键体检点击";
	/**
	 * Click labels for the "my car" screen. The mileage-correction save has separate success and
	 * failure texts.
	 */
	public static final String CLEAN_CODE= "点击清除故障码";
	public static final String UPKEEP_REVISE_ENTER= "点击校正里程";
	public static final String UPKEEP_REVISE_SAVE_SUCC= "校正里程保存成功";
	public static final String UPKEEP_REVISE_SAVE_FAIL= "校正里程保存失败";

	
	/**
	 * About界面点击次数
	 */
	public static final String ABOUT_EVENT = "about_event"; // about键值
	/**
	 * Each About-screen label starts with 点击 ("click"). Their comment says they are counted under
	 * ABOUT_EVENT.
	 */
	public static final String ABOUT_ABOUTUS= "点击关于我们";
	public static final String ABOUT_FAQ= "点击常见问题";
	public static final String ABOUT_FEEDBACK= "点击意见反馈";
	public static final String ABOUT_UPDATA= "点击版本更新";


	/**
	 * 电子眼下载等界面
	 */
	public static final String ELETRONIC_EYE_SETTING_EVENT = "电子眼播报设置"; //电子眼播报设置键值
	public static final String DNLOADELECEYE_SUCCESS_ = "下载电子眼数据包成功"; 

	/**
	 * ASCII download identifier. The setting identifier two lines up, ELETRONIC_EYE_SETTING_EVENT,
	 * is a Chinese phrase instead.
	 */
	public static final String DNLOADELECEYE_EVENT = "DnloadElecEye_event"; //电子眼下载统计键值
	public static final String DNLOADELECEYE_DOWNLOAD = "下载电子眼"; 

	/**
	 * A separate identifier for download success, distinct from DNLOADELECEYE_EVENT.
	 */
	public static final String DNLOADELECEYE_SUCCESS_EVENT = "DnloadElecEye_success_event"; //电子眼下载成功统计键值
	
	//电子眼更新	
	public static final String ELETRONIC_EYE_UPDATE_CLICK = "电子眼升级";
	public static final String ELETRONIC_EYE_UPDATE_SUCCESSED = "电子眼升级成功";
	//电子眼开关
	public static final String ELETRONIC_EYE_SETTING_TOTAL_TIP_OPEN = "所有电子眼提醒打开";
	public static final String ELETRONIC_EYE_SETTING_TOTAL_TIP_CLOSE = "所有电子眼提醒关闭";
	public static final String ELETRONIC_EYE_SETTING_SPEED_TIP_OPEN = "速度电子眼提醒打开";
	public static final String ELETRONIC_EYE_SETTING_SPEED_TIP_CLOSE = "速度电子眼提醒关闭";
	public static final String ELETRONIC_EYE_SETTING_DANGER_TIP_OPEN = "危险路段电子眼提醒打开";
	public static final String ELETRONIC_EYE_SETTING_DANGER_TIP_CLOSE = "危险路段电子眼提醒关闭";
	public static final String ELETRONIC_EYE_SETTING_BREAK_RULES_TIP_OPEN = "违章拍照电子眼提醒打开";	
	public static final String ELETRONIC_EYE_SETTING_BREAK_RULES_TIP_CLOSE = "违章拍照电子眼提醒关闭";					
	public static final String ELETRONIC_EYE_SETTING_RED_LIGHT_TIP_OPEN = "闯红灯电子眼提醒打开";
	public static final String ELETRONIC_EYE_SETTING_RED_LIGHT_TIP_CLOSE = "闯红灯电子眼提醒关闭";

	/*****************统计支付宝购买******************************/

	public static final String PAGE_FILLORDER = "填写订单";
	/**
	 * Order-filling labels. The two payment channels each have click, success and failure texts.
	 */
	public static final String FILLORDER_EVENT = "fillorder_event";
	public static final String FILLORDER_GO_ALIPAY = "支付宝点击支付";
	public static final String FILLORDER_ALIPAY_SUCCEED = "支付宝成功";
	public static final String FILLORDER_ALIPAY_FAIL = "支付宝失败";
	public static final String FILLORDER_GO_UPPAY = "银联点击支付";
	public static final String FILLORDER_UPPAY_SUCCEED = "银联成功";
	public static final String FILLORDER_UPPAY_PAYFAIL = "银联失败";
	
	/******************* 体检统计 *******************************/
	public static final String PAGE_CARUPKEEP = "爱车保养";
	public static final String PAGE_DASHBOARD= "仪表盘";
	public static final String PAGE_DETAILED_LIST= "仪表-详细模式";
	/**
	 * Lowercase ASCII identifier for the upkeep area, grouped here with dashboard page labels.
	 */
	public static final String UPKEEP_EVENT= "upkeep_event";
	
	/******************* 违章统计 *******************************/		
	public static final String VIOLATION_REFRESH_CLICK = "刷新";
	/**
	 * Violation labels. Add and edit each have plain, success and failure variants.
	 */
	public static final String VIOLATION_ADD_SUCCESSED = "添加成功";
	public static final String VIOLATION_ADD_FAILED = "添加失败";
	public static final String VIOLATION_ADD = "添加";
	public static final String VIOLATION_EDIT = "编辑";
	public static final String VIOLATION_EDIT_SUCCESSED = "编辑成功";
	public static final String VIOLATION_EDIT_FAILED = "编辑失败";
	/**
	 * Shares its text 删除 with CHECK_DEL.
	 */
	public static final String VIOLATION_DELETE_CAR = "删除";
	public static final String VIOLATION_INFO_PAGE = "违章详情";
	
	public static final String	VIOLATION_EVENT = "violation_event";
	/**
	 * Failure and simulation identifiers are mixed-case ASCII. The label constants declared after
	 * them use Chinese text.
	 */
	public static final String	REGISTEREDFAILURE_EVENT = "RegisteredFailure_event";
	public static final String	SIGNINFAILURE_EVENT="SignInFailure_event";
	public static final String	ACTIVATIONFAILURE_EVENT="ActivationFailure_event";
	public static final String	SIMULATIONEXPERIENCE_EVENT="SimulationExperience_event";
	
	//注册失败的手机号数
	public static final String REGISTERED_FAILURE = "注册失败的手机号数";
	
	//登陆失败
	public static final String SIGNIN_FAILURE= "登陆失败";

	
	//激活失败次数
	public static final String ACTIVATION_FAILURE= "激活失败次数";
	
	//模拟体验统计
	public static final String SIMULATIONEXPERIENCE = "模拟体验入口";
	/******************* OBD新增统计 *******************************/
	//安心推测试统计 -----> 开始
	public static final String OBD_EVENT = "obd2_event"; 
	public static final String OBD_CAR_CONTROL = "obd2_car_control"; //obd车辆控制
	public static final String OBD_MYCAR_REVISE_SPEED = "obd2_mycar_revise_speed"; //obd我的车页矫正速度
	public static final String OBD_CLEAN_CODE = "obd2_clean_code";//obd清除故障码
	/**
	 * The only identifier in this OBD group whose value starts with obd_ rather than obd2_.
	 */
	public static final String OBD_ANXIN_PUSH = "obd_aixintui_push"; //obd安心推
	public static final String OBD_DASHBOARD_EVENT = "obd2_dashboard"; //obd仪表盘
	public static final String OBD_OTA = "obd2_ota"; //obd固件升级
	public static final String OBD_SETTING_MYCAR = "obd2_setting_mycar"; //obd设置我的车

	//共有统计
	public static final String OBD_ANXIN_PUSH_SUCCEED = "推送成功"; //obd安心推送成功
	
	/**
	 * Shared label. Its own comment ties it to clearing fault codes while disconnected.
	 */
	public static final String OBD_CLEAN_CODE_NOTCONNECT = "提示未连接"; //obd清除故障码提示未连接
	
	//仪表盘统计
	public static final String OBD_DASHBOARD_CLICK = "仪表提示条点击次数";
	/**
	 * Dashboard alarm-type labels, each naming a different prompt kind.
	 */
	public static final String OBD_DASHBOARD_ALARMTYPE_REMAINTIME = "保养提醒";
	public static final String OBD_DASHBOARD_ALARMTYPE_FUELLEVEL_MAINTENANCE = "续航距离支持数";
	public static final String OBD_DASHBOARD_ALARMTYPE_FUELLEVEL = "统计燃油不足提示次数";
	public static final String OBD_DASHBOARD_CLOSE = "仪表提示条关闭次数";
	
	//固件升级统计
	public static final String OBD_OTA_UP = "点击一键升级";
	/**
	 * OTA labels. Normal and special-car upgrades have separate click and success texts.
	 */
	public static final String OBD_OTA_UP_SUCCEED = "升级成功";
	public static final String OBD_OTA_UP_SPEC = "点击专车一键升级";
	public static final String OBD_OTA_UP_SUCCEED_SPEC = "升级专车次数";
	//车辆清除故障码统计
	public static final String OBD_CLEAN_CODE_SUCCEED = "成功次数";
	public static final String OBD_CLEAN_CODE_FAIL = "失败次数";
	public static final String OBD_CLEAN_CODE_RUN = "执行清除故障码";
	//安心推测试统计 -----> 包含在上面 结束
	
	//设置-校正速度统计
	public static final String OBD_SETTING_MYCAR_REVISE_SPEED_SAVE = "保存校正速度";
	/**
	 * Click label for speed correction, paired with the save label just above.
	 */
	public static final String OBD_SETTING_MYCAR_REVISE_SPEED = "点击校正速度";
}
