/*
 * Base for listeners that keep the filtered camera list. Each instance registers itself with
 * ElectronicEyeManager when it is constructed, runs every event's cameras through its filter,
 * stores any non-null result and then calls onAfterUpdate. Static helpers round speed limits to
 * grades.
 */
package com.ellaza.android.framework.navi;

import com.ellaza.android.obd.util.listener.Listener;
import com.ellaza.navi.CameraData;

import java.util.ArrayList;

public abstract class ElectronicEyeHelper implements
		Listener.GenericListener<ElectronicEyeEventInfo> {

	private ArrayList<CameraData> electronicEyes = null;
	private ElectronicEyeFilter filter = null;

	public ElectronicEyeHelper(ElectronicEyeFilter filter) {
		setFilter(filter);
		ElectronicEyeManager.getInstance().add(this);
	}

	/**
	 * A null from the filter means nothing changed, so the stored list stays as it was and
	 * onAfterUpdate is not called.
	 */
	@Override
	public void onEvent(ElectronicEyeEventInfo info) {
		ArrayList<CameraData> eList = getFilter().filter(info.getCameraDatas());
		if (eList != null) {
			setElectronicEyes(eList);
			onAfterUpdate();
		}
	}

	protected abstract void onAfterUpdate();

	public ArrayList<CameraData> getElectronicEyes() {
		return electronicEyes;
	}

	private void setElectronicEyes(ArrayList<CameraData> electronicEyes) {
		this.electronicEyes = electronicEyes;
	}

	/**
	 * First camera of the latest accepted list, or null before any update or when that list is
	 * empty.
	 */
	public CameraData getElectronicEye() {
		return (electronicEyes != null && electronicEyes.size() > 0) ? electronicEyes
				.get(0) : null;
	}

	private ElectronicEyeFilter getFilter() {
		return filter;
	}

	private void setFilter(ElectronicEyeFilter filter) {
		this.filter = filter;
	}

	public static int speedLimitGrade(int speedLimit) {
		return grade(speedLimit,10,120,10);
	}

	/**
	 * Position of the rounded limit in speedLimitGrades, or speedLimitGradesIndex when the limit
	 * is not found there.
	 */
	public static int speedLimitGradeIndex(int speedLimit) {
		int speedLimitGrade = speedLimitGrade(speedLimit);
		int[] speedLimitGrades = speedLimitGrades();
		for (int index = 0; index < speedLimitGrades.length; index++) {
			if (speedLimitGrade == speedLimitGrades[index]) {
				return index;
			}
		}
		return speedLimitGradesIndex();
	}

	public static int[] speedLimitGrades() {
		return new int[]{};
	}

	public static int speedLimitGradesIndex() {
		return 5;
	}
	
	/**
	 * Clamps number to [min, max] and otherwise rounds it to the nearest multiple of diff, with
	 * halves going up. With min 10, max 120 and diff 10: 57 gives (57+5)/10*10 = 60, 54 gives 50,
	 * 5 gives 10 and 130 gives 120.
	 */
	public static int grade(int number,int min,int max,int diff){
		return number < min ? min : (number > max ? max
				: (number + diff / 2) / diff * diff);
	}
}
