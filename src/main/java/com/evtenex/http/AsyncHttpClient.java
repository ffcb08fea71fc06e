package com.evtenex.http;

/**
 * Asynchronous HTTP client; all behaviour comes from the loopj android-async-http client.
 */
public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {
    public AsyncHttpClient() {
        super();
    }
}
