/*
 * Walks the app by real touches, starting from the login page. It covers registration, password
 * reset, the car model picker, the main page's sections, the Bluetooth connection and the
 * user-centre rows. After each touch or Back it checks which page number is showing. touch and
 * touchRow choose what to tap. tap turns a view into a DOWN/UP pair sent to its centre through the
 * root view, and back sends a Back key. Pages are identified only by their position numbers.
 */
package com.ellaza.android.obd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.ellaza.android.obd.view.car.CarHost;
import com.ellaza.android.obd.view.choosecar.ChooseCarTypeActivity;
import com.ellaza.obd.R;
import com.ellaza.stub.server.VendorServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The way in by touch from the start on a 360 x 740 dp phone: each control touched is laid out with
 * a size, scrolled onto the screen as a user would, and the touch at its centre reaches it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class WalkTest extends PageTest {

    @Test
    public void fromTheStartByTouch() throws Exception {
        // The phone number is 139 plus an 8-digit suffix computed as 10000000 + nanoTime %
        // 89999999, so it varies between runs. The account is activated on the server before any
        // login.
        VendorServer.Account account = server.signUp("139" + (10000000 + (int) (System.nanoTime() % 89999999)), "secret");
        server.activate(account.userId, server.sendActivationCode(account.userId));
        // Each of these controls opens a page from login, and Back must return to page 10.
        touch(R.id.txt_user_registe, 11);
        back(10);
        touch(R.id.iv_forget_password, 42);
        back(10);
        type(R.id.loginName, account.phone);
        type(R.id.loginPassword, "secret");
        touch(R.id.txt_user_login, 52); // a new account's car has no model yet
        // From the add-car page 52, the plate field opens page 14, and Back returns to 52.
        touch(R.id.tv_car_license_plate, 14);
        back(52);
        // Tapping the model field starts ChooseCarTypeActivity for a result. Robolectric does not
        // launch it, so the test builds it from the captured intent.
        tap(view(R.id.tv_car_generation_name));
        ChooseCarTypeActivity picker = Robolectric.buildActivity(ChooseCarTypeActivity.class,
                shadowOf(activity).getNextStartedActivityForResult().intent).setup().get();
        ListView brands = picker.findViewById(R.id.listView);
        // The brand list fills after a server answer. Four entries must be present before the
        // fourth is tapped, which must reveal the expandable list.
        waitFor(() -> brands.getCount() == 4);
        tap(brands.getChildAt(3));
        assertEquals(View.VISIBLE, picker.findViewById(R.id.expandablelistView).getVisibility());
        // Back from page 52 must land on login (10).
        back(10);

        // Giving the car a model on the server makes the next login go to the main page (1)
        // instead of 52.
        account.cars.get(0).carModelId = CarHost.LANGYI_2015;
        type(R.id.loginName, account.phone);
        type(R.id.loginPassword, "secret");
        touch(R.id.txt_user_login, 1);
        touch(R.id.ll_drive_analyse, 2);
        back(1);
        touch(R.id.ll_condition_scan, 8);
        // Start check must show the check layout while staying on page 8.
        tap(view(R.id.ll_start_check));
        assertEquals(View.VISIBLE, view(R.id.ll_check_start).getVisibility());
        back(1);
        touch(R.id.ll_car_maintain, 25);
        // The buy-car row opens a DatePickerDialog, which is dismissed so later touches reach the
        // page.
        tap(view(R.id.line_buycar));
        assertTrue(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        ShadowDialog.getLatestDialog().dismiss();
        back(1);
        // The connection status control opens page 61, whose scan control opens 62. Two Backs then
        // return to main page 1.
        touch(R.id.bt_connection_status, 61);
        touch(R.id.rl_start_scanning, 62);
        back(61);
        back(1);
        touch(R.id.img_user_center, 7);
        // Pairs of list row and the page it opens. After each one, Back must return to user centre
        // page 7.
        int[][] rowPages = {{0, 61}, {1, 93}, {2, 94}, {3, 95}, {4, 96}, {5, 97}, {6, 86}, {8, 109}, {9, 99}}; // row 7 opens the browser
        for (int[] rowPage : rowPages) {
            touchRow(R.id.lv, rowPage[0], rowPage[1]);
            back(7);
        }
    }

    private void touch(int id, int page) {
        View v = view(id);
        tap(v != null ? v : activity.findViewById(id)); // the page's own view, else the title bar's
        // waitFor keeps the main looper running until the page changes, for pages reached only
        // after an HTTP answer.
        waitFor(() -> position() == page);
    }

    private void touchRow(int listId, int row, int page) {
        ListView list = view(listId);
        // setSelection scrolls the row into the list's window. The child index is then the row
        // minus the first visible position: row 9 with first visible 3 is child 6.
        list.setSelection(row);
        Host.idle(100);
        tap(list.getChildAt(row - list.getFirstVisiblePosition()));
        // No waitFor here: the row's page must already show after tap's idle.
        assertEquals(page, position());
    }

    /** A touch at the view's centre, after scrolling it onto the screen; fails if it is 0 px or off the screen (a covered view: the caller's page check fails). */
    private void tap(View v) {
        assertTrue(v + " is 0 px", v.getWidth() > 0 && v.getHeight() > 0);
        // With immediate set to true, the scroll is done without animation, so the location read
        // next is final.
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        Host.idle(100);
        View root = v.getRootView();
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // Centre in window coordinates: a 200 x 48 px view at (80, 300) is touched at (180, 324).
        float x = at[0] + v.getWidth() / 2f;
        float y = at[1] + v.getHeight() / 2f;
        assertTrue(v + " is off the screen", x > 0 && y > 0 && x < root.getWidth() && y < root.getHeight());
        long now = SystemClock.uptimeMillis();
        // DOWN and UP share the down time and are 50 ms apart, a short press. Sending them through
        // the root lets whichever view lies on top take the touch.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // 1.5 s of looper time lets click handlers and page changes finish.
        Host.idle(1500);
    }

    private void back(int page) {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Host.idle(1500);
        // Back is judged only by the page number after 1.5 s of looper time.
        assertEquals(page, position());
    }
}
