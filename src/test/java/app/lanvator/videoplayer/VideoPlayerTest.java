/*
 * Robolectric tests of the video player screen and the floating player service. Each test starts
 * VideoViewActivity or FloatingViewService with a list of VideoItem extras, then uses shadows of
 * VideoView and the window manager to check which file plays, from what position, and whether it
 * is playing. Saved positions are kept in default shared preferences keyed by file path.
 * BaseActivity.switchToNextVideo, a static flag, decides whether a finished video moves on to the
 * next item or closes the player. The popup and expand buttons pass the list, the index and the
 * current position between the activity and the service through intent extras.
 */
package app.lanvator.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.VideoView;

import app.lanvator.videoplayer.model.VideoItem;
import app.lanvator.videoplayer.player_video.VideoViewActivity;
import app.lanvator.videoplayer.services.FloatingViewService;
import app.lanvator.videoplayer.util.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds the launch intent used for both the activity and the service: each name becomes a
     * VideoItem titled name with path /sdcard/name.mp4, and position is the list index to start
     * at, so player(1, "a", "b") opens on b.
     */
    private Intent player(int position, String... names) {
        ArrayList<VideoItem> list = new ArrayList<>();
        for (String name : names) {
            VideoItem video = new VideoItem();
            video.title = name;
            video.path = "/sdcard/" + name + ".mp4";
            list.add(video);
        }
        return new Intent(app, VideoViewActivity.class).putExtra("EXTRA_VIDEOS", list)
                .putExtra("EXTRA_POSITION", position);
    }

    private static String shown(Activity player) {
        VideoView view = player.findViewById(R.id.videoView);
        return ((TextView) player.findViewById(R.id.title)).getText() + " " + shadowOf(view).getVideoPath()
                + " @" + view.getCurrentPosition() + (view.isPlaying() ? " playing" : "");
    }

    /**
     * Simulates the end of playback by calling the VideoView's completion listener directly, with
     * null as the MediaPlayer argument.
     */
    private static void complete(Activity player) {
        shadowOf((VideoView) player.findViewById(R.id.videoView)).getOnCompletionListener().onCompletion(null);
    }

    @Test
    public void playsFromPositionAtStartFromThenNextAtItsKeptPosition() {
        // The flag is static, so this test sets it itself rather than relying on whatever value it
        // already holds.
        BaseActivity.switchToNextVideo = true;
        // Saves a position of 700 for c under its path; commit() writes it before the activity is
        // built.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putInt("/sdcard/c.mp4", 700).commit();
        Activity player = Robolectric.buildActivity(VideoViewActivity.class,
                player(1, "a", "b", "c").putExtra("START_FROM", 1500)).setup().get();
        // START_FROM sets where the opening video, b at index 1, starts.
        assertEquals("b /sdcard/b.mp4 @1500 playing", shown(player));

        complete(player);
        // The next video, c, resumes at its saved 700, not at 0 and not at b's 1500.
        assertEquals("c /sdcard/c.mp4 @700 playing", shown(player));
        complete(player);
        // Completing the last item closes the activity instead of wrapping round to a.
        assertTrue(player.isFinishing());
    }

    @Test
    public void keepsPositionPerFileOnPauseAndFinishesWhenNextIsOff() {
        BaseActivity.switchToNextVideo = false;
        ActivityController<VideoViewActivity> first =
                Robolectric.buildActivity(VideoViewActivity.class, player(0, "a", "b")).setup();
        assertEquals("a /sdcard/a.mp4 @0 playing", shown(first.get()));
        ((VideoView) first.get().findViewById(R.id.videoView)).seekTo(4200);
        first.pause();
        // Pausing stores the position under the file's path.
        assertEquals(4200, PrefUtils.getPrefInt(app, "/sdcard/a.mp4"));

        // A new activity on the same file starts from the saved 4200.
        Activity again = Robolectric.buildActivity(VideoViewActivity.class, player(0, "a", "b")).setup().get();
        assertEquals("a /sdcard/a.mp4 @4200 playing", shown(again));
        // With switchToNextVideo off, completion closes the activity even though b follows.
        complete(again);
        assertTrue(again.isFinishing());
    }

    @Test
    public void popupOpensFloatingPlayerWhoseExpandReturnsAtCurrentPosition() {
        Activity player = Robolectric.buildActivity(VideoViewActivity.class,
                player(1, "a", "b").putExtra("START_FROM", 1500)).setup().get();
        // The popup button closes the player and hands playback to the floating service.
        player.findViewById(R.id.popup).performClick();
        assertTrue(player.isFinishing());
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(FloatingViewService.class.getName(), start.getComponent().getClassName());

        // Runs the captured start intent through the service, so the overlay gets the same list,
        // index 1 and START_FROM 1500.
        ServiceController<FloatingViewService> floating = floating(start);
        List<View> overlay = overlay(floating.get());
        assertEquals(1, overlay.size());
        VideoView video = overlay.get(0).findViewById(R.id.radio);
        assertEquals("/sdcard/b.mp4", shadowOf(video).getVideoPath());
        assertEquals(1500, video.getCurrentPosition());

        // Seeking to 3000 before expanding checks that the service passes on its current position,
        // not the 1500 it was started with.
        video.seekTo(3000);
        overlay.get(0).findViewById(R.id.open_full_video).performClick();
        // nextStartedActivity skips intents that have no component, such as permission requests,
        // so this is the app's own activity.
        Intent back = TestSupport.nextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(3000, back.getIntExtra("START_FROM", -1));
        assertEquals(1, back.getIntExtra("EXTRA_POSITION", -1));
        assertEquals(start.getSerializableExtra("EXTRA_VIDEOS"), back.getSerializableExtra("EXTRA_VIDEOS"));
        assertTrue(shadowOf(floating.get()).isStoppedBySelf());
    }

    @Test
    public void floatingControlsPauseResumeAndCloseAndMissingExtrasStop() {
        ServiceController<FloatingViewService> floating = floating(player(0, "a"));
        View overlay = overlay(floating.get()).get(0);
        VideoView video = overlay.findViewById(R.id.radio);
        assertTrue(video.isPlaying());
        // The same progress_circular view switches between pause and resume on each click.
        overlay.findViewById(R.id.progress_circular).performClick();
        assertFalse(video.isPlaying());
        overlay.findViewById(R.id.progress_circular).performClick();
        assertTrue(video.isPlaying());

        assertFalse(shadowOf(floating.get()).isStoppedBySelf());
        // Close only stops the service; the overlay view remains until destroy removes it.
        overlay.findViewById(R.id.close_btn).performClick();
        assertTrue(shadowOf(floating.get()).isStoppedBySelf());
        floating.destroy();
        assertEquals(0, overlay(floating.get()).size());

        // A start intent without the list extras makes the service stop itself.
        assertTrue(shadowOf(floating(new Intent()).get()).isStoppedBySelf());
    }

    @Test
    public void newStartReplacesOverlayAndARefusedOverlayStopsCleanly() {
        ServiceController<FloatingViewService> floating = floating(player(0, "a"));
        View first = overlay(floating.get()).get(0);
        // The overlay is added as an application overlay window, the window type that requires
        // overlay permission.
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                ((WindowManager.LayoutParams) first.getLayoutParams()).type);
        VideoView firstVideo = first.findViewById(R.id.radio);
        // A second start (startId 2) with another file must leave a single overlay showing b and
        // stop the first video, rather than adding a second window.
        floating.withIntent(player(0, "b")).startCommand(0, 2);
        List<View> shown = overlay(floating.get());
        assertEquals(1, shown.size());
        assertEquals("/sdcard/b.mp4", shadowOf((VideoView) shown.get(0).findViewById(R.id.radio)).getVideoPath());
        assertFalse(firstVideo.isPlaying());

        // Refused's window manager throws when the view is added, so the service has to catch the
        // failure and stop itself; an exception escaping startCommand would fail the test.
        ServiceController<Refused> refused =
                Robolectric.buildService(Refused.class, player(0, "a")).create().startCommand(0, 1);
        assertTrue(shadowOf(refused.get()).isStoppedBySelf());
        refused.destroy();
    }

    /** A floating player whose window manager refuses every call, as without overlay permission. */
    public static class Refused extends FloatingViewService {
        @Override
        public Object getSystemService(String name) {
            if (!WINDOW_SERVICE.equals(name)) return super.getSystemService(name);
            // The dynamic proxy sends every WindowManager method, including toString, equals and
            // hashCode, to a handler that throws IllegalStateException.
            return Proxy.newProxyInstance(WindowManager.class.getClassLoader(), new Class<?>[]{WindowManager.class},
                    (proxy, method, args) -> {
                        throw new IllegalStateException("refused: " + method.getName());
                    });
        }
    }

    /**
     * Runs create() and then startCommand with flags 0 and startId 1, as for a first start.
     */
    private ServiceController<FloatingViewService> floating(Intent intent) {
        return Robolectric.buildService(FloatingViewService.class, intent).create().startCommand(0, 1);
    }

    /**
     * Lists the views the service added to its window manager, read from Robolectric's shadow.
     * Only views that contain the player's R.id.radio view are kept, so the list is empty once the
     * overlay is removed.
     */
    private static List<View> overlay(FloatingViewService service) {
        WindowManager manager = (WindowManager) service.getSystemService(Application.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(manager)).getViews().stream()
                .filter(v -> v.findViewById(R.id.radio) != null).collect(Collectors.toList());
    }
}
