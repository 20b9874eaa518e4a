/*
 * Shows the recent-tracks list with an edit mode for acting on several tracks at once, and keeps
 * the list in step with playback. onCreate makes the adapter. onCreateView then wires the swipe
 * list, scroll listener, edit toggle and three edit-mode action buttons, all sharing this
 * fragment's fields. Playback state changes and becoming the visible page reload the tracks from
 * the play state store, and leaving the page exits edit mode.
 */
package com.braleria.freemusic.main.recents;

import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fortysevendeg.swipelistview.SwipeListView;
import com.braleria.freemusic.MainActivity;
import com.braleria.freemusic.R;
import com.braleria.freemusic.main.MainTabsFragment;
import com.braleria.freemusic.player.PlaybackService;

@SuppressLint("ValidFragment")
public class RecentsFragment extends Fragment implements PlaybackService.PlaybackStateListener {

	/**
	 * Package-visible so the listeners in this package can reach the views and adapter directly.
	 */
	SwipeListView listView = null;
	RecentsAdapter adapter = null;
	TextView titleView = null;
	View tabBar = null;
	ImageButton editButton = null;
	ImageButton playerButton = null;
	ImageButton removeButton = null;
	ImageButton favoritesButton = null;
	ImageButton playlistButton = null;
	
	/**
	 * Must run after listView is assigned. The 70% offset matches the non-edit offset in
	 * RecentsAdapter.setEditMode.
	 */
	private void configureListView() {
		listView.setSwipeMode(3);
		listView.setSwipeActionLeft(0);
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		listView.setOffsetLeft(MainActivity.screenWidth * 7 / 10);
		listView.setAnimationTime(0L);
		listView.setSwipeOpenOnLongPress(false);
	}
	
	// Swiping is switched off while the list scrolls
	AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Fling and touch scroll both set scrolling and pass 0 to setSwipeMode. Only idle
			// clears scrolling and restores 3.
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				adapter.setScrolling(true);
				listView.setSwipeMode(0);
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				adapter.setScrolling(false);
				listView.setSwipeMode(3);
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				adapter.setScrolling(true);
				listView.setSwipeMode(0);
				break;
			default:
				break;
			}
			// Every scroll state change rebinds the visible rows, so their covers switch between
			// cached-only and full loading.
			adapter.notifyDataSetChanged();
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};
	
	/**
	 * Reloads the list from the play state store and rebinds every row.
	 */
	public void refreshTracks() {
		adapter.setTracks(MainActivity.playStateStore.getRecentTracks());
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here rather than in onCreateView, so setUserVisibleHint can check it before any
		// view exists.
		adapter = new RecentsAdapter(getActivity());
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_recents, container, false);
		
		titleView = (TextView) rootView.findViewById(R.id.top_bar_title);
		titleView.setText(R.string.main_recents_button_title);
		
		listView = (SwipeListView) rootView.findViewById(R.id.recents_list_view);
		// adapter.setListView below must run before rows are bound or edit mode changes, because
		// the adapter uses listView without a null check.
		listView.setAdapter(adapter);
		listView.setOnScrollListener(scrollListener);
		listView.setSwipeListViewListener(new RecentsSwipeListener(this));
		configureListView();
		adapter.setListView(listView);
		
		tabBar = rootView.findViewById(R.id.recents_tab_bar);
		editButton = (ImageButton) rootView.findViewById(R.id.edit_button);
		editButton.setOnClickListener(new EditToggleClickListener(this));
		playerButton = (ImageButton) rootView.findViewById(R.id.player_button);
		playerButton.setOnClickListener(new PlayerOpenClickListener(this));
		// Syncs the player button with current playback when the view is created, which also loads
		// the list. With no service instance, the list stays empty until a state change or a
		// visibility call.
		if (PlaybackService.instance != null) {
			onStateChanged(PlaybackService.instance.isPlaying() 
					|| PlaybackService.instance.isLoading() ? 1 : 0);
		}
		removeButton = (ImageButton) rootView.findViewById(R.id.recents_remove_button);
		removeButton.setOnClickListener(new RemoveSelectedClickListener(this));
		favoritesButton = (ImageButton) rootView.findViewById(R.id.recents_favorites_button);
		favoritesButton.setOnClickListener(new FavoriteSelectedClickListener(this));
		playlistButton = (ImageButton) rootView.findViewById(R.id.recents_playlist_button);
		playlistButton.setOnClickListener(new AddSelectedToPlaylistClickListener(this));
		
		return rootView;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		// Assumes the parent fragment is a MainTabsFragment.
		MainTabsFragment parentFragment = (MainTabsFragment) getParentFragment();
		// Refreshes only when visible and the parent pager is on page index 2. Otherwise, if edit
		// mode is on, clicking the edit button exits it and clears the selection.
		if (isVisibleToUser && parentFragment.pager.getCurrentItem() == 2) {
			if (PlaybackService.instance != null) {
				onStateChanged(PlaybackService.instance.isPlaying() 
						|| PlaybackService.instance.isLoading() ? 1 : 0);
			} else {
				refreshTracks();
			}
		} else {
			// The adapter null check covers calls before onCreate. editButton is set whenever edit
			// mode is on, since only its click turns edit mode on.
			if (adapter != null && adapter.isEditMode()) {
				editButton.performClick();
			}
		}
	}

	@Override
	public void onStateChanged(int state) {
		// playerButton is null before onCreateView, so earlier state changes are ignored,
		// including the refresh.
		if (playerButton != null) {
			// Callers here pass 1 when playing or loading and 0 otherwise. Stopping also selects
			// frame 0, so the button rests on its first image.
			if (state == 1) {
	        	((AnimationDrawable) playerButton.getBackground()).start();
	        } else {
	        	AnimationDrawable background = (AnimationDrawable) playerButton.getBackground();
	        	background.stop();
	        	background.selectDrawable(0);
	        }
			refreshTracks();
		}
	}

}
