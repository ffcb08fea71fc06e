/*
 * Keeps cameras of wanted types within a distance limit and remembers the last accepted list.
 * filter returns null when a new selection matches that list and duplicates are not allowed.
 */
package com.ellaza.android.framework.navi;

import com.ellaza.navi.CameraData;

import java.util.ArrayList;

public class ElectronicEyeFilter {
	private ArrayList<CameraData> olds = new ArrayList<CameraData>();
	private int[] needfulTypes = null;
	/**
	 * Zero means no distance limit.
	 */
	private int maxDistance = 0;
	private boolean allowDuplicated = false;

	/**
	 * True when type appears in needfulTypes; setNeedfulTypes must be called first, because the
	 * loop reads the array directly.
	 */
	public boolean filterType(int type) {
		for (int needfulType : needfulTypes) {
			if (needfulType == type) {
				return true;
			}
		}
		return false;
	}

	public boolean filterMaxDistance(int distance) {
		return maxDistance == 0 || distance < maxDistance;
	}

	/**
	 * A kept camera counts as unchanged only when olds holds an equal entry at the same index of
	 * the input array. Example: with olds [A,B] and input [A,B], both are kept and the result is
	 * null. Input [A] alone is shorter than olds, so it is returned and replaces olds.
	 */
	public ArrayList<CameraData> filter(CameraData[] cameraDatas) {
		ArrayList<CameraData> news = new ArrayList<CameraData>();
		boolean listDuplicated = true;
		if (cameraDatas != null) {
			for (int index = 0; index < cameraDatas.length; index++) {
				CameraData cameraData = cameraDatas[index];
				if (filterType(cameraData.type)
						&& filterMaxDistance(cameraData.distance)) {
					news.add(cameraData);
					if (!(index < olds.size() && ElectronicEyeManager.equal(
							cameraData, olds.get(index)))) {
						listDuplicated = false;
					}
				}
			}
		}
		if (news.size() < olds.size()) {
			listDuplicated = false;
		}
		// olds changes only when a list is returned, so repeated equal inputs keep yielding null.
		if (isAllowDuplicated() || !listDuplicated) {
			olds = news;
		} else {
			news = null;
		}
		return news;
	}

	public int[] getNeedfulTypes() {
		return needfulTypes;
	}

	public void setNeedfulTypes(int... needfulTypes) {
		this.needfulTypes = needfulTypes;
	}

	public int getMaxDistance() {
		return maxDistance;
	}

	public void setMaxDistance(int maxDistance) {
		this.maxDistance = maxDistance;
	}

	private boolean isAllowDuplicated() {
		return allowDuplicated;
	}

	public void setAllowDuplicated(boolean allowDuplicated) {
		this.allowDuplicated = allowDuplicated;
	}

}
