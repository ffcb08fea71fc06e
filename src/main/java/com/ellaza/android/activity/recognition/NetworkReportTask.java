package com.ellaza.android.activity.recognition;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.ellaza.util.NTPTrustedTime;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.Date;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public final class NetworkReportTask extends AsyncJob {

    private static final int MODE_TEXT = 3;

    private static final int METHOD_POST = 0;

    private static final int METHOD_GET = 1;

    private static final String[] STRINGS;

    private int mode = 0;
    private int httpMethod = 0;
    private String url = "";
    private int statusCode;
    private int retryCount = 0;
    private boolean proxyEnabled = false;
    private boolean proxyChecked = false;
    private String proxyHost = STRINGS[0];
    private int proxyPort = 80;
    private ReportListener listener;
    private boolean cancelled = false;

    private ConnectivityManager connectivity;

    private Context context;
    private NTPTrustedTime timeSource = null;

    private static String deviceId = null;
    private static String simSerial = null;
    private static StringBuffer agentBuffer = null;

    private NetworkProvider provider;

    public NetworkReportTask(Context context, int line, int mode) {
        this.context = context;
        this.mode = MODE_TEXT;
        this.httpMethod = METHOD_GET;
        this.provider = NetworkProvider.getInstance(context);
        this.connectivity = provider.getConnectivity();
        this.timeSource = NTPTrustedTime.getInstance(context);
    }

    private InputStream fetchStream(String url) {
        HttpClient httpClient;
        HttpRequestBase httpRequest;
        HttpParams httpParams;

        httpClient = new DefaultHttpClient();

        if (this.httpMethod == METHOD_POST) {
            httpRequest = new HttpPost(url);
        } else {
            httpRequest = new HttpGet(url);
        }

        if (this.proxyEnabled == true) {
            httpParams = httpClient.getParams();
            ConnRouteParams.setDefaultProxy(httpParams, new HttpHost(
                    this.proxyHost, this.proxyPort));
            httpRequest.setParams(httpParams);
        }

        httpParams = new BasicHttpParams();

        try
        {
            HttpConnectionParams.setConnectionTimeout(httpParams, 20000);
            HttpConnectionParams.setSoTimeout(httpParams, 20000);
            httpRequest.setParams(httpParams);

            httpRequest.setHeader(STRINGS[10], buildUserAgent());
            httpRequest.addHeader(STRINGS[9], buildUserAgent());
        } catch (OutOfMemoryError er) {
            throw er;
        }

        switch (httpMethod) {
            case 0:
                {
                }
                break;

            default:
                case 1:
                break;
        }

        try
        {
            HttpResponse httpResponse;

            try
            {
                httpResponse = httpClient.execute(httpRequest);
            } catch (OutOfMemoryError er) {
                httpRequest.abort();
                return null;
            }

            try
            {
                syncTimeFrom(httpResponse);
                this.statusCode = httpResponse.getStatusLine().getStatusCode();
            } catch (OutOfMemoryError er) {
                httpRequest.abort();
                return null;
            }

            try {
                if (this.statusCode == 200)
                    return httpResponse.getEntity().getContent();
                else {
                    return null;
                }
            }
            catch (OutOfMemoryError er) {
                httpRequest.abort();
                return null;
            }
        } catch (IllegalArgumentException iae) {
            httpRequest.abort();
            return null;
        } catch (IOException ie) {
            httpRequest.abort();
            return null;
        } catch (Exception e) {
            httpRequest.abort();
            return null;
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
    }

    private String fetchText(String url) {
        HttpClient httpClient;
        HttpRequestBase httpRequest;
        HttpParams httpParams;

        httpClient = new DefaultHttpClient();

        if (this.httpMethod == METHOD_POST) {
            httpRequest = new HttpPost(url);
        } else {
            httpRequest = new HttpGet(url);
        }

        if (this.proxyEnabled == true) {
            httpParams = httpClient.getParams();
            ConnRouteParams.setDefaultProxy(httpParams, new HttpHost(
                    this.proxyHost, this.proxyPort));
            httpRequest.setParams(httpParams);
        }

        httpParams = new BasicHttpParams();
        try
        {
            HttpConnectionParams.setConnectionTimeout(httpParams, 20000);
            HttpConnectionParams.setSoTimeout(httpParams, 20000);
            httpRequest.setParams(httpParams);

            httpRequest.setHeader(STRINGS[6], buildUserAgent());
            httpRequest.addHeader(STRINGS[4], buildUserAgent());
        } catch (OutOfMemoryError er) {
            throw er;
        }

        switch (httpMethod) {
            case 0:
                {
                }
                break;

            default:
                case 1:
                break;
        }

        try
        {
            HttpResponse httpResponse;

            try {
                httpResponse = httpClient.execute(httpRequest);
            } catch (OutOfMemoryError er) {
                httpRequest.abort();
                return null;
            }

            try {
                syncTimeFrom(httpResponse);

                this.statusCode = httpResponse.getStatusLine().getStatusCode();
            } catch (OutOfMemoryError er) {
                httpRequest.abort();
                return null;
            }

            try {
                if (this.statusCode == 200)
                    return EntityUtils.toString(httpResponse.getEntity(),
                            STRINGS[5]);
                else {
                    return null;
                }
            }
            catch (OutOfMemoryError er) {
                httpRequest.abort();
                return null;
            }
        } catch (IllegalArgumentException iae) {
            httpRequest.abort();
            return null;
        } catch (IOException ie) {
            httpRequest.abort();
            return null;
        } catch (Exception e) {
            httpRequest.abort();
            return null;
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
    }

    private void syncTimeFrom(HttpResponse httpResponse)
    {
        try {
            if (timeSource == null) return;

            Header[] hs = httpResponse.getHeaders(STRINGS[8]);
            if (hs == null) return;

            Header[] headers;
            int j = (headers = hs).length; for (int i = 0; i < j; i++) { Header h = headers[i];

              String dt = h.getValue();
              if (dt == null) {
                continue;
              }
              try {
                Date d = new Date(dt);
                this.timeSource.update(d.getTime());
                return;
              } catch (Exception e) {
                e.printStackTrace();
                return;
              }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private byte[] fetchBytes(String url)
    {
        HttpClient httpClient;
        HttpRequestBase httpRequest;
        HttpParams httpParams;

        httpClient = new DefaultHttpClient();

        if (this.httpMethod == METHOD_POST)
            httpRequest = new HttpPost(url);
        else {
            httpRequest = new HttpGet(url);
        }

        if (this.proxyEnabled == true) {
            httpParams = httpClient.getParams();
            ConnRouteParams.setDefaultProxy(httpParams, new HttpHost(
                    this.proxyHost, this.proxyPort));
            httpRequest.setParams(httpParams);
        }

        httpParams = new BasicHttpParams();
        try
        {
            HttpConnectionParams.setConnectionTimeout(httpParams, 20000);
            HttpConnectionParams.setSoTimeout(httpParams, 20000);

            httpRequest.setParams(httpParams);

            httpRequest.setHeader(STRINGS[16], buildUserAgent());
            httpRequest.addHeader(STRINGS[15], buildUserAgent());
        } catch (OutOfMemoryError er) {
            throw er;
        }

        switch (httpMethod) {
            case 0:
                {
                }
                break;
            default:
                case 1:
                break;
        }

        try
        {
            HttpResponse httpResponse;

            try
            {
                httpResponse = httpClient.execute(httpRequest);
            } catch (OutOfMemoryError er) {
                httpRequest.abort();
                return null;
            }
            try
            {
                syncTimeFrom(httpResponse);

                this.statusCode = httpResponse.getStatusLine().getStatusCode();
            } catch (OutOfMemoryError er) {
                httpRequest.abort();
                return null;
            }

            try {
                if (this.statusCode == 200)
                    return EntityUtils.toByteArray(httpResponse.getEntity());
                else {
                    return null;
                }
            }
            catch (OutOfMemoryError er) {
                httpRequest.abort();
                return null;
            }
        } catch (IllegalArgumentException iae) {
            httpRequest.abort();
            return null;
        } catch (IOException ie) {
            httpRequest.abort();
            return null;
        } catch (Exception e) {
            httpRequest.abort();
            return null;
        } finally {
            httpClient.getConnectionManager().shutdown(); }
    }

    private boolean loadDeviceIds()
    {
        try
        {
            boolean bNoKey = (deviceId == null) || (0 == deviceId.trim().length()) || (STRINGS[19].equals(deviceId));
            if (bNoKey) {
                try {
                    TelephonyManager tm = (TelephonyManager)this.context.getSystemService(STRINGS[7]);
                    deviceId = tm.getDeviceId();
                    simSerial = tm.getSimSerialNumber();
                } catch (Exception e) {
                }
            }
            return bNoKey;
        } catch (IllegalArgumentException iae) {
            throw iae;
        }
    }

    private void detectProxy() {
        int flag = NetworkProvider.flag;
        String info;

        ConnectivityManager connManager = this.connectivity;
        NetworkInfo netInfo = connManager.getActiveNetworkInfo();

        if (netInfo != null) {
            int netType = netInfo.getType();

            if (netType == 1) {
                return;
            }

            if (netType == 0) {
                info = netInfo.getExtraInfo();

                if (info != null) {
                    info = info.toLowerCase();

                    if (info.indexOf(STRINGS[12]) != -1)
                    {
                        this.proxyEnabled = true;
                        if (flag == 0)
                            return;
                    }if (info.indexOf(STRINGS[11]) != -1)
                    {
                        this.proxyEnabled = true;
                        this.proxyHost = STRINGS[14];
                        if (flag == 0)
                            return;
                    }if (info.indexOf(STRINGS[13]) != -1)
                    {
                        this.proxyEnabled = true;
                        return;
                    }
                }
            }
        }
    }

    @Override
    public final Object execute()
    {
        try
        {
            detectProxy();

            switch (this.mode) {
                case 0:
                    fetchBytes(this.url);
                    break;

                case 1:
                    fetchStream(this.url);
                    break;

                case 3:
                    fetchText(this.url);
                    break;

                default:
                    break;
            }

            return null;
        }
        catch (Exception ex)
        {
            throw ex;
        }
    }

    public final String buildUserAgent()
    {
        String result = null;
        try
        {
            if ((loadDeviceIds()) || (agentBuffer == null)) {
                String version = "";
                try {
                    PackageManager pm = this.context.getPackageManager();
                    PackageInfo pi = pm.getPackageInfo(this.context.getPackageName(), 0);
                    version = URLEncoder.encode(pi.applicationInfo.loadLabel(pm).toString(), STRINGS[2]);
                    version = version + "" + pi.versionName;
                } catch (Exception e) {
                }
                agentBuffer = new StringBuffer();
                agentBuffer.append(STRINGS[3]).append(Build.VERSION.SDK_INT).append("").append(this.context.getPackageName() + "" + version).append("")
                .append(deviceId).append("").append(simSerial).append("").append(Build.BRAND).append("").append(Build.MODEL)
                  .append("").append(Build.VERSION.SDK);
            }

            result = URLEncoder.encode(agentBuffer.toString(), STRINGS[1]);
        }
        catch (Exception ex)
        {
        }

        return result;
    }

    public final void setListener(ReportListener listener)
    {
        this.listener = listener;
    }

    public final void setUrl(String url)
    {
        this.url = url;
    }

    public final boolean isNetworkAvailable()
    {
        NetworkInfo networkInfo = this.connectivity.getActiveNetworkInfo();

        return networkInfo != null;
    }

    // Decodes the obfuscated string table.
    static
    {
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", ""
        };
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            int pos = 0;
            do {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 12;
                        break;
                    case 1:
                        key = 115;
                        break;
                    case 2:
                        key = 34;
                        break;
                    case 3:
                        key = 94;
                        break;
                    default:
                        key = 72;
                        break;
                }
                chars[pos] = (char) (key ^ chars[pos]);
                pos++;
            } while (pos < chars.length);
            decoded[n] = new String(chars).intern();
        }
        STRINGS = decoded;
    }
}
