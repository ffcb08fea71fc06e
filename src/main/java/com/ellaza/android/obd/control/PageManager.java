package com.ellaza.android.obd.control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.ellaza.android.obd.BasePage;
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
 * Factory that turns an integer page index into a PageObject holding that index, the page's root
 * view and the BasePage instance. Besides the context, inflater and activity interface it was
 * built with, it keeps no state, so every call creates new view and page objects.
 */
public class PageManager {

	/**
	 * Built once from the constructor's context and reused for every layout inflated in
	 * createPage.
	 */
	private LayoutInflater mInflater;

	private Context mContext;

	/** 用来和Activity打交道的。 */
	private ActivityInterface mActivityInterface;

	/**
	 * The parameter named ActivityInterface shadows the type name, so inside this constructor that
	 * name refers to the parameter. The same Context and ActivityInterface are passed to every
	 * page this manager creates.
	 */
	public PageManager(Context context, ActivityInterface ActivityInterface) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.mActivityInterface = ActivityInterface;
	}

	/**
	 * Valid index values are exactly the case labels below, and their order in the switch has no
	 * effect on dispatch. prePageIndex and obj reach only MainPage (1), UserLoginPage (10) and
	 * DriveManagementPage (26). Every other page is built without them, so values passed for other
	 * indexes are dropped.
	 */
	public PageObject createPage(int index, int prePageIndex, FilterObj obj) {
		BasePage page = null;
		View v = null;
		// Every case follows the same pattern: inflate the layout, construct the page, then call
		// ScreenShotUtils.isBright. Only 1, 4, 47, 49, 88, 89, 91, 100, 102 and 107 pass true;
		// every other case passes false. A new case must make its own isBright call, because
		// nothing after the switch calls it.
		switch (index) {
		case 1:
			// Inflating with a null root leaves the view without a parent here. The layout_
			// attributes on the layout's root element are not applied until the view is added to a
			// parent.
			v = mInflater.inflate(R.layout.layout_main, null);
			page = new MainPage(mContext, v, mActivityInterface, prePageIndex, obj);
			ScreenShotUtils.isBright(true, mContext);
			break;

		case 2:
			v = mInflater.inflate(R.layout.layout_drive_analyse, null);
			page = new DriveAnalysePage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;

		// Cases 6 and 5 appear out of numeric order; their position does not affect which branch
		// runs.
		case 6:
			v = mInflater.inflate(R.layout.layout_drive_history, null);
		    page = new DriveHistoryPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;

		case 5:
			v = mInflater.inflate(R.layout.layout_drive_detail, null);
			page = new DriveDetailPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 7:
			v = mInflater.inflate(R.layout.layout_user_center, null);
			page = new UserCenterPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 8:
			v = mInflater.inflate(R.layout.layout_check, null);
			page = new CheckPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 9:
			v = mInflater.inflate(R.layout.layout_upkeep, null);
			page = new UpkeepPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 10:
			v = mInflater.inflate(R.layout.layout_user_login, null);
			// Receives prePageIndex and obj unchanged, as do MainPage and DriveManagementPage.
			page = new UserLoginPage(mContext, v, mActivityInterface,
					prePageIndex, obj);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 11:
			v = mInflater.inflate(R.layout.layout_user_registe, null);
			page = new UserRegistePage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;

		case 13:
		    // No layout is inflated for this index, so v stays null and the view comes from
		    // page.getContentView() after the switch. Indexes 40, 52, 76 and 90 work the same way.
		    page = new CarsInfosEditPage(mContext, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 14:
			v = mInflater.inflate(R.layout.layout_car_number_edit, null);
			page = new CarsNumberEditPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 16:
			v = mInflater.inflate(R.layout.layout_options_setting, null);
			page = new UserSettingsPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 17:
			v = mInflater.inflate(R.layout.layout_drive_early_warning_setting,
					null);
			page = new UserDrivePromptPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 18:
			v = mInflater.inflate(R.layout.layout_drive_water_prompt, null);
			page = new UserDriveWaterPromptPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 19:
			v = mInflater.inflate(R.layout.layout_mileage_upload, null);
			page = new UserDriveMileageUploadPage(mContext, v,
					mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 20:
			v = mInflater
					.inflate(R.layout.layout_purchasing_info, null);
			page = new PurchasingInfoPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 21:
			v = mInflater.inflate(R.layout.layout_order, null);
			page = new OrderPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 22:
			v = mInflater.inflate(R.layout.layout_fill_order, null);
			page = new FillOrderPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 23:
			v = mInflater
					.inflate(R.layout.layout_order_complete, null);
			page = new OrderCompletePage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 24:
			v = mInflater.inflate(R.layout.layout_app_about, null);
			page = new AppAboutPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 25:
			v = mInflater.inflate(R.layout.layout_upkeep_revise, null);
			page = new UpkeepRevisePage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 26:
			v = mInflater.inflate(R.layout.layout_drive_management, null);
			// Receives prePageIndex and obj unchanged, as do MainPage and UserLoginPage.
			page = new DriveManagementPage(mContext, v, mActivityInterface, prePageIndex,
					obj);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 28:
			v = mInflater.inflate(R.layout.layout_drive_tired_prompt, null);
			page = new UserDriveTiredPromptPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 29:
			v = mInflater.inflate(R.layout.layout_drive_speed_prompt, null);
			page = new UserDriveSpeedPromptPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 30:
			v = mInflater.inflate(R.layout.layout_drive_gears_prompt, null);
			page = new UserDriveGearsPromptPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 31:
			v = mInflater.inflate(R.layout.layout_voice_prompt, null);
			page = new UserVoicePromptPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 33:
			v = mInflater
					.inflate(R.layout.layout_user_info_settings, null);
			page = new UserInfoEditPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 34:
			v = mInflater.inflate(R.layout.layout_user_modifi_password,
					null);
			page = new UserPwdModifiPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 35:
			v = mInflater.inflate(R.layout.layout_about_details, null);
			page = new AppAboutDetailsPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 36:
			v = mInflater.inflate(R.layout.layout_usually_questions, null);
			page = new FAQPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 37:
			v = mInflater.inflate(R.layout.layout_upkeep_i, null);
			page = new UpkeepIPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;

		case 38:
			v = mInflater.inflate(R.layout.layout_correction_rate, null);
			page = new UserCorrectionRatePage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;

		case 39:
			v = mInflater.inflate(R.layout.layout_calendar_years, null);
			page = new CalendarYearPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;

		case 40:
			// Like 13, this page supplies its own view, taken from getContentView after the
			// switch.
			page = new UserAddCarsPage(mContext, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;	
			
		case 41:
			v = mInflater.inflate(R.layout.layout_selecttheaddress, null);
			page = new SelectTheAddressPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
			
		case 42:
			v = mInflater.inflate(R.layout.layout_user_retrieve_password, null);
			page = new UserRetrievePage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
			
		case 43:
			v = mInflater.inflate(R.layout.layout_drive_errcode_prompt, null);
			page = new UserDriveErrCodePromptPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;

		case 44:
			v = mInflater.inflate(R.layout.layout_drive_voltage_prompt, null);
			page = new UserDriveVoltagePromptPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;

		case 45:
			v = mInflater.inflate(R.layout.layout_gasocost_setting, null);
			page = new GasoCostSetting(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;

		case 46:
			v = mInflater.inflate(R.layout.layout_citylist, null);
			page = new CityList(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;

		case 47:
			v = mInflater.inflate(R.layout.layout_npressure, null);
			// This page, like 4 and 100, is constructed with the sensor-and-fullscreen orientation
			// type. Page 49 passes the plain fullscreen type. All other pages pass no orientation
			// type.
			page = new HUD2Page(mContext, v, mActivityInterface,
					BasePage.PageOrientationType.OBD_SCREEN_ORIENTATION_SENSOR_AND_FULLSCREEN);
			ScreenShotUtils.isBright(true, mContext);
			break;

		// Case 4 sits among the later, orientation-typed pages instead of in numeric order. A
		// switch dispatches on value, so moving it changes nothing.
		case 4:
			v = mInflater.inflate(R.layout.layout_ndashboard, null);
			page = new DashboardPage2(mContext, v, mActivityInterface,
					BasePage.PageOrientationType.OBD_SCREEN_ORIENTATION_SENSOR_AND_FULLSCREEN);
			ScreenShotUtils.isBright(true, mContext);
			break;

		case 49:
			v = mInflater.inflate(R.layout.layout_detailed_list, null);
			// Fullscreen without the sensor orientation value used by 4, 47 and 100.
			page = new DetailedListPage(mContext, v, mActivityInterface,
					BasePage.PageOrientationType.OBD_SCREEN_FULLSCREEN);
			ScreenShotUtils.isBright(true, mContext);
			break;
		case 50:
	        v = mInflater.inflate(R.layout.layout_upkeep_info, null);
	        page = new UpKeepInfo(mContext, v, mActivityInterface);
	        ScreenShotUtils.isBright(false, mContext);
	        break;
	        
		case 51:
	        v = mInflater.inflate(R.layout.layout_user_merge_trip, null);
	        page = new UserMergeTripPage(mContext, v, mActivityInterface);
	        ScreenShotUtils.isBright(false, mContext);
	        break;

		case 52:
			// No layout is inflated here; the page's own content view is used after the switch.
			page = new UserRegisteCarPage(mContext, mActivityInterface);
	        ScreenShotUtils.isBright(false, mContext);
	        break;
	        
		case 53:
	        v = mInflater.inflate(R.layout.layout_error_file, null);
	        page = new UploadErrorFilePage(mContext, v, mActivityInterface);
	        ScreenShotUtils.isBright(false, mContext);
	        break;
		case 54:
	        v = mInflater.inflate(R.layout.layout_tendency, null);
			page = new TendencyPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
			
		case 55:
	        v = mInflater.inflate(R.layout.layout_total_mileage, null);
	        page = new UserDriveTotalMileagePage(mContext, v, mActivityInterface);
	        ScreenShotUtils.isBright(false, mContext);
	        break;
	        
		case 56:
	        v = mInflater.inflate(R.layout.layout_maintain_mileage, null);
	        page = new UserDriveMaintainMileagePage(mContext, v, mActivityInterface);
	        ScreenShotUtils.isBright(false, mContext);
	        break;
	        
		case 58:
			v = mInflater.inflate(R.layout.layout_upkeepinfo, null);
			page = new SubmitUpkeepInfo(mContext, v,mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
		break;
        case 59:
            v = mInflater.inflate(R.layout.layout_smart_service, null);
            page = new SmartServicePage(mContext, v, mActivityInterface);
            ScreenShotUtils.isBright(false, mContext);
            break;
            
		case 60:
			v = mInflater.inflate(R.layout.layout_sn_binding, null);
			page = new SNbindingPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
			
		case 61:
			v = mInflater.inflate(R.layout.layout_sn_not_binding, null);
			page = new SNnotBindingPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
			
		case 62:
			v = mInflater.inflate(R.layout.layout_sn_scanning, null);
			page = new SNscanningPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
			
		case 63:
			v = mInflater.inflate(R.layout.layout_drive_management_sn, null);
			page = new DriveManagementSNPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;

		case 65:
			v = mInflater.inflate(R.layout.layout_user_synchro_trip, null);
			page = new UserSynchroTripPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
			
		case 66:
			v = mInflater.inflate(R.layout.layout_check_clear, null);
			page = new CheckClearPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
			
		case 67:
			v = mInflater.inflate(R.layout.layout_check_history, null);
			page = new CheckClearHistoryPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
			
		case 68:
			v = mInflater.inflate(R.layout.layout_check_history_query, null);
			page = new CheckClearHistoryQueryPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
			
		case 69:
			v = mInflater.inflate(R.layout.layout_firmware_upgrade, null);
			page = new FirmwareUpgrade(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
			
		case 70:
			v = mInflater.inflate(R.layout.layout_integral_center, null);
			page = new MileageCenterPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
			
		case 72:
			v = mInflater.inflate(R.layout.layout_firmware_disclaimer, null);
			page = new FirmwareDisclaimer(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
			
		case 73:
			v = mInflater.inflate(R.layout.layout_carvin, null);
			page = new CarVin(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 74:
			v = mInflater.inflate(R.layout.layout_mileage_explain, null);
			page = new MileageExplainPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 75:
			v = mInflater.inflate(R.layout.layout_mileage_integral, null);
			page = new MileageIntegralPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
			
		case 76:
			// No layout is inflated here; the page's own content view is used after the switch.
			page = new CarAffirmPage(mContext, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
			
		case 77:
			v = mInflater.inflate(R.layout.layout_electroniceye, null);
			page = new ElectronicEyeSettingPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 78:
			v = mInflater.inflate(R.layout.layout_electroniceye_update, null);
			page = new ElectronicEyeUpdatePage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 79:
			v = mInflater.inflate(R.layout.layout_violation_info, null);
			page = new ViolationInfoPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 80:
			v = mInflater.inflate(R.layout.layout_violation_addcar, null);
			page = new ViolationAddCarPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 81:
			v = mInflater.inflate(R.layout.layout_violation_city, null);
			page = new ViolationCityPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 82:
			v = mInflater.inflate(R.layout.layout_vehicle_checkup, null);
			page = new VehicleCheckupPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 83:
			v = mInflater.inflate(R.layout.layout_test_report, null);
			page = new TestReportPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 84:
			v = mInflater.inflate(R.layout.layout_check_result, null);
			page = new CheckResultWebview(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 85:
			v = mInflater.inflate(R.layout.layout_user_synchro_report, null);
			page = new UserSynchroReportPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;	
		case 86:
			v = mInflater.inflate(R.layout.layout_buy_webview, null);
			page = new AppBuyPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 87:
			v = mInflater.inflate(R.layout.layout_oils_detection_explain, null);
			page = new OilsDetectionExplainPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 88:
			v = mInflater.inflate(R.layout.layout_oils_detection, null);
			page = new OilsDetectionPage(mContext, v, mActivityInterface);
			// Pages 88 and 89 pass true to isBright, while the related pages 87 and 90 pass false.
			ScreenShotUtils.isBright(true, mContext);
			break;	
		case 89:
			v = mInflater.inflate(R.layout.layout_synchhro_oils_detection_report, null);
			page = new SynchhroOilsDetectionReportPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(true, mContext);
			break;	
		case 90:
			// Unlike the other oil detection pages, this one is built without an inflated view and
			// passes false to isBright.
			page = new OilsDetectionReportPage2(mContext, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;	
		case 91:
			v = mInflater.inflate(R.layout.layout_car_state, null);
			page = new CarStatePage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(true, mContext);
			break;
		case 92:
			v = mInflater.inflate(R.layout.layout_car_control_page, null);
			page = new CarControlPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 93:
			v = mInflater.inflate(R.layout.layout_car_setting_page, null);
			page = new CarSettingPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 94:
			v = mInflater.inflate(R.layout.layout_car_contorl_setting_page, null);
			page = new CarContorlSettingPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;			
		case 95:
			v = mInflater.inflate(R.layout.layout_car_drive_setting_page, null);
			page = new CarDriveSettingPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 96:
			v = mInflater.inflate(R.layout.layout_synchronization_report_setting_page, null);
			page = new CarSynchronizationReportSettingPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 97:
			v = mInflater.inflate(R.layout.layout_electronic_setting_page, null);
			page = new CarelEctronicSettingPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 98:
			v = mInflater.inflate(R.layout.layout_insurance_page, null);
			page = new CarInsurancePage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 99:
			v = mInflater.inflate(R.layout.layout_about_setting_page, null);
			page = new CarAboutSettingPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 100:
			v = mInflater.inflate(R.layout.layout_tire_pressure, null);
			// Built with the sensor-and-fullscreen orientation type, the same value as 4 and 47.
			page = new TirePressurePage(mContext, v, mActivityInterface, BasePage.PageOrientationType.OBD_SCREEN_ORIENTATION_SENSOR_AND_FULLSCREEN);
			ScreenShotUtils.isBright(true, mContext);
			break;
		case 101:
			v = mInflater.inflate(R.layout.layout_further_assistance, null);
			page = new FurtherAssistance(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 102:
			v = mInflater.inflate(R.layout.layout_tire_pairing_page, null);
			page = new TirePairingPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(true, mContext);
			break;
		case 104:
			v = mInflater.inflate(R.layout.layout_tire_pairing_help, null);
			page = new TirePairingHelpPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 105:
			v = mInflater.inflate(R.layout.layout_special_test_list, null);
			page = new SpecialTestPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 106:
			v = mInflater.inflate(R.layout.layout_engine_test, null);
			page = new EngineTestPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
			
		case 107:
			v = mInflater.inflate(R.layout.layout_synchhro_sensor_detection_report, null);
			page = new SynchhroEngineDetectionReportPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(true, mContext);
			break;
		case 108:
			v = mInflater.inflate(R.layout.layout_engine_check_result, null);
			page = new EngineCheckResultWebview(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 109:
			v = mInflater.inflate(R.layout.layout_report_use_probelm, null);
			page = new ReportUseProblemPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 296:
			v = mInflater.inflate(R.layout.layout_user_disclaimer, null);
			page = new DisclaimerPage(mContext, v, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		// Unknown indexes leave page null and are rejected just after the switch.
		default:
			break;
		}

		// A null page means the index matched no case. Unused values such as 3, 12, 15, 27, 32,
		// 48, 57, 64, 71, 103 and everything from 110 to 295 fall through to default. Callers then
		// get an IllegalArgumentException that names the index, never a null result.
		if (page == null) {
			throw new IllegalArgumentException("the Page is null, this index = " + index);
		}
		// Pages built without an inflated layout provide their own content view
		if (v == null) {
			v = page.getContentView();
		}
		// This second check covers the pages built without an inflated layout, whose
		// getContentView returned null. By this point isBright has already been called for this
		// index, and that call is not undone when this throws.
		if (v == null) {
			throw new IllegalArgumentException("View is null. page is " + page.getClass().getSimpleName());
		}
		// When this line is reached, v and page are both non-null. The PageObject carries the same
		// index that was passed in.
		return new PageObject(index, v, page);
	}
}
