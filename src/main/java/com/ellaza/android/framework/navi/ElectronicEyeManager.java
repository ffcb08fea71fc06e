/*
 * Process-wide hub that polls CameraSystem.getCameras on each update call. Only when the array
 * differs from the previous one does it wrap the array in an ElectronicEyeEventInfo and pass it to
 * the listeners registered through add. The static equal methods also serve ElectronicEyeFilter
 * for its own comparisons.
 */
package com.ellaza.android.framework.navi;

import com.ellaza.android.obd.util.listener.WeakGenericListeners;
import com.ellaza.navi.CameraData;
import com.ellaza.navi.CameraSystem;

public class ElectronicEyeManager {

	private static final String TAG = "ElectronicEyeManager";
	private CameraData[] olds = null;
	private WeakGenericListeners<ElectronicEyeEventInfo> listeners = new WeakGenericListeners<ElectronicEyeEventInfo>();

	/**
	 * The holder class creates the instance on the first getInstance call and relies on class
	 * initialisation to create it once.
	 */
	private static class Holder {
		private static final ElectronicEyeManager INSTANCE = new ElectronicEyeManager();
	}

	private ElectronicEyeManager() {
	}

	public static ElectronicEyeManager getInstance() {
		return Holder.INSTANCE;
	}

	public void add(ElectronicEyeHelper listener) {
		listeners.add(listener);
	}

	public void conveyEvent(ElectronicEyeEventInfo info) {
		listeners.conveyEvent(info);
	}

	public void update() {
		CameraData[] news = CameraSystem.getCameras();
		if (!equal(news, olds)) {
			olds = news;
			ElectronicEyeEventInfo info = new ElectronicEyeEventInfo();
			info.setCameraDatas(news);
			conveyEvent(info);
		}
	}
	
	/**
	 * Two nulls count as equal, and one null or a difference in length as unequal. Otherwise
	 * entries are compared pairwise in order, so the same cameras in a different order count as
	 * different.
	 */
	public static boolean equal(CameraData[] news,CameraData[] olds){
		boolean listDuplicated = true;
		if (news != null || olds != null) {
			if (news == null || olds == null || news.length != olds.length) {
				listDuplicated = false;
			} else {
				for (int index = 0; index < news.length; index++) {
					if (!equal(news[index], olds[index])) {
						listDuplicated = false;
						break;
					}
				}
			}
		}
		return listDuplicated;
	}
	
	/**
	 * Compares only type, position x and y, and distance; two nulls are equal.
	 */
	public static boolean equal(CameraData newData,CameraData oldData){
		return (newData == null && oldData == null)
				|| (newData != null && oldData != null
						&& newData.type == oldData.type
						&& newData.position.x == oldData.position.x
						&& newData.position.y == oldData.position.y && newData.distance == oldData.distance);
	}

}
