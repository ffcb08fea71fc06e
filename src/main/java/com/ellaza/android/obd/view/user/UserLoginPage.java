/*
 * Runs the sign-in screen: it wires clicks for login, registration, password recovery, the demo
 * mode, buying a device and the disclaimer links, and it turns a login into navigation. A login
 * runs as a chain of asynchronous callbacks. userLogin calls the user center, then onLoginResponse
 * asks Manager for the user's cars, then queryCarResponse keeps that result in the data field and
 * posts the session to a remote car service, then getCarListener saves any returned cars. It then
 * opens either the add-car page or the main page on the UI thread. The constructor first empties
 * locally stored cars, and hasAttached decides whether a failed car query may show a retry dialog.
 */
package com.ellaza.android.obd.view.user;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.android.net.AsyncTaskEx;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.net.HttpHandler.HttpHandlerListener;
import com.ellaza.android.obd.BasePage;
import com.ellaza.android.obd.CompiledConfigs;
import com.ellaza.android.obd.Configs;
import com.ellaza.android.obd.MainActivity;
import com.ellaza.android.obd.OBDApplication;
import com.ellaza.android.obd.bean.CarInfoBean;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.FilterObj;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.android.obd.location.LocationHelper;
import com.ellaza.android.obd.preferences.PreferencesConfig;
import com.ellaza.android.obd.util.CarStorageManager;
import com.ellaza.android.obd.util.OBDHttpHandler;
import com.ellaza.android.obd.util.TestUtil;
import com.ellaza.android.obd.util.UserCarInfoChangeUtil;
import com.ellaza.android.obd.util.UtilTools;
import com.ellaza.android.obd.util.ViolationFileHelper;
import com.ellaza.android.obd.view.usercenter.UserCenterError_server;
import com.ellaza.obd.Manager;
import com.ellaza.obd.R;
import com.ellaza.obd.SessionInfo;
import com.ellaza.obd.UserCar;
import com.ellaza.obd.UserCenter;
import com.ellaza.obd.UserCenterError;
import com.ellaza.obd.foundation.umeng.MobclickAgentEx;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Page shown at Configs.VIEW_POSITION_USER_LOGIN; it is its own click listener for every tappable
 * view it wires.
 */
public class UserLoginPage extends BasePage implements OnClickListener {
    private static final String TAG = "UserLoginPage";
    private EditText loginName, loginPassword;
    /**
     * Singleton taken once in the constructor; userLogin starts the login through it, and its
     * answer arrives in onLoginResponse.
     */
    private UserCenter mUserCenter;
    private ImageView mImageView;
    /**
     * Set in onAttachedToWindow and cleared in onDetachedFromWindow; it is read only in
     * queryCarResponse, so a failed car query shows no retry dialog while the page is off the
     * window.
     */
    private boolean hasAttached;
    /**
     * Also cast to MainActivity in runOnUI, so the page must be built with that activity as its
     * context.
     */
    private Context mContext = null;
    private TextView discimer_text1, discimer_text0;// 免责声明
    /**
     * Private preferences file holding one boolean; the constructor reads it and the demo click
     * writes it.
     */
    private SharedPreferences sp;
    /**
     * Read once in the constructor; a missing key counts as true, so a fresh install shows the
     * first-demo marker.
     */
    private Boolean isFirstdemodevice;

