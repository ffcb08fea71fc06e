/*
 * Exercises the SDK's calls to the vendor service against an in-process VendorServer, one call per
 * test. setUp starts the server, points the obd.server property at it, reopens the Manager
 * singleton with a listener that appends every event to events, and seeds an account, a car and a
 * box; tearDown closes the SDK and stops the server. Tests put a user row in the local database
 * with signIn, trigger an SDK call, then block in awaitEvent or await, which run the main looper
 * while HTTP answers arrive on other threads. Assertions read the event's result, the server's
 * objects and the local database.
 */
package com.ellaza.obd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import com.ellaza.android.framework.base.RespoCallback;
import com.ellaza.android.obd.Host;
import com.ellaza.android.obd.versionUpdate.AppInfo;
import com.ellaza.android.obd.versionUpdate.FileBreakpointLoadManager;
import com.ellaza.android.obd.view.car.repo.CarRepository;
import com.ellaza.obd.foundation.net.AdapterCallback;
import com.ellaza.obd.foundation.net.HttpCallback;
import com.ellaza.obd.foundation.net.HttpResponse;
import com.ellaza.stub.server.VendorServer;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The SDK calls that talk to the vendor's servers, run against VendorServer: each test drives one
 * SDK call and checks the event it raises and the server's state after it.
 */
@RunWith(RobolectricTestRunner.class)
public class VendorServerSdkTest {

	/**
	 * The box's Bluetooth address, given to the server's device and to connectedBox's row; after
	 * binding SessionInfo reports it as boundMac.
	 */
	private static final String MAC = "00:11:22:33:44:55";

	private VendorServer server;
	private Application app;
	/**
	 * Every event the Manager raises, in order, with its result; awaitEvent searches it from the
	 * start, so tests clear it between SDK calls.
	 */
	private final List<Object[]> events = new ArrayList<>();
	private final Manager.Listener recorder = (event, result) -> events.add(new Object[] { event, result });

	private VendorServer.Account account;
	/**
	 * The server-side car; tests set fields on it and read them back to see what the SDK sent.
	 */
	private VendorServer.Car car;

	@Before
	public void setUp() {
		server = VendorServer.start();
		System.setProperty("obd.server", server.baseUrl());
		app = RuntimeEnvironment.getApplication();
		Host.grantPermissions();
		// another test in this JVM may have left the SDK open
		Manager.getInstance().cleanup();
		Manager.getInstance().init(app, recorder, app.getFilesDir().getAbsolutePath(), null);

		account = server.register("13800000001", "secret");
		car = server.addCar(account, "52d3e9d10a36483d2ceebbbc", "A12345");
		// Server mileage in the server's unit and the purchase time in milliseconds; the query
		// test reads the year 2024 back from buyTime.
		car.driveringLength = 1234.5;
		car.buyTime = 1709164800000L;
		// The only box the server knows; any other serial number is unknown to it.
		server.addDevice("SN0001", "8888", MAC, "2", "MyOBD_a1B2c3");
	}

	@After
	public void tearDown() {
		Manager.getInstance().cleanup();
		// Cleared so code run later in this JVM is not pointed at the stopped server.
		System.clearProperty("obd.server");
		server.stop();
	}

	// ---- /api2/user/car/update (the app's car save) and /api2/user/car/query ----

