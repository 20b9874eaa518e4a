/*
 * Drives PlaybackService from outside the app while the third of five queued tracks plays. The
 * service is reached through notification and widget taps, media-key broadcasts, call-state
 * broadcasts, the audio-focus listener, screen-on broadcasts and player errors. Setup launches
 * MainActivity, places a 4x1 widget and then starts playback. Each helper that sends something
 * idles the main looper and runs started services before returning, so the assertions see the
 * service's reaction. The lock-screen preference is a broadcast-set setting that would leak
 * between tests, so it is reset after each one.
 */
package com.braleria.freemusic.player;

import static com.braleria.freemusic.player.PlayerTestSupport.buttonsControlPlayback;
import static com.braleria.freemusic.player.PlayerTestSupport.playing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.braleria.freemusic.Host;
import com.braleria.freemusic.LockScreenPlayingActivity;
import com.braleria.freemusic.MainActivity;
import com.braleria.freemusic.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * What reaches PlaybackService from outside the app while track 2 of 5 plays, a widget placed:
 * the notification's and widget's PendingIntents, media keys, calls, screen-on, player errors.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.WidgetManager.class)
public class PlaybackServiceTest {
	/**
	 * Broadcasts are sent from this application, and the notification, telephony, audio and
	 * package shadows all come from it.
	 */
	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Lets the test place a widget and read back the views last pushed to it.
	 */
	ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
	/**
	 * Set in setup; the widget test uses it to fetch the widget's current views.
	 */
	int widgetId;

	@Before
	public void playThirdOfFive() throws Exception {
		MainActivity activity = PlayerTestSupport.launch();
		// The widget is placed before playback starts, so the updates sent when track 2 begins
		// have a widget to reach.
		widgetId = widgets.createWidget(PlayerWidget4x1.class, R.layout.player_widget_4x1);
		// Queries the first five hot tracks and plays index 2; it returns only once that track is
		// playing.
		PlayerTestSupport.play(activity, 5, 2);
	}

	/** The lock-screen settings' broadcast; the preference outlives the test, so it ends off. */
	@After
	public void lockScreenPlayingOff() {
		// Sends the preference broadcast with false.
		lockScreenPlaying(false);
	}

	void lockScreenPlaying(boolean on) {
		// The action name also serves as the extra's key, and the boolean turns lock-screen
		// playing on or off.
		broadcast(new Intent("LOCK_SERVICE_SPEEDCHARGINGSTATE").putExtra("LOCK_SERVICE_SPEEDCHARGINGSTATE", on));
	}

	void broadcast(Intent intent) {
		app.sendBroadcast(intent);
		// Idling runs the receivers, and running started services then handles any intent a
		// receiver forwarded to the service, so both finish before the caller asserts.
		Host.idle();
		Host.runStartedServices();
	}

	/** Notification 101 as the status bar draws it, or null. */
	View notification() {
		// The service posts under id 101; once the notification is cancelled, the lookup yields
		// null.
		Notification posted = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(101);
		// Applying the RemoteViews inflates a fresh view tree each call, so the caller reads the
		// latest posted notification and can click its PendingIntent buttons.
		return posted == null ? null : posted.contentView.apply(app, new FrameLayout(app));
	}

	@Test
	public void notificationShowsTheTrackAndItsButtonsControlPlayback() {
		buttonsControlPlayback(this::notification, R.id.play_pause, R.mipmap.player_button_pause_notification, R.mipmap.player_button_play_notification);
		// Close both stops playback and cancels the notification.
		PlayerTestSupport.tap(this::notification, R.id.close);
		assertFalse(PlaybackService.instance.isPlaying());
		assertNull(notification());
	}

	@Test
	public void widgetShowsTheTrackAndItsButtonsControlPlayback() {
		// The same three buttons are checked on the widget's views, which use the non-notification
		// icons.
		buttonsControlPlayback(() -> widgets.getViewFor(widgetId), R.id.play_pause_image_view, R.mipmap.player_button_pause, R.mipmap.player_button_play);
	}

