/*
 * Search screen made of a text field, a pull-to-refresh result list and a player button whose
 * background animation follows playback state. The listener classes each hold this fragment and
 * read its package-private fields. A pull or the keyboard's search action starts SearchTask, which
 * fills the adapter with the full result list. Scrolling to the end and coming to rest then
 * reveals that list twelve rows at a time through loadNextPage.
 */
package com.braleria.freemusic.main.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.braleria.common.ads.ToastUtils;
import com.braleria.freemusic.MainActivity;
import com.braleria.freemusic.R;
import com.braleria.freemusic.api.TrackSearcher;
import com.braleria.freemusic.persistence.Track;
import com.braleria.freemusic.player.PlaybackService;

import java.util.List;

@SuppressLint("ValidFragment")
public class SearchFragment extends Fragment implements
		PlaybackService.PlaybackStateListener {

	PullToRefreshListView refreshList = null;

	ListView listView = null;

	TrackAdapter adapter = null;

	View footerView = null;

	public boolean enabled = true;

	EditText searchInput = null;

	InputMethodManager inputMethodManager = null;

	ImageButton playerButton = null;
	ImageButton clearButton = null;
	TrackSearcher searcher = null;

	/**
	 * Listener for playback loading and play-state changes
	 */

	@Override
	public void onStateChanged(int state) {
		if (playerButton != null) {
			// State 1 is what callers pass when the service is playing or loading; any other value
			// stops the animation.
			if (state == 1) {
				AnimationDrawable frameAnimation = (AnimationDrawable) playerButton
						.getBackground();
				frameAnimation.start();
			} else {
				AnimationDrawable frameAnimation = (AnimationDrawable) playerButton
						.getBackground();
				frameAnimation.stop();
				// Rewinds to the first frame so the stopped button shows its idle image instead of
				// a mid-animation frame.
				frameAnimation.selectDrawable(0);
			}
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		searcher = new TrackSearcher(getActivity());
		// A null list makes getCount return 0, so the list stays empty until a search completes.
		adapter = new TrackAdapter(getActivity(), null);

		inputMethodManager = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_search, container,
				false);

		playerButton = (ImageButton) rootView.findViewById(R.id.player_button);
		playerButton.setOnClickListener(new PlayerButtonListener(
				this));

		clearButton = (ImageButton) rootView
				.findViewById(R.id.search_clear_button);
		clearButton.setOnClickListener(new ClearButtonListener(this));

		// Matches the button animation to playback that may already be running when the view is
		// created.
		if (PlaybackService.instance != null) {
			onStateChanged(PlaybackService.instance.isPlaying()
					|| PlaybackService.instance.isLoading() ? 1
					: 0);
		}

		// search input field
		searchInput = (EditText) rootView.findViewById(R.id.search_edit_text);

		searchInput.setOnEditorActionListener(new EditorActionListener(this));

		// Creating a footer to show while loading list.
		footerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.footer_load_more, null, true);
		// Finding id of refresh_list

		refreshList = (PullToRefreshListView) rootView
				.findViewById(R.id.pull_refresh_list);
		// pull-to-refresh listener
		refreshList.setOnRefreshListener(new RefreshListener(this));

		// Finding a reference to the end of the list.
		refreshList
				.setOnLastItemVisibleListener(new EndOfListListener(this));

		listView = refreshList.getRefreshableView();
		listView.setSelector(R.color.list_trans);
		registerForContextMenu(listView);

		listView.setAdapter(adapter);
		listView.setOnScrollListener(scrollListener);
		listView.setOnItemClickListener(new ItemClickListener(this));

		// Adding the footer view to be shown initially.
		if (listView.getFooterViewsCount() == 1) {
			listView.addFooterView(footerView, null, false);
		}
		return rootView;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Re-syncs the button animation each time the page is shown, since playback may have
		// changed while it was hidden; leaving the page hides the keyboard.
		if (isVisibleToUser) {
			if (PlaybackService.instance != null) {
				onStateChanged(PlaybackService.instance.isPlaying()
						|| PlaybackService.instance.isLoading() ? 1
						: 0);
			}
		} else {
			if (searchInput != null) {
				inputMethodManager.hideSoftInputFromWindow(
						searchInput.getWindowToken(), 0);
			}
		}

	}

	/**
	 * Fetches results off the main thread and shows them on it; its string argument is ignored and
	 * the query is read from the search field.
	 */
	class SearchTask extends AsyncTask<String, Integer, List<Track>> {
		protected List<Track> searchTracks(String... keyword) {
			List<Track> tracks = null;
			try {
				// An empty query skips the search and leaves tracks null, which showResults
				// reports with the network-error toast.
				if (!"".equals(searchInput.getText().toString())) {
					tracks = searcher.search(searchInput.getText().toString(), 0, 100);
					if (tracks != null && !tracks.isEmpty()) {
						// The covers of the first page that the results show.
						((MainActivity) getActivity()).getImageLoader().preload(
								tracks.subList(0, Math.min(tracks.size(), 12)));
					}
				}
			} catch (Exception e) {
				// Any failure is logged and turned into a null result, so the error toast is
				// shown.
				Log.e("Load track",
						e.getMessage() + '\n' + e.getStackTrace());
				tracks = null;
			}
			return tracks;
		}

		protected void showResults(List<Track> tracks) {
			if (tracks != null && !tracks.isEmpty()) {
				// setTracks resets the adapter to page 1, so a new search shows only its first 12
				// results.
				adapter.setTracks(tracks);
				adapter.notifyDataSetChanged();
			} else {
				ToastUtils.showToast(
						getActivity(),
						"Network error! \n Please check your network and pull to refresh.");
			}
			// Runs on both branches so the pull-to-refresh spinner stops whether or not results
			// arrived.
			refreshList.onRefreshComplete();
			super.onPostExecute(tracks);
		}

		@Override
		protected List<Track> doInBackground(String... params) {
			return searchTracks(params);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(List<Track> result) {
			showResults(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

	/**
	 * Reveals one more page of the already fetched results and hides the footer once nothing
	 * remains. For example, with 30 tracks page 1 becomes 2 (24 < 30, footer visible), then 3 (36
	 * >= 30, footer hidden), and further calls do nothing.
	 */
	final void loadNextPage() {
		if (adapter != null) {
			if (adapter.hasNextPage()) {
				adapter.advancePage();
				if (!adapter.hasNextPage()) {
					footerView.setVisibility(View.GONE);
				} else {
					footerView.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	AbsListView.OnScrollListener scrollListener = new ScrollListener(this);

}
