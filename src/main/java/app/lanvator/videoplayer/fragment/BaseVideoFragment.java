/*
 * Shared base for the video fragments: it picks the list or grid layout from the activity-wide
 * BaseActivity.layoutIndex, starts playback of a tapped MediaStore row, and swaps fragments into
 * the main container. playVideo expects a cursor already positioned on the tapped row. When
 * BaseActivity.useVideoViewer is set, it copies every row into VideoItem objects and hands them,
 * with the position, to VideoViewActivity. Otherwise it records the row as a Track on a background
 * thread and opens the file in an external ACTION_VIEW app. The selection listeners navigate
 * between subclasses through showFragment.
 */
package app.lanvator.videoplayer.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.Toast;

import app.lanvator.videoplayer.BaseActivity;
import app.lanvator.videoplayer.Model.Track;
import app.lanvator.videoplayer.R;
import app.lanvator.videoplayer.model.VideoItem;
import app.lanvator.videoplayer.player_video.VideoViewActivity;
import app.lanvator.videoplayer.util.FormatUtils;
import app.lanvator.videoplayer.util.LastViewRunnable;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;

public class BaseVideoFragment extends Fragment {
    /**
     * Computed per instance from the runtime class, so a SearchFragment carries "SearchFragment"
     * rather than "BaseVideoFragment".
     */
    protected final String logTag = getClass().getSimpleName();

    /**
     * Get the view layout based on the view mode
     */
    protected static int getLayoutResId() {
        // List layout is the default; any layoutIndex other than 1, 2 or 3 falls back to it.
        int layoutRes = R.layout.larvel_fragment_list;

        // The static is read only when a fragment inflates its view, so a change to layoutIndex
        // affects fragments created afterwards, not views already on screen.
        switch (BaseActivity.layoutIndex) {
            case 1:
                layoutRes = R.layout.larvel_fragment_grid2;
                break;
            case 2:
                layoutRes = R.layout.larvel_fragment_grid3;
                break;
            case 3:
                layoutRes = R.layout.larvel_fragment_grid4;
                break;
        }

        return layoutRes;
    }

    /**
     * Play the video
     */
    protected final void playVideo(Context context, Cursor cur, int position) {

        String resolution = null;
        // Read from the row the cursor points at now, before the viewer branch below moves the
        // cursor; the external-app path later opens this exact file.
        final String path = cur.getString(cur.getColumnIndex(
                MediaStore.Video.VideoColumns.DATA));
        String title;
        String bucketId = "";
        String bucketName = "";
        String videoPath;
        String id;

        // In viewer mode the whole cursor becomes the playlist, not just the tapped row, so
        // position is the tapped row's index in that list in cursor order; tapping the third row
        // passes 2 along with every item.
        if (BaseActivity.useVideoViewer) {
            ArrayList<VideoItem> data = new ArrayList<>();
            if (cur != null) {
                // moveToFirst rewinds the cursor the adapter shares; once moveToNext returns false
                // it sits past the last row, which is why path was captured beforehand.
                if (cur.moveToFirst()) {
                    do {
                        videoPath = cur.getString(cur.getColumnIndex(MediaStore.Video.Media.DATA));
                        id = cur.getString(cur.getColumnIndex(MediaStore.Video.Media._ID));
                        title = cur.getString(cur.getColumnIndex(MediaStore.Video.Media.TITLE));
                        bucketId = cur.getString(cur.getColumnIndex(MediaStore.Video.Media.BUCKET_ID));
                        bucketName = cur.getString(cur.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
                        int duration = cur.getInt(cur.getColumnIndex(MediaStore.Video.Media.DURATION));
                        cur.getLong(cur.getColumnIndex(MediaStore.Video.Media.DATE_ADDED));
                        VideoItem vi = new VideoItem();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            int w = cur.getInt(cur.getColumnIndex(MediaStore.Video.Media.WIDTH));
                            int h = cur.getInt(cur.getColumnIndex(MediaStore.Video.Media.HEIGHT));
                        }
                        vi.duration = duration;
                        vi.title = title;
                        vi.path = videoPath;
                        data.add(vi);
                    } while (cur.moveToNext());
                }
            }

            // The ArrayList travels as a Serializable extra, so VideoItem must stay Serializable
            // for it to be written; FLAG_ACTIVITY_CLEAR_TOP closes activities above an existing
            // VideoViewActivity in the task.
            Intent i = new Intent(context, VideoViewActivity.class).putExtra("EXTRA_VIDEOS", data)
                    .putExtra("EXTRA_POSITION", position).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);

            // Returning here means viewer mode never records a Track or launches an external app.
            return;

        }


