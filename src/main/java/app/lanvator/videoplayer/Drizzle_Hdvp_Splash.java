/*
 * Launch screen that shows the app version, waits one second, then opens the main screen or, on
 * SDK above 21 when neither storage permission is held, asks for both. Once both are granted it
 * starts SetupService and runs a Timer that raises a percentage display by one every 90 ms,
 * opening the main screen after it passes 99. If the permissions are refused, a dialog that can be
 * closed only with its button finishes the screen. The Timer is shared between the grant callback
 * that schedules it and onDestroy that cancels it.
 */
package app.lanvator.videoplayer;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.lanvator.videoplayer.service.SetupService;

import com.onesignal.OneSignal;

import java.util.Timer;
import java.util.TimerTask;

public class Drizzle_Hdvp_Splash extends AppCompatActivity {
    /**
     * Milliseconds the splash waits before deciding between the permission request and the main
     * screen.
     */
    private final int splashDelay = 1000; //1 seconds
    /**
     * Percent shown, from 0 to 100; it is read and advanced on the Timer's thread.
     */
    private int progress = 0;
    private Timer timer;
    private ProgressBar progressBar;
    String versionName = "";
    TextView versionText;
    TextView progressText;

    /**
     * Milliseconds between Timer ticks. Ticks at progress 0 through 99 plus the final tick make
     * 101 runs starting at time 0, so the main screen opens about 100 × 90 = 9000 ms after the
     * grant.
     */
    final long progressInterval = 90;






    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.larvel_activity_splash);
        // Starts the push service with this activity before any views are looked up.
        OneSignal.startInit(this).init();
        versionText = findViewById(R.id.version_name);
        progressBar = findViewById(R.id.progressBar);
        progressBar.setProgress(progress);
        progressBar.setVisibility(View.GONE);
        progressText = findViewById(R.id.textView);
        progressText.setText("");
        timer = new Timer();

        try {
            // If the lookup throws, versionName keeps its initial value and the label still shows.
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        versionText.setText(String.format("Version %s",versionName));
        // The Handler is created on the main thread, so the delayed check runs on the UI thread
        // after splashDelay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // On SDK 21 and below the permissions are granted at install, so the main screen
                // opens right away.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                    int permissionCheck1 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    int permissionCheck2 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);

                    // Request the storage permissions only when neither of them is granted yet
                    if (permissionCheck1 != PackageManager.PERMISSION_GRANTED && permissionCheck2 != PackageManager.PERMISSION_GRANTED) {
                        // Request code 1 must match the case in onRequestPermissionsResult, which
                        // receives the answer later; the splash stays open until then.
                        ActivityCompat.requestPermissions(Drizzle_Hdvp_Splash.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                    } else {
                        // Reached when at least one of the two permissions is already held.
                        Intent next = new Intent(Drizzle_Hdvp_Splash.this, Drizzle_Hdvp_MainActivity.class);
                        startActivity(next);
                        // Finishing keeps the splash off the back stack, so Back from the main
                        // screen does not return here.
                        finish();


                    }
                } else {
                    startActivity(new Intent(Drizzle_Hdvp_Splash.this, Drizzle_Hdvp_MainActivity.class));
                    finish();
                }
            }
        }, splashDelay);
    }

    @Override
    protected void onDestroy() {
        // The count stops with the screen, so the main screen does not open after the user left.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case 1: {


                // Both entries must be granted, in the order they were requested: write first,
                // then read.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                            // The setup service starts before the count begins, and the count is
                            // shown only from here on.
                            startService(new Intent(Drizzle_Hdvp_Splash.this, SetupService.class));
                            progressBar.setVisibility(View.VISIBLE);
                            // The first run has no delay, then repeats every progressInterval ms
                            // on the Timer's background thread. Example: a tick with progress at
                            // 42 shows "42%", sets the bar to 42 and stores 43.
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    if(progress < 100) {
                                        final int shown = progress;
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Text updates are posted to the UI thread because
                                                // TimerTask runs on the timer's own thread; they show
                                                // this tick's value.
                                                progressText.setText(String.valueOf(shown) + "%");
                                            }
                                        });

                                        progressBar.setProgress(progress);
                                        progress = progress + 1;
                                    }else{
                                        // Cancelling stops further ticks, so the main screen is
                                        // started only once.
                                        timer.cancel();
                                        Intent i = new Intent(Drizzle_Hdvp_Splash.this, Drizzle_Hdvp_MainActivity.class);
                                        startActivity(i);
                                        finish();
                                    }
                                }
                            }, 0, progressInterval);
                }else{
                    // Reached on a refusal, or when the results array is empty because the request
                    // was interrupted.
                    final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Permission");
                    builder.setMessage("You must have to grant storage access permission timeline order to run this app timeline to your mobile.")
                            .setCancelable(true)
                            .setIcon(R.mipmap.icon128)
                            .setPositiveButton("Ok", new FinishOnClickListener());

                    final AlertDialog alert = builder.create();
                    // This overrides the builder's setCancelable(true), so Back or an outside tap
                    // cannot close the dialog; only OK can, and it finishes the screen.
                    alert.setCancelable(false);
                    alert.show();

                    // The button exists only after show(), so the red color is applied after the
                    // dialog is shown.
                    Button positiveButton = alert.getButton(AlertDialog.BUTTON_POSITIVE);
                    if (positiveButton != null) {
                        positiveButton.setTextColor(Color.RED);
                    }
                }
            }
        }
    }

    /**
     * Closes the splash, so the app leaves without reaching the main screen.
     */
    final class FinishOnClickListener implements DialogInterface.OnClickListener {
        @Override
        public final void onClick(DialogInterface dialog, int which) {
            finish();
        }
    }
}
