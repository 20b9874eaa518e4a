/*
 * BaseAdapter that binds Playlist rows into the fragment's SwipeListView and holds the list's
 * edit-mode state. The fragment supplies the playlists and the SwipeListView, EditClickListener
 * supplies or clears the selection list, and PlaylistScrollListener sets the scrolling flag;
 * getView reads all of them on each bind. Selections are stored as playlist ids rather than
 * positions. The context must be a MainActivity, because getView and toggleSelection cast it.
 */
package com.braleria.freemusic.main.playlists;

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
import com.braleria.freemusic.MainActivity;
import com.braleria.freemusic.R;
import com.braleria.freemusic.persistence.Playlist;

import java.util.List;

public class PlaylistListAdapter extends BaseAdapter{
	
	private Context context = null;
	
	private boolean scrolling = false;
	private boolean editMode = false;
	
	SwipeListView swipeListView = null;
	private List<Playlist> playlists = null;
	private List<String> selectedIds = null;
	
	public Playlist getPlaylist(int position){
		// Any failure, such as a null list or an out-of-range position, prints the stack trace and
		// returns null; getItem passes that null on.
		Playlist pl = null;
		try{
			pl = this.playlists.get(position);
		}catch(Exception e){
			e.printStackTrace();
		}
		return pl;
	}
	
	public List<Playlist> getPlaylists(){
		// Returns the adapter's own list, not a copy; RemoveSelectedClickListener and the swipe
		// listener remove from it directly and then notify.
		return this.playlists;
	}
	
	public PlaylistListAdapter(Context context){
		this.context = context;
	}
	
	public void setSwipeListView(SwipeListView slv) {
		this.swipeListView = slv;
	}
	
	public void setPlaylists(List<Playlist> ps){
		this.playlists = ps;
	}
	
	public void setScrolling(boolean flag){
		this.scrolling = flag;
	}
	
	public List<String> getSelectedIds(){
		return this.selectedIds;
	}

	/**
	 * Flips the row's playlist id in or out of selectedIds, which must be non-null, as it is while
	 * edit mode is on; runOnUiThread runs the refresh at once when already on the UI thread,
	 * otherwise posts it.
	 */
	public void toggleSelection(int pos){
		Playlist pl = this.playlists.get(pos);
		
		if (this.selectedIds.contains(pl.id)){
			this.selectedIds.remove(pl.id);
		}
		else{
			this.selectedIds.add(pl.id);
		}
		

		((MainActivity) context).runOnUiThread(new AdapterRefreshRunnable( this ));
	}
	
	public void setSelectedIds(List<String> selectedIds){
		this.selectedIds = selectedIds;
	}
	
	/**
	 * Edit mode passes 2/10 of the screen width to setOffsetLeft and normal mode 7/10, e.g. 216
	 * versus 756 on a 1080-pixel-wide screen; setSwipeListView must have been called first.
	 */
	public void setEditMode(boolean flag){
		this.editMode = flag;
		if (flag){
			this.swipeListView.setOffsetLeft(MainActivity.screenWidth * 2 / 10);
		}
		else{
			this.swipeListView.setOffsetLeft(MainActivity.screenWidth * 7 / 10);
		}
	}
	
	public boolean isEditMode(){
		return this.editMode;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list can be bound before setPlaylists has run.
		if (playlists == null ||
				playlists.isEmpty()){
			return 0;
		}
		return this.playlists.size();
	}

	@Override
	public Object getItem(int position) {
		return this.getPlaylist(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so every row after a removed playlist gets a new id.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// New rows are inflated once and their child views cached in a ViewHolder tag; recycled
		// rows reuse that holder and are fully overwritten below.
		if (convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_playlist_list, null);
			holder = new ViewHolder();
			
			holder.frontLayout = (RelativeLayout) convertView.findViewById(R.id.front);
			holder.titleView = (TextView) convertView.findViewById(R.id.playlist_title);
			holder.trackCountView = (TextView) convertView.findViewById(R.id.playlist_track_count);
			holder.artwork = (ImageView) convertView.findViewById(R.id.playlist_item_image);
			holder.checkedImage = (ImageView) convertView.findViewById(R.id.checked_image_view);
			holder.removeButton = (Button) convertView.findViewById(R.id.item_remove_button);
			
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		Playlist pl = this.playlists.get(position);
		
		holder.titleView.setText(pl.title);
		
		holder.trackCountView.setText(pl.trackCount + " audio");
		// The fallback cover is set first so a recycled row never keeps the previous playlist's
		// art when coverUrl is null.
		holder.artwork.setImageResource(R.drawable.ic_fallback_cover);
		
		swipeListView.a(holder.frontLayout, position);

		// In edit mode the check image shows on or off by whether the playlist id is in
		// selectedIds; outside it the image is hidden but still takes its layout space.
		if (editMode){			
			swipeListView.a(holder.frontLayout, position, false);
			if (selectedIds.contains(pl.id)){
				holder.checkedImage.setImageResource(R.mipmap.button_check_on);
			}
			else{
				holder.checkedImage.setImageResource(R.mipmap.button_check_off);
			}
			holder.checkedImage.setVisibility(View.VISIBLE);
		}
		else{
			holder.checkedImage.setVisibility(View.INVISIBLE);
		}
		
		MainActivity mainActivity = (MainActivity) context;
		// A new listener is built on each bind so it carries the current position, and a recycled
		// row never acts on the row it showed before.
		holder.removeButton.setOnClickListener( new ItemRemoveClickListener(this, position) );
		
		// Playlists without a coverUrl keep the fallback cover; otherwise the image loader is
		// called with true while the list is scrolling and false when it is idle.
		if (pl.coverUrl != null){
			if (!this.scrolling){
				mainActivity.getImageLoader().loadImage(pl.coverUrl, holder.artwork, false);
			}
			else{
				mainActivity.getImageLoader().loadImage(pl.coverUrl,
						holder.artwork, true);
			}
		}
		
		return convertView;
	}
	
	static class ViewHolder {
		RelativeLayout frontLayout;
		TextView titleView;
		TextView trackCountView;
		ImageView artwork;
		
		ImageView checkedImage;
		Button removeButton;
	}

}
