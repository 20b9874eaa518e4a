/*
 * List adapter that holds a whole result list but exposes only the pages revealed so far, twelve
 * rows per page. getCount caps the rows at page times page size, advancePage raises that cap, and
 * setTracks resets it to the first page. getView binds each row's texts, favorite and playlist
 * buttons and cover. It picks the cover load mode from a scrolling flag set by the scroll
 * listener.
 */
package com.braleria.freemusic.main.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braleria.common.ads.NumberFormats;
import com.braleria.freemusic.MainActivity;
import com.braleria.freemusic.R;
import com.braleria.freemusic.persistence.Track;

import java.util.List;

public class TrackAdapter extends BaseAdapter {
	Context context;
	List<Track> tracks;
	private boolean scrolling = false;
	/**
	 * 1-based count of pages shown; page 1 covers indexes 0 to 11.
	 */
	private int page = 1;
	private int pageSize = 12;

	public TrackAdapter(Context context, List<Track> tracks) {
		this.context = context;
		this.tracks = tracks;
	}

	/**
	 * Returns null instead of throwing when the list is null or the position is out of range,
	 * because the exception is caught and printed.
	 */
	public Track getTrack(int position) {
		Track track = null;
		try {
			track = tracks.get(position);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return track;
	}
	
	public List<Track> getTracks() {
		return tracks;
	}
	
	public void setTracks(List<Track> tracks) {
		page = 1;
		this.tracks = tracks;
	}

	public void setScrolling(boolean scrolling) {
		this.scrolling = scrolling;
	}

	/**
	 * Slice for the current page only; for example, 30 tracks on page 3 give start 24 and end 36,
	 * clamped to subList(24, 30). Returns null for a null or empty list.
	 */
	public List<Track> getPageTracks() {
		List<Track> pageTracks = null;

		if (tracks != null && !tracks.isEmpty()) {
			int startIndex = (page - 1) * pageSize;
			int endIndex = page * pageSize;
			if (tracks.size() <= endIndex) {
				pageTracks = tracks.subList(startIndex, tracks.size());
			} else {
				pageTracks = tracks.subList(startIndex, endIndex);
			}
		}
		return pageTracks;
	}

	public boolean hasNextPage() {
		// true while tracks remain beyond the currently shown pages
		return tracks != null && page * pageSize < tracks.size();
	}

	public void advancePage() {
		if (hasNextPage()) {
			page++;
		}
	}

	@Override
	public int getCount() {
		int realCount = 0;
		if (tracks != null && !tracks.isEmpty()) {
			if (tracks.size() > page * pageSize) {
				realCount = page * pageSize;
			} else if (tracks.size() <= page * pageSize) {
				realCount = tracks.size();
			}
		}
		return realCount;
	}

	@Override
	public Object getItem(int position) {
		return getTrack(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row already carries its ViewHolder in its tag, so the lookups below run only
		// for newly inflated rows.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_genres_track_list, null);
			holder = new ViewHolder();

			// track title
			holder.title = (TextView) convertView
					.findViewById(R.id.track_title);
			// user name
			holder.username = (TextView) convertView
					.findViewById(R.id.track_username);
			// track image
			holder.cover = (ImageView) convertView
					.findViewById(R.id.track_image);

			// likes
			holder.likesCount = (TextView) convertView
					.findViewById(R.id.track_likes_count);
			
			// plays
			holder.playbackCount = (TextView) convertView
					.findViewById(R.id.track_playback_count);
			
			// favorite button
			holder.favoriteButton = (ImageView) convertView
					.findViewById(R.id.favorite_add_button);

			// add to playlist button
			holder.playlistButton = (ImageView) convertView
					.findViewById(R.id.playlist_add_button);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// position is below getCount, which never exceeds tracks.size(), so this index is in
		// range.
		Track track = tracks.get(position);
		// Clears the previous cover so a recycled row does not show another track's image while
		// the new one loads.
		holder.cover.setImageBitmap(null);
		holder.cover.setImageDrawable(null);
		holder.title.setText(track.title);
		holder.username.setText(track.username);
		holder.likesCount.setText(NumberFormats.CountFormatter.format(track.likesCount));
		holder.playbackCount.setText(NumberFormats.CountFormatter.format(track.playbackCount));
		// The context must be a MainActivity, because it is cast here for the button listeners and
		// the image loader.
		MainActivity activity = (MainActivity) context;
		// favorite button
		holder.favoriteButton.setOnClickListener(new FavoriteClickListener(this, activity, track));

		// add to playlist button
		holder.playlistButton
				.setOnClickListener(new AddToPlaylistListener(this, position));

		// cover image
		if (track.artwork != null) {
			// scrolling is switched on by the scroll listener during a fling and passed
			// straight to loadImage.
			if (!scrolling) {
				activity.getImageLoader().loadImage(
						track.artwork,
						holder.cover, false);
			} else {
				activity.getImageLoader().loadImage(
						track.artwork,
						holder.cover,true);
			}
		} else {
			// Tracks without artwork get the fallback image.
			holder.cover.setImageResource(R.drawable.ic_fallback_cover);
		}

		return convertView;
	}

	/**
	 * Caches a row's child views so rebinding skips findViewById.
	 */
	static class ViewHolder {
		TextView title;
		TextView username;
		TextView likesCount;
		TextView playbackCount;
		ImageView cover;
		ImageView playlistButton;
		ImageView favoriteButton;
	}
}
