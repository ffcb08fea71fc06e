/*
 * Turns OkHttp's asynchronous callback into a business-level result. A response is read in full
 * and parsed as JSON with a business code, message and data, and it goes to success only when that
 * code is 200. HTTP errors, parse errors, network failures and non-200 codes all go through
 * onFailure. Results reach the callback through the Handler when one is set. The progress
 * indicator is told to finish on each path, but onStart must be called separately to begin it.
 */
package com.ellaza.obd.foundation.net;

import android.os.Handler;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class AdapterCallback implements Callback {

	private static final String TAG = "AdapterCallback";

	private Handler handler;

	private HttpCallback callback;

	private ProgressIndicator progressIndicator;

	public AdapterCallback(Handler handler, HttpCallback callback, ProgressIndicator progressIndicator) {
		super();
		this.handler = handler;
		this.callback = callback;
		this.progressIndicator = progressIndicator;
	}

	@Override
	public void onFailure(Request request, IOException e) {
		// A network-level failure has no HTTP status and no parsed body, so it reports code 0 and
		// a null response.
		onFailure(0, e, null);
	}

	/**
	 * This runs on the OkHttp thread; like onSuccess, the callback is posted through the handler.
	 */
	public void onFailure(final int httpCode, final Exception e, final HttpResponse httpResponse) {
		if (progressIndicator != null) {
			progressIndicator.onFinish();
		}
		if (callback != null) {
			if (handler != null) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.onFailure(httpCode, e, httpResponse);
					}
				});
			} else {
				callback.onFailure(httpCode, e, httpResponse);
			}
		}
		onComplete();
	};

	@Override
	public void onResponse(Response response) throws IOException {
		try{
			if (progressIndicator != null) {
				progressIndicator.onFinish();
			}
			// Exceptions other than JSON or IO errors end up in the catch below and are reported
			// as failures.
			onParseResponse(response);
		}catch(Exception ex){
			ex.printStackTrace();
			// The HTTP status is reported here, but no parsed response is passed along.
			onFailure(response.code(), ex, null);
		}finally{
			onComplete();
		}
	}

	/**
	 * 解析response
	 * @param response
	 */
	private void onParseResponse(Response response) {
		// Both start empty so the catch blocks can report whatever was reached before a parse
		// error: 0 if the status was not read, and null if the JSON fields were not all read.
		int httpCode = 0;
		HttpResponse httpResponse = null;
		try {
			httpCode = response.code();
			response.body().contentLength();
			String bodyString = response.body().string();
			// For a non-2xx status the body is still read but not parsed, and the failure carries
			// only the HTTP code.
			if (!response.isSuccessful()) {
				if (callback != null) {
					String errStr = "HTTP异常，http code=" + response.code();
					onFailure(httpCode, new Exception(errStr), null);
				}
			} else {
				JSONObject json = new JSONObject(bodyString);
				int code = 0;
				// 响应体以 {"status" 开头时取 status 字段作为业务码，否则取 code
				String strCode = bodyString.length() >= 8 ? bodyString.substring(2, 8) : "";

				if ("status".equalsIgnoreCase(strCode)) {
					code = json.getInt("status");
				} else {
					code = json.getInt("code");
				}

				String msg = json.getString("msg");
				// A missing or JSON-null data field becomes null, while non-string data such as an
				// object comes back as its JSON text.
				String data = json.isNull("data") ? null : json.getString("data");

				httpResponse = new HttpResponse(code, msg, data);
				// A well-formed reply whose business code is not 200 still fails, and the parsed
				// response goes along so the caller can read its message.
				if (httpResponse.code != 200) {
					onFailure(httpCode, new IllegalArgumentException(String.format("服务器意外的响应:%s,%s", httpResponse.code, httpResponse.msg)), httpResponse);
				} else {
					onSuccess(code, data, httpResponse);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
			onFailure(httpCode, e, httpResponse);
		} catch (IOException e) {
			e.printStackTrace();
			onFailure(httpCode, e, httpResponse);
		}
	}

	private void onSuccess(final int finalHttpCode, final String data, final HttpResponse finalHttpResponse) {
		if (handler != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (callback != null) {
						callback.onSuccess(finalHttpCode, data, finalHttpResponse);
					}
				}
			});
		}
	}

	public void onStart() {
		if (progressIndicator != null) {
			progressIndicator.onStart();
		}
	}

	private void onComplete() {
		if (progressIndicator != null) {
			progressIndicator.onFinish();
		}
	}
}
