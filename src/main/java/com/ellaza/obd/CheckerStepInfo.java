/*
 * Describes one check step by a brief name, a detailed name and a state code. StepState codes run
 * from 1 to 4, so the int default 0 matches none of them.
 */
package com.ellaza.obd;

public final class CheckerStepInfo {
	
	public class StepState {
		public static final int pending = 1;
		public static final int running = 2;
		public static final int ok = 3;
		public static final int problematic = 4;
	}

	public String briefName;
	
	public String detailedName;
	
	public int state;
	
	public CheckerStepInfo(String briefName, String detailedName, int state) {
		this.briefName = briefName;
		this.detailedName = detailedName;
		this.state = state;
	}

	@Override
	public String toString() {
		return "CheckerStepInfo [briefName=" + briefName + ", detailedName="
				+ detailedName + ", state=" + state + "]";
	}

}
