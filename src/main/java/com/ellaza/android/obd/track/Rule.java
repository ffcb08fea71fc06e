/*
 * Declares a public class with no members.
 */
package com.ellaza.android.obd.track;

public class Rule {
}
