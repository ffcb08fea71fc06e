package com.ellaza.android.obd.view.common.events;

import com.ellaza.obd.foundation.eventbus.EventBusEvent;

/**
 * 控制StartTrip页显示的事件
 */
public class ShowStartTripEvent extends EventBusEvent {
}
