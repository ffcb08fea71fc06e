/*
 * Empty marker interface that declares no methods.
 */
package com.ellaza.android.obd.util;

public interface AhdEnumValue {
}
