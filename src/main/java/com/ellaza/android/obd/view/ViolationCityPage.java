/*
 * Shows a two-level picker for the city of a violation lookup. At first the list shows
 * municipalities followed by provinces, and tapping a province switches the same adapter into city
 * mode, listing that province's cities. Picking a municipality or a city puts the city bean in a
 * FilterObj tag and a province name in a bundle, then jumps back to the add page with SELECT_CITY.
 * The back key and the back icon both go through goBack, which leaves city mode before it leaves
 * the page. Data comes from CityJsonUtil; when its lists are empty, a network request refills the
 * same list objects the adapter holds.
 */
package com.ellaza.android.obd.view;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.obd.BasePage;
import com.ellaza.android.obd.Configs;
import com.ellaza.android.obd.MainActivity;
import com.ellaza.android.obd.OBDApplication;
import com.ellaza.android.obd.adapter.ProvinceViolationAdapter;
import com.ellaza.android.obd.adapter.ProvinceViolationAdapter.ShowType;
import com.ellaza.android.obd.bean.CityAuthorityBean;
import com.ellaza.android.obd.bean.ProvinceAuthorityBean;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.FilterObj;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.android.obd.util.CityJsonUtil;
import com.ellaza.android.obd.util.OBDHttpHandler;
import com.ellaza.obd.R;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.json.JSONException;

/** 选择城市界面 */
public class ViolationCityPage extends BasePage implements View.OnClickListener {
    private ListView lv_city;
    /**
     * Bundle key under which the chosen entry's province name is passed to the add page.
     */
    public static final String PROVINCE_NAME = "provinceName";
    /** 选择城市的页面的返回码. */
    public static final int SELECT_CITY = 10;
    /**
     * Rows shown first in province mode; the object is kept and refilled in place by the network
     * response so the adapter's reference stays valid.
     */
    private ArrayList<CityAuthorityBean> municipalityList;
    private ArrayList<ProvinceAuthorityBean> provinceList;
    /**
     * Reused holder for the tapped province's cities; it is cleared and refilled on each province
     * tap and handed to the adapter for city mode.
     */
    private ArrayList<CityAuthorityBean> provinceCityList = new ArrayList<CityAuthorityBean>();
    private ProvinceViolationAdapter cityAdapter;
    /**
     * Index into provinceList of the last tapped province; read when a city is picked and when
     * going back, to scroll to that province's row.
     */
    private int provincePosition;

    public ViolationCityPage(Context context, View rootview, ActivityInterface activityInterface) {
        super(context, rootview, activityInterface);
        // Views and data are set up right after the base page is built, so the page is usable as
        // soon as it is constructed.
        initView(rootview);
    }

