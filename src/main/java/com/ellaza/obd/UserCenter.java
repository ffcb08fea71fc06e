package com.ellaza.obd;

import android.graphics.Bitmap;

import com.ellaza.mapdal.Logger;
import com.ellaza.obd.token.TokenUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 用户中心
 */
public final class UserCenter {
    private static final String TAG = "[UserCenter]";

    /**
     * The holder class delays creating the instance until getInstance is first called. JVM class
     * initialization makes this thread-safe without locking.
     */
    private static class SingletonHolder {
        public static final UserCenter instance = new UserCenter();
    }

    /**
     * The instance holds no state; every call forwards to a static native method.
     */
    private UserCenter() {}

    public static UserCenter getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 注册
     * 
     * @param username
     *            注册名
     * @param password
     *            密码
     * @return {@link UserCenterError.SdkError 错误码}
     */
    public int register(String username, String password) {
        return nativeRegister(username, password);
    }

    /**
     * 请求激活码
     * <p>
     * <ul>
     * <li>激活码方式有短信和邮箱两种方式 ,详见{@link ActivateCodeMethod}</li>
     * </ul>
     * 
     */
    public int requireActivateCode(String username, int methodType) {
        // methodType takes a value from ActivateCodeMethod: 0 for SMS, 1 for email.
        return nativeRequireActivateCode(username, methodType);
    }

    /**
     * 以指定的 {@link ActivateCodeMethod} 请求激活码
     */
    private static native int nativeRequireActivateCode(String username, int methodType);

    /**
     * 激活
     * <p>
     * <ul>
     * <li>需要请求激活码，激活码方式有短信和邮箱两种方式 ,详见{@link ActivateCodeMethod}</li>
     * </ul>
     * 
     * @param tag
     *            账号
     * @param username
     *            用户 ID
     * @param activateCode
     *            激活码
     */
    public int activate(String tag, String username, String activateCode) {
        return nativeActivate(tag, username, activateCode);
    }

    /**
     * 登录
     * 
     * @param username
     *            用户名
     * @param password
     *            密码
     * @return {@link UserCenterError.SdkError 错误码}
     */
    public int login(String username, String password) {
        return nativeLogin(username, password);
    }

    /**
     * 注销
     * 
     * @return 是否成功
     */
    public boolean logout() {
        return nativeLogout();
    }

    /**
     * 自动登录
     */
    public boolean loginAutomatically() {
        return nativeLoginAutomatically();
    }

    /**
     * 以device方式登陆
     * 
     * @param imei
     *            设备的imei
     * @return {@link UserCenterError.SdkError 错误码}
     */
    public int DeviceLoginlogin(String imei) {
        return nativeDeviceLogin(imei);
    }

    /**
     * 找回密码
     * 
     * @param username
     *            用户名
     * @return {@link UserCenterError.SdkError 错误码}
     */
    public int retrievePassword(String username) {
        return nativeRetrievePassword(username);
    }

    /**
     * 修改密码
     * 
     * @param oldPassword
     *            旧密码
     * @param newPassword
     *            新密码
     * @param confirm
     *            重复新密码
     * @return 错误码
     */
    public int modifyPassword(String oldPassword, String newPassword,
            String confirm) {
        return nativeModifyPassword(oldPassword, newPassword, confirm);
    }

    /**
     * 设置简单用户信息
     * 
     * @param simpleUserInfo
     *            简单用户信息
     * @return 错误码
     */
    public int setSimpleInfo(SimpleUserInfo simpleUserInfo) {
        // Throws NullPointerException when simpleUserInfo is null. Only its getter values are
        // passed on; the object itself is not kept.
        return nativeSetSimpleInfo(simpleUserInfo.getAccount(),
                simpleUserInfo.getName(), simpleUserInfo.getNickName(),
                simpleUserInfo.getId(), simpleUserInfo.getPhone(),
                simpleUserInfo.getEmail());
    }

    /**
     * 第三方登录后更新用户信息
     * 
     * @param userName
     *            用户 ID
     * @param nikeName
     *            昵称
     * @param userToken
     *            用户得到的 token
     * @param registChannel
     *            登录类型
     * @return 是否成功
     */
    public boolean UpdateUserInfoByRemoteLogin(String userName, String nikeName,
            String userToken, String registChannel) {
        return nativeUpdateUserInfoByRemoteLogin(userName, nikeName, userToken,
                registChannel);
    }

    /**
     * 设置用户信息
     * 
     * @param userInfo
     *            用户信息
     * @return {@link UserCenterError.SdkError 错误码}
     */
    public int setInfo(UserInfo userInfo) {
        // Argument order must match nativeSetInfo: account goes into its username slot, city into
        // location and birth into birthday. Values pass unchecked; Visiable lists 1 to 3 for
        // visible.
        return nativeSetInfo(userInfo.getName(), userInfo.getNickName(),
                userInfo.getAccount(), userInfo.getConstellation(),
                userInfo.getSignature(), userInfo.getJob(),
                userInfo.getCompany(), userInfo.getHobbies(),
                userInfo.getResorts(), userInfo.getPhone(),
                userInfo.getEmail(), userInfo.getCity(), userInfo.getBirth(),
                userInfo.getSex(), userInfo.getVisible());
    }

