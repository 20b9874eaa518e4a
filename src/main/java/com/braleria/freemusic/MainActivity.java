/*
 * Hosts the app's two pages, the main tabs and the player, in a ViewPager that is built on the
 * first resume, and fills the static fields other classes read: screen size, the data stores and
 * the instance used by getTrackBitmap. onStart registers the lock-screen listener and onStop drops
 * it. onResume recreates the stores, starts the playback service if it is missing and opens an ad
 * session once per foreground stay, and onPause saves play state. The activity also runs the
 * flying-icon animations and routes the back key between pages without ever finishing itself.
 */
package com.braleria.freemusic;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import com.facebook.appevents.AppEventsLogger;
import com.umeng.analytics.MobclickAgent;
import com.braleria.common.ads.HelpLauncher;
import com.braleria.common.ads.InterstitialAdState;
import com.braleria.common.ads.LockScreenPrefs;
import com.braleria.common.ads.SessionTracker;
import com.braleria.common.ads.TokenRefresher;
import com.braleria.common.ads.ToastUtils;
import com.braleria.common.ads.image.CoverLoader;
import com.braleria.common.customview.CustomViewPager;
import com.braleria.common.customview.ProgressWheel;
import com.braleria.freemusic.controller.PlayerController;
import com.braleria.freemusic.main.MainTabsFragment;
import com.braleria.freemusic.main.playlists.PlaylistsFragment;
import com.braleria.freemusic.persistence.LibraryStore;
import com.braleria.freemusic.persistence.PlayStateStore;
import com.braleria.freemusic.persistence.PlaylistStore;
import com.braleria.freemusic.persistence.Track;
import com.braleria.freemusic.player.PlayAction;
import com.braleria.freemusic.player.PlayerFragment;
import com.braleria.freemusic.player.PlaybackService;

