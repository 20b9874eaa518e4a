/*
 * Binds recent tracks to swipeable rows and holds the edit-mode and selection state that the
 * fragment and its listeners read and change. The fragment supplies the tracks and the list view.
 * getView wires per-row remove, favorite and playlist listeners that hold this adapter, and the
 * scrolling flag decides how covers load. setListView must run before setEditMode or any getView,
 * since both use listView unchecked. The selection must be non-null whenever edit mode is on.
 */
package com.braleria.freemusic.main.recents;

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

/**
 * Adapter for the recents list. Rows are bound from tracks. In edit mode each row also shows a
 * check mark, driven by whether its id is in selectedIds.
 */
public class RecentsAdapter extends BaseAdapter {
	
	/**
	 * Caches a row's child views on the row's tag, so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		TextView titleView;
		TextView usernameView;
		ImageView cover;
		TextView likesCountView;
		TextView playbackCountView;
		RelativeLayout frontLayout;
		ImageView checkedImageView;
		Button removeButton;
		ImageView favoriteButton;
		ImageView playlistButton;
		View detailView;
	}
	
	Context context;
	/**
	 * Shared with callers: getTracks returns this same list, and the swipe and remove-selected
	 * listeners remove items from it directly before notifying.
	 */
	List<Track> tracks;
	/**
	 * True while the list is flung or touch-scrolled; the fragment's scroll listener sets it.
	 */
	private boolean scrolling = false;
	private boolean editMode = false;
	SwipeListView listView = null;
	/**
	 * Null outside edit mode and an empty list right after entering it.
	 */
	private List<String> selectedIds = null;
	
	public RecentsAdapter(Context context) {
		super();
		this.context = context;
	}
	
	/**
	 * Returns null instead of throwing when tracks is null or the position is out of range, after
	 * printing the stack trace.
	 */
	public Track getTrack(int position) {
		Track track = null;
		try {
			track =  tracks.get(position);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return track;
	}
	
	public List<Track> getTracks() {
		return tracks;
	}
	
	public void setListView(SwipeListView view) {
		this.listView = view;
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
	 * Valid only in edit mode, where selectedIds is non-null. Posting through runOnUiThread
	 * requires the context to be a MainActivity.
	 */
	public void toggleSelection(int position) {
		Track track = tracks.get(position);
		if (selectedIds.contains(track.id)) {
			selectedIds.remove(track.id);
		} else {
			selectedIds.add(track.id);
		}
		((MainActivity) context).runOnUiThread(new NotifyDataSetChangedRunnable(this));
	}
	
	public void setSelectedIds(List<String> selectedIds) {
		this.selectedIds = selectedIds;
	}
	
	/**
	 * Moves the list's left offset. With a 1080-pixel screen width, edit mode gives 1080*2/10 =
	 * 216 and normal mode 1080*7/10 = 756; integer division truncates any fraction.
	 */
	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
		if (editMode) {
			listView.setOffsetLeft(MainActivity.screenWidth * 2 / 10);
		} else {
			listView.setOffsetLeft(MainActivity.screenWidth * 7 / 10);
		}
	}
	
	public boolean isEditMode() {
		return editMode;
	}
	
	@Override
	public int getCount() {
		if (tracks != null && !tracks.isEmpty()) {
			return tracks.size();
		} else {
			return 0;
		}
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
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder;
		
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_recents, null);
			viewHolder = new ViewHolder();
			viewHolder.titleView = (TextView) convertView.findViewById(R.id.track_title);
			viewHolder.usernameView = (TextView) convertView.findViewById(R.id.track_username);
			viewHolder.cover = (ImageView) convertView.findViewById(R.id.track_image);
			viewHolder.likesCountView = (TextView) convertView.findViewById(R.id.track_likes_count);
			viewHolder.playbackCountView = (TextView) convertView.findViewById(R.id.track_playback_count);
			viewHolder.frontLayout = (RelativeLayout) convertView.findViewById(R.id.front);
			viewHolder.checkedImageView = (ImageView) convertView.findViewById(R.id.checked_image_view);
			viewHolder.removeButton = (Button) convertView.findViewById(R.id.item_remove_button);
			viewHolder.favoriteButton = (ImageView) convertView.findViewById(R.id.favorite_add_button);
			viewHolder.playlistButton = (ImageView) convertView.findViewById(R.id.playlist_add_button);
			viewHolder.detailView = convertView.findViewById(R.id.track_detail);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Every field is rebound because a recycled row still shows the previous track's data.
		final Track track = tracks.get(position);
		// Clearing the cover first stops a recycled row from showing an old cover while the new
		// one loads.
		viewHolder.cover.setImageBitmap(null);
		viewHolder.cover.setImageDrawable(null);
		viewHolder.titleView.setText(track.title);
		viewHolder.usernameView.setText(track.username);
		viewHolder.likesCountView.setText(NumberFormats.CountFormatter.format(track.likesCount));
		viewHolder.playbackCountView.setText(NumberFormats.CountFormatter.format(track.playbackCount));
		listView.a(viewHolder.frontLayout, position);
		// The check mark is recomputed from selectedIds on every bind, so one notifyDataSetChanged
		// after a selection change refreshes it.
		if (editMode) {
			listView.a(viewHolder.frontLayout, position, false);
			if (selectedIds.contains(track.id)) {
				viewHolder.checkedImageView.setImageResource(R.mipmap.button_check_on);
			} else {
				viewHolder.checkedImageView.setImageResource(R.mipmap.button_check_off);
			}
			viewHolder.checkedImageView.setVisibility(View.VISIBLE);
		} else {
			viewHolder.checkedImageView.setVisibility(View.INVISIBLE);
		}
		
		MainActivity activity = (MainActivity) context;
		// New listeners are made on each bind, so they hold this bind's position and track rather
		// than those of the row's earlier use.
		viewHolder.removeButton.setOnClickListener(new RemoveItemClickListener(this, position));
		viewHolder.favoriteButton.setOnClickListener(new FavoriteItemClickListener(this, activity, track));
		viewHolder.playlistButton.setOnClickListener(new AddToPlaylistItemClickListener(this, position));
		// The last loader argument follows scrolling, which the fragment sets to true while
		// the list is scrolling.
		if (track.artwork != null) {
			// Local tracks carry a numeric id after the "local_" prefix and a numeric thumbnail field
			if (!scrolling) {
				// For an id like "local_42" the loader gets 42 as a long, and artwork is parsed as
				// a long too. A non-numeric value would throw NumberFormatException.
				if (track.id.startsWith("local_")) {
					activity.getImageLoader().loadLocalImage(track.id, 
							Long.valueOf(track.id.replace("local_", "")), 
							Long.valueOf(track.artwork), 
							viewHolder.cover, 
							false);
				} else {
					activity.getImageLoader().loadImage(track.artwork, 
							viewHolder.cover, 
							false);
				}
			} else {
				if (track.id.startsWith("local_")) {
					activity.getImageLoader().loadLocalImage(track.id, 
							Long.valueOf(track.id.replace("local_", "")), 
							Long.valueOf(track.artwork), 
							viewHolder.cover, 
							true);
				} else {
					activity.getImageLoader().loadImage(track.artwork, 
							viewHolder.cover, 
							true);
				}
			}
		} else {
			// A track with no artwork gets the bundled fallback cover.
			viewHolder.cover.setImageResource(R.drawable.ic_fallback_cover);
		}
		
		// The detail view is hidden only for local tracks.
		viewHolder.detailView.setVisibility(
				track.id.startsWith("local_") ? View.GONE : View.VISIBLE);
		
		return convertView;
		
	}
	
}
