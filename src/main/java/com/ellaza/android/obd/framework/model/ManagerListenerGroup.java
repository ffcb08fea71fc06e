/*
 * Fans each Manager.Listener event out to many listeners held through weak references. Registering
 * here alone does not keep a listener from being garbage-collected. Matching in add and remove is
 * by object identity.
 */
package com.ellaza.android.obd.framework.model;

import com.ellaza.obd.Manager.Listener;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

public class ManagerListenerGroup implements Listener {

	private List<WeakReference<Listener>> listenerList = new LinkedList<WeakReference<Listener>>();

	/**
	 * Skips a listener that is already registered, so adding it twice still gives one delivery per
	 * event.
	 */
	public void addListener(Listener listener) {
		int index = indexOf(listener);
		if (index < 0) {
			listenerList.add(new WeakReference<Listener>(listener));
		}
	}

	public void removeListener(Listener listener) {
		int index = indexOf(listener);
		if (index >= 0) {
			listenerList.remove(index);
		}
	}

	/**
	 * Scans every entry and keeps the last match, returning -1 when no referent is the same
	 * object.
	 */
	public int indexOf(Listener listener) {
		int isfound = -1;
		for (int i = 0; i < listenerList.size(); i++) {
			WeakReference<Listener> item = listenerList.get(i);
			if (item != null && item.get() == listener) {
				isfound = i;
			}
		}
		return isfound;
	}

	public void clear() {
		for (int i = 0; i < listenerList.size(); i++) {
			if (listenerList.get(i) != null) {
				listenerList.get(i).clear();
			}
		}
		listenerList.clear();
	}

	@Override
	public void onEvent(int event, Object object) {
		if (listenerList.size() > 0) {
			for (int j = 0; j < listenerList.size(); j++) {
				if (listenerList.get(j) != null) {
					// A collected listener reads as null here and is skipped, but its empty
					// reference stays in the list until clear().
					Listener listener = listenerList.get(j).get();
					if (listener != null) {
						listener.onEvent(event, object);
					}
				}
			}
		}
	}

}
