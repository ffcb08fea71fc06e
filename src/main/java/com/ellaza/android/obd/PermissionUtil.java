package com.ellaza.android.obd;

import android.Manifest;
import android.os.Build;

import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

/**
 * 运行时权限检查
 */
public class PermissionUtil {

	public interface RequestPermission {
		/** 所有权限都已授予 */
		void onRequestPermissionSuccess();

		/** 有权限未授予 */
		void onRequestPermissionFailure(List<String> deniedPermissions);

		/** 有权限未授予，且用户选择了不再询问 */
		void onRequestPermissionFailureWithAskNeverAgain(List<String> deniedPermissions);
	}

	/**
	 * Checks the permissions the app needs to start: location, phone state, storage up to
	 * Android 12 and the Bluetooth scan/connect permissions from Android 12 on. All granted calls
	 * onRequestPermissionSuccess, otherwise onRequestPermissionFailure gets the denied ones.
	 * errorHandler is not used by the check.
	 */
	public static void requestPermissionForInit(RequestPermission requestPermission,
			RxPermissions rxPermissions, RxErrorHandler errorHandler) {
		List<String> denied = new ArrayList<String>();
		for (String permission : getInitPermissions()) {
			if (!rxPermissions.isGranted(permission)) {
				denied.add(permission);
			}
		}
		if (denied.isEmpty()) {
			requestPermission.onRequestPermissionSuccess();
		} else {
			requestPermission.onRequestPermissionFailure(denied);
		}
	}

	private static List<String> getInitPermissions() {
		List<String> permissions = new ArrayList<String>();
		permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
		permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
		permissions.add(Manifest.permission.READ_PHONE_STATE);
		// from Android 13 on, apps no longer get this permission; their own folders need none
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
			permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			permissions.add(Manifest.permission.BLUETOOTH_SCAN);
			permissions.add(Manifest.permission.BLUETOOTH_CONNECT);
		}
		return permissions;
	}
}
