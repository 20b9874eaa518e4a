/*
 * Checks covers served by the music server in the lists, the player page, the notification and the
 * widget. setUp starts the server and empties the cover cache through CoverTestSupport. Each check
 * waits with Host.settle on a predicate: an ImageView must show the server's bitmap for the
 * track's artwork URL, or the fallback drawable when artwork is null. The widget test needs the
 * Host.WidgetManager shadow, so provider-wide updates reach the placed widget.
 */
package com.braleria.freemusic;

import static com.braleria.freemusic.CoverTestSupport.clearCovers;
import static com.braleria.freemusic.CoverTestSupport.forgetService;
import static com.braleria.freemusic.CoverTestSupport.hotList;
import static com.braleria.freemusic.CoverTestSupport.launch;
import static com.braleria.freemusic.CoverTestSupport.page;
import static com.braleria.freemusic.CoverTestSupport.rowsShowCovers;
import static com.braleria.freemusic.CoverTestSupport.served;
import static com.braleria.freemusic.CoverTestSupport.shows;
import static com.braleria.freemusic.CoverTestSupport.showsCoverOf;
import static com.braleria.freemusic.CoverTestSupport.showsFallback;
import static com.braleria.freemusic.CoverTestSupport.tab;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.braleria.freemusic.data.TrackRepository;
import com.braleria.freemusic.main.MainTabsFragment;
import com.braleria.freemusic.persistence.Track;
import com.braleria.freemusic.player.PlayAction;
import com.braleria.freemusic.player.PlaybackService;
import com.braleria.freemusic.player.PlayerFragment;
import com.braleria.freemusic.player.PlayerWidget4x1;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/**
 * Covers from the stand-in music server in the lists, on the player page, in the notification and
 * on the widget.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Host.WidgetManager.class)
public class CoversTest {
	final Application app = RuntimeEnvironment.getApplication();
	final AppWidgetManager widgets = AppWidgetManager.getInstance(app);
	/**
	 * Set by createWidget in the widget test and read by notificationAndWidgetShowCoverOf.
	 */
	int widget;

	@Before
	public void setUp() throws Exception {
		Host.music();
		// clearCovers waits for running fetches before evicting the static cache, so no cover from
		// an earlier test can satisfy a check.
		clearCovers();
	}

	@After
	public void tearDown() {
		// The flag is static and would outlive this test.
		PlayerWidget4x1.enabled = false;
	}

	@Test
	public void hotListPlayerPageAndRecentsShowTheServersCovers() throws Exception {
		MainActivity activity = launch();
		ListView hot = hotList(activity);
		// rowsShowCovers also needs at least one row with a cover and one without in view, so the
		// list must have loaded both kinds.
		assertTrue(Host.settle(() -> rowsShowCovers(hot)));

		// The hot list opens with a track with a cover, then one without (tracks.json).
		Track first = (Track) hot.getItemAtPosition(1);
		Track second = (Track) hot.getItemAtPosition(2);
		assertNotNull(first.artwork);
		assertNull(second.artwork);
		// performItemClick needs the row's child view, whose index is the position minus the first
		// visible position, e.g. position 1 with first visible 0 gives child 1.
		hot.performItemClick(hot.getChildAt(1 - hot.getFirstVisiblePosition()), 1, 1);
		assertTrue(Host.settle(() -> playing(first)));

		// Not in the cache, the player page downloads the cover itself (its CoverLoadTask).
		clearCovers();
		tab(activity, 0).findViewById(R.id.player_button).performClick();
		View player = page(activity, PlayerFragment.class).getView();
		ImageView cover = player.findViewById(R.id.track_image);
		assertTrue(Host.settle(() -> shows(cover, served(first.artwork))));
		player.findViewById(R.id.button_next).performClick();
		// The second track has no artwork, so the same ImageView must switch to the fallback.
		assertTrue(Host.settle(() -> playing(second) && showsFallback(cover)));

		// Both played tracks are in Recents, each with its cover.
		player.findViewById(R.id.back_button).performClick();
		page(activity, MainTabsFragment.class).getView().findViewById(R.id.recents_button).performClick();
		ListView recents = tab(activity, 2).findViewById(R.id.recents_list_view);
		// Two rows means each played track appears once.
		assertTrue(Host.settle(() -> recents.getCount() == 2 && rowsShowCovers(recents)));
	}

	@Test
	public void notificationAndWidgetShowTheCoverOnceFetched() throws Exception {
		// A placed widget starts the service; the hot list's first track (with a cover) plays, then
		// the second (without).
		forgetService();
		// Placing the widget asks for the service; forgetService above ensures
		// PlaybackService.instance is the one runStartedServices creates here.
		widget = shadowOf(widgets).createWidget(PlayerWidget4x1.class, R.layout.player_widget_4x1);
		Host.runStartedServices();
		// Two tracks from offset 0; the first has artwork and the second has none.
		List<Track> tracks = new TrackRepository(app).queryTracks(0, 2);
		PlaybackService.instance.setPlaylist(tracks, 0);
		PlaybackService.instance.performAction(PlayAction.PlayList);
		assertTrue(Host.settle(() -> notificationAndWidgetShowCoverOf(tracks.get(0))));
		PlaybackService.instance.performAction(PlayAction.NextTrack);
		assertTrue(Host.settle(() -> notificationAndWidgetShowCoverOf(tracks.get(1))));
	}

	boolean notificationAndWidgetShowCoverOf(Track track) {
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// getNotification returns null until the service posts under id 101, so the predicate
		// stays false until then.
		Notification notification = shadowOf(notifications).getNotification(101);
		// The RemoteViews are inflated into a throwaway FrameLayout to reach their ImageView.
		return playing(track) && notification != null
				&& showsCoverOf((ImageView) notification.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.track_image), track)
				&& showsCoverOf((ImageView) shadowOf(widgets).getViewFor(widget).findViewById(R.id.track_image), track);
	}

	static boolean playing(Track track) {
		// Compares identity, so it must be the same Track object that was handed to the playlist.
		return PlaybackService.instance.isPlaying() && PlaybackService.instance.currentTrack == track;
	}
}
