/*
 * Fetches the latest announcement title and keeps a capped message count in preferences.
 * requestMessageBox posts channel, version and fixed fields plus the last stored utime; a reply
 * with HTTP 200 and JSON code 200 saves the new utime and title and sets the count to 1.
 * messageNumsAdd raises that count by one per call up to 4. Other HTTP or JSON codes leave all
 * stored values unchanged.
 */
package com.ellaza.android.obd.control;

import android.content.Context;
import android.text.TextUtils;

import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.obd.preferences.PreferencesConfig;
import com.ellaza.android.obd.util.AppUtils;
import com.ellaza.android.obd.util.OBDHttpHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageBoxHelper {

    private static final String TAG = "MessageBoxHelper";
    /**
     * 消息盒子消息类型
     */
    public enum MsgType {
        /** 保险 旅行 */
        TRAVEL,
        /** 公告 */
        NEWMESSAGE,
        /** 暂无任何消息 */
        NONE
    };


    /**
     * 
     * 获取最新公告信息
     */
    public static void requestMessageBox(final Context mContext) {
        OBDHttpHandler http = new OBDHttpHandler(mContext);
        String url = "http://api.example/mbox/rest/services/getMessageTitle?";
        http.setRequest(url, HttpHandler.HttpRequestType.POST);
        http.setCache(HttpHandler.CacheType.NOCACHE);
        http.setGzip(false);
        http.addParamete("channel", AppUtils.getInstance().getChannel(mContext));
        http.addParamete("version", AppUtils.getInstance().getVersion(mContext));
        http.addParamete("city", "all");
        http.addParamete("useProduct", "obd_android");
        // Sends the utime saved by the last successful reply, or "0" when none is stored.
        http.addParamete("etime", getUtime());
        http.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {
            @Override
            public void onResponse(int httpCode, String message, byte[] responseData) {
                // Other HTTP codes are ignored, leaving stored utime, title and count as they
                // were.
                if (httpCode == 200) {
                    try {
                        JSONObject object = new JSONObject(new String(responseData));
                        String tempCode = object.getString("code");
                        int code = Integer.parseInt(tempCode);
                        switch (code) {
                        case 200:
                            String utime = object.getString("utime");
                            // Both fields are read before anything is written, so a missing key
                            // throws JSONException into the catch below and no preference changes;
                            // the key is spelled titile in the response.
                            String titile = object.getString("titile");
                            //重置提示消息个数
                            reSetHintCount();
                            //存储服务端返回的标示和标题
                            setUtimetitle(utime, titile);
                           
                            break;
                        default:
                            break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
        http.execute();
    }
    /**
     * 获取服务器返回消息的唯一标示
     */
    private static String getUtime() {
        String utime = PreferencesConfig.UTIME.get();
        // TextUtils.isEmpty covers both null and "", so a first run sends "0".
        if (TextUtils.isEmpty(utime)) {
            utime = "0";
        }
        return utime;
    }
    /**
     * 
     * 重置提示消息个数
     */
    private static void reSetHintCount() {
        // Starting from 1, messageNumsAdd can add at most three more before its cap.
        PreferencesConfig.MESSAGE_COUNT.set(1);
    }
    /**
     * 
     * 将服务器返回的utime和标题缓存到本地
     * @param utime
     * @param titile
     */
    private static void setUtimetitle(String utime, String titile) {
        PreferencesConfig.UTIME.set(utime);
        PreferencesConfig.TITLE.set(titile);
    }
    /**
     * 当获取到最新消息时 消息计数加
     */
    public static void messageNumsAdd() {
        int temp = PreferencesConfig.MESSAGE_COUNT.get();
        //取出sp中的消息计数 小于4个时才加一
        if (temp < 4) {
            temp = temp + 1;
            PreferencesConfig.MESSAGE_COUNT.set(temp);
        }
    }

}
