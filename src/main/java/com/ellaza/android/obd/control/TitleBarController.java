/*
 * Keeps one title-bar view per page position inside a shared root view and switches which one is
 * shown, either at once or with a pair of in and out animations. The constructor fills a
 * position-to-view table and loads eight animations that all report to one listener. formatPos
 * maps a position that has no entry of its own to a title position, using the page object that the
 * ActivityInterface returns. The switching methods record the current and source positions, play
 * the out animation on the old view and the in animation on the new one, and the listener hides
 * the old view and tells the activity once an out animation ends.
 */
package com.ellaza.android.obd.control;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.PageObject;
import com.ellaza.obd.R;

import java.util.Hashtable;

/**
 * 标题管理器
 */
public class TitleBarController {

	/**
	 * Maps a page position to its title view, and several keys share one view (6 and 54, 9 and 50,
	 * 53 and 58). Hashtable rejects null values, so every findViewById in the constructor must
	 * find its view or the constructor throws NullPointerException.
	 */
	private Hashtable<Integer, View> mTitleViews = new Hashtable<Integer, View>();
	/**
	 * Looks up page objects for formatPos and is told when an out animation has finished hiding
	 * the old title.
	 */
	private ActivityInterface mAif;
	/**
	 * Container of every title view, shown by an animated switch and hidden when the target
	 * position resolves to no title view.
	 */
	private View mRootView;
	/**
	 * Resolved position of the view being animated out, read by the listener when the out
	 * animation ends; -1 until the first switch.
	 */
	private int mFromPos = -1;
	/**
	 * One listener shared by all eight animations, so the callbacks must tell in animations from
	 * out animations by identity.
	 */
	private Animation.AnimationListener mAnimListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation anim) {

		}

		@Override
		public void onAnimationRepeat(Animation anim) {

		}

		@Override
		public void onAnimationEnd(Animation anim) {
			// Identity comparison works because each field holds its own Animation instance, even
			// where two are loaded from the same resource. The end of an in animation matches none
			// of these and does nothing.
			if (anim == mAnim_slide_leftOut || anim == mAnim_slide_rightOut || anim == mAnim_slide_upOut || anim == mAnim_slide_downOut) {
				// mFromPos is read when the animation ends. A new switch sets it only after cancelling
				// the running animations, so this hides the source of the switch that is ending.
				if (mTitleViews.containsKey(mFromPos)) {
					View fromView = mTitleViews.get(mFromPos);
					TextView tv = (TextView) fromView.findViewById(R.id.tv_title);
					System.out.println("==============" + tv.getText() + "===");
					// Hiding only after the out animation ends keeps the old title on screen while
					// it leaves, and the activity is notified after the view is gone.
					fromView.setVisibility(View.GONE);
					mAif.onTitleBarAnimationEnd();
				}
			}
		}
	};
	/**
	 * Loaded once in the constructor and reused by every switch, so a switch reassigns these same
	 * objects to new views.
	 */
	private Animation mAnim_slide_leftIn, mAnim_slide_leftOut, mAnim_slide_rightIn, mAnim_slide_rightOut;
	/**
	 * The up and down pairs load the same alpha resources, but as separate instances, so the
	 * listener can still pick out the two out animations.
	 */
	private Animation mAnim_slide_upIn, mAnim_slide_upOut, mAnim_slide_downIn, mAnim_slide_downOut;
	/**
	 * Resolved title position now shown. It starts at -1, and no key in the table is -1, so the
	 * root starts hidden.
	 */
	private int mCurrentPos = -1;
	/**
	 * Source position left behind by a switch whose target had no title view; the next switch that
	 * starts from a null view uses it to hide that leftover view.
	 */
	private int preFromPos = -1;

	/**
	 * Requires the given view to contain every title-bar id looked up below. Each view found is
	 * stored under one or more positions, then the eight animations are loaded and wired to the
	 * shared listener.
	 */
	public TitleBarController(Context context, View view, ActivityInterface aif) {
		this.mAif = aif;
		mRootView = view;
		View mainTitleView = view.findViewById(R.id.titlebar_main);
		mTitleViews.put(1, mainTitleView);

		View driveAnalyseTitleView = view.findViewById(R.id.titlebar_drive_analyse);
		mTitleViews.put(2, driveAnalyseTitleView);

		View naviModelTitleView = view.findViewById(R.id.titlebar_navi_model);
		mTitleViews.put(32, naviModelTitleView);

		View calendarYearsTitleView = view.findViewById(R.id.titlebar_calendar_years);
		mTitleViews.put(39, calendarYearsTitleView);

		View driveHistoryTitleView = view.findViewById(R.id.titlebar_drive_history);
		mTitleViews.put(54, driveHistoryTitleView);
		mTitleViews.put(6, driveHistoryTitleView);

		View appAboutTitleView = view.findViewById(R.id.titlebar_app_about);
		mTitleViews.put(24, appAboutTitleView);
		
		View fu = view.findViewById(R.id.titlebar_fu);
		mTitleViews.put(69, fu);

		View userRegisteTitleView = view.findViewById(R.id.titlebar_user_registe);
		mTitleViews.put(11, userRegisteTitleView);
		
		View userDisclaimer = view.findViewById(R.id.titlebar_user_registe_dis);
		mTitleViews.put(296, userDisclaimer);

		View carsEditTitleView = view.findViewById(R.id.titlebar_carinfo_edit);
		mTitleViews.put(13, carsEditTitleView);

		View carNumberTitleView = view.findViewById(R.id.titlebar_car_number);
		mTitleViews.put(14, carNumberTitleView);

		View userSettingsTitleView = view.findViewById(R.id.titlebar_settings);
		mTitleViews.put(16, userSettingsTitleView);

		View drivePromptTitleView = view.findViewById(R.id.titlebar_drive_prompt);
		mTitleViews.put(17, drivePromptTitleView);

		View waterPromptTitleView = view.findViewById(R.id.titlebar_water_prompt);
		mTitleViews.put(18, waterPromptTitleView);

		View mileageUploadTitleView = view.findViewById(R.id.titlebar_mileage_upload);
		mTitleViews.put(19, mileageUploadTitleView);

		View driveDetailTitleView = view.findViewById(R.id.titlebar_drive_detail);
		mTitleViews.put(5, driveDetailTitleView);

		View purchasingInfoTitleView = view.findViewById(R.id.titlebar_purchasing_info);
		mTitleViews.put(20, purchasingInfoTitleView);

		View orderTitleView = view.findViewById(R.id.titlebar_order);
		mTitleViews.put(21, orderTitleView);

		View fillOrderTitleView = view.findViewById(R.id.titlebar_fill_order);
		mTitleViews.put(22, fillOrderTitleView);

		View orderCompleteTitleView = view.findViewById(R.id.titlebar_order_complete);
		mTitleViews.put(23, orderCompleteTitleView);

		View checkTitleView = view.findViewById(R.id.titlebar_check);
		mTitleViews.put(8, checkTitleView);

		View upkeepTitleView = view.findViewById(R.id.titlebar_upkeep);
		mTitleViews.put(9, upkeepTitleView);

		View upkeepReviseTitleView = view.findViewById(R.id.titlebar_upkeep_revise);
		mTitleViews.put(25, upkeepReviseTitleView);
		mTitleViews.put(50, upkeepTitleView);

		View upkeepITitleView = view.findViewById(R.id.titlebar_upkeep_i);
		mTitleViews.put(37, upkeepITitleView);

		View selectTheAddressView = view.findViewById(R.id.titlebar_selecttehaddress);
		mTitleViews.put(41, selectTheAddressView);

		View driveManagementTitleView = view.findViewById(R.id.titlebar_drive_management);
		mTitleViews.put(26, driveManagementTitleView);

		View errcodePromptTitleView = view.findViewById(R.id.titlebar_errcode_prompt);
		mTitleViews.put(43, errcodePromptTitleView);

		View voltagePromptTitleView = view.findViewById(R.id.titlebar_voltage_prompt);
		mTitleViews.put(44, voltagePromptTitleView);

		View tiredPromptTitleView = view.findViewById(R.id.titlebar_tired_prompt);
		mTitleViews.put(28, tiredPromptTitleView);

		View speedPromptTitleView = view.findViewById(R.id.titlebar_speed_prompt);
		mTitleViews.put(29, speedPromptTitleView);

		View gearsPromptTitleView = view.findViewById(R.id.titlebar_gears_prompt);
		mTitleViews.put(30, gearsPromptTitleView);

		View voicePromptTitleView = view.findViewById(R.id.titlebar_voice_prompt);
		mTitleViews.put(31, voicePromptTitleView);

		View userInfoEditTitleView = view.findViewById(R.id.titlebar_user_info_edit);
		mTitleViews.put(33, userInfoEditTitleView);

		View aboutDetailsTitleView = view.findViewById(R.id.titlebar_about_details);
		mTitleViews.put(35, aboutDetailsTitleView);

		View faqTitleView = view.findViewById(R.id.titlebar_usually_question);
		mTitleViews.put(36, faqTitleView);

		View userPwdModifiTitleView = view.findViewById(R.id.titlebar_user_pwd_modifi);
		mTitleViews.put(34, userPwdModifiTitleView);

		View userPwdRetrieveTitleView = view.findViewById(R.id.titlebar_user_pwd_retrieve);
		mTitleViews.put(42, userPwdRetrieveTitleView);

		View addCarsTitleView = view.findViewById(R.id.titlebar_add_cars);
		mTitleViews.put(40, addCarsTitleView);

		View gasoCostSettingTitleView = view.findViewById(R.id.titlebar_gasocostsetting);
		mTitleViews.put(45, gasoCostSettingTitleView);

		View cityListTitleView = view.findViewById(R.id.titlebar_citylist);
		mTitleViews.put(46, cityListTitleView);

		View userMergerTirpTitleView = view.findViewById(R.id.titlebar_merger_trip);
		mTitleViews.put(51, userMergerTirpTitleView);

		View userRegisteCarTitleView = view.findViewById(R.id.titlebar_user_registe_car);
		mTitleViews.put(52, userRegisteCarTitleView);

		View errorLogTitleView = view.findViewById(R.id.titlebar_error_log);
		mTitleViews.put(53, errorLogTitleView);
		mTitleViews.put(58, errorLogTitleView);
		
		View totalMileageView = view.findViewById(R.id.titlebar_total_mileage);
		mTitleViews.put(55, totalMileageView);

		View totalMaintainlView = view.findViewById(R.id.titlebar_maintain_mileage);
		mTitleViews.put(56, totalMaintainlView);
		
		View smartServicePageView = view.findViewById(R.id.titlebar_smart_service);
		mTitleViews.put(59, smartServicePageView);
		
		View snBindingView = view.findViewById(R.id.titlebar_sn_binding);
		mTitleViews.put(60, snBindingView);
		
		View snNotBindingView = view.findViewById(R.id.titlebar_sn_not_binding);
		mTitleViews.put(61, snNotBindingView);
		
		View snScanningView = view.findViewById(R.id.titlebar_sn_not_binding);
		mTitleViews.put(62, snScanningView);
		
		View snDriveSn = view.findViewById(R.id.titlebar_drive_management_sn);
		mTitleViews.put(63, snDriveSn);
		
		View userSynchroTirpTitleView = view.findViewById(R.id.titlebar_synchro_trip);
		mTitleViews.put(65, userSynchroTirpTitleView);
		
		View checkClearTitleView = view.findViewById(R.id.titlebar_check_clear);
		mTitleViews.put(66, checkClearTitleView);
		
		View checkClearHistoryTitleView = view.findViewById(R.id.titlebar_check_history);
		mTitleViews.put(67, checkClearHistoryTitleView);
		
		View checkClearHistoryQueryTitleView = view.findViewById(R.id.titlebar_check_history_query);
		mTitleViews.put(68, checkClearHistoryQueryTitleView);
		
		View integralCenterTitleView = view.findViewById(R.id.titlebar_integral_center);
		mTitleViews.put(70, integralCenterTitleView);
		
		View firmwareDisclaimerTitleView = view.findViewById(R.id.titlebar_firmware_disclaimer);
		mTitleViews.put(72, firmwareDisclaimerTitleView);
		
		View title_cr = view.findViewById(R.id.titlebar_correction_rate);
		mTitleViews.put(38, title_cr);
		
		
		View title_furtherAssistance = view.findViewById(R.id.titlebar_furtherAssistance);
		mTitleViews.put(101, title_furtherAssistance);
		
		View carVinTitleView = view.findViewById(R.id.titlebar_varvin);
		mTitleViews.put(73, carVinTitleView);
		
		View mileageExplainTitleView = view.findViewById(R.id.titlebar_mileage_explain);
		mTitleViews.put(74, mileageExplainTitleView);
		
		
		View mileageIntgeralTitleView = view.findViewById(R.id.titlebar_mileage_integral);
		mTitleViews.put(75, mileageIntgeralTitleView);
		
		
		View carAffirmTitleView = view.findViewById(R.id.titlebar_car_affirm);
		mTitleViews.put(76, carAffirmTitleView);
		
		View electronicTitleView = view.findViewById(R.id.titlebar_electronic);
		mTitleViews.put(77, electronicTitleView);
		
		
		View electronicUpdateTitleView = view.findViewById(R.id.titlebar_electronic_update);
		mTitleViews.put(78, electronicUpdateTitleView);
		
		View violationInfoTitleView = view.findViewById(R.id.titlebar_violation_info);
		mTitleViews.put(79, violationInfoTitleView);
		
		View violationQueryTitleView = view.findViewById(R.id.titlebar_violation_addcar);
		mTitleViews.put(80, violationQueryTitleView);
		
		View violationCityTitleView = view.findViewById(R.id.titlebar_violation_city);
		mTitleViews.put(81, violationCityTitleView);
		
		if (!mTitleViews.containsKey(mCurrentPos)) {
			mRootView.setVisibility(View.GONE);
		}
		
		View vehicleCheckupTitleView = view.findViewById(R.id.titlebar_vehicle_checkup);
		mTitleViews.put(82, vehicleCheckupTitleView);
		
		View testReportTitleView = view.findViewById(R.id.titlebar_test_report);
		mTitleViews.put(83, testReportTitleView);
		
		View checkResultTitleView = view.findViewById(R.id.titlebar_check_result);
		mTitleViews.put(84, checkResultTitleView);
		
		View synchroReport = view.findViewById(R.id.titlebar_synchro_report);
		mTitleViews.put(85, synchroReport);
		
		View butWebview = view.findViewById(R.id.titlebar_buy_webview);
		mTitleViews.put(86, butWebview);
		
		View oilsDetection = view.findViewById(R.id.titlebar_oils_detection);
		mTitleViews.put(88, oilsDetection);
		
		View oilsDetectionEeplain = view.findViewById(R.id.titlebar_oils_detection_explain);
		mTitleViews.put(87, oilsDetectionEeplain);
		
		View synchroOilsReport = view.findViewById(R.id.titlebar_synchro_oils_report);
		mTitleViews.put(89, synchroOilsReport);
		
		View synchroEngieReport = view.findViewById(R.id.titlebar_synchro_engine_report);
		mTitleViews.put(107, synchroEngieReport);
		
		
		View OilsReport = view.findViewById(R.id.titlebar_oils_report);
		mTitleViews.put(90, OilsReport);
		
		
		
		View CarState = view.findViewById(R.id.titlebar_car_state);
		mTitleViews.put(91, CarState);
		
		
		View CarControl = view.findViewById(R.id.titlebar_car_control);
		mTitleViews.put(92, CarControl);
		
		View CarSetting = view.findViewById(R.id.titlebar_car_setting);
		mTitleViews.put(93, CarSetting);
		
		
		View CarContorlSetting = view.findViewById(R.id.titlebar_car_contorl_setting);
		mTitleViews.put(94, CarContorlSetting);
		
		
		View CarDriveSetting = view.findViewById(R.id.titlebar_car_drive_setting);
		mTitleViews.put(95, CarDriveSetting);
		
		View CarSynchronizationReportSetting = view.findViewById(R.id.titlebar_synchronization_report_setting);
		mTitleViews.put(96, CarSynchronizationReportSetting);
		
		View CarElectronicSetting = view.findViewById(R.id.titlebar_electronic_setting);
		mTitleViews.put(97, CarElectronicSetting);
		
		View CarInsurance = view.findViewById(R.id.titlebar_insurance);
		mTitleViews.put(98, CarInsurance);
		
		
		View ReportUseProblem = view.findViewById(R.id.titlebar_report_use_problem);
		mTitleViews.put(109, ReportUseProblem);
		
		
		
		
		View AboutSetting = view.findViewById(R.id.titlebar_about_setting);
		mTitleViews.put(99, AboutSetting);
		
		View TirePairing = view.findViewById(R.id.titlebar_tire_pairing);
		mTitleViews.put(102, TirePairing);
		
		
		View TirePairingHelp = view.findViewById(R.id.titlebar_pairing_help);
		mTitleViews.put(104, TirePairingHelp);
		
		
		View SpecialTestList = view.findViewById(R.id.titlebar_special_test_list);
		mTitleViews.put(105, SpecialTestList);
		
		
		View EngineTest = view.findViewById(R.id.titlebar_engine_test);
		mTitleViews.put(106, EngineTest);
		
		
		View checkEgineResultTitleView = view.findViewById(R.id.titlebar_engine_check_result);
		mTitleViews.put(108, checkEgineResultTitleView);
		
		
		
		
		// mCurrentPos is still -1 here and no key is -1, so the root view is hidden until the
		// first animated switch makes it visible.
		if (!mTitleViews.containsKey(mCurrentPos)) {
			mRootView.setVisibility(View.GONE);
		}

		// Each in and out animation gets the shared listener, and the private onChanged picks a
		// pair from these for every switch.
		mAnim_slide_leftIn = AnimationUtils.loadAnimation(context, R.anim.slide_in_left);
		mAnim_slide_leftIn.setAnimationListener(mAnimListener);
		mAnim_slide_leftOut = AnimationUtils.loadAnimation(context, R.anim.slide_out_left);
		mAnim_slide_leftOut.setAnimationListener(mAnimListener);

		mAnim_slide_rightIn = AnimationUtils.loadAnimation(context, R.anim.slide_in_right);
		mAnim_slide_rightIn.setAnimationListener(mAnimListener);
		mAnim_slide_rightOut = AnimationUtils.loadAnimation(context, R.anim.slide_out_right);
		mAnim_slide_rightOut.setAnimationListener(mAnimListener);

		mAnim_slide_upIn = AnimationUtils.loadAnimation(context, R.anim.slide_in_alpha);
		mAnim_slide_upIn.setAnimationListener(mAnimListener);
		mAnim_slide_upOut = AnimationUtils.loadAnimation(context, R.anim.slide_out_alpha);
		mAnim_slide_upOut.setAnimationListener(mAnimListener);

		mAnim_slide_downIn = AnimationUtils.loadAnimation(context, R.anim.slide_in_alpha);
		mAnim_slide_downIn.setAnimationListener(mAnimListener);
		mAnim_slide_downOut = AnimationUtils.loadAnimation(context, R.anim.slide_out_alpha);
		mAnim_slide_downOut.setAnimationListener(mAnimListener);
	}

	public void onTitleBarAnimationEnd() {

	}

	/**
	 * 无动画切换标题
	 * 
	 * @param tPos
	 */
	public void onChanged(int tPos) {
		// Switches with no animation. It changes neither the root's visibility nor preFromPos, and
		// it hides the old view right away instead of waiting for a listener.
		int fromPos = formatPos(mCurrentPos);
		int toPos = formatPos(tPos);
		// Both resolved positions need an entry. At start mCurrentPos is -1, which has none, so
		// unless the page lookup maps -1 to a title position this call does nothing, and the first
		// title has to be shown through an animated switch.
		if (fromPos != toPos && mTitleViews.containsKey(fromPos) && mTitleViews.containsKey(toPos)) {
			mFromPos = fromPos;
			mCurrentPos = toPos;
			View fromView = mTitleViews.get(fromPos);
			View toView = mTitleViews.get(toPos);
			fromView.setVisibility(View.GONE);
			toView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 修改显示的标题
	 * 
	 * @param toPos
	 * @param rightToleft
	 */
	public void onChanged(int toPos, boolean rightToleft, int titleAminType) {
		// Starts from mCurrentPos. true passes indices 0 and 1, so fromIndex < toIndex and the
		// forward pair is used; false passes 1 and 0, which picks the reverse pair.
		if (rightToleft) {
			onChanged(mCurrentPos, toPos, 0, 1, titleAminType);
		} else {
			onChanged(mCurrentPos, toPos, 1, 0, titleAminType);

		}
	}

	/**
	 * 获得标题位置
	 * 
	 * @param position
	 * @return
	 */
	private int formatPos(int position) {
		// A position with its own entry is returned unchanged. Any other position asks its page
		// object for a title position, and if there is no page object the position is returned as
		// is, so later lookups find no view. Example: 6 has an entry and stays 6; a position with
		// no entry whose page maps it to 1 becomes 1.
		int pos = position;
		if (!mTitleViews.containsKey(pos)) {
			PageObject po = mAif.getPageObjByPos(pos);
			if (po != null) {
				pos = po.getPage().getTitlePos(pos);
			}
		}
		return pos;
	}

	private void onChanged(int fPos, int tPos, int fromIndex, int toIndex, int titleAminType) {
		// Both ends are resolved before the comparison, so two pages that map to the same title
		// position make no switch and run no animation.
		int fromPos = formatPos(fPos);
		int toPos   = formatPos(tPos);
		if (fromPos == toPos) {
			return;
		}
		// Only a switch to a position with no view remembers its source. It is stored in
		// preFromPos only at the very end, because the check further down must still read the
		// value left by the previous switch.
		int tmppreFromPos = -1;
		if (!mTitleViews.containsKey(toPos)) {
			tmppreFromPos = fromPos;
		}
		// The root is shown before anything is animated and hidden again further down if the
		// target has no title view.
		mRootView.setVisibility(View.VISIBLE);
		mCurrentPos = toPos;
		// Every animation object is shared between switches, so any still running from an earlier
		// switch is stopped before the pairs are handed to new views.
		mAnim_slide_leftIn.cancel();
		mAnim_slide_leftOut.cancel();
		mAnim_slide_rightIn.cancel();
		mAnim_slide_rightOut.cancel();
		mAnim_slide_upIn.cancel();
		mAnim_slide_upOut.cancel();
		mAnim_slide_downIn.cancel();
		mAnim_slide_downOut.cancel();
		// Set after the cancels, whose end callback still hides the source of the switch it ends.
		mFromPos = fromPos;

		// Either can be null: fromView when the previous position resolved to no view, and toView
		// when the target resolves to none.
		View fromView = mTitleViews.get(fromPos);
		View toView = mTitleViews.get(toPos);
		Animation inAnim = null;
		Animation outAnim = null;
		// Forward choices: type 0 brings the new title in with slide_in_right and sends the old
		// one out with slide_out_left, type 1 uses the alpha pair, and type 2 mirrors type 0.
		// Example: onChanged(x, true, 0) gives fromIndex 0 and toIndex 1, so these type 0 choices
		// stand.
		if (titleAminType == 0) {
			// 切换
			inAnim = mAnim_slide_rightIn;
			outAnim = mAnim_slide_leftOut;
		} else if (titleAminType == 1) {
			inAnim = mAnim_slide_downIn;
			outAnim = mAnim_slide_upOut;
		} else if (titleAminType == 2) {
			inAnim = mAnim_slide_leftIn;
			outAnim = mAnim_slide_rightOut;
		}
		// Reached when rightToleft was false. It swaps each type to the opposite direction, so
		// type 0 reversed uses the same pair as type 2 forward.
		if (fromIndex > toIndex) {
			if (titleAminType == 0) {
				inAnim = mAnim_slide_leftIn;
				outAnim = mAnim_slide_rightOut;
			} else if (titleAminType == 1) {
				inAnim = mAnim_slide_upIn;
				outAnim = mAnim_slide_downOut;
			} else if (titleAminType == 2) {
				inAnim = mAnim_slide_rightIn;
				outAnim = mAnim_slide_leftOut;
			}
		}

		// 如果从无title标题切换，需要先清空再接着切换（图层从小到大切换）
		if (fromView == null && preFromPos != -1) {
			View preFromView = mTitleViews.get(preFromPos);
			if (preFromView != null) {
				preFromView.clearAnimation();
				preFromView.setVisibility(View.GONE);
			}
		}

		// The target is made visible and raised before the animations start, so the incoming title
		// draws above the outgoing one while both are on screen.
		if (toView != null) {
			toView.setVisibility(View.VISIBLE);
			toView.bringToFront();
		}
		if (fromView != null) {
			// Clearing first drops any animation still attached to the view before the new one
			// starts on it.
			fromView.clearAnimation();
			fromView.startAnimation(outAnim);
		}

		if (toView != null) {
			toView.clearAnimation();
			toView.startAnimation(inAnim);
		} else {
			// With no target title the whole bar hides at once. fromView is remembered through
			// preFromPos so that the next switch can hide it.
			mRootView.setVisibility(View.GONE);
		}
		preFromPos = tmppreFromPos;
	}


	/**
	 * 获得title的view
	 * 
	 * @param pos
	 *            页面位置
	 * @return
	 */
	public View getTitleView(int pos) {
		// Resolves the position the same way the switches do, and returns null when the resolved
		// position has no title view.
		int viewPos = formatPos(pos);
		return mTitleViews.containsKey(viewPos) ? mTitleViews.get(viewPos) : null;
	}

	/**
	 * Same as the three-argument form, but it takes the source from the caller instead of
	 * mCurrentPos. mCurrentPos still becomes the resolved target.
	 */
	public void onChanged(int frompos, int toPos, boolean rightToleft, int titleAminType) {
		if (rightToleft) {
			onChanged(frompos, toPos, 0, 1, titleAminType);
		} else {
			onChanged(frompos, toPos, 1, 0, titleAminType);

		}
	}

	/**
	 * The container whose visibility the switching methods toggle.
	 */
	public View getTitleRootView() {
		return mRootView;
	}
}
