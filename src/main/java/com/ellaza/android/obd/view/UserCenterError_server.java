/*
 * Translates numeric error codes from the user-center server into Android string resource IDs,
 * with one nested class per operation: photo update, password retrieval, password change, login,
 * registration, activation and activation-code request. Each nested class holds the codes it
 * recognizes as constants and a static getString that switches on the incoming code. Any code it
 * does not recognize takes the default branch, which returns a general failure string. The same
 * number means different things in different classes: 1001 is "account does not exist" for login
 * but "wrong activation code" for activation. A caller must therefore pick the class that matches
 * the request that failed. The classes share no state and need no call order.
 */
package com.ellaza.android.obd.view;

import com.ellaza.obd.R;

public class UserCenterError_server {
	/**
	 * 用户中心异常返回码
	 */
	static class CENTER_ERROR {

		/**
		 * Only the four photo codes below get a specific message; any other value, including
		 * event_usercenter_fail, maps to R.string.event_setuserphoto_fail.
		 */
		public static final int event_setuserphoto_fail2 = 1085;

		public static final int event_setuserphoto_fail3 = 1087;

		public static final int event_setuserphoto_fail4 = 1088;

		public static final int event_setuserphoto_fail6 = 1403;

		/** 修改用户头像异常 code */
		public static final int event_usercenter_fail = -1;

		/**
		 * Returns a resource ID, not text, so the caller must resolve it against the app
		 * resources. The -1 start value is never returned because every path, default included,
		 * assigns errorCode.
		 */
		public static int getString(int codeR) {
			int errorCode = -1;
			switch (codeR) {
			case event_setuserphoto_fail2:
				errorCode = R.string.event_setuserphoto_fail2;
				break;
			// The literals 1087, 1088 and 1403 repeat the fail3, fail4 and fail6 constants.
			// Changing one of those constants without its literal here would leave the new value
			// unmatched, so it would fall to the default.
			case 1087:
				errorCode = R.string.event_setuserphoto_fail3;
				break;
			case 1088:
				errorCode = R.string.event_setuserphoto_fail4;
				break;
			case 1403:
				errorCode = R.string.event_setuserphoto_fail6;
				break;
			default:
				errorCode = R.string.event_setuserphoto_fail;
				break;
			}
			return errorCode;
		}
	}

	/**
	 * For example, getString(1006) returns R.string.event_retrieve_fail_sms_limit, while 1002,
	 * which is not listed, returns R.string.event_retrieve_fail.
	 */
	static class RETRIEVE_ERROR {

		/** 用户帐号不存在 */
		public static final int event_retrieve_fail_not_exits = 1001;
		/** 手机验证或邮箱格式验证错误 */
		public static final int event_retrieve_fail_format_verify = 1004;
		/** 短信发送余额限制 */
		public static final int event_retrieve_fail_sms_limit = 1006;

		public static int getString(int codeR) {
			int errorCode = -1;
			switch (codeR) {
			case event_retrieve_fail_not_exits:
				errorCode = R.string.event_retrieve_fail_not_exits;
				break;
			case event_retrieve_fail_sms_limit:
				errorCode = R.string.event_retrieve_fail_sms_limit;
				break;
			case event_retrieve_fail_format_verify:
				errorCode = R.string.event_retrieve_fail_format_verify;
				break;
			default:
				errorCode = R.string.event_retrieve_fail;
				break;
			}
			return errorCode;
		}

	}

	static class PWDMODIFI_ERROR {

		/** 原始密码错误 */
		public static final int event_userpwdmdfy_fail_oldpwd = 1002;

		/** 修改用户密码失败-用户不存在 */
		public static final int event_userpwdmdfy_fail_not_exits = 1001;

		/** 修改用户密码失败-两次密码输入不一致 */
		public static final int event_userpwdmdfy_fail_2pwd = 1003;
		
		/**
		 * 1401 is also handled by REGISTE_ERROR, where it maps to a separate token-expiry string
		 * resource.
		 */
		public static final int event_tonken_expire_error = 1401;// token过期

		/**
		 * Case order has no effect because switch labels match exactly. The constants must stay
		 * distinct or the switch will not compile.
		 */
		public static int getString(int codeR) {
			int errorCode = -1;
			switch (codeR) {
			case event_userpwdmdfy_fail_not_exits:
				errorCode = R.string.event_userpwdmdfy_fail_not_exits;
				break;
			case event_userpwdmdfy_fail_2pwd:
				errorCode = R.string.event_userpwdmdfy_fail_2pwd;
				break;
			case event_userpwdmdfy_fail_oldpwd:
				errorCode = R.string.event_userpwdmdfy_fail_oldpwd;
				break;
			case event_tonken_expire_error:
				errorCode = R.string.event_tonken_expire_error;
				break;
			default:
				errorCode = R.string.event_userpwdmdfy_fail;
				break;
			}
			return errorCode;
		}

	}

