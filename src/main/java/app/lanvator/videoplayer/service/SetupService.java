/*
 * Runs one background pass on the IntentService worker thread, in three stages. It writes a PNG
 * cover for each media-store video that lacks one, rebuilds the app-wide favorites map from the
 * provider, and trims the last-view table once it grows past 100 rows. The thumbs map, shared with
 * ThumbnailCache, holds cover names for which no thumbnail could be made, so neither this pass nor
 * loadCover retries them. A static running flag makes a second start return at once while a pass
 * is underway. Each stage catches its own exceptions so a failure in one does not stop the next.
 */
package app.lanvator.videoplayer.service;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.Log;

import app.lanvator.videoplayer.app.MyApp;
import app.lanvator.videoplayer.db.MyProvider;
import app.lanvator.videoplayer.util.ThumbnailCache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class SetupService extends IntentService {

    public SetupService() {
        super("SetupService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Taking the map from the app's ThumbnailCache means the names marked here are seen by
        // loadCover at once.
        cache = MyApp.getInstance().imageLoader;
        this.thumbs = cache.thumbs;
        // The same private directory name that ThumbnailCache reads covers from.
        this.coverDir = getDir("covers", MODE_PRIVATE);
    }

    @Override
    public void onDestroy() {
        running.set(false);
        super.onDestroy();
    }

    public SetupService(String name) {
        super("SetupService");
    }
    private File coverDir;

    private ConcurrentHashMap<String, Object> thumbs;
    /**
     * The map is used only as a set of keys, so every entry shares this one placeholder value.
     */
    private Object lock = new Object();
    private ThumbnailCache cache;
    /**
     * Static, so the flag spans service instances; onDestroy clears it so a pass cut short cannot
     * block later starts.
     */
    private static AtomicBoolean running = new AtomicBoolean();

    @Override
    protected void onHandleIntent(Intent intent) {

        if (running.get()) return;
        running.set(true);
        // Write a cover for each video
        try {

            String[] projection = new String[]{MediaStore.Video.Media.DATA};
            final Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {

                do {
                    try {
                        String videoPath = cursor.getString(cursor.getColumnIndex("_data"));
                        // Built the same way loadCover builds it, so the file written here is the
                        // one the viewer looks up.
                        String path = ThumbnailCache.coverName(videoPath);
                        // A name already in the map had no thumbnail before, so the video is
                        // skipped.
                        if (this.thumbs.containsKey(path)) {

                            Log.i("initThumb()", "fail");

                        } else {

                            File coverFile = new File(this.coverDir, path);

                            // An existing cover is kept and never regenerated.
                            if (!coverFile.exists()) {

                                // Returns null when the video cannot be decoded; that case falls
                                // through to marking the name.
                                Bitmap cover = ThumbnailUtils
                                        .createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MINI_KIND);
                                if (cover != null) {

                                    Log.i("initThumb()", "cahce data\n" +

                                            coverFile.getAbsolutePath());
                                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                    // PNG is lossless, so the quality argument has no effect.
                                    cover.compress(Bitmap.CompressFormat.PNG, 100, baos);
                                    byte[] pngBytes = baos.toByteArray();

                                    FileOutputStream fos = null;
                                    try {
                                        fos = new FileOutputStream(coverFile);
                                        fos.write(pngBytes);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // A partly written cover is dropped, so a later run writes it again.
                                        coverFile.delete();
                                    } finally {
                                        if (fos != null) {
                                            try {
                                                fos.flush();
                                                fos.close();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }

                                        }

                                    }

                                    // In a do-while, continue jumps to the moveToNext test, so the
                                    // loop goes on to the next row.
                                    continue;

                                }

                                // Records the name so later passes and loadCover skip this video.
                                this.thumbs.put(path, this.lock);

                                continue;

                            } else {

                                Log.i("initThumb()", "exist");

                            }

                        }

                    } catch (Exception e) {

                        // Caught per row, so one bad video does not end the pass.
                        e.printStackTrace();

                    }

                } while (cursor.moveToNext());

            }
            // The cursor is closed after the pass, also when it was empty.
            if (cursor != null) cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Rebuild the favorites
        try {
            Cursor favoritesCursor = this.getContentResolver().query(MyProvider.FAVORITE_URI, new String[]{"track_id", "type"}, null, null, null);
            MyApp app = MyApp.getInstance();
            // Cleared first, so favorites removed from the table also vanish from memory.
            app.favorites.clear();
            if (favoritesCursor != null) {
                if (favoritesCursor.moveToFirst()) {
                    String trackId, type;
                    do {
                        trackId = favoritesCursor.getString(favoritesCursor.getColumnIndex("track_id"));
                        type = favoritesCursor.getString(favoritesCursor.getColumnIndex("type"));
                        // For a repeated track id, the first row's type is kept.
                        app.favorites.putIfAbsent(trackId, type);
                    } while (favoritesCursor.moveToNext());
                }
                favoritesCursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            ContentResolver cr = getContentResolver();
            Cursor lastViewCursor = cr.query(MyProvider.LAST_VIEW_URI, new String[]{"_id"}, null, null, null);
            if (lastViewCursor != null) {
                // The limit is strict: 101 rows trigger a delete with no selection, while 100 rows
                // are left alone.
                if (lastViewCursor.getCount() > 100) {
                    cr.delete(MyProvider.LAST_VIEW_URI, null, null);
                }
                lastViewCursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared here so the next start intent can run a new pass.
        running.set(false);
    }
}
