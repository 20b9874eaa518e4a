/*
 * Backs the track list with a growing window over a full list of tracks. Only page × 12 items are
 * reported to the list, and nextPage widens the window by 12 while more remain. Rows reuse views
 * through a view holder, fill in text and formatted counts, and wire the favorite and playlist
 * buttons to listeners bound to that row. The scrolling flag, set by the scroll listener, is
 * passed on to the image loader when covers are requested. The context must be a MainActivity,
 * since rows reach its image loader through it.
 */
package com.braleria.freemusic.main.genres;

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

	public TrackAdapter(Context context, List<Track> tracks) {

		this.context = context;
		this.tracks = tracks;
	}

	/**
	 * Returns null instead of throwing when the list is null or the position is out of range; the
	 * error is only printed.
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
		return this.tracks;
	}

    /**
     * Replacing the list also goes back to page 1, so the visible window shrinks to the first 12
     * tracks.
     */
    public void setTracks(List<Track> tracks){
        this.page = 1;
        this.tracks = tracks;
    }

	private boolean scrolling = false;

	public void setScrolling(boolean scrolling) {
		this.scrolling = scrolling;
	}

	/**
	 * Counts pages shown, starting at 1. The visible window is page × pageSize items.
	 */
	private int page = 1;
	private int pageSize = 12;

	/**
	 * Returns only the current page's slice, not the whole window, and null for a null or empty
	 * list. Example with 30 tracks on page 3: fromIndex 24, toIndex 36 exceeds 30, so the slice is
	 * 24 to 30, six tracks. The slice is a subList view of the list.
	 */
	public List<Track> getPageTracks() {
		List<Track> pageTracks = null;
		if (this.tracks != null && !this.tracks.isEmpty()) {
			int fromIndex = (this.page - 1) * this.pageSize;
			int toIndex = this.page * this.pageSize;
			if (this.tracks.size() > toIndex) {
				pageTracks = this.tracks.subList(fromIndex, toIndex);
			} else {
				pageTracks = this.tracks.subList(fromIndex, this.tracks.size());
			}
		}
		return pageTracks;
	}

	/**
	 * True while tracks remain past the pages shown, a partial last page included. With 30 tracks:
	 * pages 1 and 2 give 12 and 24 < 30, so true. Page 3 gives 36, so false.
	 */
	public boolean hasMore() {
		return this.tracks != null
				&& (this.page * this.pageSize < this.tracks.size());
	}

	public void nextPage() {
		if (hasMore()) {
			this.page++;
		}
	}
	
	/**
	 * The smaller of the track count and page × pageSize, and 0 for a null or empty list. With 30
	 * tracks, pages 1, 2 and 3 give 12, 24 and 30.
	 */
	@Override
	public int getCount() {
		int size = 0;
		if (this.tracks != null && !this.tracks.isEmpty()) {
			if (this.tracks.size() > this.page * this.pageSize) {
				size = this.page * this.pageSize;
			} else if (this.tracks.size() <= this.page * this.pageSize) {
				size = this.tracks.size();
			}
		}
		return size;
	}

	@Override
	public Object getItem(int position) {
		return getTrack(position);
	}

	/**
	 * The position doubles as the id, so ids follow list order and change when the list is
	 * replaced.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		TrackViewHolder holder;

		// New rows inflate the layout and cache their child views in a holder stored as the tag.
		// Recycled rows take the holder back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_genres_track_list, null);

			holder = new TrackViewHolder();

			holder.title = (TextView) convertView.findViewById(R.id.track_title);
			holder.username = (TextView) convertView
					.findViewById(R.id.track_username);
			holder.cover = (ImageView) convertView.findViewById(R.id.track_image);
			holder.likesCount = (TextView) convertView
					.findViewById(R.id.track_likes_count);
			holder.playbackCount = (TextView) convertView
					.findViewById(R.id.track_playback_count);
			holder.favoriteButton = (ImageView) convertView.findViewById(R.id.favorite_add_button);
			holder.playlistButton = (ImageView) convertView
					.findViewById(R.id.playlist_add_button);

			convertView.setTag(holder);
		} else {
			holder = (TrackViewHolder) convertView.getTag();
		}

		// Indexes the full list. getCount keeps positions below the window size, so they stay in
		// range.
		Track track = tracks.get(position);

		// Clears the recycled cover first, so a reused row does not show the previous track's
		// image while the new one loads.
		holder.cover.setImageBitmap(null);
		holder.cover.setImageDrawable(null);
		
		holder.title.setText(track.title);
		holder.username.setText(track.username);
		holder.likesCount.setText(NumberFormats.CountFormatter.format(track.likesCount));
		holder.playbackCount.setText(NumberFormats.CountFormatter.format(track.playbackCount));

		final MainActivity activity = (MainActivity) context;
		// New listeners are attached on every bind, so a recycled row's buttons act on the track
		// now shown.
		holder.favoriteButton.setOnClickListener(new FavoriteClickListener(this, activity, track));

		holder.playlistButton.setOnClickListener(new PlaylistClickListener(this, position));

		// While scrolling, the loader gets true as its third argument instead of false. A null
		// artwork shows the fallback cover instead.
		if (track.artwork != null) {
			if (!scrolling) {
				activity.getImageLoader().loadImage(track.artwork, holder.cover, false);
			} else {
				activity.getImageLoader().loadImage(track.artwork, holder.cover, true);
			}
		}else{
			holder.cover.setImageResource(R.drawable.ic_fallback_cover);
		}

		return convertView;
	}

	/**
	 * Holds a row's child views so recycled rows skip findViewById.
	 */
	static class TrackViewHolder {
		TextView title;
		TextView username;
		TextView likesCount;
		TextView playbackCount;
		ImageView cover;
		ImageView favoriteButton;
		ImageView playlistButton;
	}
}
