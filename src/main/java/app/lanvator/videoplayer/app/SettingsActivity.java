/*
 * Settings screen that shows a preference fragment built from an XML resource, optionally loads
 * and shows an interstitial ad, and wires preference clicks to share, rate and update actions.
 * Changing the layout preference updates BaseActivity.layoutIndex at once and marks a restart as
 * needed. When the activity is later destroyed without a configuration change, it relaunches the
 * app's launcher activity so that newly created adapters pick up the index. The action bar is
 * styled before the fragment is attached, and the Up button simply finishes the screen.
 */
package app.lanvator.videoplayer.app;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.widget.TextView;

import app.lanvator.videoplayer.AppConfig;
import app.lanvator.videoplayer.BaseActivity;
import app.lanvator.videoplayer.R;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class SettingsActivity extends PreferenceActivity {

	/**
	 * Static, so it outlives the screen until the restart it asks for has been started.
	 */
	private static boolean restartRequired=false;
	public final static class SettingsFragment extends PreferenceFragment {

		/**
		 * Interstitial ad
		 */
		private InterstitialAd interstitialAd;
		
		
		/**
		 * Request ad request
		 */
		private void requestAdRequest() {

			AdRequest adRequest = new AdRequest.Builder()
					.addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
					.build();

			interstitialAd.loadAd(adRequest);
		}
		
		
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.settings);

			// Create the interstitial
			interstitialAd = new InterstitialAd(getActivity());
			// With ads off, the interstitial is created but never given a unit id or loaded.
			if (AppConfig.adsEnabled) {
				interstitialAd.setAdUnitId(getString(R.string.admob_interstitial));

				requestAdRequest();

				// onAdLoaded calls show, so the ad appears as soon as a load completes.
				interstitialAd.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {

						// Shows the interstitial as soon as it has loaded.
						interstitialAd.show();
					}

					@Override
					public void onAdFailedToLoad(int errorCode) {
					}

					@Override
					public void onAdClosed() {

					}
				});

				requestAdRequest();
			}

			/**
			 * Layout
			 */
			final String[] entries = getResources().getStringArray(
					R.array.entries_layout);
			// The stored value is an index into entries_layout; for example, a value of "1" shows
			// entries[1] as the summary.
			final ListPreference layoutPreference = (ListPreference) findPreference("layout");
			layoutPreference.setSummary(entries[Integer
					.valueOf(layoutPreference.getValue())]);
			layoutPreference
					.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference,
								Object newValue) {
							
							// newValue arrives as the selected entry's value string and is parsed
							// the same way.
							Integer index = Integer.valueOf(newValue.toString());


							// Sets the theme right away and asks for a restart, since adapters
							// read layoutIndex only when they are created.
							restartRequired =true;
							BaseActivity.layoutIndex=index;
							

							
							
							layoutPreference.setSummary(entries[index]);
							// Returning true lets the preference save the new value.
							return true;
						}
					});
			
			Spannable videoViewerSummary = new SpannableString(
					getString(R.string.settings_video_viewer_summary));
			videoViewerSummary.setSpan(new ForegroundColorSpan(0xFFFFFFFF), 0,
					videoViewerSummary.length(), 0);

			 
			
			// The shared text is a store link built from this app's package name, and the chooser
			// lets the user pick which app sends it.
			findPreference("share_app").setOnPreferenceClickListener(
					new Preference.OnPreferenceClickListener() {
						@Override
						public boolean onPreferenceClick(Preference preference) {
							Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
							shareIntent.setType("text/plain");
							shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
									getString(R.string.settings_share_app_summary));
							shareIntent.putExtra(android.content.Intent.EXTRA_TEXT,
									"https://market.android.com/details?id="
											+ getActivity().getPackageName());
							startActivity(Intent.createChooser(shareIntent,
									getString(R.string.settings_share_app)));
							
							// Returning false leaves the click unconsumed.
							return false;
						}
					}
			);
			
			findPreference("rate_app").setOnPreferenceClickListener(
					new Preference.OnPreferenceClickListener() {
						@Override
						public boolean onPreferenceClick(Preference preference) {
							String url = "https://market.android.com/details?id="
									+ getActivity().getPackageName();
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri
									.parse(url));
							startActivity(intent);
							return false;
						}
					}
			);
			
			findPreference("check_for_update").setOnPreferenceClickListener(
					new Preference.OnPreferenceClickListener() {
						@Override
						public boolean onPreferenceClick(Preference preference) {
							String url = "https://market.android.com/details?id="
									+ getActivity().getPackageName();
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri
									.parse(url));
							startActivity(intent);
							return false;
						}
					}
			);
			
		}

		

	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	protected void onCreate(Bundle savedInstanceState) {


		// Setup the action bar
		ActionBar actionBar = getActionBar();

		// getActionBar can return null when the theme has no action bar.
		if (actionBar !=null) {
			try {
				actionBar.setDisplayHomeAsUpEnabled(true);
				actionBar.setDisplayShowTitleEnabled(true);
				// Looks up the platform's title view by its resource name. If the view is not
				// found, the lookup gives null and setTextColor throws, which the empty catch
				// absorbs.
				TextView mActionBarTitle = findViewById(getResources()
						.getIdentifier("action_bar_title", "id", "android"));

				// An opaque light grey background.
				actionBar.setBackgroundDrawable(new ColorDrawable(0xFFF2F2F2));
				mActionBarTitle.setTextColor(Color.BLACK);

			} catch (Exception e) {
			}
		}

		super.onCreate(savedInstanceState);

		// Each call to onCreate replaces the content with a new SettingsFragment, including after
		// a rotation.
		getFragmentManager()
				.beginTransaction()
				.replace(android.R.id.content, new SettingsFragment())
				.commit();
	}

	/**
	 * 
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		// Starts the launcher activity with CLEAR_TOP so screens are rebuilt with the new theme
		// index, once, when the screen is closed rather than rotated.
		if (restartRequired && !isChangingConfigurations()) {
			restartRequired = false;
			Intent mStartActivity = getBaseContext().getPackageManager()
							.getLaunchIntentForPackage(
									getBaseContext().getPackageName());
			// CLEAR_TOP removes any activities above an existing launcher instance in the task.
			mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(mStartActivity);
		}

	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Only the Up button is handled here; all other items go to the superclass.
		switch (item.getItemId()) {
		// Up button
		case android.R.id.home:
			// Close this activity
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);

	}


	
}
