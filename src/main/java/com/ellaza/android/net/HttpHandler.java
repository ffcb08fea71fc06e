/*
 * Runs one HTTP GET or POST on a background task and hands the status code, status line and body
 * bytes to an HttpHandlerListener. A caller sets up the request with setRequest, the parameter,
 * header, cache and timeout setters, then calls execute, which may wrap the listener so only the
 * newest request of a group reports. doInBackground folds GET parameters into the query string,
 * checks an optional date-bucketed disk cache, then builds a fresh client per attempt with proxy,
 * device headers, stored cookies and a guid. It retries up to three times, unzips gzip bodies and
 * saves successful bodies back to the cache. Static state shared by every instance holds the
 * per-group tokens, the request listener hook and the built User-Agent string.
 */
package com.ellaza.android.net;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ellaza.android.log.Log;
import com.ellaza.android.log.LogTag;
import com.ellaza.android.net.cache.HttpDataCache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

public abstract class HttpHandler extends AsyncTaskEx<Object, Integer, Object> implements ConnectionListener, IHttpHandler {

    /**
     * Total attempts, not extra retries: the loop in doInBackground runs attempts 0, 1 and 2.
     */
    private static final int NUM_RETRY = 3;
    /**
     * File parts for a multipart POST, keyed by form field name; any entry here turns the whole
     * POST body into multipart.
     */
    private HashMap<String, FileBody> hmPostParamForByte;
    /**
     * Name/value parameters; for GET they are moved into the query string and the map is dropped,
     * for POST they become a form or multipart body.
     */
    private HashMap<String, String> hmPostParam;
    /**
     * Set from onCancelled and checked only before the final listener call, so a cancelled request
     * still runs its network work but does not report.
     */
    private boolean bCancelled = false;
    private String group;
    /**
     * Holds the HttpRequestType name, so comparisons and valueOf go through the string.
     */
    private String METHOD;
    private HttpHandlerListener httpHandlerListener;
    private boolean USE_GZIP = true;
    private boolean USE_CACHE;
    private String CACHE_TYPE;
    private HttpDataCache mCache;
    /**
     * Latest token handed out per group, shared by all instances; MyHttpHandlerListener compares
     * against it to drop stale responses.
     */
    private static HashMap<String, Integer> tokenMap = new HashMap<String, Integer>();
    /**
     * Shared by all handlers; when set, it is given each handler before the cache key is formed.
     */
    private static IRequestListener requestListener;
    /**
     * Raw POST body, used only when no form or file parameters produce an entity.
     */
    private byte[] POST_DATA;
    /**
     * Response of the most recent attempt, kept after the run for getResponse.
     */
    private HttpResponse response;

    public void setGroup(String group) {
        this.group = group;
    }

    public HttpResponse getResponse() {
        return response;
    }

    /**
     * Removing the group's token makes every pending wrapped listener of that group see a null
     * global token, so none of them reports.
     */
    public static void clearGroup(String group) {
        if (Log.isLoggable(LogTag.HTTP_NET, 3)) {
            Log.i(LogTag.HTTP_NET, " -->> group=" + group);
        }
        tokenMap.remove(group);
    }

    public enum HttpRequestType {
        GET, POST
    }

    public interface HttpHandlerListener {
        void onResponse(int responseCode, String responseStatusLine, byte[] result);
    }

    public enum CacheType {
        ONE_MONTH, ONE_HOUR, ONE_DAY, TODAY, NOCACHE
    }

