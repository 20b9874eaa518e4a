/*
 * Hosts a two-page pager: page 0 is a PlaylistListFragment and page 1 a PlaylistDetailFragment,
 * both created once in onCreate and kept in fragments. The list page puts the chosen playlist in
 * selectedPlaylist and moves the pager to page 1. When this fragment becomes visible again, the
 * current page is refreshed from that state. Activity results are passed on to the detail page.
 */
package com.braleria.freemusic.main.playlists;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.braleria.common.customview.CustomViewPager;
import com.braleria.freemusic.R;
import com.braleria.freemusic.persistence.Playlist;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class PlaylistsFragment extends Fragment {
	
	public CustomViewPager viewPager;
	private FragmentManager childFragmentManager = null;

	public List<Fragment> fragments = null;
	public List<Playlist> playlists = new ArrayList<Playlist>();

	public Playlist selectedPlaylist = null;
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		// Index 1 is the detail page because onCreate adds the fragments in list-then-detail
		// order.
		super.onActivityResult(requestCode, resultCode, data);
		
		((PlaylistDetailFragment)this.fragments.get(1)).refreshContent(requestCode, resultCode, data);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		this.childFragmentManager = this.getChildFragmentManager();
		this.fragments = new ArrayList<Fragment>();
		
		this.fragments.add(new PlaylistListFragment());
		this.fragments.add(new PlaylistDetailFragment());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_playlists, container, false);

		// Setup ViewPager control.
		this.viewPager = (CustomViewPager) view.findViewById(R.id.viewPager);
		this.viewPager.setSlipping(false);
		// An offscreen limit equal to the page count keeps both pages alive, so neither loses its
		// views while the other is shown.
		this.viewPager.setOffscreenPageLimit(this.fragments.size());
		this.viewPager.setOnPageChangeListener(new PageChangeListener());
		this.viewPager.setAdapter(new PlaylistsPagerAdapter(this.childFragmentManager));
		
		return view;
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
	    super.setUserVisibleHint(isVisibleToUser);
	    if (isVisibleToUser){
	        // viewPager and fragments stay null until onCreateView and onCreate have run; this
	        // check skips refreshing until then.
	        if (this.viewPager != null && this.fragments != null){
	            // Page 0 reloads from the store; page 1 is given selectedPlaylist only if one has
	            // been chosen.
	            if (this.viewPager.getCurrentItem() == 0){
	                ((PlaylistListFragment)this.fragments.get(0)).refreshPlaylists();
	            }
	            else if (this.viewPager.getCurrentItem() == 1 && this.selectedPlaylist != null){
	                ((PlaylistDetailFragment)this.fragments.get(1)).setPlaylist(this.selectedPlaylist);
	            }
	        }
	    }
	}

	private class PlaylistsPagerAdapter extends FragmentPagerAdapter {
		
		public PlaylistsPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		
		@Override
		public int getCount() {
			// The page count follows fragments, so the pager adapter relies on onCreate having
			// filled that list.
			return fragments.size();
		}
		
		@Override
		public Fragment getItem(final int position) {
			return fragments.get(position);
		}
	}
	
	private class PageChangeListener implements ViewPager.OnPageChangeListener{
		@Override
		public void onPageScrollStateChanged(int state) {
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
		
		@Override
		public void onPageSelected(int pos) {
			viewPager.setCurrentItem(pos);
		}
	}
}
