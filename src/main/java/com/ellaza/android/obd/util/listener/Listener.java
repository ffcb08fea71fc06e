package com.ellaza.android.obd.util.listener;

/**
 * 监听接口
 */
public interface Listener {

	/**
	 * 判断成功
	 *
	 */
	public interface SuccessListener extends Listener{
		/**
		 * 成功的回调
		 */
		void onEvent();
		
	} 

	/**
	 * 简单事件名监听接口(此接口必须在用WeakSimpleListeners.conveyEvent时才可激发)
	 * 
	 * 
	 * @param <E>
	 */
	public interface SimpleListener<E extends Enum<?>> extends Listener {
		/**
		 * 事件触发时会把相关信息传过来
		 * 
		 * @param e
		 */
		void onEvent(E e);
	}

	/**
	 * 带事件对象监听接口
	 * 
	 * 
	 * @param <E>
	 */
	public interface GenericListener<E extends BaseEventInfo> extends Listener {
		/**
		 * Receives the object passed to WeakGenericListeners.conveyEvent; the same instance goes
		 * to every registered listener.
		 */
		void onEvent(E eventInfo);
	}
}