import net.prirovik.lockscreen.LockScreenListener;
import net.prirovik.lockscreen.LockScreenManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends FragmentActivity implements LockScreenListener {
	
	/**
	 * Set in onCreate from the display metrics, in pixels; animateStartToPlay uses screenWidth to
	 * place its target.
	 */
	public static int screenWidth;
	public static int screenHeight;

	public static Set<String> selectedIds = new HashSet<>();
	public static Set<String> recentIds = new HashSet<>();
	
	/**
	 * The three stores are null until the first onResume and get new instances on every resume;
	 * onPause saves playStateStore and relies on onResume having run first.
	 */
	public static PlayStateStore playStateStore = null;
	public static LibraryStore playlistStore = null;
	public static PlaylistStore queueStore = null;

	/**
	 * Set in onCreate after imageLoader is created, so getTrackBitmap doesn't find this instance
	 * with a null loader.
	 */
	public static MainActivity instance = null;
	
	ImageView favoriteImage = null;
	ImageView startToPlayImage = null;
	public View fullscreenAdView;
	public ProgressWheel progressWheel;
	
	/**
	 * Replaced in animateFavoriteFlight by the four bounds values that MainTabsFragment returns.
	 */
	public int[] lastLocation = new int[4];
	int scrollOffset = 0;
	public int playMode = 0;

	private List<Fragment> fragments;
	private FragmentManager fragmentManager;
	public CustomViewPager viewPager;
	/**
	 * Makes onResume build the ViewPager only once. Until then fragments and viewPager are null,
	 * so onKeyDown and animateFavoriteFlight need a resume to have happened.
	 */
	private boolean firstResume = true;

	public CoverLoader imageLoader;

	Timer refreshTimer = new Timer();
	TimerTask refreshTask = new RefreshTask(this);
	Handler uiHandler = new UiHandler(this);

	private PlayerController playerController;

	/**
	 * Returns null when there is no track, the track has no artwork, or no activity has been
	 * created yet; otherwise it asks the cover loader of the most recently created activity.
	 */
	public static Bitmap getTrackBitmap(Track track) {
		if (track == null || track.artwork == null) {
			return null;
		}

		if (instance == null) {
			return null;
		}

		return instance.imageLoader.getBitmap(track.artwork);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Restored from a saved state: schedule a fresh launch and exit the process
		if (savedInstanceState != null) {
			Context context = getApplicationContext();

			Intent mIntent = new Intent(context, MainActivity.class);
			// FLAG_CANCEL_CURRENT replaces any earlier pending relaunch with the same request
			// code; the alarm is set about 100 ms ahead.
			PendingIntent mPendingIntent = PendingIntent.getActivity(context, 123456, mIntent, PendingIntent.FLAG_CANCEL_CURRENT);
			AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
			finish();
			// Ending the process here means the rest of onCreate never runs for a restored
			// instance; the relaunch comes from the alarm instead.
			System.exit(0);
		}

		setContentView(R.layout.activity_main);
		favoriteImage = (ImageView) findViewById(R.id.favorite_image);
		startToPlayImage = (ImageView) findViewById(R.id.start_to_play_image);
		fullscreenAdView = findViewById(R.id.fullscreen_load_ad_view);
		progressWheel = (ProgressWheel) findViewById(R.id.adProgressWheel);
		progressWheel.startSpinning();

		screenWidth = getResources().getDisplayMetrics().widthPixels;
		screenHeight = getResources().getDisplayMetrics().heightPixels;

		playerController = new PlayerController(this);
		playerController.init();

		imageLoader = new CoverLoader(this);
		
		instance = this;
		Log.e("testThread", "Activity onCreate() : " + Thread.currentThread().getId());
		
		initServices();
		requestStoragePermissions();
		LockScreenManager.initWithDefaultClass(this, null, "https://s1.check-service.example/app_check",
				"https://s2.check-service.example/app_check");

		// The dialog appears while playback is off and the tip flag is unset. Either of its
		// buttons sets the flag, and when playback is already enabled the dialog is skipped even
		// if the tip was never shown.
		if (!LockScreenPrefs.getInstance(this).isLockScreenPlayingEnabled() && !LockScreenPrefs.getInstance(this).isLockScreenTip()) {
			new PolicyDialog(this).show();
		}

		// Launch intents take the same handleIntent path as intents delivered later to
		// onNewIntent.
		Intent intent = getIntent();
		handleIntent(intent);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}
	
	/**
	 * Only the ACTION_HELP action does anything; a null intent or a null action is ignored.
	 */
	private void handleIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		
		String action = intent.getAction();
		if (action == null) {
			return;
		}
		
		if (action.equals("ACTION_HELP")) {
			HelpLauncher.show(this);
		}
	}

	/**
	 * On Android 6.0 and later, asks for both storage permissions together with request code 1
	 * when either one is missing. Returns true if a request was made; on older versions it returns
	 * false because permissions are granted at install.
	 */
	private boolean requestStoragePermissions() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
				|| ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {

            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                 Manifest.permission.WRITE_EXTERNAL_STORAGE
                    }, 1);

            return true;
		}
		
		return false;
	}

	/**
	 * Picks the start track, sets playMode to 2 and hands the list to the playback service. An
	 * index of -1 means a random pick: with 5 tracks, nextInt(5) gives 0 to 4. An empty list makes
	 * nextInt(0) throw and a null list throws too, and both fall back to index 0. If the service
	 * isn't running nothing plays, but playMode is still set.
	 */
	public void playTracks(List<Track> tracks, int index) {
		if (index == -1) {
			try {
				index = new Random().nextInt((tracks.size() - 1 - 0) + 1) + 0;
			}
			catch (Exception e) {
				index = 0;
			}
		}

		playMode = 2;
		
		PlaybackService playback = PlaybackService.instance;
		if (playback != null) {
			playback.setPlaylist(tracks, index);
			playback.performAction(PlayAction.PlayList);
		}
	}

	private void initServices() {
		InterstitialAdState.initAds(this);
		InterstitialAdState.preloadAd(this);
	}

	/**
	 * Built in onCreate; setCancelable(false) means only its two buttons, handled by
	 * DialogAcceptListener and DialogDeclineListener, can close it.
	 */
	static class PolicyDialog extends Dialog {
		public PolicyDialog(Context context) {
			super(context);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.policy_view);
			setCancelable(false);
			findViewById(R.id.policy_ok).setOnClickListener(new DialogAcceptListener(this, context));
			findViewById(R.id.policy_quit).setOnClickListener(new DialogDeclineListener(this, context));
		}
	}

	/**
	 * Called once from onResume. The offscreen limit equals the page count of 2, so neither page's
	 * view is torn down while the other one is shown.
	 */
	private void setupViewPager() {
		fragments = new ArrayList<>();
		fragments.add(new MainTabsFragment());
		fragments.add(new PlayerFragment());

		fragmentManager = getSupportFragmentManager();
		viewPager = (CustomViewPager) findViewById(R.id.viewPager);
		viewPager.setSlipping(false);
		viewPager.setOffscreenPageLimit(fragments.size());
		viewPager.setOnPageChangeListener(new PageChangeListener());
		viewPager.setAdapter(new MainPagerAdapter(fragmentManager));
	}

	/**
	 * Pages come straight from the fragments list: position 0 is MainTabsFragment and position 1
	 * is PlayerFragment, which showPlayerPage and onKeyDown depend on.
	 */
	private class MainPagerAdapter extends FragmentPagerAdapter {

		public MainPagerAdapter(FragmentManager fm) {
			super(fm);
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

	private class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			viewPager.setCurrentItem(position);
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		// While the activity is started it receives lock-screen callbacks such as onAdLoaded;
		// onStop clears the listener again.
		SessionTracker.start(this);
		LockScreenManager.listener = this;
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();

		playStateStore = new PlayStateStore(this);
		playlistStore = new LibraryStore(this);
		queueStore = new PlaylistStore(this);
		
		// When no service instance exists yet, starts the playback service through its INIT
		// action, with the intent limited to this package.
		if (PlaybackService.instance == null) {
			Intent startIntent = new Intent("com.braleria.freemusic.player.action.INIT");
			startIntent.setPackage(getPackageName());
			getApplicationContext().startService(startIntent);
		}

		// sessionActive marks a foreground session. This block runs on the first resume after
		// onStop found the app in the background, not on every resume.
		if (!InterstitialAdState.sessionActive) {
			InterstitialAdState.sessionActive = true;

			AppEventsLogger.activateApp(this, "YOUR_FACEBOOK_APP_ID");

			sendBroadcast(new Intent("com.android.music.musicservicecommand.pause"));

			// The token refresh runs on the shared thread pool, so it doesn't wait behind other
			// AsyncTasks on the default serial executor.
			new CheckTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			// skipNextAd lets one session start pass without an ad and is used up here; otherwise
			// an ad is shown unless one is already showing.
			if (InterstitialAdState.skipNextAd) {
				InterstitialAdState.skipNextAd = false;
			}
			else if (!InterstitialAdState.adShowing && InterstitialAdState.sessionActive) {
				try {
					InterstitialAdState.showAd();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		if (firstResume) {
			firstResume = false;
			
			setupViewPager();
			viewPager.setCurrentItem(0);
		}
	}
	
	/**
	 * Refreshes the token off the main thread, and any exception counts as a failure. For a
	 * failure, onPostExecute shows the no-network toast only if the session is still active.
	 */
	private class CheckTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			Boolean isSuccess = false;
			try {
				isSuccess = TokenRefresher.refresh();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			return isSuccess;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			if (!result && InterstitialAdState.sessionActive) {
				ToastUtils.showNoNetworkToast(MainActivity.this);
			}
			
			super.onPostExecute(result);
		}
	}

	@Override
	protected void onDestroy() {
		PlaybackService.uiListener = null;
		PlaybackService.playerController = null;
		// Ends the timer's thread, which each activity starts when it is built.
		refreshTimer.cancel();
		
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		playStateStore.save();

		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		LockScreenManager.listener = null;
		super.onStop();
		// The session ends only when no process of this package is in the foreground, so moving to
		// another screen of the app keeps it active.
		if (!isAppInForeground()) {
			InterstitialAdState.sessionActive = false;
		}
	}

	@Override
	public void onAdLoaded() {
		// Lock-screen callbacks arrive through LockScreenManager.listener; runOnUiThread runs the
		// runnable on the main thread, at once if the call is already on it.
		runOnUiThread(new AdLoadedRunnable(this));
	}

	/**
	 * Flies favoriteImage from the given track position to a spot derived from the visible tab
	 * button bounds, turning it to 270 degrees. The duration is distance/3 ms, so a 300 px flight
	 * lasts 100 ms. FavoriteAnimEndListener then hides the icon and resets its rotation.
	 */
	public void animateFavoriteFlight(int[] trackLocation) {
		MainTabsFragment mainTabsFragment = (MainTabsFragment) fragments.get(0);
		lastLocation = mainTabsFragment.getVisibleButtonBounds();
		
		// Animate favorite flying icon
		favoriteImage.setX(trackLocation[0]);
		favoriteImage.setY(trackLocation[1] - favoriteImage.getHeight() * 0.5f);
		favoriteImage.setVisibility(View.VISIBLE);
		
		// Example: with lastLocation[0] = 100 and a 40 px wide icon, targetX = 350 - 20 = 330.
		float targetX = lastLocation[0] * 3.5f - favoriteImage.getWidth() * 0.5f;
		float targetY = lastLocation[3] - lastLocation[1] * 0.5f + favoriteImage.getHeight() * 0.5f;
		double distance = Math.sqrt(Math.pow(Math.abs(favoriteImage.getX() - targetX), 2) + Math.pow(Math.abs(favoriteImage.getY() - targetY), 2));
		favoriteImage.animate().x(targetX).y(targetY).rotation(270f).setDuration((long) (distance / 3.f)).setInterpolator(new AccelerateDecelerateInterpolator()).setListener(new FavoriteAnimEndListener(this)).start();
	}

	/**
	 * Flies startToPlayImage from a spot horizontally centered on readyLayerBox's width to the
	 * center of a favoriteBounds-sized box at the top right of the screen, and PlayAnimEndListener
	 * then hides it. The duration follows the same distance/3 ms rule.
	 */
	public void animateStartToPlay(int[] readyBox, int[] readyLayerBox, int[] buttonRect, int[] favoriteBounds) {
		// Animate playing flying icon
		startToPlayImage.setX(readyBox[0] + readyLayerBox[0] * 0.5f - startToPlayImage.getWidth() * 0.5f);
		startToPlayImage.setY(readyBox[1] - readyLayerBox[1] * 0.5f + startToPlayImage.getHeight() * 0.5f);
		startToPlayImage.setVisibility(View.VISIBLE);

		// Example: screenWidth 1080, favoriteBounds[0] 200 and a 40 px icon give targetX = 1080 -
		// 100 - 20 = 960.
		float targetX = screenWidth - (favoriteBounds[0] * 0.5f) - startToPlayImage.getWidth() * 0.5f;
		float targetY = favoriteBounds[1] * 0.5f - startToPlayImage.getHeight() * 0.5f;
		double distance = Math.sqrt(Math.pow(Math.abs(startToPlayImage.getX() - targetX), 2) + Math.pow(Math.abs(startToPlayImage.getY() - targetY), 2));
		startToPlayImage.animate().x(targetX).y(targetY).setDuration((long) (distance / 3.f)).setInterpolator(new AccelerateDecelerateInterpolator()).setListener(new PlayAnimEndListener(this)).start();
	}

	/**
	 * Back never finishes the activity. It steps from the player page to the main tabs, and from
	 * the playlists tab's second inner page to its first; in every other case it sends the user to
	 * the home screen. Index 4 is treated as the PlaylistsFragment tab, so the casts fail if the
	 * tab positions change.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (viewPager.getCurrentItem() == 1) {
				viewPager.setCurrentItem(0);
				return true;
			}

			MainTabsFragment mainTabsFragment = ((MainTabsFragment) fragments.get(0));
			if (mainTabsFragment.pager.getCurrentItem() == 0) {
				goToHomeScreen();
				return true;
			}

			if (mainTabsFragment.pager.getCurrentItem() == 4) {
				PlaylistsFragment playlistsFragment = (PlaylistsFragment) mainTabsFragment.fragments.get(4);
				if (playlistsFragment.viewPager.getCurrentItem() == 1) {
					playlistsFragment.viewPager.setCurrentItem(0);
					return true;
				}
				else {
					goToHomeScreen();
					return true;
				}
			}

			goToHomeScreen();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Shows the inline policy view only when the lock screen is enabled and lsPolicy isn't stored
	 * yet. Accepting stores the flag and quitting ends the process. These ids are looked up in the
	 * activity's layout, not in PolicyDialog.
	 */
	public void showPrivacyPolicy() {
		if (!LockScreenManager.isEnabled(this)) {
			return;
		}

		final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		if (sharedPreferences.getBoolean("lsPolicy", false)) {
			return;
		}

		final View policyView = findViewById(R.id.policy_view);
		policyView.setVisibility(View.VISIBLE);
		findViewById(R.id.policy_ok).setOnClickListener(new PolicyAcceptListener(this, policyView, sharedPreferences));
		findViewById(R.id.policy_quit).setOnClickListener(new PolicyQuitListener(this));
	}

	public void showPlayerPage() {
		viewPager.setCurrentItem(1);
	}

	public CoverLoader getImageLoader() {
		return imageLoader;
	}

	/**
	 * True only if a running process with this package's name has foreground importance; a null
	 * process list counts as not in the foreground.
	 */
	public boolean isAppInForeground() {
		ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();

		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		if (appProcesses != null) {
			for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
				if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Opens the launcher as a new task; this activity isn't finished and stays in the back stack.
	 */
	public void goToHomeScreen() {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addCategory(Intent.CATEGORY_HOME);
		startActivity(intent);
	}
}
