/* Stand-in for the umeng social share SDK (not served by any registry): only the members this app calls; shares nothing, no network. */
package com.umeng.socialize.controller;

import com.umeng.socialize.bean.CustomPlatform;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Returned by UMSocialService.getConfig(); callers never name this type. Keeps the platform list
 * so that a share can report, per platform, that it did not happen.
 */
public class SocializeConfig {

    private final List<SHARE_MEDIA> platforms = new ArrayList<SHARE_MEDIA>();

    public void setPlatforms(SHARE_MEDIA... medias) {
        platforms.clear();
        if (medias != null) {
            platforms.addAll(Arrays.asList(medias));
        }
    }

    public void removePlatform(SHARE_MEDIA media) {
        platforms.remove(media);
    }

    public void addCustomPlatform(CustomPlatform platform) {
    }

    /** Copy of the current platform list, for UMSocialService. */
    List<SHARE_MEDIA> getPlatforms() {
        return new ArrayList<SHARE_MEDIA>(platforms);
    }
}
