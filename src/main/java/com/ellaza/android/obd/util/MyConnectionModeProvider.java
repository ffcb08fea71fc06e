/*
 * Saves the last used connection mode as an int in SimpleSettings under one fixed key, and reads
 * it back from the same key when the OBD context asks for it.
 */
package com.ellaza.android.obd.util;

import com.ellaza.android.obd.OBDApplication;
import com.ellaza.obd.OBDContext;

public class MyConnectionModeProvider implements OBDContext.ConnectionModeProvider {
	private static final String TAG  = "MyConnectionModeProvider";
	private static final String KEY_LASTUSEDCONNECTIONMODE = "KEY_LASTUSEDCONNECTIONMODE";
	private SimpleSettings simpleSettings = new SimpleSettings(OBDApplication.getInstance());
	@Override
	public int getLastUsedConnectionMode() {
		return simpleSettings.getInt(KEY_LASTUSEDCONNECTIONMODE);
	}

	@Override
	public void setLastUsedConnectionMode(int connectionMode) {
		simpleSettings.putInt(KEY_LASTUSEDCONNECTIONMODE, connectionMode);

	}

}
