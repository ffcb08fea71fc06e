/*
 * Collects fixed int and float limits used across the app as public static final fields, so
 * callers get these values compiled in and must be rebuilt when one changes. The swipe distances
 * set horizontal and vertical gesture thresholds, the four FLAG_CAR values are distinct codes, and
 * the speed setting range runs from 20 to 240, whose upper end equals MAX_SPEED.
 */
package com.ellaza.android.obd.constant;

/**
 * 常量
 * 
 */
public class OBDConstant {

    /** 横向滑动距离 */
    public static final int HORIZONTALLY_MIN_DISTANCE   = 250;
    
    /** 上下滑动距离 （用于行驶小结图表）*/
    public static final int HORIZONTALLY_MIN_DISTANCE_Y = 200;

    /** 爱车 车牌号 */
    public static final int FLAG_CAR_NUMBER             = 100;
    /** 爱车 选择爱车 */
    public static final int FLAG_CAR_CHOOSE             = 102;
    /** 爱车 添加爱车 */
    public static final int FLAG_CAR_ADD                = 103;
    /** 爱车 百公里油耗 */
    public static final int FLAG_CAR_OIL_CONSUMPTION    = 105;

    /** 最大车速 */
    public static final int MAX_SPEED                   = 240;

    /** 设置多少速度算超速提示的最小值 */
    public static final int SET_SPEED_MIN               = 20;
    /** 设置多少速度算超速提示的最大值 */
    public static final int SET_SPEED_MAX               = 240;
    /** 设置疲劳提示的最大值 */
    public static final int SET_TIRED_MAX               = 10;
    /** 设置水温提示的最大值 */
    public static final int SET_WATER_MAX               = 115;

    /** 设置油耗提示的最大值 */
    public static final float MAX_GASCONSUM             = 50.0f;

    public static final int MAX_RAM                     = 8000;

}
