/*
 * Holds one box's name, MAC, serial number and btType string, and classifies the box by comparing
 * btType with fixed digit strings, so a null btType makes every check false.
 */
package com.ellaza.obd.box;

import java.io.Serializable;

public class BoxDevice implements Serializable
{
    public String name; //设备名称
    public String mac;  //MAC
    public String btType;
    public String sn;

    @Override
    public String toString()
    {
        return String.format("name=%s,mac=%s,btType=%s,sn=%s", name, mac, btType, sn);
    }


    /**
     * 获取当前设备是否为v3设备
     */
    public boolean isV3Device()
    {
        return "3".equals(btType);
    }

    /**
     * 获取当前设备是否为v2设备
     */
    public boolean isV2Device()
    {
        return "2".equals(btType);
    }

    /**
     * 获取当前设备是否为V1设备
     */
    public boolean isV1Device()
    {
        return "1".equals(btType);
    }

    /**
     * Like the version checks, this is an exact string compare, so "05" or " 5" does not match.
     */
    public boolean isBtType_5()
    {
        return "5".equals(btType);
    }

    public boolean isV3BDevice()
    {
        return "7".equals(btType);
    }
}
