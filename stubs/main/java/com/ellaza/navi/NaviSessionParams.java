/* Stand-in for the maker's navigation SDK (a native library that can't be had here): only the members this app calls. */
package com.ellaza.navi;

/**
 * Settings handed to NaviSession.init.
 */
public class NaviSessionParams {
    public boolean autoTakeRoute;
    public int modules;
    public boolean useNaviCoreGPS;
    public boolean allowManualStartMode;
    public boolean allowTunnelGpsPredicting;
    public boolean allowObdGpsPredicting;
    public boolean debugGPSMode;
    public int expandViewSmallFontSize;
    public int expandViewBigFontSize;
    public int expandViewSuperDigitFont;
}
