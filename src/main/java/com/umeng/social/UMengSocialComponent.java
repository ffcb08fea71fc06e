/*
 * Wraps the UMeng social SDK controller to share one title, text, link and icon to WeChat chat,
 * WeChat moments, Sina Weibo and SMS. Building the component registers a WeChat chat handler and a
 * moments handler with the SDK. Each shareUMeng call puts content for every platform on the one
 * shared controller, narrows the share panel to the two WeChat targets and opens it over the given
 * activity. A caller can instead swap the stock WeChat entry for a custom one whose tap runs a
 * callback and reports the share to UMeng analytics. getInstance keeps a single cached component
 * and only swaps its context on later calls.
 */
package com.umeng.social;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.umeng.socialize.bean.CustomPlatform;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.SmsShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.utils.SocializeUtils;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class UMengSocialComponent {
    public static final String WEIXIN_MAPBAR_APP_ID = "YOUR_WEIXIN_APP_ID";
    public static final String WEIXIN_MAPBAR_APP_SECRET = "YOUR_WEIXIN_APP_SECRET";

    private static UMengSocialComponent mUMengSocialComponent;
    /**
     * One controller per instance; the custom WeChat click sends analytics under this same
     * "com.umeng.share" descriptor.
     */
    private final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
    private Context mContext;
    private UMWXHandler wxHandler, wxCircleHandler;

    public UMengSocialComponent(Context context) {
        mContext = context;
        configPlatforms();
    }

    /**
     * Only the first call runs the constructor, so the handlers built there keep that first
     * context; later calls just replace mContext, which only resetWXPlatform then reads.
     */
    public static UMengSocialComponent getInstance(Context context) {
        if (mUMengSocialComponent == null) {
            mUMengSocialComponent = new UMengSocialComponent(context);
        } else {
            mUMengSocialComponent.mContext = context;
        }

        return mUMengSocialComponent;

    }

    /**
     * 配置分享平台参数</br>
     */
    private void configPlatforms() {
        addWXPlatform();
    }

    private void addWXPlatform() {
        wxHandler = new UMWXHandler(mContext, WEIXIN_MAPBAR_APP_ID, WEIXIN_MAPBAR_APP_SECRET);
        wxHandler.addToSocialSDK();
        wxCircleHandler = new UMWXHandler(mContext, WEIXIN_MAPBAR_APP_ID, WEIXIN_MAPBAR_APP_SECRET);
        // Both handlers use the same id and secret; this flag makes the second one the moments
        // target.
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
    }

    /**
     * Registers a fresh chat handler with the current context, so the standard WeChat entry
     * returns after a custom share had removed it.
     */
    private void resetWXPlatform() {
        wxHandler = new UMWXHandler(mContext, WEIXIN_MAPBAR_APP_ID, WEIXIN_MAPBAR_APP_SECRET);
        wxHandler.addToSocialSDK();
    }

    private void addSMS() {
        // 添加短信
        SmsHandler smsHandler = new SmsHandler();
        smsHandler.addToSocialSDK();
    }

    // 友盟
    public void shareUMeng(String title, String content, String webUrl, String iconUrl, Activity activity) {
        // Standard WeChat path with no listener; resId is -1 because only the custom path reads
        // it.
        shareUMeng(title, content, webUrl, iconUrl, activity, false, null, -1);
    }

    public void shareUMeng(String title, String content, String webUrl, String iconUrl, Activity activity,
            boolean bCustomWX, final CustomShareListener listener, int resId) {
        // One image built from iconUrl is reused by every platform's content.
        UMImage urlImage = new UMImage(activity, iconUrl);

        // The stock WEIXIN platform is removed before the custom entry is added, so the panel does
        // not show the SDK's WeChat sharing for this call.
        if (bCustomWX) {
            mController.getConfig().removePlatform(SHARE_MEDIA.WEIXIN);
            customWXShare(activity, listener, urlImage, resId, content);
        } else {
            resetWXPlatform();
            WeiXinShareContent weixinContent = new WeiXinShareContent();
            weixinContent.setShareContent(content);
            weixinContent.setTitle(title);
            weixinContent.setTargetUrl(webUrl);
            weixinContent.setShareMedia(urlImage);
            mController.setShareMedia(weixinContent);
        }

        // Moments content is set on both branches, so moments sharing never depends on bCustomWX.
        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setShareContent(content);
        circleMedia.setTitle(title);
        circleMedia.setShareMedia(urlImage);
        circleMedia.setTargetUrl(webUrl);
        mController.setShareMedia(circleMedia);

        // Sina and SMS get one text block, e.g. title "A", content "B", url "u" gives "A\nB\nu".
        String mcontent = title + "\n" + content + "\n" + webUrl;
        SinaShareContent sinaContent = new SinaShareContent();
        sinaContent.setShareContent(mcontent);
        sinaContent.setTitle(title);
        sinaContent.setTargetUrl(webUrl);
        if (!TextUtils.isEmpty(iconUrl) && !iconUrl.startsWith("http")) {
            sinaContent.setShareImage(urlImage);
        }
        mController.setShareMedia(sinaContent);
        // 添加短信
        SmsShareContent sms = new SmsShareContent();
        sms.setShareContent(mcontent);
        if (!TextUtils.isEmpty(iconUrl) && !iconUrl.startsWith("http")) {
            sms.setShareImage(urlImage);
        }
        mController.setShareMedia(sms);

        // 是否只有已登录用户才能打开分享选择页
        mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE);
        // The platform list set just above names only WeChat and moments, so the Sina and SMS
        // content prepared earlier is not offered in this panel.
        mController.openShare(activity, false);
    }

    /**
     * Callback run when the custom WeChat entry is tapped.
     */
    public static abstract interface CustomShareListener {
        public abstract void shareWeChat();
    }

    private void customWXShare(final Activity activity, final CustomShareListener listener, final UMImage urlImage,
            int resId, final String shareContent) {

        // Entry keyed "weixin" with a caller-supplied icon resource.
        final CustomPlatform wechatPlatform = new CustomPlatform("weixin", "微信", resId);
        wechatPlatform.mClickListener = new SocializeListeners.OnSnsPlatformClickListener() {

            @Override
            public void onClick(Context arg0, SocializeEntity arg1, SocializeListeners.SnsPostListener arg2) {
                // The listener may be null; the analytics call below runs either way.
                if (listener != null) {
                    listener.shareWeChat();
                }

                // 如果自定义了分享完毕的行为，则需要去友盟服务器发送分享统计
                SocializeUtils.sendAnalytic(activity.getBaseContext(), "com.umeng.share", shareContent, urlImage,
                        SHARE_MEDIA.WEIXIN.toString());

            }

        };
        // The custom entry is added to the controller config on every custom-path share.
        mController.getConfig().addCustomPlatform(wechatPlatform);

    }

    /**
     * Registers on the shared controller, so the listener hears post results from later shares.
     */
    public void setListener(SocializeListeners.SnsPostListener snsPostListenr) {
        mController.registerListener(snsPostListenr);
    }

}
