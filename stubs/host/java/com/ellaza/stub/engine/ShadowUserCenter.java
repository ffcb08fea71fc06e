/* Stand-in for the sign-in part of the OBD engine (the natives behind UserCenter): a Robolectric shadow. */
package com.ellaza.stub.engine;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

import com.ellaza.obd.Manager;
import com.ellaza.obd.SessionInfo;
import com.ellaza.obd.UserCenter;
import com.ellaza.obd.UserCenterError;
import com.ellaza.obd.UserIdAndType;
import com.ellaza.obd.UserInfo;
import com.ellaza.stub.server.VendorServer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Constructor;

/**
 * UserCenter's natives that the account pages need. The engine asks the vendor's account server
 * (the VendorServer that the obd.server setting names; none there: no response) and answers
 * later, on the main looper, with the Manager.Event pair of the call: the success data, or a
 * UserCenterError (type server with the server's code, or type sdk). The signed-in user is the
 * UserInfo row that SessionInfo reads (userId, account, token, lastLoginedTime; token null once
 * logged out).
 */
@Implements(UserCenter.class)
public class ShadowUserCenter {

    /** One call to the account server; returns the success event's data. */
    private interface Call {
        Object run(VendorServer server) throws VendorServer.Refused, NothingStored;
    }

    /** The engine has nothing stored to answer with: sdk error 4. */
    private static final class NothingStored extends Exception {
    }

    @Implementation
    protected static int nativeRegister(String username, String password) {
        return ask(Manager.Event.registerSucc, Manager.Event.registerFailed,
                server -> server.signUp(username, password).userId);
    }

    @Implementation
    protected static int nativeRequireActivateCode(String userId, int methodType) {
        return ask(Manager.Event.getActivateCodeSucc, Manager.Event.getActivateCodeFailed, server -> {
            server.sendActivationCode(userId);
            return "";
        });
    }

    @Implementation
    protected static int nativeActivate(String tag, String userId, String activateCode) {
        return ask(Manager.Event.activateSucc, Manager.Event.activateFailed, server -> {
            server.activate(userId, activateCode);
            return "";
        });
    }

    @Implementation
    protected static int nativeLogin(String username, String password) {
        return ask(Manager.Event.loginSucc, Manager.Event.loginFailed, server -> {
            String token = server.logIn(username, password);
            signIn(server.signedIn(token).userId, username, token);
            return "";
        });
    }

    @Implementation
    protected static boolean nativeLogout() {
        String token = SessionInfo.getCurrent().token;
        if (token.isEmpty()) {
            return false;
        }
        ask(Manager.Event.logoutSucc, Manager.Event.logoutFailed, server -> {
            server.logOut(token);
            return "";
        });
        ContentValues v = new ContentValues();
        v.putNull("token");
        Manager.getInstance().getUserDb().update("UserInfo", v, "token=?", new String[] { token });
        return true;
    }

    @Implementation
    protected static boolean nativeLoginAutomatically() {
        return !SessionInfo.getCurrent().token.isEmpty();
    }

    @Implementation
    protected static int nativeRetrievePassword(String username) {
        return ask(Manager.Event.retrievePasswordSucc, Manager.Event.retrievePasswordFailed, server -> {
            server.resetPassword(username);
            return "";
        });
    }

    @Implementation
    protected static int nativeModifyPassword(String oldPassword, String newPassword, String confirm) {
        String token = SessionInfo.getCurrent().token;
        return ask(Manager.Event.modifyPasswordSucc, Manager.Event.modifyPasswordFailed, server -> {
            server.changePassword(token, oldPassword, newPassword, confirm);
            return "";
        });
    }

    @Implementation
    protected static int nativeSetPhoto(byte[] bytes) {
        String token = SessionInfo.getCurrent().token;
        return ask(Manager.Event.setPhotoSucc, Manager.Event.setPhotoFailed, server -> {
            server.signedIn(token).photo = bytes;
            return "";
        });
    }

