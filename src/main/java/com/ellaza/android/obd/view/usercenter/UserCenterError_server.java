/*
 * Translates numeric error codes returned by the server into Android string resource IDs for
 * display, with one nested class per user-account operation. Each nested class holds its
 * recognised codes as constants and a static getString that switches on the code and returns the
 * matching R.string ID. Any other value falls back to a generic failure string. The same number
 * means different things per operation, so callers must pick the class that matches the request
 * that failed. For example, 1001 means an unknown account for activation-code, password, login and
 * retrieval requests, but a failed verification for activation. No state is kept, and every method
 * is static.
 */
package com.ellaza.android.obd.view.usercenter;

import com.ellaza.obd.R;

/**
 * Description:服务端错误代码
 *
 */
public class UserCenterError_server {
	

	/**
	 * Codes for requesting an activation code. 1004 and 1006 reuse the numbers RETRIEVE_ERROR
	 * gives to its format and SMS-limit failures, but here they map to their own resources.
	 */
	public static class GETACTIVATE_ERROR{
		public final static int event_usergetactivatecode_fail_not_exits = 1001 ;
		public final static int event_usergetactivatecode_fail_not_email = 1004 ;
		public final static int event_usergetactivatecode_fail_sms_verify = 1006 ;

		/**
		 * Returns a resource ID, never the code itself. For example, 1006 yields
		 * R.string.event_usergetactivatecode_fail_sms_verify, while 1002 has no case and reaches
		 * the default.
		 */
		public static int getString(int aErrorCode){
			int vResult;
			switch (aErrorCode) {
			case event_usergetactivatecode_fail_not_exits:
				vResult = R.string.event_usergetactivatecode_fail_not_exits;
				break;
			case event_usergetactivatecode_fail_not_email:
				vResult = R.string.event_usergetactivatecode_fail_not_email;
				break;
			case event_usergetactivatecode_fail_sms_verify:
				vResult = R.string.event_usergetactivatecode_fail_sms_verify;
				break;

			default:
				vResult = R.string.event_usergetactivatecode_fail;
				break;
			}
			return vResult;
		}
	}
	
	
	public static class CENTER_ERROR{
		/**
		 * -1 has no case in getString, so it resolves to the generic event_setuserphoto_fail
		 * string through the default branch.
		 */
		public final static int event_usercenter_fail = -1;
		public final static int event_setuserphoto_fail2 = 1085;

		public final static int event_setuserphoto_fail3 = 1087;

		public final static int event_setuserphoto_fail4 = 1088;
		
		public final static int event_setuserphoto_fail6 = 1403;

	

		/**
		 * Codes 1085, 1087, 1088 and 1403 each get their own message. Every other value, including
		 * 1086 which sits between the listed codes, takes the default.
		 */
		public static int getString(int aErrorCode) {
			int vResult;
			switch (aErrorCode) {
			case event_setuserphoto_fail2:
				vResult = R.string.event_setuserphoto_fail2;
				break;
			case event_setuserphoto_fail3:
				vResult = R.string.event_setuserphoto_fail3;
				break;
			case event_setuserphoto_fail4:
				vResult = R.string.event_setuserphoto_fail4;
				break;
			
			case event_setuserphoto_fail6:
				vResult = R.string.event_setuserphoto_fail6;
				break;
		

		
				default:
				vResult = R.string.event_setuserphoto_fail;
				break;
			}
			return vResult;
		}
	}
	
	
	/**
	 * Password-change codes. 1401 is listed here and also in REGISTE_ERROR, where the same number
	 * maps to a different resource.
	 */
	public static class PWDMODIFI_ERROR{
		public final static int event_userpwdmdfy_fail_not_exits = 1001;

		public final static int event_userpwdmdfy_fail_oldpwd = 1002;
		
		//ToNken已过期！
		public final static int event_tonken_expire_error = 1401;

		public final static int event_userpwdmdfy_fail_2pwd = 1003;

		/**
		 * Each label is a distinct value, so case order does not affect the result. For example,
		 * 1003 yields R.string.event_userpwdmdfy_fail_2pwd and 1401 yields
		 * R.string.event_tonken_expire_error.
		 */
		public static int getString(int aErrorCode) {
			int vResult;
			switch (aErrorCode) {
			case event_userpwdmdfy_fail_not_exits:
				vResult = R.string.event_userpwdmdfy_fail_not_exits;
				break;
			case event_userpwdmdfy_fail_oldpwd:
				vResult = R.string.event_userpwdmdfy_fail_oldpwd;
				break;
			
			case event_userpwdmdfy_fail_2pwd:
				vResult = R.string.event_userpwdmdfy_fail_2pwd;
				break;
			
			case event_tonken_expire_error:
				vResult = R.string.event_tonken_expire_error;
				break;

		
				default:
				vResult = R.string.event_userpwdmdfy_fail;
				break;
			}
			return vResult;
		}
	}
	
