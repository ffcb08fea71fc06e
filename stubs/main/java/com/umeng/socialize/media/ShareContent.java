/* Stand-in for the umeng social share SDK (not served by any registry): only the members this app calls; shares nothing, no network. */
package com.umeng.socialize.media;

/** Common type of the per-platform contents handed to UMSocialService.setShareMedia; keeps nothing. */
public abstract class ShareContent {

    public void setShareContent(String text) {
    }
}
