/*
 * Event payload holding the camera array that ElectronicEyeManager.update delivers to each
 * registered listener; the array is stored as given and may be null.
 */
package com.ellaza.android.framework.navi;

import com.ellaza.android.obd.util.listener.BaseEventInfo;
import com.ellaza.navi.CameraData;

public class ElectronicEyeEventInfo extends BaseEventInfo {

	private CameraData[] cameraDatas = null;

	public CameraData[] getCameraDatas() {
		return cameraDatas;
	}

	public void setCameraDatas(CameraData[] cameraDatas) {
		this.cameraDatas = cameraDatas;
	}
	
	
}
