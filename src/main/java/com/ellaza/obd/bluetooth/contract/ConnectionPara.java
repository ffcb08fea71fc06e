/*
 * Serializable pair of box device and phone device passed to ConnectionClient.connectDevice.
 */
package com.ellaza.obd.bluetooth.contract;

import com.ellaza.obd.box.BoxDevice;
import com.ellaza.obd.box.BoxManager;
import com.ellaza.obd.phone.PhoneDevice;
import com.ellaza.obd.phone.PhoneManager;

import java.io.Serializable;

public class ConnectionPara implements Serializable{
	
	public PhoneDevice phoneDevice;
	
	public BoxDevice boxDevice;
	
	public ConnectionPara(){
		
	}
	
	public ConnectionPara(BoxDevice boxDevice,PhoneDevice phoneDevice){
		this.phoneDevice = phoneDevice;
		this.boxDevice = boxDevice;
	}
	
	/**
	 * Takes the current values from the box and phone managers; neither is checked for null, and
	 * both are stored as returned.
	 */
	public static ConnectionPara current(){
		BoxDevice boxDevice = BoxManager.getLocalBoxDevice();
		PhoneDevice phoneDevice = PhoneManager.getCurrentPhoneDevice();
		return new ConnectionPara(boxDevice, phoneDevice);
	}

}
