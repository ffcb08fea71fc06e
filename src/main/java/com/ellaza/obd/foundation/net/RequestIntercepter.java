/*
 * Receives an API name together with its parameter and header maps.
 */
package com.ellaza.obd.foundation.net;

import java.util.HashMap;

/**
 * http请求的接口拦截器
 * 
 */
public interface RequestIntercepter {
	void onHandleParameter(String apiName, HashMap<String, String> paraHashMap, HashMap<String, String> headers);
}