        // @formatter:off
        // track
        bucketId = cur.getString(cur.getColumnIndex(MediaStore.Video.Media.BUCKET_ID));
        bucketName = cur.getString(cur.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
        videoPath = cur.getString(cur.getColumnIndex(MediaStore.Video.Media.DATA));
        id = cur.getString(cur.getColumnIndex(MediaStore.Video.Media._ID));
        title = cur.getString(cur.getColumnIndex(MediaStore.Video.Media.TITLE));
        // MediaStore durations are in milliseconds; the division by 1000 below gives
        // formatDuration seconds, e.g. 95000 becomes 95.
        long duration = cur.getLong(cur.getColumnIndex(MediaStore.Video.Media.DURATION));
        long dateAdded = cur.getLong(cur.getColumnIndex(MediaStore.Video.Media.DATE_ADDED));

        // @formatter:on
        final Track track = new Track();
        // WIDTH and HEIGHT are read only from Jelly Bean on, so on older releases track.resolution
        // stays unset; a 1920 by 1080 video gives "1920_1080".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            int w = cur.getInt(cur.getColumnIndex(MediaStore.Video.Media.WIDTH));
            int h = cur.getInt(cur.getColumnIndex(MediaStore.Video.Media.HEIGHT));
            resolution = w + "_" + h;
            track.resolution = resolution;
        }
        {
            // duration
            track.duration = FormatUtils.formatDuration(duration / 1000);
            // date
            track.dateAdded = FormatUtils.formatDate(dateAdded);
            track.mediaId = id;
            track.title = title;
            track.bucketName = bucketName;
            track.bucketId = bucketId;
            track.path = videoPath;
            track.source = "studiovideo";
        }

        try {
            // The Track goes to LastViewRunnable on a new thread so the main thread does not wait;
            // the try only covers creating and starting the thread, not exceptions thrown inside
            // run().
            new Thread(new LastViewRunnable(context, track)).start();
        } catch (Exception e) {
            e.printStackTrace();
        }

        /**
         * Open the file with an external application
         */
        final Context activity = getActivity();

        // Each of the three checks ends with a toast and returns before any intent is built: an
        // empty path and a missing file both report not found, and an unreadable file reports
        // cannot open.
        if (TextUtils.isEmpty(path)) {
            Toast.makeText(activity, R.string.msg_file_not_found,
                    Toast.LENGTH_SHORT).show();

            return;
        }

        final File file = new File(path);
        if (!file.exists()) {
            Toast.makeText(activity, R.string.msg_file_not_found,
                    Toast.LENGTH_SHORT).show();

            return;
        }

        if (!file.canRead()) {
            Toast.makeText(activity, R.string.msg_cannot_open_file,
                    Toast.LENGTH_SHORT).show();

            return;
        }

        // prepare uri

        final Uri uri = Uri.fromFile(file);
        final Intent intentOpen = new Intent();
        intentOpen.setAction(Intent.ACTION_VIEW);


        // The type is guessed from the extension at the end of the URI string; an unrecognised
        // extension yields null, leaving the intent with a file URI and no type.
        final String mimeType =
                URLConnection.guessContentTypeFromName(uri.toString());


        // setDataAndType is needed because calling setData and setType separately makes each clear
        // the other.
        intentOpen.setDataAndType(uri, mimeType);

        // start activity
        if (FormatUtils.isIntentResolvable(activity, intentOpen)) {
            // Started only when FormatUtils.isIntentResolvable returns true; an ACTION_VIEW intent
            // that no app handles would make startActivity throw ActivityNotFoundException.
            activity.startActivity(intentOpen);

        } else {
            Toast.makeText(activity, R.string.msg_no_app_to_launch_file,
                    Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Replaces whatever fragment sits in R.id.mainLayout of the host activity and ignores null.
     * The transaction is not added to the back stack, so Back does not return to the previous
     * list.
     */
    protected final void showFragment(Fragment fragment) {
        if (fragment != null) {
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.mainLayout, fragment).commit();
        }
    }

}
