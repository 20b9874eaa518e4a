/*
 * Handler for PlaylistAddTrackActivity: on message 1 it pushes each non-null track list into its
 * adapter, gives every adapter the activity's one selectedIds list, refreshes them, and sets the
 * sort button icons from sortOrder. Because it reads the activity's fields directly, those fields
 * must be filled before message 1 is sent.
 */
package com.braleria.freemusic.main.playlists;

import android.os.Handler;
import android.os.Message;

import com.braleria.freemusic.R;

class TrackListHandler extends Handler{
	final PlaylistAddTrackActivity activity;
	
	TrackListHandler(PlaylistAddTrackActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message message){
		super.handleMessage(message);
		
		// Any other message code is ignored.
		if (message.what == 1){
			// A null list leaves that tab's adapter holding whatever it had before.
			if (activity.recentTracks != null){
				activity.recentsAdapter.setTracks(activity.recentTracks);
				activity.recentsAdapter.setSelectedIds(activity.selectedIds);
				activity.recentsAdapter.notifyDataSetChanged();
			}
			
			if (activity.favoriteTracks != null){
				activity.favoritesAdapter.setTracks(activity.favoriteTracks);
				activity.favoritesAdapter.setSelectedIds(activity.selectedIds);
				activity.favoritesAdapter.notifyDataSetChanged();
			}
			
			if (activity.localTracks != null){
				activity.localAdapter.setTracks(activity.localTracks);
				activity.localAdapter.setSelectedIds(activity.selectedIds);
				activity.localAdapter.notifyDataSetChanged();
			}
			
			// 0 and 1 show the date button down or up with the name button plain; 2 and 3 show the
			// name button up or down with the date button plain. Any other value leaves both icons
			// as they were.
			switch(activity.sortOrder){
			case 0:
				activity.sortDateButton.setImageResource(R.mipmap.button_order_date_down);
				activity.sortNameButton.setImageResource(R.mipmap.button_order_name_default);
				break;
			case 1:
				activity.sortDateButton.setImageResource(R.mipmap.button_order_date_up);
				activity.sortNameButton.setImageResource(R.mipmap.button_order_name_default);
				break;
			case 2:
				activity.sortDateButton.setImageResource(R.mipmap.button_order_date_default);
				activity.sortNameButton.setImageResource(R.mipmap.button_order_name_up);
				break;
			case 3:
				activity.sortDateButton.setImageResource(R.mipmap.button_order_date_default);
				activity.sortNameButton.setImageResource(R.mipmap.button_order_name_down);
				break;
			}
		}
	}
}
