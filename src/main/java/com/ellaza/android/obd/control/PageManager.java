/*
 * Maps an integer page position to a newly built screen. createPage switches on the index,
 * inflates the layout for that position with the shared LayoutInflater, and builds the matching
 * BasePage subclass from the stored Context and ActivityInterface. It then passes a true or false
 * flag to ScreenShotUtils.isBright. Pages built without an inflated layout supply their own view,
 * which is read back afterwards. The view and page are returned with the index in a PageObject. An
 * index with no case, or a page that yields no view, ends in an IllegalArgumentException.
 */
package com.ellaza.android.obd.control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.ellaza.android.obd.BasePage;
import com.ellaza.android.obd.Configs;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.FilterObj;
import com.ellaza.android.obd.framework.model.PageObject;
import com.ellaza.android.obd.util.ScreenShotUtils;
import com.ellaza.android.obd.view.AppBuyPage;
import com.ellaza.android.obd.view.CalendarYearPage;
import com.ellaza.android.obd.view.CarAffirmPage;
import com.ellaza.android.obd.view.CarContorlSettingPage;
import com.ellaza.android.obd.view.CarControlPage;
import com.ellaza.android.obd.view.CarDriveSettingPage;
import com.ellaza.android.obd.view.CarInsurancePage;
import com.ellaza.android.obd.view.CarStatePage;
import com.ellaza.android.obd.view.CarSynchronizationReportSettingPage;
import com.ellaza.android.obd.view.CarelEctronicSettingPage;
import com.ellaza.android.obd.view.CarsInfosEditPage;
import com.ellaza.android.obd.view.CheckClearHistoryPage;
import com.ellaza.android.obd.view.CheckClearHistoryQueryPage;
import com.ellaza.android.obd.view.CheckClearPage;
import com.ellaza.android.obd.view.CheckPage;
import com.ellaza.android.obd.view.CheckResultWebview;
import com.ellaza.android.obd.view.CityList;
import com.ellaza.android.obd.view.DashboardPage2;
import com.ellaza.android.obd.view.DetailedListPage;
import com.ellaza.android.obd.view.DriveAnalysePage;
import com.ellaza.android.obd.view.DriveDetailPage;
import com.ellaza.android.obd.view.DriveHistoryPage;
import com.ellaza.android.obd.view.EngineCheckResultWebview;
import com.ellaza.android.obd.view.EngineTestPage;
import com.ellaza.android.obd.view.FAQPage;
import com.ellaza.android.obd.view.FillOrderPage;
import com.ellaza.android.obd.view.FirmwareDisclaimer;
import com.ellaza.android.obd.view.FirmwareUpgrade;
import com.ellaza.android.obd.view.FurtherAssistance;
import com.ellaza.android.obd.view.GasoCostSetting;
import com.ellaza.android.obd.view.HUD2Page;
import com.ellaza.android.obd.view.MileageCenterPage;
import com.ellaza.android.obd.view.MileageExplainPage;
import com.ellaza.android.obd.view.MileageIntegralPage;
import com.ellaza.android.obd.view.OilsDetectionExplainPage;
import com.ellaza.android.obd.view.OilsDetectionPage;
import com.ellaza.android.obd.view.OrderCompletePage;
import com.ellaza.android.obd.view.OrderPage;
import com.ellaza.android.obd.view.PurchasingInfoPage;
import com.ellaza.android.obd.view.ReportUseProblemPage;
import com.ellaza.android.obd.view.SelectTheAddressPage;
import com.ellaza.android.obd.view.SmartServicePage;
import com.ellaza.android.obd.view.SpecialTestPage;
import com.ellaza.android.obd.view.SubmitUpkeepInfo;
import com.ellaza.android.obd.view.SynchhroEngineDetectionReportPage;
import com.ellaza.android.obd.view.SynchhroOilsDetectionReportPage;
import com.ellaza.android.obd.view.TendencyPage;
import com.ellaza.android.obd.view.TestReportPage;
import com.ellaza.android.obd.view.TirePairingHelpPage;
import com.ellaza.android.obd.view.TirePairingPage;
import com.ellaza.android.obd.view.TirePressurePage;
import com.ellaza.android.obd.view.UpKeepInfo;
import com.ellaza.android.obd.view.UpkeepIPage;
import com.ellaza.android.obd.view.UpkeepPage;
import com.ellaza.android.obd.view.UpkeepRevisePage;
import com.ellaza.android.obd.view.UploadErrorFilePage;
import com.ellaza.android.obd.view.UserDriveErrCodePromptPage;
import com.ellaza.android.obd.view.UserDriveGearsPromptPage;
import com.ellaza.android.obd.view.UserDriveMileageUploadPage;
import com.ellaza.android.obd.view.UserDrivePromptPage;
import com.ellaza.android.obd.view.UserDriveSpeedPromptPage;
import com.ellaza.android.obd.view.UserDriveTiredPromptPage;
import com.ellaza.android.obd.view.UserDriveVoltagePromptPage;
import com.ellaza.android.obd.view.UserDriveWaterPromptPage;
import com.ellaza.android.obd.view.UserInfoEditPage;
import com.ellaza.android.obd.view.UserMergeTripPage;
import com.ellaza.android.obd.view.UserPwdModifiPage;
import com.ellaza.android.obd.view.UserRetrievePage;
import com.ellaza.android.obd.view.UserSettingsPage;
import com.ellaza.android.obd.view.UserSynchroReportPage;
import com.ellaza.android.obd.view.UserSynchroTripPage;
import com.ellaza.android.obd.view.UserVoicePromptPage;
import com.ellaza.android.obd.view.VehicleCheckupPage;
import com.ellaza.android.obd.view.ViolationAddCarPage;
import com.ellaza.android.obd.view.ViolationCityPage;
import com.ellaza.android.obd.view.ViolationInfoPage;
import com.ellaza.android.obd.view.about.AppAboutDetailsPage;
import com.ellaza.android.obd.view.about.AppAboutPage;
import com.ellaza.android.obd.view.about.CarAboutSettingPage;
import com.ellaza.android.obd.view.binding.DriveManagementPage;
import com.ellaza.android.obd.view.binding.DriveManagementSNPage;
import com.ellaza.android.obd.view.binding.SNbindingPage;
import com.ellaza.android.obd.view.binding.SNnotBindingPage;
import com.ellaza.android.obd.view.binding.SNscanningPage;
import com.ellaza.android.obd.view.car.CarVin;
import com.ellaza.android.obd.view.car.CarsNumberEditPage;
import com.ellaza.android.obd.view.car.UserCorrectionRatePage;
import com.ellaza.android.obd.view.car.UserDriveMaintainMileagePage;
import com.ellaza.android.obd.view.car.UserDriveTotalMileagePage;
import com.ellaza.android.obd.view.car.UserRegisteCarPage;
import com.ellaza.android.obd.view.common.MainPage;
import com.ellaza.android.obd.view.eye.ElectronicEyeSettingPage;
import com.ellaza.android.obd.view.eye.ElectronicEyeUpdatePage;
import com.ellaza.android.obd.view.oildetect.OilsDetectionReportPage2;
import com.ellaza.android.obd.view.user.DisclaimerPage;
import com.ellaza.android.obd.view.user.UserLoginPage;
import com.ellaza.android.obd.view.user.UserRegistePage;
import com.ellaza.android.obd.view.usercenter.CarSettingPage;
import com.ellaza.android.obd.view.usercenter.UserAddCarsPage;
import com.ellaza.android.obd.view.usercenter.UserCenterPage;
import com.ellaza.obd.R;

