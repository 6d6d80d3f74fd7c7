/*
 * Plays one video from a list, passed in the start intent, inside a draggable overlay window drawn
 * over other apps. onStartCommand reads the list, position and start offset, replaces any overlay
 * already shown, and adds the inflated layout to the WindowManager. It then wires the play/pause,
 * seek, close and expand controls. progressUpdater refreshes the seek bar and elapsed time every
 * 100 ms through the VideoView's message queue. A single tap toggles the controls, and
 * hideControlsTask hides them five seconds later, while dragging moves the window by rewriting its
 * layout params. Closing, completion, expanding or any setup failure stops the service, and
 * onDestroy removes the overlay.
 */
package app.lanvator.videoplayer.services;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import app.lanvator.videoplayer.R;
import app.lanvator.videoplayer.model.VideoItem;
import app.lanvator.videoplayer.player_video.VideoViewActivity;
import app.lanvator.videoplayer.time.TimeFormat;

import java.util.ArrayList;

public class FloatingViewService extends Service {
    TextView timeView;
    VideoView videoView;
    View floatView;
    View controlsView;
    SeekBar seekBar;
    TextView durationView;
    ImageView playPauseButton;
    VideoItem currentVideo;

    /**
     * startFrom is the playback offset in milliseconds, -1 when the intent carries none; position
     * indexes videos.
     */
    int startFrom, position;
    ArrayList<VideoItem> videos = new ArrayList<>();

    WindowManager windowManager;

