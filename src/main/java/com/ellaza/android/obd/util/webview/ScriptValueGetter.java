package com.ellaza.android.obd.util.webview;

/**
 * 脚本值获取器 <br/>
 * <br/>
 * ${b(a(g))}<br/>
 */
public interface ScriptValueGetter {
	/**
	 * 获取脚本值
	 * @param paramName 名字
	 */
	String getParameterValue(String paramName);

	/**
	 * 获取脚本值
	 * @param componentName 名字
	 */
	String getMethodValue(String componentName, String methodParamStr);

}
