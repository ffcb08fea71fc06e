package com.ellaza.obd;

/**
 * 用户中心错误
 * <p>
 * 错误类型 + 错误码 + 额外信息（+ 额外数据）
 */
public class UserCenterError {
	/**
	 * Holds one of the Type values and decides how errorCode is read; SdkError codes apply when
	 * errorType is sdk (1). SdkError is not contiguous: 2, 3, 6 and 7 are undefined, and sqlError
	 * (4) is declared last.
	 */
	public int errorType;
	/** 0: no error */
	public int errorCode;

	public String additionalMessage;

	public Object additionalData;

	public boolean jsonParseSucc;

	/**
	 * Private: Java code outside this class cannot construct one.
	 */
	private UserCenterError(int errorType, int errorCode,
			String additionalMessage, Object additionalData,
			boolean jsonParseSucc) {
		super();
		this.errorType = errorType;
		this.errorCode = errorCode;
		this.additionalMessage = additionalMessage;
		this.additionalData = additionalData;
		this.jsonParseSucc = jsonParseSucc;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("UserCenterError [errorType=");
		builder.append(errorType);
		builder.append(", errorCode=");
		builder.append(errorCode);
		builder.append(", additionalMessage=");
		builder.append(additionalMessage);
		builder.append(", additionalData=");
		builder.append(additionalData);
		builder.append(", jsonParseSucc=");
		builder.append(jsonParseSucc);
		builder.append("]");
		return builder.toString();
	}

	/**
	 * 类型
	 * <p>
	 * <ul>
	 * <li>{@value #none} 无错误</li>
	 * <li>{@value #sdk} SDK抛出</li>
	 * <li>{@value #server} 服务器响应</li>
	 * </ul>
	 */
	public class Type {
		/** 无错误 = {@value #none} */
		public static final int none = 0;
		/** SDK抛出 = {@value #sdk} */
		public static final int sdk = 1;
		/** 服务器响应 = {@value #server} */
		public static final int server = 2;

		/**
		 * Type has no instance fields, so this always returns the same text.
		 */
		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder();
			builder.append("Type []");
			return builder.toString();
		}
	}

	/**
	 * SDK 错误
	 * <p>
	 * 错误类型 == {@value UserCenterError.Type#sdk}
	 */
	public class SdkError {
		/** 无错误 = {@value #none} */
		public final static int none = 0;
		/** noResponse */
		public final static int noResponse = 1;
		/** cancel = {@value #cancel} */
		public final static int cancel = 5;
		/** 其它错误 = {@value #unknown} */
		public final static int unknown = 8;
		/** deviceLoginFailed */
		public final static int deviceLoginFailed = 9;
		/** parameterError = {@value #parameterError} */
		public final static int parameterError = 10;
		/** 内存错误 */
		public final static int memError = 11;

		/** norecord = {@value #norecord} */
		public final static int norecord = 12;

		/** 网络断开连接 */
		public final static int networkDisconnect = 13;

		/** sqlError = {@value #sqlError} */
		public final static int sqlError = 4;

	}
}
