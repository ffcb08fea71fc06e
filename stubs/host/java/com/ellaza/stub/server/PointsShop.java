/* Stand-in for the vendor's points service, device shop, order and payment servers and their web pages (host side, for tests and local runs): part of VendorServer, which routes their paths here. Points and orders are kept in memory; payments are never made (the UnionPay order service answers unpaid). */
package com.ellaza.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Points ("积分"): every request posts product, userid and token; the answer's "code" is 200, 1401
 * for a token that is not the user's current one, 1400 for bad parameters, and 1403 for a second
 * sign-in, vehicle check or claim of the same trip. The shop: two goods, the payment types and
 * the orders the app submits.
 */
public final class PointsShop {

	/** 每日签到、每日体检所得积分，行程积分每天的上限 */
	public static final int SIGN_IN_SCORE = 5, CHECKUP_SCORE = 10, DAILY_TRIP_LIMIT = 100;

	/** 一个用户的积分 */
	public static final class Points {
		public volatile int total;
		volatile LocalDate signedIn, checkedUp, tripDay;
		volatile int tripToday;
		/** 已领取积分的行程（按开始时间） */
		final Set<Long> claimedTrips = new HashSet<>();
	}

	/** 应用提交的一个订单 */
	public static final class Order {
		public final String orderNum, goodsNumber, totalFee, userName, userAddress, userPhone;

		Order(Map<String, String> p) {
			orderNum = p.get("order_num");
			goodsNumber = p.get("goods_number");
			totalFee = p.get("total_fee");
			userName = p.get("user_name");
			userAddress = p.get("user_address");
			userPhone = p.get("user_phone");
		}
	}

	private final VendorServer mServer;
	private final Map<String, Points> mPoints = new HashMap<>();
	/** 商品：id, goods_number, goods_name, goods_price（售价，订单按它付款）, goods_price_prefer（页面划掉的原价） */
	private final JsonArray mGoods = new JsonArray();
	public final List<Order> orders = new ArrayList<>();

	PointsShop(VendorServer server) {
		mServer = server;
		mGoods.add(goods("1", "OBD-STD", "标准版", "199.00", "299.00"));
		mGoods.add(goods("2", "OBD-ADV", "高级版", "399.00", "499.00"));
	}

	/** The points of the user with this id (new users have none). */
	public synchronized Points points(String userId) {
		return mPoints.computeIfAbsent(userId, id -> new Points());
	}

	/** The points paths under /integralWeb/rest/services/. */
	synchronized JsonObject points(String path, Map<String, String> p) {
		VendorServer.Account account = mServer.accountByToken(p.get("token"));
		if (account == null || !account.userId.equals(p.get("userid"))) {
			return VendorServer.answer(1401, "token expired");
		}
		Points points = points(account.userId);
		LocalDate today = LocalDate.now();
		JsonObject answer = VendorServer.answer(200, "ok");
		switch (path.substring(path.lastIndexOf('/') + 1)) {
		case "getIntegral":
			break;
		case "checkReceiveIntegral":
			LocalDate day = "signin_integral".equals(p.get("type")) ? points.signedIn
					: "experien_integral".equals(p.get("type")) ? points.checkedUp : null;
			answer.addProperty("state", today.equals(day) ? 1 : 0);
			break;
		case "addDaySignInIntegral":
			if (today.equals(points.signedIn)) {
				return VendorServer.answer(1403, "already signed in");
			}
			points.signedIn = today;
			points.total += SIGN_IN_SCORE;
			answer.addProperty("signInScore", SIGN_IN_SCORE);
			break;
		case "addDayExperienIntegral":
			if (today.equals(points.checkedUp)) {
				return VendorServer.answer(1403, "already received");
			}
			points.checkedUp = today;
			points.total += CHECKUP_SCORE;
			break;
		default: // addIntegral: credits are metres driven (one point a kilometre)
			long stime;
			int credits;
			try {
				stime = Long.parseLong(p.get("stime"));
				credits = Integer.parseInt(p.get("credits")) / 1000;
			} catch (RuntimeException e) {
				return VendorServer.answer(1400, "bad credits or stime");
			}
			if (points.claimedTrips.contains(stime)) {
				return VendorServer.answer(1403, "already received");
			}
			if (!today.equals(points.tripDay)) {
				points.tripDay = today;
				points.tripToday = 0;
			}
			credits = Math.min(credits, DAILY_TRIP_LIMIT - points.tripToday);
			if (credits <= 0) {
				answer.addProperty("state", 2);
				break;
			}
			points.claimedTrips.add(stime);
			points.tripToday += credits;
			points.total += credits;
			answer.addProperty("state", 1);
			answer.addProperty("taskCredits", credits);
		}
		answer.addProperty("totalCredits", points.total);
		answer.addProperty("allScore", points.total);
		return answer;
	}

