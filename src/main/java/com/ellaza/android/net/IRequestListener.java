/*
 * Callback that switches a request handler's URL to a test address.
 */
package com.ellaza.android.net;

public interface IRequestListener {
	/**
	 * 修改url到测试链接
	 * @param baseTask
	 */
	public void setTestEnvironment(IHttpHandler baseTask);

}
