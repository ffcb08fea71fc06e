package com.ellaza.android.obd.util;

import android.content.Context;
import android.widget.EditText;

import com.ellaza.android.obd.CompiledConfigs;

import java.io.File;

/**
 * 调试辅助，只在调试版本（CompiledConfigs.DEBUG）中起作用
 */
public class TestUtil {

	/** 测试账号文件：每行一个值，依次填入登录页的输入框 */
	private static final String TEST_LOGIN_FILE = "test_login.txt";

	/**
	 * Fills the login fields, in order, with the lines of test_login.txt in the app's external
	 * files folder. Nothing happens in a release build or when the file is absent.
	 */
	public static void testLoginPage(EditText[] fields) {
		if (!CompiledConfigs.DEBUG || fields.length == 0) {
			return;
		}
		Context context = fields[0].getContext();
		File dir = context.getExternalFilesDir(null);
		if (dir == null) {
			return;
		}
		String text = FileUtils.toString(new File(dir, TEST_LOGIN_FILE));
		if (text == null || text.length() == 0) {
			return;
		}
		String[] lines = text.split("\r?\n");
		for (int i = 0; i < fields.length && i < lines.length; i++) {
			fields[i].setText(lines[i].trim());
		}
	}
}
