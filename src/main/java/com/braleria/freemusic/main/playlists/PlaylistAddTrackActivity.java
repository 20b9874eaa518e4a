/*
 * Full-screen activity for choosing tracks to add to one playlist, shown as three tabbed lists
 * (recents, favorites, local) with favorites as the starting tab. onCreate wires the views and
 * listeners; onResume opens the stores, reads playlistId and playlistTitle from the launching
 * intent and starts a background load. The load runs PlaylistLoaderRunnable on its own thread, and
 * TrackListHandler, on message 1, copies recentTracks, favoriteTracks and localTracks into the
 * three adapters. All three adapters read the one selectedIds list, and the play state store is
 * closed again in onPause.
 */
package com.braleria.freemusic.main.playlists;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braleria.freemusic.R;
import com.braleria.freemusic.image.ImageCache;
import com.braleria.freemusic.persistence.LibraryStore;
import com.braleria.freemusic.persistence.PlayStateStore;
import com.braleria.freemusic.persistence.Track;

import java.util.ArrayList;
import java.util.List;

public class PlaylistAddTrackActivity extends Activity {
	
	TextView subTitle = null;
	TextView titleView = null;

	RelativeLayout recentsLayout = null;
	RelativeLayout favoritesLayout = null;
	RelativeLayout localLayout = null;

	ListView recentsList = null;
	ListView favoritesList = null;
	ListView localList = null;

	TrackListAdapter recentsAdapter = null;
	TrackListAdapter favoritesAdapter = null;
	TrackListAdapter localAdapter = null;
	
	ImageButton sortDateButton = null;
	ImageButton sortNameButton = null;
	
	ImageButton recentsButton = null;
	ImageButton favoritesButton = null;
	ImageButton localButton = null;
	
	ImageButton backButton = null;
	ImageButton doneButton = null;
	
	/**
	 * One selection list for the whole activity; TrackListHandler hands this same instance to all
	 * three adapters, so a choice made in any tab lands in the list every tab reads.
	 */
	List<String> selectedIds = new ArrayList<String>();
	
	List<Track> recentTracks = null;
	List<Track> favoriteTracks = null;
	List<Track> localTracks = null;
	
	String playlistId = null;
	String playlistTitle = null;
	/**
	 * Read by TrackListHandler to pick the sort icons: 0 and 1 show the date button down or up, 2
	 * and 3 the name button up or down.
	 */
	int sortOrder = 0;
	
	PlayStateStore playStateStore = null;
	LibraryStore libraryStore = null;
	
	ImageCache trackLoader = null;
	