    /**
     * The connectivity manager fetched here is what doInBackground asks for the active network;
     * the telephony manager feeds the IMEI and User-Agent values.
     */
    public HttpHandler(String threadName, Context context) {
        super(threadName);
        mContext = context;
        mConnectedReceiver = ConnectedReceiver.getInstance(mContext);
        mConnMgr = mConnectedReceiver.getConnectivityManager();
        mMapbarSpace = null;
        telMgr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Milliseconds; used for both connect and socket timeouts in setParameter and for the https
     * client.
     */
    private int mConnectTimeOut = 10 * 1000;
    private Context mContext;
    private String mMapbarSpace;
    /**
     * Static formatters are shared across threads, which is why formatCacheUrl formats under a
     * class-level lock.
     */
    private static SimpleDateFormat mSDF1 = new SimpleDateFormat("yyyyMMdd");
    private static SimpleDateFormat mSDF2 = new SimpleDateFormat("yyyyMMddHH");
    private static SimpleDateFormat mSDF3 = new SimpleDateFormat("yyyyMM");
    /**
     * Built once on first use and reused by every instance for the life of the process.
     */
    private static StringBuffer MAPBAR_USER_AGENT = null;
    private ConnectivityManager mConnMgr;
    private ConnectedReceiver mConnectedReceiver;
    private static String USER_AGENT = null;
    private TelephonyManager telMgr;
    private String URL;
    private String m_guid;
    private String cookie;
    private SharedPreferences sp;
    private boolean canLoadGUID = true;

    /**
     * Extra headers for the next request; doInBackground clears it after each run, so they apply
     * once.
     */
    private HashMap<String, String> headerMap = new HashMap<String, String>();

    @Override
    protected void onCancelled() {
        bCancelled = true;
        super.onCancelled();
    }

    @Override
    public Object doInBackground(Object... objs) {

        // URL and METHOD are set only by setRequest, or setRequestUrl for the URL.
        if (URL == null || METHOD == null) {
            throw new NullPointerException("Must call HttpHandler.setRequest(String url, HttpRequestType requestType). url=" + URL
                    + "; HttpRequestType=" + METHOD);
        }

        // 说明使用Get请求方式
        if (METHOD.equals(HttpRequestType.GET.name())) {
            // Runs before the cache key is built, so GET parameters are part of the key.
            generateGetUrl();
        }

        if (requestListener != null) {
            // Runs after the GET query is built and before the cache key is formed, so any change
            // it makes through setRequestUrl or getPostParams decides both the key and what is
            // sent.
            requestListener.setTestEnvironment(this);
        } else {
            if (Log.isLoggable(LogTag.HTTP_NET, 3)) {
                Log.i(LogTag.HTTP_NET, "requestListener = null -->> URL=" + URL);
            }
        }

        byte[] result = null;
        String key = formatCacheUrl(URL);
        // A cache hit short-circuits only when a listener exists; without one the request goes to
        // the network anyway, since result is reset at the top of each attempt.
        if (USE_CACHE && mCache != null) {
            result = (byte[]) mCache.loadData(key);
            if (httpHandlerListener != null && result != null && result.length > 0) {
                httpHandlerListener.onResponse(200, "Http catch 200 OK.", result);
                return null;
            }
        }

        int responseCode = 0;
        String responseStatusLine = null;
        HttpClient httpClient = null;

        NetworkInfo networkInfo = mConnMgr.getActiveNetworkInfo();

        // No active network is reported as 503 without any request being made.
        if (networkInfo == null && httpHandlerListener != null) {
            httpHandlerListener.onResponse(503, "Network Close", null);
            return null;
        }

        HttpRequestBase httpRequest = null;
        // Trace with status 500 every time: attempts 0 and 1 hit continue, attempt 2 fails the
        // retriedTimes_ < 2 test, reads the body and reports 500 with it.
        for (int retriedTimes_ = 0; retriedTimes_ < NUM_RETRY; retriedTimes_++) {
            result = null;
            if (Log.isLoggable(LogTag.HTTP_NET, 3)) {
                Log.i(LogTag.HTTP_NET, new StringBuilder(" -->> URL=").append(URL).append(",请求方式=").append(METHOD)
                        .append(",已尝试次数=").append(retriedTimes_).toString());
            }

            // A new client per attempt; the finally block shuts its connection manager down after
            // each one.
            httpClient = getHttpClient();

            switch (HttpRequestType.valueOf(METHOD)) {
            case GET:
                httpRequest = new HttpGet(URL);
                break;
            case POST:
                httpRequest = new HttpPost(URL);
                break;
            }

            if (Log.isLoggable(LogTag.HTTP_NET, 2)) {
                Log.d(LogTag.HTTP_NET, " -->>尝试获取guid，并封装在cookie中");
            }

            // The guid is fetched once per handler and kept in m_guid for later attempts.
            if (TextUtils.isEmpty(m_guid)) {
                m_guid = getGuid(mContext);
                if (Log.isLoggable(LogTag.HTTP_NET, 2)) {
                    Log.d(LogTag.HTTP_NET, " -->>获取guid结束，guid=" + m_guid);
                }
            }

            // The cookie string is rebuilt only when a guid exists; without one, setParameter
            // sends no stored cookies.
            if(!TextUtils.isEmpty(m_guid)){
                cookie = getCookie(mContext, httpClient);
                if(!TextUtils.isEmpty(cookie)){
                    cookie += ";m_guid=" + m_guid;
                }else {
                    cookie = "m_guid=" + m_guid;
                }
                if (Log.isLoggable(LogTag.HTTP_NET, 2)) {
                    Log.d(LogTag.HTTP_NET, " -->>将guid封装在cookie的值中，cookie:" + cookie);
                }
            }

            setProxy(httpClient, networkInfo);

            // Headers and body are attached per attempt because each attempt creates a new request
            // object.
            setParameter(httpRequest);

            try {
                if (Log.isLoggable(LogTag.HTTP_NET, 2)) {
                    Log.d(LogTag.HTTP_NET, " -->> 执行前");
                }

                response = httpClient.execute(httpRequest);

                if (Log.isLoggable(LogTag.HTTP_NET, 2)) {
                    Log.d(LogTag.HTTP_NET, " -->> 执行后");
                }

                // Stored before the status check, so cookies from non-200 attempts also persist.
                SaveCookies(mContext, response);
                responseCode = response.getStatusLine().getStatusCode();
                responseStatusLine = response.getStatusLine().toString();

                if (Log.isLoggable(LogTag.HTTP_NET, 3)) {
                    Log.i(LogTag.HTTP_NET, new StringBuilder(" -->> 响应码=").append(responseCode).append(",响应信息=").append(responseStatusLine)
                            .toString());
                }

                // A non-200 status is retried while attempts remain; on the last attempt the body
                // is still read and reported with that code.
                if (responseCode != 200 && retriedTimes_ < NUM_RETRY - 1) {
                    continue;
                }

                int len = 0;
                String gzipValue = null;
                boolean isGzip = false;

                try {
                    // The content length sizes the read buffer; an unknown length of -1 becomes
                    // 2048 bytes.
                    len = (int) response.getEntity().getContentLength();
                    // Without a Content-Encoding header getContentEncoding gives null and this
                    // line throws, so the catch handles the ordinary non-gzip case as well as real
                    // errors, with len already read.
                    gzipValue = response.getEntity().getContentEncoding().getValue();
                    if (len < 0) {
                        len = 2048;
                    }
                } catch (Exception e) {
                    if (Log.isLoggable(LogTag.HTTP_NET, 2)) {
                        Log.d(LogTag.HTTP_NET, " -->> ", e);
                    }
                    if (len <= 0) {
                        len = 2048;
                    }
                    if (len < 0) {
                        len = 2048;
                    }
                }

                if (Log.isLoggable(LogTag.HTTP_NET, 2)) {
                    Log.d(LogTag.HTTP_NET, new StringBuilder(" -->> contentLength=").append(len).append(",gzipHeader=").append(gzipValue)
                            .toString());
                }

                // Any encoding value containing "gzip" switches to a GZIPInputStream; others are
                // read as they come.
                if (gzipValue != null && gzipValue.indexOf("gzip") > -1) {
                    isGzip = true;
                }

                InputStream is = null;
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] data = null;

                try {
                    if (isGzip) {
                        is = new GZIPInputStream(response.getEntity().getContent());
                    } else {
                        is = response.getEntity().getContent();
                    }
                    // A zero content length that raises no exception leaves a zero-size buffer,
                    // whose first read returns 0 and yields an empty body.
                    byte[] info = new byte[len];
                    int i = is.read(info);
                    // read returns -1 at end of stream, which ends the loop.
                    while (i > 0) {
                        out.write(info, 0, i);
                        i = is.read(info);
                    }

                    data = out.toByteArray();
                    result = data;

                } catch (Exception ex) {
                    responseStatusLine = ex.toString();
                    ex.printStackTrace();
                    // Rethrown so the outer catch applies the retry rule to read failures as well.
                    throw ex;

                } finally {
                    try {
                        out.close();
                    } catch (Exception ex) {
                    }
                    try {
                        // is stays null when getContent throws; the empty catch absorbs the
                        // resulting exception.
                        is.close();
                    } catch (Exception ex) {
                    }
                }

            } catch (Exception e) {
                if (Log.isLoggable(LogTag.HTTP_NET, 2)) {
                    Log.d(LogTag.HTTP_NET, " -->> ", e);
                }
                responseStatusLine = e.toString();

                // On the third failed attempt the code reports 202 with the exception text as
                // status line; earlier failures move on to the next attempt.
                if (retriedTimes_ >= NUM_RETRY - 1) {
                    responseCode = 202;
                    e.printStackTrace();
                    httpRequest.abort();
                    break;
                } else {
                    continue;
                }
            } finally {
                // Runs for success, continue and break alike, so each attempt's connections are
                // released before the next client is made.
                httpClient.getConnectionManager().shutdown();
            }
            // Reached only after a body was read, ending the loop.
            break;
        }

        // If setHeader(HashMap) was used, this empties the caller's own map, since that map became
        // headerMap.
        headerMap.clear();

        // Only a 200 with a non-empty body is cached, under the key computed before the request.
        if (USE_CACHE && mCache != null && responseCode == 200 && result != null && result.length > 0) {
            mCache.saveData(key, result);
        }

        if (!bCancelled && httpHandlerListener != null) {
            if (Log.isLoggable(LogTag.HTTP_NET, 3)) {
                if (result != null) {
                    Log.i(LogTag.HTTP_NET, " -->> 响应内容=" + new String(result));
                } else {
                    Log.i(LogTag.HTTP_NET, " -->> 响应内容=null");
                }
            }
            httpHandlerListener.onResponse(responseCode, responseStatusLine, result);
        }

        return null;
    }

