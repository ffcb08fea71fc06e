package com.ellaza.android.obd.view.common.events;

import com.ellaza.obd.foundation.eventbus.EventBusEvent;

/**
 * 控制StartTrip页消失的事件
 */
public class DismissStartTripEvent extends EventBusEvent {

}
