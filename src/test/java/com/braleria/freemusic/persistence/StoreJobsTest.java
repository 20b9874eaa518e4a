/*
 * Tests what the app's screens write to and read back from its stores, driving the real
 * MainActivity in Robolectric. launch resets the static playback service, turns on the Favorites
 * tab and builds the activity. It then waits for a new service, closes the policy dialog if it is
 * showing and finds the MainTabsFragment. The helpers click through the UI as a user would: tab
 * steps the pager one button at a time, row scrolls a list to a title and returns its view, and
 * shown reads titles from the list's adapter items. play starts a queue and waits for the service.
 * Each test then compares MainActivity.playStateStore or playlistStore with what the lists show.
 * The areas covered are recents, favourites and their sorting, the player's star, playlists,
 * adding to playlists, and the queue restored after the service restarts.
 */
package com.braleria.freemusic.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.braleria.freemusic.AddToPlaylistActivity;
import com.braleria.freemusic.Host;
import com.braleria.freemusic.MainActivity;
import com.braleria.freemusic.R;
import com.braleria.freemusic.main.MainTabsFragment;
import com.braleria.freemusic.main.playlists.PlaylistsFragment;
import com.braleria.freemusic.player.PlaybackService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/** The stored jobs: what the app's screens store and read back through the stores. */
@RunWith(RobolectricTestRunner.class)
public class StoreJobsTest {
	/**
	 * The order matches the pager's pages 0 to 4, because tab() indexes this array by page number.
	 */
	static final int[] TAB_BUTTONS = {R.id.genres_button, R.id.search_button, R.id.recents_button,
			R.id.favorites_button, R.id.playlists_button};

	/**
	 * Both fields are set by launch before each test.
	 */
	MainActivity activity;
	MainTabsFragment tabs;