    /** The photo's bytes; a user without one gets the sdk error 4 (nothing stored) that the pages expect. */
    @Implementation
    protected static int nativeGetPhoto() {
        String token = SessionInfo.getCurrent().token;
        return ask(Manager.Event.getPhotoSucc, Manager.Event.getPhotoFailed, server -> {
            byte[] photo = server.signedIn(token).photo;
            if (photo == null) {
                throw new NothingStored();
            }
            return photo;
        });
    }

    @Implementation
    protected static int nativeGetInfoFromServer() {
        String token = SessionInfo.getCurrent().token;
        return ask(Manager.Event.getUserInfoSucc, Manager.Event.getUserInfoFailed, server -> {
            server.signedIn(token);
            return nativeGetLocalInfo();
        });
    }

    @Implementation
    protected static UserInfo nativeGetLocalInfo() {
        String account = "";
        SessionInfo session = SessionInfo.getCurrent();
        try (Cursor c = Manager.getInstance().getUserDb().rawQuery("select account from UserInfo where uid=?",
                new String[] { String.valueOf(session.uid) })) {
            if (c.moveToFirst() && c.getString(0) != null) {
                account = c.getString(0);
            }
        }
        return make(UserInfo.class, new Class<?>[] { String.class, String.class, String.class, String.class,
                String.class, String.class, String.class, String.class, String.class, String.class, String.class,
                String.class, String.class, String.class, String.class, char.class, int.class, int.class, int.class,
                int.class, int.class, boolean.class }, "", "", account, "", "", "", "", "", "", "", "", "", "", "", "",
                ' ', UserCenter.Visiable.onlyMyself, 0, 0, 0, 0, !session.token.isEmpty());
    }

    /** The signed-in user; an official (registered) account while a token is held. */
    @Implementation
    protected static UserIdAndType nativeGetCurrentIdAndType() {
        SessionInfo session = SessionInfo.getCurrent();
        return make(UserIdAndType.class, new Class<?>[] { String.class, boolean.class }, session.userId,
                !session.token.isEmpty());
    }

    @Implementation
    protected static String nativeGetCurrentUserToken() {
        return SessionInfo.getCurrent().token;
    }

    /** Writes the signed-in user's row: the newest login with a token is the session. */
    private static void signIn(String userId, String account, String token) {
        SQLiteDatabase db = Manager.getInstance().getUserDb();
        ContentValues v = new ContentValues();
        v.put("userId", userId);
        v.put("account", account);
        v.put("token", token);
        v.put("lastLoginedTime", System.currentTimeMillis());
        if (db.update("UserInfo", v, "userId=? and did is null", new String[] { userId }) == 0) {
            db.insert("UserInfo", null, v);
        }
    }

    /** Runs the call now and raises its answer on the main looper, as the engine calls back later. */
    private static int ask(int succ, int fail, Call call) {
        int event = fail;
        Object data;
        VendorServer server = VendorServer.at(System.getProperty("obd.server"));
        if (server == null) {
            data = error(UserCenterError.Type.sdk, UserCenterError.SdkError.noResponse, "no response", null);
        } else {
            try {
                data = call.run(server);
                event = succ;
            } catch (VendorServer.Refused e) {
                data = error(UserCenterError.Type.server, e.code, e.getMessage(), e.userId);
            } catch (NothingStored e) {
                data = error(UserCenterError.Type.sdk, UserCenterError.SdkError.sqlError, "nothing stored", null);
            }
        }
        int answer = event;
        Object answerData = data;
        new Handler(Looper.getMainLooper()).post(() -> Engine.fire(answer, answerData));
        return UserCenterError.SdkError.none;
    }

    private static UserCenterError error(int type, int code, String message, Object data) {
        return make(UserCenterError.class, new Class<?>[] { int.class, int.class, String.class, Object.class,
                boolean.class }, type, code, message, data, true);
    }

    /** The SDK's result classes have private constructors: the engine builds them as JNI does. */
    private static <T> T make(Class<T> type, Class<?>[] params, Object... args) {
        try {
            Constructor<T> constructor = type.getDeclaredConstructor(params);
            constructor.setAccessible(true);
            return constructor.newInstance(args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
