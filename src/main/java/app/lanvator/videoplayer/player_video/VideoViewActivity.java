/*
 * Plays a list of VideoItem in a VideoView. The field position is shared by play, the completion
 * listener, the popup button and onPause. play sets position, shows the title, loads the path,
 * seeks and starts playback. On completion, playback moves on to the next item when
 * switchToNextVideo is set and one exists; otherwise the screen finishes. The popup button hands
 * the list, index and current time to FloatingViewService. onPause saves the current time so a
 * later play with a negative start can resume there.
 */
package app.lanvator.videoplayer.player_video;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import app.lanvator.videoplayer.BaseActivity;
import app.lanvator.videoplayer.R;
import app.lanvator.videoplayer.model.VideoItem;
import app.lanvator.videoplayer.services.FloatingViewService;
import app.lanvator.videoplayer.util.PrefUtils;

import java.util.ArrayList;

/**
 * Built-in player: plays EXTRA_VIDEOS from EXTRA_POSITION, at START_FROM or where the video was
 * left.
 */
public class VideoViewActivity extends BaseActivity {
    private VideoView videoView;
    private TextView titleView;
    private ArrayList<VideoItem> videos;
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.larvel_activity_video_view);

        videoView = findViewById(R.id.videoView);
        titleView = findViewById(R.id.title);
        videoView.setMediaController(new MediaController(this));

        Intent intent = getIntent();
        // EXTRA_VIDEOS must hold a serialized ArrayList of VideoItem; the cast is unchecked.
        videos = (ArrayList<VideoItem>) intent.getSerializableExtra("EXTRA_VIDEOS");
        position = intent.getIntExtra("EXTRA_POSITION", 0);

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // With three videos and position 2, 2 + 1 < 3 is false, so the screen finishes.
                if (switchToNextVideo && position + 1 < videos.size()) {
                    // Passing -1 makes the next video resume from its saved position instead of a
                    // given time.
                    play(position + 1, -1);
                } else {
                    finish();
                }
            }
        });

        findViewById(R.id.popup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current time in milliseconds goes along, so the floating player can continue
                // where this one stopped.
                startService(new Intent(VideoViewActivity.this, FloatingViewService.class)
                        .putExtra("EXTRA_VIDEOS", videos)
                        .putExtra("EXTRA_POSITION", position)
                        .putExtra("START_FROM", videoView.getCurrentPosition()));
                finish();
            }
        });

        // START_FROM defaults to -1, which makes play use the saved position.
        play(position, intent.getIntExtra("START_FROM", -1));
    }

    /** Plays the video at index from startFrom, or from its kept position when that is negative. */
    private void play(int index, int startFrom) {
        position = index;
        VideoItem video = videos.get(index);
        titleView.setText(video.title);
        videoView.setVideoPath(video.path);
        // A negative startFrom falls back to the value PrefUtils holds for this path.
        videoView.seekTo(startFrom >= 0 ? startFrom : PrefUtils.getPrefInt(this, video.path));
        videoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        VideoItem video = videos.get(position);
        // The current time is stored on the item before it goes to PrefUtils.
        video.index = videoView.getCurrentPosition();
        PrefUtils.savePosition(this, video);
    }
}
