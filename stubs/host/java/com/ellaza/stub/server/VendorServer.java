/* Stand-in for the vendor's HTTP servers (host side, for tests and local runs): a JDK HttpServer on 127.0.0.1 that keeps accounts, cars, boxes, trips, firmware and app releases in memory and answers the /api2 paths the app and its SDK call. The app reaches it through the system property obd.server = baseUrl(). */
package com.ellaza.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The vendor's servers. Business codes in the JSON "code" field: 200 ok, 206 no newer version,
 * 1001 not logged in (no token), 1010 no such record, 1030 sn bound elsewhere, 1040 unknown sn,
 * 1050 car already has a box, 1060 sn not bound, 1204 no token header (firmware), 1400 bad
 * parameters, 1401 unknown token, 1403 token of another user. The account server's refusals
 * ({@link Refused}): 1001 no such account / wrong code, 1002 wrong password, 1003 new passwords
 * differ, 1071 not activated, 1401 unknown token, 1409 account exists.
 */
public final class VendorServer {

	/** 一个用户 */
	public static final class Account {
		public final String userId;
		public final String phone;
		private String password;
		/** 最近一次登录发的token，未登录时为null */
		public volatile String token;
		public final List<Car> cars = new ArrayList<>();
		/** 应用注册的账号激活前为false */
		public volatile boolean activated = true;
		/** 最近一次短信发出的激活码、找回密码时短信发出的新密码 */
		public volatile String activationCode, sentPassword;
		/** 头像（PNG），未设置时为null */
		public volatile byte[] photo;
		/** 违章查询的车辆（/wzcx/services/obdLogin 下发） */
		final JsonArray violationCars = new JsonArray();

		Account(String userId, String phone, String password) {
			this.userId = userId;
			this.phone = phone;
			this.password = password;
		}
	}

	/** The account server's refusal: its business code, and for 1071 the account's userId. */
	public static final class Refused extends Exception {
		public final int code;
		public final String userId;

		Refused(int code, String msg, String userId) {
			super(msg);
			this.code = code;
			this.userId = userId;
		}

		Refused(int code, String msg) {
			this(code, msg, null);
		}
	}

	/** 用户的一辆车：字段对应 /user/car/query 的应答；里程单位km，日期为UTC毫秒 */
	public static final class Car {
		public final String carId;
		public String carModelId;
		public String carCode;
		public long buyTime;
		public long insureTime;
		public long maintainTime;
		public double driveringLength;
		public double maintainLength;
		/** 速度校准值，新车与SDK的UserCar()一样为5 */
		public int speedCorrect = 5;
		public String vinManual = "";
		/** 车型名称（品牌、子品牌、车型、年款）和品牌图标，null时不发 */
		public String firstBrand, secondBrand, model, year, logo;
		/** 绑定的盒子，未绑定为null */
		public Device device;
		final List<Trip> trips = new ArrayList<>();

		Car(String carId) {
			this.carId = carId;
		}
	}

	/** 一个出厂的OBD盒子 */
	public static final class Device {
		public final String sn, snPwd, mac, btType, btName;

		public Device(String sn, String snPwd, String mac, String btType, String btName) {
			this.sn = sn;
			this.snPwd = snPwd;
			this.mac = mac;
			this.btType = btType;
			this.btName = btName;
		}
	}

	/** 已上传到服务器的一段行程；tripLen单位km，时间为毫秒 */
	public static final class Trip {
		public long stime, tripTime, zeroupTime;
		public double tripLen, driveCost, avghundoil, totalUseoil;
		public int avgSpeed, speed1, speed2, speed3, speed4, fastupCount, fastlowCount;
		public String errid = "";
		public String startLocation = "", endLocation = "";
		/** 小于等于0时不发 */
		public double hisAvgGasConsum = -1;
		public int countZeroSpeed = -1;
		/** 服务器收下这段行程的时间，同步按它分页 */
		long updateTime;
	}

	/** A file served at its path, with Range support. */
	private static final class ServedFile {
		final byte[] data;
		final long lastModified;

