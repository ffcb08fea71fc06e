package com.ellaza.obd.foundation;

/**
 * 资源ID常量
 */
public final class R{
	public static final class string{
		public static final int app_name=0x7f0b0028;
	}
}
