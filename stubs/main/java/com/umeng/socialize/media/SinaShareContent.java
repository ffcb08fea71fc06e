/* Stand-in for the umeng social share SDK (not served by any registry): only the members this app calls; shares nothing, no network. */
package com.umeng.socialize.media;

public class SinaShareContent extends ShareContent {

    public void setTitle(String title) {
    }

    public void setTargetUrl(String url) {
    }

    public void setShareImage(UMImage image) {
    }
}