		ServedFile(byte[] data) {
			this.data = data;
			this.lastModified = System.currentTimeMillis();
		}
	}

	private static final String OK = "ok";
	/** Started servers by base URL, so that the engine stand-in finds the one obd.server names. */
	private static final Map<String, VendorServer> RUNNING = new ConcurrentHashMap<>();
	/** 激活码和新密码：6位数字 */
	private static final Random RANDOM = new Random();

	private final HttpServer mHttp;
	private final ExecutorService mExecutor;
	private final String mBaseUrl;

	/** 保养方案 */
	public final MaintenanceSchemes maintenance = new MaintenanceSchemes(this);

	private final Map<String, Account> mAccountsByPhone = new HashMap<>();
	private final Map<String, Device> mDevices = new HashMap<>();
	private final Map<String, ServedFile> mFiles = new HashMap<>();
	private long mLastTripUpdateTime;
	/** 最新固件：version, version_info, down_url, bin_must_update, version_type */
	private JsonObject mFirmware;
	/** 最新应用版本：versionCode, versionName, description, url, md5, size */
	private JsonObject mAppRelease;
	/** 车型（品牌、车系、车款） */
	private final CarTypes mCarTypes = new CarTypes();
	/** 积分、设备商城、订单和网页 */
	public final PointsShop shop = new PointsShop(this);
	/** 设置页用的接口：油价、问题报告、违章推送开关 */
	public final SettingsServer settings = new SettingsServer();
	/** 违章查询服务：关注的车辆、违章、推送开关 */
	public final ViolationServer violation = new ViolationServer(this);
	/** 电子眼数据 */
	public final RoadCameras roadCameras = new RoadCameras(this);
	/** 体检、油耗检测、发动机检测报告（引擎同步上来的） */
	public final HealthReports healthReports = new HealthReports(this);
	/** Set-Cookie headers put on every answer, and the Cookie header of the last request */
	public volatile String[] setCookies = {};
	public volatile String lastCookie;

