/*
 * Covers one playlist's page. setUp stores a playlist "Mix" holding p1 to p3, builds MainActivity
 * and waits for PlaybackService.instance. It then opens the playlists tab and taps Mix's row,
 * which leaves the detail fragment on page 1 of the playlists pager. The tests play rows and
 * shuffle, and open PlaylistAddTrackActivity from the intent started for result, handing its
 * result back to MainActivity by hand. Other tests remove checked tracks in edit mode and leave
 * the page by button or back key, checking the stored order through stored().
 */
package com.braleria.freemusic.main.playlists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.braleria.freemusic.Host;
import com.braleria.freemusic.MainActivity;
import com.braleria.freemusic.R;
import com.braleria.freemusic.main.ListWidgetsTestSupport;
import com.braleria.freemusic.main.MainTabsFragment;
import com.braleria.freemusic.persistence.LibraryStore;
import com.braleria.freemusic.persistence.PlayStateStore;
import com.braleria.freemusic.persistence.Playlist;
import com.braleria.freemusic.persistence.Track;
import com.braleria.freemusic.player.PlaybackService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** A playlist's page, reached as a user does: the playlists tab, then the playlist's row. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistDetailTest {
	Context app;
	LibraryStore library;
	PlayStateStore store;
	String mixId;
	MainActivity activity;
	MainTabsFragment tabs;
	PlaylistsFragment playlists;
	PlaylistDetailFragment detail;
	/**
	 * The for-result request captured by openAddTracks, later used to deliver the add screen's
	 * result back to MainActivity.
	 */
	ShadowActivity.IntentForResult request;

	@Before
	public void setUp() throws Exception {
		Host.music();
		// A service left by an earlier test's application is not this one's.
		PlaybackService.instance = null;
		app = RuntimeEnvironment.getApplication();
		library = new LibraryStore(app);
		store = new PlayStateStore(app);
		// The playlist's id is not given here; it is read back from the store on the next line.
		library.addPlaylists(Arrays.asList(new Playlist(null, "Mix", "0", null)));
		mixId = library.getPlaylists().get(0).id;
		library.addTracks(Arrays.asList(track("p1", "One"), track("p2", "Two"), track("p3", "Three")), mixId);

		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Row and shuffle taps play through PlaybackService.instance, so it must exist before any
		// test runs.
		assertTrue(Host.settle(() -> PlaybackService.instance != null));
		tabs = (MainTabsFragment) activity.getSupportFragmentManager().getFragments().get(0);
		activity.findViewById(R.id.playlists_button).performClick();
		Host.idle();
		// Page 4 of the tabs holds the playlists fragment, whose own pager starts on the list page
		// 0.
		playlists = (PlaylistsFragment) tabs.fragments.get(4);
		openMix();
	}

	/**
	 * Tracks with a relative stream path and no username, unlike ListWidgetsTestSupport.track.
	 */
	static Track track(String id, String title) {
		Track track = new Track();
		track.id = id;
		track.title = title;
		track.streamUrl = "/music/" + id + ".mp3";
		return track;
	}

	/**
	 * Opening Mix moves the playlists pager to page 1, with the title and one child per track,
	 * three in all.
	 */
	void openMix() {
		tap(((PlaylistListFragment) playlists.fragments.get(0)).playlistListView, 0);
		detail = (PlaylistDetailFragment) playlists.fragments.get(1);
		assertEquals(1, playlists.viewPager.getCurrentItem());
		assertEquals("Mix", detail.titleView.getText().toString());
		assertEquals(3, detail.swipeListView.getChildCount());
	}

	/** Taps a swipe-list row's front view. */
	static void tap(ListView list, int position) {
		// Clicks the row's front view directly instead of sending touches, then idles so the
		// click's work completes. The position is made relative to the first visible row.
		list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(R.id.front).performClick();
		Host.idle();
	}

	/**
	 * Ids in the order the store keeps for Mix, so the asserts check order as well as membership.
	 */
	List<String> stored() {
		List<String> ids = new ArrayList<>();
		for (Track track : store.getPlaylistTracks(mixId)) {
			ids.add(track.id);
		}
		return ids;
	}

	@Test
	public void aRowPlaysTheListFromItAndShufflePlaysFromARandomRow() {
		tap(detail.swipeListView, 1);
		PlaybackService service = PlaybackService.instance;
		assertTrue(Host.settle(service::isPlaying));
		// Row 1 is p2, so playback starts from the tapped row.
		assertEquals("p2", service.getCurrentTrack().id);

		Set<String> starts = new HashSet<>();
		for (int i = 0; i < 60; i++) {
			detail.shuffleButton.performClick();
			starts.add(service.getCurrentTrack().id);
		}
		// Sixty random starts all miss one of three rows about once in 10^10 runs.
		assertEquals(new HashSet<>(Arrays.asList("p1", "p2", "p3")), starts);
	}

	/** Opens the add-tracks screen from the add button, as the app starts it for result. */
	PlaylistAddTrackActivity openAddTracks() {
		// The click only records the intent, so the screen is built from that same intent to see
		// its extras. Its subtitle must name the playlist.
		detail.addButton.performClick();
		request = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(PlaylistAddTrackActivity.class.getName(), request.intent.getComponent().getClassName());
		PlaylistAddTrackActivity screen = Robolectric.buildActivity(PlaylistAddTrackActivity.class, request.intent).setup().get();
		assertEquals("Add tracks to \"Mix\"", screen.subTitle.getText().toString());
		return screen;
	}

	@Test
	public void addTracksScreenSwitchesTabsAndSortsFavourites() throws Exception {
		store.addFavorites(Arrays.asList(track("f2", "Beta")));
		// Makes Beta's favorite time strictly earlier than Alpha's, so the date order is defined.
		Thread.sleep(5);
		store.addFavorites(Arrays.asList(track("f1", "Alpha")));
		PlaylistAddTrackActivity screen = openAddTracks();

		assertShown(screen, screen.favoritesLayout, "Favorites");
		// The screen opens sorted by date descending, so Alpha, the newer favorite, comes first.
		assertSorted(screen, R.mipmap.button_order_date_down, R.mipmap.button_order_name_default, "Alpha");
		// The date button flips to ascending; the name button resets the date icon and sorts
		// ascending, then descending; the date button then returns to descending.
		screen.sortDateButton.performClick();
		assertSorted(screen, R.mipmap.button_order_date_up, R.mipmap.button_order_name_default, "Beta");
		screen.sortNameButton.performClick();
		assertSorted(screen, R.mipmap.button_order_date_default, R.mipmap.button_order_name_up, "Alpha");
		screen.sortNameButton.performClick();
		assertSorted(screen, R.mipmap.button_order_date_default, R.mipmap.button_order_name_down, "Beta");
		screen.sortDateButton.performClick();
		assertSorted(screen, R.mipmap.button_order_date_down, R.mipmap.button_order_name_default, "Alpha");

		screen.recentsButton.performClick();
		assertShown(screen, screen.recentsLayout, "Recently played");
		screen.localButton.performClick();
		assertShown(screen, screen.localLayout, "Local music");
		screen.favoritesButton.performClick();
		assertShown(screen, screen.favoritesLayout, "Favorites");
	}

	static void assertShown(PlaylistAddTrackActivity screen, View layout, String title) {
		for (View tab : new View[] {screen.recentsLayout, screen.favoritesLayout, screen.localLayout}) {
			// Exactly the given layout is visible and the other two are hidden.
			assertEquals(tab == layout, tab.getVisibility() == View.VISIBLE);
		}
		assertEquals(title, screen.titleView.getText().toString());
	}

	static void assertSorted(PlaylistAddTrackActivity screen, int dateIcon, int nameIcon, String first) {
		// Settled rather than read at once, because the list's rows follow the sort later. Icons
		// are matched by the resource each drawable was created from.
		assertTrue(Host.settle(() -> icon(screen.sortDateButton) == dateIcon && icon(screen.sortNameButton) == nameIcon
				&& first.equals(((TextView) screen.favoritesList.getChildAt(0).findViewById(R.id.track_title)).getText().toString())));
	}

	static int icon(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	static void pick(ListView list, int position) {
		// The row's index serves as both position and id; these lists have no header to offset.
		list.performItemClick(list.getChildAt(position), position, position);
		Host.idle();
	}

	@Test
	public void addTracksDoneAddsThePickedTracksAndTheListRefreshesOnReturn() {
		// r1 goes into the recently played list and f1 into favorites.
		store.saveTrack(track("r1", "Recent"));
		store.addFavorites(Arrays.asList(track("f1", "Alpha")));

		// Closing the screen adds nothing.
		PlaylistAddTrackActivity screen = openAddTracks();
		assertTrue(Host.settle(() -> screen.favoritesList.getChildCount() == 1));
		pick(screen.favoritesList, 0);
		// Back finishes the screen with RESULT_CANCELED, and the stored order stays as it was even
		// though f1 was picked.
		screen.backButton.performClick();
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
		assertEquals(Arrays.asList("p1", "p2", "p3"), stored());

		PlaylistAddTrackActivity again = openAddTracks();
		// Both lists must have loaded before picking from each of them.
		assertTrue(Host.settle(() -> again.favoritesList.getChildCount() == 1 && again.recentsList.getChildCount() == 1));
		pick(again.favoritesList, 0);
		again.recentsButton.performClick();
		pick(again.recentsList, 0);
		again.doneButton.performClick();
		assertTrue(again.isFinishing());
		// Done writes the picks to the store itself, appended after p3 in the order they were
		// picked.
		assertEquals(Arrays.asList("p1", "p2", "p3", "f1", "r1"), stored());

		// The detail list shows only the old three rows until the result reaches MainActivity.
		assertEquals(3, detail.swipeListView.getCount());
		// The add screen's result code and intent are delivered to MainActivity under the original
		// request intent.
		shadowOf(activity).receiveResult(request.intent, shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());
		Host.idle();
		assertEquals(5, detail.swipeListView.getCount());
		// The last row, index 4, holds r1, which was picked last.
		assertEquals("r1", detail.adapter.getTrack(4).id);
	}

	@Test
	public void removeDeletesTheSelectedTracksAndAnEmptySelectionOnlyWarns() {
		detail.editButton.performClick();
		assertEquals(View.VISIBLE, detail.tabBar.getVisibility());
		// Removing with nothing selected only shows the toast and stays in edit mode.
		detail.removeButton.performClick();
		assertEquals(app.getString(R.string.error_no_track_selected), ShadowToast.getTextOfLatestToast());
		assertTrue(detail.adapter.isEditMode());

		tap(detail.swipeListView, 0);
		// In edit mode these taps check rows 0 and 1 (p1 and p2) instead of playing them.
		tap(detail.swipeListView, 1);
		ImageView check = detail.swipeListView.getChildAt(1).findViewById(R.id.checked_image_view);
		assertEquals(R.mipmap.button_check_on, icon(check));
		detail.removeButton.performClick();
		Host.idle();

		// p1 and p2 are gone from both the store and the list, and removal ends edit mode and
		// hides the tab bar.
		assertEquals(Arrays.asList("p3"), stored());
		assertEquals(1, detail.swipeListView.getCount());
		assertFalse(detail.adapter.isEditMode());
		assertEquals(View.GONE, detail.tabBar.getVisibility());
	}

	@Test
	public void aRowsPlusTakesATouch() {
		// The pagers' page scrolls move on as the window is drawn.
		ListWidgetsTestSupport.frames(activity.getWindow().getDecorView(), 1000);
		// Drops activities started earlier, so the next one read is the one this touch starts.
		shadowOf(activity).clearNextStartedActivities();
		// A real touch through the window, which needs the frames above so the row sits where it
		// is drawn; row 1 carries p2 as the "trackId" extra.
		ListWidgetsTestSupport.tap(detail.swipeListView.getChildAt(1).findViewById(R.id.playlist_add_button));
		assertEquals("p2", shadowOf(activity).getNextStartedActivity().getStringExtra("trackId"));
	}

	@Test
	public void backButtonAndBackKeyReturnToTheList() {
		detail.backButton.performClick();
		assertEquals(0, playlists.viewPager.getCurrentItem());

		openMix();
		// The activity consumes the back key: the playlists pager returns to page 0, the tabs stay
		// on page 4 and the activity keeps running.
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(0, playlists.viewPager.getCurrentItem());
		assertEquals(4, tabs.pager.getCurrentItem());
		assertFalse(activity.isFinishing());
	}
}
