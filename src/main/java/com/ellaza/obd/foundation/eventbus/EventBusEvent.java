package com.ellaza.obd.foundation.eventbus;

import java.io.Serializable;

/**
 * 发布-订阅 事件基类<br>
 * 
 */
public abstract class EventBusEvent implements Serializable{
}
