/*
 * Holds a custom command, its result description and a response type; the constructor is
 * package-private, so only code in this package creates instances.
 */
package com.ellaza.obd;

/**
 * 
 * 功能：自定义命令返回结果类
 * 
 */

public class CustomCommandResult {
	
	CustomCommandResult(String cmd, String resultDesc, int responseType) {
		this.cmd = cmd;
		this.resultDesc = resultDesc;
		this.responseType = responseType;
	}

	public String cmd = null;
	public String resultDesc = null;
	public int responseType = 0;
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("CustomCommandResult [cmd=");
		builder.append(cmd);
		builder.append(", resultDesc=");
		builder.append(resultDesc);
		builder.append(", responseType=");
		builder.append(responseType);
		builder.append("]");
		return builder.toString();
	}
	
}
