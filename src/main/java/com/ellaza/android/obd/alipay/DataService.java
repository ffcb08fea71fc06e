/*
 * Talks to the app's pay server over HTTP to fetch the goods list and payment methods, submit a
 * customer order, and request a transaction number from a given submit URL. It also builds order
 * numbers locally from the clock and the Wi-Fi MAC. init(Context) must run first, because each
 * request method sends a cached device identity string built from the stored context and
 * TelephonyManager. That string goes out both as User-Agent and as an s_n header. Failures are
 * swallowed and reported only through return values: null, an array of null slots, false or "-1".
 */
package com.ellaza.android.obd.alipay;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.ellaza.android.obd.umeng.UmengUpdateAgentEx;
import com.ellaza.android.obd.util.MD5;
import com.ellaza.android.obd.util.URLConfigs;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataService {
	/** 银联订单签名用的密钥 */
	public static final String MAPBAR_KEY    = "YOUR_ORDER_SIGN_KEY";
	/**
	 * name_type values accepted by getParchaseMethod, each paired with the JSON key that holds its
	 * URL: alipay_client with notify_url, unionpay_client with submit_url.
	 */
	public static final String NAME_ALIPAY   = "alipay_client";
	public static final String NAME_UNIONPAY = "unionpay_client";
	public static final String URL_ALIPAY    = "notify_url";
	public static final String URL_UNIONPAY  = "submit_url";
	
	/**
	 * Built lazily on the first request and reused afterwards; once allocated it stays non-null
	 * even if building it failed partway.
	 */
	private static StringBuffer MAPBAR_USER_AGENT = null;
	private static Context mContext = null;
	private static TelephonyManager telMgr = null;
	
	/**
	 * Must be called before any request method, since getUserAgentString reads mContext and
	 * telMgr, which stay null until this runs.
	 */
	public static void init(Context context) {
		telMgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		mContext = context;
	}
	
	/**
	 * 通过网络获取商品名称和价格信息
	 * 
	 * @return GoodsInfoBean[]
	 */
	public static GoodsInfoBean[] getParchaseInfo() {
		// Expects a body like {"code":200,"arrays":[{...}]}. Returns null when the HTTP status or
		// JSON code isn't 200 or an exception hits before allocation, and an empty array when
		// arrays is empty. If a later entry lacks a field, the already allocated array is returned
		// with that slot and those after it still null.
		StringBuffer urlString = new StringBuffer(URLConfigs.REQUEST_PAY_GOODS_URL);
		HttpGet request = new HttpGet(URLConfigs.toServer(urlString.toString()));
		request.setHeader("User-Agent", getUserAgentString());
		request.addHeader("s_n", getUserAgentString());

		HttpClient client = new DefaultHttpClient();
		GoodsInfoBean[] goodsInfoBeans = null;
		try {
			HttpResponse httpResponse = client.execute(request);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				InputStream is = httpResponse.getEntity().getContent();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// Copies the body one byte at a time; baos.toString() then decodes it with the
				// platform default charset.
				while (true) {
					int b = is.read();
					if (b != -1) {
						baos.write(b);
					} else {
						break;
					}
				}
				JSONObject jsonStr = new JSONObject(baos.toString());
				int code = jsonStr.getInt("code");
				if (code == 200){
					JSONArray goodsInfo = jsonStr.getJSONArray("arrays");
					goodsInfoBeans = new GoodsInfoBean[goodsInfo.length()];

					for (int i=0; i<goodsInfo.length(); i++) {
						GoodsInfoBean goodsInfoTemp = new GoodsInfoBean();
						goodsInfoTemp.setId(goodsInfo.getJSONObject(i).getString("id"));
						goodsInfoTemp.setGoodsNumber(goodsInfo.getJSONObject(i).getString("goods_number"));
						goodsInfoTemp.setGoodsName(goodsInfo.getJSONObject(i).getString("goods_name"));
						goodsInfoTemp.setGoodsPrice(goodsInfo.getJSONObject(i).getString("goods_price"));//原价
						goodsInfoTemp.setGoodsPricePre(goodsInfo.getJSONObject(i).getString("goods_price_prefer"));//现价
						goodsInfoBeans[i] = goodsInfoTemp;
					}
				}
			}
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		} catch (ParseException e) {
		} catch (JSONException e) {
		} catch (Exception e) {
		}
		return goodsInfoBeans;
	}

	/**
	 * 通过网络获取支付方式信息
	 * 
	 * @param name_type
	 * @return String[]
	 */
	public static String[] getParchaseMethod(String name_type) {
		// Only slots 0-2 are ever written (ename, cname, URL); slot 3 is always null, and all
		// slots stay null on failure or when no entry matches.
		String[] result = new String[4];
		String url_type = null;

		StringBuffer urlString = new StringBuffer(URLConfigs.REQUEST_PAY_TYPE_URL);
		HttpGet request = new HttpGet(URLConfigs.toServer(urlString.toString()));
		request.setHeader("User-Agent", getUserAgentString());
		request.addHeader("s_n", getUserAgentString());

		HttpClient client = new DefaultHttpClient();
		try {
			HttpResponse httpResponse = client.execute(request);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				JSONArray jsonArray = new JSONArray(EntityUtils.toString(httpResponse.getEntity(),"utf-8"));
				
				// name_type must be non-null; this choice decides which JSON key is read for the
				// matched entry's URL.
				if (name_type.equals(NAME_ALIPAY)){
					url_type = URL_ALIPAY;
				} else if (name_type.equals(NAME_UNIONPAY)) {
					url_type = URL_UNIONPAY;
				}
				
				for (int i=0; i<jsonArray.length(); i++) {
					String ename = jsonArray.getJSONObject(i).getString("ename");
					String cname = jsonArray.getJSONObject(i).getString("cname");
					// A later entry with the same ename overwrites an earlier match, so the last
					// one wins.
					if (name_type.equals(ename)){
						String get_url = jsonArray.getJSONObject(i).getString(url_type);
						result[0] = ename;
						result[1] = cname;
						result[2] = get_url;
					}
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 创建订单号
	 * 
	 * @param context
	 * @return String
	 */
	public static String createOrderNo(Context context) {
		StringBuffer buffer = new StringBuffer();
		// 订单号：当前时间戳 + MAC地址(无MAC时取随机UUID前10位)
		buffer.append("" + System.currentTimeMillis());
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		String mac = info.getMacAddress();
		if (mac == null) {
			UUID uuid = UUID.randomUUID();
			// Fallback is the first 10 hex chars of a random UUID, so the part after the timestamp
			// is 10 chars instead of a MAC's 12.
			mac = uuid.toString().replaceAll("-", "").substring(0, 10);
		}
		// Example: millis 1234567890123 with MAC 00:1a:2b:3c:4d:5e gives
		// "1234567890123001A2B3C4D5E".
		buffer.append(mac.replaceAll(":", "").toUpperCase());
		return buffer.toString();
	}

	/**
	 * 提交客户信息到服务器端
	 * 
	 * @param context
	 * @param info
	 * @return boolean
	 */
	public static boolean putClientInfo(Context context, String[] info){
		boolean result = false;
		try	{
			// info layout: [0] goods number, [1] total fee, [2] name, [3] address, [4] phone, [5]
			// order number. Parameters are appended right after REQUEST_PAY_ORDER_URL with no
			// separator added, and only subject, name, address and phone are URL-encoded.
			StringBuffer urlString = new StringBuffer(URLConfigs.REQUEST_PAY_ORDER_URL);
			
			urlString.append("order_num="		+ info[5] + "&");
			urlString.append("goods_number="	+ info[0] + "&");
			urlString.append("subject=" 		+ URLEncoder.encode("OBD设备", "utf-8") + "&");
			urlString.append("total_fee=" 		+ info[1] + "&");
			urlString.append("user_name=" 		+ URLEncoder.encode(info[2], "utf-8") + "&");
			urlString.append("user_address=" 	+ URLEncoder.encode(info[3], "utf-8") + "&");
			// A null phone is appended as the text "null" instead of being encoded.
			urlString.append("user_phone=" 		+ (info[4] == null ? info[4] : URLEncoder.encode(info[4], "utf-8")));
			
			// All order data travels in the query string; the POST body written below is empty.
			URL url = new URL(URLConfigs.toServer(urlString.toString()));
			
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setRequestMethod("POST");
			connection.setUseCaches(false);
			connection.setInstanceFollowRedirects(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			connection.setRequestProperty("User-Agent", getUserAgentString());
			connection.addRequestProperty("s_n", getUserAgentString());

			connection.connect();  
	        DataOutputStream out = new DataOutputStream(connection.getOutputStream());  
	        //不需要发送任何数据
	        out.flush();  
	        out.close();

	        BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));  
	        StringBuffer sb = new StringBuffer("");  
	        String lines;  
	        // readLine drops line breaks, so the lines are joined with no separator.
	        while ((lines = reader.readLine()) != null) {  
	             lines = new String(lines.getBytes(), "utf-8");  
	             sb.append(lines);  
	        }
	        // Success means any occurrence of "true" anywhere in the body, not a parsed JSON
	        // field.
	        if (sb.indexOf("true") != -1){
	        	result = true;
	        }
	        reader.close();  
	        
	        connection.disconnect();
	        
	        return result;
		} catch (MalformedURLException e) {
		} catch (ProtocolException e) {
		} catch (IOException e) {
		}
		
		// Reached only after one of the caught I/O exceptions, so it returns false.
		return result;
	}
	
	/**
	 * 向银联下单，获取交易流水号
	 * 
	 * @param context
	 * @param id
	 * @param price
	 * @param submit_url
	 * @return String 交易流水号，失败时为"-1"
	 */
	public static String getUnionpayTN(Context context, String id, String price, String submit_url) {
		String result = "-1";
		try	{
			// A non-numeric price throws NumberFormatException, which is not caught here and
			// reaches the caller.
			float int_price = Float.parseFloat(price);
			
			// submit_url gets a "?" appended and all parameters go in the query string; the POST
			// body stays empty.
			StringBuffer urlString = new StringBuffer(submit_url + "?");
			urlString.append("orderNumber="		+ id + "&");
			// Price times 100, truncated by the int cast: "12.5" gives 1250, "12.999" gives 1299.
			urlString.append("orderAmount="		+ (int)(int_price*100) + "&");
			urlString.append("subject=" 		+ URLEncoder.encode("OBD设备", "utf-8") + "&");
			// Signs the same orderNumber/orderAmount pair sent in the query, followed directly by
			// MAPBAR_KEY. For example, id "A1" with price "12.5" hashes
			// "orderNumber=A1&orderAmount=1250" plus the key.
			String sign = "orderNumber="	+ id + "&orderAmount=" + (int)(int_price*100) + MAPBAR_KEY;
			urlString.append("sign=" 			+ MD5.GetMD5Code(sign));

			URL url = new URL(URLConfigs.toServer(urlString.toString()));
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setRequestMethod("POST");
			connection.setUseCaches(false);
			connection.setInstanceFollowRedirects(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			connection.setRequestProperty("User-Agent", getUserAgentString());
			connection.addRequestProperty("s_n", getUserAgentString());

			connection.connect();
	        DataOutputStream out = new DataOutputStream(connection.getOutputStream());  
	        //不需要发送任何数据
	        out.flush();  
	        out.close();

	        BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));  
	        StringBuffer sb = new StringBuffer("");  
	        String lines;  
	        while ((lines = reader.readLine()) != null) {  
	             lines = new String(lines.getBytes(), "utf-8");  
	             sb.append(lines);  
	        }
	        if (sb.indexOf("true") != -1){
	        	// Takes the text between the first "tn":" and the first ", in the body, so that
	        	// first ", must be the one closing the tn value. For example,
	        	// {"success":true,"tn":"T123","msg":"ok"} yields T123.
	        	result = sb.substring(sb.indexOf("\"tn\":\"")+"\"tn\":\"".length(), sb.indexOf("\","));
	        }
	        reader.close();  
	        connection.disconnect();
	        return result;
		} catch (MalformedURLException e) {
		} catch (ProtocolException e) {
		} catch (IOException e) {
		}
		// Stays "-1" when a caught I/O exception occurred.
		return result;
	}
	
	private static String getUserAgentString(){

		// Built once, so device or channel changes after the first request are not reflected.
		if (MAPBAR_USER_AGENT == null) {
			try {
				MAPBAR_USER_AGENT = new StringBuffer();
				// Format: Android_<app label>_<version>;<device id>;<SIM
				// serial>;<brand>;<model>;<SDK>, plus ";obdua;<channel>" when the channel is
				// non-empty; any null part appears as "null".
				MAPBAR_USER_AGENT.append(getPlatform()).append("_")
								 .append(getProduct()).append("_")
						         .append(getSoftVersion()).append(";")
						         .append(getIMEI()).append(";")
						         .append(getIMSI()).append(";")
						         .append(Build.BRAND).append(";")
						         .append(Build.MODEL).append(";")
						         .append(Build.VERSION.SDK);
				String channel = UmengUpdateAgentEx.getChannel(mContext);
				if ( channel!=null && channel.length()>0 )
					MAPBAR_USER_AGENT.append(";obdua;").append(channel);
			} catch (Exception ex) {
				// The partly built buffer stays cached and is returned on every later call.
				ex.printStackTrace();
			}
		}
		return MAPBAR_USER_AGENT.toString();
	}
	
	private static String getSoftVersion(){
		String s = null;
		try{
			// Returns null if the package lookup fails.
			PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			s = packageInfo.versionName;
		}catch (Exception exception){
		}
		return s;
	}
	
	private static String getPlatform(){
		return "Android";
	}

	private static String getProduct(){
		String s = null;
		try{
			PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			// The app label is URL-encoded as UTF-8; null on any failure.
			s = URLEncoder.encode(packageInfo.applicationInfo.loadLabel(mContext.getPackageManager()).toString(),"utf-8");
		}catch (Exception exception){
		}
		return s;
	}
	
	private static String getIMEI(){
		// Relies on init having set telMgr.
		return telMgr.getDeviceId();
	}
	
	private static String getIMSI(){
		// Returns the SIM serial number from getSimSerialNumber, not the subscriber ID.
		return telMgr.getSimSerialNumber();
	}
}
