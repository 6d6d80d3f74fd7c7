/*
 * Binds rows of a MediaStore video cursor to list or grid rows that show title, duration, size,
 * date and thumbnail, and handles taps on each row's menu and play buttons. bindView stores the
 * cursor position in each button's tag; onClick reads it back, moves the adapter's cursor to that
 * row and reads its columns. A menu tap packs the row into a Track for the menu screen. A play tap
 * collects that row and every later one into a playlist for the video player. The constructor
 * passes a null cursor, so the cursor is supplied later from outside.
 */
package app.lanvator.videoplayer.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import app.lanvator.videoplayer.BaseActivity;
import app.lanvator.videoplayer.Drizzle_Hdvp_MenuActivity;
import app.lanvator.videoplayer.Model.Track;
import app.lanvator.videoplayer.R;
import app.lanvator.videoplayer.app.MyApp;
import app.lanvator.videoplayer.model.VideoItem;
import app.lanvator.videoplayer.player_video.VideoViewActivity;
import app.lanvator.videoplayer.util.FormatUtils;
import app.lanvator.videoplayer.util.ThumbnailCache;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class VideoCursorAdapter extends SimpleCursorAdapter implements
		View.OnClickListener {

	/**
	 * The res ID of the row layout, by default is {@link R.layout#row_video_dba}.
	 */
	private int rowLayout = R.layout.row_video_dba;

	/**
	 * Read when the adapter is created, so a change to layoutIndex affects only adapters built
	 * afterwards.
	 */
	private boolean gridMode =BaseActivity.layoutIndex!= 0;

	/**
	 * Inflater
	 */
	protected LayoutInflater inflater;

	/**
	 * Image loader
	 */
	private ThumbnailCache imageLoader;
	/**
	 * Used both as the context for inflation and to start activities when a button is tapped.
	 */
	private FragmentActivity activity;

	/**
	 * Field initialisers run before this body, so gridMode is already set here; newView inflates
	 * rowLayout, so grid mode swaps the row layout at this point.
	 */
	public VideoCursorAdapter(FragmentActivity activity, String[] from,
			int[] to) {

		super(activity, R.layout.row_video_dba, null, from, to, 0);
		if (gridMode) {
			rowLayout = R.layout.row_video_grid;
		}

		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);

		// Image loader
		this.imageLoader = MyApp.getInstance().imageLoader;
	}

	@Override
	public final void bindView(View view, Context context, Cursor cursor) {
		super.bindView(view, context, cursor);

		ImageView menuButton = view.findViewById(R.id.menuButton);
		ImageButton play = view.findViewById(R.id.playbu);	
		
		TextView titleText = view.findViewById(R.id.title);
		TextView titlePublishedAt = view.findViewById(R.id.titlePublishedAt);
		TextView time = view.findViewById(R.id.time);
		TextView size = view.findViewById(R.id.size);
		

		final String title = cursor.getString(cursor
				.getColumnIndex(MediaStore.Video.VideoColumns.TITLE));
		final String videoPath = cursor.getString(cursor
				.getColumnIndex(MediaStore.Video.Media.DATA));
		final Long duration = cursor.getLong(cursor
				.getColumnIndex(MediaStore.Video.VideoColumns.DURATION));
		final long dateAdded = cursor
				.getLong(cursor
						.getColumnIndex(MediaStore.Video.VideoColumns.DATE_ADDED));
		

		// Bind values to row layout
		titleText.setText(title);

		// Views are recycled, so the tag is reset on every bind to match the row now shown;
		// onClick relies on it to find that row.
		menuButton.setTag(cursor.getPosition());
		menuButton.setOnClickListener(this);	
		
		
		play.setTag(cursor.getPosition());
		play.setOnClickListener(this);

		File file = new File(videoPath);

		// MediaStore durations are in milliseconds, so dividing by 1000 gives whole seconds; for
		// example, 90500 becomes 90.
		time.setText(FormatUtils.formatDuration(duration / 1000) + "");
		// The size comes from the file on disk rather than from the cursor; File.length returns 0
		// when the file is missing.
		size.setText(FormatUtils.formatSize(file.length()) + "");
		
		// The view in use for this row may not contain this view, so the lookup can return null.
		if (titlePublishedAt != null) {
			titlePublishedAt.setText(FormatUtils.formatDate(dateAdded) + "");
		}

		ImageView imageView = view.findViewById(R.id.thumbnail);

		// Load the thumbnail
		imageLoader.loadCover(videoPath, imageView);

	}

	@Override
	public final View newView(Context context, Cursor cursor, ViewGroup parent) {
		// Inflated without a parent; bindView fills in the content afterwards.
		return inflater.inflate(rowLayout, null);
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.menuButton) {

			Integer pos = (Integer) v.getTag();
			Cursor cursor = getCursor();
			// Moves the adapter's shared cursor and leaves it at that row.
			cursor.moveToPosition(pos);

			final String videoId = cursor.getString(cursor
					.getColumnIndex(MediaStore.Video.VideoColumns._ID));
			final String title = cursor.getString(cursor
					.getColumnIndex(MediaStore.Video.VideoColumns.TITLE));
			final String path = cursor.getString(cursor
					.getColumnIndex(MediaStore.Video.Media.DATA));
			final Long duration = cursor.getLong(cursor
					.getColumnIndex(MediaStore.Video.VideoColumns.DURATION));
			final Long dateAdded = cursor
					.getLong(cursor
							.getColumnIndex(MediaStore.Video.VideoColumns.DATE_ADDED));
			final String bucketId = cursor.getString(cursor
					.getColumnIndex(MediaStore.Video.Media.BUCKET_ID));
			final String bucketName = cursor
					.getString(cursor
							.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));

			Track track = new Track();
			track.mediaId = videoId;
			track.bucketName = bucketName;
			track.bucketId = bucketId;

			track.duration = FormatUtils.formatDuration(duration / 1000);
			track.path = path;
			track.source = "studiovideo";
			track.dateAdded = FormatUtils.formatDate(dateAdded);
			track.title = title;

			Intent resolve = new Intent(activity,
					Drizzle_Hdvp_MenuActivity.class)
					.putExtra("EXTRA_TRACK", (Parcelable) track)
					.putExtra("EXTRA_IS_FAVORITE",
							false);

			activity.startActivity(resolve);
		}

		else if (v.getId() == R.id.playbu) {

			Integer pos = (Integer) v.getTag();
			Cursor cursor = getCursor();

			List<VideoItem> videos = new ArrayList<>();

			// Starts at the tapped row and walks to the end, so the playlist holds that video and
			// every one after it. In a 5-row cursor, tapping position 2 yields 3 videos. Earlier
			// rows are left out, and a failed move gives an empty list.
			if (cursor != null && cursor.moveToPosition(pos)) {
				do {
					final String videoPath = cursor
							.getString(cursor
									.getColumnIndex(MediaStore.Video.Media.DATA));
					final String videoId = cursor
							.getString(cursor
									.getColumnIndex(MediaStore.Video.VideoColumns._ID));

					final String videoTitle = cursor
							.getString(cursor
									.getColumnIndex(MediaStore.Video.VideoColumns.TITLE));
					final String videoBucketId = cursor.getString(cursor
							.getColumnIndex(MediaStore.Video.Media.BUCKET_ID));
					final String videoBucketName = cursor
							.getString(cursor
									.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
					final int duration = cursor
							.getInt(cursor
									.getColumnIndex(MediaStore.Video.VideoColumns.DURATION));
					final long dateAdded = cursor
							.getLong(cursor
									.getColumnIndex(MediaStore.Video.VideoColumns.DATE_ADDED));

					VideoItem video = new VideoItem();
					video.duration = duration;
					video.title = videoTitle;
					video.path = videoPath;
					videos.add(video);
				} while (cursor.moveToNext());
			}

			// Start video viewer activity
			Intent player = new Intent(activity, VideoViewActivity.class);
			// The cast to a raw ArrayList selects the Serializable overload of putExtra.
			player.putExtra("EXTRA_VIDEOS",
					(ArrayList) videos);
			activity.startActivity(player);
		}

	}
}
