/*
 * Shows a bottom-docked action menu for one video, passed in as the "EXTRA_TRACK" extra. onCreate
 * reads the intent extras, wires the menu rows to onClick and hides the folder row when the video
 * has no bucket name. onClick switches on the tapped row's id. It can open the folder's category
 * screen, delete the file after a confirmation, show a file-details dialog, rename the entry
 * through TrackStore, open a playlist screen, or share the file. The playlist screen is started
 * with request code 20, and onActivityResult answers only that code.
 */
package app.lanvator.videoplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.lanvator.videoplayer.Model.Track;
import app.lanvator.videoplayer.app.MyApp;
import app.lanvator.videoplayer.db.TrackStore;
import app.lanvator.videoplayer.util.FormatUtils;
import app.lanvator.videoplayer.util.ThumbnailCache;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Drizzle_Hdvp_MenuActivity extends Activity implements View.OnClickListener {
	/**
	 * Read from the intent in onCreate and used by every onClick branch; onCreate dereferences it
	 * right away, so the extra must be present.
	 */
	private Track track;
	private ThumbnailCache imageLoader;
	private TextView shareView, deleteView, editFavoriteView, infoView, categoryView;
	private String deleteFavoriteMessage;
	private Boolean fromPlayer, isFavorite, fromLastView;
	private String playlistName;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 20 is the one the menuPlaylist branch passes. Only RESULT_OK refreshes the main
		// favorites through the broadcast and closes the menu; on a cancel the menu stays open.
		if (requestCode == 20) {
			if (resultCode == android.app.Activity.RESULT_OK) {
				sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
				finish();
			}
		}
	}

	@Override
	public void onClick(final View v) {

		switch (v.getId()) {

			case R.id.menuCategory:
				// Builds a folder pseudo-track whose mediaId and title are both the bucket name.
				// The row is hidden in onCreate when bucketName is empty, so this branch only runs
				// with a non-empty name.
				Track folderTrack = new Track();
				folderTrack.mediaId = track.bucketName;
				folderTrack.title = track.bucketName;
				folderTrack.source = "studiovideo";
				startActivity(new Intent(this, Drizzle_Hdvp_CategoryActivity.class)
						.putExtra("EXTRA_TRACK", (Parcelable) folderTrack));
				finish();
				break;

			case R.id.menuDelete:
				// Copied into finals so the anonymous dialog listener can read them after this
				// method returns.
				final String title = track.title;
				final String path = track.path;
				final String mediaId = track.mediaId;

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				String titleDialog = getString(R.string.dialog_delete_from_media_title) + " ";
				builder.setTitle(titleDialog);
				// With title "clip" and path "/sdcard/a.mp4", the message is the dialog title, a
				// space, "clip ?", a newline and then the path.
				builder.setMessage(titleDialog + title + " ?" + "\n" + path);
				builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						try {
							boolean isDeleted = false;
							Context context = Drizzle_Hdvp_MenuActivity.this;
							String mediaStoreId = mediaId;
							String mediaStorePath = path;
							Uri contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

							// A null or empty path, or a path whose file no longer exists, leaves
							// isDeleted false and ends in the "cannot delete" toast.
							if (!TextUtils.isEmpty(mediaStorePath)) {
								File file = new File(mediaStorePath);
								if (file.exists()) {
									isDeleted = file.delete();
								}
							}

							// Once the file is gone, its MediaStore row (if there is one) and its
							// favorite entry are removed too.
							if (isDeleted) {
								// The selection matches _ID against mediaId; when mediaId is not a
								// MediaStore row id, zero rows are deleted and no error is raised.
								context.getContentResolver().delete(
										contentUri,
										MediaStore.MediaColumns._ID + "=?", new String[] { mediaStoreId });
								TrackStore.removeFavorite(context, mediaStoreId);
							}

							// The menu closes only after a successful delete; on failure it stays
							// open so another action can be picked.
							if (isDeleted) {
								finish();
							} else {
								Toast.makeText(Drizzle_Hdvp_MenuActivity.this, R.string.cannot_delete_file,
										Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							Toast.makeText(Drizzle_Hdvp_MenuActivity.this, R.string.cannot_delete_file, Toast.LENGTH_SHORT)
									.show();
						}
					}
				});
				builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
				AlertDialog alertDialogObj = builder.create();

				alertDialogObj.show();

				break;

			case R.id.menuInfo:
				// Builds an HTML message with one "bold label: value<br>" line per known
				// attribute; when the path is empty nothing is shown and the menu stays open.
				String title2 = track.title;
				String path2 = track.path;
				String resolutionWidth = "";
				String resolutionHeight = "";
				int duration = 0;
				boolean canRead;
				boolean canWrite;
				boolean canExecute;
				String dateMod = "";
				String fullPath = "";
				if (!TextUtils.isEmpty(path2)) {
					StringBuilder sb = new StringBuilder();
					File file = new File(path2);

					// Computed before the try so that both the normal and the fallback dialog can
					// list it.
					fullPath = file.getAbsolutePath();
					MediaMetadataRetriever mRetriever = null;

					try {
						mRetriever = new MediaMetadataRetriever();

						// The retriever is fed a file descriptor rather than the path; the stream
						// is closed right after setDataSource, also when it fails, so every extract
						// below works on data already taken in.
						try (FileInputStream inputStream = new FileInputStream(file)) {
							mRetriever.setDataSource(inputStream.getFD());
						}
						resolutionWidth = mRetriever
								.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
						// The retriever returns null when a key is absent, so the width and height
						// lines appear only for streams that report them.
						if (!TextUtils.isEmpty(resolutionWidth)) {
							sb.append(FormatUtils.wrapBold(Drizzle_Hdvp_MenuActivity.this, R.string.video_width)).append(": ")
									.append(resolutionWidth).append("<br>");
						}
						resolutionHeight = mRetriever
								.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
						if (!TextUtils.isEmpty(resolutionHeight)) {
							sb.append(FormatUtils.wrapBold(Drizzle_Hdvp_MenuActivity.this, R.string.video_height)).append(": ")
									.append(resolutionHeight).append("<br>");
						}
						// Duration comes in milliseconds; a null value makes Integer.valueOf
						// throw, which is caught here so only this line is skipped. For example,
						// "125000" gives 125 seconds to formatDuration.
						try {
							duration = Integer.valueOf(mRetriever
									.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
							sb.append(FormatUtils.wrapBold(Drizzle_Hdvp_MenuActivity.this, R.string.duration)).append(": ")
									.append(FormatUtils.formatDuration(duration / 1000)).append("<br>");
						} catch (Exception e) {
							e.printStackTrace();
						}

						try {
							sb.append(FormatUtils.wrapBold(Drizzle_Hdvp_MenuActivity.this, R.string.size)).append(": ")
									.append(FormatUtils.formatSize(file.length())).append("<br>");
						} catch (Exception e) {
							e.printStackTrace();
						}

						// Three yes/no lines for read, write and execute access as the File API
						// reports them for this process.
						canRead = file.canRead();
						String canRW = canRead ? getString(R.string.yes) : getString(R.string.no);
						sb.append(FormatUtils.wrapBold(Drizzle_Hdvp_MenuActivity.this, R.string.can_read)).append(": ")
								.append(canRW).append("<br>");

						canWrite = file.canWrite();
						String isWriteText = canWrite ? getString(R.string.yes) : getString(R.string.no);
						sb.append(FormatUtils.wrapBold(Drizzle_Hdvp_MenuActivity.this, R.string.can_write)).append(": ")
								.append(isWriteText).append("<br>");

						canExecute = file.canExecute();
						String canExV = canExecute ? getString(R.string.yes) : getString(R.string.no);
						sb.append(FormatUtils.wrapBold(Drizzle_Hdvp_MenuActivity.this, R.string.can_execute)).append(": ")
								.append(canExV).append("<br>");

						Date lastModDate = new Date(file.lastModified());
						// Day without a leading zero, short month name in the device locale,
						// four-digit year and 24-hour time in parentheses.
						SimpleDateFormat formatter = new SimpleDateFormat("d MMM yyyy (HH:mm)",
								Locale.getDefault());
						dateMod = formatter.format(lastModDate);
						sb.append(FormatUtils.wrapBold(Drizzle_Hdvp_MenuActivity.this, R.string.modified)).append(": ")
								.append(dateMod).append("<br>");

						if (!TextUtils.isEmpty(fullPath)) {
							sb.append(FormatUtils.wrapBold(Drizzle_Hdvp_MenuActivity.this, R.string.fullPath)).append(": ")
									.append(fullPath).append("<br>");
						}

						// Closing this dialog only dismisses it, so the menu stays open behind it.
						AlertDialog.Builder builder2 = new AlertDialog.Builder(
								Drizzle_Hdvp_MenuActivity.this);
						builder2.setTitle(title2);
						builder2.setMessage(Html.fromHtml(sb.toString()));

						builder2.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						});
						AlertDialog alertDialogObj2 = builder2.create();

						alertDialogObj2.show();

					} catch (Exception e) {
						// Metadata could not be read: show the file attributes only
						e.printStackTrace();
						// Anything already appended to sb before the failure stays in the message,
						// and the attribute lines are added after it.
						try {
							sb.append(FormatUtils.wrapBold(Drizzle_Hdvp_MenuActivity.this, R.string.size)).append(": ")
									.append(FormatUtils.formatSize(file.length())).append("<br>");
						} catch (Exception e1) {
							e1.printStackTrace();
						}

						canRead = file.canRead();
						String canRW = canRead ? getString(R.string.yes) : getString(R.string.no);
						sb.append(FormatUtils.wrapBold(Drizzle_Hdvp_MenuActivity.this, R.string.can_read)).append(": ")
								.append(canRW).append("<br>");

						canWrite = file.canWrite();
						String isWriteText = canWrite ? getString(R.string.yes) : getString(R.string.no);
						sb.append(FormatUtils.wrapBold(Drizzle_Hdvp_MenuActivity.this, R.string.can_write)).append(": ")
								.append(isWriteText).append("<br>");

						canExecute = file.canExecute();
						String canExV = canExecute ? getString(R.string.yes) : getString(R.string.no);
						sb.append(FormatUtils.wrapBold(Drizzle_Hdvp_MenuActivity.this, R.string.can_execute)).append(": ")
								.append(canExV).append("<br>");

						Date lastModDate = new Date(file.lastModified());
						SimpleDateFormat formatter = new SimpleDateFormat("d MMM yyyy (HH:mm)",
								Locale.getDefault());
						dateMod = formatter.format(lastModDate);
						sb.append(FormatUtils.wrapBold(Drizzle_Hdvp_MenuActivity.this, R.string.modified)).append(": ")
								.append(dateMod).append("<br>");

						if (!TextUtils.isEmpty(fullPath)) {
							sb.append(FormatUtils.wrapBold(Drizzle_Hdvp_MenuActivity.this, R.string.fullPath)).append(": ")
									.append(fullPath).append("<br>");
						}

						AlertDialog.Builder builder2 = new AlertDialog.Builder(
								Drizzle_Hdvp_MenuActivity.this);
						builder2.setTitle(title2);
						builder2.setMessage(Html.fromHtml(sb.toString()));

						// Unlike the normal dialog, closing this fallback also finishes the menu.
						builder2.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
								finish();
							}
						});
						AlertDialog alertDialogObj2 = builder2.create();

						alertDialogObj2.show();
					} finally {
						// Runs on both paths; the retriever is null only when its constructor
						// threw.
						if (mRetriever != null) {
							try {
								mRetriever.release();
								Log.i("mRetriever", "mRetriever release()");
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							Log.i("mRetriever", "mRetriever is null");
						}
					}
				}

				break;

			case R.id.menuEditFavorite:
				// Shadows the field with a final local so the listener below can capture it.
				final Track track = this.track;
				LayoutInflater li = LayoutInflater.from(this);
				View parentDialogView = li.inflate(R.layout.larvel_dialog_edit_video, null);

				final EditText editText = parentDialogView.findViewById(R.id.titleEdit);
				// If the title is null, setText and length throw, the exception is swallowed and
				// the field starts empty.
				try {

					String titleF = track.title;

					editText.setText(titleF);
					editText.setSelection(titleF.length());
				} catch (Exception e) {
				}

				AlertDialog.Builder builder3 = new AlertDialog.Builder(this);

				builder3.setTitle(R.string.rename);

				builder3.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						// Trimmed first, so input made only of spaces counts as empty; the toast
						// appears and the menu stays open.
						final String newTitle = editText.getText().toString().trim();

						if (TextUtils.isEmpty(newTitle)) {
							Toast.makeText(Drizzle_Hdvp_MenuActivity.this, R.string.empty_field, Toast.LENGTH_SHORT).show();
						} else {
							// The store write runs off the UI thread and finish follows at once
							// without waiting, so the rename may not be stored yet when the menu
							// closes.
							new Thread(new Runnable() {

								@Override
								public void run() {
									new Thread(new Runnable() {

										@Override
										public void run() {

											TrackStore.editFavoriteName(getApplicationContext(), track, newTitle);
										}
									}).start();
								}
							}).start();

							finish();
						}
					}
				});
				builder3.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

				builder3.setView(parentDialogView);
				// create alert dialog
				AlertDialog alertDialog = builder3.create();
				// show it
				alertDialog.show();

				break;

			case R.id.menuPlaylist:
				// A video in no playlist yet is added to one; otherwise it is moved to another.
				Class<?> playlistScreen = MyApp.getInstance().favorites.containsKey(this.track.mediaId)
						? Drizzle_Hdvp_MoveToOtherPlaylistActivity.class : MoveToPlaylistActivity.class;
				// Request code 20 routes the result to onActivityResult.
				startActivityForResult(new Intent(this, playlistScreen)
						.putExtra("EXTRA_TRACK", (Parcelable) this.track), 20);
				break;

			case R.id.menuShareLink:

				// The stream extra is a file URI built by prefixing the raw path. The
				// resolvability check shows a toast when no app can receive a video share, and the
				// menu finishes in both cases.
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("video/*");
				shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///" + this.track.path));

				if (FormatUtils.isIntentResolvable(this, shareIntent)) {
					startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share)));
				} else {
					Toast.makeText(this, R.string.cannot_share, Toast.LENGTH_SHORT).show();
				}

				finish();

				break;

			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Docks the window at the bottom of the screen, so it shows as a sheet rather than a
		// centred window.
		getWindow().setGravity(Gravity.BOTTOM);

		setContentView(R.layout.larvel_activity_menu_main);
		imageLoader = MyApp.getInstance().imageLoader;

		Intent intent = getIntent();
		deleteFavoriteMessage = getString(R.string.dialog_delete_from_favorite_body);
		// The track extra has to be parcelable as a Track; the bucketName read below throws if the
		// extra is missing.
		this.track = intent.getParcelableExtra("EXTRA_TRACK");
		this.isFavorite = intent.getBooleanExtra("EXTRA_IS_FAVORITE", false);
		this.fromPlayer = intent.getBooleanExtra("EXTRA_IS_FROM_PLAYER", false);
		this.fromLastView = intent.getBooleanExtra("EXTRA_FROM_LAST_VIEW", false);
		this.playlistName = intent.getStringExtra("EXTRA_PLAYLIST_NAME");

		// Find the views
		editFavoriteView = findViewById(R.id.menuEditFavorite);
		shareView = findViewById(R.id.menuShareLink);
		categoryView = findViewById(R.id.menuCategory);
		deleteView = findViewById(R.id.menuDelete);
		infoView = findViewById(R.id.menuInfo);

		shareView.setText(R.string.share);

		if (!isFavorite) {
			if (!MyApp.getInstance().favorites.containsKey(track.mediaId)) {
				editFavoriteView.setVisibility(View.VISIBLE);
			} else {
				editFavoriteView.setVisibility(View.VISIBLE);
			}
		} else {
			editFavoriteView.setVisibility(View.VISIBLE);
		}

		// Set the OnClickListeners
		categoryView.setOnClickListener(this);
		deleteView.setOnClickListener(this);
		infoView.setOnClickListener(this);
		editFavoriteView.setOnClickListener(this);
		shareView.setOnClickListener(this);
		// The playlist row has no field; it is only looked up here to attach the listener.
		findViewById(R.id.menuPlaylist).setOnClickListener(this);

		// Set text
		String bucketName = track.bucketName;
		// Hiding the row for an empty bucket name keeps the category branch from building a folder
		// track with no name.
		if (TextUtils.isEmpty(bucketName)) {
			categoryView.setVisibility(View.GONE);
		} else {
			categoryView.setVisibility(View.VISIBLE);
			categoryView.setText(bucketName);
		}

		if (fromPlayer) {

		}

	}
}
