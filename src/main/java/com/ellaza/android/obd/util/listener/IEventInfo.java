/*
 * Lets an object get and set the enum value that names its event.
 */
package com.ellaza.android.obd.util.listener;

/**
 * 带事件对象
 * 
 * 
 * @param <E>
 */
public interface IEventInfo<E extends Enum<?>> {
	E getEvent();

	void setEvent(E event);
}
