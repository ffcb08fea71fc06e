/*
 * Maps the three integer connection mode codes to display strings, and toString returns "NONE" for
 * any value that is not the BLE or classic code.
 */
package com.ellaza.obd.bluetooth.contract;

public class BlueConnectionMode {
	
	private BlueConnectionMode(){}
	
	public static final int MODE_NONE = 0;
	
	public static final int MODE_BLE = 1;
	
	public static final int MODE_CLASSIC = 2;
	
	public static  String toString(int mode){
		if(mode == MODE_BLE){
			return "BLE";
		} else  if(mode == MODE_CLASSIC){
			return "CLASSIC";
		} else if (mode == MODE_NONE){
			return "NONE";
		} else {
			return "NONE";
		}
	}

}
