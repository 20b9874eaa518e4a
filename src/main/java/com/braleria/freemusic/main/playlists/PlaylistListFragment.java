/*
 * First page of the playlists pager: it shows the stored playlists in a SwipeListView with add,
 * edit, remove and player buttons. The adapter is created in onCreate and filled from
 * MainActivity.playlistStore by refreshPlaylists, which runs again each time the page becomes
 * visible. onCreateView sets the views and the adapter's SwipeListView that the listeners and
 * onStateChanged later use, so it must run before they fire. Playback state is shown by starting
 * or stopping the player button's background animation.
 */
package com.braleria.freemusic.main.playlists;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fortysevendeg.swipelistview.SwipeListView;
import com.braleria.freemusic.MainActivity;
import com.braleria.freemusic.R;
import com.braleria.freemusic.player.PlaybackService;

@SuppressLint("ValidFragment")
public class PlaylistListFragment extends
	Fragment implements PlaybackService.PlaybackStateListener {
	
	SwipeListView playlistListView = null;
	PlaylistListAdapter adapter = null;
	TextView titleView = null;
	View tabBar = null;
	View addPlaylistMenu = null;
	ImageButton playerButton = null;
	ImageButton editButton = null;
	ImageButton removeButton = null;
	
	/**
	 * Set in onCreate; AddPlaylistClickListener uses it to raise the keyboard for the new-playlist
	 * field.
	 */
	InputMethodManager inputMethodManager = null;
	
	AbsListView.OnScrollListener scrollListener = new PlaylistScrollListener(this);
	
	private void configureSwipeList(){
	
		// Swipe mode 3 is also the mode PlaylistScrollListener restores when scrolling stops, and
		// the 7/10 offset matches what setEditMode(false) sets.
		this.playlistListView.setSwipeMode(3);
		this.playlistListView.setSwipeActionLeft(0);
		this.playlistListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		
		this.playlistListView.setOffsetLeft(MainActivity.screenWidth * 7 / 10);
		this.playlistListView.setAnimationTime(0L);
		this.playlistListView.setSwipeOpenOnLongPress(false);
	}
	
	public void refreshPlaylists(){
		// get playlists.
		try{
			// The adapter is given a fresh list from the store; any exception along the way is
			// printed and swallowed.
			this.adapter.setPlaylists(MainActivity.playlistStore.getPlaylists());
			this.adapter.notifyDataSetChanged();
			this.adapter.notifyDataSetInvalidated();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void onStateChanged(int state) {
		if (this.playerButton != null){
			
			// State 1 starts the button's animation; any other value stops it and shows its first
			// frame. The background must be an AnimationDrawable, and calls before onCreateView do
			// nothing because playerButton is still null.
			if (state == 1){
				((AnimationDrawable)this.playerButton.getBackground()).start();
			}else{
				AnimationDrawable ad = (AnimationDrawable)this.playerButton.getBackground();
    			ad.stop();
    			ad.selectDrawable(0);
			}
		}
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	adapter = new PlaylistListAdapter(getActivity());
    	// The pager shows this page before its onCreate, when refreshPlaylists finds no adapter.
    	refreshPlaylists();
    	
    	inputMethodManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_playlist_list, container, false);
		
		// Setup title
		this.titleView = (TextView) view.findViewById(R.id.top_bar_title);
		this.titleView.setText(R.string.main_playlists_button_title);
		
		this.tabBar = view.findViewById(R.id.playlist_tab_bar);
		
		this.playlistListView = (SwipeListView) view.findViewById(R.id.playlist_list_view);		
		this.playlistListView.setAdapter(adapter);
		this.playlistListView.setOnScrollListener(scrollListener);

		this.playlistListView.setSwipeListViewListener(new PlaylistListSwipeListener(this));
		this.configureSwipeList();
		this.adapter.setSwipeListView(this.playlistListView);
		
		this.playerButton = (ImageButton) view.findViewById(R.id.player_button);
		this.playerButton.setOnClickListener(new PlayerButtonClickListener(this));
		// PlaybackService.instance is null when no service exists; playing and loading both count
		// as state 1, so the button syncs with playback as soon as it is created.
		if (PlaybackService.instance != null){
			boolean playing = PlaybackService.instance.isPlaying() || PlaybackService.instance.isLoading();
			this.onStateChanged(playing ? 1 : 0);
		}
		
		this.addPlaylistMenu = (LinearLayout) view.findViewById(R.id.add_playlist_menu);
		this.addPlaylistMenu.setOnClickListener(new AddPlaylistClickListener(this));
		
		this.editButton = (ImageButton) view.findViewById(R.id.edit_button);
		this.editButton.setOnClickListener(new EditClickListener(this));
		
		this.removeButton = (ImageButton) view.findViewById(R.id.playlist_remove_button);
		this.removeButton.setOnClickListener(new RemoveSelectedClickListener(this));

		return view;
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser){
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser){
			// refresh list content
			this.refreshPlaylists();

			if (PlaybackService.instance != null){
				boolean playing = PlaybackService.instance.isPlaying() || PlaybackService.instance.isLoading();
				this.onStateChanged(playing ? 1 : 0);
			}
		}
		else{
			// Leaving the page in edit mode clicks the edit button, whose listener clears the
			// selection, turns edit mode off and hides the tab bar.
			if (adapter != null && adapter.isEditMode()){
				this.editButton.performClick();
			}
		}
	}

	
}
