/*
 * Application object that exposes itself through a static getter and holds one shared
 * ThumbnailCache and a favorites map. On start it copies saved preferences into BaseActivity's
 * static settings. getInstance returns null until onCreate has run.
 */
package app.lanvator.videoplayer.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDex;

import app.lanvator.videoplayer.BaseActivity;
import app.lanvator.videoplayer.Model.PrefKeys;
import app.lanvator.videoplayer.util.ThumbnailCache;

import java.util.concurrent.ConcurrentHashMap;

public class MyApp extends Application {

	private static MyApp instance;

	public ConcurrentHashMap<String, String> favorites = new ConcurrentHashMap<>();
	
	public ThumbnailCache imageLoader;

	public static MyApp getInstance() {
		return instance;
	}

	@Override
	protected void attachBaseContext(Context base) {
		// MultiDex.install is called here so that it runs before onCreate.
		super.attachBaseContext(base);
		// Install multidex support
		MultiDex.install(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		instance = this;
		// Create the ThumbnailCache instance
		imageLoader = new ThumbnailCache(this);

		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(this);

		BaseActivity.useVideoViewer = settings.getBoolean(
				"main_video_viewer", true);
		BaseActivity.switchToNextVideo = settings.getBoolean(
				"switch_to_next_video", true);
		BaseActivity.portrait = settings.getBoolean(
				"portrait_mode_off", false);
		BaseActivity.keepScreenOn = settings.getBoolean(
				"sleep_mode_off", false);

		BaseActivity.searchOrder = settings.getInt(PrefKeys.SEARCH_ORDERS_KEY, 0);

		// The layout list stores its choice as a string, so it is parsed to an int. The default
		// "0" selects the list layout, since the adapters switch to grid mode for any non-zero
		// index.
		BaseActivity.layoutIndex = Integer.valueOf(settings.getString(
				"layout", "0"));

	}
}
