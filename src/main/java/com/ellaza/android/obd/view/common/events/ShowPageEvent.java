/*
 * Event-bus message asking for a page to be shown, carrying its arguments in a Bundle created with
 * it.
 */
package com.ellaza.android.obd.view.common.events;

import android.os.Bundle;

import com.ellaza.obd.foundation.eventbus.EventBusEvent;

/**
 * 消息总线事件：通知显示Page
 * 
 */
public class ShowPageEvent extends EventBusEvent {
	private Bundle bundle = new Bundle();

	/**
	 * 获取Bundle对象
	 * 
	 * @return
	 */
	public Bundle getBundle() {
		return bundle;
	}
}
