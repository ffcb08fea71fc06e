/*
 * Keeps SimpleListener instances as weak WeakHashMap keys, so registration does not keep them
 * alive; conveyEvent hands the same enum value to each remaining listener.
 */
package com.ellaza.android.obd.util.listener;

import java.util.WeakHashMap;

/**
 * 弱引用简单监听接口(含Listener.SimpleListener)
 * 
 * 
 * @param <E>
 */
public class WeakSimpleListeners<E extends Enum<?>> {
	private WeakHashMap<Listener.SimpleListener<E>, Object> references = new WeakHashMap<Listener.SimpleListener<E>, Object>();

	public void add(Listener.SimpleListener<E> listener) {
		// Keys are unique under equals, so adding twice notifies once.
		references.put(listener, null);
	}

	/**
	 * 触发,传递事件到Listener接口对象
	 * 
	 * @param e
	 */
	public void conveyEvent(E e) {
		for (Listener.SimpleListener<E> listener : references.keySet()) {
			listener.onEvent(e);
		}
	}
}
