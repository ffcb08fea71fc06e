/*
 * Collects a Manager.Listener, an app path, extra data with a package name, and a flag for
 * starting Bluetooth automatically. The four-argument constructor defaults that flag to true,
 * while the five-argument constructor lets callers choose it.
 */
package com.ellaza.obd;

public class ManagerParams {
	public Manager.Listener listener;
	public String appPath;
	public String additionalData;
	public String additionalPackageName;
	public boolean autoStartBluetooth;

	public ManagerParams(Manager.Listener listener, String appPath,
			String additionalData, String additionalPackageName) {
		this.listener = listener;
		this.appPath = appPath;
		this.additionalData = additionalData;
		this.additionalPackageName = additionalPackageName;
		// Callers that use this constructor always get true here; only the five-argument
		// constructor can set false.
		this.autoStartBluetooth = true;

	}

	public ManagerParams(Manager.Listener listener, String appPath,
			String additionalData, String additionalPackageName,
			boolean autoStartBluetooth) {
		this.listener = listener;
		this.appPath = appPath;
		this.additionalData = additionalData;
		this.additionalPackageName = additionalPackageName;
		this.autoStartBluetooth = autoStartBluetooth;

	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ManagerParams [listener=").append(listener)
				.append(", appPath=").append(appPath)
				.append(", additionalData=").append(additionalData)
				.append(", additionalPackageName=")
				.append(additionalPackageName).append(", autoStartBluetooth=")
				.append(autoStartBluetooth).append("]");
		return builder.toString();
	}

}