    public FloatingViewService() {

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, never bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // floatView is set only once onStartCommand has added the view to the window.
        if (floatView != null) windowManager.removeView(floatView);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        super.onStartCommand(intent, flags, startId);

        try {
            // A missing extras bundle or list throws here; the outer catch then stops the service.
            videos = (ArrayList<VideoItem>) intent.getExtras().get("EXTRA_VIDEOS");
            position = intent.getIntExtra("EXTRA_POSITION", 0);
            // A position outside the list throws IndexOutOfBoundsException and ends in stopSelf as
            // well.
            currentVideo = videos.get(position);
            startFrom = intent.getExtras().getInt("START_FROM", -1);

            // A new start replaces the overlay that is already shown, and stops its video.
            if (floatView != null) {
                videoView.stopPlayback();
                windowManager.removeView(floatView);
                floatView = null;
            }
            View view = LayoutInflater.from(this).inflate(R.layout.larvel_layout_floating_widget, null);
            // The overlay type (TYPE_APPLICATION_OVERLAY from Android 8 on) needs overlay
            // permission, and FLAG_NOT_FOCUSABLE stops the overlay from taking key input away from
            // the app behind it.
            final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                            ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                            : WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);

            // With TOP gravity, x and y are offsets from the top edge, which the drag handler
            // below rewrites.
            params.gravity = Gravity.TOP;
            params.x = 0;
            params.y = 0;
            // Assigned before floatView is set, so onDestroy and the replace step always find it
            // whenever an overlay exists.
            windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            windowManager.addView(view, params);
            floatView = view;
            final View fileDuration = floatView.findViewById(R.id.file_duration);
            playPauseButton = floatView.findViewById(R.id.progress_circular);

            durationView = floatView.findViewById(R.id.line1);
            // Shows the video's total duration, formatted from milliseconds.
            durationView.setText(TimeFormat.formatTime(currentVideo.duration));

            timeView = floatView.findViewById(R.id.custom);
            controlsView = floatView.findViewById(R.id.music_controls);

            seekBar = floatView.findViewById(R.id.wrap_content);

            videoView = floatView.findViewById(R.id.radio);
            videoView.setVideoPath(currentVideo.path);
            videoView.start();
            videoView.seekTo(startFrom);
            // The first progress tick runs 100 ms after playback starts; each tick then reposts
            // itself.
            videoView.postDelayed(progressUpdater, 100);

            playPauseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While playing, the button shows ic_action_share; while paused, it shows
                    // ic_arrow_back.
                    if (videoView.isPlaying()) {
                        videoView.pause();
                        playPauseButton.setImageDrawable(getApplicationContext().getResources().getDrawable(R.drawable.ic_arrow_back));
                    } else {
                        videoView.start();
                        playPauseButton.setImageDrawable(getApplicationContext().getResources().getDrawable(R.drawable.ic_action_share));
                    }

                }
            });
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // The overlay closes itself when the video ends.
                    stopSelf();
                }
            });
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (videoView != null) {
                        // Only user drags seek, so the setProgress calls from progressUpdater do
                        // not loop back into seekTo.
                        if (fromUser) videoView.seekTo(progress);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

            // Keeps the display awake while the video view is attached.
            videoView.setKeepScreenOn(true);

            ImageView closeButton = floatView.findViewById(R.id.close_btn);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    stopSelf();
                }
            });
            ImageView expandButton = floatView.findViewById(R.id.open_full_video);
            expandButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    Intent i = new Intent(FloatingViewService.this, VideoViewActivity.class);
                    // started from a service, so the activity needs its own task
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    // Hands over the list, index and current playback position so the full-screen
                    // activity resumes at the same point. stopSelf then removes the overlay.
                    i.putExtra("EXTRA_POSITION", position);
                    i.putExtra("EXTRA_VIDEOS", videos);
                    i.putExtra("START_FROM", videoView.getCurrentPosition());
                    startActivity(i);
                    stopSelf();


                }
            });
            final View scroll = floatView.findViewById(R.id.scroll);

            scroll.setOnTouchListener(new View.OnTouchListener() {
                // Window position and finger position are captured at ACTION_DOWN and serve as the
                // origin for every later move.
                private int startParamX, startParamY;
                private float downRawX, downRawY;

                @Override
                public boolean onTouch(View view, MotionEvent event) {

                    // Every event goes to the gesture detector first, so taps are recognised while
                    // drags still move the window.
                    gestureDetector.onTouchEvent(event);
                    switch (event.getAction()) {

                        case MotionEvent.ACTION_DOWN:
                            startParamX = params.x;
                            startParamY = params.y;
                            downRawX = event.getRawX();
                            downRawY = event.getRawY();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // The new offset is the start offset plus the finger's travel. For
                            // example, a start y of 0, a down at raw y 300 and a move to raw y 420
                            // give y 120.
                            params.x = startParamX + (int) (event.getRawX() - downRawX);
                            params.y = startParamY + (int) (event.getRawY() - downRawY);
                            windowManager.updateViewLayout(floatView, params);
                            break;
                        case MotionEvent.ACTION_UP:
                            int endX = (int) (event.getRawX() - downRawX);
                            int endY = (int) (event.getRawY() - downRawY);
                            if (endX < 10 && endY < 10 && floatView == null) {
                                fileDuration.setVisibility(View.VISIBLE);
                            }
                            break;
                        default:
                            // Other actions, such as cancel, are left unconsumed.
                            return false;

                    }
                    return true;
                }
            });
        } catch (Exception e) {
            stopSelf();
        }
        // START_STICKY lets the system restart the service after killing it, possibly with a null
        // intent. That case throws in the try block and stops the service.
        return START_STICKY;
    }

    /**
     * Hides the controls and the play button together, but only when the controls are showing.
     */
    private Runnable hideControlsTask = new Runnable() {
        @Override
        public void run() {
            try {
                if (controlsView.getVisibility() == View.VISIBLE) {
                    playPauseButton.setVisibility(View.GONE);
                    controlsView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    GestureDetector gestureDetector;
    GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Dropping the pending hide restarts the five-second timer on each tap.
            controlsView.removeCallbacks(hideControlsTask);
            if (controlsView.getVisibility() == View.GONE) {
                controlsView.setVisibility(View.VISIBLE);
                playPauseButton.setVisibility(View.VISIBLE);
            } else {
                controlsView.setVisibility(View.GONE);
                playPauseButton.setVisibility(View.GONE);
            }
            controlsView.postDelayed(hideControlsTask, 5000);
            return super.onSingleTapConfirmed(e);
        }
    };
    {
        // Instance initializers run in textual order, so gestureListener is already assigned here.
        gestureDetector = new GestureDetector(gestureListener);
    }
    private Runnable progressUpdater = new Runnable() {
        @SuppressLint("NewApi")
        @Override
        public void run() {
            try {
                // Removing first keeps at most one pending tick, even if the runnable was posted
                // twice.
                videoView.removeCallbacks(progressUpdater);
                double time = videoView.getCurrentPosition();
                // Before playback reports a position above 0, the seek bar is left untouched, so
                // its maximum is set only once a duration can be known.
                if (time > 0) {
                    seekBar.setMax(videoView.getDuration());
                    seekBar.setProgress((int) time);
                }
                // Hours appear only after a full hour.
                timeView.setText(TimeFormat.formatTime((int) time));
                // Reposts itself, so the display keeps refreshing every 100 ms.
                videoView.postDelayed(this, 100);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
