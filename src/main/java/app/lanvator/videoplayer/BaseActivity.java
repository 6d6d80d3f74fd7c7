/*
 * Base screen that applies the shared display flags each time a subclass is created: portrait
 * lock, keep-screen-on and a hidden action bar, plus keyboard resizing of the window.
 */
package app.lanvator.videoplayer;

import android.app.ActionBar;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

public class BaseActivity extends FragmentActivity {
    /**
     * Settings shared by all screens; volatile makes a write from one thread visible to others.
     * Only portrait and keepScreenOn are read here, and only in onCreate, so a change reaches the
     * next screen created.
     */
    public static volatile boolean useVideoViewer;
    public static volatile boolean portrait;
    public static volatile boolean keepScreenOn;
    public static volatile boolean switchToNextVideo;
    public static volatile int searchOrder;
    public static volatile int layoutIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (portrait) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // The window shrinks when the soft keyboard opens, instead of being covered by it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);


        if (keepScreenOn) {
            getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        ActionBar actionBar = getActionBar();
        // getActionBar returns null when the theme has no action bar, so the hide call is guarded.
        if(actionBar != null)
            actionBar.hide();
    }

}
