package com.ellaza.android.net;

import java.util.Map;

/**
 * Request description whose URL a listener may read and rewrite.
 */
public interface IHttpHandler {

	/**
	 * Set request Url
	 * 
	 * @param url
	 */
	void setRequestUrl(String url);

	/**
	 * Get request Url
	 */
	String getRequestUrl();

	/**
	 * Get http method
	 */
	String getHttpMethod();

	/**
	 * Get post params
	 */
	Map<String, String> getPostParams();
}
