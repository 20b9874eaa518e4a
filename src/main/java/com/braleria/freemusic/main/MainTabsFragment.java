package com.braleria.freemusic.main;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageButton;

import com.braleria.common.customview.CustomViewPager;
import com.braleria.freemusic.R;
import com.braleria.freemusic.main.genres.GenresFragment;
import com.braleria.freemusic.main.playlists.PlaylistsFragment;
import com.braleria.freemusic.main.recents.RecentsFragment;
import com.braleria.freemusic.main.search.SearchFragment;
import com.braleria.freemusic.main.tracklist.FavoritesFragment;
import com.braleria.freemusic.player.PlaybackService;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the five main tabs in one pager. The list order in setupPager fixes each tab's index. Page
 * 3 serves both the local and the favorites view, and only one of their two buttons is visible at
 * a time.
 */
@SuppressLint({ "ValidFragment" })
public class MainTabsFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener {
	
	// Static, so it is shared with FavoritesFragment and the two animator listeners. It mirrors
	// the "is_show_favorites" preference and is rewritten on every onCreateView and every toggle.
	public static boolean showFavorites = false;
	
	// Index order matters: selectTabIcon, notifyCurrentTab and onActivityResult (index 4) and the
	// show/hide listeners (index 3) all address pages by position.
	public List<Fragment> fragments = null;
	public CustomViewPager pager = null;
	ImageButton genresButton = null, searchButton = null, recentsButton = null,
			favoritesButton = null, localButton = null, playlistsButton = null;
	View favoritePromptView = null;
	
	//Page number we're currently on
	private int currentPage = 0;
	private FragmentManager fragmentManager = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View main = inflater.inflate(R.layout.fragment_main, container, false);
		
		genresButton = (ImageButton) main.findViewById(R.id.genres_button);
		genresButton.setOnClickListener(this);
		searchButton = (ImageButton) main.findViewById(R.id.search_button);
		searchButton.setOnClickListener(this);
		recentsButton = (ImageButton) main.findViewById(R.id.recents_button);
		recentsButton.setOnClickListener(this);
		localButton = (ImageButton) main.findViewById(R.id.local_button);
		localButton.setOnClickListener(this);
		localButton.setOnLongClickListener(this);
		favoritesButton = (ImageButton) main.findViewById(R.id.favorites_button);
		favoritesButton.setOnClickListener(this);
		favoritesButton.setOnLongClickListener(this);
		playlistsButton = (ImageButton) main.findViewById(R.id.playlists_button);
		playlistsButton.setOnClickListener(this);
		
		// The "mainMenu" preferences file is also read and written by onClick and onLongClick.
		SharedPreferences prefs = getActivity().getSharedPreferences("mainMenu", Context.MODE_PRIVATE);
		boolean showFavPrompt = prefs.getBoolean("is_show_favorite_prompt_view", true);
		// The prompt defaults to shown until onClick stores false. favoritePromptView stays null
		// otherwise, and its click case can only fire when this branch has attached the listener.
		if (showFavPrompt) {
			favoritePromptView = main.findViewById(R.id.favorite_prompt_view);
			favoritePromptView.setVisibility(View.VISIBLE);
			favoritePromptView.setOnClickListener(this);
		}
		// Defaults to false, so the local button shows until the user switches. Exactly one of the
		// two buttons is left visible.
		boolean showFavTab = prefs.getBoolean("is_show_favorites", false);
		if (showFavTab) {
			this.showFavorites = true;
			localButton.setVisibility(View.GONE);
			favoritesButton.setVisibility(View.VISIBLE);
		} else {
			this.showFavorites = false;
			localButton.setVisibility(View.VISIBLE);
			favoritesButton.setVisibility(View.GONE);
		}
		
		// The pager must be set up after all buttons are found, because setupPager calls
		// selectTabIcon, which touches every button.
		pager = (CustomViewPager) main.findViewById(R.id.viewPager);
		setupPager();
		
