/*
 * Builds OkHttp requests in three forms: GET with query parameters, POST with form fields, and
 * POST with a raw text body. Each then goes to enqueue. enqueue maps the URL through
 * URLConfigs.toServer and adds the headers. It then wraps the caller's callback and progress
 * indicator in an AdapterCallback bound to the main looper, calls its onStart and queues the call
 * on the shared client from MyHttpContext. get takes the indicator before the callback; the two
 * POST methods take it after.
 */
package com.ellaza.obd.foundation.net;

import android.os.Handler;
import android.os.Looper;

import com.ellaza.android.obd.util.URLConfigs;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.util.Map;

/**
 * Asynchronous requests over OkHttp. The reply is read by AdapterCallback: success needs an HTTP
 * success status and a business code of 200. Header and parameter maps may be null, and
 * entries with a null value are left out.
 */
public class HttpUtil {

	private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
	private static final MediaType TEXT = MediaType.parse("text/plain; charset=utf-8");

	/** GET，参数拼在url的查询串中 */
	public static void get(String url, Map<String, String> para, ProgressIndicator indicator,
			HttpCallback callback) {
		// HttpUrl.parse returns null for a URL it cannot parse, so a malformed url throws a
		// NullPointerException at newBuilder.
		HttpUrl.Builder urlBuilder = HttpUrl.parse(url).newBuilder();
		if (para != null) {
			for (Map.Entry<String, String> entry : para.entrySet()) {
				if (entry.getValue() != null) {
					urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
				}
			}
		}
		Request.Builder builder = new Request.Builder().url(urlBuilder.build());
		// GET passes no header map, so it sends no custom headers.
		enqueue(builder, null, callback, indicator);
	}

	/** POST，参数以表单提交 */
	public static void post(String url, Map<String, String> header, Map<String, String> para,
			HttpCallback callback, ProgressIndicator indicator) {
		FormEncodingBuilder form = new FormEncodingBuilder();
		if (para != null) {
			for (Map.Entry<String, String> entry : para.entrySet()) {
				if (entry.getValue() != null) {
					form.add(entry.getKey(), entry.getValue());
				}
			}
		}
		Request.Builder builder = new Request.Builder().url(url).post(form.build());
		enqueue(builder, header, callback, indicator);
	}

	/** POST一段文本，isJson为true时以application/json提交，否则以text/plain提交 */
	public static void postBodyString(String url, boolean isJson, Map<String, String> header,
			String body, HttpCallback callback, ProgressIndicator indicator) {
		// Picks the media type; in both types the body text is encoded in UTF-8, as their charset
		// says.
		RequestBody requestBody = RequestBody.create(isJson ? JSON : TEXT, body);
		Request.Builder builder = new Request.Builder().url(url).post(requestBody);
		enqueue(builder, header, callback, indicator);
	}

	private static void enqueue(Request.Builder builder, Map<String, String> header,
			HttpCallback callback, ProgressIndicator indicator) {
		// The request is built once only to read its URL, which is mapped through
		// URLConfigs.toServer and set back. All three public methods pass through here, so every
		// request address gets that mapping.
		builder.url(URLConfigs.toServer(builder.build().urlString()));
		if (header != null) {
			for (Map.Entry<String, String> entry : header.entrySet()) {
				if (entry.getValue() != null) {
					// header() replaces any earlier value for the same name instead of adding a
					// second one.
					builder.header(entry.getKey(), entry.getValue());
				}
			}
		}
		// The Handler is bound to the main looper whichever thread calls enqueue.
		AdapterCallback adapterCallback = new AdapterCallback(new Handler(Looper.getMainLooper()),
				callback, indicator);
		// onStart runs on the calling thread before the call is queued, so the indicator starts
		// before any result can come back.
		adapterCallback.onStart();
		// enqueue returns at once; OkHttp runs the call on its own thread and reports to
		// adapterCallback.
		MyHttpContext.getOkHttpClient().newCall(builder.build()).enqueue(adapterCallback);
	}
}
