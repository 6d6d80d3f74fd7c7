/*
 * Tests the launch screen. After about a second it asks for both storage permissions with request
 * code 1; a grant starts SetupService, shows a progress count and then opens the main screen. A
 * denial shows a dialog that cannot be cancelled and whose OK finishes the activity. Existing
 * grants or SDK 21 skip the request and open main after the delay. Robolectric holds the main
 * looper paused, so each test moves it forward with idle.
 */
package app.lanvator.videoplayer;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.lanvator.videoplayer.service.SetupService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    /**
     * The requested permissions are compared element by element, so this order matters.
     */
    private static final String[] PERMS = {WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE};
    private final Application app = RuntimeEnvironment.getApplication();

    private Drizzle_Hdvp_Splash start() {
        // Starting through the manifest's launcher intent also proves the splash screen is the
        // launch activity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(Drizzle_Hdvp_Splash.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(Drizzle_Hdvp_Splash.class, launch).setup().get();
    }

    /**
     * Moves the paused main looper's clock forward, running the tasks that come due in that time.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void assertMainStarted() {
        Intent next = TestSupport.nextStartedActivity();
        assertEquals(Drizzle_Hdvp_MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void grantStartsSetupCountsAndOpensMain() throws Exception {
        Drizzle_Hdvp_Splash splash = start();
        assertEquals("Version 1.0", ((TextView) splash.findViewById(R.id.version_name)).getText().toString());
        // The permission request is posted with a delay between 900 and 1100 ms, so 1100 ms is
        // past it.
        idle(1100);
        PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        assertArrayEquals(PERMS, asked.requestedPermissions);
        assertEquals(1, asked.requestCode);

        splash.onRequestPermissionsResult(1, PERMS, new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED});
        assertEquals(SetupService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        ProgressBar bar = splash.findViewById(R.id.progressBar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertNull(TestSupport.nextStartedActivity());
        // The count runs on a real Timer: 100 ticks of 90 ms.
        for (int i = 0; i < 1000 && !splash.isFinishing(); i++) {
            idle(10);
            Thread.sleep(20);
        }
        // One more idle runs the last posted progress update.
        idle(10);
        assertEquals(99, bar.getProgress());
        assertTrue(((TextView) splash.findViewById(R.id.textView)).getText().toString().endsWith("%"));
        assertMainStarted();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void denialShowsPermissionDialogWhoseOkCloses() {
        Drizzle_Hdvp_Splash splash = start();
        idle(1100);
        // Both grants are needed: one denied is a denial.
        splash.onRequestPermissionsResult(1, PERMS, new int[]{PERMISSION_GRANTED, PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Permission", shadowOf(dialog).getTitle().toString());
        // The dialog cannot be cancelled, so Back cannot dismiss it.
        assertFalse(shadowOf(dialog).isCancelable());
        assertNull(shadowOf(app).getNextStartedService());
        assertFalse(splash.isFinishing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The finish after OK is posted, so the looper must run once.
        idle(10);
        assertTrue(splash.isFinishing());
        assertNull(TestSupport.nextStartedActivity());
    }

    @Test
    public void alreadyGrantedOpensMainAfterDelay() {
        shadowOf(app).grantPermissions(PERMS);
        Drizzle_Hdvp_Splash splash = start();
        // 900 ms is before the delay ends and 1100 ms after it, so main opens in between.
        idle(900);
        assertNull(TestSupport.nextStartedActivity());
        idle(200);
        assertMainStarted();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getLastRequestedPermission());
    }

    @Test
    public void onSdk21OpensMainWithoutAsking() {
        Drizzle_Hdvp_Splash splash = start();
        int sdk = Build.VERSION.SDK_INT;
        // Runtime permissions begin at API 23, so level 21 takes the no-request path; the real
        // level is restored even if idling throws.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 21);
        try {
            idle(1100);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertMainStarted();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getLastRequestedPermission());
    }
}
