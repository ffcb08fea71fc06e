/*
 * Drives the shop pages of the running app from ShopHost's logged-in session and checks what they
 * show against the orders the test server records. Each test reaches a page with show or with
 * clicks, then waits with waitFor or Host.idle before asserting, because prices, orders and
 * payments finish on later loop turns. With the pay call left unshadowed, a commit ends on the
 * result page showing pay_fail. Only aPaidOrderShowsItsNumber installs ShadowPaidPayTask through
 * @Config, so its pay call answers status 9000. openOrderPage and fillOrder fix the form, so the
 * tests differ only in the phone, the edition and the payment row.
 */
package com.ellaza.android.obd.view.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import com.ellaza.android.obd.Host;
import com.ellaza.android.obd.widget.MyWebView;
import com.ellaza.obd.R;
import com.ellaza.stub.server.PointsShop;
import com.umeng.social.UMengSocialComponent;
import com.umeng.social.wxapi.WXEntryActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The device shop: prices, ordering and paying (unpaid), the shop, insurance and help pages, sharing and WeChat's callback. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest extends ShopHost {

	// ---- jobs ----

	@Test
	public void fillAnOrderAndPayTheUnpaidAnswerShowsTheFailure() {
		// openOrderPage returns only once the price row is visible, so the price text read next is
		// the server's.
		openOrderPage();
		assertTrue(text(R.id.price_now).contains("399.00"));
		// tv_buy leads from page 21 to the order form, page 22.
		click(R.id.tv_buy);
		assertEquals(22, position());
		fillOrder("13912345678");
		click(R.id.tv_commit);
		// The commit sends the order and then pays, so the position is polled until the result
		// page, 23, shows.
		waitFor(() -> position() == 23);
		assertEquals(activity.getString(R.string.pay_fail), text(R.id.textview1));
		// No order number is shown after the unpaid answer; aPaidOrderShowsItsNumber checks the
		// VISIBLE case.
		assertEquals(View.GONE, view(R.id.tv_number).getVisibility());
		// Index 0 is taken as this test's order, which holds while the server has no earlier order
		// recorded.
		PointsShop.Order order = server.shop.orders.get(0);
		assertEquals("13912345678", order.userPhone);
		assertEquals("399.00", order.totalFee);
	}

	@Test
	public void theDemoModesBuyPromptOpensTheShopOnTheServersPage() throws Exception {
		show(10);
		click(R.id.tv_demodevice);
		click(R.id.bt_connection_status);
		click(R.id.bt_connection_status);
		// the prompt comes 20 s (wall time) after the demo device opens
		Host.idleUntil(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.btn_buy) != null, 40000);
		// The dialog carrying btn_buy is the one waited for above; its click opens web page 86.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_buy).performClick();
		Host.idle(1000);
		assertEquals(86, position());
		String url = shadowOf((MyWebView) view(R.id.webView)).getLastLoadedUrl();
		// The shop address is built on the server's base URL, so the page comes from the test
		// server.
		assertEquals(server.baseUrl() + "/wireless/obd/buy/index.html", url);
		// fetch reads the page over HTTP itself, because Robolectric's web view records the loaded
		// URL but does not render it.
		assertTrue(fetch(url).contains("高级版 399.00"));
	}

	@Test
	public void theInsuranceAndTheHelpPagesOpenAndGoBack() {
		// Page 98 is opened from page 7 and page 101 from page 100, and the back arrows return to
		// those pages.
		show(7);
		show(98);
		assertEquals(98, position());
		assertEquals(server.baseUrl() + "/insurance", shadowOf((MyWebView) view(R.id.webView)).getLastLoadedUrl());
		// The back arrow is on the page's title view, so it is found through getTitleView and not
		// through view.
		activity.getTitleView(98).findViewById(R.id.iv_back).performClick();
		Host.idle(1000);
		assertEquals(7, position());

		show(100);
		show(101);
		assertEquals(101, position());
		activity.getTitleView(101).findViewById(R.id.iv_back).performClick();
		Host.idle(1000);
		assertEquals(100, position());
	}

	@Test
	public void shareAReportPageAndNothingIsShared() throws Exception {
		show(84);
		MyWebView report = (MyWebView) view(R.id.wv_checkResult);
		List<SHARE_MEDIA> told = new ArrayList<>();
		// The listener records each platform the share component reports and fails the test if any
		// status is 200.
		UMengSocialComponent.getInstance(activity).setListener((platform, status, entity) -> {
			assertTrue(status != 200);
			told.add(platform);
		});
		// the page's script: mapbar.getApp().shareUMeng(title, content, url, icon)
		Object app = report.getJsObject().getApp();
		var share = app.getClass().getMethod("shareUMeng", String.class, String.class, String.class, String.class);
		share.setAccessible(true);
		share.invoke(app, "体检报告", "95分", server.baseUrl() + "/report", "");
		Host.idle(500);
		// Both WeChat targets are reported, WEIXIN before WEIXIN_CIRCLE, and neither with status
		// 200.
		assertEquals(List.of(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE), told);
	}

	@Test
	public void weChatsCallbackReachesTheEntryActivity() throws Exception {
		// getActivityInfo on this component returns targetActivity, which must name the library's
		// WXEntryActivity class.
		ComponentName entry = new ComponentName(activity, "com.ellaza.obd.wxapi.WXEntryActivity");
		assertEquals(WXEntryActivity.class.getName(), activity.getPackageManager().getActivityInfo(entry, 0).targetActivity);
		Intent callback = new Intent().setComponent(entry).putExtra("_wxapi_command_type", 2)
				.putExtra("_wxapi_baseresp_errcode", -2);
		// With these two extras, the activity shows the toast "cancel" during setup and is
		// finishing.
		WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class, callback).setup().get();
		assertEquals("cancel", ShadowToast.getTextOfLatestToast());
		assertTrue(wx.isFinishing());
	}

	// ---- rules and branches ----

	@Test
	public void anOrderNeedsAnElevenDigitPhone() {
		openOrderPage();
		click(R.id.tv_buy);
		// Ten digits: the toast appears, the form stays on page 22 and the server records no
		// order.
		fillOrder("1391234567");
		click(R.id.tv_commit);
		assertEquals(activity.getString(R.string.txt_str_select_phone), ShadowToast.getTextOfLatestToast());
		assertEquals(22, position());
		assertTrue(server.shop.orders.isEmpty());
	}

	@Test
	public void unionPaysOrderServiceAnswersUnpaid() {
		openOrderPage();
		// tv_norm picks the edition priced 199.00, and ll_bank picks the bank payment row.
		click(R.id.tv_norm);
		click(R.id.tv_buy);
		click(R.id.ll_bank);
		fillOrder("13912345678");
		click(R.id.tv_commit);
		waitFor(() -> position() == 23);
		assertEquals(activity.getString(R.string.pay_fail), text(R.id.textview1));
		assertEquals("199.00", server.shop.orders.get(0).totalFee);
	}

	@Test
	@Config(shadows = ShadowPaidPayTask.class)
	public void aPaidOrderShowsItsNumber() {
		openOrderPage();
		click(R.id.tv_buy);
		fillOrder("13912345678");
		click(R.id.tv_commit);
		waitFor(() -> position() == 23);
		// The number view may carry a label before the number, so only its end is compared.
		assertTrue(text(R.id.tv_number).endsWith(server.shop.orders.get(0).orderNum));
		assertEquals(View.VISIBLE, view(R.id.tv_number).getVisibility());
	}

	@Test
	public void withoutTheServerThereIsNoPriceAndBuyingWaits() {
		// The server stops before page 21 opens, so the price request fails and
		// label_order_paying_err is awaited.
		Host.stopServer(server);
		show(21);
		waitFor(() -> activity.getString(R.string.label_order_paying_err).equals(ShadowToast.getTextOfLatestToast()));
		click(R.id.tv_buy);
		// the tap fetches the price again, and that fails again too
		assertTrue(ShadowToast.showedToast(activity.getString(R.string.label_order_paying_waiting)));
		assertEquals(21, position());
	}

	// ---- helpers ----

	private void openOrderPage() {
		show(21);
		// The price row becomes visible only once the price has loaded.
		waitFor(() -> view(R.id.lr_pre_price).getVisibility() == View.VISIBLE);
	}

	private void fillOrder(String phone) {
		type(R.id.et_name, "张三");
		type(R.id.et_phone, phone);
		type(R.id.et_address, "北京市海淀区");
		type(R.id.et_detailaddress, "中关村大街1号");
	}

	/**
	 * fetch fails the test unless the status is 200, and decodes the whole body as UTF-8 so the
	 * Chinese text can be compared.
	 */
	static String fetch(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, c.getResponseCode());
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