	private VendorServer() throws IOException {
		mHttp = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mBaseUrl = "http://127.0.0.1:" + mHttp.getAddress().getPort();
		// Downloads run in parallel, and a client may leave a body unread.
		mExecutor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "VendorServer");
			t.setDaemon(true);
			return t;
		});
		mHttp.setExecutor(mExecutor);
		mHttp.createContext("/", this::handle);
	}

	/** Starts a server on a free port of 127.0.0.1. */
	public static VendorServer start() {
		try {
			VendorServer server = new VendorServer();
			server.mHttp.start();
			RUNNING.put(server.mBaseUrl, server);
			return server;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** e.g. http://127.0.0.1:40123 */
	public String baseUrl() {
		return mBaseUrl;
	}

	/** The started server at this base URL, or null. */
	public static VendorServer at(String baseUrl) {
		return baseUrl == null ? null : RUNNING.get(baseUrl);
	}

	public void stop() {
		RUNNING.remove(mBaseUrl);
		mHttp.stop(0);
		mExecutor.shutdownNow();
	}

	// ---- host side ----

	/** 注册：新用户（已激活），手机号已注册时返回null */
	public synchronized Account register(String phone, String password) {
		if (mAccountsByPhone.containsKey(phone)) {
			return null;
		}
		Account account = new Account(newId(), phone, password);
		mAccountsByPhone.put(phone, account);
		return account;
	}

	/** 登录：发一个新token（旧的作废），手机号或密码不对或未激活时返回null */
	public synchronized String login(String phone, String password) {
		try {
			return logIn(phone, password);
		} catch (Refused e) {
			return null;
		}
	}

	// ---- the account server, as the app's sign-in (the engine's UserCenter) uses it ----

	/** 应用注册：新账号待激活，并带一辆未设车型的车（新用户都有一辆） */
	public synchronized Account signUp(String phone, String password) throws Refused {
		Account account = register(phone, password);
		if (account == null) {
			throw new Refused(1409, "account exists");
		}
		account.activated = false;
		addCar(account, null, "");
		return account;
	}

	/** 发激活码短信：返回发出的激活码 */
	public synchronized String sendActivationCode(String userId) throws Refused {
		Account account = accountById(userId);
		account.activationCode = String.format("%06d", RANDOM.nextInt(1000000));
		return account.activationCode;
	}

	public synchronized void activate(String userId, String code) throws Refused {
		Account account = accountById(userId);
		if (account.activationCode == null || !account.activationCode.equals(code)) {
			throw new Refused(1001, "wrong code");
		}
		account.activated = true;
	}

	/** 登录：发一个新token（旧的作废） */
	public synchronized String logIn(String phone, String password) throws Refused {
		Account account = mAccountsByPhone.get(phone);
		if (account == null) {
			throw new Refused(1001, "no such account");
		}
		if (!account.password.equals(password)) {
			throw new Refused(1002, "wrong password");
		}
		if (!account.activated) {
			throw new Refused(1071, "not activated", account.userId);
		}
		account.token = UUID.randomUUID().toString().replace("-", "");
		return account.token;
	}

	/** 注销：token作废 */
	public synchronized void logOut(String token) {
		Account account = accountByToken(token);
		if (account != null) {
			account.token = null;
		}
	}

	/** 找回密码：新密码用短信发出，返回新密码 */
	public synchronized String resetPassword(String phone) throws Refused {
		Account account = mAccountsByPhone.get(phone);
		if (account == null) {
			throw new Refused(1001, "no such account");
		}
		account.password = String.format("%06d", RANDOM.nextInt(1000000));
		account.sentPassword = account.password;
		return account.password;
	}

	public synchronized void changePassword(String token, String oldPassword, String newPassword, String confirm)
			throws Refused {
		Account account = signedIn(token);
		if (!account.password.equals(oldPassword)) {
			throw new Refused(1002, "wrong old password");
		}
		if (!newPassword.equals(confirm)) {
			throw new Refused(1003, "new passwords differ");
		}
		account.password = newPassword;
	}

	/** The account whose current token this is; 1401 when none. */
	public synchronized Account signedIn(String token) throws Refused {
		Account account = accountByToken(token);
		if (account == null) {
			throw new Refused(1401, "token expired");
		}
		return account;
	}

	/** 违章查询的一辆车：号牌（hphm）、城市及其拼音，车架号和发动机号可为null（选填） */
	public synchronized void addViolationCar(Account account, String hphm, String city, String cityPinyin,
			String classNo, String engineNo) {
		JsonObject car = new JsonObject();
		car.addProperty("hphm", hphm);
		car.addProperty("city", city);
		car.addProperty("citypinyin", cityPinyin);
		if (classNo != null) {
			car.addProperty("classno", classNo);
		}
		if (engineNo != null) {
			car.addProperty("engineno", engineNo);
		}
		account.violationCars.add(car);
	}

	private Account accountById(String userId) throws Refused {
		for (Account account : mAccountsByPhone.values()) {
			if (account.userId.equals(userId)) {
				return account;
			}
		}
		throw new Refused(1001, "no such account");
	}

	/** The account of this phone number, or null. */
	public synchronized Account account(String phone) {
		return mAccountsByPhone.get(phone);
	}

	/** The account whose current token this is, or null. */
	public synchronized Account accountByToken(String token) {
		if (token == null || token.isEmpty()) {
			return null;
		}
		for (Account account : mAccountsByPhone.values()) {
			if (token.equals(account.token)) {
				return account;
			}
		}
		return null;
	}

	/** 给用户添一辆车 */
	public synchronized Car addCar(Account account, String carModelId, String carCode) {
		Car car = new Car(newId());
		car.carModelId = carModelId;
		car.carCode = carCode;
		account.cars.add(car);
		return car;
	}

	/** 出厂一个盒子，之后可以按sn绑定 */
	public synchronized Device addDevice(String sn, String snPwd, String mac, String btType, String btName) {
		Device device = new Device(sn, snPwd, mac, btType, btName);
		mDevices.put(sn, device);
		return device;
	}

	/** 收下车的一段行程，之后 /obdDrive/sync 会把它同步给应用 */
	public synchronized void addTrip(Car car, Trip trip) {
		mLastTripUpdateTime = Math.max(System.currentTimeMillis(), mLastTripUpdateTime + 1);
		trip.updateTime = mLastTripUpdateTime;
		car.trips.add(trip);
	}

	/** 发布新固件：bin 打进 NAME.zip（内含 NAME.bin），NAME 取自版本号 */
	public synchronized void publishFirmware(String version, String versionInfo, int mustUpdate, byte[] bin) {
		String name = version.trim().replaceAll("[^A-Za-z0-9._-]", "_");
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(zip)) {
			out.putNextEntry(new ZipEntry(name + ".bin"));
			out.write(bin);
			out.closeEntry();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		String path = "/api2/ota/" + name + ".zip";
		mFiles.put(path, new ServedFile(zip.toByteArray()));
		mFirmware = new JsonObject();
		mFirmware.addProperty("version", version.trim());
		mFirmware.addProperty("version_info", versionInfo);
		mFirmware.addProperty("down_url", mBaseUrl + path);
		mFirmware.addProperty("bin_must_update", mustUpdate);
		// 1 通用固件
		mFirmware.addProperty("version_type", 1);
	}

	/** Serves data at path (with Range support), for the area classes' files. */
	synchronized void serve(String path, byte[] data) {
		mFiles.put(path, new ServedFile(data));
	}

	/** 发布新版应用，安装包在 /api2/app/obd_CODE.apk */
	public synchronized void publishApp(int versionCode, String versionName, String description, byte[] apk) {
		String path = "/api2/app/obd_" + versionCode + ".apk";
		mFiles.put(path, new ServedFile(apk));
		mAppRelease = new JsonObject();
		mAppRelease.addProperty("versionCode", versionCode);
		mAppRelease.addProperty("versionName", versionName);
		mAppRelease.addProperty("description", description);
		mAppRelease.addProperty("url", mBaseUrl + path);
		mAppRelease.addProperty("md5", hex(md5(apk)));
		mAppRelease.addProperty("size", apk.length);
	}

	// ---- HTTP ----

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			lastCookie = ex.getRequestHeaders().getFirst("Cookie");
			for (String cookie : setCookies) {
				ex.getResponseHeaders().add("Set-Cookie", cookie);
			}
			Map<String, String> params = new HashMap<>();
			parseForm(ex.getRequestURI().getRawQuery(), params);
			byte[] body = readAll(ex.getRequestBody());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("application/x-www-form-urlencoded") && !path.endsWith("/user/car/update")) {
				parseForm(new String(body, StandardCharsets.UTF_8), params);
			}
			String token = ex.getRequestHeaders().getFirst("token");
			if (token == null) {
				token = params.get("token");
			}
			JsonElement answer;
			synchronized (this) {
				switch (path) {
				case "/api2/oil/cityList":
					answer = Cities.cityList();
					break;
				case "/api2/oil/queryByCityName":
					answer = settings.pricesByCityName(params.get("CityName"));
					break;
				case "/api2/log/report":
					answer = settings.report(accountByToken(token), params);
					break;
				case "/api2/user/car/query":
					answer = queryCars(token, params);
					break;
				case "/api2/user/car/update":
					answer = updateCar(token, type, body);
					break;
				case "/api2/user/sn/bind":
					answer = bindSn(token, params);
					break;
				case "/api2/user/sn/unbind":
					answer = unbindSn(token, params);
					break;
				case "/api2/obdDrive/sync":
					answer = syncTrips(token, params);
					break;
				case "/api2/obdDrive/upDriveInfo":
					answer = TripUploads.upload(this, token, params);
					break;
				case "/api2/healthReport/upload":
					answer = healthReports.upload(token, params);
					break;
				case "/api2/healthReport/list":
					answer = healthReports.list(token, params);
					break;
				case "/api2/newVersion/queryUpgradeFile":
					answer = queryFirmware(token, params);
					break;
				case "/api2/newVersion/queryAppVersion":
					answer = queryAppVersion(params);
					break;
				case "/api2/roadversion/query":
					answer = roadCameras.query(token, params);
					break;
				case "/wzcx/services/obdLogin":
					answer = violationCars(params);
					break;
				case "/api2/base/brand2":
					answer = mCarTypes.brands(params);
					break;
				case "/api2/newVersion/queryBrand":
					answer = mCarTypes.queryBrand(accountByToken(token), params);
					break;
				case "/integralWeb/rest/services/getIntegral":
				case "/integralWeb/rest/services/checkReceiveIntegral":
				case "/integralWeb/rest/services/addDaySignInIntegral":
				case "/integralWeb/rest/services/addDayExperienIntegral":
				case "/integralWeb/rest/services/addIntegral":
					answer = shop.points(path, params);
					break;
				case "/goods/getSecondGoodsInfo":
					answer = shop.goods();
					break;
				case "/payment/getPaymentType":
					answer = shop.paymentTypes();
					break;
				case "/order/submitOrder":
					answer = shop.submitOrder(params);
					break;
				case "/payment/unionpay/submit":
					answer = shop.unionpaySubmit();
					break;
				case "/wireless/obd/buy/index.html":
				case "/insurance":
				case "/integralWeb/rest/services/autologin":
					shop.sendPage(ex, path, params);
					return;
				case "/wzcx/services/obdQuery":
					answer = violation.query(params);
					break;
				case "/wzcx/services/obdUpdate":
					answer = violation.update(params);
					break;
				case "/wzcx/services/obdDelete":
					answer = violation.delete(params);
					break;
				case "/wzcx/services/obdPushTF":
					answer = violation.pushTF(params);
					break;
				case "/wzcx/services/CityList":
					answer = violation.cityList();
					break;
				default:
					answer = null;
				}
			}
			if (answer != null) {
				send(ex, 200, "application/json;charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
			} else {
				sendFile(ex, path);
			}
		} finally {
			ex.close();
		}
	}

	/** GET ?token=&user_id= (or POST form user_id) with header token: the user's cars. */
	private JsonObject queryCars(String token, Map<String, String> params) {
		JsonObject error = checkUser(token, params.get("user_id"));
		if (error != null) {
			return error;
		}
		Account account = accountByToken(token);
		if (account.cars.isEmpty()) {
			return answer(1010, "no car");
		}
		JsonArray arrays = new JsonArray();
		for (Car car : account.cars) {
			arrays.add(carJson(car));
		}
		JsonObject answer = answer(200, OK);
		answer.add("arrays", arrays);
		return answer;
	}

	/**
	 * POST with header token; the body is a JSON object (user_id, car_id and the changed car
	 * fields), sent plain as application/json or packed as by the SDK's Util.zipAndEncipher.
	 */
	private JsonObject updateCar(String token, String type, byte[] body) {
		JsonObject json;
		try {
			String text = type != null && type.startsWith("application/json")
					? new String(body, StandardCharsets.UTF_8) : unpack(body);
			json = JsonParser.parseString(text).getAsJsonObject();
		} catch (RuntimeException e) {
			return answer(1400, "bad body");
		}
		JsonObject error = checkUser(token, string(json, "user_id"));
		if (error != null) {
			return error;
		}
		Car car = findCar(accountByToken(token), string(json, "car_id"));
		if (car == null) {
			return answer(1010, "no such car");
		}
		try {
			for (Map.Entry<String, JsonElement> e : json.entrySet()) {
				JsonElement v = e.getValue();
				switch (e.getKey()) {
				case "car_code": car.carCode = v.getAsString(); break;
				case "car_model_id": car.carModelId = v.getAsString(); mCarTypes.name(car); break;
				case "vin_manual": car.vinManual = v.getAsString(); break;
				case "speedCorrect": car.speedCorrect = v.getAsInt(); break;
				case "drivering_length": car.driveringLength = v.getAsDouble(); break;
				case "maintain_length": car.maintainLength = v.getAsDouble(); break;
				case "buy_time": car.buyTime = v.getAsLong(); break;
				case "insure_time": car.insureTime = v.getAsLong(); break;
				case "maintain_time": car.maintainTime = v.getAsLong(); break;
				default:
				}
			}
		} catch (RuntimeException e) {
			return answer(1400, "bad value");
		}
		return answer(200, OK);
	}

	/** GET ?sn=&car_id= with header token: binds a known box to the user's car. */
	private JsonObject bindSn(String token, Map<String, String> params) {
		Account account = accountByToken(token);
		if (account == null) {
			return answer(1401, "token expired");
		}
		Car car = findCar(account, params.get("car_id"));
		if (car == null) {
			return answer(1010, "no such car");
		}
		Device device = mDevices.get(params.get("sn"));
		if (device == null) {
			return answer(1040, "invalid sn");
		}
		if (car.device != null && car.device != device) {
			return answer(1050, "car already bound");
		}
		if (carOf(device) != null && carOf(device) != car) {
			return answer(1030, "sn already bound");
		}
		car.device = device;
		JsonObject answer = answer(200, OK);
		answer.addProperty("sn", device.sn);
		answer.addProperty("snPwd", device.snPwd);
		answer.addProperty("mac", device.mac);
		answer.addProperty("btType", device.btType);
		answer.addProperty("btName", device.btName);
		return answer;
	}

	/** GET ?sn=&product= with header token: frees the box from the user's car. */
	private JsonObject unbindSn(String token, Map<String, String> params) {
		Account account = accountByToken(token);
		if (account == null) {
			return answer(1401, "token expired");
		}
		Car car = carOf(mDevices.get(params.get("sn")));
		if (car == null || !account.cars.contains(car)) {
			return answer(1060, "sn not bound");
		}
		car.device = null;
		return answer(200, OK);
	}

	/**
	 * GET ?userId=&carId=&updateTime=&count= with header token: the car's trips received after
	 * updateTime, oldest first, at most count of them (count < 0: only the numbers).
	 */
	private JsonObject syncTrips(String token, Map<String, String> params) {
		JsonObject error = checkUser(token, params.get("userId"));
		if (error != null) {
			return error;
		}
		Car car = findCar(accountByToken(token), params.get("carId"));
		if (car == null) {
			return answer(1010, "no such car");
		}
		long after;
		int count;
		try {
			after = Long.parseLong(params.get("updateTime"));
			count = Integer.parseInt(params.get("count"));
		} catch (RuntimeException e) {
			return answer(1400, "bad updateTime or count");
		}
		List<Trip> newer = new ArrayList<>();
		for (Trip trip : car.trips) {
			if (trip.updateTime > after) {
				newer.add(trip);
			}
		}
		newer.sort((a, b) -> Long.compare(a.updateTime, b.updateTime));
		JsonObject answer = answer(200, OK);
		answer.addProperty("totalSyncCount", newer.size());
		answer.addProperty("totalAllCount", car.trips.size());
		long updateTime = after;
		if (count > 0) {
			JsonArray arrays = new JsonArray();
			for (Trip trip : newer.subList(0, Math.min(count, newer.size()))) {
				arrays.add(tripJson(trip));
				updateTime = trip.updateTime;
			}
			answer.add("arrays", arrays);
			answer.addProperty("mac", car.device == null ? "" : car.device.mac);
			answer.addProperty("car_code", car.carCode);
		}
		answer.addProperty("updateTime", updateTime);
		return answer;
	}

	/** POST form btType, version, vin, f_brand, t_brand, m_model, select_tag with header token. */
	private JsonObject queryFirmware(String token, Map<String, String> params) {
		if (token == null || token.isEmpty()) {
			return answer(1204, "no token");
		}
		if (accountByToken(token) == null) {
			return answer(1401, "token expired");
		}
		String version = params.get("version");
		if (version == null) {
			return answer(1400, "no version");
		}
		if (mFirmware == null || mFirmware.get("version").getAsString().equals(version.trim())) {
			return answer(206, "no new version");
		}
		JsonArray data = new JsonArray();
		data.add(mFirmware.deepCopy());
		JsonObject answer = answer(200, OK);
		answer.add("data", data);
		return answer;
	}

	/** POST form product, version (the app's versionCode), channel. */
	private JsonObject queryAppVersion(Map<String, String> params) {
		int versionCode;
		try {
			versionCode = Integer.parseInt(params.get("version"));
		} catch (RuntimeException e) {
			return answer(1400, "bad version");
		}
		if (mAppRelease == null || mAppRelease.get("versionCode").getAsInt() <= versionCode) {
			return answer(206, "no new version");
		}
		JsonObject answer = answer(200, OK);
		answer.add("data", mAppRelease.deepCopy());
		return answer;
	}

	/**
	 * POST form product, userid, token, pushid: the user's cars of the violation service, as
	 * {"status":200,"message":..,"json":[{hphm, city, citypinyin, classno?, engineno?}]}.
	 */
	private JsonObject violationCars(Map<String, String> params) {
		Account account = accountByToken(params.get("token"));
		if (account == null || !account.userId.equals(params.get("userid"))) {
			return ViolationServer.status(1401, "token expired");
		}
		JsonObject answer = ViolationServer.status(200, OK);
		answer.add("json", account.violationCars.deepCopy());
		return answer;
	}

	/** A served file, whole (200) or the asked byte range (206). */
	private void sendFile(HttpExchange ex, String path) throws IOException {
		ServedFile file;
		synchronized (this) {
			file = mFiles.get(path);
		}
		if (file == null || !"GET".equals(ex.getRequestMethod())) {
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		int length = file.data.length;
		ex.getResponseHeaders().set("Last-Modified", DateTimeFormatter.RFC_1123_DATE_TIME
				.format(Instant.ofEpochMilli(file.lastModified).atOffset(ZoneOffset.UTC)));
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range == null || !range.startsWith("bytes=")) {
			send(ex, 200, "application/octet-stream", file.data);
			return;
		}
		String[] se = range.substring(6).split("-", 2);
		int start = Integer.parseInt(se[0].trim());
		int end = se.length < 2 || se[1].trim().isEmpty() ? length - 1
				: Math.min(Integer.parseInt(se[1].trim()), length - 1);
		if (start >= length || start > end) {
			ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
			send(ex, 416, "text/plain", "bad range".getBytes(StandardCharsets.UTF_8));
			return;
		}
		ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + length);
		send(ex, 206, "application/octet-stream", Arrays.copyOfRange(file.data, start, end + 1));
	}

	// ---- helpers ----

	/** null when token is the current token of the user userId, else the error answer. */
	private JsonObject checkUser(String token, String userId) {
		if (token == null || token.isEmpty()) {
			return answer(1001, "not logged in");
		}
		if (userId == null || userId.isEmpty()) {
			return answer(1400, "no user id");
		}
		Account account = accountByToken(token);
		if (account == null) {
			return answer(1401, "token expired");
		}
		return account.userId.equals(userId) ? null : answer(1403, "not your account");
	}

	private static Car findCar(Account account, String carId) {
		for (Car car : account.cars) {
			if (car.carId.equals(carId)) {
				return car;
			}
		}
		return null;
	}

	/** The car the box is bound to, or null. */
	private Car carOf(Device device) {
		if (device != null) {
			for (Account account : mAccountsByPhone.values()) {
				for (Car car : account.cars) {
					if (car.device == device) {
						return car;
					}
				}
			}
		}
		return null;
	}

	private static JsonObject carJson(Car car) {
		JsonObject o = new JsonObject();
		o.addProperty("car_id", car.carId);
		o.addProperty("car_model_id", car.carModelId);
		o.addProperty("car_code", car.carCode);
		o.addProperty("buy_time", car.buyTime);
		o.addProperty("insure_time", car.insureTime);
		o.addProperty("maintain_time", car.maintainTime);
		o.addProperty("drivering_length", car.driveringLength);
		o.addProperty("maintain_length", car.maintainLength);
		o.addProperty("speedCorrect", car.speedCorrect);
		o.addProperty("vin_manual", car.vinManual);
		o.addProperty("_m_f_brand", car.firstBrand);
		o.addProperty("_m_t_brand", car.secondBrand);
		o.addProperty("_m_model", car.model);
		o.addProperty("_m_year", car.year);
		o.addProperty("_logo", car.logo);
		if (car.device != null) {
			o.addProperty("sn", car.device.sn);
			o.addProperty("snPwd", car.device.snPwd);
			o.addProperty("mac", car.device.mac);
			o.addProperty("btType", car.device.btType);
			o.addProperty("btName", car.device.btName);
		}
		return o;
	}

	private static JsonObject tripJson(Trip t) {
		JsonObject o = new JsonObject();
		o.addProperty("stime", t.stime);
		o.addProperty("tripTime", t.tripTime);
		o.addProperty("tripLen", t.tripLen);
		o.addProperty("driveCost", t.driveCost);
		o.addProperty("avgSpeed", t.avgSpeed);
		o.addProperty("speed1", t.speed1);
		o.addProperty("speed2", t.speed2);
		o.addProperty("speed3", t.speed3);
		o.addProperty("speed4", t.speed4);
		o.addProperty("errid", t.errid);
		o.addProperty("fastupCount", t.fastupCount);
		o.addProperty("fastlowCount", t.fastlowCount);
		o.addProperty("avghundoil", t.avghundoil);
		o.addProperty("totalUseoil", t.totalUseoil);
		o.addProperty("zeroupTime", t.zeroupTime);
		if (t.hisAvgGasConsum > 0) {
			o.addProperty("hisAvgGasConsum", t.hisAvgGasConsum);
		}
		if (t.countZeroSpeed > 0) {
			o.addProperty("countZeroSpeed", t.countZeroSpeed);
		}
		o.addProperty("start_location", t.startLocation);
		o.addProperty("end_location", t.endLocation);
		return o;
	}

	/** "code" comes first: the okhttp helper reads the code name from the body's first key. */
	static JsonObject answer(int code, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("code", code);
		o.addProperty("msg", msg);
		return o;
	}

	private static String string(JsonObject json, String key) {
		JsonElement v = json.get(key);
		return v == null || v.isJsonNull() ? null : v.getAsString();
	}

	/** The key of Util.zipAndEncipher; keep the two equal. */
	private static final byte[] KEY = new byte[21];

	/**
	 * Reverses Util.zipAndEncipher: 16 bytes MD5 of the rest, then the zlib stream without its
	 * 2-byte header, each byte XORed with the key byte whose place it then takes.
	 */
	private static String unpack(byte[] body) {
		if (body.length < 18 || !Arrays.equals(Arrays.copyOf(body, 16), md5(Arrays.copyOfRange(body, 16, body.length)))) {
			throw new IllegalArgumentException("bad digest");
		}
		byte[] key = KEY.clone();
		byte[] plain = new byte[body.length - 16];
		for (int i = 16, k = 0; i < body.length; i++) {
			plain[i - 16] = (byte) (body[i] ^ key[k]);
			key[k] = body[i];
			k = (k + 1) % key.length;
		}
		Inflater inflater = new Inflater(true);
		inflater.setInput(plain);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		try {
			while (!inflater.finished()) {
				int n = inflater.inflate(buf);
				if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
					throw new IllegalArgumentException("truncated body");
				}
				out.write(buf, 0, n);
			}
		} catch (DataFormatException e) {
			throw new IllegalArgumentException(e);
		} finally {
			inflater.end();
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	private static void parseForm(String s, Map<String, String> into) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static byte[] md5(byte[] data) {
		try {
			return MessageDigest.getInstance("MD5").digest(data);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}

	/** A 24-hex-digit id, the form of the server's user and car ids. */
	private static String newId() {
		return UUID.randomUUID().toString().replace("-", "").substring(0, 24);
	}
}