	public static class LOGINING_ERROR{
		public final static int  event_userlogin_fail_account_not_exits=1001;
		public final static int  event_userlogin_fail_account_password_wrong = 1002;
	    public final static int  event_userlogin_fail_account_not_activated=1071;


	    /**
	     * Cases are checked by value, not by their written order, so listing 1002 before 1001
	     * changes nothing.
	     */
	    public static int getString (int aErrorCode){

	        int result;
	       switch (aErrorCode){
	            case event_userlogin_fail_account_password_wrong:
	                result = R.string.event_userlogin_fail_account_password_wrong;
	                break;
	            case event_userlogin_fail_account_not_activated:
	                result = R.string.event_userlogin_fail_account_not_activated;
	                break;
	            case event_userlogin_fail_account_not_exits:
	                result = R.string.event_userlogin_fail_account_not_exits;
	                break;
	            // The default is the last label, so having no break here changes nothing. An
	            // unlisted code such as 1401 returns the generic login failure.
	            default:
	                result = R.string.event_userlogin_fail;
	        }
	        return result;
	    }

	}
	
	public static class RETRIEVE_ERROR{

		public final static int  event_retrieve_fail_not_exits =1001;
        public final static int  event_retrieve_fail_format_verify=1004;

        public final static int  event_retrieve_fail_sms_limit=1006;

        /**
         * Here 1004 and 1006 map to the retrieval format and SMS-limit messages, not the
         * activation-code ones, even though the numbers match GETACTIVATE_ERROR.
         */
        public static int getString(int aErrorCode){
            int result;

            switch (aErrorCode){
                case event_retrieve_fail_not_exits :
                    result = R.string.event_retrieve_fail_not_exits ;
                    break;
                case event_retrieve_fail_format_verify:
                    result = R.string.event_retrieve_fail_format_verify;
                    break;
                case  event_retrieve_fail_sms_limit:
                    result = R.string.event_retrieve_fail_sms_limit;
                    break;

                default:
                    result = R.string.event_retrieve_fail;
                    break;

            }
            return  result;
        }

	}
	
	
	/**
	 * Registration codes, spread over 1070 to 1072 and 1400 to 1409. 1001 and 1002 are not listed
	 * here, so they take the default.
	 */
	public static class REGISTE_ERROR{
		
		public final static int  event_userregiste_fail_exists = 1409;              //该用户已存在
        public final static int  event_userregiste_fail_password_format_verify =1400;
        public final static int  event_userregiste_fail_tonken_expire=1401;
        public final static int  event_userregiste_fail_account_format_verify_fail=1070;
        public final static int  event_userregiste_fail_tonken_alreadybind=1072;

        public static int getString (int aErrorCode){
            int result;

            switch (aErrorCode){
                case  event_userregiste_fail_exists:
                    result = R.string.event_userregiste_fail_exists;
                    break;
                case  event_userregiste_fail_password_format_verify:
                    result = R.string.event_userregiste_fail_password_format_verify;
                    break;
                case event_userregiste_fail_tonken_expire:
                    result = R.string.event_userregiste_fail_tonken_expire;
                    break;
                case event_userregiste_fail_account_format_verify_fail:
                    result = R.string.event_userregiste_fail_account_format_verify_fail;
                    break;
                case event_userregiste_fail_tonken_alreadybind:
                    result = R.string.event_userregiste_fail_tonken_alreadybind;
                    break;

                // Unknown codes return R.string.event_userlogin_fail, the same generic string
                // LOGINING_ERROR uses, rather than a registration-specific one.
                default:

                    result = R.string.event_userlogin_fail;
            }
            return  result;
        }		
	}
	
	public static class ACTIVATE_ERROR{
		public final static int  event_useractivate_fail_verify= 1001;
		/**
		 * Only 1001 is recognised. Any other code, including 0, returns the generic activation
		 * failure string.
		 */
		public static int getString (int aErrorCode){
			int result;
			
			switch (aErrorCode) {
			case event_useractivate_fail_verify:
				result=R.string.event_useractivate_fail_verify;
				break;

			default:
				result = R.string.event_useractivate_fail;
				break;
			}

			
			return result;
		}		

	}
}