    /**
     * Merges any query already on URL into hmPostParam, then rebuilds URL from the map. Example: a
     * URL ending in p?a=1 with an added b of "x y" becomes p? followed by b=x+y and a=1 joined by
     * '&', in HashMap order. Values from the original query overwrite added parameters of the same
     * name.
     */
    private void generateGetUrl() {
        // With no parameters the URL is left as given, including any query.
        if (hmPostParam == null || hmPostParam.size() == 0) {
            return;
        }

        if (URL.contains("?")) {
            String URL_param = URL.substring(URL.indexOf("?") + 1);
            URL = URL.replace("?" + URL_param, "");

            if (!TextUtils.isEmpty(URL_param)) {
                String[] params = URL_param.split("&");
                for (String element : params) {
                    String[] param = element.split("=");
                    // Pieces without '=' or with nothing after it are dropped.
                    if (param.length > 1) {
                        try {
                            hmPostParam.put(param[0], URLDecoder.decode(param[1], "UTF-8"));
                        } catch (UnsupportedEncodingException e) {
                            hmPostParam.put(param[0], param[1]);
                        }
                    }
                }
            }
        }

        StringBuilder paramsStr0 = new StringBuilder();
        List<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();
        Iterator<Entry<String, String>> iterator = hmPostParam.entrySet().iterator();

        while (iterator.hasNext()) {
            Entry<String, String> entry = iterator.next();
            String key = entry.getKey();
            String value = entry.getValue();
            if (Log.isLoggable(LogTag.HTTP_NET, 3)) {
                Log.i(LogTag.HTTP_NET, " -->> get parameter：name=" + key + ",value=" + value);
            }
            // Entries with an empty key or value are left out of the query.
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                try {
                    paramsStr0.append("&").append(key).append("=").append(URLEncoder.encode(value, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    paramsStr0.append("&").append(key).append("=").append(value);
                }
            }
        }

        String paramsStr1;
        if (paramsStr0.length() > 0) {
            // Drops the leading '&' added before the first pair.
            paramsStr1 = paramsStr0.substring(1, paramsStr0.length());
        } else {
            paramsStr1 = "";
        }
        URL = URL + '?' + paramsStr1;
        // Cleared so the GET parameters are not sent again; a later addParamete call starts a new
        // map.
        hmPostParam = null;
    }

    /**
     * http and unknown schemes get a default client; https gets explicit HTTP/1.1, UTF-8, the
     * configured timeouts and a thread-safe connection manager that waits 1000 ms for a pooled
     * connection.
     */
    private DefaultHttpClient getHttpClient() {
        DefaultHttpClient httpClient = null;
        if (URL.startsWith("http://")) {
            httpClient = new DefaultHttpClient();
        } else if (URL.startsWith("https://")) {
            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
            HttpProtocolParams.setUseExpectContinue(params, true);
            ConnManagerParams.setTimeout(params, 1000);
            HttpConnectionParams.setConnectionTimeout(params, mConnectTimeOut);
            HttpConnectionParams.setSoTimeout(params, mConnectTimeOut);
            SchemeRegistry schReg = new SchemeRegistry();
            schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            try {
                // If the SSL factory throws, only the http scheme is registered.
                SSLSocketFactory sssf = SSLSocketFactory.getSocketFactory();
                schReg.register(new Scheme("https", sssf, 443));
            } catch (Exception e) {
                e.printStackTrace();
            }
            ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params, schReg);
            httpClient = new DefaultHttpClient(conMgr, params);
        } else {
            httpClient = new DefaultHttpClient();
        }
        return httpClient;
    }