		return main;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
	}
	
	/***************************************************************************
	 * Setup pager and fragment adapter
	 */
	private void setupPager() {
		// Every new view starts on tab 0, whatever page was shown before.
		currentPage = 0;
		
		//Setup the fragments used by the pager
		fragments = new ArrayList<Fragment>();
		fragments.add(new GenresFragment());
		fragments.add(new SearchFragment());
		fragments.add(new RecentsFragment());
		fragments.add(new FavoritesFragment());
		fragments.add(new PlaylistsFragment());
		
		//	Setup the pager and it's adapter
		this.fragmentManager = this.getChildFragmentManager();
		pager.setSlipping(false);
		// A limit equal to the page count builds every page at once, so each is attached before
		// a tab button selects it.
		pager.setOffscreenPageLimit(fragments.size());
		pager.setOnPageChangeListener(new PageChangeListener());
		pager.setAdapter(new TabPagerAdapter(fragmentManager));
		
		// A fresh pager is already on item 0, so this selects no new page and fires no
		// onPageSelected. The icon is therefore set directly.
		pager.setCurrentItem(currentPage);
		selectTabIcon(currentPage);
	}
	
	/*************************************************************************
	 *	Passes along the playback state of the PlaybackService to interested
	 *	subfragments in order to update any playback-related displays.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		
	    // fragments is still null if this runs before onCreateView, hence the guard. State is 1
	    // while playing or loading and 0 otherwise.
	    if (isVisibleToUser) {
			//Switch to refresh each time playback state is changed.
			PlaybackService.uiListener = this;
			
			// Notify the current tab.
			if (this.fragments != null
					&& (!this.fragments.isEmpty())
					&& PlaybackService.instance != null) {
				this.notifyCurrentTab(
						(PlaybackService.instance.isPlaying()
								|| PlaybackService.instance.isLoading()) ? 1 : 0);
			}
	    }
	}
	
	// playbackState uses the same 1/0 meaning as above. The playlists tab passes the state to
	// whichever child page its own pager shows. Pages 1 to 3 must implement PlaybackStateListener
	// or the cast throws. Requires the pager to exist.
	public void notifyCurrentTab(int playbackState) {
		if (pager.getCurrentItem() == 0) // Genres.
			((GenresFragment) this.fragments.get(0)).onStateChanged(
					playbackState);
		else if (pager.getCurrentItem() == 4) { // Playlists.
			PlaylistsFragment playlistsFragment =
					(PlaylistsFragment) this.fragments.get(4);
			((PlaybackService.PlaybackStateListener)
					playlistsFragment.fragments.get(
							playlistsFragment.viewPager.getCurrentItem()))
					.onStateChanged(playbackState);
		}
		else
			((PlaybackService.PlaybackStateListener)
					this.fragments.get(pager.getCurrentItem()))
					.onStateChanged(playbackState);
	}
	
	// Returns {width, height, screenX, screenY} of whichever of the local or favorites button is
	// visible. The size reads 0 before the button is laid out.
	public int[] getVisibleButtonBounds() {
		ImageButton visibleButton = (favoritesButton.getVisibility() == View.VISIBLE) ?
				favoritesButton : localButton;
		int height = visibleButton.getHeight();
		int width = visibleButton.getWidth();
		
		int[] location = new int[2];
		visibleButton.getLocationOnScreen(location);
		
		return new int[] {width, height, location[0], location[1]};
	}
	
	//Pager listener
    private class PageChangeListener implements ViewPager.OnPageChangeListener {
	
        @Override
        public void onPageScrollStateChanged(int state) {
        }
        
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
        
        @Override
        public void onPageSelected(int position) {
            selectTabIcon(position);
            
            //scroll viewpager to the current position
            pager.setCurrentItem(position);
        }
    }

    // Pages come from the fixed fragments list, so getItem never builds new instances.
    private class TabPagerAdapter extends FragmentPagerAdapter {
    	
    	public TabPagerAdapter(FragmentManager fm) {
    	    super(fm);
    	}
    	
        /**
         * POSITION_NONE makes notifyDataSetChanged in the show/hide listeners tear down and re-add
         * every page. Page 3 then runs onCreateView again and picks up the new showFavorites
         * value.
         */
        @Override
        public int getItemPosition(Object object) {
            //Forces pages to be recreated on notifyDataSetChanged
            return POSITION_NONE;
        }
    	
    	@Override
    	public int getCount() {
    		return fragments.size();
    	}
    	
    	@Override
    	public Fragment getItem(int position) {
    		return fragments.get(position);
    	}

    }
    
	// Resets all icons first so only one tab looks selected. Position 3 lights both local and
	// favorites because only one of them is visible. Positions outside 0 to 4 leave every icon
	// off.
	public void selectTabIcon(int position) {
		//Set all tabs to off
		genresButton.setImageResource(R.mipmap.main_genres_button);
		searchButton.setImageResource(R.mipmap.main_search_button);
		recentsButton.setImageResource(R.mipmap.main_recents_button);
		favoritesButton.setImageResource(R.mipmap.main_favorites_button);
		localButton.setImageResource(R.mipmap.main_local_button);
		playlistsButton.setImageResource(R.mipmap.main_playlists_button);
		
		//Switch on the selected one
		switch (position) {
		case 0:
			genresButton.setImageResource(R.mipmap.main_genres_button_on);
			break;
		case 1:
			searchButton.setImageResource(R.mipmap.main_search_button_on);
			break;
		case 2:
			recentsButton.setImageResource(R.mipmap.main_recents_button_on);
			break;
		case 3:
			favoritesButton.setImageResource(R.mipmap.main_favorites_button_on);
			localButton.setImageResource(R.mipmap.main_local_button_on);
			break;
		case 4:
			playlistsButton.setImageResource(R.mipmap.main_playlists_button_on);
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		// Every clickable button except the prompt needs a tag holding its page index as a decimal
		// string. A missing or non-numeric tag throws here.
		switch (v.getId()) {
		case R.id.favorite_prompt_view:
			SharedPreferences prefs = getActivity().getSharedPreferences("mainMenu", Context.MODE_PRIVATE);
			// commit writes synchronously, so the dismissal is stored before the prompt
			// disappears.
			prefs.edit().putBoolean("is_show_favorite_prompt_view", false).commit();
			favoritePromptView.setVisibility(View.GONE);
			break;
		default:
			//Set selected page
			currentPage = Integer.parseInt(v.getTag().toString());
			pager.setCurrentItem(currentPage);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 2 with RESULT_OK reaches the playlists page at index 4. Other results
		// stop after super.
		super.onActivityResult(requestCode, resultCode, data);
		
		//Pass playlist result onwards
		if ((resultCode == Activity.RESULT_OK) &&
				(requestCode == 2))
			fragments.get(4).onActivityResult(requestCode, resultCode, data);
	}

	// Long-pressing the visible local or favorites button spins it once in 300 ms, and the swap
	// happens when the spin ends. Returning true consumes the press so no tab click follows.
	@Override
	public boolean onLongClick(View view) {
		SharedPreferences prefs = getActivity().getSharedPreferences("mainMenu", Context.MODE_PRIVATE);
		switch (view.getId()) {
		case R.id.local_button:
			ObjectAnimator animator =
					ObjectAnimator.ofFloat(localButton, "rotationY", 0.0F, 360.0F);
			animator.setDuration(300);
			animator.setInterpolator(new AccelerateDecelerateInterpolator());
			animator.addListener(new ShowFavoritesListener(this, prefs));
			animator.start();
			break;
		case R.id.favorites_button:
			animator = ObjectAnimator.ofFloat(favoritesButton, "rotationY", 0.0F, 360.0F);
			animator.setDuration(300);
			animator.setInterpolator(new AccelerateDecelerateInterpolator());
			animator.addListener(new HideFavoritesListener(this, prefs));
			animator.start();
			break;
		}
		return true;
	}

}