    /**
     * flag and filter are not read here; the constructor binds eight clickable views to this page,
     * reads the demo marker state, adapts the form for the overseas build and clears stored cars.
     */
    public UserLoginPage(Context context, View rootview, ActivityInterface aif, int flag,
            FilterObj filter) {
        super(context, rootview, aif);
        mUserCenter = UserCenter.getInstance();
        mContext = context;
        rootview.findViewById(R.id.txt_user_registe).setOnClickListener(this);
        rootview.findViewById(R.id.iv_forget_password).setOnClickListener(this);
        rootview.findViewById(R.id.txt_user_login).setOnClickListener(this);
        rootview.findViewById(R.id.tv_demodevice).setOnClickListener(this);
        rootview.findViewById(R.id.rela_demodevice).setOnClickListener(this);
        rootview.findViewById(R.id.tv_buydevice).setOnClickListener(this);
        mImageView = (ImageView) rootview.findViewById(R.id.iv_demodevice_first);
        discimer_text1 = (TextView) rootview.findViewById(R.id.user_regiter_service_txt_0);
        discimer_text1.setOnClickListener(this);
        discimer_text0 = (TextView) rootview.findViewById(R.id.user_regiter_service_txt_1);
        discimer_text0.setOnClickListener(this);
        // 注册、登陆页 底部免责协议文字，增加下划线
        discimer_text1.getPaint().setFlags(discimer_text1.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        discimer_text0.getPaint().setFlags(discimer_text0.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // 读取配置判断用户是否是第一次点模拟体验
        sp = mContext.getSharedPreferences("isFirstdemodevice", Context.MODE_PRIVATE);
        isFirstdemodevice = sp.getBoolean("isFirstdemodevice", true);
        // The marker stays visible until the demo entry is tapped once, because that click stores
        // false under the same key.
        if (isFirstdemodevice) {
            mImageView.setVisibility(View.VISIBLE);
        } else {
            mImageView.setVisibility(View.GONE);
        }
        loginName = (EditText) rootview.findViewById(R.id.loginName);
        loginPassword = (EditText) rootview.findViewById(R.id.loginPassword);

        // The overseas build keys accounts by email, so only the input type changes; userLogin
        // still runs the same validAccount check on the name.
        if (CompiledConfigs.IS_OVERSEAS_EDITION) {
            // 海外版中用户名为邮箱地址
            UtilTools.changeEditTextToEmailFormat(loginName);
            // 海外版下无购买设备按钮和间隔线
            rootview.findViewById(R.id.tv_buydevice).setVisibility(View.GONE);
            rootview.findViewById(R.id.imageView1).setVisibility(View.GONE);
        }

        // 清除以前的车辆信息
        deleteCarFile();
        TestUtil.testLoginPage(new EditText[]{loginName, loginPassword});
    }

    @Override
    public void onAttachedToWindow(int flag, int requestCode) {
        super.onAttachedToWindow(flag, requestCode);
        // Enables the retry dialog path in queryCarResponse only while this page is on screen.
        hasAttached = true;
    }

    @Override
    public void onDetachedFromWindow(int flag) {
        super.onDetachedFromWindow(flag);
        hasAttached = false;
    }

    @Override
    public void onRestart(int flag) {
        super.onRestart(flag);
    }

    @Override
    public void onAttachedForUmeng(int flag, int position) {
        super.onAttachedForUmeng(flag, position);
    }

    @Override
    public void onDetachedForUmeng(int flag) {
        super.onDetachedForUmeng(flag);
    }

    @Override
    protected void setTitleViewOnClickListener(@IdRes int id, OnClickListener lis) {
        super.setTitleViewOnClickListener(id, lis);
    }

    @Override
    public int getMyViewPosition() {
        // Used as the "from" position in almost every showPage and showJumpPrevious call on this
        // page.
        return Configs.VIEW_POSITION_USER_LOGIN;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the tapped view's id; ids not listed here do nothing.
        switch (v.getId()) {
            case R.id.txt_user_registe:// 注册
                MobclickAgentEx.onEvent(mContext, "main_event", "注册页面");
                showPage(getMyViewPosition(), Configs.VIEW_POSITION_USER_REGISTE, Configs.VIEW_FLAG_NONE, null, Configs.VIEW_POSITION_NONE,
                        MAnimation.push_left_in, MAnimation.push_left_out);
                break;
            case R.id.iv_forget_password:// 忘记密码
                showPage(getMyViewPosition(), Configs.VIEW_POSITION_USER_RETRIEVE, Configs.VIEW_FLAG_NONE, null, Configs.VIEW_POSITION_NONE,
                        MAnimation.push_left_in, MAnimation.push_left_out);
                break;
            case R.id.txt_user_login:// 用户登陆
                userLogin();
                break;
            case R.id.user_regiter_service_txt_0:
            case R.id.user_regiter_service_txt_1:// 保密协议
                // The second disclaimer text passes 1 and the first passes -1 as the flag to the
                // disclaimer page; the initial 0 is always overwritten before use.
                int mDisclaimer = 0;
                if (R.id.user_regiter_service_txt_1 == v.getId()) {
                    mDisclaimer = 1;
                } else {
                    mDisclaimer = -1;
                }
                getActivityInterface().showPage(Configs.VIEW_POSITION_USER_REGISTE, Configs.VIEW_POSITION_DISCLAIMER, mDisclaimer,
                        null, Configs.VIEW_POSITION_NONE, MAnimation.push_left_in, MAnimation.push_left_out);
                break;
            case R.id.tv_demodevice:
            case R.id.rela_demodevice:
                // 模拟Obd登录
                MobclickAgentEx.onEvent(mContext, "SimulationExperience_event", "模拟体验入口");
                MobclickAgentEx.onEvent(mContext, "main_event", "模拟体验");
                // commit writes synchronously, so the marker is already stored as false before
                // navigation, and the next construction hides the image.
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("isFirstdemodevice", false);
                editor.commit();
                // Flag 1 opens the main page in demo mode; the openMimic preference is saved right
                // after the jump is requested.
                goMainPage(1);
                UtilTools.saveParaToBoolean(mContext, "openMimic", true);
                break;
            case R.id.tv_buydevice:// 购买设备点击事件
                MobclickAgentEx.onEvent(mContext, "main_event", "购买设备");
                // 跳转到购买设备界面
                showPage(getMyViewPosition(), Configs.VIEW_POSITION_BUY, Configs.VIEW_FLAG_NONE, null, Configs.VIEW_POSITION_NONE,
                        MAnimation.push_left_in, MAnimation.push_left_out);
                break;
        }
    }

    /**
     * Reached only from getCarListener when the server gave no usable first car.
     */
    private void goRegisteCar() {
        // 跳转到添加车辆
        showPage(getMyViewPosition(), Configs.VIEW_POSITION_REGISTE_CAR, Configs.VIEW_FLAG_NONE, null, Configs.VIEW_POSITION_NONE,
                MAnimation.push_left_in, MAnimation.push_left_out);
    }

    /**
     * simulator is passed through FilterObj.setFlag; this page passes 1 from the demo entry and 0
     * after a real login whose first car is valid.
     */
    private void goMainPage(int simulator) {
        FilterObj filterobj = new FilterObj();
        filterobj.setFlag(simulator);// 1 为模拟体验首页
        getActivityInterface().showJumpPrevious(getMyViewPosition(), Configs.VIEW_POSITION_MAIN,
                filterobj, MAnimation.push_left_in, MAnimation.push_left_out, 2);
    }

    /**
     * alertExitApp:(退出)
     */
    private void alertExitApp() {
        // Reuses the stop-trip dialog layout with the exit text; touches outside do not close it,
        // so the user must pick yes or no.
        final Dialog mDialog = new Dialog(mContext, R.style.Dialog);
        mDialog.setContentView(R.layout.layout_stop_trip);
        mDialog.setCanceledOnTouchOutside(false);
        TextView tv_title = (TextView) mDialog.findViewById(R.id.tv_context);
        tv_title.setText(R.string.exit);

        TextView tv_yes = (TextView) mDialog.findViewById(R.id.tv_yes);
        tv_yes.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mDialog != null) {
                    if (mDialog.isShowing()) {
                        mDialog.cancel();
                    }
                }
                MobclickAgentEx.onEvent(mContext, "main_event", "未登录首页退出");
                // Location is stopped before the application exit hook runs.
                LocationHelper.getInstance().stop(); // 结束定位
                OBDApplication.getInstance().onApplicationExit();
            }
        });

        TextView tv_no = (TextView) mDialog.findViewById(R.id.tv_no);
        tv_no.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is consumed here (returning true) and turned into the exit prompt, so the base page
        // never handles it; other keys fall through to BasePage.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            alertExitApp();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Raw result of the last successful car query (request 22); the Runnables in getCarListener
     * later cast it to UserCar[] to choose the next page.
     */
    private Object data;

    @Override
    public void queryCarResponse(int requestId, Object data) {
        // 22 carries the car array after a successful query and 23 carries an Integer error code;
        // other ids are ignored.
        if (requestId == 22) {

            if (data instanceof UserCar[]) {
                UserCar[] cars = (UserCar[]) data;

                // 同步完成用户汽车信息后，初始化车辆信息
                if (cars != null && cars.length > 0 && cars[0] != null) {
                    UserCar car = cars[0];
                    UserCarInfoChangeUtil.onUserCarInfoChanged(car);
                }
            }

            // Stored before the HTTP request starts, so the listener's UI Runnable reads this
            // query's cars, not an older result.
            this.data = data;

            // The maintenance alarm query is issued right after the car request is queued, without
            // waiting for its reply.
            getViolationCarInfo();

            // 请求车辆的维护预警信息
            Manager.getInstance().queryRemoteMaintenanceInfo_alarm();
        } else if (requestId == 23) {
            // Both branches clear the user token, so any retry goes through a full login again.
            // Codes 6 and 7 show the network message. Every other code shows the retry dialog, and
            // only while attached.
            Integer errorCodeObj = (Integer) data;
            switch (errorCodeObj) {
                case 6:
                case 7:
                    UserCenter.getInstance().clearCurrentUserToken();
                    showAlert(R.string.network_err_pleasetryagain);
                    break;
                default:
                    // When detached, the token is still cleared but the user gets no prompt.
                    if (hasAttached) {
                        UserCenter.getInstance().clearCurrentUserToken();
                        String msg =
                                mContext.getResources()
                                        .getString(
                                                R.string.loginfailed_pleasetryagain);

                        final Dialog mDialog = new Dialog(mContext, R.style.Dialog);
                        mDialog.setContentView(R.layout.layout_stop_trip);
                        mDialog.setCanceledOnTouchOutside(false);
                        TextView tv_title = (TextView) mDialog.findViewById(R.id.tv_context);
                        tv_title.setText(msg);

                        TextView tv_yes = (TextView) mDialog.findViewById(R.id.tv_yes);
                        tv_yes.setText(R.string.retry);

                        TextView tv_no = (TextView) mDialog.findViewById(R.id.tv_no);
                        tv_no.setText(R.string.cancel);

                        tv_no.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                mDialog.dismiss();

                            }
                        });

                        tv_yes.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                mDialog.dismiss();
                                // Retry re-reads both input fields through userLogin, so an
                                // emptied field only yields the matching alert.
                                userLogin();

                            }
                        });

                        if (!mDialog.isShowing()) {
                            mDialog.show();
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onLoginResponse(int requestId, Object data) {
        // Hides the progress dialog opened by userLogin for every request id, success or failure.
        getActivityInterface().hideProgressDialog();
        // 34 is success: navigation waits for queryRemoteUserCar to answer through
        // queryCarResponse, which then runs the car-service request.
        if (requestId == 34) {
            MobclickAgentEx.onEvent(mContext, "main_event", "登陆成功");
            showAlert(R.string.obtaincarinfo);
            Manager.getInstance().queryRemoteMaintenanceInfo();
            Manager.getInstance().queryRemoteUserCar();

            return;
        } else if (requestId == 35) {
            MobclickAgentEx.onEvent(mContext, "SignInFailure_event", "登陆失败");
            if (data instanceof UserCenterError) {
                UserCenterError erro = (UserCenterError) data;
                // errorType 2 is handled per server code: 1001 and 1002 only alert. 1071 alerts
                // and then opens registration. Any other code shows the generic failure dialog.
                if (erro.errorType == 2) {
                    switch (erro.errorCode) {
                        case 1001:
                            showAlert(UserCenterError_server.LOGINING_ERROR
                                    .getString(erro.errorCode));
                            break;
                        case 1002:
                            showAlert(UserCenterError_server.LOGINING_ERROR
                                    .getString(erro.errorCode));
                            break;
                        case 1071:
                            showAlert(UserCenterError_server.LOGINING_ERROR
                                    .getString(erro.errorCode));

                            // Registration gets flag 1 and three objects in fixed order: index 0
                            // the error's additionalData string, index 1 the typed name, index 2
                            // the typed password.
                            FilterObj obj = new FilterObj();
                            obj.setFlag(1);
                            ArrayList<Object> objs = new ArrayList<Object>();
                            String springEmailJsonValue = (String) erro.additionalData;
                            objs.add(springEmailJsonValue);
                            objs.add(loginName.getText().toString());
                            objs.add(loginPassword.getText().toString());
                            obj.setObjs(objs);
                            // 跳转到注册页面
                            showPage(getMyViewPosition(), Configs.VIEW_POSITION_USER_REGISTE, Configs.VIEW_FLAG_NONE,
                                    obj, Configs.VIEW_POSITION_NONE, MAnimation.push_left_in,
                                    MAnimation.push_left_out);
                            break;
                        default:
                            // Fallback text is the event_userlogin_fail format filled with the
                            // request id (35 here) and the error object; it is shown in a titled
                            // dialog, not a short alert.
                            String msg =
                                    mContext.getResources().getString(
                                            R.string.event_userlogin_fail,
                                            requestId,
                                            data);
                            getActivityInterface().showDialog(R.string.event_title, msg,
                                    R.drawable.ic_launcher);
                            break;
                    }
                } else if (erro.errorType == 1) {
                    // errorType 1 code 1 shows the no-network alert; any other code gets the
                    // generic failure dialog.
                    switch (erro.errorCode) {
                        case 1:
                            showAlert(R.string.event_network_is_unavialable);
                            break;
                        default:
                            String msg =
                                    mContext.getResources().getString(
                                            R.string.event_userlogin_fail,
                                            requestId,
                                            data);
                            getActivityInterface().showDialog(R.string.event_title, msg,
                                    R.drawable.ic_launcher);
                            break;
                    }
                } else {
                    // Any error type other than 1 or 2, and any non-UserCenterError payload below,
                    // ends in the same generic dialog.
                    String msg =
                            mContext.getResources().getString(R.string.event_userlogin_fail,
                                    requestId,
                                    data);
                    getActivityInterface().showDialog(R.string.event_title, msg,
                            R.drawable.ic_launcher);
                }
            } else {
                String msg =
                        mContext.getResources().getString(R.string.event_userlogin_fail,
                                requestId,
                                data);
                getActivityInterface().showDialog(R.string.event_title, msg,
                        R.drawable.ic_launcher);
            }
        }
    }

    /**
     * Checks run in order: empty name alerts and stops, then validAccount must accept the name,
     * then an empty password alerts and stops. Only when all pass is login called. When
     * validAccount rejects the name this method itself shows nothing.
     */
    public void userLogin() {
        String userName = loginName.getText().toString();
        if (TextUtils.isEmpty(userName)) {
            showAlert(R.string.event_user_param_username_empty);
        } else if (UtilTools.validAccount(userName, getActivityInterface())) {
            String password = loginPassword.getText().toString();
            if (TextUtils.isEmpty(password)) {
                showAlert(R.string.event_user_param_password_empty);
            } else {
                // 调用登录接口
                mUserCenter.login(userName, password);
                // The progress dialog opened here stays up until onLoginResponse hides it.
                getActivityInterface().showProgressDialog(R.string.text_loading_, true);
            }
        }
    }

    private boolean getID(String id, String head) {
        if (id == head || id.equals(head)) {
            return true;
        }
        return false;
    }

    /**
     * Handles the reply of the car-service request built in getViolationCarInfo. The next page is
     * always chosen from the data field, not from this reply. The reply only decides which cars
     * get saved locally.
     */
    private HttpHandlerListener getCarListener = new HttpHandlerListener() {

        @Override
        public void onResponse(int arg0, String arg1, byte[] content) {
            // 下载车违章信息
            if (content == null) {

                // A null body skips parsing and returns right after posting the navigation, so the
                // finally block below does not navigate a second time.
                runOnUI(new Runnable() {

                    public void run() {
                        UserCar[] car = (UserCar[]) data;
                        // An absent, empty or invalid first car sends the user to add a car.
                        // Otherwise login counts as done: success alert, main page in normal mode
                        // (flag 0), stored Bluetooth type, and a model query by carGenerationId.
                        if (car == null || car.length == 0 || !car[0].isValid()) {
                            goRegisteCar();
                        } else {
                            showAlert(R.string.event_userlogin_succ);
                            goMainPage(0);
                            UserCar userCar = car[0];
                            // 保存用户默认的蓝牙类型。
                            PreferencesConfig.USERCAR_BTTYPE.set(userCar.btType);

                            // 查询用户默认的汽车信息，从服务器同步过来
                            Manager.getInstance().queryRemoteCarModelInfo(userCar.carGenerationId,
                                    1);
                        }
                    }
                });
                return;
            }
            JSONObject jsonObject;
            try {
                // Body is decoded as UTF-8 before JSON parsing.
                jsonObject = new JSONObject(new String(content, "UTF-8"));
                String msg = "";
                if (jsonObject.has("message")) {
                    msg = jsonObject.getString("message");
                }
                int state;
                // A missing status becomes 0, which matches no case, so nothing is saved; a
                // missing json key gives an empty array, so 200 with no cars saves nothing.
                if (jsonObject.has("status")) {
                    state = jsonObject.getInt("status");
                } else {
                    state = 0;
                }
                JSONArray array;
                if (jsonObject.has("json")) {
                    array = jsonObject.getJSONArray("json");
                } else {
                    array = new JSONArray();
                }
                switch (state) {
                    case 200:
                        // Each element is converted and saved in turn; if one element fails to
                        // parse, the cars already saved stay and the rest are skipped.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject carObj = array.getJSONObject(i);
                            CarStorageManager.getInstence().saveCar(
                                    ViolationFileHelper.userCarJsonToCar(carObj));
                        }
                        break;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } finally {
                // Runs after a parse success and after either caught exception, so the user is
                // always moved on once a body arrived, whatever was saved.
                runOnUI(new Runnable() {

                    @Override
                    public void run() {
                        UserCar[] car = (UserCar[]) data;
                        if (car == null || car.length == 0 || !car[0].isValid()) {
                            goRegisteCar();
                        } else {
                            showAlert(R.string.event_userlogin_succ);
                            goMainPage(0);
                            UserCar userCar = car[0];
                            // 保存用户默认的蓝牙类型。
                            PreferencesConfig.USERCAR_BTTYPE.set(userCar.btType);

                            // 查询用户默认的汽车信息，从服务器同步过来
                            Manager.getInstance().queryRemoteCarModelInfo(userCar.carGenerationId,
                                    1);
                        }
                    }
                });
            }

        }
    };

    /**
     * Needs SessionInfo.getCurrent() to hold the user id and token from the login just completed;
     * the push id comes from the stored preference. The reply goes to getCarListener.
     */
    private void getViolationCarInfo() {
        HttpHandler handler = new OBDHttpHandler(mContext);
        // 车辆下载地址
        handler.setRequest(
                "https://wireless.service.example/wzcx/services/obdLogin?",
                HttpHandler.HttpRequestType.POST);
        handler.addParamete("product", "obd_android");
        handler.addParamete("userid", SessionInfo.getCurrent().userId);
        handler.addParamete("token", SessionInfo.getCurrent().token);
        handler.addParamete("pushid", PreferencesConfig.IXINTUI_TOKEN.get());

        handler.setHttpHandlerListener(getCarListener);
        // The handler is created fresh in this call, so the FINISHED check normally passes and the
        // POST runs once per call.
        if (handler.getStatus() != AsyncTaskEx.Status.FINISHED) {
            handler.execute();
        }
    }

    /**
     * Posts to MainActivity's UI thread; Android runs the Runnable at once if the caller is
     * already on that thread, otherwise it is queued.
     */
    public void runOnUI(Runnable run) {
        ((MainActivity) mContext).runOnUiThread(run);
    }

    /**
     * deleteCarFile:(清除以前的车辆信息). <br/>
     */
    private void deleteCarFile() {
        // Deletes every stored car one by one through the same storage manager that getCarListener
        // later saves into.
        ArrayList<CarInfoBean> carList = CarStorageManager.getInstence().getAllCarList();
        for (CarInfoBean carInfoBean : carList) {
            CarStorageManager.getInstence().deleteCar(carInfoBean);
        }
    }
}
