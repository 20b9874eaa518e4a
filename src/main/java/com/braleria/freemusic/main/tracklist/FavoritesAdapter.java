/*
 * Adapter for favorites rows. It binds each Track's title, user, formatted counts and cover into a
 * recycled row, shows a checkmark in selection mode, and attaches per-row listeners that carry the
 * row position. FavoritesFragment supplies the tracks and the SwipeListView. EditClickListener
 * switches selection mode and sets the selected id list. toggleSelection then edits that list and
 * schedules a redraw through NotifyRunnable.
 */
package com.braleria.freemusic.main.tracklist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fortysevendeg.swipelistview.SwipeListView;
import com.braleria.common.ads.NumberFormats;
import com.braleria.freemusic.MainActivity;
import com.braleria.freemusic.R;
import com.braleria.freemusic.persistence.Track;

import java.util.List;

public class FavoritesAdapter extends BaseAdapter {
	
	/**
	 * Kept in the row's tag so a recycled row skips the findViewById lookups.
	 */
	static class ViewHolder {
		TextView titleText;
		TextView usernameText;
		ImageView coverImage;
		TextView likesCount;
		TextView playbackCount;
		RelativeLayout frontLayout;
		Button removeButton;
		ImageView checkedImage;
		ImageView playlistAddButton;
		View detailView;
	}
	
	Context context;
	
	/**
	 * scrolling is set from outside through setScrolling and passed as the last argument to the
	 * image loader. selectionMode decides whether rows show a checkmark.
	 */
	private boolean scrolling = false, selectionMode = false;
	
	SwipeListView listView = null;
	List<Track> tracks = null;
	/**
	 * Null outside selection mode. EditClickListener sets an empty list on entering and null on
	 * leaving, and toggleSelection and getView's selection branch need it set.
	 */
	private List<String> selectedIds = null;
	
	public FavoritesAdapter(Context context) {
		this.context = context;
	}
	
