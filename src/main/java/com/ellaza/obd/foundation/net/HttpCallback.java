package com.ellaza.obd.foundation.net;

/**
 * HttpUtil请求的结果回调。onSuccess runs on the main thread and receives the business code and
 * the response's data text; onFailure runs on the main thread too.
 */
public interface HttpCallback extends IHttpCallback {
}
