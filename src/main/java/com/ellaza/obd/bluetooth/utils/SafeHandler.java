/*
 * Ties a Handler to an owner object without keeping that owner alive: each constructor picks the
 * Looper and wraps the owner in a WeakReference, which getInnerObject reads back on every call.
 */
package com.ellaza.obd.bluetooth.utils;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * 只弱引用其持有者的Handler，队列中的消息不会让持有者无法回收；
 * 子类在handleMessage中用getInnerObject取持有者，为null时说明已被回收。
 */
public class SafeHandler<T> extends Handler {

    private final WeakReference<T> mInnerObject;

    /**
     * 绑定到当前线程的Looper
     */
    public SafeHandler(T object) {
        super();
        mInnerObject = new WeakReference<T>(object);
    }

    public SafeHandler(Looper looper, T object) {
        super(looper);
        mInnerObject = new WeakReference<T>(object);
    }

    public T getInnerObject() {
        return mInnerObject.get();
    }
}
