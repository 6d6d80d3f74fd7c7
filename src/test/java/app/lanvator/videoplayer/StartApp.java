/*
 * Runs the app end to end under Robolectric by doing the device's part. It fills a fake media
 * store from a directory, launches the manifest's launcher activity, grants the permissions it
 * asks for, runs each service it starts and opens the next activity it starts. Along the way it
 * prints the splash version text and the main screen's tabs and video titles, and saves a PNG of
 * each screen. Polling loops with real sleeps give timer-driven work time to finish.
 */
package app.lanvator.videoplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import device.media.MediaStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start example: does the device's part (media store filled from -Dvideos=DIR, the user's
 * Allow, starting what the app starts) and prints and saves what each screen shows.
 * Run: mvn -q test -Dtest=StartApp -Dvideos=DIR
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void start() throws Exception {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // Uses the working directory when -Dvideos is not set.
        File dir = new File(System.getProperty("videos", "."));
        for (File file : dir.listFiles()) {
            if (!file.isFile()) continue;
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
            // The title is the file name without its last extension: "clip.mp4" becomes "clip".
            values.put(MediaStore.Video.Media.TITLE, file.getName().replaceFirst("\\.[^.]*$", ""));
            // Every file gets one bucket id from the hash of the directory path, and the bucket
            // name is the directory's name.
            values.put(MediaStore.Video.Media.BUCKET_ID, String.valueOf(dir.getAbsolutePath().hashCode()));
            values.put(MediaStore.Video.Media.BUCKET_DISPLAY_NAME, file.getAbsoluteFile().getParentFile().getName());
            values.put(MediaStore.Video.Media.SIZE, file.length());
            // DATE_ADDED is in seconds, so the milliseconds from lastModified are divided by 1000.
            values.put(MediaStore.Video.Media.DATE_ADDED, file.lastModified() / 1000);
            app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        }

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        // Two seconds is past the splash screen's delay before it asks for permissions.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        System.out.println("Splash: " + ((TextView) splash.findViewById(R.id.version_name)).getText());
        save(splash, "splash");

        // The user taps Allow on the permission request.
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        // Grants the permissions in the shadow application too, so later permission checks pass,
        // then delivers the result the dialog would.
        shadowOf(app).grantPermissions(asked);
        int[] granted = new int[asked.length];
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        splash.onRequestPermissionsResult(shadowOf(splash).getLastRequestedPermission().requestCode, asked, granted);

        Activity main = null;
        // At most 400 rounds. Each round moves the looper forward, runs any started service to
        // completion on this thread, and stops once an activity of the app is started.
        for (int i = 0; i < 400 && main == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Intent service = shadowOf(app).getNextStartedService();
            if (service != null) {
                Robolectric.buildIntentService(Class.forName(service.getComponent().getClassName())
                        .asSubclass(android.app.IntentService.class), service).create().handleIntent().destroy();
                System.out.println("Service run: " + service.getComponent().getShortClassName());
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            // The permission dialog's own intent names no component of the app.
            if (next != null && next.getComponent() != null) {
                main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
            }
            Thread.sleep(50);
        }
        AbsListView list = null;
        // Waits up to 200 rounds for the main screen's list to have rows.
        for (int i = 0; i < 200 && (list == null || list.getCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            list = main.findViewById(R.id.grid);
            Thread.sleep(20);
        }
        ViewGroup tabs = main.findViewById(R.id.tabs);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            System.out.println("Tab: " + ((TextView) tabs.getChildAt(i)).getText());
        }
        for (int i = 0; i < list.getCount(); i++) {
            // The list is backed by a cursor, so each item is a Cursor positioned on that row.
            android.database.Cursor row = (android.database.Cursor) list.getItemAtPosition(i);
            System.out.println("Video: " + row.getString(row.getColumnIndex(MediaStore.Video.Media.TITLE)));
        }
        save(main, "main");
    }

    /**
     * Draws the whole window into a bitmap the size of the laid-out decor view and writes it as a
     * PNG to target/screen-<name>.png, relative to the working directory.
     */
    private static void save(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screen-" + name + ".png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Saved " + out);
    }
}
