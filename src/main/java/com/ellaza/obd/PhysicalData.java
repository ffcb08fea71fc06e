/*
 * One health-check item: id, optional icon, name, total and processed command counts, and a status
 * code. The icon arrives as encoded image bytes and is decoded once in the constructor. status is
 * a raw int whose values 0 to 5 follow the order of the nested Status enum, and it is the only
 * field with a setter.
 */
package com.ellaza.obd;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** 
 * @Description 体检每一项的数据
 */
public final class PhysicalData {
	/** 
	 * @Description  
	 * OBDCHECK_OK=0：项正常
	 * OBDCHECK_UNKNOWN=1：项未知
	 * OBDCHECK_ERROE=2：项故障
	 * OBDCHECK_CHECKING=3：正在检测。
	 * OBDCHECK_WILLCHECK=4：即将检测
	 * OBDCHECK_INITVALUE=5：初始值
	 * 
	 */
	public enum Status{
		OBDCHECK_OK,
		OBDCHECK_UNKNOWN,
		OBDCHECK_ERROE,
		OBDCHECK_CHECKING,
		OBDCHECK_WILLCHECK,
		OBDCHECK_INITVALUE;
	}
	
	private int id; 				/* id */
	private Bitmap icon;   			/* 图标 */
	private String name;			/* 项名称 */
	private int count;				/* 指令条数 */
	private int processed;			/* 已探测条数 */
	private int status; 			/* 状态(体检各个项状态  OBDCheckStatus取值) */
	
	public PhysicalData(int id, byte[] icon, String name, int count, int processed, int status) {
		this.id = id;
		this.name = name;
		this.count = count;
		this.processed = processed;
		this.status = status;
		// A null byte array leaves icon null; undecodable bytes also give null, since
		// BitmapFactory.decodeByteArray returns null when it cannot decode.
		if(icon != null) {
			this.icon = BitmapFactory.decodeByteArray(icon, 0, icon.length);
		}
	}

    public int getId() {
        return id;
    }

    public Bitmap getIcon() {
        return icon;
    }

	public String getName() {
		return name;
	}

	public int getCount() {
		return count;
	}

	public int getProcessed() {
		return processed;
	}

	public int getStatus() {
		return status;
	}
	
	public void setStatus(int status){
		this.status = status;
	}
}
