package app.lanvator.videoplayer.adapter;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import app.lanvator.videoplayer.R;
import app.lanvator.videoplayer.app.MyApp;
import app.lanvator.videoplayer.util.ThumbnailCache;

/**
 * Cursor adapter for video search results, showing each row's title and thumbnail.
 */
public final class SearchAdapter extends SimpleCursorAdapter {

	/**
	 * The res ID of the row layout
	 */
	private static int rowLayout = R.layout.larvel_hdrow_search_video;

	/**
	 * The context
	 */
	protected Context context;

	/**
	 * Inflater
	 */
	protected LayoutInflater inflater;

	/**
	 * Image loader
	 */
	private final ThumbnailCache imageLoader;

	public SearchAdapter(Context context, String[] from, int[] to) {

		 // Starts with no cursor; rows appear only once a cursor is swapped in.
		 super(context, rowLayout, null, from, to, 0);
		this.context = context;

		this.inflater = LayoutInflater.from(context);

		// Image loader
		this.imageLoader = MyApp.getInstance().imageLoader;
	}

	/**
	 * Fills the row view with the title and thumbnail of the cursor's current video
	 */
	private View bindRowViews(View v, Cursor cursor) {

		// Expects the row layout to hold views with the ids title and thumbnail.
		TextView titleText = v.findViewById(R.id.title);
		ImageView imageView = v.findViewById(R.id.thumbnail);

		final String title = cursor.getString(cursor
				.getColumnIndex(MediaStore.Video.VideoColumns.TITLE));
		final String videoPath = cursor.getString(cursor
				.getColumnIndex(MediaStore.Video.Media.DATA));

		// Bind values to row layout
		titleText.setText(title);

		// Remove image (in purpose to don't get miss matched covers when
		// recycling views)
		imageView.setImageBitmap(null);

		// Load the thumbnail
		imageLoader.loadCover(videoPath, imageView);

		// Returns the same view it was given, so callers may chain on it.
		return v;
	}

	/**
	 * Bind cursor data to view
	 */
	@Override
	public final void bindView(View v, Context context, Cursor cursor) {
		// The superclass binds the from/to columns first, and the title and thumbnail are then set
		// over them.
		super.bindView(v, context, cursor);

		bindRowViews(v, cursor);
	}

	/**
	 * Inflates a fresh row for each drop down item
	 */
	@Override
	public final View getDropDownView(int position, View convertView,
			ViewGroup parent) {
		// Builds a new row on every call and never reuses convertView.
		Cursor cursor = (Cursor) getItem(position);

		View v = inflater.inflate(rowLayout, parent, false);

		bindRowViews(v, cursor);

		return v;
	}

	/**
	 * Create view
	 */
	@Override
	public final View newView(Context context, Cursor cursor, ViewGroup parent) {
		// Inflates without a parent, so the layout's root layout parameters are not applied.
		return inflater.inflate(rowLayout, null);
	}

}
