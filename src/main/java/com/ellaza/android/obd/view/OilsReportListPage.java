/*
 * Declares a public class with no fields, methods or constructors of its own.
 */
package com.ellaza.android.obd.view;

public class OilsReportListPage {
}