    /**
     * Null keys or values are ignored; a repeated key replaces the earlier value.
     */
    public void setHeader(String key, String value) {
        if (key != null && value != null) {
            headerMap.put(key, value);
        }
    }

    /**
     * Replaces the pending header map with the given one instead of merging; null or empty input
     * keeps the current map.
     */
    public void setHeader(HashMap<String, String> headers) {
        if (headers != null && headers.size() > 0) {
            headerMap = headers;
        }
    }

    /**
     * Order: timeouts, the fixed maptag, optional gzip accept, MapbarSpace, version, IMEI and
     * User-Agent, then the guid cookie, then caller headers, then the POST body.
     */
    private void setParameter(HttpRequestBase httpRequest) {
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, mConnectTimeOut);
        HttpConnectionParams.setSoTimeout(params, mConnectTimeOut);
        httpRequest.setParams(params);
        if (getMapTag() != null && getMapTag().trim().length() > 0) {
            httpRequest.addHeader("maptag", getMapTag());
        }
        if (USE_GZIP) {
            httpRequest.setHeader("Accept-Encoding", "gzip, deflate");
        }
        if (mMapbarSpace != null) {
            httpRequest.addHeader("MapbarSpace", mMapbarSpace);
        }

        httpRequest.addHeader("Version", getSoftVersion());
        httpRequest.addHeader("IMEI", getIMEI());
        httpRequest.setHeader("User-Agent", getUserAgentString());
        // s_n carries the same string as User-Agent.
        httpRequest.addHeader("s_n", getUserAgentString());