	@Before
	public void launch() throws Exception {
		Host.music();
		// The instance is static, so it can outlive its test. Clearing it lets the wait below see
		// only this activity's service.
		PlaybackService.instance = null; // a service of an earlier test's application
		// Mode 0 is MODE_PRIVATE. With is_show_favorites true, page 3 is the Favorites tab.
		RuntimeEnvironment.getApplication().getSharedPreferences("mainMenu", 0).edit()
				.putBoolean("is_show_favorites", true).commit();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(Host.settle(() -> PlaybackService.instance != null));
		// The latest dialog may be the policy dialog, and it is tapped only while it is still
		// showing.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			dialog.findViewById(R.id.policy_ok).performClick();
		}
		// The tabs fragment is found by type among the activity's fragments. If there were
		// several, the last one would win.
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof MainTabsFragment) tabs = (MainTabsFragment) fragment;
		}
	}

	static Track track(String id, String title) {
		Track track = new Track();
		track.id = id;
		track.title = title;
		// Each track's stream URL is built from its id.
		track.streamUrl = "http://localhost:8089/stream/" + id + "?client_id=old";
		return track;
	}

	static List<Track> tracks(String... titles) {
		List<Track> tracks = new ArrayList<>();
		// The id is "id-" plus the title, so tracks("Alpha") gets id "id-Alpha". Equal titles give
		// equal ids.
		for (String title : titles) tracks.add(track("id-" + title, title));
		return tracks;
	}

	static List<String> titles(List<Track> tracks) {
		List<String> titles = new ArrayList<>();
		for (Track track : tracks) titles.add(track.title);
		return titles;
	}

	/** Plays the list from index as the app's rows do, until the service has prepared it. */
	void play(List<Track> tracks, int index) {
		// The wait compares with == against the list's entry, so it passes only once the service
		// holds this very object as its current track.
		activity.playTracks(tracks, index);
		assertTrue(Host.settle(() -> PlaybackService.instance.isPlaying()
				&& PlaybackService.instance.currentTrack == tracks.get(index)));
	}

	/**
	 * Taps the tab buttons one step at a time up or down to the tab (a jump to a page the pager has
	 * not built yet reaches its setUserVisibleHint before it has a parent fragment).
	 */
	void tab(int index) {
		// The loop moves one page per click. For example, from page 0 to 3 it clicks buttons 1, 2
		// and 3, idling after each.
		for (int i = tabs.pager.getCurrentItem(); i != index; ) {
			i += i < index ? 1 : -1;
			tabs.getView().findViewById(TAB_BUTTONS[i]).performClick();
			Host.idle();
		}
	}

	View page(int tab, int listId) {
		// The fragment must already have a view, so callers step to the tab with tab() first.
		return tabs.fragments.get(tab).getView().findViewById(listId);
	}

	View playlistPage(int page, int viewId) {
		// The playlists tab holds its own child fragments: page 0 is the playlist list and page 1
		// is a playlist's tracks.
		return ((PlaylistsFragment) tabs.fragments.get(4)).fragments.get(page).getView().findViewById(viewId);
	}

	static String title(Object item) {
		// Items that are neither a Track nor a Playlist, such as header rows, give null and are
		// skipped by shown and row.
		return item instanceof Track ? ((Track) item).title : item instanceof Playlist ? ((Playlist) item).title : null;
	}

	/** The titles of the list's rows, top down. */
	static List<String> shown(View list) {
		// Idling first lets pending list updates land before the adapter is read.
		Host.idle();
		List<String> titles = new ArrayList<>();
		ListView listView = (ListView) list;
		// The loop walks adapter positions, not child views, so rows scrolled out of view are
		// counted too.
		for (int i = 0; i < listView.getCount(); i++) {
			if (title(listView.getItemAtPosition(i)) != null) titles.add(title(listView.getItemAtPosition(i)));
		}
		return titles;
	}

	/** Scrolls to the row with the title, or to the first track row for null, and gives its view. */
	static View row(View list, String title) {
		ListView listView = (ListView) list;
		for (int i = 0; i < listView.getCount(); i++) {
			String shown = title(listView.getItemAtPosition(i));
			if (shown != null && (title == null || title.equals(shown))) {
				// setSelection scrolls the row into view. The child index is the position minus
				// the first visible position, so position 7 with 5 first visible gives child 2.
				listView.setSelection(i);
				Host.idle();
				return listView.getChildAt(i - listView.getFirstVisiblePosition());
			}
		}
		// A missing row fails the test with the title it looked for.
		throw new AssertionError("no row " + title);
	}

	/** Searches the Search tab for a title and returns its list once the title shows. */
	View search(String title) {
		tab(1);
		EditText field = (EditText) page(1, R.id.search_edit_text);
		field.setText(title);
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The list view sits inside the pull-to-refresh layout under android's list id.
		View found = page(1, R.id.pull_refresh_list).findViewById(android.R.id.list);
		// The search may return several rows. The wait only needs the title among them.
		assertTrue(Host.settle(() -> shown(found).contains(title)));
		return found;
	}

	static void click(View row, int buttonId) {
		row.findViewById(buttonId).performClick();
		Host.idle();
	}

	static int icon(View view) {
		// The shadow records which resource the drawable was made from, so it can be compared with
		// R.mipmap ids.
		return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
	}

	PlayStateStore trackStore() {
		return MainActivity.playStateStore;
	}

	@Test
	public void aPlayedTrackComesFirstInRecentsAndRemovingItRemovesItFromTheStore() {
		List<Track> queue = tracks("Alpha", "Beta", "Gamma");
		// The plays run Beta, Gamma, Alpha. Recents list the newest first, giving Alpha, Gamma,
		// Beta.
		play(queue, 1);
		play(queue, 2);
		play(queue, 0);
		assertEquals(Arrays.asList("Alpha", "Gamma", "Beta"), titles(trackStore().getRecentTracks()));

		tab(2);
		View list = page(2, R.id.recents_list_view);
		assertEquals(Arrays.asList("Alpha", "Gamma", "Beta"), shown(list));
		// A row's own remove button removes just that track, from both the store and the list.
		click(row(list, "Gamma"), R.id.item_remove_button);
		assertEquals(Arrays.asList("Alpha", "Beta"), titles(trackStore().getRecentTracks()));

		// In edit mode, tapping a row's front selects it, and the tab's remove button then removes
		// the selected rows.
		page(2, R.id.edit_button).performClick();
		click(row(list, "Beta"), R.id.front);
		page(2, R.id.recents_remove_button).performClick();
		assertEquals(Arrays.asList("Alpha"), titles(trackStore().getRecentTracks()));
		assertEquals(Arrays.asList("Alpha"), shown(list));
	}

	@Test
	public void favouritesFromHotListSearchAndRecentsRowsShowInFavorites() {
		View hotList = page(0, R.id.pull_refresh_list).findViewById(android.R.id.list);
		assertTrue(Host.settle(() -> !shown(hotList).isEmpty()));
		// A null title takes the first track row. Its title is read from the view, because the
		// test does not know the list's contents.
		View hot = row(hotList, null);
		String hotTitle = ((TextView) hot.findViewById(R.id.track_title)).getText().toString();
		click(hot, R.id.favorite_add_button);

		View found = search("Golden Window");
		click(row(found, "Golden Window"), R.id.favorite_add_button);

		// Each call builds a new list, but the ids come from the titles, so the three plays refer
		// to the same three ids.
		play(tracks("One", "Two", "Three"), 0);
		play(tracks("One", "Two", "Three"), 1);
		play(tracks("One", "Two", "Three"), 2);
		tab(2);
		View recents = page(2, R.id.recents_list_view);
		click(row(recents, "One"), R.id.favorite_add_button);
		page(2, R.id.edit_button).performClick();
		click(row(recents, "Two"), R.id.front);
		click(row(recents, "Three"), R.id.front);
		// Adds both selected rows, Two and Three, to favourites in one step.
		page(2, R.id.recents_favorites_button).performClick();

		// TreeSets compare the titles as sets, because the order in which the favourites were
		// added is not checked here.
		Set<String> expected = new TreeSet<>(Arrays.asList(hotTitle, "Golden Window", "One", "Two", "Three"));
		assertEquals(expected, new TreeSet<>(titles(trackStore().getFavoritesByDate(true))));
		tab(3);
		assertEquals(expected, new TreeSet<>(shown(page(3, R.id.favorites_list_view))));
	}

	@Test
	public void favoritesSortByDateAndNameBothWaysWithTheirIconsAndRemoveSelected() throws Exception {
		// Each favourite is added on its own, with a 5 ms pause, so the dates rise in the order
		// beta, Charlie, alpha.
		for (Track track : tracks("beta", "Charlie", "alpha")) {
			trackStore().addFavorites(Arrays.asList(track));
			Thread.sleep(5); // each a later millisecond
		}
		// A saved recent must not show up among the favourites.
		trackStore().saveTrack(tracks("played").get(0)); // a recent, not a favourite
		tab(3);
		View list = page(3, R.id.favorites_list_view);
		View date = page(3, R.id.favorites_sort_date_button), name = page(3, R.id.favorites_sort_name_button);
		// The default is newest first with the date-down icon: alpha, Charlie, beta.
		assertEquals(Arrays.asList("alpha", "Charlie", "beta"), shown(list));
		assertEquals(R.mipmap.button_order_date_down, icon(date));

		date.performClick();
		// A second tap on date reverses the order to oldest first and flips the icon.
		assertEquals(Arrays.asList("beta", "Charlie", "alpha"), shown(list));
		assertEquals(R.mipmap.button_order_date_up, icon(date));

		name.performClick();
		// Name order ignores case: alpha, beta, Charlie. Plain String order would put Charlie
		// first. Choosing name order also resets the date icon.
		assertEquals(Arrays.asList("alpha", "beta", "Charlie"), shown(list));
		assertEquals(R.mipmap.button_order_name_up, icon(name));
		assertEquals(R.mipmap.button_order_date_default, icon(date));

		name.performClick();
		// A second tap on name reverses the name order.
		assertEquals(Arrays.asList("Charlie", "beta", "alpha"), shown(list));
		assertEquals(R.mipmap.button_order_name_down, icon(name));

		page(3, R.id.edit_button).performClick();
		click(row(list, "Charlie"), R.id.front);
		click(row(list, "alpha"), R.id.front);
		page(3, R.id.favorites_remove_button).performClick();
		assertEquals(Arrays.asList("beta"), titles(trackStore().getFavoritesByDate(true)));
		assertEquals(Arrays.asList("beta"), shown(list));
	}

	@Test
	public void thePlayersStarShowsAStoredFavouriteAndTogglesIt() {
		trackStore().addFavorites(tracks("Starred"));
		tab(3);
		click(row(page(3, R.id.favorites_list_view), "Starred"), R.id.front);
		assertTrue(Host.settle(() -> PlaybackService.instance.isPlaying()));
		activity.showPlayerPage();
		Host.idle();
		ImageView star = activity.findViewById(R.id.add_to_favorites_button);
		// ic_star marks a track that is stored as a favourite.
		assertEquals(R.mipmap.ic_star, icon(star));

		// Each tap toggles both the icon and the stored favourite.
		star.performClick();
		assertEquals(R.mipmap.player_add_to_favorites, icon(star));
		assertTrue(trackStore().getFavoritesByDate(true).isEmpty());
		star.performClick();
		assertEquals(R.mipmap.ic_star, icon(star));
		assertEquals(Arrays.asList("Starred"), titles(trackStore().getFavoritesByDate(true)));
	}

	/** Types the name into the new-playlist dialog and taps Create. */
	void createPlaylist(String name) {
		// The menu opens an AlertDialog whose view is the name field.
		playlistPage(0, R.id.add_playlist_menu).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(name);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
	}

	@Test
	public void playlistsAreCreatedListedWithTrackCountsAndRemoved() {
		tab(4);
		// A name of spaces only must create no playlist.
		createPlaylist("  ");
		assertTrue(MainActivity.playlistStore.getPlaylists().isEmpty());
		createPlaylist("Road");
		createPlaylist("Gym");
		createPlaylist("Run");
		List<Playlist> stored = MainActivity.playlistStore.getPlaylists();
		assertEquals(3, stored.size());
		// Two tracks go straight into the first stored playlist, bypassing the UI.
		MainActivity.playlistStore.addTracks(tracks("x", "y"), stored.get(0).id);

		// The trip to tab 3 and back comes before the list is read, which then shows the count
		// added through the store.
		tab(3);
		tab(4);
		View list = playlistPage(0, R.id.playlist_list_view);
		assertEquals(Arrays.asList("Road", "Gym", "Run"), shown(list));
		// The count text has the form "N audio".
		assertEquals("2 audio", ((TextView) row(list, "Road").findViewById(R.id.playlist_track_count)).getText().toString());
		assertEquals("0 audio", ((TextView) row(list, "Gym").findViewById(R.id.playlist_track_count)).getText().toString());

		click(row(list, "Road"), R.id.item_remove_button);
		assertEquals(2, MainActivity.playlistStore.getPlaylists().size());
		playlistPage(0, R.id.edit_button).performClick();
		click(row(list, "Gym"), R.id.front);
		click(row(list, "Run"), R.id.front);
		playlistPage(0, R.id.playlist_remove_button).performClick();
		assertTrue(MainActivity.playlistStore.getPlaylists().isEmpty());
		assertTrue(shown(list).isEmpty());
		// Removing a playlist must also drop its track links.
		assertTrue(trackStore().getPlaylistTracks(stored.get(0).id).isEmpty());
	}

	/** Saves what the row's add-to-playlist button sends into the first playlist. */
	void addToFirstPlaylist(View row) {
		// The row's button starts AddToPlaylistActivity. The intent it sent is replayed into a new
		// instance of that screen, its first playlist is picked and Save is tapped.
		click(row, R.id.playlist_add_button);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		AddToPlaylistActivity screen = Robolectric.buildActivity(AddToPlaylistActivity.class, intent).setup().get();
		ListView list = screen.findViewById(R.id.add_to_playlist_list_view);
		// Rows are clicked only after they are laid out.
		assertTrue(Host.settle(() -> list.getChildCount() > 0));
		list.performItemClick(list.getChildAt(0), 0, 0);
		screen.findViewById(R.id.add_to_playlist_save_button).performClick();
	}

	@Test
	public void rowsAddTracksToAPlaylistThatOpensWithThemAndRemovesOne() {
		MainActivity.playlistStore.addPlaylists(Arrays.asList(new Playlist(null, "Mix", "0", null)));
		View hotList = page(0, R.id.pull_refresh_list).findViewById(android.R.id.list);
		assertTrue(Host.settle(() -> !shown(hotList).isEmpty()));
		View hot = row(hotList, null);
		String hotTitle = ((TextView) hot.findViewById(R.id.track_title)).getText().toString();
		addToFirstPlaylist(hot); // sends the Track, not stored yet

		View found = search("Golden Window");
		addToFirstPlaylist(row(found, "Golden Window")); // a search result, not stored either

		play(tracks("Recent"), 0);
		tab(2);
		addToFirstPlaylist(row(page(2, R.id.recents_list_view), "Recent")); // sends the stored id

		tab(4);
		View list = playlistPage(0, R.id.playlist_list_view);
		// One track comes from each of the hot list, search and recents, giving 3.
		assertEquals("3 audio", ((TextView) row(list, "Mix").findViewById(R.id.playlist_track_count)).getText().toString());
		// Tapping the playlist's front opens its tracks on page 1.
		click(row(list, "Mix"), R.id.front);
		View detail = playlistPage(1, R.id.track_list_view);
		// The tracks are listed in the order they were added.
		assertEquals(Arrays.asList(hotTitle, "Golden Window", "Recent"), shown(detail));

		click(row(detail, hotTitle), R.id.item_remove_button);
		String mix = MainActivity.playlistStore.getPlaylists().get(0).id;
		assertEquals(Arrays.asList("Golden Window", "Recent"), titles(trackStore().getPlaylistTracks(mix)));
		// trackCount is kept as a string.
		assertEquals("2", MainActivity.playlistStore.getPlaylists().get(0).trackCount);
	}

	@Test
	public void theQueueAndItsIndexSurviveAServiceRestart() {
		play(tracks("Old1", "Old2", "Old3", "Old4"), 0);
		play(tracks("First", "Second", "Third"), 2);
		// onDestroy is called directly, ending the service that played the second queue.
		PlaybackService.instance.onDestroy();

		// The new service must restore the last queue and its index, so the Old queue has been
		// replaced.
		PlaybackService restarted = Robolectric.buildService(PlaybackService.class).create().get();
		assertEquals(Arrays.asList("First", "Second", "Third"), titles(restarted.playlist));
		assertEquals(2, restarted.currentTrackIndex);
		assertEquals("Third", restarted.getCurrentTrack().title);
	}
}
