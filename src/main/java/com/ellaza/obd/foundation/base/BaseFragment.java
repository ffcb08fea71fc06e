/*
 * Gives fragments the IMvpView prompts as short toasts shown against the host activity, and
 * reports that same activity as the fragment's context.
 */
package com.ellaza.obd.foundation.base;

import android.app.Fragment;
import android.content.Context;
import android.widget.Toast;

import com.ellaza.obd.foundation.mvp.IMvpView;

/**
 * Fragment基类，提供IMvpView的提示
 */
public class BaseFragment extends Fragment implements IMvpView {

	/** The host activity; Fragment.getContext() only exists from Android 6.0. */
	@Override
	public Context getContext() {
		return getActivity();
	}

	@Override
	public void alert(String msg) {
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void alert(int msgId) {
		// This overload takes a string resource id, which Toast resolves to its text.
		Toast.makeText(getActivity(), msgId, Toast.LENGTH_SHORT).show();
	}
}
