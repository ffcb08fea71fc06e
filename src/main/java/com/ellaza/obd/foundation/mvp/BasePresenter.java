/*
 * Base for presenters: keeps the view given at construction and leaves releasing resources to
 * subclasses.
 */
package com.ellaza.obd.foundation.mvp;

/**
 * Presenter基类，持有它的视图
 */
public abstract class BasePresenter<V extends IMvpView> {

	private V view;

	public BasePresenter(V view) {
		this.view = view;
	}

	public V getView() {
		return view;
	}

	/** 释放presenter注册或持有的资源，视图销毁时调用 */
	public abstract void clear();
}
