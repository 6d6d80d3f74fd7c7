/*
 * Tests the preference screen: the layout list's summary and the restart it triggers, the switches
 * and layout value that MyApp copies into BaseActivity's static flags, and the share, rate and
 * update entries. The constructor stores layout "2" before building the activity, so the fragment
 * opens on a known value. Each test gets a fresh instance and a fresh activity.
 */
package app.lanvator.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;

import app.lanvator.videoplayer.app.MyApp;
import app.lanvator.videoplayer.app.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private final MyApp app = (MyApp) RuntimeEnvironment.getApplication();
    private final ActivityController<SettingsActivity> controller;
    private final PreferenceFragment fragment;

    public SettingsActivityTest() {
        // commit() writes synchronously, so the value is stored before the activity reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("layout", "2").commit();
        controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        // The settings fragment fills the window content.
        fragment = (PreferenceFragment) controller.get().getFragmentManager()
                .findFragmentById(android.R.id.content);
    }

    @Test
    public void layoutChoiceShowsSummaryAndRestartsOnClose() {
        ListPreference layout = (ListPreference) fragment.findPreference("layout");
        // Stored value "2" shows "Grid 3" and "1" shows "Grid 2", so the summary number is one
        // more than the value.
        assertEquals("Grid 3", layout.getSummary());
        // Calls the listener as the list dialog would; returning true accepts the value, and the
        // call also sets BaseActivity.layoutIndex.
        assertTrue(layout.getOnPreferenceChangeListener().onPreferenceChange(layout, "1"));
        assertEquals("Grid 2", layout.getSummary());
        assertEquals(1, BaseActivity.layoutIndex);
        // A rotation rebuilds the screen without a restart.
        controller.recreate();
        assertNull(TestSupport.nextStartedActivity());
        // Only a real close after a changed choice starts the splash screen with CLEAR_TOP.
        controller.pause().stop().destroy();
        Intent restart = TestSupport.nextStartedActivity();
        assertEquals(Drizzle_Hdvp_Splash.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // Settings closed later with no new choice restart nothing.
        Robolectric.buildActivity(SettingsActivity.class).setup().pause().stop().destroy();
        assertNull(TestSupport.nextStartedActivity());
    }

    @Test
    public void switchesAndLayoutAreReadByMyApp() {
        // With preferences cleared, MyApp's onCreate falls back to its defaults: viewer and next
        // video on, portrait and keep-screen-on off, layout 0.
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
        app.onCreate();
        assertFlags(true, true, false, false, 0);
        String[] keys = {"main_video_viewer", "switch_to_next_video", "portrait_mode_off", "sleep_mode_off"};
        for (String key : keys) {
            SwitchPreference s = (SwitchPreference) fragment.findPreference(key);
            // Flipping each switch inverts every default: checking "portrait_mode_off" and
            // "sleep_mode_off" turns portrait and keepScreenOn on.
            s.setChecked(!s.isChecked());
        }
        ((ListPreference) fragment.findPreference("layout")).setValue("3");
        app.onCreate();
        assertFlags(false, false, true, true, 3);
    }

    /**
     * Compares all five values as one list, so a failure shows every flag at once.
     */
    private static void assertFlags(boolean videoViewer, boolean nextVideo, boolean portrait, boolean keepOn, int layout) {
        assertEquals(Arrays.asList(videoViewer, nextVideo, portrait, keepOn, layout), Arrays.asList(BaseActivity.useVideoViewer,
                BaseActivity.switchToNextVideo, BaseActivity.portrait, BaseActivity.keepScreenOn, BaseActivity.layoutIndex));
    }

    @Test
    public void shareRateAndUpdateStartTheirIntents() {
        // All three entries use the same market.android.com link built from the package name.
        String url = "https://market.android.com/details?id=" + app.getPackageName();
        click("share_app");
        Intent chooser = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(url, send.getStringExtra(Intent.EXTRA_TEXT));
        for (String key : new String[] {"rate_app", "check_for_update"}) {
            click(key);
            Intent view = shadowOf(controller.get()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(url, view.getDataString());
        }
    }

    /**
     * Invokes the preference's click listener directly instead of clicking through the list view.
     */
    private void click(String key) {
        Preference p = fragment.findPreference(key);
        p.getOnPreferenceClickListener().onPreferenceClick(p);
    }
}