	@Test
	public void carSavedThroughTheAppComesBackFromTheQuery() {
		signIn(account.userId, server.login("13800000001", "secret"));
		HashMap<String, String> changes = new HashMap<>();
		changes.put(CarRepository.CAR_CODE, "B67890");
		changes.put(CarRepository.DRIVERING_LENGTH, "1500");
		// A one-element array, so the anonymous callback can set it; the test waits until either
		// branch fills it.
		final String[] saved = new String[1];
		CarRepository.saveCarInfo(car.carId, changes, new RespoCallback() {
			public void onSuccess() {
				saved[0] = "ok";
			}

			public void onFailure(Exception e) {
				saved[0] = "failed: " + e;
			}
		});
		await("car save", () -> saved[0] != null);
		// On failure the text carries the exception, which assertEquals then prints.
		assertEquals("ok", saved[0]);

		Manager.getInstance().queryRemoteUserCar();

		UserCar[] cars = (UserCar[]) awaitEvent(Manager.Event.queryCarSucc, Manager.Event.queryCarFailed);
		assertEquals(1, cars.length);
		assertEquals(car.carId, cars[0].carId);
		assertEquals("B67890", cars[0].licensePlate);
		// kept in metres on the phone
		assertEquals(1500000, cars[0].totalMileage);
		assertEquals(2024, cars[0].purchaseDate.year);
	}

	@Test
	public void unknownUsersQueryIsUnauthorizedAndDropsTheToken() {
		// A token the server never issued.
		signIn(account.userId, "not-a-token");
		Manager.getInstance().queryRemoteUserCar();
		assertEquals(Manager.CarInfoResponseErr.unauthorized,
				awaitEvent(Manager.Event.queryCarFailed, Manager.Event.queryCarSucc));
		// On an unauthorized answer the SDK empties the stored token.
		assertEquals("", SessionInfo.getCurrent().token);
	}

	// ---- /api2/user/car/update (the SDK's mileage sync) ----

	@Test
	public void tripEndPushesTheLongerLocalMileageToTheServer() {
		// The server holds 100 while the phone's row will hold 250000 metres, 250 in the server's
		// unit, so the local value is the longer one.
		car.driveringLength = 100;
		signIn(account.userId, server.login("13800000001", "secret"));
		// the car as the app keeps it: mileage in metres
		ContentValues values = new ContentValues();
		values.put("mileage", 250000);
		// signIn inserted the car row with mileage 0; this overwrites it.
		Manager.getInstance().getUserDb().update("CarInfo", values, "carId=?", new String[] { car.carId });

		// Raises tripEnd directly on the synchroniser, without a real trip.
		new MileageSynchonizer().onEvent(Manager.Event.tripEnd, null);

		// 250000 / 1000 = 250.0 exactly, so comparing the double for equality works.
		await("server mileage", () -> car.driveringLength == 250.0);
	}

	// ---- /api2/user/sn/bind, /api2/user/sn/unbind ----

	@Test
	public void bindThenUnbindTheBox() {
		signIn(account.userId, server.login("13800000001", "secret"));

		// An unknown serial number fails with invalidSn and binds nothing.
		Manager.getInstance().bindSn("NO-SUCH-SN");
		SnBindError error = (SnBindError) awaitEvent(Manager.Event.bindSnFailed, Manager.Event.bindSnSucc);
		assertEquals(SnBindError.Code.invalidSn, error.errCode);

		// Cleared so the earlier bindSnFailed is not found by the next awaitEvent, which would
		// fail on it.
		events.clear();
		Manager.getInstance().bindSn("SN0001");
		awaitEvent(Manager.Event.bindSnSucc, Manager.Event.bindSnFailed);
		assertNotNull(car.device);
		assertEquals("SN0001", SessionInfo.getCurrent().sn);
		assertEquals(MAC, SessionInfo.getCurrent().boundMac);

		events.clear();
		Manager.getInstance().unbindSn();
		awaitEvent(Manager.Event.unbindSnSucc, Manager.Event.unbindSnFailed);
		assertNull(car.device);
		// After unbinding sn is an empty string, not null.
		assertEquals("", SessionInfo.getCurrent().sn);
	}

	// ---- /api2/obdDrive/sync ----

