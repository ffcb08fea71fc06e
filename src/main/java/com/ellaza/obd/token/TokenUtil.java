/*
 * Clears or checks the login token of the current SessionInfo. clearToken sets the token column to
 * null in the user's UserInfo row of the user database; checkToken only looks at the in-memory
 * session.
 */
package com.ellaza.obd.token;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.ellaza.android.log.Log;
import com.ellaza.android.log.LogTag;
import com.ellaza.obd.Manager;
import com.ellaza.obd.SessionInfo;

/**
 * 用户令牌工具类。
 */
public class TokenUtil {

    private static final String TAG = TokenUtil.class.getSimpleName();
    
	/**
	 * 清除掉当前会话的令牌。
	 * 
	 * @return 是否清除成功。
	 */
	public static boolean clearToken() {
        Log.e(LogTag.BLUETOOTH, "## clearToken");
		boolean success = false;
		SessionInfo session = SessionInfo.getCurrent();
		// Without a current session nothing is touched and the result stays false.
		if (null != session) {
			String token = session.token;
			String userId = session.userId;
			SQLiteDatabase db = Manager.getInstance().getUserDb();
			ContentValues cv = new ContentValues();
			cv.putNull("token");

			int n = -1;
			// With a known token the row must also hold that same token, so a row whose token has
			// already changed is left alone; without one, the user's row is cleared whatever it
			// holds.
			if (null != token && !token.isEmpty()) {
				n = db.update("UserInfo", cv, "userId=? and token=?",
						new String[] { userId, token });
			} else {
				n = db.update("UserInfo", cv, "userId=?",
						new String[] { userId });
			}

			// Success means exactly one row changed; zero rows or several rows both give false.
			success = (1 == n);
		}
		return success;
	}
	
	/**
	 * 检查当前是否有缓存的用户令牌。
	 * 
	 * @return true表示有本地缓存的用户令牌存在，false表示缺失本地缓存的用户令牌。
	 */
	public static boolean checkToken(){
		SessionInfo session = SessionInfo.getCurrent();
		
		// True only for a non-empty token on the current session; the database is not consulted.
		return (!TextUtils.isEmpty(session.token));
	}

}
