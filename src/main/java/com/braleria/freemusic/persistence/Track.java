package com.braleria.freemusic.persistence;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One track. A local track has the id "local_" plus its media id, its album id as artwork and its
 * file path as streamUrl; a remote one has an http streamUrl holding "?client_id=". favoriteTime
 * is the epoch milliseconds it became a favourite, or null when it is not one.
 */
public class Track implements Parcelable {
	public String id, title, username, artwork, streamUrl, permalinkUrl, favoriteTime;
	/** Milliseconds. */
	public long duration;
	public int likesCount, playbackCount;

	public Track() {
	}

	Track(Parcel in) {
		id = in.readString();
		title = in.readString();
		username = in.readString();
		artwork = in.readString();
		streamUrl = in.readString();
		permalinkUrl = in.readString();
		favoriteTime = in.readString();
		duration = in.readLong();
		likesCount = in.readInt();
		playbackCount = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(id);
		out.writeString(title);
		out.writeString(username);
		out.writeString(artwork);
		out.writeString(streamUrl);
		out.writeString(permalinkUrl);
		out.writeString(favoriteTime);
		out.writeLong(duration);
		out.writeInt(likesCount);
		out.writeInt(playbackCount);
	}

	public static final Parcelable.Creator<Track> CREATOR = new Parcelable.Creator<Track>() {
		@Override
		public Track createFromParcel(Parcel in) {
			return new Track(in);
		}

		@Override
		public Track[] newArray(int size) {
			return new Track[size];
		}
	};
}
