/*
 * Carries one video's metadata between screens, either through an Android Parcel or through Java
 * serialization. writeToParcel and the Parcel constructor move the same fields in the same order,
 * and CREATOR rebuilds a Track from that stream. Equality and hashing look only at mediaId, path,
 * groupKey and title, so two Tracks that differ in any other field still count as equal.
 */
package app.lanvator.videoplayer.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Track implements Parcelable, Serializable {

	public String mediaId;
	public String title;
	public String bucketId;
	public String bucketName;
	public String source;
	public String duration = "";
	public String groupKey;
	public String path;
	/**
	 * A Track built with the no-arg constructor starts as true; in a parcel the flag travels as
	 * the int 1 or 0.
	 */
	private boolean selected = true;
	private int kind;
	public String dateAdded;
	public String tag = "";
	public String resolution;

	public Track()
	{
	}

	/**
	 * Reads must follow the order used in writeToParcel exactly; swapping two reads would put, for
	 * example, the title into bucketId.
	 */
	public Track(Parcel in)
	{
		mediaId = in.readString();
		title = in.readString();
		bucketId = in.readString();
		bucketName = in.readString();
		source = in.readString();
		duration = in.readString();
		groupKey = in.readString();
		path = in.readString();
		selected = (in.readInt() == 1);
		kind = in.readInt();

		dateAdded = in.readString();
		tag = in.readString();
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;

		if (obj == null)
			return false;

		if (getClass() != obj.getClass())
			return false;

		Track other = (Track) obj;
		if (mediaId == null)
		{
			if (other.mediaId != null)
				return false;
		} else if (!mediaId.equals(other.mediaId))
			return false;
		if (path == null)
		{
			if (other.path != null)
				return false;
		} else if (!path.equals(other.path))
			return false;

		if (groupKey == null)
		{
			if (other.groupKey != null)
				return false;
		} else if (!groupKey.equals(other.groupKey))
			return false;
		if (title == null)
		{
			if (other.title != null)
				return false;
		} else if (!title.equals(other.title))
			return false;
		return true;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Combines the same four fields that equals compares, with each null counting as 0, so equal
	 * Tracks always hash alike.
	 */
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mediaId == null) ? 0 : mediaId.hashCode());
		result = prime * result + ((path == null) ? 0 : path.hashCode());
		result = prime * result
				+ ((groupKey == null) ? 0 : groupKey.hashCode());
		result = prime * result + ((title == null) ? 0 : title.hashCode());
		return result;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(mediaId);
		dest.writeString(title);
		dest.writeString(bucketId);
		dest.writeString(bucketName);
		dest.writeString(source);
		dest.writeString(duration);
		dest.writeString(groupKey);
		dest.writeString(path);
		dest.writeInt(selected ? 1 : 0);
		dest.writeInt(kind);
		dest.writeString(dateAdded);
		// Appending an empty string turns a null tag into the text "null", so the tag never reads
		// back as null.
		dest.writeString(tag+"");
	}

	public static final Parcelable.Creator<Track> CREATOR = new Parcelable.Creator<Track>()
	{

		@Override
		public Track createFromParcel(Parcel in)
		{
			return new Track(in);
		}

		@Override
		public Track[] newArray(int size)
		{

			return new Track[size];
		}
	};
}
