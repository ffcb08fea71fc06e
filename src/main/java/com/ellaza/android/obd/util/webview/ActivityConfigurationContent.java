/*
 * Expands "${name}" placeholders in a string by running it through a ScriptHelper whose getter
 * supplies session values, app channel and version, and fixed strings by name. One shared instance
 * is created lazily through the holder class on the first getInstance call. Each dynamicParameters
 * call builds its own ScriptHelper, so calls share no parsing state, and malformed text comes back
 * unchanged.
 */
package com.ellaza.android.obd.util.webview;

import com.ellaza.android.obd.OBDApplication;
import com.ellaza.android.obd.util.AppUtils;
import com.ellaza.obd.SessionInfo;

public class ActivityConfigurationContent  {
	
    public static ActivityConfigurationContent getInstance() {
		return InstanceHolder.INSTANCE ;
	}
	private static final class InstanceHolder {
		private static final ActivityConfigurationContent INSTANCE = new ActivityConfigurationContent() ;
	}
	private ActivityConfigurationContent() {
	}
	
	// 动态添加参数链接地址参数
    public String dynamicParameters(String result) {
    	ScriptHelper sh = new ScriptHelper(result);
        // Asked only for names ScriptHelper does not map itself; e.g.
        // "?uid=${user_id}&city=${city}" becomes "?uid=" plus the session's user id, then
        // "&city=all", and an unknown name gives an empty string.
        sh.setValueGetter(new ScriptValueGetter() {
            @Override
            public String getParameterValue(String paramName) {
                String result = null;
                SessionInfo sessionInfo = SessionInfo.getCurrent();
                if ("user_id".equals(paramName)) {
                	result = sessionInfo.userId;
                } else if ("car_model_id".equals(paramName)) {
                	result = sessionInfo.carGenerationId;
                } else if ("channel".equals(paramName)) {
                	result = AppUtils.getInstance().getChannel(OBDApplication.getInstance()) ;
                } else if ("version".equals(paramName)) {
                	result = AppUtils.getInstance().getVersion(OBDApplication.getInstance()) ;
                } else if ("city".equals(paramName)) {
                	result = "all" ;
                } else if ("useProduct".equals(paramName)) {
                	result  = "obd_android" ;
                }
                return result;
            }
            @Override
            public String getMethodValue(String methodName, String methodParamStr) {
                // A null method result leaves the call's content empty, so any "name(args)" in the
                // text expands to nothing.
                return null;
            }
        });
        return sh.execute();
    }
}