        /*********************** guid *************************/
        if(!TextUtils.isEmpty(m_guid)) {
        	// Replaces any cookie header with the string built in doInBackground; mck repeats the
        	// guid alone.
        	httpRequest.setHeader("cookie", cookie);
            httpRequest.addHeader("mck", "m_guid=" + m_guid);
            if (Log.isLoggable(LogTag.HTTP_NET, 2)) {
                Log.d(LogTag.HTTP_NET, " -->>设置http请求头部，header=" + httpRequest.getAllHeaders().toString());
            }
        }

        Set<String> keys = headerMap.keySet();
        Iterator<String> iterator = keys.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = headerMap.get(key);
            // addHeader, not setHeader, so a caller header with a name already used above is sent
            // twice rather than replacing it.
            httpRequest.addHeader(key, value);
        }

        // Body precedence: file and form parameters first; POST_DATA only when they give no
        // entity.
        if (METHOD.equals(HttpRequestType.POST.name())) {
            HttpEntity entity = getPostEntity(hmPostParam, hmPostParamForByte);
            if (entity != null) {
                // Multipart entities carry their own boundary content type, so only other bodies
                // get the form default, and only when the caller gave no Content-Type.
                if (!(entity instanceof MultipartEntity)) {
                    if (httpRequest.getFirstHeader("Content-Type") == null) {
                        httpRequest.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                    }
                }
                ((HttpPost) httpRequest).setEntity(entity);
            } else {
                if (POST_DATA != null) {
                    if (Log.isLoggable(LogTag.HTTP_NET, 3)) {
                        Log.i(LogTag.HTTP_NET, " -->> post data：" + new String(POST_DATA));
                    }
                    if (httpRequest.getFirstHeader("Content-Type") == null) {
                        httpRequest.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                    }
                    HttpEntity reqEntity;
                    reqEntity = new ByteArrayEntity(POST_DATA);
                    ((HttpPost) httpRequest).setEntity(reqEntity);
                }
            }
        }
    }

    /**
     * On a mobile network the system default proxy, if any, becomes the client's route proxy, with
     * port -1 mapped to 80; other network types leave the client's proxy settings as they are.
     */
    private void setProxy(HttpClient httpClient, NetworkInfo info) {
        try {
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                if (Log.isLoggable(LogTag.HTTP_NET, 2)) {
                    Log.d(LogTag.HTTP_NET, "net -->> mobile");
                }

                String host = Proxy.getDefaultHost();
                int port = Proxy.getDefaultPort() == -1 ? 80 : Proxy.getDefaultPort();
                if (host != null) {
                    HttpHost proxy = new HttpHost(host, port, "http");
                    httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
                } else {
                    httpClient.getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
                }

            } else {
                if (Log.isLoggable(LogTag.HTTP_NET, 2)) {
                    Log.d(LogTag.HTTP_NET, "net -->> wifi or other");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the cache key from the url plus a ct parameter whose value changes when the cache
     * period ends. Example: ONE_HOUR appends the ten-digit yyyyMMddHH value, so at the next hour
     * the key differs and the old entry is no longer read; ONE_DAY and TODAY share the day form,
     * ONE_MONTH uses yyyyMM.
     */
    private String formatCacheUrl(String url) {

        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(url);

        try {

            // Checks the field URL; the one caller passes that same field. A '?' is added when
            // there is no query, so "&ct=" follows a query marker.
            if (URL.indexOf("?") < 0) {
                urlBuilder.append("?");
            }

            // Class lock because the formatters are static and SimpleDateFormat is not
            // thread-safe.
            synchronized (HttpHandler.class) {
            // If no cache type was set, CACHE_TYPE is null, valueOf throws, and the catch leaves
            // the key as the url with at most a '?' added.
            switch (CacheType.valueOf(CACHE_TYPE)) {
            case ONE_MONTH:
                urlBuilder.append("&ct=").append(mSDF3.format(System.currentTimeMillis()));
                break;
            case ONE_DAY:
            case TODAY:
                urlBuilder.append("&ct=").append(mSDF1.format(System.currentTimeMillis()));
                break;
            case ONE_HOUR:
                urlBuilder.append("&ct=").append(mSDF2.format(System.currentTimeMillis()));
                break;
            case NOCACHE:
                // NOCACHE adds milliseconds plus a random fraction, so the key never repeats.
                urlBuilder.append("&ct=").append(System.currentTimeMillis() + Math.random());
                break;
            }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return urlBuilder.toString();
    }

    /**
     * One map serves the GET query and the POST form; a repeated key replaces the earlier value.
     */
    public void addParamete(String key, String value) {
        if (hmPostParam == null) {
            hmPostParam = new HashMap<String, String>();
        }
        hmPostParam.put(key, value);
    }

    /**
     * @deprecated Use addParamete(String,String) replace it.
     * 
     * @param key
     * @param value
     */
    @Deprecated
    public void addPostParamete(String key, String value) {
        addParamete(key, value);
    }

    public void addPostParamete(String key, File value) {
        addPostParamete(key, value, null);
    }

    /**
     * A null mimeType leaves the FileBody to its own default type; a repeated key replaces the
     * earlier file.
     */
    public void addPostParamete(String key, File value, String mimeType) {
        FileBody fb = null;
        if (mimeType != null) {
            fb = new FileBody(value, mimeType);
        } else {
            fb = new FileBody(value);
        }
        if (hmPostParamForByte == null) {
            hmPostParamForByte = new HashMap<String, FileBody>();
        }
        hmPostParamForByte.put(key, fb);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // On loss of connectivity the receiver is told to stop using its network feature; other
        // intents are ignored.
        if (intent.getAction().equals(android.net.ConnectivityManager.CONNECTIVITY_ACTION)) {
            boolean noConnectivity = intent.getBooleanExtra(android.net.ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
            if (noConnectivity) {
                mConnectedReceiver.stopUsingNetworkFeature();
            }
        }
    }

    /**
     * Returns a directory under the app cache dir, replacing a plain file of that name, or null on
     * exception.
     */
    private File getCachePath(Context context, String path) {
        File f = null;
        try {
            f = new File(context.getCacheDir(), path);
            if (f.exists()) {
                if (!f.isDirectory()) {
                    f.delete();
                    f.mkdirs();
                }
            } else {
                f.mkdirs();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            f = null;
        }
        return f;
    }

    protected String getUserAgentString() {

        // Built only once, statically, so the first instance's app label, version and device ids
        // are used by every later request.
        if (MAPBAR_USER_AGENT == null) {
            try {
                MAPBAR_USER_AGENT = new StringBuffer();
                MAPBAR_USER_AGENT.append(getPlatform()).append("_").append(getProduct()).append("_")
                .append(getSoftVersion()).append(";").append(getIMEI()).append(";").append(getIMSI())
                .append(";").append(Build.BRAND).append(";").append(Build.MODEL).append(";")
                .append(Build.VERSION.SDK);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return MAPBAR_USER_AGENT.toString();
    }

    /**
     * Three outcomes: any file parameters give a multipart entity with the string parameters added
     * as text parts; string parameters alone give a UTF-8 url-encoded form; neither gives null so
     * setParameter falls back to POST_DATA.
     */
    private HttpEntity getPostEntity(HashMap<String, String> hmMultiPostParam, HashMap<String, FileBody> hmMultiPostFileParam) {

        HttpEntity entity = null;

        if (hmMultiPostFileParam != null && hmMultiPostFileParam.size() > 0) {
            entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            Set<Entry<String, FileBody>> fileSet = hmMultiPostFileParam.entrySet();
            for (Entry<String, FileBody> element : fileSet) {
                String key = element.getKey();
                FileBody value = element.getValue();
                if (Log.isLoggable(LogTag.HTTP_NET, 3)) {
                    Log.i(LogTag.HTTP_NET, " -->> post file parameter：name=" + key + ",value=" + value);
                }
                ((MultipartEntity) entity).addPart(key, value);
            }
        }

        if (hmMultiPostParam != null && hmMultiPostParam.size() > 0) {
            if (entity != null && entity instanceof MultipartEntity) {
                Set<Entry<String, String>> set = hmMultiPostParam.entrySet();
                for (Entry<String, String> element : set) {
                    String key = element.getKey();
                    String value = element.getValue();
                    try {
                        if (Log.isLoggable(LogTag.HTTP_NET, 3)) {
                            Log.i(LogTag.HTTP_NET, " -->> post parameter：name=" + key + ",value=" + value);
                        }
                        ((MultipartEntity) entity).addPart(key, new StringBody(value));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                return entity;
            }

            List<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();
            Set<Entry<String, String>> set = hmMultiPostParam.entrySet();
            Iterator<Entry<String, String>> iterator = set.iterator();
            while (iterator.hasNext()) {
                Entry<String, String> entry = iterator.next();
                String key = entry.getKey();
                String value = entry.getValue();
                if (Log.isLoggable(LogTag.HTTP_NET, 3)) {
                    Log.i(LogTag.HTTP_NET, " -->> post parameter：name=" + key + ",value=" + value);
                }
                nvps.add(new BasicNameValuePair(key, value));
            }
            try {
                entity = new UrlEncodedFormEntity(nvps, HTTP.UTF_8);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return entity;
    }

    /**
     * With a group and a listener, the request gets the next token for that group. Example: three
     * executes in one group get tokens 0, 1 and 2; when their responses arrive only the one
     * holding 2 matches tokenMap and reaches the original listener.
     */
    public void execute() {

        if (Log.isLoggable(LogTag.HTTP_NET, 3)) {
            Log.i(LogTag.HTTP_NET, " -->> group=" + group);
        }

        if (!TextUtils.isEmpty(group) && httpHandlerListener != null) {
            Integer token = tokenMap.get(group);

            if (token == null) {
                token = 0;
            } else {
                token = token + 1;
            }

            if (Log.isLoggable(LogTag.HTTP_NET, 3)) {
                Log.i(LogTag.HTTP_NET, "修改后 -->> token=" + token);
            }

            httpHandlerListener = new MyHttpHandlerListener(group, token, httpHandlerListener);
            tokenMap.put(group, token);
        }

        // The URL is passed as the task argument, but doInBackground reads the fields instead.
        super.execute(URL);
    }

    /**
     * NOCACHE turns caching off but leaves any earlier mCache in place; ONE_MONTH uses its own
     * net_m directory and cache instance, every other type shares net.
     */
    public void setCache(CacheType cacheType) {

        USE_CACHE = (cacheType != CacheType.NOCACHE);
        CACHE_TYPE = cacheType.name();

        if (USE_CACHE) {
            if (cacheType == CacheType.ONE_MONTH) {
                File f = getCachePath(mContext, "net_m");
                if (f != null) {
                    mCache = HttpDataCache.getInstance_m(f);
                }
            } else {
                File f = getCachePath(mContext, "net");
                if (f != null) {
                    mCache = HttpDataCache.getInstance(f);
                }
            }
        }
    }

    /**
     * @deprecated Use setCache(CacheType) replace it.
     * 
     * @param useCache
     * @param cacheType
     */
    @Deprecated
    public void setCache(boolean useCache, CacheType cacheType) {
        setCache(cacheType);
    }

    public void setGzip(boolean gzip) {
        USE_GZIP = gzip;
    }

    /**
     * Carriage returns and line feeds are removed anywhere in the url; a null url is swallowed
     * here and stopped later by the check in doInBackground, while a null METHOD throws here.
     */
    public void setRequest(String url, HttpRequestType METHOD) {
        try {
            url = url.trim().replaceAll("\r\n", "").replaceAll("\r", "").replaceAll("\n", "");
        } catch (Exception ex) {

        }
        this.URL = url;
        this.METHOD = METHOD.name();
    }

    public void setPostData(byte[] postData) {
        POST_DATA = postData;
    }

    /**
     * Can only raise the timeout: with the 10000 ms default, 5000 is ignored and 15000 is kept.
     */
    public void setConnectTimeOut(int connectTimeOut) {
        if (mConnectTimeOut < connectTimeOut) {
            mConnectTimeOut = connectTimeOut;
        }
    }

    public void setHttpHandlerListener(HttpHandlerListener l) {
        this.httpHandlerListener = l;
    }

    public void setMapbarSapce(String mapbarSpace) {
        mMapbarSpace = mapbarSpace;
    }

    /**
     * Null when package info cannot be read.
     */
    private String getSoftVersion() {
        String ver = null;
        try {
            PackageManager manager = mContext.getPackageManager();
            PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
            ver = info.versionName;
        } catch (Exception ex) {
            
        }
        return ver;
    }

    private String getPlatform() {
        return "Android";
    }

    /**
     * The app label is URL-encoded as UTF-8 so it can sit in a header; null on failure.
     */
    private String getProduct() {
        String product = null;
        try {
            PackageManager manager = mContext.getPackageManager();
            PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
            product = info.applicationInfo.loadLabel(mContext.getPackageManager()).toString();
            product = URLEncoder.encode(product, "utf-8");
        } catch (Exception ex) {
           
        }
        return product;
    }

    private String getMapTag() {
        String tag = "mapbar";
        return tag;
    }

    /**
     * Forwards to the wrapped listener only when its token still equals the group's latest token
     * in tokenMap.
     */
    class MyHttpHandlerListener implements HttpHandlerListener {

        private String group;
        private int token;
        private HttpHandlerListener listener;

        public MyHttpHandlerListener(String group, int token, HttpHandlerListener listener) {
            this.group = group;
            this.token = token;
            this.listener = listener;
        }

        @Override
        public void onResponse(int responseCode, String responseStatusLine, byte[] result) {
            Integer globalToken = tokenMap.get(group);

            if (Log.isLoggable(LogTag.HTTP_NET, 3)) {
                Log.i(LogTag.HTTP_NET, " -->> token=" + token + ",globalToken=" + globalToken + ",group=" + group);
            }

            if (globalToken != null && token == globalToken) {
                listener.onResponse(responseCode, responseStatusLine, result);
            }
        }
    }

    /**
     * Null when the app lacks permission to read the device id.
     */
    private String getIMEI() {
        try {
            return telMgr.getDeviceId();
        } catch (SecurityException e) {
            return null;
        }
    }

    private String getIMSI() {
        return telMgr.getSimSerialNumber();
    }

    /**
     * Appends one timestamped line, encoded as GBK, to a fixed file on external storage; failures
     * are only printed.
     */
    private void writeDebug(String str) {
        long t1 = System.currentTimeMillis();
        SimpleDateFormat mSdfLog = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
        OutputStream os = null;
        try {
            File file = new File("/sdcard/mapbar/flow.txt");
            os = new FileOutputStream(file, true);
            StringBuilder sb = new StringBuilder();
            sb.append(mSdfLog.format(t1)).append(" ");
            sb.append(str).append("\n");
            final String ds = sb.toString();
            os.write(ds.getBytes("GBK"));
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {

                }
                os = null;
            }
        }
    }

    public static void setRequestListener(IRequestListener rl) {
        requestListener = rl;
    }

    public static IRequestListener getRequestListener() {
        return requestListener;
    }

    @Override
    public String getRequestUrl() {
        return URL;
    }

    @Override
    public void setRequestUrl(String url) {
        if (Log.isLoggable(LogTag.HTTP_NET, 3)) {
            Log.i(LogTag.HTTP_NET, " -->> 替换前URL=" + URL);
        }
        URL = url;
        if (Log.isLoggable(LogTag.HTTP_NET, 3)) {
            Log.i(LogTag.HTTP_NET, " -->> 替换后URL=" + URL);
        }
    }

    /**
     * Moves POST_DATA, read as k=v pairs joined by '&', into the parameter map and clears it, so
     * setParameter then builds a form entity from the map instead. The live map is returned, so
     * edits to it change the request; each piece is expected to contain '=' since element 1 is
     * read directly.
     */
    @Override
    public Map<String, String> getPostParams() {
        if (hmPostParam == null) {
            hmPostParam = new HashMap<String, String>();
        }

        if (POST_DATA != null) {
            String tempStr = new String(POST_DATA);
            String[] params = tempStr.split("&");
            for (String param : params) {
                String[] param_ = param.split("=");
                hmPostParam.put(param_[0], param_[1]);
            }
        }
        POST_DATA = null;
        return hmPostParam;
    }

    @Override
    public String getHttpMethod() {
        return METHOD;
    }

    /**
     * Keeps the name=value part of each Set-Cookie header and overwrites the stored cookie string.
     * Example: "a=1; Path=/" and "b=2" are stored as "a=1;b=2;". A response without Set-Cookie
     * leaves the stored value alone and returns false.
     */
    public boolean SaveCookies(Context context, HttpResponse httpResponse) {
        Header[] headers = httpResponse.getHeaders("Set-Cookie");
        if (headers == null || headers.length == 0) {
            return false;
        }
        StringBuilder sb_cookie = new StringBuilder();
        for (int i = 0; i < headers.length; i++) {
            // only name=value, ended by ';' as getCookie builds it
            String cookie = headers[i].getValue().split(";")[0];
            sb_cookie.append(cookie + ";");
        }
        if (sp == null) {
            sp = getSP(context);
        }
        sp.edit().putString("cookie", sb_cookie.toString()).commit();

        return true;
    }
    
    /**
     * Prefers the string saved by SaveCookies; only when none is stored does it build one from the
     * client's cookie store, skipping cookies with an empty name or value.
     */
    public String getCookie(Context context, HttpClient httpClient) {
        if (sp == null && context != null) {
            sp = getSP(context);
        }

        String strCookie = sp.getString("cookie", null);

        if (TextUtils.isEmpty(strCookie)) {
            List<Cookie> cookies = ((AbstractHttpClient) httpClient).getCookieStore().getCookies();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < cookies.size(); i++) {
                Cookie cookie = cookies.get(i);
                String cookieName = cookie.getName();
                String cookieValue = cookie.getValue();
                if (!TextUtils.isEmpty(cookieName) && !TextUtils.isEmpty(cookieValue)) {
                    sb.append(cookieName + "=");
                    sb.append(cookieValue + ";");
                }
            }
            strCookie = sb.toString();
            return strCookie;
        }

        return strCookie;
    }

    /**
     * Loads the guid by reflection from a static getRandomGUID(Context); once that fails
     * canLoadGUID stays false, so this handler does not try again and returns the current m_guid,
     * possibly null.
     */
    public String getGuid(Context context) {
        if (TextUtils.isEmpty(m_guid)) {
            try {
                if(canLoadGUID){
                    Class<?> c = Class.forName("com.ellaza.android.guid.GUIDController");
                    Method method = c.getDeclaredMethod("getRandomGUID", Context.class);
                    m_guid = (String) method.invoke(c, context);
                }
            } catch (Exception e) {
                canLoadGUID = false;
                if(Log.isLoggable(LogTag.HTTP_NET, 3)){
                    Log.i(LogTag.HTTP_NET, "guid = null -->>");
                }
            }
        }
        return m_guid;
    }

    public SharedPreferences getSP(Context context) {
        // Private preferences file shared by all handlers of the app, so a cookie saved by one
        // request is sent by others.
        SharedPreferences sp = context.getSharedPreferences("sp_net_cookie", Context.MODE_PRIVATE);
        return sp;
    }
}
