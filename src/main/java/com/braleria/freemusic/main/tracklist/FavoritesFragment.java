/*
 * Shows page 3 of the main pager, which holds two lists in one layout: favorites through
 * FavoritesAdapter and local tracks through TrackAdapter. MainTabsFragment.showFavorites chooses
 * which container is visible. The adapters are created in onCreate and wired to their
 * SwipeListViews in onCreateView, together with the edit, sort, remove, add-to-playlist and player
 * buttons, whose listeners receive this fragment. A playback state change animates the player
 * button and reloads whichever list is shown. Becoming visible reloads as well, and being hidden
 * leaves selection mode.
 */
package com.braleria.freemusic.main.tracklist;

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
import com.braleria.freemusic.image.ImageCache;
import com.braleria.freemusic.player.PlaybackService;

public class FavoritesFragment extends Fragment
		implements PlaybackService.PlaybackStateListener {
	
	SwipeListView favoritesList = null;
	FavoritesAdapter favoritesAdapter = null;
	
	SwipeListView localList = null;
	TrackAdapter localAdapter = null;
	/**
	 * Used in this class only to load the local track list.
	 */
	ImageCache trackLoader = null;
	
	View favoritesContainer = null, localContainer = null;
	TextView topBarTitle = null;
	View favoritesTabBar = null, localTabBar = null;
	ImageButton editButton = null, playerButton =  null,
			removeButton = null, sortDateButton = null, sortNameButton = null;
	/**
	 * Chooses the favorites query in applySortOrder. 0 and 1 read by date with true and false, and
	 * 2 and 3 read by name with false and true. Any other value reloads nothing.
	 */
	int sortMode = 0;
	
	/**
	 * Built during field initialisation with this fragment, before onCreate runs, and attached to
	 * the lists in setupFavoritesList and setupLocalList.
	 */
	AbsListView.OnScrollListener favoritesScrollListener = new TrackScrollListener(this);
	AbsListView.OnScrollListener localScrollListener = new LocalScrollListener(this);
	
	private void setupFavoritesList(View v) {
		this.favoritesList = (SwipeListView) v.findViewById(
				R.id.favorites_list_view);
		this.favoritesList.setAdapter(this.favoritesAdapter);
		this.favoritesList.setOnScrollListener(this.favoritesScrollListener);
		this.favoritesList.setSwipeListViewListener(
				new TrackSwipeListener(this));
		
		// The adapter only learns its list view after this. Its setSelectionMode moves the offset
		// through that list view, so selection mode must not change before setListView.
		this.configureFavoritesList();

		// Tell the adapter what list view it's on.
		this.favoritesAdapter.setListView(this.favoritesList);
	}
	
	private void setupLocalList(View v) {
		this.localList = (SwipeListView) v.findViewById(R.id.local_list_view);
		this.localList.setAdapter(this.localAdapter);
		this.localList.setOnScrollListener(this.localScrollListener);
		this.localList.setSwipeListViewListener(new LocalSwipeListener(this));
		
		this.configureLocalList();
		
		// Tell the adapter what list view it's on.
		this.localAdapter.setSwipeListView(this.localList);
	}
	
	/**
	 * The two lists share these settings except the left offset.
	 */
	private void configureFavoritesList() {
		this.favoritesList.setSwipeMode(3);
		this.favoritesList.setSwipeActionLeft(0);
		this.favoritesList.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// The 70% offset matches the non-selection offset in FavoritesAdapter.setSelectionMode.
		this.favoritesList.setOffsetLeft(MainActivity.screenWidth * 7 / 10);
        this.favoritesList.setAnimationTime(0);
        this.favoritesList.setSwipeOpenOnLongPress(false);
	}
	
	private void configureLocalList() {
		this.localList.setSwipeMode(3);
		this.localList.setSwipeActionLeft(0);
		this.localList.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// The local list uses the full screen width as its offset, against 70% for favorites, e.g.
		// 1080 versus 756 pixels on a 1080-pixel screen.
		this.localList.setOffsetLeft(MainActivity.screenWidth);
        this.localList.setAnimationTime(0);
        this.localList.setSwipeOpenOnLongPress(false);
	}

	/**
	 * Replaces the adapter's tracks with a fresh query from MainActivity.playStateStore and sets
	 * the two sort icons. The icons are skipped while the buttons are unbound, which is the case
	 * when onCreateView calls onStateChanged before assigning them.
	 */
	public void applySortOrder() {
		if (sortMode == 0) {
			this.favoritesAdapter.setTracks(
				MainActivity.playStateStore.getFavoritesByDate(true));
			if (this.sortDateButton != null && this.sortNameButton != null) {
				this.sortDateButton.setImageResource(
						R.mipmap.button_order_date_down);
				this.sortNameButton.setImageResource(
						R.mipmap.button_order_name_default);
			}
		} else if (sortMode == 1) {
			this.favoritesAdapter.setTracks(
				MainActivity.playStateStore.getFavoritesByDate(false));
			if (this.sortDateButton != null && this.sortNameButton != null) {
				this.sortDateButton.setImageResource(
						R.mipmap.button_order_date_up);
				this.sortNameButton.setImageResource(
						R.mipmap.button_order_name_default);
			}
		} else if (sortMode == 2) {
			this.favoritesAdapter.setTracks(
					MainActivity.playStateStore.getFavoritesByName(false));
			if (this.sortDateButton != null && this.sortNameButton != null) {
				this.sortDateButton.setImageResource(
						R.mipmap.button_order_date_default);
				this.sortNameButton.setImageResource(
						R.mipmap.button_order_name_up);
			}
		} else if (sortMode == 3) {
			this.favoritesAdapter.setTracks(
					MainActivity.playStateStore.getFavoritesByName(true));
			if (this.sortDateButton != null && this.sortNameButton != null) {
				this.sortDateButton.setImageResource(
						R.mipmap.button_order_date_default);
				this.sortNameButton.setImageResource(
						R.mipmap.button_order_name_down);
			}
		}
		// The notify runs for every sortMode, so an unknown mode only redraws the current tracks.
		this.favoritesAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onStateChanged(int state) {
		// Does nothing until onCreateView has assigned playerButton. Its background must be an
		// AnimationDrawable: state 1 runs it, and any other state stops it and rewinds to the
		// first frame.
		if (this.playerButton != null) {
			if (state == 1)
				((AnimationDrawable)
					this.playerButton.getBackground()).start();
			else {
				AnimationDrawable frameAnimation =
						(AnimationDrawable) playerButton.getBackground();
				frameAnimation.stop();
				frameAnimation.selectDrawable(0);
			}
			// Reloads the list the current mode shows, so every playback change refreshes either
			// favorites or local tracks.
			if (MainTabsFragment.showFavorites)
				this.applySortOrder();
			else this.loadLocalTracks();
		}
	}
	
	public void loadLocalTracks() {
		this.localAdapter.setTracks(this.trackLoader.getLocalTracks(true));
		this.localAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The adapters must exist before onCreateView wires them. All three objects take the
		// activity as context, and FavoritesAdapter later casts it to MainActivity.
		this.trackLoader = new ImageCache(getActivity());
		this.localAdapter = new TrackAdapter(getActivity());
		this.favoritesAdapter = new FavoritesAdapter(getActivity());
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(
				R.layout.fragment_favorites, container, false);
		
		// Set up the interface.
		this.favoritesContainer = v.findViewById(R.id.favorites_container);
		this.localContainer = v.findViewById(R.id.local_container);
		this.topBarTitle = (TextView) v.findViewById(R.id.top_bar_title);
		// The mode sets the title and which container is visible. Both lists are still set up
		// below, whatever the mode.
		if (MainTabsFragment.showFavorites) {
			this.topBarTitle.setText(R.string.favorites_top_bar_title);
			this.favoritesContainer.setVisibility(View.VISIBLE);
			this.localContainer.setVisibility(View.GONE);
		} else {
			this.topBarTitle.setText(R.string.local_top_bar_title);
			this.favoritesContainer.setVisibility(View.GONE);
			this.localContainer.setVisibility(View.VISIBLE);
		}
		
		// Setup both lists.
		this.setupFavoritesList(v);
		this.setupLocalList(v);
		
		//HANDLING EDIT MODE
		this.favoritesTabBar = v.findViewById(R.id.favorites_tab_bar);
		this.localTabBar = v.findViewById(R.id.local_tab_bar);
		this.editButton = (ImageButton) v.findViewById(R.id.edit_button);
		this.editButton.setOnClickListener(new EditClickListener(this));
		
		this.playerButton = (ImageButton) v.findViewById(R.id.player_button);
		this.playerButton.setOnClickListener(new DrawerClickListener(this));
		// Syncs the player button with the service during creation. This also loads the shown list
		// before the sort buttons are bound.
		if (PlaybackService.instance != null)
			this.onStateChanged(
					(PlaybackService.instance.isPlaying()
							|| PlaybackService.instance.isLoading()) ? 1 : 0);
		
		this.removeButton = (ImageButton) v.findViewById(
				R.id.favorites_remove_button);
		this.removeButton.setOnClickListener(
				new RemoveSelectedClickListener(this));
		
		View addButton = v.findViewById(R.id.favorites_playlist_button);
		addButton.setOnClickListener(
				new AddSelectedToPlaylistClickListener(this));
		
		addButton = v.findViewById(R.id.local_playlist_button);
		addButton.setOnClickListener(
				new AddLocalSelectedToPlaylistClickListener(this));
		
		//HANDLING SORT ORDER
		this.sortDateButton = (ImageButton) v.findViewById(
				R.id.favorites_sort_date_button);
		this.sortDateButton.setOnClickListener(new DateSortClickListener(this));
		this.sortNameButton = (ImageButton) v.findViewById(
				R.id.favorites_sort_name_button);
		this.sortNameButton.setOnClickListener(new NameSortClickListener(this));
		
		return v;
	}
	
	/*************************************************************************
	 *	Refreshes the shown list when the tab becomes visible and leaves
	 *	editing mode when it is hidden.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

        // The cast requires this fragment to be a child of MainTabsFragment, as it is when added
        // through that fragment's pager.
        MainTabsFragment mtf = ((MainTabsFragment) getParentFragment());
	    if (isVisibleToUser) {
	    	// The state sync runs only while the main pager is on page 3. Without a service,
	    	// sortMode resets to 0 instead.
	    	if (mtf.pager.getCurrentItem() == 3) {
				if (PlaybackService.instance != null)
					this.onStateChanged(
							(PlaybackService.instance.isPlaying()
									|| PlaybackService.instance.isLoading()) ? 1 : 0);
				else sortMode = 0;
	    	}
	    	
			// Guards against a hint that arrives before onCreateView. Once the views exist, the
			// shown list is reloaded and its container chosen from the current mode.
			if (this.favoritesContainer != null && this.localContainer != null) {
				if (MainTabsFragment.showFavorites) {
					this.applySortOrder();
					this.topBarTitle.setText(R.string.favorites_top_bar_title);
					this.favoritesContainer.setVisibility(View.VISIBLE);
					this.localContainer.setVisibility(View.GONE);
				} else {
					this.loadLocalTracks();
					this.topBarTitle.setText(R.string.local_top_bar_title);
					this.favoritesContainer.setVisibility(View.GONE);
					this.localContainer.setVisibility(View.VISIBLE);
				}
			}
	    } else { // Disable editing mode.
	    	// Hiding the tab while the favorites adapter is selecting clicks the edit button,
	    	// which runs EditClickListener as if the user had tapped it.
	    	if (this.favoritesAdapter != null) {
		    	if (this.favoritesAdapter.isSelectionMode())
		    		this.editButton.performClick();
	    	}
	    }
	}
}
