/* Stand-in for the umeng social share SDK (not served by any registry): only the members this app calls; shares nothing, no network. */
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.ShareContent;

import java.util.ArrayList;
import java.util.List;

public class UMSocialService {

    /** Status code given to listeners: the share did not happen. */
    private static final int STATUS_NOT_SHARED = -1;

    private final SocializeConfig config = new SocializeConfig();
    private final List<SocializeListeners.SnsPostListener> listeners =
            new ArrayList<SocializeListeners.SnsPostListener>();

    public SocializeConfig getConfig() {
        return config;
    }

    public void setShareMedia(ShareContent content) {
    }

    public void registerListener(SocializeListeners.SnsPostListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Opens no panel. Each registered listener hears, for each configured platform, that nothing
     * was shared (a non-success status and no entity).
     */
    public void openShare(Activity activity, boolean forceLogin) {
        List<SHARE_MEDIA> platforms = config.getPlatforms();
        for (SocializeListeners.SnsPostListener listener : new ArrayList<SocializeListeners.SnsPostListener>(listeners)) {
            for (SHARE_MEDIA platform : platforms) {
                listener.onComplete(platform, STATUS_NOT_SHARED, null);
            }
        }
    }
}
