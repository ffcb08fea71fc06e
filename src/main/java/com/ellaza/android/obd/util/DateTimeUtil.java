/*
 * Builds DateTime values from the current date, from "yyyy-MM-dd" strings, and from millisecond
 * timestamps, and converts them back to milliseconds through Util.
 */
package com.ellaza.android.obd.util;

import android.text.TextUtils;

import com.ellaza.mapdal.DateTime;
import com.ellaza.obd.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTimeUtil {
	/**
	 * Lenient by default, so an out-of-range field rolls over, for example "2020-13-01" parses as
	 * 2021-01-01.
	 */
	final static SimpleDateFormat SIMPLE_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
	public static DateTime today() {
		Calendar calendar = Calendar.getInstance();
		int mYear = calendar.get(Calendar.YEAR);//获取当前年份
		int mMonth = calendar.get(Calendar.MONTH)  ;//获取当前月份
		int mDay = calendar.get(Calendar.DAY_OF_MONTH);//获取当前月份的日期号码
		
		DateTime t = new DateTime();
		t.year = (short) (mYear) ; 
		// Calendar months are zero-based, so March comes back as 2 and is stored as 3.
		t.month = (short)(mMonth +1);
		t.day =  (short)mDay;
		return t;
	}
	public static DateTime longToDateTime(long time) {
		return com.ellaza.obd.Util.createDateTimeFromUtcTimestampInMs(time);
	}
	public static long toLong(DateTime myDate) {
		return Util.utcDateTimeToTimestampInMs(myDate);
	}
	public static DateTime parseFromDate (String from) throws ParseException {
		// Null or empty input is rejected with error offset 0 before the formatter is called.
		if(TextUtils.isEmpty(from)) {
			throw new ParseException("格式不正确 from "+from,0);
		}
		// Parsing starts at the beginning and ignores trailing text, so "2020-05-06abc" gives
		// 2020-05-06.
		Date date = SIMPLE_DATE_FORMAT.parse(from);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		int mYear = calendar.get(Calendar.YEAR);//获取年份
		int mMonth = calendar.get(Calendar.MONTH)  ;//获取月份
		int mDay = calendar.get(Calendar.DAY_OF_MONTH);//获取日期号码
		
		DateTime t = new DateTime();
		t.year = (short) (mYear) ; 
		t.month = (short)(mMonth +1);
		t.day =  (short)mDay;
		// Time fields are zeroed, so the result is midnight of the parsed day.
		t.hours = 0;
		t.minutes = 0;
		t.seconds = 0;
		return t;
	}
	

}
