/*
 * Declares a public class with no members.
 */
package com.ellaza.android.obd.preferences;

public class PreferencesConfigName {
}
