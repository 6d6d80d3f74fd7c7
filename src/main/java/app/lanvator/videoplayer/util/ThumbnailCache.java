/*
 * Loads a video's cover PNG from the app's private covers directory into an ImageView through
 * Glide, using names from coverName, the names the setup service writes. The thumbs map, shared
 * with that service, lists cover names known to have no thumbnail. loadCover skips those and does
 * nothing when the file is missing or unreadable.
 */
package app.lanvator.videoplayer.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import app.lanvator.videoplayer.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Thumbnail and image cache file manager
 */
final public class ThumbnailCache {
    /**
     * Static, so every constructor call resets options that all instances share.
     */
    public static BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
    public ConcurrentHashMap<String, Object> thumbs;
    private Bitmap    placeholder;

    private Context context;

    private File coverDir;

    public ThumbnailCache(Context context) {
        decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        decodeOptions.inDither = false;
        this.thumbs = new ConcurrentHashMap<>();
        this.context = context;
        this.placeholder = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.add_drop_shadow_image, decodeOptions);
        this.coverDir = context.getDir("covers", Context.MODE_PRIVATE);
    }

    static public String coverName(String videoPath) {
        // The name depends only on the path's hashCode, so a path always maps to the same file; a
        // negative hash keeps its minus sign.
        return "video_" + videoPath.hashCode() + ".png";
    }

    final public void loadCover(String path, ImageView view) {
        path = coverName(path);

        if (!this.thumbs.containsKey(path)) {
            File coverFile = new File(this.coverDir, path);

            if (coverFile.exists() && coverFile.canRead()) {
                RequestManager requestManager = Glide.with(this.context);
                String url = "file:///" + coverFile.getAbsolutePath();
                requestManager.as(Drawable.class).load(url).into(view);
            }
        }

    }
}