    /**
     * 设置用户头像
     * 
     * @param photo
     *            用户头像，以 PNG 格式上传
     * @return 任务结果或错误码
     */
    public int setPhoto(Bitmap photo) throws IOException {
        // A null bitmap is reported as IOException rather than NullPointerException, so callers
        // handle a single exception type.
        if (photo == null) {
            Logger.w(TAG, "[setPhoto] photo is null.");
            throw new IOException("photo is null.");
        }

        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality of 100 has no effect. compress returns false on failure,
        // and that becomes an IOException instead of sending an empty array.
        if (!photo.compress(Bitmap.CompressFormat.PNG, 100, baos)) {
            throw new IOException("Error on creating the PNG image");
        }

        // The whole encoded image is passed as one byte array, so memory use grows with image
        // size.
        return nativeSetPhoto(baos.toByteArray());
    }

    /**
     * 获取用户头像
     * 
     * @return 任务结果或错误码
     */
    public int getPhoto() {
        return nativeGetPhoto();
    }

    /**
     * 获取当前用户ID和是否为正式账号
     * 
     * @return 当前用户
     */
    public UserIdAndType getCurrentIdAndType() {
        return nativeGetCurrentIdAndType();
    }

    /**
     * 从服务器获取最新的用户信息
     * 
     * @return 任务结果或错误码
     */
    public int getInfoFromServer() {
        return nativeGetInfoFromServer();
    }

    /**
     * @return 用户本地缓存的用户信息
     */
    public UserInfo getLocalInfo() {
        return nativeGetLocalInfo();
    }

    /**
     * 清空当前用户的令牌
     * 
     * @return 清空是否成功
     */
    public boolean clearCurrentUserToken() {
        // Clearing goes through TokenUtil, not through a native method of this class.
        return TokenUtil.clearToken();
    }

    /**
     * 取消用户中心任务
     * 
     * @param taskId
     *            任务 ID
     * @return 是否成功取消
     */
    public boolean cancel(int taskId) {
        return nativeCancel(taskId);
    }

    /**
     * 返回当前用户的Token
     */
    public String getCurrentUserToken() {
        return nativeGetCurrentUserToken();
    }

    /**
     * {@link UserCenter#register}
     */
    private static native int nativeRegister(String username, String password);

    /**
     * {@link UserCenter#login}
     */
    private static native int nativeLogin(String username, String password);

    /**
     * {@link UserCenter#logout}
     */
    private static native boolean nativeLogout();

    private static native boolean nativeLoginAutomatically();

    private static native int nativeDeviceLogin(String imei);

    /**
     * {@link UserCenter#retrievePassword}
     */
    private static native int nativeRetrievePassword(String username);

    /**
     * {@link UserCenter#modifyPassword}
     */
    private static native int nativeModifyPassword(String oldPassword,
            String newPassword, String confirm);

    /**
     * 更改简单用户信息的native方法
     */
    private static native int nativeSetSimpleInfo(String account,
            String name, String nickname, String id, String phone,
            String email);

    private static native boolean nativeUpdateUserInfoByRemoteLogin(
            String userName, String nickName, String userToken,
            String registChannel);

    /**
     * gender is a single char and visible an int; both reach native code exactly as stored in
     * UserInfo.
     */
    private static native int nativeSetInfo(String name, String nickname,
            String username, String constellation, String signature, String job,
            String company, String hobbies, String resorts, String phone,
            String email, String location, String birthday, char gender,
            int visible);

    /**
     * {@link UserCenter#setPhoto}
     */
    private static native int nativeSetPhoto(byte[] bytes);

    /**
     * {@link UserCenter#getPhoto}
     */
    private static native int nativeGetPhoto();

    /**
     * {@link UserCenter#getCurrentIdAndType}
     */
    private static native UserIdAndType nativeGetCurrentIdAndType();

    /**
     * {@link UserCenter#getInfoFromServer}
     */
    private static native int nativeGetInfoFromServer();

    /**
     * {@link UserCenter#getLocalInfo}
     */
    private static native UserInfo nativeGetLocalInfo();

    private static native boolean nativeClearCurrentUserToken();

    /**
     * {@link UserCenter#cancel}
     */
    private static native boolean nativeCancel(int taskId);

    /**
     * 返回当前用户Token
     */
    private static native String nativeGetCurrentUserToken();

    /**
     * {@link UserCenter#activate}
     */
    private static native int nativeActivate(String tag, String username,
            String activateCode);

    /**
     * 激活方式
     * <p/>
     * <ul>
     * <li>{@link #bySms} 短信激活</li>
     * <li>{@link #byEmail} 邮箱激活</li>
     * </ul>
     */
    public class ActivateCodeMethod {
        /** 短信激活 */
        public final static int bySms = 0;
        /** 邮箱激活 */
        public final static int byEmail = 1;
    }

    /**
     * 可见性
     * <p>
     * <ul>
     * <li>{@value #onlyMyself} 私人 = 只有自己可见</li>
     * <li>{@value #friends} 朋友间 = 朋友间可见</li>
     * <li>{@value #all} 公开 = 公开</li>
     * </ul>
     */
    public class Visiable {
        /** 私人 = 只有自己可见 = {@value #onlyMyself} */
        public final static int onlyMyself = 1;
        /** 朋友间 = 朋友间可见 ={@value #friends} */
        public final static int friends = 2;
        /** 公开 = 公开 = {@value #all} */
        public final static int all = 3;
    }
}