/**
 * Keeps only the inflater, the context and the activity callback, and no record of pages already
 * created. Each createPage call therefore builds a new page object and a new view hierarchy, even
 * for an index that was requested before. Callers that want to reuse a page must hold on to the
 * returned PageObject themselves.
 */
public class PageManager {

	/**
	 * Derived once from the constructor's context and reused by every inflate call in createPage,
	 * so all inflated layouts resolve resources and theme attributes through that same context.
	 */
	private LayoutInflater mInflater;

	/**
	 * Handed unchanged to every page constructor and to every ScreenShotUtils.isBright call, so
	 * all pages built here share one context.
	 */
	private Context mContext;

	/** 用来和Activity打交道的。 */
	private ActivityInterface mActivityInterface;

	/**
	 * Stores both arguments as given and does no validation. The inflater is obtained here, before
	 * any createPage call, so the switch can inflate layouts without looking up a service each
	 * time.
	 */
	public PageManager(Context context, ActivityInterface ActivityInterface) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.mActivityInterface = ActivityInterface;
	}

	/**
	 * Builds the page for index and returns it with its root view. prePageIndex and obj are
	 * forwarded only to MainPage, UserLoginPage and DriveManagementPage; every other case ignores
	 * them. The flag given to ScreenShotUtils.isBright is true for ten cases and false for the
	 * rest, and the default case makes no call. Throws IllegalArgumentException when the index
	 * matches no case or when the resulting page has no view.
	 */
	public PageObject createPage(int index, int prePageIndex, FilterObj obj) {
		// Both start as null on purpose. After the switch, a null page means no case matched. A
		// null view means the case built its page without inflating a layout, so the view must
		// come from the page.
		BasePage page = null;
		View v = null;
		// Every case label is a Configs constant, so each must be a distinct compile-time constant
		// for this switch to compile. Adding a new page means adding a new constant there and a
		// new case here; reusing an existing value is rejected by the compiler.
		switch (index) {
		// The main page is one of three that receive prePageIndex and obj as well as the usual
		// context, view and callback. It is also one of the ten cases that pass true to
		// ScreenShotUtils.isBright.
		case Configs.VIEW_POSITION_MAIN:
			// Inflating with a null root returns a detached view hierarchy whose root layout_
			// attributes are not applied against any parent. Whoever attaches the returned view
			// later decides its container and layout parameters.
			v = mInflater.inflate(R.layout.layout_main, null);
			page = new MainPage(mContext, v, mActivityInterface, prePageIndex, obj);
			// isBright runs only after the page constructor returns. If a constructor throws, no
			// flag is set for that request and the exception reaches the caller before any null
			// check below.
			ScreenShotUtils.isBright(true, mContext);
			break;

		// Typical case shape used by most positions: inflate one layout, build the page from
		// context, view and callback, then pass false to isBright. Only the layout resource and
		// page class change from case to case.
		case Configs.VIEW_POSITION_DRIVE_ANALYSE:
			v = mInflater.inflate(R.layout.layout_drive_analyse, null);
			page = new DriveAnalysePage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;

		case Configs.VIEW_POSITION_DRIVE_HISTORY:
			v = mInflater.inflate(R.layout.layout_drive_history, null);
		    page = new DriveHistoryPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;

		case Configs.VIEW_POSITION_DRIVE_DETAIL:
			v = mInflater.inflate(R.layout.layout_drive_detail, null);
			page = new DriveDetailPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case Configs.VIEW_POSITION_USER_CENTER:
			v = mInflater.inflate(R.layout.layout_user_center, null);
			page = new UserCenterPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case Configs.VIEW_POSITION_CHECK:
			v = mInflater.inflate(R.layout.layout_check, null);
			page = new CheckPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case Configs.VIEW_POSITION_UPKEEP:
			v = mInflater.inflate(R.layout.layout_upkeep, null);
			page = new UpkeepPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		// The login page is the second receiver of prePageIndex and obj. These values come
		// straight from the caller, unchanged, and no page built through the other plain cases
		// ever sees them.
		case Configs.VIEW_POSITION_USER_LOGIN:
			v = mInflater.inflate(R.layout.layout_user_login, null);
			page = new UserLoginPage(mContext, v, mActivityInterface,
					prePageIndex, obj);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case Configs.VIEW_POSITION_USER_REGISTE:
			v = mInflater.inflate(R.layout.layout_user_registe, null);
			page = new UserRegistePage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;

		// One of five cases that construct a page without an inflated view: CarsInfosEditPage,
		// UserAddCarsPage, UserRegisteCarPage, CarAffirmPage and OilsDetectionReportPage2. v stays
		// null here, so after the switch the view is taken from page.getContentView(). If that
		// returns null, the call fails with an exception naming CarsInfosEditPage.
		case Configs.VIEW_POSITION_USER_CARS_EDIT:
		    page = new CarsInfosEditPage(mContext, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case Configs.VIEW_POSITION_USER_CARS_NUMBER_EDIT:
			v = mInflater.inflate(R.layout.layout_car_number_edit, null);
			page = new CarsNumberEditPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case Configs.VIEW_POSITION_USER_SETTINGS:
			v = mInflater.inflate(R.layout.layout_options_setting, null);
			page = new UserSettingsPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case Configs.VIEW_POSITION_USER_DRIVE_PROMPT:
			v = mInflater.inflate(R.layout.layout_drive_early_warning_setting,
					null);
			page = new UserDrivePromptPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case Configs.VIEW_POSITION_USER_DRIVE_WATER_PROMPT:
			v = mInflater.inflate(R.layout.layout_drive_water_prompt, null);
			page = new UserDriveWaterPromptPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case Configs.VIEW_POSITION_USER_DRIVE_MILEAGE_UPLOAD:
			v = mInflater.inflate(R.layout.layout_mileage_upload, null);
			page = new UserDriveMileageUploadPage(mContext, v,
					mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case Configs.VIEW_POSITION_PURCHASING_INFO:
			v = mInflater
					.inflate(R.layout.layout_purchasing_info, null);
			page = new PurchasingInfoPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case Configs.VIEW_POSITION_ORDER:
			v = mInflater.inflate(R.layout.layout_order, null);
			page = new OrderPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case Configs.VIEW_POSITION_FILL_ORDER:
			v = mInflater.inflate(R.layout.layout_fill_order, null);
			page = new FillOrderPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case Configs.VIEW_POSITION_ORDER_COMPLETE:
			v = mInflater
					.inflate(R.layout.layout_order_complete, null);
			page = new OrderCompletePage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case Configs.VIEW_POSITION_APP_ABOUT:
			v = mInflater.inflate(R.layout.layout_app_about, null);
			page = new AppAboutPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case Configs.VIEW_POSITION_UPKEEP_REVISE:
			v = mInflater.inflate(R.layout.layout_upkeep_revise, null);
			page = new UpkeepRevisePage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		// DriveManagementPage is the third and last page given prePageIndex and obj. The SN
		// variant at VIEW_SN_DRIVEMANAGEMENT uses a different layout and page class and does not
		// receive them.
		case Configs.VIEW_POSITION_DRIVEMANAGEMENT:
			v = mInflater.inflate(R.layout.layout_drive_management, null);
			page = new DriveManagementPage(mContext, v, mActivityInterface, prePageIndex,
					obj);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case Configs.VIEW_POSITION_USER_DRIVE_TIRED_PROMPT:
			v = mInflater.inflate(R.layout.layout_drive_tired_prompt, null);
			page = new UserDriveTiredPromptPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case Configs.VIEW_POSITION_USER_DRIVE_SPEED_PROMPT:
			v = mInflater.inflate(R.layout.layout_drive_speed_prompt, null);
			page = new UserDriveSpeedPromptPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case Configs.VIEW_POSITION_USER_DRIVE_GEARS_PROMPT:
			v = mInflater.inflate(R.layout.layout_drive_gears_prompt, null);
			page = new UserDriveGearsPromptPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case Configs.VIEW_POSITION_USER_VOICE_PROMPT:
			v = mInflater.inflate(R.layout.layout_voice_prompt, null);
			page = new UserVoicePromptPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case Configs.VIEW_POSITION_USER_INFO_EDIT:
			v = mInflater
					.inflate(R.layout.layout_user_info_settings, null);
			page = new UserInfoEditPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case Configs.VIEW_POSITION_USER_PWD_MODIFI:
			v = mInflater.inflate(R.layout.layout_user_modifi_password,
					null);
			page = new UserPwdModifiPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case Configs.VIEW_POSITION_APP_ABOUT_DETAILS:
			v = mInflater.inflate(R.layout.layout_about_details, null);
			page = new AppAboutDetailsPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case Configs.VIEW_POSITION_FAQ:
			v = mInflater.inflate(R.layout.layout_usually_questions, null);
			page = new FAQPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case Configs.VIEW_POSITION_UPKEEP_I:
			v = mInflater.inflate(R.layout.layout_upkeep_i, null);
			page = new UpkeepIPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;

		case Configs.VIEW_POSITION_CORRECTION_RATE:
			v = mInflater.inflate(R.layout.layout_correction_rate, null);
			page = new UserCorrectionRatePage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;

		case Configs.VIEW_POSITION_CALENDAR_YEARS:
			v = mInflater.inflate(R.layout.layout_calendar_years, null);
			page = new CalendarYearPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;

		// Like CarsInfosEditPage, this page is built from context and callback alone, so its view
		// comes from getContentView() after the switch. It sets no view here.
		case Configs.VIEW_POSITION_ADD_CARS:
			page = new UserAddCarsPage(mContext, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;	
			
		case Configs.VIEW_POSITION_SELECTTHEADDRESS:
			v = mInflater.inflate(R.layout.layout_selecttheaddress, null);
			page = new SelectTheAddressPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
			
		case Configs.VIEW_POSITION_USER_RETRIEVE:
			v = mInflater.inflate(R.layout.layout_user_retrieve_password, null);
			page = new UserRetrievePage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
			
		case Configs.VIEW_POSITION_USER_DRIVE_ERRCODE_PROMPT:
			v = mInflater.inflate(R.layout.layout_drive_errcode_prompt, null);
			page = new UserDriveErrCodePromptPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;

		case Configs.VIEW_POSITION_USER_DRIVE_VOLTAGE_PROMPT:
			v = mInflater.inflate(R.layout.layout_drive_voltage_prompt, null);
			page = new UserDriveVoltagePromptPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;

		case Configs.VIEW_POSITION_GASOCOSTSETTING:
			v = mInflater.inflate(R.layout.layout_gasocost_setting, null);
			page = new GasoCostSetting(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;

		case Configs.VIEW_POSITION_CITYLIST:
			v = mInflater.inflate(R.layout.layout_citylist, null);
			page = new CityList(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;

		// HUD2Page is inflated from layout_npressure and is given the SENSOR_AND_FULLSCREEN
		// orientation type, which DashboardPage2 and TirePressurePage also use. Together with
		// those two pages it passes true to isBright.
		case Configs.VIEW_POSITION_HUD2:
			v = mInflater.inflate(R.layout.layout_npressure, null);
			page = new HUD2Page(mContext, v, mActivityInterface,
					BasePage.PageOrientationType.OBD_SCREEN_ORIENTATION_SENSOR_AND_FULLSCREEN);
			ScreenShotUtils.isBright(true, mContext);
			break;

		// The dashboard shares the HUD page's orientation type and true isBright flag. Its layout
		// is layout_ndashboard rather than the HUD layout.
		case Configs.VIEW_POSITION_DASHBOARD:
			v = mInflater.inflate(R.layout.layout_ndashboard, null);
			page = new DashboardPage2(mContext, v, mActivityInterface,
					BasePage.PageOrientationType.OBD_SCREEN_ORIENTATION_SENSOR_AND_FULLSCREEN);
			ScreenShotUtils.isBright(true, mContext);
			break;

		// DetailedListPage receives OBD_SCREEN_FULLSCREEN, not the SENSOR_AND_FULLSCREEN value
		// used by HUD2, dashboard and tire pressure. It is the only page in this method given that
		// plain fullscreen type, and it still passes true to isBright.
		case Configs.VIEW_POSITION_DETAILED_LIST:
			v = mInflater.inflate(R.layout.layout_detailed_list, null);
			page = new DetailedListPage(mContext, v, mActivityInterface,
					BasePage.PageOrientationType.OBD_SCREEN_FULLSCREEN);
			ScreenShotUtils.isBright(true, mContext);
			break;
		// VIEW_POSITION_UPKEEP_INFO and VIEW_UPKEEP_INFO are separate constants. This one builds
		// UpKeepInfo from layout_upkeep_info, while the other builds SubmitUpkeepInfo from
		// layout_upkeepinfo, so changing one does not change the other.
		case Configs.VIEW_POSITION_UPKEEP_INFO:
	        v = mInflater.inflate(R.layout.layout_upkeep_info, null);
	        page = new UpKeepInfo(mContext, v, mActivityInterface);
	        ScreenShotUtils.isBright(false, mContext);
	        break;
	        
		case Configs.VIEW_POSITION_MERGE_TRIP:
	        v = mInflater.inflate(R.layout.layout_user_merge_trip, null);
	        page = new UserMergeTripPage(mContext, v, mActivityInterface);
	        ScreenShotUtils.isBright(false, mContext);
	        break;

		// Another page constructed without an inflated layout. Its view is supplied through
		// getContentView() after the switch, and isBright gets false.
		case Configs.VIEW_POSITION_REGISTE_CAR:
			page = new UserRegisteCarPage(mContext, mActivityInterface);
	        ScreenShotUtils.isBright(false, mContext);
	        break;
	        
		case Configs.VIEW_ERROR_LOG:
	        v = mInflater.inflate(R.layout.layout_error_file, null);
	        page = new UploadErrorFilePage(mContext, v, mActivityInterface);
	        ScreenShotUtils.isBright(false, mContext);
	        break;
		case Configs.VIEW_POSITION_DRIVE_TENDENCY:
	        v = mInflater.inflate(R.layout.layout_tendency, null);
			page = new TendencyPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
			
		case Configs.VIEW_DRIVE_TOTAL_MILEAGE:
	        v = mInflater.inflate(R.layout.layout_total_mileage, null);
	        page = new UserDriveTotalMileagePage(mContext, v, mActivityInterface);
	        ScreenShotUtils.isBright(false, mContext);
	        break;
	        
		case Configs.VIEW_DRIVE_MAINTAIN_MILEAGE:
	        v = mInflater.inflate(R.layout.layout_maintain_mileage, null);
	        page = new UserDriveMaintainMileagePage(mContext, v, mActivityInterface);
	        ScreenShotUtils.isBright(false, mContext);
	        break;
	        
		// Builds SubmitUpkeepInfo, which differs from the UpKeepInfo page built for
		// VIEW_POSITION_UPKEEP_INFO above despite the similar constant names.
		case Configs.VIEW_UPKEEP_INFO:
			v = mInflater.inflate(R.layout.layout_upkeepinfo, null);
			page = new SubmitUpkeepInfo(mContext, v,mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
		break;
        case Configs.VIEW_POSITION_SMART_SERVICE:
            v = mInflater.inflate(R.layout.layout_smart_service, null);
            page = new SmartServicePage(mContext, v, mActivityInterface);
            ScreenShotUtils.isBright(false, mContext);
            break;
            
		// The SN binding, not-binding, scanning and SN drive-management cases are all plain cases.
		// Each inflates its own layout_sn_* or layout_drive_management_sn layout and passes false
		// to isBright, and none receives prePageIndex or obj.
		case Configs.VIEW_SN_BINDING:
			v = mInflater.inflate(R.layout.layout_sn_binding, null);
			page = new SNbindingPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
			
		case Configs.VIEW_SN_NOT_BINDING:
			v = mInflater.inflate(R.layout.layout_sn_not_binding, null);
			page = new SNnotBindingPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
			
		case Configs.VIEW_SN_SCANNING:
			v = mInflater.inflate(R.layout.layout_sn_scanning, null);
			page = new SNscanningPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
			
		case Configs.VIEW_SN_DRIVEMANAGEMENT:
			v = mInflater.inflate(R.layout.layout_drive_management_sn, null);
			page = new DriveManagementSNPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;

		case Configs.VIEW_POSITION_SYNCHRO_TRIP:
			v = mInflater.inflate(R.layout.layout_user_synchro_trip, null);
			page = new UserSynchroTripPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
			
		case Configs.VIEW_POSITION_CHECK_CLEAR:
			v = mInflater.inflate(R.layout.layout_check_clear, null);
			page = new CheckClearPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
			
		case Configs.VIEW_POSITION_CHECK_HISTORY:
			v = mInflater.inflate(R.layout.layout_check_history, null);
			page = new CheckClearHistoryPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
			
		case Configs.VIEW_POSITION_CHECK_QUERY_HISTORY:
			v = mInflater.inflate(R.layout.layout_check_history_query, null);
			page = new CheckClearHistoryQueryPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
			
		case Configs.VIEW_POSITION_FIRMWARE_UPGRADE:
			v = mInflater.inflate(R.layout.layout_firmware_upgrade, null);
			page = new FirmwareUpgrade(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
			
		case Configs.VIEW_POSITION_INTEGRAL_CENTER:
			v = mInflater.inflate(R.layout.layout_integral_center, null);
			page = new MileageCenterPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
			
		case Configs.VIEW_POSITION_FIRMWARE_DISCLAIMER:
			v = mInflater.inflate(R.layout.layout_firmware_disclaimer, null);
			page = new FirmwareDisclaimer(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
			
		case Configs.VIEW_POSITION_CARVIN:
			v = mInflater.inflate(R.layout.layout_carvin, null);
			page = new CarVin(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case Configs.VIEW_POSITION_MILEAGE_EXPLAIN:
			v = mInflater.inflate(R.layout.layout_mileage_explain, null);
			page = new MileageExplainPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case Configs.VIEW_POSITION_MILEAGE_INTEGRAL:
			v = mInflater.inflate(R.layout.layout_mileage_integral, null);
			page = new MileageIntegralPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
			
		// CarAffirmPage is created from context and callback only, so v remains null here and the
		// later getContentView() call must supply the view.
		case Configs.VIEW_POSITION_CARTYPE:
			page = new CarAffirmPage(mContext, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
			
		case Configs.VIEW_POSITION_ELECTRONICEYE:
			v = mInflater.inflate(R.layout.layout_electroniceye, null);
			page = new ElectronicEyeSettingPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case Configs.VIEW_POSITION_ELECTRONICEYE_UPDATE:
			v = mInflater.inflate(R.layout.layout_electroniceye_update, null);
			page = new ElectronicEyeUpdatePage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case Configs.VIEW_POSITION_VIOLATION_INFO:
			v = mInflater.inflate(R.layout.layout_violation_info, null);
			page = new ViolationInfoPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case Configs.VIEW_POSITION_VIOLATION_ADD:
			v = mInflater.inflate(R.layout.layout_violation_addcar, null);
			page = new ViolationAddCarPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case Configs.VIEW_POSITION_VIOLATION_CITY:
			v = mInflater.inflate(R.layout.layout_violation_city, null);
			page = new ViolationCityPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case Configs.VIEW_POSITION_VEHICLE_CHECKUP:
			v = mInflater.inflate(R.layout.layout_vehicle_checkup, null);
			page = new VehicleCheckupPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case Configs.VIEW_POSITION_TEST_REPORT:
			v = mInflater.inflate(R.layout.layout_test_report, null);
			page = new TestReportPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case Configs.VIEW_POSITION_CHECK_RESULT:
			v = mInflater.inflate(R.layout.layout_check_result, null);
			page = new CheckResultWebview(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case Configs.VIEW_POSITION_CHECK_SYNCHHRO_REPORT:
			v = mInflater.inflate(R.layout.layout_user_synchro_report, null);
			page = new UserSynchroReportPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;	
		case Configs.VIEW_POSITION_BUY:
			v = mInflater.inflate(R.layout.layout_buy_webview, null);
			page = new AppBuyPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case Configs.VIEW_POSITION_OILS_DETECTION_EXPLAIN:
			v = mInflater.inflate(R.layout.layout_oils_detection_explain, null);
			page = new OilsDetectionExplainPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		// The oils detection page passes true to isBright, while the oils detection explain page
		// just above passes false. Each case chooses its flag on its own, without any pattern in
		// the constant names.
		case Configs.VIEW_POSITION_OILS_DETECTION:
			v = mInflater.inflate(R.layout.layout_oils_detection, null);
			page = new OilsDetectionPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(true, mContext);
			break;	
		// The synchronized oils report also passes true, unlike the non-synchronized report case
		// that follows.
		case Configs.VIEW_POSITION_SYNCHHRO_OILS_REPORT:
			v = mInflater.inflate(R.layout.layout_synchhro_oils_detection_report, null);
			page = new SynchhroOilsDetectionReportPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(true, mContext);
			break;	
		// OilsDetectionReportPage2 is built without an inflated layout and passes false to
		// isBright. Its view comes from getContentView() after the switch.
		case Configs.VIEW_POSITION_OILS_REPORT:
			page = new OilsDetectionReportPage2(mContext, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;	
		// Car state passes true to isBright, while the car control and the various car setting
		// pages that follow all pass false.
		case Configs.VIEW_POSITION_CARSTATE:
			v = mInflater.inflate(R.layout.layout_car_state, null);
			page = new CarStatePage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(true, mContext);
			break;
		case Configs.VIEW_POSITION_CARCONTROL:
			v = mInflater.inflate(R.layout.layout_car_control_page, null);
			page = new CarControlPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case Configs.VIEW_POSITION_CAR_SETTING:
			v = mInflater.inflate(R.layout.layout_car_setting_page, null);
			page = new CarSettingPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case Configs.VIEW_POSITION_CAR_CONTROL_SETTING:
			v = mInflater.inflate(R.layout.layout_car_contorl_setting_page, null);
			page = new CarContorlSettingPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;			
		case Configs.VIEW_POSITION_CAR_DRIVE_SETTING:
			v = mInflater.inflate(R.layout.layout_car_drive_setting_page, null);
			page = new CarDriveSettingPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case Configs.VIEW_POSITION_SYNCHRONIZATION_REPORT_SETTING:
			v = mInflater.inflate(R.layout.layout_synchronization_report_setting_page, null);
			page = new CarSynchronizationReportSettingPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case Configs.VIEW_POSITION_ELECTRONIC_SETTING:
			v = mInflater.inflate(R.layout.layout_electronic_setting_page, null);
			page = new CarelEctronicSettingPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case Configs.VIEW_POSITION_BANGBANG:
			v = mInflater.inflate(R.layout.layout_insurance_page, null);
			page = new CarInsurancePage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case Configs.VIEW_POSITION_ABOUT_SETTING:
			v = mInflater.inflate(R.layout.layout_about_setting_page, null);
			page = new CarAboutSettingPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		// TirePressurePage is the third page built with SENSOR_AND_FULLSCREEN, alongside HUD2 and
		// the dashboard, and it also passes true to isBright.
		case Configs.View_POSITION_TIRE_PRESSURE:
			v = mInflater.inflate(R.layout.layout_tire_pressure, null);
			page = new TirePressurePage(mContext, v, mActivityInterface, BasePage.PageOrientationType.OBD_SCREEN_ORIENTATION_SENSOR_AND_FULLSCREEN);
			ScreenShotUtils.isBright(true, mContext);
			break;
		case Configs.View_POSITION_FURTHERASSISTANCE:
			v = mInflater.inflate(R.layout.layout_further_assistance, null);
			page = new FurtherAssistance(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		// Tire pairing passes true to isBright, while the pairing help page in the next case
		// passes false.
		case Configs.VIEW_POSITION_TIRE_PAIRING:
			v = mInflater.inflate(R.layout.layout_tire_pairing_page, null);
			page = new TirePairingPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(true, mContext);
			break;
		case Configs.VIEW_POSITION_PAIRING_HELP:
			v = mInflater.inflate(R.layout.layout_tire_pairing_help, null);
			page = new TirePairingHelpPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case Configs.VIEW_POSITION_SPECIAL_TEST_LIST:
			v = mInflater.inflate(R.layout.layout_special_test_list, null);
			page = new SpecialTestPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case Configs.VIEW_POSITION_ENGINE_TEST:
			v = mInflater.inflate(R.layout.layout_engine_test, null);
			page = new EngineTestPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
			
		// The synchronized engine report passes true to isBright, while the engine test page
		// before it and the engine check result page after it pass false.
		case Configs.VIEW_POSITION_SYNCHHRO_ENGINE_REPORT:
			v = mInflater.inflate(R.layout.layout_synchhro_sensor_detection_report, null);
			page = new SynchhroEngineDetectionReportPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(true, mContext);
			break;
		case Configs.VIEW_POSITION_ENGINE_CHECK_RESULT:
			v = mInflater.inflate(R.layout.layout_engine_check_result, null);
			page = new EngineCheckResultWebview(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case Configs.VIEW_POSITION_REPORT_USE_PROBLEM:
			v = mInflater.inflate(R.layout.layout_report_use_probelm, null);
			page = new ReportUseProblemPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case Configs.VIEW_POSITION_DISCLAIMER:
			v = mInflater.inflate(R.layout.layout_user_disclaimer, null);
			page = new DisclaimerPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		// No page is built and isBright is not called. page stays null, so the check after the
		// switch throws with the unmatched index.
		default:
			break;
		}

		// Reached only from the default branch, because every case assigns page from a
		// constructor. For example, an index with no matching Configs case gives the message "the
		// Page is null, this index = " followed by that index.
		if (page == null) {
			throw new IllegalArgumentException("the Page is null, this index = " + index);
		}
		// Pages built without an inflated layout provide their own content view
		if (v == null) {
			v = page.getContentView();
		}
		// Fails only when a page built without an inflated layout also returns null from
		// getContentView(). By then the page has been constructed and isBright has been called for
		// it. The message carries the page's simple class name, such as CarAffirmPage.
		if (v == null) {
			throw new IllegalArgumentException("View is null. page is " + page.getClass().getSimpleName());
		}
		// Bundles the requested index, the inflated or page-provided root view, and the page into
		// one PageObject, which is the only result the caller receives.
		return new PageObject(index, v, page);
	}
}
