/*
 * Downloads a URL into a file with OkHttp, streaming the body to disk and reporting start,
 * progress, completion and errors through an optional FileDownloadCallback. download checks its
 * arguments and calls onStart on the calling thread before the call is queued. Every later
 * callback comes from MyCallback on OkHttp's callback thread with no Handler, so UI code must
 * switch threads itself.
 */
package com.ellaza.obd.foundation.net;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileDownloader {

    private static final String TAG = "HTTP";

    /**
     * A null url or target throws at once, before any callback fires.
     */
    public static void download(String url, final File targetFile, final FileDownloadCallback callback) {
        if (url == null) {
            throw new NullPointerException();
        }
        if (targetFile == null) {
            throw new NullPointerException();
        }
        if (callback != null) {
            callback.onStart();
        }
        Request request = new Request.Builder().url(url).build();
        Call call = MyHttpContext.getOkHttpClient().newCall(request);
        // enqueue returns immediately, and the transfer happens asynchronously.
        call.enqueue(new MyCallback(targetFile, callback));
    }

    private static class MyCallback implements Callback {

        private File targetFile;

        public MyCallback(File targetFile, FileDownloadCallback callback) {
            super();
            this.targetFile = targetFile;
            this.callback = callback;
        }

        private FileDownloadCallback callback;

        @Override
        public void onResponse(Response response) throws IOException {
            InputStream is = null;
            // The body is copied in 2048-byte chunks, so only one buffer of it is held in memory
            // at a time.
            byte[] buf = new byte[2048];
            int len = 0;
            FileOutputStream fos = null;
            try {
                is = response.body().byteStream();
                long total = response.body().contentLength();
                long sum = 0;
                int progress = 0;
                // Opening the stream replaces any existing contents of the target file.
                fos = new FileOutputStream(targetFile);
                while ((len = is.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                    sum += len;
                    // Example: 1024 of 4096 bytes gives 25. An unknown length of -1 or a length of 0
                    // reports no progress.
                    progress = total > 0 ? (int) (sum * 1.0f / total * 100) : 0;
                    // Progress is reported after every chunk, so the same percentage can repeat,
                    // and the cast truncates, so 1 of 3 bytes gives 33.
                    if (callback != null && total > 0) {
                        callback.onProgress(progress);
                    }	
                }
                fos.flush();
                // onFinish fires after flush but before the streams are closed in finally.
                if (callback != null) {
                    callback.onFinish(targetFile);
                }
            } catch (Exception e) {
                // Any exception while reading or writing, including one thrown by onProgress or
                // onFinish, is sent to onError.
                e.printStackTrace();
                if (callback != null) {
                    callback.onError(e);
                }
            } finally {
                // Close failures are swallowed separately so one failing close cannot stop the
                // other stream from closing.
                try {
                    if (is != null){
                        is.close();
                    }
                } catch (IOException e) {
                }
                try {
                    if (fos != null){
                        fos.close();
                    }
                } catch (IOException e) {
                }
            }
        }

        @Override
        public void onFailure(Request request, IOException e) {
            // Connection-level failures skip onProgress and onFinish and go straight to onError.
            if (callback != null) {
                callback.onError(e);
            }
        }

    }

    /**
     * onStart runs on the thread that calls download, and the other methods run on OkHttp's
     * callback thread.
     */
    public interface FileDownloadCallback {

        void onFinish(File targetFile);

        void onProgress(int progress);

        void onStart();

        void onError(Exception e);
    }
}