	/**
	 * Created as a field, so the handler binds to the looper of the thread constructing the
	 * activity and its messages are handled there.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new TrackListHandler(this);

	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_playlist_add_track);
		
		this.titleView = (TextView) findViewById(R.id.top_bar_title);
		// The title starts as the favorites title, matching the favorites tab whose button gets
		// the "on" icon below.
		this.titleView.setText(this.getResources().getString(R.string.pat_favorites_title));
		
		this.subTitle = (TextView)findViewById(R.id.pat_sub_title);
		
		this.recentsLayout = (RelativeLayout) findViewById(R.id.pat_recents_layout);
		this.favoritesLayout = (RelativeLayout) findViewById(R.id.pat_favorites_layout);
		this.localLayout = (RelativeLayout) findViewById(R.id.pat_local_layout);
		
		this.favoritesList = (ListView) findViewById(R.id.pat_favorites_list_view);
		this.favoritesAdapter = new TrackListAdapter(this);
		this.favoritesList.setAdapter(this.favoritesAdapter);
		this.favoritesList.setOnItemClickListener(new FavoritesListItemClickListener(this));
		
		this.recentsList = (ListView) findViewById(R.id.pat_recents_list_view);
		this.recentsAdapter = new TrackListAdapter(this);
		this.recentsList.setAdapter(this.recentsAdapter);
		this.recentsList.setOnItemClickListener(new RecentListItemClickListener(this));

		this.localList = (ListView) findViewById(R.id.pat_local_list_view);
		this.localAdapter = new TrackListAdapter(this);
		this.localList.setAdapter(this.localAdapter);
		this.localList.setOnItemClickListener(new LocalListItemClickListener(this));
		
		this.sortDateButton = (ImageButton) findViewById(R.id.pat_sort_date_button);
		this.sortDateButton.setOnClickListener(new ToggleSortDirectionClickListener(this));
		
		this.sortNameButton = (ImageButton) findViewById(R.id.pat_sort_name_button);
		this.sortNameButton.setOnClickListener(new ToggleSortKeyClickListener(this));

		this.favoritesButton = (ImageButton) findViewById(R.id.pat_favorites_button);
		this.favoritesButton.setImageResource(R.mipmap.main_favorites_button_on);
		this.favoritesButton.setOnClickListener(new FavoritesTabClickListener(this));

		this.recentsButton = (ImageButton) findViewById(R.id.pat_recents_button);
		this.recentsButton.setImageResource(R.mipmap.main_recents_button);
		this.recentsButton.setOnClickListener(new RecentTabClickListener(this));
		
		this.localButton = (ImageButton) findViewById(R.id.pat_local_button);
		this.localButton.setImageResource(R.mipmap.main_local_button);
		this.localButton.setOnClickListener(new LocalTabClickListener(this));
		
		this.backButton = (ImageButton) findViewById(R.id.back_button);
		this.backButton.setOnClickListener(new CloseClickListener(this));
		
		this.doneButton = (ImageButton) findViewById(R.id.done_button);
		this.doneButton.setOnClickListener(new AddTrackClickListener(this));
	}
	
	@Override
	protected void onPause() {
		// Closes the store opened in onResume, so each resumed period owns exactly one open
		// track store.
		this.playStateStore.close();
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Stores and the image cache are built again on every resume because onPause closed the
		// track store.
		this.playStateStore = new PlayStateStore(this);
		this.libraryStore = new LibraryStore(this);
		this.trackLoader = new ImageCache(this);
		
		Intent intent = getIntent();
		this.playlistId = intent.getStringExtra("playlistId");
		this.playlistTitle = intent.getStringExtra("playlistTitle");
		// Without a playlistId the method stops here, with no subtitle and no load, although the
		// stores above are already created.
		if (this.playlistId == null || "".equals(this.playlistId)){
			return;
		}
		// The subtitle is the resource string followed by the title in double quotes, e.g. prefix
		// + "\"Road Trip\"".
		subTitle.setText(this.getResources().getString(R.string.pat_sub_title) + "\"" + this.playlistTitle + "\"");
		
		this.loadPlaylistTracks();
	}
	
	/**
	 * Hides all three tab layouts, refreshes their adapters and sets every tab button to its off
	 * icon; it leaves no tab shown, so a caller must show and highlight the chosen tab afterwards.
	 */
	final void resetTabs(){
		recentsLayout.setVisibility(View.INVISIBLE);
		favoritesLayout.setVisibility(View.INVISIBLE);
		localLayout.setVisibility(View.INVISIBLE);

		this.recentsAdapter.notifyDataSetChanged();
		this.favoritesAdapter.notifyDataSetChanged();
		this.localAdapter.notifyDataSetChanged();
		
		this.recentsButton.setImageResource(R.mipmap.main_recents_button);
		this.favoritesButton.setImageResource(R.mipmap.main_favorites_button);
		this.localButton.setImageResource(R.mipmap.main_local_button);
	}
	
	/**
	 * Only the most recent load thread is tracked, so each new load can stop the previous one.
	 */
	private Thread loadThread = null;
	
	public void loadPlaylistTracks(){
		if (this.loadThread != null){
			// interrupt only sets the thread's interrupt flag, so the earlier loader ends early
			// only if its code checks that flag.
			this.loadThread.interrupt();
			this.loadThread = null;
		}
		
		this.loadThread = new Thread(new PlaylistLoaderRunnable(this));
		this.loadThread.start();
	}

}
