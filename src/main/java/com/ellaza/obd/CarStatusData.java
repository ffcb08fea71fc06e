/*
 * Mutable snapshot of car body and drivetrain status: lights, doors, windows, trunk, lock,
 * sunroof, air conditioning, gear and rpm, plus detail values for lights, doors, windows and gear.
 * All thirteen fields are ints that default to 0. The no-argument constructor leaves them at 0,
 * and the other constructor sets all of them.
 */
package com.ellaza.obd;

public class CarStatusData {
	    //车灯 
	    public int lights = 0;
	    //车门 
	    public int doors = 0;
	    //窗户 
	    public int windows = 0;
	    //行李箱
	    public int trunk = 0;
	    //车锁
	    public int lock = 0;
	    //天窗
	   public int sunroof = 0;
	    //空调
	    public int airStatus = 0;
	    //挡位 
	    public int gear = 0;
	    //转速
	    public int rpm = 0;
	    //车灯详情
	    public int lightsdetail = 0;
	    //车门详情
	    public int doorsdetail = 0;
	    //车窗详情
	    public int windowsdetail = 0;
	    //挡位详情
	    public int geardetail = 0;
	    
	    public CarStatusData() {
	    }
	    
	    /**
	     * Parameters follow the field declaration order exactly. All are ints, so swapped
	     * arguments still compile and silently store values in the wrong fields.
	     */
	    public CarStatusData(int lights, int doors, int windows,
	    						int trunk, int lock, int sunroof,
	    						int airStatus, int gear, int rpm,
	    						int lightsdetail, int doorsdetail, int windowsdetail, int geardetail){
	    	this.lights = lights;
	    	this.doors = doors;
	    	this.windows = windows;
	    	this.trunk = trunk;
	    	this.lock = lock;
	    	this.sunroof = sunroof;
	    	this.airStatus = airStatus;
	    	this.gear = gear;
	    	this.rpm = rpm;
	    	this.lightsdetail = lightsdetail;
	    	this.doorsdetail = doorsdetail;
	    	this.windowsdetail = windowsdetail;
	    	this.geardetail = geardetail;
	    }

		@Override
		public String toString() {
			// Pairs are concatenated with no separator, giving e.g.
			// "CarStatusData{[lights]=1[doors]=0[windows]=0...[geardetail]=0}".
			return "CarStatusData{" +
					"[lights]=" + lights +
					"[doors]=" + doors +
					"[windows]=" + windows +
					"[trunk]=" + trunk +
					"[lock]=" + lock +
					"[sunroof]=" + sunroof +
					"[airStatus]=" + airStatus +
					"[gear]=" + gear +
					"[rpm]=" + rpm +
					"[lightsdetail]=" + lightsdetail +
					"[doorsdetail]=" + doorsdetail +
					"[windowsdetail]=" + windowsdetail +
					"[geardetail]=" + geardetail +
					'}';
		}
}
