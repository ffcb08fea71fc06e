/*
 * Holds one tyre position's snapshot as public fields: an int position, two float readings attPa
 * and attDegree, and eight int status slots, with a toString for logging.
 */
package com.ellaza.obd;

/**
 * Snapshot for one tyre position. The only constructor is package-private, so instances are built
 * within com.ellaza.obd, and it always overwrites every field initializer below.
 */
public final class RealTimeDataTPMS {

	public int attPos = -1;
	public float attPa = 0f;
	public float attDegree = 0f;
	public int attStatus0 = 0;
	public int attStatus1 = 0;
	public int attStatus2 = 0;
	public int attStatus3 = 0;
	public int attStatus4 = 0;
	public int attStatus5 = 0;
	public int attStatus6 = 0;
	public int attStatus7 = 0;
	
	/**
	 * Copies the eleven arguments one-to-one in declaration order, with no range or validity
	 * checks, so callers must pass them in exactly this order.
	 */
	RealTimeDataTPMS(int att_pos, float att_pa, float att_degree, int att_status0,
			int att_status1,int att_status2,int att_status3,int att_status4,
			int att_status5,int att_status6,int att_status7)
	{
		attPos = att_pos;
		attPa = att_pa;
		attDegree = att_degree;
		attStatus0 = att_status0;
		attStatus1 = att_status1;
		attStatus2 = att_status2;
		attStatus3 = att_status3;
		attStatus4 = att_status4;
		attStatus5 = att_status5;
		attStatus6 = att_status6;
		attStatus7 = att_status7;
	}
	
	@Override
	public String toString() {
		// The text begins with RealTimeData rather than the class name, so log searches for this
		// type must match that label.
		return " RealTimeData [attPos=" + attPos + ", attPa=" + attPa
				+ ", attDegree=" + attDegree + ", attStatus0=" + attStatus0 +", attStatus1=" + attStatus1 
				+", attStatus2=" + attStatus2 +", attStatus3=" + attStatus3 +", attStatus4=" + attStatus4
				+", attStatus5=" + attStatus5 +", attStatus6=" + attStatus6 +", attStatus7=" + attStatus7 +"]";
	}

}
