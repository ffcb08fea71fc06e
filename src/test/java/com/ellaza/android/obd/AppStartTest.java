/*
 * Robolectric check of a cold start against the replacement server. The app must land on page 10,
 * the login page, with the user agent suffix in place. Back there must raise a dialog whose text
 * is the exit string, and its yes button must finish the activity.
 */
package com.ellaza.android.obd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.TextView;

import com.ellaza.android.obd.view.user.UserLoginPage;
import com.ellaza.obd.R;
import com.ellaza.stub.server.VendorServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Start: with no one signed in, MainController shows the login page; Back there asks to exit. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void freshStartShowsLoginPageAndBackAsksToExit() {
        VendorServer server = Host.startServer();
        MainActivity activity = Host.start();
        // Page 10 is the login page's position, checked together with the page class.
        assertEquals(10, activity.getCurrentPageObj().getPosition());
        assertTrue(activity.getCurrentPageObj().getPage() instanceof UserLoginPage);
        assertTrue(activity.getAdditionalUserAgentString().endsWith(";obdua;official"));

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Idling lets posted work run before the latest dialog is looked up.
        Host.idle(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.exit),
                ((TextView) dialog.findViewById(R.id.tv_context)).getText().toString());

        // Clicking yes is expected to finish the activity after the looper runs.
        dialog.findViewById(R.id.tv_yes).performClick();
        Host.idle(100);
        assertTrue(activity.isFinishing());
        Host.stopServer(server);
    }
}
