/*
 * Tests the dialog that Back raises on the main screen. Each of its three buttons dismisses it:
 * "no" keeps the activity open, "rate us" opens the store listing only when some activity can
 * handle it, and "yes" finishes the main activity.
 */
package app.lanvator.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RateExitDialogTest {
    private final Drizzle_Hdvp_MainActivity main =
            Robolectric.buildActivity(Drizzle_Hdvp_MainActivity.class).setup().get();

    /**
     * Presses Back, checks the shown dialog is the rate-exit dialog, taps the given button and
     * checks the dialog is gone.
     */
    private void backThenClick(int button) {
        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RateExitDialog);
        assertTrue(dialog.isShowing());
        dialog.findViewById(button).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void backOffersStayRateAndQuit() {
        backThenClick(R.id.btn_no);
        assertFalse(main.isFinishing());

        // With no app-store app, rate opens nothing and does not crash.
        shadowOf(main.getApplication()).checkActivities(true);
        backThenClick(R.id.btn_rateus);
        assertNull(shadowOf(main).getNextStartedActivity());
        // Registers a fake store activity for the market URI, so the same tap now starts a VIEW
        // intent for it.
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "store";
        store.activityInfo.name = "Store";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=app.lanvator.videoplayer")), store);
        backThenClick(R.id.btn_rateus);
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=app.lanvator.videoplayer", rate.getDataString());
        // Rating leaves the main screen open.
        assertFalse(main.isFinishing());

        backThenClick(R.id.btn_yes);
        assertTrue(main.isFinishing());
    }
}
