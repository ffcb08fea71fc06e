/*
 * Registers no-argument success callbacks as weak WeakHashMap keys; conveyEvent calls onEvent on
 * every listener not yet garbage-collected.
 */
package com.ellaza.android.obd.util.listener;

import java.util.WeakHashMap;

public class WeakSuccessListeners   {
	
		private WeakHashMap<Listener.SuccessListener, Object> references = new WeakHashMap<Listener.SuccessListener, Object>();
		
		/**
		 * 添加实现了SuccessListener接口的对象
		 * @param listener
		 */
		public  void  add(Listener.SuccessListener listener) {
			// Keys are unique under equals, so a listener added twice is still called once.
			references.put(listener, null);
		}
		
		/**
		 * 激发事件时，使这些实现SuccessListener接口的对象同时调用各自的onEvent方法
		 */
		public void conveyEvent() {
			for (Listener.SuccessListener listener : references.keySet()) {
				listener.onEvent();
			}
		}


}
