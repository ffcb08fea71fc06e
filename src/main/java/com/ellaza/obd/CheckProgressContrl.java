/*
 * Mutable pair of a progress value and a task step number, both set by the constructor and printed
 * by toString.
 */
package com.ellaza.obd;

public final class CheckProgressContrl {
	public int nprogress;
	public int ntaskstep;

	public CheckProgressContrl(int nprogress, int ntaskstep) {
		this.nprogress = nprogress;
		this.ntaskstep = ntaskstep;
	}

	@Override
	public String toString() {
		return "CheckProgressContrl [nprogress=" + nprogress + ", ntaskstep="
				+ ntaskstep + "]";
	}

}
