/* Stand-in for the RxErrorHandler library (its artifact is not on this project's classpath): only the members this app uses. */
package me.jessyan.rxerrorhandler.handler.listener;

import android.content.Context;

public interface ResponseErrorListener {

    void handleResponseError(Context context, Throwable t);
}
