/*
 * Pairs a command index with a result description and a response status. The package-private
 * constructor sets all three, and toString prints them in that order.
 */
package com.ellaza.obd;

public class CommandResultDesc{
	public int index = 0;	  //！<对应的命令索引
	public String result = null;  //！<查询结果描述	
	public int responseType = 0; // 响应状态

	CommandResultDesc(int commandIdx, String result, int responseType) {
		this.index = commandIdx;
		this.result = result;
		this.responseType = responseType;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("CommandResultDesc [index=").append(index)
				.append(", result=").append(result).append(", responseType=")
				.append(responseType).append("]");
		return builder.toString();
	}
}
