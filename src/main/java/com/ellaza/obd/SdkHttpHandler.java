/*
 * Adapts the base HttpHandler for this SDK: it turns caching off, appends optional extra text to
 * the user agent, parses an HTTP 200 body as a JSON object, and hands the status, that object and
 * its integer code field to one listener on the main thread. The constructor registers the handler
 * as its own HttpHandlerListener, so base-class replies arrive through onResponse here. The
 * listener is read only when the posted callback runs, and if none is set by then the result is
 * dropped.
 */
package com.ellaza.obd;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ellaza.android.net.HttpHandler;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

class SdkHttpHandler extends HttpHandler implements HttpHandler.HttpHandlerListener {
    private static final String TAG = "SdkHttpHandler";

    /**
     * httpCode is the status from the base handler; json is null unless the body parsed to an
     * object; code is that object's code field, or 0.
     */
    public interface SdkHttpListener {
        public void onResponse(int httpCode, JSONObject json, int code);
    }

    /**
     * Known values of the JSON code field that listeners receive; 200 and 206 share numbers with
     * HTTP statuses, while the rest lie in the 1000s.
     */
    public class ResponseCode {
        public static final int ok = 200;
        public static final int noNewVersion = 206;

        public static final int notLogin = 1001;
        public static final int dataUploadFailed = 1009;
        public static final int noRecord = 1010;

        public static final int carGenerationIdIsEmpty = 1020;

        public static final int snAlreadyBound = 1030;
        public static final int invalidSn = 1040;
        public static final int carAlreadyBound = 1050;
        public static final int snNotBound = 1060;

        public static final int noResult = 1204;

        public static final int invalidParameter = 1400;
        public static final int tokenExpired = 1401;
        public static final int refused = 1403;

        public static final int notModified = 1260;

        public static final int internalError = 1500;
    }

    private SdkHttpListener mListener;
    private String mAdditionalData;

    public SdkHttpHandler(Context context, String additionalData) {
        super(TAG, context);
        super.setHttpHandlerListener(this);
        super.setCache(HttpHandler.CacheType.NOCACHE);
        mListener = null;
        mAdditionalData = additionalData;
    }

    @Override
    protected String getUserAgentString() {
        String ua = super.getUserAgentString();
        // Null or empty extra data leaves the agent unchanged; otherwise a base agent UA and data
        // x give UA;x.
        if (mAdditionalData != null && mAdditionalData.length() > 0) {
            ua = ua + ";" + mAdditionalData;
        }
        return ua;
    }

    public void setListener(SdkHttpListener listener) {
        mListener = listener;
    }

    @Override
    public void onResponse(final int responseCode, String contentType, byte[] contentBody) {
        JSONObject jsonObj = null;
        // Only status 200 with a body is parsed; any other status or a null body yields a null
        // json and code 0.
        if (responseCode == 200 && contentBody != null) {
            JSONTokener jsonParser;
            try {
                jsonParser = new JSONTokener(new String(contentBody, "UTF-8"));
                Object value = jsonParser.nextValue();
                // A top-level array or plain value is ignored, leaving jsonObj null, just as a
                // parse error does.
                if (value instanceof JSONObject) {
                    jsonObj = (JSONObject) value;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // optInt gives 0 when code is absent or not readable as a number, so a 0 code cannot tell
        // a missing object from a missing code.
        final int jsonCode = (jsonObj == null) ? 0 : jsonObj.optInt("code");
        final JSONObject responseJson = jsonObj;

        // deliver the result on the main thread
        Handler h = new Handler(Looper.getMainLooper());
        // Posting to the main looper moves the callback off whatever thread the base handler
        // replied on, so listeners can touch UI state directly.
        h.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onResponse(responseCode, responseJson, jsonCode);
                }
            }
        });
    }
}
