/*
 * Groups startup work by login phase: loginBefore does nothing, while loginAfter calls its steps
 * in a fixed sequence. It first sets screen brightness and copies asset data, then starts the
 * message box and integral rule requests, a delayed location start, the electronic eye update
 * check, GPS auto-save and the config download.
 */
package com.ellaza.android.obd.control;

import android.content.Context;

import com.ellaza.android.obd.location.LocationHelper;
import com.ellaza.android.obd.track.RuleManager;
import com.ellaza.android.obd.track.TrackManager;
import com.ellaza.android.obd.util.ScreenShotUtils;
import com.ellaza.android.obd.view.eye.logic.ProfessionalElectronicEyeHelper;

/**
 * 初始化管理
 * 
 * 
 */
public class InitManager {

	/**
	 * 登录之前处理
	 */
	public static void loginBefore() {
	}

	/**
	 * 登录之后处理
	 */
	public static void loginAfter(Context mContext) {
		// 是否修改屏幕亮度
		ScreenShotUtils.isBright(true, mContext);
		// 从assets拷贝数据
		SpecialCarUsedHelper.copyAssetData(mContext);

		// All three asset copies are called before any request below starts.
		SpecialCarUsedHelper.copyEngineCheckAssetData(mContext, "dist", SpecialCarUsedHelper.getEngineCheckResultAssetName(mContext));

		SpecialCarUsedHelper.copyAssetDataInstall(mContext);

		// 获取最新公告信息
		MessageBoxHelper.requestMessageBox(mContext);
		//从服务器获取积分规则
		MileageManager.requestIntegralRule(null);
		//延迟启动定位
		LocationHelper.getInstance().startOrApplyModeWithDelay();

		//检查电子眼数据更新
		ProfessionalElectronicEyeHelper.getInstance().checkEletronicDataUpdate(mContext);
		//开启自动保存GPS监听
		TrackManager.getInstance().openAutoSaveGpsListener();

		//下载配置文件
		RuleManager.getInstance().downLoadConfigFile();
	}
}
