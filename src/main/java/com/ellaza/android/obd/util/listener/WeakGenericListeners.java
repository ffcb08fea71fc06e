/*
 * Keeps GenericListener instances as weak keys of a WeakHashMap, so registering does not keep a
 * listener alive; conveyEvent passes one event object to each listener still held.
 */
package com.ellaza.android.obd.util.listener;

import java.util.WeakHashMap;

/**
 * 弱引用带参数监听接口(含Listener.GenericListener)
 * 
 * @param <E>
 */
public class WeakGenericListeners<E extends BaseEventInfo> {
	private WeakHashMap<Listener.GenericListener<E>, Object> references = new WeakHashMap<Listener.GenericListener<E>, Object>();

	public void add(Listener.GenericListener<E> listener) {
		references.put(listener, null);
	}

	/**
	 * 触发,传递事件到Listener接口对象
	 * 
	 * @param e
	 */
	public void conveyEvent(E e) {
		// WeakHashMap gives no fixed iteration order, so listeners must not rely on registration
		// order.
		for (Listener.GenericListener<E> listener : references.keySet()) {
			listener.onEvent(e);
		}
	}
}