	/**
	 * Public, unlike the three nested classes above, which are visible only within this package.
	 */
	public static class LOGINING_ERROR {

		/** 登录失败-账户不存在的异常码 */
		public static final int event_userlogin_fail_account_not_exits = 1001;

		/** 登录失败-账户密码校验错误的异常码 */
		public static final int event_userlogin_fail_account_password_wrong = 1002;

		/** 登录失败-账户未激活的异常码 */
		public static final int event_userlogin_fail_account_not_activated = 1071;

		public static int getString(int codeR) {
			int errorCode = -1;
			switch (codeR) {
			case event_userlogin_fail_account_not_exits:
				errorCode = R.string.event_userlogin_fail_account_not_exits;
				break;
			case event_userlogin_fail_account_password_wrong:
				errorCode = R.string.event_userlogin_fail_account_password_wrong;
				break;
			case event_userlogin_fail_account_not_activated:
				errorCode = R.string.event_userlogin_fail_account_not_activated;
				break;
			default:
				errorCode = R.string.event_userlogin_fail;
				break;
			}
			return errorCode;
		}

	}

	/**
	 * Each of the five constants below has its own case. A code from another operation, such as
	 * login's 1071, is not matched here and takes the default.
	 */
	public static class REGISTE_ERROR {

		/** 注册账户异常-用户已存在 */
		public static final int event_userregiste_fail_exists = 1409;

		/** 注册账户异常码-密码非法 */
		public static final int event_userregiste_fail_password_format_verify = 1400;

		/** 注册账户异常码-帐号格式错误 */
		public static final int event_userregiste_fail_account_format_verify_fail = 1070;

		/** 注册账户异常码-tonken 已被绑定 */
		public static final int event_userregiste_fail_tonken_alreadybind = 1072;

		/** 注册账户异常码-tonken 过期 */
		public static final int event_userregiste_fail_tonken_expire = 1401;

		public static int getString(int codeR) {
			int errorCode = -1;
			switch (codeR) {
			case event_userregiste_fail_tonken_expire:
				errorCode = R.string.event_userregiste_fail_tonken_expire;
				break;
			case event_userregiste_fail_exists:
				errorCode = R.string.event_userregiste_fail_exists;
				break;
			case event_userregiste_fail_tonken_alreadybind:
				errorCode = R.string.event_userregiste_fail_tonken_alreadybind;
				break;
			case event_userregiste_fail_password_format_verify:
				errorCode = R.string.event_userregiste_fail_password_format_verify;
				break;
			case event_userregiste_fail_account_format_verify_fail:
				errorCode = R.string.event_userregiste_fail_account_format_verify_fail;
				break;
			default:
				errorCode = R.string.event_userlogin_fail;
				break;
			}
			return errorCode;
		}
	}

	/**
	 * Only 1001 gets a specific message; every other code returns
	 * R.string.event_useractivate_fail.
	 */
	public static class ACTIVATE_ERROR {
		/** 账户激活失败-激活码错误 */
		public static final int event_useractivate_fail_verify = 1001;

		public static int getString(int codeR) {
			int errorCode = -1;
			switch (codeR) {
			case event_useractivate_fail_verify:
				errorCode = R.string.event_useractivate_fail_verify;
				break;
			default:
				errorCode = R.string.event_useractivate_fail;
				break;
			}
			return errorCode;
		}
	}

	/**
	 * Uses the same 1001, 1004 and 1006 values as RETRIEVE_ERROR but maps them to separate string
	 * resources, so the two message sets can be worded differently.
	 */
	public static class GETACTIVATE_ERROR {
		/** 获取激活码失败-账户不存在 */
		public static final int event_usergetactivatecode_fail_not_exits = 1001;

		/** 获取激活码失败-非手机或Email */
		public static final int event_usergetactivatecode_fail_not_email = 1004;

		/** 获取激活码失败-短信发送余额限制 */
		public static final int event_usergetactivatecode_fail_sms_verify = 1006;

		public static int getString(int codeR) {
			int errorCode = -1;
			switch (codeR) {
			case event_usergetactivatecode_fail_sms_verify:
				errorCode = R.string.event_usergetactivatecode_fail_sms_verify;
				break;
			case event_usergetactivatecode_fail_not_email:
				errorCode = R.string.event_usergetactivatecode_fail_not_email;
				break;
			case event_usergetactivatecode_fail_not_exits:
				errorCode = R.string.event_usergetactivatecode_fail_not_exits;
				break;
			default:
				errorCode = R.string.event_usergetactivatecode_fail;
				break;
			}
			return errorCode;
		}
	}

}
