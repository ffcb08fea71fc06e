package com.ellaza.obd.foundation.mvp;

import android.content.Context;

/**
 * 视图层接口定义
 *
 */
public interface IMvpView{

	/**
	 * 获取上下文
	 * @return
	 */
	public Context getContext();

	/**
	 * 对话框提示
	 * @param msg
	 */
	public void alert(String msg);

	/**
	 * 统一提示
	 * @param msgId
	 */
	public void alert(int msgId);
}
