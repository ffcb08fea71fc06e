package com.evtenex.http;

import java.io.File;

/**
 * Response handler that writes the response body into the given file; see the loopj handler of the
 * same name. Subclasses implement onSuccess(int, Header[], File) and
 * onFailure(int, Header[], Throwable, File), and may override onProgress(int, int).
 */
public abstract class FileAsyncHttpResponseHandler extends com.loopj.android.http.FileAsyncHttpResponseHandler {
    public FileAsyncHttpResponseHandler(File file) {
        super(file);
    }
}
