/*
 * Binds a list of Track rows to a swipe list view using the item_local layout. Callers set the
 * tracks, the swipe list view, the selected-id list and the scrolling flag. getView reads these to
 * fill each recycled row, show a check mark in selection mode, attach a per-row playlist listener
 * and load the cover. setSwipeListView must come before setSelectionMode or getView, because both
 * call into it.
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
import com.braleria.freemusic.MainActivity;
import com.braleria.freemusic.R;
import com.braleria.freemusic.persistence.Track;

import java.util.List;

public class TrackAdapter extends BaseAdapter
{
    /**
     * Must be a MainActivity: toggleSelection and getView cast it to reach the UI thread and the
     * image loader.
     */
    Context context;

    /**
     * Held by reference, not copied; AddLocalToPlaylistClickListener also reads it by position.
     */
    List<Track> tracks;
    /**
     * Set by the scroll listener; getView passes it on to the image loader.
     */
    private boolean scrolling = false;
    
    private boolean selectionMode = false;
    SwipeListView swipeListView = null;
    /**
     * Read directly by toggleSelection and by getView in selection mode, so it has to be set
     * before either runs.
     */
    private List<String> selectedTrackIds = null;
    

    @Override
    public int getCount()
    {
        // A null list counts as empty, so the list shows no rows.
        if (tracks != null && !tracks.isEmpty())
        {
            return tracks.size();
        }

        return 0;
    }

    @Override
    public Object getItem(int position)
    {
        return getTrack(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The position doubles as the id, so ids shift when the list is re-sorted or shortened.
        return position;
    }

    public TrackAdapter(Context context)
    {
        this.context = context;
    }

    public Track getTrack(int position)
    {
        Track track;
        // Any failure, such as a null list or a position out of range, is printed and becomes
        // null.
        try
        {
            track = tracks.get(position);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            track = null;
        }

        return track;
    }
    
    public List<Track> getTracks() {
        return tracks;
    }
    
    public void setSwipeListView(SwipeListView listView) {
    	swipeListView = listView;
    }
    
    public void setTracks(List<Track> tracks) {
    	this.tracks = tracks;
    }
    
    public void setScrolling(boolean scrolling) {
    	this.scrolling = scrolling;
    }
    
    public boolean isSelectionMode() {
    	return selectionMode;
    }
    
    public List<String> getSelectedTrackIds() {
        return selectedTrackIds;
    }
    
    /**
     * Adds the track's id if it is absent and removes it if present, then posts a redraw. With ids
     * [x] and a row with id y, the list becomes [x, y]; a second call gives [x] again.
     */
    public void toggleSelection(int position) {
        Track track = tracks.get(position);
        if (selectedTrackIds.contains(track.id)) {
            selectedTrackIds.remove(track.id);
        }
        else {
            selectedTrackIds.add(track.id);
        }
        ((MainActivity) context).runOnUiThread(new NotifyTrackAdapterRunnable(this));
    }
    
    public void setSelectedTrackIds(List<String> selIds) {
        selectedTrackIds = selIds;
    }
    
    public void setSelectionMode(boolean mode) {
    	selectionMode = mode;
    	if (mode) {
    		// Integer math: a screen width of 1080 gives 1080 * 2 / 10 = 216.
    		swipeListView.setOffsetLeft(MainActivity.screenWidth * 2 / 10);
    	}
    	else {
    		swipeListView.setOffsetLeft(MainActivity.screenWidth);
    	}
    }

    /**
     * Caches a row's child views in the row's tag, so a recycled row skips the lookups.
     */
    static class ViewHolder
    {
        TextView titleText;
        TextView usernameText;
        ImageView coverImage;
        RelativeLayout frontLayout;
        Button removeButton;
        ImageView playlistAddButton;
        ImageView checkedImage;
    }
    
    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                            R.layout.item_local, null);
            holder = new ViewHolder();
            holder.titleText = (TextView) convertView
                            .findViewById(R.id.track_title);
            holder.usernameText = (TextView) convertView
                            .findViewById(R.id.track_username);
            holder.coverImage = (ImageView) convertView
                            .findViewById(R.id.track_image);
            holder.frontLayout = (RelativeLayout) convertView
            				.findViewById(R.id.front);
            holder.checkedImage = (ImageView) convertView
            				.findViewById(R.id.checked_image_view);
            holder.removeButton = (Button) convertView
    						.findViewById(R.id.item_remove_button);
            // Hidden once at inflation; binding never shows it again.
            holder.removeButton.setVisibility(View.GONE);
            holder.playlistAddButton = (ImageView) convertView
    						.findViewById(R.id.playlist_add_button);
            
            convertView.setTag(holder);
        }
        else {
             holder = (ViewHolder) convertView.getTag();
        }

        final Track track = tracks.get(position);
        
        // Clearing both first keeps a reused row from showing the previous track's cover while the
        // new one loads or if loading fails.
        holder.coverImage.setImageBitmap(null);
        holder.coverImage.setImageDrawable(null);
        holder.titleText.setText(track.title);
        holder.usernameText.setText(track.username);
        swipeListView.a(holder.frontLayout, position);
        if (selectionMode) {
        	swipeListView.a(holder.frontLayout, position, false);
        	if (selectedTrackIds.contains(track.id)) {
	            holder.checkedImage.setImageResource(R.mipmap.button_check_on);
	        }
	        else {
	        	holder.checkedImage.setImageResource(R.mipmap.button_check_off);
	        }
        	holder.checkedImage.setVisibility(View.VISIBLE);
        }
    	else {
    		holder.checkedImage.setVisibility(View.INVISIBLE);
    	}
        
        MainActivity activity = (MainActivity) context;
        
        // A new listener on every bind, because a recycled row now stands for a different
        // position.
        holder.playlistAddButton.setOnClickListener(new AddLocalToPlaylistClickListener(TrackAdapter.this, position));
        
        // Long.valueOf throws if the stripped id or the artwork is not numeric. The catch
        // prints it and leaves the cover empty.
        if (track.artwork != null) {
            try {
                // Local track ids are the media id with a "local_" prefix
                if (!scrolling) {
                	// For id "local_42" and artwork "7", the loader gets 42 and 7; the final flag
                	// is false at rest and true while scrolling.
                	activity.getImageLoader().loadLocalImage(track.id, Long.valueOf(track.id.replace("local_", "")), Long.valueOf(track.artwork), holder.coverImage, false);
                }
                else {
                	activity.getImageLoader().loadLocalImage(track.id, Long.valueOf(track.id.replace("local_", "")), Long.valueOf(track.artwork), holder.coverImage, true);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        else {
        	// A track without an artwork gets the fallback image.
        	holder.coverImage.setImageResource(R.drawable.ic_fallback_cover);
        }
        return convertView;
    }
}