    private void initView(View rootview) {
        setTitleViewOnClickListener(R.id.iv_back, this);
        lv_city = (ListView) rootview.findViewById(R.id.lv_violation_city);
        CityJsonUtil jsonUtil = CityJsonUtil.getInstance();
        municipalityList = jsonUtil.getMunicipalityList();
        provinceList = jsonUtil.getProvinceList();

        // An empty list lets the adapter be built now and filled in place when the response
        // arrives. Lists left empty by an unreadable answer are asked for again.
        if (null == municipalityList || municipalityList.isEmpty()) {
            municipalityList = new ArrayList<CityAuthorityBean>();
            getJsonDateFromNet();
        }

        if (null == provinceList || provinceList.isEmpty()) {
            provinceList = new ArrayList<ProvinceAuthorityBean>();
            getJsonDateFromNet();
        }

        // The adapter gets these list objects themselves, so later in-place refills show up after
        // notifyDataSetChanged.
        cityAdapter = new ProvinceViolationAdapter(municipalityList, provinceList);
        lv_city.setAdapter(cityAdapter);
        cityAdapter.setMode(ShowType.province);

        // One FilterObj is shared by every click; each jump overwrites its tag and bundle before
        // it is passed on.
        final FilterObj obj = new FilterObj();
        lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In province mode the row decides between a municipality, which is returned at
                // once, and a province, which is expanded in place.
                if (ShowType.province == cityAdapter.getMode()) {
                    if (position < municipalityList.size()) {// 显示直辖市、热点城市
                        Object object = parent.getItemAtPosition(position);
                        CityAuthorityBean city = (CityAuthorityBean) object;
                        obj.setTag(city);
                        Bundle bundle = new Bundle();
                        // A municipality is its own province and is not in provinceList.
                        bundle.putString(PROVINCE_NAME, city.getCityName());
                        obj.setBundle(bundle);
                        getActivityInterface().showJumpPrevious(SELECT_CITY, Configs.VIEW_POSITION_VIOLATION_ADD, obj, MAnimation.push_right_in, MAnimation.push_right_out);
                    } else {// 显示provinceList里面对应的省
                        // 将LVcity的内容该成自己List 显示成省中的城市
                        provinceCityList.clear();
                        // Rows at or past municipalityList.size() are provinces, counted after the
                        // municipality rows. For example, with four municipalities position 6
                        // opens provinceList index 2.
                        provincePosition = position - municipalityList.size();// 得到点击的省份的位置
                        provinceCityList.addAll(provinceList.get(provincePosition)
                                .getCityAuthoritys());
                        // City mode reuses the adapter's municipality slot to hold the tapped
                        // province's cities.
                        cityAdapter.setMunicipalityList(provinceCityList);
                        cityAdapter.setMode(ShowType.city);
                        cityAdapter.notifyDataSetChanged();
                        // Scrolls to the first city, since the list was last scrolled to the
                        // province row.
                        lv_city.setSelection(0);
                    }

                } else {
                    // In city mode the tapped row is a city of the province at provincePosition,
                    // so that province's name is sent rather than the city's.
                    Object object = parent.getItemAtPosition(position);
                    CityAuthorityBean city = (CityAuthorityBean) object;
                    obj.setTag(city);
                    Bundle bundle = new Bundle();
                    bundle.putString(PROVINCE_NAME, provinceList.get(provincePosition).getProvince());
                    obj.setBundle(bundle);
                    getActivityInterface().showJumpPrevious(SELECT_CITY, Configs.VIEW_POSITION_VIOLATION_ADD, obj, MAnimation.push_right_in, MAnimation.push_right_out);
                }
            }
        });
    }

    @Override
    public int getMyViewPosition() {
        return Configs.VIEW_POSITION_VIOLATION_CITY;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here; other keys fall through to the base page.
        boolean flag = false;
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            goBack();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    private void goBack() {
        // In city mode, back restores the original lists into the adapter instead of leaving the
        // page.
        if (null != cityAdapter && ShowType.city == cityAdapter.getMode()) {
            cityAdapter.setMode(ShowType.province);
            cityAdapter.setProvinceList(provinceList);
            cityAdapter.setMunicipalityList(municipalityList);
            cityAdapter.notifyDataSetChanged();
            // Mirrors the municipality offset used when a province was tapped, so the list scrolls
            // back to that province's row.
            lv_city.setSelection(provincePosition + municipalityList.size());
        } else {
            // In province mode, back leaves this page for the previous one.
            showPrevious(Configs.VIEW_POSITION_VIOLATION_CITY, null, MAnimation.push_right_in, MAnimation.push_right_out);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the title bar's back icon is handled; it behaves like the back key.
        switch (v.getId()) {
            case R.id.iv_back:
                goBack();
                break;

            default:
                break;
        }
    }

    /**
     * Shows a progress dialog and posts a request for the city list. When the answer arrives,
     * CityJsonUtil parses it and its lists are copied into this page's lists.
     */
    private void getJsonDateFromNet() {
        getActivityInterface().showProgressDialog(R.string.text_loading);
        OBDHttpHandler httpHandler = new OBDHttpHandler(OBDApplication.getInstance()
                .getApplicationContext());
        httpHandler.setRequest("http://wireless.cityservice.example/wzcx/services/CityList?",
                HttpHandler.HttpRequestType.POST);
        httpHandler.execute();
        // Each response code either hides the dialog with a toast or parses the body; the adapter
        // refresh is posted through runOnui.
        httpHandler.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {

            @Override
            public void onResponse(int responseCode, String responseText, byte[] data) {
                switch (responseCode) {
                    // 503 is treated as no network and 202 as a timeout. Every other code goes on
                    // to parse the body.
                    case HttpURLConnection.HTTP_UNAVAILABLE:
                        // 诊断机无网络链接
                        getActivityInterface().hideProgressDialog();
                        toastShow(getContext().getString(R.string.event_network_is_unavialable));
                        break;
                    case 202: // timeout
                        getActivityInterface().hideProgressDialog();
                        toastShow(getContext().getString(R.string.text_violation_netTimeOut));
                        break;

                    default:
                        try {
                            // The body is decoded as UTF-8 and parsed into the CityJsonUtil
                            // singleton, then the lists are copied out of it.
                            CityJsonUtil.getInstance().psrseCityJson(new String(data, "UTF-8"));
                            getActivityInterface().hideProgressDialog();
                            // Clearing and refilling keeps the same list objects the adapter
                            // holds, so only a refresh is needed afterwards.
                            municipalityList.clear();
                            provinceList.clear();
                            municipalityList.addAll(CityJsonUtil.getInstance()
                                    .getMunicipalityList());
                            provinceList.addAll(CityJsonUtil.getInstance().getProvinceList());
                            runOnui(new Runnable() {

                                @Override
                                public void run() {
                                    cityAdapter.notifyDataSetChanged();
                                }
                            });
                        } catch (JSONException e) {
                            // On a parse failure the dialog is hidden and the user is told the
                            // answer was bad; the lists stay as they were.
                            e.printStackTrace();
                            getActivityInterface().hideProgressDialog();
                            toastShow(getContext().getString(R.string.networkResponseError));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        });
    }

    /**
     * Posts to the UI thread of the hosting activity; the page's context must be a MainActivity or
     * the cast fails.
     */
    public void runOnui(Runnable runnable) {
        ((MainActivity) getContext()).runOnUiThread(runnable);
    }

    /**
     * Lets callers on any thread show a long toast by posting it through runOnui.
     */
    public void toastShow(final String text) {
        runOnui(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(getContext(), text, Toast.LENGTH_LONG).show();
            }
        });
    }

}
