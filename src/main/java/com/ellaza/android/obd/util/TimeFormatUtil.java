/*
 * Converts millisecond timestamps to text with SimpleDateFormat, creating a new formatter on each
 * call. Some methods use the device zone, some use GMT so that durations print as elapsed time,
 * and some use GMT+8 for fixed wall-clock fields. It also parses date strings back to timestamps
 * and builds a speed-band duration label from string resources.
 */
package com.ellaza.android.obd.util;

import android.content.Context;

import com.ellaza.obd.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * 格式转化
 */
public class TimeFormatUtil {
	private final static String formatStrLong = "yyyy-MM-dd HH:mm:ss";

	private final static String formatHHmm = "HH:mm";
	private final static String formatHHmmss = "HH:mm:ss";
	private final static String formatMMddHHmm = "MM-dd HH:mm";
	private final static String formatM="M";
	private final static String formatd = "d";
	private final static String formatYMD="yyyy-MM-dd";
	
	public static String formatStrLong(long timestamp) {
		SimpleDateFormat sdf = new SimpleDateFormat(formatStrLong);
		return sdf.format(new Date(timestamp));
	}

	/**
	 * Parses in the device's default zone; text that does not match the pattern throws
	 * ParseException.
	 */
	public static long getTimeStamp(String time) throws Exception {
		SimpleDateFormat sdf = new SimpleDateFormat(formatStrLong);
		return sdf.parse(time).getTime();
	}

	public static String formatMMddHHmm(long timestamp) {
		SimpleDateFormat sdf = new SimpleDateFormat(formatMMddHHmm);
		return sdf.format(new Date(timestamp));
	}
	
	public static String formatHHmm(long timestamp) {
		SimpleDateFormat sdf = new SimpleDateFormat(formatHHmm);
		// In GMT a duration prints as elapsed time: 5400000 ms formats as "01:30".
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		return sdf.format(timestamp);
	}
	
	public static String formatHHmm2(long timestamp) {
		SimpleDateFormat sdf = new SimpleDateFormat(formatHHmm);
		// Fixed at GMT+8, so the result does not depend on the device's zone.
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		return sdf.format(timestamp);
	}
	
	public static String formatHHmmss(long timestamp){
		SimpleDateFormat sdf = new SimpleDateFormat(formatHHmmss);
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		return sdf.format(timestamp);
	}
	
	public static String formatM(long timestamp){
		SimpleDateFormat sdf = new SimpleDateFormat(formatM);
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		return sdf.format(timestamp);
	}
	
	public static String formatd(long timestamp){
		SimpleDateFormat sdf = new SimpleDateFormat(formatd);
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		return sdf.format(timestamp);
	}
	

	public static String formatYMD(long timestamp){
		SimpleDateFormat sdf = new SimpleDateFormat(formatYMD);
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		return sdf.format(timestamp);
	}
	
	public static String formatTimeOfSpeedTip(Context context,
			long timeOfSpeed, TimeSpan timespan) {

		SimpleDateFormat sdf = new SimpleDateFormat("ss");
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		String strTimeOfSpeedTip = "";
		String timeOfZeroSpeed = context.getResources().getString(
				R.string.txt_str_idling)
				+ "  ";
		String timeOfSpeed1 = context.getResources().getString(
				R.string.txt_str_under)
				+ "  ";
		String timeOfSpeed2 = context.getResources().getString(
				R.string.txt_str_the_best)
				+ "  ";
		String timeOfSpeed4 = context.getResources().getString(
				R.string.txt_str_larger_than)
				+ "  ";
		String timeOfSpeed3 = "90-120  ";

		// The prefix comes from the band; the 90-120 band uses a literal label instead of a
		// resource string.
		switch (timespan) {
		case timeOfZeroSpeed:
			strTimeOfSpeedTip = timeOfZeroSpeed;
			break;
		case timeOfSpeed1:
			strTimeOfSpeedTip = timeOfSpeed1;
			break;
		case timeOfSpeed2:
			strTimeOfSpeedTip = timeOfSpeed2;
			break;
		case timeOfSpeed3:
			strTimeOfSpeedTip = timeOfSpeed3;
			break;
		case timeOfSpeed4:
			strTimeOfSpeedTip = timeOfSpeed4;
			break;
		default:
			break;
		}
		// There are three cases. Durations of a minute or more print whole minutes plus two-digit
		// seconds through the GMT "ss" formatter, so 125000 ms gives 2 minutes and "05" seconds.
		// Under a second prints "0" minutes. Anything else prints whole seconds, so 45300 ms gives
		// 45.
		if (timeOfSpeed / 60000 > 0) {

			String minutes = context.getResources().getString(
					R.string.txt_str_minutes);
			String second = context.getResources().getString(
					R.string.txt_str_second);

			strTimeOfSpeedTip += (timeOfSpeed / 60000) + minutes
					+ sdf.format(timeOfSpeed % 60000) + second;

		} else if (timeOfSpeed / 1000 == 0){
			
			String minutes = context.getResources().getString(
					R.string.txt_str_minutes);

			strTimeOfSpeedTip +="0" + minutes;
			
		}else {
			
			String second = context.getResources().getString(
					R.string.txt_str_second);

			strTimeOfSpeedTip += (timeOfSpeed / 1000) + second;
		}

		return strTimeOfSpeedTip;
	}

	
	public static String getTime(String user_time)  
	{  
	    String re_time = null;  
	    // Parses in the device's default zone and keeps the first 10 digits of the millisecond
	    // value, which for a 13-digit value are the whole seconds; returns null if parsing fails.
	    SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒" );  
	    Date d ;  
     try {  
	     d = sdf.parse(user_time);  
	     long l = d.getTime();  
	     String str = String.valueOf(l);  
	     re_time = str.substring(0, 10);  
    } catch (ParseException e) {  
     e.printStackTrace();  
    }  
    return re_time;  
 }

	public enum TimeSpan {

		timeOfZeroSpeed, timeOfSpeed1, timeOfSpeed2, timeOfSpeed3, timeOfSpeed4
		
	}
}