	/** A key's down and up, as a headset sends them, the given time after the last press. */
	void press(int keyCode, long afterMs) {
		// The advance sets the gap since the previous press, and that gap decides single against
		// double press.
		ShadowSystemClock.advanceBy(Duration.ofMillis(afterMs));
		// Down and up share one timestamp; only the gap between presses matters here.
		long now = SystemClock.uptimeMillis();
		for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
			broadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(now, now, action, keyCode, 0)));
		}
	}

	@Test
	public void mediaKeysToggle_aDoublePressWithin600msSkips_nextAndPreviousSkip() {
		// At 1000 ms since the last press this is a single press, so it pauses track 2.
		press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, 1000);
		assertFalse(PlaybackService.instance.isPlaying());
		// A 700 ms gap is over 600, so the hook key toggles again and track 2 resumes instead of
		// skipping.
		press(KeyEvent.KEYCODE_HEADSETHOOK, 700);
		assertTrue(playing(2));
		// A 300 ms gap is within 600, so this counts as a double press and skips to index 3.
		press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, 300);
		assertTrue(Host.settle(() -> playing(3)));
		press(KeyEvent.KEYCODE_MEDIA_NEXT, 1000);
		assertTrue(Host.settle(() -> playing(4)));
		press(KeyEvent.KEYCODE_MEDIA_PREVIOUS, 1000);
		assertTrue(Host.settle(() -> playing(3)));
	}

	@Test
	public void aRingingCallPauses_andStopsATrackStillPreparing() {
		// Granted at install, as the manifest asks, below API 23's runtime permissions.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// The shadow's call state is set as well, so a direct query of the call state agrees with
		// the broadcast's extra.
		shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING);
		Intent ringing = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING);
		broadcast(ringing);
		assertFalse(PlaybackService.instance.isPlaying());

		// On a slow network the next track takes a second to prepare; the call comes meanwhile.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(120000, 1000));
		PlaybackService.instance.performAction(PlayAction.NextTrack);
		broadcast(ringing);
		// The call cancels the pending preparation rather than only pausing.
		assertFalse(PlaybackService.instance.isLoading());
		// Idling past the one-second preparation shows that its completion starts no playback.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(PlaybackService.instance.isPlaying());
	}

	@Test
	public void anotherAppTakingAudioFocusPauses_andOnlyAShortTakeResumesWhenItReturns() {
		// The listener the service passed with its most recent focus request, taken when playback
		// began.
		AudioManager.OnAudioFocusChangeListener focus = shadowOf(app.getSystemService(AudioManager.class)).getLastAudioFocusRequest().listener;
		// A transient loss pauses, and the later gain resumes the same track.
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
		assertFalse(PlaybackService.instance.isPlaying());
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		assertTrue(playing(2));

		// A permanent loss pauses too, but the following gain leaves playback stopped.
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
		assertFalse(PlaybackService.instance.isPlaying());
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		assertFalse(PlaybackService.instance.isPlaying());
	}

	Intent screenOn(boolean lockScreenPlaying) {
		lockScreenPlaying(lockScreenPlaying);
		// Drains every activity start recorded so far, so the returned intent comes only from this
		// screen-on; it is null if nothing opened.
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
		broadcast(new Intent(Intent.ACTION_SCREEN_ON));
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void screenOnWhilePlayingOpensTheLockScreenPlayer_whoseButtonsControlPlayback() throws Exception {
		Intent opened = screenOn(true);
		assertEquals(LockScreenPlayingActivity.class.getName(), opened.getComponent().getClassName());
		// Each screen-on opens it again, and the one already there is brought forward, not added to.
		assertEquals(opened.getComponent(), screenOn(true).getComponent());
		// Single-instance launch mode is what makes a repeated start bring the existing player
		// forward.
		assertEquals(ActivityInfo.LAUNCH_SINGLE_INSTANCE, app.getPackageManager().getActivityInfo(opened.getComponent(), 0).launchMode);
		// Builds the activity from the very intent the service sent and runs it to resumed before
		// tapping its buttons.
		Activity player = Robolectric.buildActivity(LockScreenPlayingActivity.class, opened).setup().get();
		buttonsControlPlayback(player.getWindow()::getDecorView, R.id.play_pause, R.mipmap.player_button_pause, R.mipmap.player_button_play);
	}

	@Test
	public void screenOnOpensNothingWhenTurnedOffOrAfterTheNotificationIsClosed() {
		// With the preference off, screen-on opens nothing even while playing.
		assertNull(screenOn(false));
		PlayerTestSupport.tap(this::notification, R.id.close);
		// Closing from the notification stops playback, so screen-on opens nothing even with the
		// preference on.
		assertNull(screenOn(true));
	}

	void playerError() {
		// Reports an unknown error with an IO extra, as a broken stream would.
		shadowOf(PlaybackService.instance.mediaPlayer).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
	}

	@Test
	public void aFailingTrackIsSkippedUntilEveryTrackOfTheQueueHasFailed() throws Exception {
		// Starting at index 2, each error moves on: 3, 4, then wraps to 0 and 1. After that every
		// track has failed once.
		for (int next : new int[] {3, 4, 0, 1}) {
			playerError();
			assertFalse(PlaybackService.instance.isPlaying());
			assertTrue(Host.settle(() -> playing(next)));
		}
		// The fifth error finds no track left untried, so nothing further plays.
		playerError();
		// The sleep and the settle give any delayed retry its chance to run before the check that
		// nothing plays and the index stays at 1.
		Thread.sleep(500);
		Host.settle(() -> true);
		assertFalse(PlaybackService.instance.isPlaying() || PlaybackService.instance.isLoading());
		assertEquals(1, PlaybackService.instance.currentTrackIndex);
	}
}
