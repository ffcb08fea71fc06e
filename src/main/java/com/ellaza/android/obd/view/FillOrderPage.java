/*
 * Shows an order form for one goods item, checks the receiver fields and pays through either
 * AliPay or the UnionPay plugin. The goods arrive through setFilterObj, which must run before a
 * commit because the payment workers read mGoodInfo. A commit locks tv_commit, and a worker thread
 * then creates a trade number and uploads the order through DataService before payment starts.
 * Handlers carry results back to the UI thread: toastHandelr and alipayClientHandelr unlock the
 * button, ipayHandler launches UnionPay, and showPageHandler opens the order complete page.
 * mTradeNo, mUrl and mTn are written by those workers and read by later callbacks.
 */
package com.ellaza.android.obd.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.obd.BasePage;
import com.ellaza.android.obd.Configs;
import com.ellaza.android.obd.alipay.DataService;
import com.ellaza.android.obd.alipay.GoodsInfoBean;
import com.ellaza.android.obd.alipay.PayResultListener;
import com.ellaza.android.obd.alipay.paychange.AliPay;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.FilterObj;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.android.obd.util.OBDHttpHandler;
import com.ellaza.android.sdk.identify.AndroidUtil;
import com.ellaza.obd.R;
import com.ellaza.obd.foundation.umeng.MobclickAgentEx;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class FillOrderPage extends BasePage implements View.OnClickListener, PayResultListener {
    /**
     * Holds the choice made with the two radio rows; onClick reads it on commit to pick between
     * goPay and goToOrderComplete.
     */
    private enum PAY_TYPE {
        ALIPAY, BANK
    };
    private ImageView ivAlipay;
    private ImageView ivBank;
    private View mRootView;
    /**
     * Holds the page the user came from; it is replaced in onAttachedToWindow and passed to
     * showPrevious by goBack.
     */
    private int mFromViewFlag = 1;

    private PAY_TYPE payType = PAY_TYPE.ALIPAY;
    private TextView name;
    private TextView price;
    private GoodsInfoBean mGoodInfo = null;

    /**
     * 当前订单的商户订单号
     */
    private String mTradeNo = null;
    /**
     * 支付方式返回的地址
     */
    private String mUrl = null;

    /**
     * Created on the constructing thread so worker threads can show toasts there. Every message
     * also makes tv_commit clickable again, undoing the lock set in goPay and goToOrderComplete. A duration
     * of 0 is Toast.LENGTH_SHORT.
     */
    Handler toastHandelr = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            mRootView.findViewById(R.id.tv_commit).setClickable(true);
            Toast.makeText(getContext(), msg.obj.toString(), 0).show();
        }
    };

    /**
     * Turns a worker or payment result into navigation on the UI thread. Every branch opens the
     * order complete page the same way, so the outcome reaches that page only through the filter,
     * with msg.what as its flag and msg.obj as its tag. For example, onResult with action 9000
     * sends what 0 and the trade number, so the next page gets flag 0 and that number.
     */
    Handler showPageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FilterObj filter = new FilterObj();
            filter.setFlag(msg.what);
            filter.setTag(msg.obj);
            switch (msg.what) {
            case 0:
                showPage(getMyViewPosition(), Configs.VIEW_POSITION_ORDER_COMPLETE, Configs.VIEW_FLAG_NONE, filter,
                        Configs.VIEW_POSITION_NONE, MAnimation.push_left_in, MAnimation.push_left_out);
                break;
            case 1:
                showPage(getMyViewPosition(), Configs.VIEW_POSITION_ORDER_COMPLETE, Configs.VIEW_FLAG_NONE, filter,
                        Configs.VIEW_POSITION_NONE, MAnimation.push_left_in, MAnimation.push_left_out);
                break;

            case 2:
                showPage(getMyViewPosition(), Configs.VIEW_POSITION_ORDER_COMPLETE, Configs.VIEW_FLAG_NONE, filter,
                        Configs.VIEW_POSITION_NONE, MAnimation.push_left_in, MAnimation.push_left_out);
                break;

            case 3:
                showPage(getMyViewPosition(), Configs.VIEW_POSITION_ORDER_COMPLETE, Configs.VIEW_FLAG_NONE, filter,
                        Configs.VIEW_POSITION_NONE, MAnimation.push_left_in, MAnimation.push_left_out);
                break;

            case 4:
                showPage(getMyViewPosition(), Configs.VIEW_POSITION_ORDER_COMPLETE, Configs.VIEW_FLAG_NONE, filter,
                        Configs.VIEW_POSITION_NONE, MAnimation.push_left_in, MAnimation.push_left_out);
                break;

            default:
                showPage(getMyViewPosition(), Configs.VIEW_POSITION_ORDER_COMPLETE, Configs.VIEW_FLAG_NONE, filter,
                        Configs.VIEW_POSITION_NONE, MAnimation.push_left_in, MAnimation.push_left_out);
                break;
            }
        }
    };

    // 支付宝 app
    Handler alipayClientHandelr = new Handler() {
        // Ignores msg.what (the workers send 0 or 1) and only makes tv_commit clickable again,
        // without any toast.
        @Override
        public void handleMessage(Message msg) {
            mRootView.findViewById(R.id.tv_commit).setClickable(true);
        }
    };

    /**
     * Created lazily on the UI thread the first time a payment starts and then reused, so its
     * finish listener is registered only once.
     */
    private AliPay aliPay;

    /**
     * Wires the radio rows, the commit button and the address field to onClick; tapping the
     * address field opens the address picker. Each lookup expects rootview to contain that id.
     */
    public FillOrderPage(Context context, View rootview, ActivityInterface aif) {
        super(context, rootview, aif);
        mRootView = rootview;
        setTitleViewOnClickListener(R.id.btn_back, this);
        ivAlipay = (ImageView) rootview.findViewById(R.id.iv_alipay);
        ivBank = (ImageView) rootview.findViewById(R.id.iv_bank);
        name = (TextView) rootview.findViewById(R.id.name);
        price = (TextView) rootview.findViewById(R.id.price);

        rootview.findViewById(R.id.ll_alipay).setOnClickListener(this);
        rootview.findViewById(R.id.ll_bank).setOnClickListener(this);
        rootview.findViewById(R.id.tv_commit).setOnClickListener(this);
        mName = (EditText) rootview.findViewById(R.id.et_name);

        mPhone = (EditText) rootview.findViewById(R.id.et_phone);
        et_address = (EditText) rootview.findViewById(R.id.et_address);

        mAddress = (EditText) rootview.findViewById(R.id.et_detailaddress);

        et_address.setOnClickListener(this);
    }

    @Override
    public int getMyViewPosition() {
        return Configs.VIEW_POSITION_FILL_ORDER;
    }

    @Override
    public void onAttachedToWindow(int fromViewFlag, int animationFlage) {
        this.mFromViewFlag = fromViewFlag;
    }

    private void goBack() {
        showPrevious(mFromViewFlag, MAnimation.push_right_in, MAnimation.push_right_out);
    }

    /**
     * Takes the first object of the filter list as the goods and shows its name and price with
     * their labels. For example, a price of "99" displays as the price label, then "99", then the
     * money suffix. A filter with a null list leaves mGoodInfo unchanged, and the cast expects the
     * first item to be a GoodsInfoBean.
     */
    @Override
    public void setFilterObj(int action, FilterObj filter) {
        if (filter != null && filter.getObjs() != null) {
            mGoodInfo = (GoodsInfoBean) filter.getObjs().get(0);
            if (mGoodInfo != null) {
                String str_name = getContext().getResources().getString(R.string.txt_str_name_commodity);
                String str_pric = getContext().getResources().getString(R.string.txt_str_pric_commodity);
                String str_money = getContext().getResources().getString(R.string.txt_str_money);
                name.setText(str_name + mGoodInfo.getGoodsName());
                price.setText(str_pric + mGoodInfo.getGoodsPrice() + str_money);
            }
        }
        super.setFilterObj(action, filter);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys other than back keep the base handling; back navigates and returns true so it
        // counts as handled.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // 消耗返回键事件，并返回上一页
        goBack();
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_back:
            goBack();
            break;
        // 选择收货地址
        case R.id.et_address:
            selectTheAddress();
            break;
        // 选择支付宝付款方式
        case R.id.ll_alipay:
            setSelectAlipay(true);
            payType = PAY_TYPE.ALIPAY;
            break;
        // 选择银联付款方式
        case R.id.ll_bank:
            setSelectAlipay(false);
            payType = PAY_TYPE.BANK;
            break;
        // 提交订单并付款
        case R.id.tv_commit:
            // AliPay commits go through goPay and UnionPay commits through goToOrderComplete.
            if (payType == PAY_TYPE.ALIPAY) {
                goPay();
            } else {
                goToOrderComplete();
            }
            break;
        default:
            break;
        }

    }

    /**
     * Builds the region text from the static Province, City and Region when the page restarts. A
     * City equal to the all-city text is cleared first, and a City equal to the city resource is
     * left out. Example: Province "A", City equal to the all-city text, Region "B" gives "AB". If
     * all three are empty, address stays "" and the field keeps its current text.
     */
    @Override
    public void onRestart(int fromUiStatus) {
        String str_all_city = getContext().getResources().getString(R.string.txt_str_all_city);
        String address = "";
        if (!TextUtils.isEmpty(Province) || !TextUtils.isEmpty(City) || !TextUtils.isEmpty(Region)) {
            if (str_all_city.equals(City)) {
                City = "";
            }

            if (getContext().getResources().getString(R.string.city).equals(City)) {
                address = Province + Region;
            } else {
                address = Province + City + Region;
            }
        }

        if (!TextUtils.isEmpty(address)) {
            et_address.setText(address);
            Editable b = et_address.getText();
            et_address.setSelection(b.length());// 让光标到最后
        }
        super.onRestart(fromUiStatus);
    }

    /**
     * These are public and static, so they outlive any one page instance; in this class only
     * onRestart reads them.
     */
    public static String Province, City, Region;
    private EditText mName;
    private EditText mPhone, et_address;
    private EditText mAddress;

    /**
     * Opens the address selection page with no filter, sliding left.
     */
    private void selectTheAddress() {
        showPage(getMyViewPosition(), Configs.VIEW_POSITION_SELECTTHEADDRESS, Configs.VIEW_FLAG_NONE, null, Configs.VIEW_POSITION_NONE,
                MAnimation.push_left_in, MAnimation.push_left_out);
    }

    /**
     * Only swaps the two radio icons; the caller sets payType separately.
     */
    private void setSelectAlipay(boolean isAlipaySelect) {
        if (isAlipaySelect) {
            ivAlipay.setImageResource(R.drawable.icon_radiobtn_selected);
            ivBank.setImageResource(R.drawable.icon_radiobtn_empty);
        } else {
            ivAlipay.setImageResource(R.drawable.icon_radiobtn_empty);
            ivBank.setImageResource(R.drawable.icon_radiobtn_selected);
        }
    }

    /**
     * 货款支付
     */
    public void goPay() {
        // 生成商务订单号
        if (checkOrderData()) {
            // Locked before the worker starts; on success the toast message unlocks it, and on
            // upload failure alipayClientHandelr does.
            mRootView.findViewById(R.id.tv_commit).setClickable(false);
            new Thread() {
                @Override
                public void run() {
                    // The form fields are read when this thread runs, not when the button was
                    // tapped. putClientInfo receives them in this order: goods number, price,
                    // name, region plus detail address, phone and trade number.
                    mTradeNo = DataService.createOrderNo(getContext());
                    // 上传订单信息
                    boolean isSuccess = DataService
                            .putClientInfo(
                                    getContext(),
                                    new String[] { mGoodInfo.getGoodsNumber(), mGoodInfo.getGoodsPrice(),
                                            mName.getText().toString(),
                                            et_address.getText().toString() + mAddress.getText().toString(),
                                            mPhone.getText().toString(), mTradeNo });
                    if (isSuccess) {
                        String str_pay = getContext().getResources().getString(R.string.txt_str_prepared_pay);
                        Message msg = toastHandelr.obtainMessage();
                        msg.obj = str_pay;
                        toastHandelr.sendMessage(msg);
                        // Element 2 of the array returned for "alipay_client" becomes mUrl, which
                        // aliPay.pay later receives as its first argument.
                        mUrl = DataService.getParchaseMethod("alipay_client")[2];
                        // post moves AliPay creation and the pay call onto the UI thread, so
                        // aliPay is only created and used there.
                        mAddress.post(new Runnable() {
                            @Override
                            public void run() {
                                if (aliPay == null) {
                                    aliPay = new AliPay();
                                    aliPay.setOnFinishListener(new AliPay.FinishListener() {
                                        @Override
                                        public void onFinishListener(int action, Object extra) {
                                            // The AliPay finish action becomes msg.what, which
                                            // becomes the filter flag on the order complete page.
                                            Message obtain = Message.obtain();
                                            obtain.what = action;
                                            obtain.obj = extra;
                                            showPageHandler.sendMessage(obtain);
                                        }
                                    });
                                }
                                aliPay.pay(mUrl, mTradeNo, (Activity) getContext(), mGoodInfo);

                            }
                        });
                    } else {
                        alipayClientHandelr.sendEmptyMessage(1);
                        MobclickAgentEx.onEvent(getContext(), "fillorder_event", "支付宝失败");
                    }
                }
            }.start();
        }
    }

    /**
     * 货款支付---从服务器获取订单号后调用支付宝支付
     */
    public void goAliPay() {
        if (checkOrderData()) {
            HttpHandler httpHandler = new OBDHttpHandler(getContext());
            StringBuilder url = new StringBuilder("");
            url.append("&_imei=").append(AndroidUtil.getIdentifyId()).append("&productId=")
                    .append(AndroidUtil.getMACSource()).append("&goodsId=").append("").append("&goodsPreice")
                    .append(",").append("&payWay").append("").append("&userName=").append("").append("&userAddress=")
                    .append("").append("&_sign=").append("");
            // All spaces are removed from the assembled query before it is set as a GET request.
            httpHandler.setRequest(url.toString().replace(" ", ""), HttpHandler.HttpRequestType.GET);

            httpHandler.setCache(HttpHandler.CacheType.NOCACHE);
            httpHandler.setGzip(false);
            httpHandler.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {
                @Override
                public void onResponse(int statusCode, String statusMessage, byte[] response) {
                    try {
                        // The response body is decoded as UTF-8 JSON. A parse or encoding error is
                        // only printed, so no payment starts.
                        JSONObject jsonObject = new JSONObject(new String(response, "UTF-8"));
                        final String orderNum = jsonObject.getString("");
                        final String notifyUrl = jsonObject.getString("");

                        mAddress.post(new Runnable() {
                            @Override
                            public void run() {
                                if (aliPay == null) {
                                    aliPay = new AliPay();
                                    aliPay.setOnFinishListener(new AliPay.FinishListener() {
                                        @Override
                                        public void onFinishListener(int action, Object extra) {
                                            Message obtain = Message.obtain();
                                            obtain.what = action;
                                            obtain.obj = extra;
                                            showPageHandler.sendMessage(obtain);
                                        }
                                    });
                                }
                                aliPay.pay(notifyUrl, orderNum, (Activity) getContext(), mGoodInfo);

                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                }
            });
        }

    }

    /**
     * Runs the same validation, lock and order upload as goPay, then branches on payType. The
     * AliPay branch ends after fetching the URL, while the UnionPay branch also requests a
     * transaction number and launches the plugin.
     */
    private void goToOrderComplete() {
        if (checkOrderData()) {
            // Locked before the worker starts so repeated taps cannot create a second order. Only
            // a message reaching toastHandelr or alipayClientHandelr unlocks it.
            mRootView.findViewById(R.id.tv_commit).setClickable(false);

            switch (payType) {
            // 支付宝付款
            case ALIPAY:
                MobclickAgentEx.onEvent(getContext(), "fillorder_event", "支付宝点击支付");
                new Thread() {
                    @Override
                    public void run() {
                        mTradeNo = DataService.createOrderNo(getContext());
                        // 上传订单信息
                        boolean isSuccess = DataService
                                .putClientInfo(
                                        getContext(),
                                        new String[] { mGoodInfo.getGoodsNumber(), mGoodInfo.getGoodsPrice(),
                                                mName.getText().toString(),
                                                et_address.getText().toString() + mAddress.getText().toString(),
                                                mPhone.getText().toString(), mTradeNo });
                        if (isSuccess) {
                            String str_pay = getContext().getResources().getString(R.string.txt_str_prepared_pay);
                            Message msg = toastHandelr.obtainMessage();
                            msg.obj = str_pay;
                            toastHandelr.sendMessage(msg);
                            mUrl = DataService.getParchaseMethod("alipay_client")[2];
                            // Sends 0 to alipayClientHandelr, which only re-enables the commit
                            // button.
                            alipayClientHandelr.sendEmptyMessage(0);
                        } else {
                            alipayClientHandelr.sendEmptyMessage(1);
                            MobclickAgentEx.onEvent(getContext(), "fillorder_event", "支付宝失败");
                        }
                    }
                }.start();

                break;
            // 银联付款
            case BANK:
                MobclickAgentEx.onEvent(getContext(), "fillorder_event", "银联点击支付");
                new Thread() {

                    @Override
                    public void run() {
                        mTradeNo = DataService.createOrderNo(getContext());
                        // 上传订单信息
                        boolean isSuccess = DataService
                                .putClientInfo(
                                        getContext(),
                                        new String[] { mGoodInfo.getGoodsNumber(), mGoodInfo.getGoodsPrice(),
                                                mName.getText().toString(),
                                                et_address.getText().toString() + mAddress.getText().toString(),
                                                mPhone.getText().toString(), mTradeNo });
                        if (isSuccess) {

                            // Here mUrl comes from the "unionpay_client" entry and goes to
                            // getUnionpayTN along with the trade number and price.
                            mUrl = DataService.getParchaseMethod("unionpay_client")[2];
                            String tn = DataService.getUnionpayTN(getContext(), mTradeNo, mGoodInfo.getGoodsPrice(),
                                    mUrl);
                            // Kept in mTn so that onActivityResult can pass it to the order
                            // complete page after the plugin returns.
                            mTn = tn;
                            // The code treats "-1" as failure and any other string as a
                            // transaction number. A number goes to ipayHandler, which starts the
                            // plugin on the UI thread. On failure the result page opens with flag
                            // 1 and the returned value as its tag.
                            if (!tn.equals("-1")) {
                                // 调用银联支付控件
                                Message msg = toastHandelr.obtainMessage();
                                msg.obj = "tn ==" + "1 success ?";
                                toastHandelr.sendMessage(msg);
                                Message msg2 = new Message();
                                msg2.obj = tn;
                                ipayHandler.sendMessage(msg2);
                            } else {
                                MobclickAgentEx.onEvent(getContext(), "fillorder_event", "银联失败");
                                Message msg = toastHandelr.obtainMessage();
                                msg.obj = "tn !=" + "1 ?";
                                toastHandelr.sendMessage(msg);
                                Message msg2 = new Message();
                                msg2.what = 1;
                                msg2.obj = tn;
                                showPageHandler.sendMessage(msg2);
                            }
                        } else {
                            MobclickAgentEx.onEvent(getContext(), "fillorder_event", "银联失败");
                            Message msg = toastHandelr.obtainMessage();
                            String str_order_failed = getContext().getResources().getString(R.string.txt_str_order_failed);
                            msg.obj = str_order_failed;
                            toastHandelr.sendMessage(msg);
                            Message msg2 = new Message();
                            msg2.what = 1;
                            // When the upload fails, mTn still holds the number from an earlier
                            // attempt, or null on the first attempt.
                            msg2.obj = mTn;
                            showPageHandler.sendMessage(msg2);
                        }
                    }

                }.start();

                break;
            default:
                break;
            }

        }
    }

    /**
     * Moves the plugin start from the worker thread onto the UI thread; msg.obj must be the
     * transaction number string.
     */
    Handler ipayHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            visitPos((String) msg.obj);
        }
    };

    /**
     * Starts the UnionPay plugin activity for tn in mode "00"; the outcome comes back through
     * onActivityResult. getContext() must be an Activity for the cast to succeed.
     */
    public void visitPos(String tn) {
        // tn为银联交易流水号
        String mMode = "00";
        UPPayAssistEx.startPayByJAR((Activity) getContext(), PayActivity.class, null, null, tn, mMode);
    }

    /**
     * Holds the last UnionPay transaction number; the BANK worker writes it, and it is sent as the
     * result page's tag.
     */
    private String mTn = null;

    /**
     * 订单数据简单校验
     */
    private boolean checkOrderData() {
        // Checks region, detail address, name and phone in that order and stops at the first
        // problem with a short toast, so each tap shows at most one message. It toasts directly,
        // so it runs on the UI thread before any button lock is set.
        boolean result = false;
        if (et_address.getText() == null || et_address.getText().toString().equals("")) {
            String str_city = getContext().getResources().getString(R.string.txt_str_select_city);
            Toast.makeText(getContext(), str_city, Toast.LENGTH_SHORT).show();
            return result;
        }
        if (mAddress.getText() == null || mAddress.getText().toString().equals("")) {
            String str_address = getContext().getResources().getString(R.string.txt_str_select_address);
            Toast.makeText(getContext(), str_address, Toast.LENGTH_SHORT).show();
            return result;
        }
        if (mName.getText() == null || mName.getText().toString().equals("")) {
            String str_name = getContext().getResources().getString(R.string.txt_str_select_name);
            Toast.makeText(getContext(), str_name, Toast.LENGTH_SHORT).show();
            return result;
        }
        if (mPhone.getText() == null || mPhone.getText().toString().equals("")) {
            String str_phone = getContext().getResources().getString(R.string.txt_str_select_phone);
            Toast.makeText(getContext(), str_phone, Toast.LENGTH_SHORT).show();
            return result;
        }
        // Only the length is checked, not the characters, and the message is the same one shown
        // for an empty phone. For example, "0123456789" has 10 characters and fails.
        if (mPhone.getText().toString().length() != 11) {
            String str_phone = getContext().getResources().getString(R.string.txt_str_select_phone);
            Toast.makeText(getContext(), str_phone, Toast.LENGTH_SHORT).show();
            return result;
        }
        return true;
    }

    @Override
    public void onResult(int action, String extra, String tradeNo) {
        // Action 9000 is the only value treated as success; it sends what 0 with tradeNo. Any
        // other action sends what 1 with no tag. Toasts are shown directly, so the caller must be
        // on a thread with a Looper.
        if (action == 9000) {
            String str_pay_success = getContext().getResources().getString(R.string.txt_str_pay_success1);
            Toast.makeText(getContext(), str_pay_success, Toast.LENGTH_SHORT).show();
            Message msg = showPageHandler.obtainMessage();
            msg.what = 0;
            msg.obj = tradeNo;
            showPageHandler.sendMessage(msg);
            MobclickAgentEx.onEvent(getContext(), "fillorder_event", "支付宝成功");
        } else {
            String str_pay_failed = getContext().getResources().getString(R.string.txt_str_pay_failed1);
            Toast.makeText(getContext(), str_pay_failed, Toast.LENGTH_SHORT).show();
            showPageHandler.sendEmptyMessage(1);
            MobclickAgentEx.onEvent(getContext(), "fillorder_event", "支付宝失败");
        }
    }

    /**
     * Returns at once when the plugin gives back no Intent; otherwise it reads the "pay_result"
     * extra.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        /* 银联支付控件返回的结果 */
        if (data == null) {
            return;
        }
        /*
         * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
         */
        String str = data.getExtras().getString("pay_result");
        // Results are compared ignoring case. Success sends flag 0, and fail or cancel send flag
        // 1, each tagged with mTn; each also toasts through toastHandelr, which unlocks tv_commit.
        // Any other string does nothing.
        if (str.equalsIgnoreCase("success")) {
            MobclickAgentEx.onEvent(getContext(), "fillorder_event", "银联成功");
            Message msg2 = toastHandelr.obtainMessage();
            String str_pay_success = getContext().getResources().getString(R.string.txt_str_pay_success2);
            msg2.obj = str_pay_success;
            toastHandelr.sendMessage(msg2);
            Message msg3 = new Message();
            msg3.what = 0;
            msg3.obj = mTn;
            showPageHandler.sendMessage(msg3);
        } else if (str.equalsIgnoreCase("fail")) {
            MobclickAgentEx.onEvent(getContext(), "fillorder_event", "银联失败");
            Message msg1 = toastHandelr.obtainMessage();
            String str_pay_failed = getContext().getResources().getString(R.string.txt_str_pay_failed2);
            msg1.obj = str_pay_failed;
            toastHandelr.sendMessage(msg1);
            Message msg2 = new Message();
            msg2.what = 1;
            msg2.obj = mTn;
            showPageHandler.sendMessage(msg2);
        } else if (str.equalsIgnoreCase("cancel")) {
            MobclickAgentEx.onEvent(getContext(), "fillorder_event", "银联失败");
            Message msg1 = toastHandelr.obtainMessage();
            String str_pay_failed = getContext().getResources().getString(R.string.txt_str_pay_failed3);
            msg1.obj = str_pay_failed;
            toastHandelr.sendMessage(msg1);
            Message msg2 = new Message();
            msg2.what = 1;
            msg2.obj = mTn;
            showPageHandler.sendMessage(msg2);
        }
    }
}
