/*
 * Serializable record for one video, sent as a list in the EXTRA_VIDEOS extra by
 * BaseVideoFragment.playVideo; only title, path, duration and index are public.
 */
package app.lanvator.videoplayer.model;

import android.graphics.Bitmap;

import java.io.Serializable;

public final class VideoItem implements Serializable {
    public String title = "";
    public String path = "";
    public int duration = 0;
    public int index = 0;

    private int rowId = 0;
    private String bucketName = "";
    private String bucketId = "";
    private String durationText = "";

    private String videoId = "";

    private long dateAdded = 0;

    private Bitmap thumbnail = null;

    private String resolution = null;
}
