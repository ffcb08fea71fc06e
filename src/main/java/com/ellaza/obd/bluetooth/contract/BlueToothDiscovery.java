/*
 * Base class for discovery strategies. It holds the context, adapter and callback behind getters.
 * release nulls all three, so subclasses that read them through the getters see null afterwards.
 */
package com.ellaza.obd.bluetooth.contract;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import java.util.Set;

/**
 * 蓝牙设备搜索的基类：保存上下文、蓝牙适配器和搜索回调，子类实现具体的搜索方式。
 * release之后三者都为null，子类据此判断是否已释放。
 */
public abstract class BlueToothDiscovery {

	private Context mContext;

	private BluetoothAdapter mAdapter;

	private DiscoveryCallback mCallback;

	public BlueToothDiscovery(Context context, BluetoothAdapter adapter, DiscoveryCallback callback) {
		this.mContext = context;
		this.mAdapter = adapter;
		this.mCallback = callback;
	}

	public Context getContext() {
		return mContext;
	}

	public BluetoothAdapter getAdapter() {
		return mAdapter;
	}

	public DiscoveryCallback getCallback() {
		return mCallback;
	}

	/**
	 * 已配对的设备；释放后返回null
	 */
	public Set<BluetoothDevice> getBondedDevices() {
		// Returns null instead of a set once released, so callers must handle both cases.
		return mAdapter == null ? null : mAdapter.getBondedDevices();
	}

	/**
	 * 释放资源，之后不再回调
	 */
	public void release() {
		// Only drops the references. It does not stop a running search, so a subclass must call
		// cancelDiscovery itself.
		mContext = null;
		mAdapter = null;
		mCallback = null;
	}

	/**
	 * 开始搜索
	 */
	public abstract void startDiscovery();

	/**
	 * 停止搜索
	 */
	public abstract void cancelDiscovery();

	/**
	 * 是否正在搜索
	 */
	public abstract boolean isDiscovering();
}
