/* Stand-in for the umeng social share SDK (not served by any registry): only the members this app calls; shares nothing, no network. */
package com.umeng.socialize.utils;

import android.content.Context;

import com.umeng.socialize.media.UMImage;

public final class SocializeUtils {

    private SocializeUtils() {
    }

    /** Sends nothing. */
    public static void sendAnalytic(Context context, String descriptor, String content, UMImage image,
            String platform) {
    }
}