	/** GET /goods/getSecondGoodsInfo */
	synchronized JsonObject goods() {
		JsonObject answer = VendorServer.answer(200, "ok");
		answer.add("arrays", mGoods.deepCopy());
		return answer;
	}

	/** GET /payment/getPaymentType: the payment ways and their server addresses. */
	JsonArray paymentTypes() {
		JsonArray types = new JsonArray();
		JsonObject alipay = new JsonObject();
		alipay.addProperty("ename", "alipay_client");
		alipay.addProperty("cname", "支付宝");
		alipay.addProperty("notify_url", mServer.baseUrl() + "/payment/alipay/notify");
		types.add(alipay);
		JsonObject unionpay = new JsonObject();
		unionpay.addProperty("ename", "unionpay_client");
		unionpay.addProperty("cname", "银联");
		unionpay.addProperty("submit_url", mServer.baseUrl() + "/payment/unionpay/submit");
		types.add(unionpay);
		return types;
	}

	/**
	 * POST /order/submitOrder?order_num=&goods_number=&subject=&total_fee=&user_name=&user_address=&user_phone=:
	 * kept when the goods exist at that price and every field is given.
	 */
	synchronized JsonObject submitOrder(Map<String, String> p) {
		Order order = new Order(p);
		boolean known = false;
		for (int i = 0; i < mGoods.size(); i++) {
			JsonObject g = mGoods.get(i).getAsJsonObject();
			known |= g.get("goods_number").getAsString().equals(order.goodsNumber)
					&& g.get("goods_price").getAsString().equals(order.totalFee);
		}
		for (String v : new String[] { order.orderNum, order.userName, order.userAddress, order.userPhone }) {
			known &= v != null && !v.isEmpty();
		}
		JsonObject answer = new JsonObject();
		answer.addProperty("success", known);
		if (known) {
			orders.add(order);
		}
		return answer;
	}

	/** POST /payment/unionpay/submit: the UnionPay order service; no payment is ever made here. */
	JsonObject unionpaySubmit() {
		JsonObject answer = new JsonObject();
		answer.addProperty("success", false);
		answer.addProperty("msg", "unpaid");
		return answer;
	}

	/** The web pages: the device shop, the insurance page and the points store (for its signed-in user). */
	void sendPage(HttpExchange ex, String path, Map<String, String> p) throws IOException {
		String body;
		int status = 200;
		if (path.endsWith("/autologin")) {
			VendorServer.Account account = mServer.accountByToken(p.get("token"));
			if (account == null || !account.userId.equals(p.get("userid"))) {
				status = 401;
				body = "<h1>请重新登录</h1>";
			} else {
				body = "<h1>积分商城</h1><p>积分: " + points(account.userId).total + "</p>";
			}
		} else if (path.endsWith("/insurance")) {
			body = "<h1>车险</h1>";
		} else {
			StringBuilder sb = new StringBuilder("<h1>购买设备</h1>");
			synchronized (this) {
				for (int i = 0; i < mGoods.size(); i++) {
					JsonObject g = mGoods.get(i).getAsJsonObject();
					sb.append("<p>").append(g.get("goods_name").getAsString()).append(' ')
							.append(g.get("goods_price").getAsString()).append("</p>");
				}
			}
			body = sb.toString();
		}
		byte[] bytes = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>")
				.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/html;charset=UTF-8");
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static JsonObject goods(String id, String number, String name, String price, String pricePrefer) {
		JsonObject g = new JsonObject();
		g.addProperty("id", id);
		g.addProperty("goods_number", number);
		g.addProperty("goods_name", name);
		g.addProperty("goods_price", price);
		g.addProperty("goods_price_prefer", pricePrefer);
		return g;
	}
}
