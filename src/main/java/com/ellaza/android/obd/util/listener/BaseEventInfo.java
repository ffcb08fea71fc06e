package com.ellaza.android.obd.util.listener;

/**
 * 带事件对象监听（Listener.GenericListener）所传递的事件对象的基类
 */
public class BaseEventInfo {
}