	@Test
	public void syncFetchesTheServersTrips() {
		for (int i = 0; i < 3; i++) {
			VendorServer.Trip trip = new VendorServer.Trip();
			// Start times one hour (3600000 ms) apart; each trip lasts 30 minutes (1800000 ms).
			trip.stime = 1709200000000L + i * 3600000L;
			trip.tripTime = 1800000;
			trip.tripLen = 12.5;
			trip.startLocation = "A";
			trip.endLocation = "B";
			server.addTrip(car, trip);
		}
		signIn(account.userId, server.login("13800000001", "secret"));
		TripSynchronizer sync = TripSynchronizer.getInstance(app);

		// Asks how many trips the server holds; the state and count come back in syncTripCheckTip.
		sync.checkSyncTip();
		TripSyncState tip = (TripSyncState) awaitEvent(Manager.Event.syncTripCheckTip);
		assertEquals(TripSyncState.syncTripStateNetWorkOk, tip.getState());
		assertEquals(3, tip.getTotalSyncCount());

		events.clear();
		sync = TripSynchronizer.getInstance(app);
		// The handler runs on the main looper, which await keeps running.
		sync.handSyncTripExcute(new Handler(Looper.getMainLooper()));
		TripSyncState done = (TripSyncState) awaitEvent(Manager.Event.syncTripExcute);
		assertEquals(TripSyncState.syncTripStateFinish, done.getState());
		SessionInfo info = SessionInfo.getCurrent();
		// All three server trips are now counted as synced for the signed-in user and car.
		assertEquals(3, Db.getInstance().querySyncedTripNum(info.uid, info.cid));
	}

	@Test
	public void syncLeavesAnotherCarsTripOfTheSameStartTime() {
		VendorServer.Trip trip = new VendorServer.Trip();
		trip.stime = 1709200000000L;
		trip.tripTime = 1800000;
		trip.tripLen = 12.5;
		server.addTrip(car, trip);
		signIn(account.userId, server.login("13800000001", "secret"));
		SessionInfo info = SessionInfo.getCurrent();
		android.database.sqlite.SQLiteDatabase db = Manager.getInstance().getUserDb();
		// Two unsynced local rows with the server trip's start time, one for the signed-in car and
		// one for cid + 1.
		for (int cid : new int[] { info.cid, info.cid + 1 }) {
			ContentValues row = new ContentValues();
			row.put("startTime", trip.stime);
			row.put("tripTime", 1800000);
			row.put("tripLength", 7000);
			row.put("uid", info.uid);
			row.put("cid", cid);
			row.put("sync", 0);
			db.insert("SingleTrip", null, row);
		}

		TripSynchronizer.getInstance(app).checkSyncTip();
		awaitEvent(Manager.Event.syncTripCheckTip);
		events.clear();
		TripSynchronizer.getInstance(app).handSyncTripExcute(new Handler(Looper.getMainLooper()));
		assertEquals(TripSyncState.syncTripStateFinish, ((TripSyncState) awaitEvent(Manager.Event.syncTripExcute)).getState());
		// Only the signed-in car's row is counted as synced; the row with the same start time
		// under the other cid stays at 0.
		assertEquals(1, Db.getInstance().querySyncedTripNum(info.uid, info.cid));
		assertEquals(0, Db.getInstance().querySyncedTripNum(info.uid, info.cid + 1));
	}

