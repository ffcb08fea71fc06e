package com.ellaza.obd.bluetooth.contract;

/**
 * 连接状态监听器
 *
 *
 */
public interface ConnectionCallback {
	
	/**
	 * 开始连接的回调
	 * @param macAdress
	 */
	void onConnecting(String macAdress);
	/**
	 * 连接和设备成功的回调
	 * @param macAdress
	 */
	void onConnected(String macAdress);
	/**
	 * 连接和设备失败的回调
	 * @param threadName
	 */
	void onConnectionFailed(String threadName);
	/**
	 * 连接丢失
	 */
	void onConnectionLost();
	/**
	 * 写入数据的回调
	 * @param mWriteByte
	 */
	void onWriteMessage(byte[] mWriteByte);

	/**
	 * 监听到从设备返回设备的回调
	 * @param mReadByte
	 */
	void onReadMessage(byte[] mReadByte);
}