	/**
	 * Returns null instead of throwing when tracks is null or the position is out of range. The
	 * exception is only printed.
	 */
	public Track getTrack(int position) {
		Track track = null;
		
		try {
			track = this.tracks.get(position);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return track;
	}
	
	public List<Track> getTracks() {
		return this.tracks;
	}
	
	public void setListView(SwipeListView listView) {
		this.listView = listView;
	}
	
	public void setTracks(List<Track> tracks) {
		this.tracks = tracks;
	}
	
	public void setScrolling(boolean scrolling) {
		this.scrolling = scrolling;
	}
	
	public List<String> getSelectedIds() {
		return selectedIds;
	}
	
	/**
	 * Adds the track's id if it is absent and removes it if present, so a second toggle undoes the
	 * first. The redraw is posted to the UI thread, which requires the context to be a
	 * MainActivity.
	 */
	public void toggleSelection(final int position) {
		Track selectedTrack = this.tracks.get(position);
		if (this.selectedIds.contains(selectedTrack.id))
			this.selectedIds.remove(selectedTrack.id);
		else this.selectedIds.add(selectedTrack.id);
		((MainActivity) this.context).runOnUiThread(new NotifyRunnable(this));
	}
	
	public void setSelectedIds(List<String> selectedIds) {
		this.selectedIds = selectedIds;
	}
	
	public void setSelectionMode(boolean selectionMode) {
		this.selectionMode = selectionMode;
		// Selecting uses an offset of 20% of the screen width and leaving uses 70%, e.g. 216 or
		// 756 pixels on a 1080-pixel screen. setListView must have run first.
		if (selectionMode) this.listView.setOffsetLeft(
				MainActivity.screenWidth * 2 / 10);
		else this.listView.setOffsetLeft(MainActivity.screenWidth * 7 / 10);
	}
	
	public boolean isSelectionMode() {
		return this.selectionMode;
	}
	
	@Override
	public int getCount() {
		if (this.tracks == null || this.tracks.isEmpty()) return 0;
		else return this.tracks.size();
	}

	@Override
	public Object getItem(int position) {
		return getTrack(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply the position, so ids shift whenever the list changes.
		return position;
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.item_favorites, null);
			holder = new ViewHolder();
			holder.titleText = (TextView) convertView.findViewById(
					R.id.track_title);
			holder.usernameText = (TextView) convertView.findViewById(
					R.id.track_username);
			holder.coverImage = (ImageView) convertView.findViewById(
					R.id.track_image);
			holder.likesCount = (TextView) convertView.findViewById(
					R.id.track_likes_count);
			holder.playbackCount = (TextView) convertView.findViewById(
					R.id.track_playback_count);
			holder.frontLayout = (RelativeLayout) convertView.findViewById(
					R.id.front);
			holder.checkedImage = (ImageView) convertView.findViewById(
					R.id.checked_image_view);
			holder.removeButton = (Button) convertView.findViewById(
					R.id.item_remove_button);
			holder.playlistAddButton = (ImageView) convertView.findViewById(
					R.id.playlist_add_button);
			holder.detailView = convertView.findViewById(R.id.track_detail);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final Track track = this.tracks.get(position);
		
		// The cover is cleared first so a recycled row does not show the previous track's image
		// while the new one loads.
		holder.coverImage.setImageBitmap(null);
		holder.coverImage.setImageDrawable(null);
		
		holder.titleText.setText(track.title);
		holder.usernameText.setText(track.username);
		
		holder.likesCount.setText(NumberFormats.CountFormatter.format(
				track.likesCount));
		holder.playbackCount.setText(NumberFormats.CountFormatter.format(
				track.playbackCount));

		// Handle selection.
		listView.a(holder.frontLayout, position);
        // In selection mode the checkmark follows whether selectedIds holds this track's id.
        // Otherwise the image is INVISIBLE, so it still keeps its space in the layout.
        if (selectionMode) {
            listView.a(holder.frontLayout, position, false);
            if (selectedIds.contains(track.id))
            	holder.checkedImage.setImageResource(R.mipmap.button_check_on);
            else holder.checkedImage.setImageResource(R.mipmap.button_check_off);
            holder.checkedImage.setVisibility(View.VISIBLE);
        } else holder.checkedImage.setVisibility(View.INVISIBLE);
		
		MainActivity act = (MainActivity) this.context;

		// New listeners are attached on every bind so they carry this row's position, not one from
		// an earlier use of the recycled view.
		holder.removeButton.setOnClickListener(
				new RemoveClickListener(this, position));
		holder.playlistAddButton.setOnClickListener(
				new AddToPlaylistClickListener(this, position));
		
		// For ids starting with local_, the rest of the id and the artwork are both parsed as
		// longs, e.g. local_42 gives 42. Other tracks pass artwork to loadImage. The two branches
		// differ only in their last argument, which equals scrolling.
		if (track.artwork != null) {
			if (!scrolling) {
				if (track.id.startsWith("local_")) 
					act.getImageLoader().loadLocalImage(
							track.id,
							Long.valueOf(track.id.replace("local_", "")),
							Long.valueOf(track.artwork),
							holder.coverImage, false);
				else
					act.getImageLoader().loadImage(track.artwork, holder.coverImage, false);
			}
			else {
				if (track.id.startsWith("local_")) 
					act.getImageLoader().loadLocalImage(
							track.id,
							Long.valueOf(track.id.replace("local_", "")),
							Long.valueOf(track.artwork),
							holder.coverImage, true);
				else
					act.getImageLoader().loadImage(track.artwork, holder.coverImage, true);
			}
		} else 
			holder.coverImage.setImageResource(R.drawable.ic_fallback_cover);
		
		// The detail view is hidden for local tracks and shown for all others.
		holder.detailView.setVisibility(
				track.id.startsWith("local_") ?
						View.GONE : View.VISIBLE);
		
		return convertView;
	}
}