	@Test
	public void syncContinuedOfflineWithoutStateStopsTheService() {
		// stopSync records a stop of the service; getNextStoppedService consumes it so the
		// assertion below sees only the stop that follows.
		TripSynchronizer.getInstance(app).stopSync(app);
		shadowOf(app).getNextStoppedService();
		// No active network from here on.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

		TripSynchronizer.getInstance(app).continueSyncTripExcute(new Handler(Looper.getMainLooper()));

		// Continuing offline with nothing saved stops TripSyncService.
		assertEquals(TripSyncService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	// ---- a reply read by AdapterCallback ----

	@Test
	public void shortReplyReachesTheFailureCallback() throws Exception {
		final String[] answer = new String[1];
		AdapterCallback adapter = new AdapterCallback(new Handler(Looper.getMainLooper()), new HttpCallback() {
			public void onSuccess(int code, String msg, HttpResponse httpResponse) {
				answer[0] = "success";
			}

			public void onFailure(int httpCode, Exception e, HttpResponse httpResponse) {
				answer[0] = "failure";
			}
		}, null);
		Request request = new Request.Builder().url(server.baseUrl()).build();

		// Feeds a 200 reply whose body is just {} straight into onResponse, with no network
		// involved.
		adapter.onResponse(new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200)
				.body(ResponseBody.create(MediaType.parse("application/json"), "{}")).build());

		// await idles the main looper, where the handler given to the adapter runs.
		await("reply", () -> answer[0] != null);
		// A 200 status alone does not make success: this body reaches onFailure.
		assertEquals("failure", answer[0]);
	}

	// ---- /api2/newVersion/queryUpgradeFile and the firmware file ----

	@Test
	public void firmwareCheckFindsThePublishedFirmwareAndDownloadsIt() {
		signIn(account.userId, server.login("13800000001", "secret"));
		// Records a box that connected before, reporting version Firmware.MAPBAR4.
		connectedBox(Firmware.MAPBAR4);
		// Four bytes are published, so the downloaded file should be four bytes long.
		server.publishFirmware("V3.1.0", "faster start", 0, new byte[] { 1, 2, 3, 4 });
		Firmware firmware = Firmware.getInstance();
		firmware.initParma("brand", "series", "");

		firmware.checkNewVersion("2");

		// The check's answer comes as a firmwareOTA event whose rspObj holds the version found.
		Firmware.EventData data = (Firmware.EventData) awaitEvent(Manager.Event.firmwareOTA);
		assertEquals(Firmware.EventData.RSPCODE_RESULT_OK, data.getRspCode());
		Firmware.VersionInfo info = (Firmware.VersionInfo) data.getRspObj();
		assertEquals("V3.1.0", info.getVersion());

		// -1 means the download has not answered yet.
		final int[] down = { -1 };
		firmware.down(info, new Firmware.UpgradeCallback() {
			public void onDownResult(int statusCode, File binFile) {
				down[0] = statusCode;
			}

			public void onDownProgress(int bytesWritten, int totalSize) {
			}

			public void onFlashResult(int statusCode, File binFile) {
			}

			public void onFlashProgress(int bytesWritten, int totalSize) {
			}
		});
		await("firmware download", () -> down[0] != -1);
		assertEquals(Firmware.UpgradeCallback.STATUSCODE_DOWN_OK, down[0]);
		// The file's length matches the four published bytes.
		assertEquals(4, info.getBinFile().length());
	}

	// ---- /api2/newVersion/queryAppVersion ----

	@Test
	public void appVersionCheckOffersOnlyANewerVersion() {
		// Holds whichever listener method answers: the AppInfo, "none" or "error".
		final Object[] answer = new Object[1];
		FileBreakpointLoadManager.OnCheckAppVersionLinstener listener = new FileBreakpointLoadManager.OnCheckAppVersionLinstener() {
			public void prepareUpdate(AppInfo appInfo) {
				answer[0] = appInfo;
			}

			public void noNewVersions() {
				answer[0] = "none";
			}

			public void error() {
				answer[0] = "error";
			}
		};
		// With 206 published the check answers "none", so 206 is not newer than the running app.
		server.publishApp(206, "4.5.2", "this version", new byte[] { 9 });
		new FileBreakpointLoadManager(app).checkAppVersion(listener);
		await("version check", () -> answer[0] != null);
		assertEquals("none", answer[0]);

		answer[0] = null;
		// 207 is offered, and its download URL points at the stub server.
		server.publishApp(207, "4.5.3", "next version", new byte[] { 9, 9 });
		new FileBreakpointLoadManager(app).checkAppVersion(listener);
		await("version check", () -> answer[0] != null);
		assertEquals(207, ((AppInfo) answer[0]).getVersionCode());
		assertTrue(((AppInfo) answer[0]).getDownloadUrl().startsWith(server.baseUrl()));
	}

	@Test
	public void cookiesTheServerSetGoBackOnTheNextRequest() {
		signIn(account.userId, server.login("13800000001", "secret"));
		// The next response carries these two Set-Cookie headers.
		server.setCookies = new String[] { "SID=abc; Path=/", "lang=zh; Path=/" };
		Manager.getInstance().queryRemoteUserCar();
		awaitEvent(Manager.Event.queryCarSucc, Manager.Event.queryCarFailed);
		// Turned off, so the second response sets nothing and any cookie sent must have been kept
		// from the first.
		server.setCookies = new String[0];
		events.clear();

		Manager.getInstance().queryRemoteUserCar();

		awaitEvent(Manager.Event.queryCarSucc, Manager.Event.queryCarFailed);
		List<String> sent = new ArrayList<>();
		// A Cookie header joins its pairs with ";" and may add spaces, so each part is trimmed
		// before comparing.
		for (String cookie : server.lastCookie.split(";")) {
			sent.add(cookie.trim());
		}
		// The raw header is the failure message.
		assertTrue(server.lastCookie, sent.contains("SID=abc") && sent.contains("lang=zh"));
	}

	// ---- helpers ----

	/**
	 * Stands for the sign-in: the user row the SDK reads its session from, and the user's car as
	 * the app keeps it.
	 */
	private void signIn(String userId, String token) {
		// Empties both tables, so the inserted user is the only user and its car the only car.
		android.database.sqlite.SQLiteDatabase db = Manager.getInstance().getUserDb();
		db.delete("CarInfo", null, null);
		db.delete("UserInfo", null, null);
		ContentValues user = new ContentValues();
		user.put("userId", userId);
		user.put("token", token);
		user.put("lastLoginedTime", System.currentTimeMillis());
		// insert returns the new row id, used below as the car row's uid to link the two.
		long uid = db.insert("UserInfo", null, user);
		ContentValues carRow = new ContentValues();
		carRow.put("uid", uid);
		carRow.put("carId", car.carId);
		carRow.put("carGenerationId", car.carModelId);
		carRow.put("licensePlate", car.carCode);
		// Starts at 0 metres; tests that need a local mileage update this row.
		carRow.put("mileage", 0);
		db.insert("CarInfo", null, carRow);
	}

	/** A box that connected before, with the firmware version it reported. */
	private void connectedBox(String version) {
		ContentValues device = new ContentValues();
		device.put("obdMac", MAC);
		device.put("lastConnectTime", System.currentTimeMillis());
		device.put("version", version);
		Manager.getInstance().getUserDb().insert("DeviceInfo", null, device);
	}

	/** The result of the first of the given events, waiting for it; fails on another of them first. */
	private Object awaitEvent(int expected, int... others) {
		// An array so the lambda can hand out the matched event.
		final Object[][] hit = new Object[1][];
		await("event " + expected, () -> {
			// Each pass scans from the oldest event: the first event with the expected code wins,
			// and one of the others found earlier in the list fails the test at once, so stale
			// events must be cleared beforehand.
			for (Object[] e : events) {
				int code = (Integer) e[0];
				if (code == expected) {
					hit[0] = e;
					return true;
				}
				for (int other : others) {
					if (code == other) {
						fail("event " + other + " (" + e[1] + ") instead of " + expected);
					}
				}
			}
			return false;
		});
		// Index 1 is the result the listener received.
		return hit[0][1];
	}

	/** Runs the main looper until done holds (the HTTP calls answer on other threads). */
	private static void await(String what, BooleanSupplier done) {
		// Gives up after 10 seconds.
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			// Runs the main looper's pending messages, then sleeps briefly so the threads
			// answering HTTP calls can progress.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt becomes a test failure.
				throw new AssertionError(e);
			}
		}
	}
}
