/*
 * Clicks through the account pages of the running app, which PageTest starts on the login page,
 * 10, against the test account server. Registration, activation, login, password reset and change,
 * the photo, logout and page links are each checked through toasts, page positions, SessionInfo
 * and the account records the server keeps. newAccount creates and activates accounts on the
 * server directly, so only the job under test goes through the pages. A successful login lands on
 * page 52, because a new account's car still needs its model.
 */
package com.ellaza.android.obd.view.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.android.obd.Host;
import com.ellaza.android.obd.PageTest;
import com.ellaza.android.obd.util.CarStorageManager;
import com.ellaza.android.obd.util.PictureActivityUtil;
import com.ellaza.android.obd.util.UtilTools;
import com.ellaza.obd.R;
import com.ellaza.obd.SessionInfo;
import com.ellaza.stub.server.VendorServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The account pages as the running app shows them (MainActivity starts on the login page), against
 * the replacement account server: each job typed and clicked through its pages.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountPagesTest extends PageTest {

	// ---- jobs ----

	@Test
	public void registerANewAccountAndActivateIt() {
		// The register text opens page 11.
		click(R.id.txt_user_registe);
		assertEquals(11, position());
		type(R.id.loginName, "13900000001");
		type(R.id.loginPassword, "secret1");
		type(R.id.rgistePassword, "secret1");
		((CheckBox) view(R.id.check)).setChecked(true);
		// The agreement box is checked, so the submit reaches the server, which keeps the account
		// unactivated and shows the code field.
		click(R.id.txt_submit_registe);

		// The server's account record gives the activation code that the user would receive.
		VendorServer.Account account = server.account("13900000001");
		assertFalse(account.activated);
		assertEquals(View.VISIBLE, view(R.id.login_auth_code).getVisibility());
		assertNotNull(account.activationCode);

		// The exact code the server issued activates the account and signs it in.
		type(R.id.edit_login_auth_code, account.activationCode);
		click(R.id.btn_requireActivate);

		// activated, signed in, and on to adding the new account's car
		waitFor(() -> position() == 52);
		assertTrue(account.activated);
		// The session now holds the userId and token the server issued.
		assertEquals(account.userId, SessionInfo.getCurrent().userId);
		assertEquals(account.token, SessionInfo.getCurrent().token);
	}

	@Test
	public void logInWithTheNewAccount() {
		VendorServer.Account account = newAccount("13900000002", "secret2");
		server.addViolationCar(account, "京A12345", "北京", "beijing", null, null);

		logIn("13900000002", "secret2");

		assertEquals(account.token, SessionInfo.getCurrent().token);
		// The plate 京A12345 is listed as "A12345", without its leading character.
		assertEquals("A12345", CarStorageManager.getInstence().getAllCarList().get(0).getCarNum());
	}

	@Test
	public void emptyFieldAndWrongPasswordGetThePagesMessages() {
		newAccount("13900000003", "right");
		// The checks run in order, empty name first, then empty password, then wrong credentials,
		// and each click stays on page 10.
		click(R.id.txt_user_login);
		assertEquals(activity.getString(R.string.event_user_param_username_empty), ShadowToast.getTextOfLatestToast());

		type(R.id.loginName, "13900000003");
		click(R.id.txt_user_login);
		assertEquals(activity.getString(R.string.event_user_param_password_empty), ShadowToast.getTextOfLatestToast());

		type(R.id.loginPassword, "wrong");
		click(R.id.txt_user_login);
		assertEquals(activity.getString(R.string.event_userlogin_fail_account_password_wrong),
				ShadowToast.getTextOfLatestToast());
		assertEquals(10, position());
		// A failed login leaves the session token as an empty string.
		assertEquals("", SessionInfo.getCurrent().token);
	}

	@Test
	public void resetAndChangeThePasswordThenLogInWithTheNewOne() {
		VendorServer.Account account = newAccount("13900000004", "forgotten");
		click(R.id.iv_forget_password);
		assertEquals(42, position());
		type(R.id.loginName, "13900000004");
		// Retrieval has the server set a new password, kept in sentPassword, and returns to page
		// 10.
		click(R.id.txt_submit_retrieve);
		assertEquals(activity.getString(R.string.event_retrieve_succ), ShadowToast.getTextOfLatestToast());
		assertEquals(10, position());

		logIn("13900000004", account.sentPassword);
		// The change page, 34, is opened from page 52.
		activity.showPage(52, 34, -1, null, -1, null, null);
		type(R.id.edit_user_old_pwd, account.sentPassword);
		type(R.id.edit_user_new_pwd, "changed1");
		type(R.id.edit_user_vertify_pwd, "changed1");
		click(R.id.txt_submit_modifi);
		assertEquals(activity.getString(R.string.event_userpwdmdfy_succ), ShadowToast.getTextOfLatestToast());
		// After the change, the app returns to the login page, and the new password is needed to
		// log in.
		assertEquals(10, position());

		logIn("13900000004", "changed1");
		// The new password logs in to the same account, whose token the session holds.
		assertEquals(account.token, SessionInfo.getCurrent().token);
	}

	@Test
	public void setThePhotoSeeTheAccountAndLogOut() {
		VendorServer.Account account = newAccount("13900000005", "secret5");
		logIn("13900000005", "secret5");
		activity.showPage(52, 7, -1, null, -1, null, null);
		Host.idle(500);
		assertEquals(View.GONE, view(R.id.txt_login_button).getVisibility());

		// the cropped photo comes back to the user centre, which uploads it
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Mounted storage lets the photo be saved; request code 170 with an 8x8 bitmap in "data"
		// acts as the crop result.
		Intent crop = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		shadowOf(activity).callOnActivityResult(170, Activity.RESULT_OK, crop);
		Host.idle(500);
		// The upload sets the server's photo, and a copy is stored under PHOTO_DIR, in a folder
		// named after the userId.
		assertNotNull(account.photo);
		assertTrue(new File(PictureActivityUtil.PHOTO_DIR, account.userId + "/photo.png").isFile());

		click(R.id.btn_user_info_edit);
		assertEquals(33, position());
		assertEquals("13900000005", ((TextView) view(R.id.tv_account)).getText().toString());

		// Logout clears the token on both sides: "" in the session and null on the server.
		click(R.id.btn_logout);
		assertEquals(activity.getString(R.string.event_useredit_succ), ShadowToast.getTextOfLatestToast());
		assertEquals(10, position());
		assertEquals("", SessionInfo.getCurrent().token);
		assertNull(account.token);
	}

	@Test
	public void theServiceTextsAndTheUserCentreRowsOpenTheirPages() {
		// The service text opens page 296 with its own title.
		click(R.id.user_regiter_service_txt_1);
		assertEquals(296, position());
		assertEquals(activity.getString(R.string.user_center_service_title1),
				((TextView) activity.getTitleView(296).findViewById(R.id.tv_title)).getText().toString());

		activity.showPage(296, 7, -1, null, -1, null, null);
		ListView rows = (ListView) view(R.id.lv);
		// Row position 1 in the user centre list opens page 93.
		rows.performItemClick(null, 1, 1);
		Host.idle(500);
		assertEquals(93, position());
	}

	// ---- rules and branches ----

	@Test
	public void anAccountIsAMobileNumberOrAnEmailAddress() {
		assertTrue(UtilTools.validAccount("13912345678", activity));
		assertTrue(UtilTools.validAccount("driver@example.com", activity));
		// A ten-digit number starting with 2 is refused, and the format toast is shown.
		assertFalse(UtilTools.validAccount("2391234567", activity));
		assertEquals(activity.getString(R.string.event_user_param_username_format_verify),
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loginBeforeActivationAsksForTheCode() throws Exception {
		// The account is signed up but never activated.
		VendorServer.Account account = server.signUp("13900000006", "secret6");
		type(R.id.loginName, "13900000006");
		type(R.id.loginPassword, "secret6");
		click(R.id.txt_user_login);

		// Logging in to an unactivated account leads to the register page with the code field
		// shown.
		assertEquals(11, position());
		assertEquals(View.VISIBLE, view(R.id.login_auth_code).getVisibility());
		assertNotNull(account.activationCode);
	}

	@Test
	public void takenAccountAndWrongCodeAreRefused() {
		newAccount("13900000007", "secret7");
		click(R.id.txt_user_registe);
		type(R.id.loginName, "13900000007");
		type(R.id.loginPassword, "other");
		type(R.id.rgistePassword, "other");
		((CheckBox) view(R.id.check)).setChecked(true);
		click(R.id.txt_submit_registe);
		// The existing number is refused; the same form is then resubmitted with a new number.
		assertEquals(activity.getString(R.string.event_userregiste_fail_exists), ShadowToast.getTextOfLatestToast());

		type(R.id.loginName, "13900000008");
		click(R.id.txt_submit_registe);
		// Appending "0" makes the code differ from the issued one, so activation fails.
		type(R.id.edit_login_auth_code, server.account("13900000008").activationCode + "0");
		click(R.id.btn_requireActivate);
		assertEquals(activity.getString(R.string.userregist_code_err), ShadowToast.getTextOfLatestToast());
		assertFalse(server.account("13900000008").activated);
	}

	@Test
	public void withoutTheServerLoginIsANetworkError() {
		// With the server stopped, the login shows the network toast and stays on page 10.
		Host.stopServer(server);
		type(R.id.loginName, "13900000009");
		type(R.id.loginPassword, "secret9");
		click(R.id.txt_user_login);
		assertEquals(activity.getString(R.string.event_network_is_unavialable), ShadowToast.getTextOfLatestToast());
		assertEquals(10, position());
	}

	// ---- helpers ----

	/** An account signed up and activated with the code the server sent. */
	private VendorServer.Account newAccount(String phone, String password) {
		try {
			VendorServer.Account account = server.signUp(phone, password);
			server.activate(account.userId, server.sendActivationCode(account.userId));
			return account;
		} catch (VendorServer.Refused e) {
			// Refused becomes an AssertionError, so callers need no throws clause.
			throw new AssertionError(e);
		}
	}

	/** Logs in on the login page; a new account's car has no model yet, so the app goes on to add it. */
	private void logIn(String phone, String password) {
		type(R.id.loginName, phone);
		type(R.id.loginPassword, password);
		click(R.id.txt_user_login);
		waitFor(() -> position() == 52);
	}
}
