package com.ellaza.obd.foundation.eventbus;

import org.greenrobot.eventbus.EventBus;

/**
 * 事件总线：订阅者用 @Subscribe 方法接收 post 的事件
 */
public class EventBusManager {

	/** A subscriber already registered is left as it is. */
	public static void register(Object subscriber) {
		if (!EventBus.getDefault().isRegistered(subscriber)) {
			EventBus.getDefault().register(subscriber);
		}
	}

	public static void unregister(Object subscriber) {
		EventBus.getDefault().unregister(subscriber);
	}

	public static void post(EventBusEvent event) {
		EventBus.getDefault().post(event);
	}
}
