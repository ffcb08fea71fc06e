/*
 * Holds payment partner settings as string constants: partner id, seller account, a private RSA
 * key, the service's RSA public key in Base64, and a plugin APK file name.
 */
package com.ellaza.android.obd.alipay;

public class PartnerConfig {
	//合作身份者id
	public static final String PARTNER = "YOUR_ALIPAY_PARTNER_ID";

	//收款支付宝账号
	public static final String SELLER = "YOUR_ALIPAY_PARTNER_ID";

	//商户(RSA)私钥
	public static final String RSA_PRIVATE = "YOUR_RSA_PRIVATE_KEY";
	//支付宝(RSA)公钥
	public static final String RSA_ALIPAY_PUBLIC ="MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCaA0WwfNokAqDyXNu39oY6aXJbx4HKz5Iv853s "
+ "uYNGtwkSQZxeInMgg6ILF5ZtsEss0JY7TdPQuKOWINldTI6TDCONfJ4Z7/WEa9zpcFeGzjh2IIev "
+ "PmsFxj2y4eO9CbzMPaq6SuaANQD+rUODL3bObR8cRZHULfdktoKMeAAewwIDAQAB";
	
	public static final String ALIPAY_PLUGIN_NAME = "alipay_plugin224_0602.apk";

}
