/* Stand-in for the umeng social share SDK (not served by any registry): only the members this app calls; shares nothing, no network. */
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.ShareContent;
import com.umeng.socialize.media.UMImage;

public class WeiXinShareContent extends ShareContent {

    public void setTitle(String title) {
    }

    public void setTargetUrl(String url) {
    }

    public void setShareMedia(UMImage image) {
    }
}
