/*
 * Runs music playback as a started service around one MediaPlayer, a playlist and the index of the
 * current track. Commands arrive as intent actions in onStartCommand (from notification buttons
 * and media keys) or as direct calls on the static instance, which getInstance waits for.
 * startTrack prepares asynchronously, onPrepared starts audio, and onCompletion and onError move
 * on to the next track. initialized and loading gate pause, resume, seek and position calls. Every
 * state change goes through notifyStateChanged, which updates the notification, audio focus, saved
 * preferences, the UI hooks, remote-control metadata and the widget.
 */
package com.braleria.freemusic.player;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.AudioEffect;
import android.os.AsyncTask;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.braleria.common.ads.HashPool;
import com.braleria.common.ads.TokenRefresher;
import com.braleria.common.ads.image.CoverLoader;
import com.braleria.freemusic.MainActivity;
import com.braleria.freemusic.R;
import com.braleria.freemusic.main.MainTabsFragment;
import com.braleria.freemusic.persistence.PlaylistStore;
import com.braleria.freemusic.persistence.PlayStateStore;
import com.braleria.freemusic.persistence.Track;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public final class PlaybackService extends Service implements SharedPreferences.OnSharedPreferenceChangeListener,
AudioManager.OnAudioFocusChangeListener, MediaPlayer.OnBufferingUpdateListener,
MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

    /**
     * Ids of tracks that raised onError or failed to start since the playlist was last set or
     * restored. When its size reaches the playlist size, neither retries nor auto-skips.
     */
    public Set<String> failedTrackIds = new HashSet<>();

	public static interface PlaybackStateListener {
		void onStateChanged(int state);
	}

    /**
     * Static UI hooks that notifyStateChanged updates when they are non-null; onDestroy clears
     * both.
     */
    public static MainTabsFragment uiListener;
    public static PlayerFragment playerController;
    /**
     * Published at the end of onCreate and cleared in onDestroy; isRunning and getInstance read
     * it.
     */
    public static PlaybackService instance;
    /**
     * Empty array used only as a monitor, so onCreate can wake the threads blocked in getInstance.
     */
    private static final Object[] waitLock = {};
    
    public PhoneStateReceiver phoneStateReceiver;
    public PlayStateStore trackDatabase = null;
    public PlaylistStore playlistStore = null;
    public CoverLoader coverLoader;
    
    public Track currentTrack = null;
    /**
     * Saved under "currentTrackIndex" in the "playerService" preferences and read back by
     * restoreState.
     */
    public int currentTrackIndex = 0;
    public List<Track> playlist = new ArrayList<>();
    
    MediaPlayer mediaPlayer;
    
    /**
     * Takes the values 0, 1 and 2, which cycleMode() rotates in that order. Mode 2 picks a random
     * index on skip and on completion, and mode 1 stops onError from scheduling a retry. It is
     * saved under "cycleMode".
     */
    int cycleMode;
    
    SharedPreferences preferences = null;
	private NotificationManager notificationManager;
	private AudioManager audioManager;
    boolean notificationShown;
	
	/**
	 * True from onPrepared until stopPlayback, resetMediaPlayer or the next startTrack; pause,
	 * resume, seek and getPosition require it.
	 */
	private boolean initialized = false;
	/**
	 * True from prepareAsync until onPrepared; while it is set, togglePlayback ignores presses and
	 * seeks are skipped.
	 */
	private boolean loading = false;
	
    private boolean resumeOnFocusGain;

	TelephonyManager telephonyManager;

    /**
     * Starts the service and blocks the calling thread until onCreate publishes the instance and
     * calls notifyAll on waitLock. Interrupts are swallowed and the loop checks again, so the
     * method returns only once the instance exists.
     */
    public static PlaybackService getInstance(Context context) {
    	if (PlaybackService.instance == null) {
    		context.startService(new Intent(context, PlaybackService.class));
    		
    		while(PlaybackService.instance == null) {
    			try {
    				synchronized (waitLock) {
    					// Checked again under the lock, so a notify cannot fall before the wait.
    					if (PlaybackService.instance == null) {
    						waitLock.wait();
    					}
    				}
    			} catch (InterruptedException e) {
    				// swallow exception
    			}
    		}
    	}
    	return PlaybackService.instance;
    }
    
	public static boolean isRunning() {
		return PlaybackService.instance != null;
	}
	
	private BroadcastReceiver screenOnReceiver= new LockScreenReceiver(this);

    /**
     * State 1 (starting or playing) puts the service in the foreground and requests audio focus.
     * State 0 posts the same notification id 101 without foreground status. Every state then saves
     * the index and cycle mode and refreshes the controller, the tabs, the remote-control metadata
     * and the widget.
     */
    private void notifyStateChanged(int state) {
		if (state == 1) {
			startForegroundNotification();
			audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		} else if (state == 0) {
			Notification notification = buildNotification(currentTrack);
	    	notificationManager.notify(101, notification);
		}
		
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("currentTrackIndex", currentTrackIndex);
		
		editor.putInt("cycleMode", cycleMode);
    	editor.commit();
    	if (playerController != null) {
	        playerController.updatePlayButton();
	        // Views that show track details are skipped while no track is selected.
	        if (currentTrack != null) {
	            playerController.updateTrack(currentTrack);
	            playerController.updateSecondaryViews();
	            playerController.updateProgress();
	            playerController.updateCycleMode();
	            playerController.updateFavoriteButton();
    	        playerController.updateTrackDisplay();
    	        playerController.updateCoverImage();
	        }
	   }
    	
	   if (uiListener != null) {
		   uiListener.notifyCurrentTab(state);
	   }

		RemoteControlHelper.updateMetadata(this, this.currentTrack,state);
		
		refreshWidgetCover();
    }
	
	/**
	 * Direction 1 moves to the next track and -1 to the previous one. Any other value leaves the
	 * index alone and restarts the current track.
	 */
	private void skipTrack(int direction) {
		if (direction == 1) {
			if( cycleMode == 2){
				// nextInt(size - 1 - 0 + 1) + 0 is just nextInt(size), an index from 0 to size -
				// 1. An empty playlist makes nextInt throw, which is caught as index 0, and
				// startTrack then returns early.
				Random random = new Random();
				try {
					currentTrackIndex = random.nextInt(playlist.size() - 1 - 0 + 1) + 0;
				} catch (Exception e) {
					currentTrackIndex = 0;
				}			
			} else{
			currentTrackIndex = currentTrackIndex + 1;
	        // Example: with 5 tracks, next from index 4 gives 5, which wraps to 0; previous from 0
	        // wraps to 4.
	        if (currentTrackIndex >= playlist.size()) {
	        	currentTrackIndex = 0;
	        }
			}
		} else if (direction == -1 ){
			if( cycleMode == 2){
				Random random = new Random();
				try {
					currentTrackIndex = random.nextInt(playlist.size() - 1 - 0 + 1) + 0;
				} catch (Exception e) {
					currentTrackIndex = 0;
				}			
			} else{
			currentTrackIndex = currentTrackIndex - 1;
	        if (currentTrackIndex < 0) {
	        	currentTrackIndex = playlist.size() - 1;
	        }
			}
		}
        
        startTrack();
	}

	/**
	 * The service itself is every listener, so completion, buffering, error and prepared callbacks
	 * all come back to this instance.
	 */
	private MediaPlayer createMediaPlayer() {
		MediaPlayer mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		// attach listeners
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnBufferingUpdateListener(this);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setOnPreparedListener(this);
		return mediaPlayer;
	}
	
	/**
	 * Updates PlayerWidget4x1.enabled first, so the cover is pushed only when a 4x1 widget is in
	 * use.
	 */
	private void refreshWidgets() {
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
		PlayerWidget4x1.refreshEnabled(this, appWidgetManager);
		
		if (PlayerWidget4x1.enabled) {
			refreshWidgetCover();
		}
	}
	
	/**
	 * Looks for the cover first in MainActivity's bitmap and then in coverLoader by artwork.
	 * Without one, a WidgetUpdateTask thread updates the widget; otherwise it is updated at once.
	 * Any exception, including one from a null currentTrack, is swallowed.
	 */
	private void refreshWidgetCover() {
		try {
			   final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
			   Bitmap bitmap = MainActivity.getTrackBitmap(currentTrack);
			   if (bitmap == null) {
				   bitmap = coverLoader.getBitmap(this.currentTrack.artwork);
			   }
				if (bitmap == null) {
					new Thread(new WidgetUpdateTask(this, appWidgetManager)).start();
				} else {
					PlayerWidget4x1.updateWidget(this, appWidgetManager, this.currentTrack, this.isLoading(), this.isPlaying());
				}
		} catch(Exception e) {
			

		}
	}

    /**
     * Build the standard notification
     */
    @SuppressLint("NewApi")
	public Notification buildNotification(Track currentTrack) {
		// Builds a new RemoteViews notification for the given track each time it is called. It
		// also broadcasts "music.play.state.change" and sets notificationShown.
		sendBroadcast(new Intent("music.play.state.change"));
    	String title;
		String username;
		
		RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.player_notification);
        title = currentTrack.title;
        
        Bitmap bitmap = MainActivity.getTrackBitmap(currentTrack);
		if (bitmap == null) {
			bitmap = coverLoader.getBitmap(currentTrack.artwork);
		}
        if (bitmap == null) {
        	contentView.setImageViewResource(R.id.track_image, R.drawable.ic_fallback_cover);
        } else {
            contentView.setImageViewBitmap(R.id.track_image, bitmap);
        }
        username = currentTrack.username;
        // The centre button shows pause while playing, a highlighted icon while preparing, and
        // play otherwise.
        if (isPlaying()) {
            contentView.setImageViewResource(R.id.play_pause, R.mipmap.player_button_pause_notification);
        } else if (isLoading()){
            contentView.setImageViewResource(R.id.play_pause, R.mipmap.player_button_hightlight_notification);
        } else {
            contentView.setImageViewResource(R.id.play_pause, R.mipmap.player_button_play_notification);
        }
		
	    ComponentName serviceName = new ComponentName(this, PlaybackService.class);

        // Every button uses request code 0, but each intent has its own action, so the four
        // PendingIntents stay distinct and each maps to a branch of onStartCommand.
        Intent previousIntent = new Intent("com.braleria.freemusic.player.action.PREVIOUS_TRACK");
        previousIntent.setComponent(serviceName);
	    PendingIntent previousPendingIntent = PendingIntent.getService(this, 0, previousIntent, 0);
	    contentView.setOnClickPendingIntent(R.id.previous, previousPendingIntent);
	    
	    Intent playPauseIntent = new Intent("com.braleria.freemusic.player.action.TOGGLE_PLAYBACK");
	    playPauseIntent.setComponent(serviceName);
	    PendingIntent playPausePendingIntent = PendingIntent.getService(this, 0, playPauseIntent, 0);
	    contentView.setOnClickPendingIntent(R.id.play_pause, playPausePendingIntent);

        Intent nextIntent = new Intent("com.braleria.freemusic.player.action.NEXT_TRACK");
        nextIntent.setComponent(serviceName);
        PendingIntent nextPendingIntent = PendingIntent.getService(this, 0, nextIntent, 0);
        contentView.setOnClickPendingIntent(R.id.next, nextPendingIntent);
        
        Intent closeIntent = new Intent("com.braleria.freemusic.player.action.CLOSE_NOTIFICATION");
        closeIntent.setComponent(serviceName);
        PendingIntent closePendingIntent = PendingIntent.getService(this, 0, closeIntent, 0);
        contentView.setOnClickPendingIntent(R.id.close, closePendingIntent);
	    
	    contentView.setTextViewText(R.id.track_title, title);
	
	    contentView.setTextViewText(R.id.track_username, username);
	
	    Notification notification = new Notification();
	    notification.contentView = contentView;
	    notification.icon = R.drawable.ic_notification;
	    // Ongoing and no-clear flags keep the notification through a clear-all.
	    notification.flags = Notification.FLAG_ONGOING_EVENT;
	    notification.flags |= Notification.FLAG_NO_CLEAR;
        notification.flags |= Notification.FLAG_FOREGROUND_SERVICE;
        if (android.os.Build.VERSION.SDK_INT != android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
        	try {
        		notification.priority = Notification.PRIORITY_MAX;
        	} catch (Exception e) {}
        }

        Intent bringToFrontIntent = new Intent(getApplicationContext(), MainActivity.class);
        bringToFrontIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        bringToFrontIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        notification.contentIntent = PendingIntent.getActivity(this, 0, bringToFrontIntent, 0);
        // When the notification is dismissed, this intent reaches onStartCommand, which resets
        // notificationShown.
        Intent intent = new Intent("NOTIFICATION_CANCEL_ACTION");
        intent.setClass(this, PlaybackService.class);
        notification.deleteIntent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationShown = true;
	    return notification;
    }
	    
	/**
	 * Selects a track without starting it. An out-of-range index falls back to 0, so index 7 on 5
	 * tracks selects track 0. An empty or null playlist returns null and leaves the index
	 * unchanged.
	 */
	public Track selectTrack(int index) {
		if (this.playlist == null || this.playlist.isEmpty()) {
			return null;
		}
		
		this.currentTrackIndex = index;
    	if (this.currentTrackIndex < 0 
    		|| this.currentTrackIndex >= this.playlist.size()) {
    		this.currentTrackIndex = 0;
    	}
    	  
    	this.currentTrack = this.playlist.get(this.currentTrackIndex);   
    	SharedPreferences.Editor editor = this.preferences.edit();
    	editor.putInt(
    		"currentTrackIndex",
    		this.currentTrackIndex);
    	editor.commit();
    	return this.currentTrack;
	}

	/**
	 * Registered once from onCreate and unregistered in onDestroy.
	 */
	public void registerScreenOnReceiver(){
		IntentFilter screenOnIntentFilter = new IntentFilter();
		screenOnIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
		screenOnIntentFilter.addAction("LOCK_SERVICE_SPEEDCHARGINGSTATE");
		registerReceiver(screenOnReceiver, screenOnIntentFilter);
	}
	
	/**
	 * PlaySingle, PlayList and ShiftToTrack all start whatever track currentTrackIndex names, so
	 * callers set the playlist or index beforehand.
	 */
	public void performAction(PlayAction action) {
		switch (action) {
		case PlaySingle:
			this.startTrack();
			break;
		case PlayList:
			this.startTrack();
			break;
		case PlayPause:
			this.togglePlayback();
			break;
		case NextTrack:
			this.skipTrack(1);
			break;
		case PreviousTrack:
			this.skipTrack(-1);
			break;
		case ShiftToTrack:
			this.startTrack();
			break;
		case SwitchCycleMode:
			this.cycleMode();
			break;
		}

	}

	/**
	 * Ignores a null or empty list and keeps the old playlist. Otherwise it stores the caller's
	 * list object, rewrites the persisted playlist, clamps the index to 0 when out of range, and
	 * clears the failure set. Playback is not started here.
	 */
	public void setPlaylist(List<Track> tracks, int currentTrackIndex) {
		if (tracks == null || tracks.isEmpty()) {
			return;
		}

		// Replace current track database with new one
		this.playlistStore.clear();
		
		this.playlist = tracks;
		
			this.currentTrackIndex = currentTrackIndex;
	    	if (this.currentTrackIndex < 0 
	    		|| this.currentTrackIndex >= this.playlist.size()) {
	    		this.currentTrackIndex = 0;
	    	}
	    	currentTrack = this.playlist.get(this.currentTrackIndex);
	    	
	        this.playlistStore.saveAll(this.playlist);
	        SharedPreferences.Editor editor = this.preferences.edit();
	        editor.putInt("currentTrackIndex", this.currentTrackIndex);
	        editor.commit();
	    	this.failedTrackIds = new HashSet<String>();
	
	}

	/**
	 * Seeks to thousandths of the duration: 250 of a 200000 ms track seeks to 50000 ms. The long
	 * cast keeps duration × 1000 from overflowing int past about 35 minutes.
	 */
	public void seekByFraction(int thousandths) {
		if (!initialized || loading) {
			return;
		}

		long newPosition = (long) mediaPlayer.getDuration() * thousandths / 1000; 
		mediaPlayer.seekTo((int) newPosition);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null makes the service start-only; clients reach it through the static
		// instance.
		return null;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer player, int percent) {
	}

	@Override
	public void onCompletion(MediaPlayer player) {

		// In shuffle mode the next index is random; otherwise it advances, and equality with the
		// size wraps it to 0.
		if( cycleMode == 2){
			Random random = new Random();
			try {
				currentTrackIndex = random.nextInt(playlist.size() - 1 - 0 + 1) + 0;
			} catch (Exception e) {
				currentTrackIndex = 0;
			}
		}else{
			currentTrackIndex = currentTrackIndex + 1;
			if (currentTrackIndex == playlist.size()) {
				currentTrackIndex = 0;
			}
		}

		startTrack();
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Preferences and both stores must exist before restoreState, which reads all three.
		this.preferences = this.getSharedPreferences("playerService", Context.MODE_PRIVATE);
		this.trackDatabase = new PlayStateStore(this);
		this.playlistStore = new PlaylistStore(this);
		
		// Restore state from persistence media
		this.restoreState();
		
		// Create service components
		this.notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		this.audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		this.mediaPlayer = createMediaPlayer();

		Log.e("testThread", "service onCreate() : " + Thread.currentThread().getId());

		phoneStateReceiver = new PhoneStateReceiver();
		IntentFilter deviceStateFilter = new IntentFilter();
		deviceStateFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
		deviceStateFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		registerReceiver(phoneStateReceiver,deviceStateFilter);

		RemoteControlHelper.register(this, audioManager);
		
		this.coverLoader = new CoverLoader(this);
		// Published only after the player and receivers are set up, so threads woken from
		// getInstance get a usable service.
		PlaybackService.instance = this;
		// wake up threads waiting in getInstance()
		synchronized (waitLock) {
			waitLock.notifyAll();
		}
		
		this.refreshWidgets();

		registerScreenOnReceiver();
	}

	@Override
	public void onDestroy() {

  		unregisterReceiver(screenOnReceiver);

		this.trackDatabase.flush();

		this.trackDatabase.release();
		this.trackDatabase.close();
		this.instance = null;
        playerController = null;
        uiListener = null;

        //remove call state listener
        try {
			// unregisterReceiver throws IllegalArgumentException for a receiver that is not
			// registered, and that exception is ignored here.
			unregisterReceiver(phoneStateReceiver);
		} catch (IllegalArgumentException e) {}
		MediaButtonReceiver.unregister(this);
		// Frees the native player; isPlaying and startTrack read a null player as none.
		mediaPlayer.release();
		mediaPlayer = null;

		super.onDestroy();
	}

	@Override
	public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
		
		// Returning true at the end tells MediaPlayer the error was handled, so onCompletion is
		// not called as well.
		switch (what) {
		case MediaPlayer.MEDIA_ERROR_UNKNOWN:
			Log.e("MediaPlayer ERROR = ", "unknown media playback error");
			break;
		case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
			Log.e("MediaPlayer ERROR = ", "server connection died");
		default:
			Log.e("MediaPlayer ERROR = ", "generic audio playback error");
			break;
		}
		
		switch (extra) {
		case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
			Log.e("MediaPlayer ERROR = ", "media timeout error");
			break;
		case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
			Log.e("MediaPlayer ERROR = ", "unsupported media content");
			break;
		case MediaPlayer.MEDIA_ERROR_MALFORMED:
			Log.e("MediaPlayer ERROR = ", "media error, malformed");
			break;
		case MediaPlayer.MEDIA_ERROR_IO:
			Log.e("MediaPlayer ERROR = ", "IO media error");
			break;
		case MediaPlayer.MEDIA_ERROR_UNKNOWN:
		default:
			Log.e("MediaPlayer ERROR = ", "unknown playback error");
			break;
		}
		
		stopPlayback();
		
		failedTrackIds.add(currentTrack.id);
		Log.e("error size and code = ",failedTrackIds.size()+
				"    "+currentTrack.id+"   "+currentTrack.title);
		// Ids go in a set, so a track that fails twice counts once. Example: with 3 tracks, after
		// 3 distinct tracks fail the size equals the playlist size and no retry is scheduled. Mode
		// 1 never retries.
		if (cycleMode != 1 && failedTrackIds.size() != playlist.size()) {
			new RefreshTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		return true;
	}
	
	/**
	 * Calls TokenRefresher.refresh off the main thread, treating an exception as false.
	 * onPostExecute runs on the main thread and skips to the next track only when the refresh
	 * succeeded; otherwise playback stays stopped.
	 */
	private class RefreshTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {

			Boolean refreshed = false;
			try {
				refreshed = TokenRefresher.refresh();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return refreshed;
		}

        @Override
        protected void onPostExecute(Boolean result) {
        	if(result){
        		skipTrack(1);
        	}
		super.onPostExecute(result);
	}
    } 
	
	@Override
	public void onPrepared(MediaPlayer mediaPlayer) {
		Log.e("testThread", "service onPrepared() : " + Thread.currentThread().getId());
		// Preparation is done, so audio starts at once and the flags unlock pause, resume and
		// seek.
		initialized = true;
		loading = false;
		this.mediaPlayer.start();
		this.notifyStateChanged(1);
		
		// Records the track that actually started in the play-state store.
		this.trackDatabase.saveTrack(currentTrack);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.e("testThread", "service onStartCommand() : " + Thread.currentThread().getId());

		// New stores replace the ones onCreate made on every start command.
		this.trackDatabase = new PlayStateStore(this);
		this.playlistStore = new PlaylistStore(this);

		if (intent != null) {
			String intentAction = intent.getAction();
			if ("com.braleria.freemusic.player.action.PLAY_SINGLE".equals(intentAction)
					|| "com.braleria.freemusic.player.action.PLAY_LIST".equals(intentAction)) {
				startTrack();
			} else if ("com.braleria.freemusic.player.action.TOGGLE_PLAYBACK".equals(intentAction)) {
				togglePlayback();
			} else if ("com.braleria.freemusic.player.action.NEXT_TRACK".equals(intentAction)) {
				skipTrack(1);
			} else if ("com.braleria.freemusic.player.action.PREVIOUS_TRACK".equals(intentAction)) {
				skipTrack(-1);
			} else if ("com.braleria.freemusic.player.action.CLOSE_NOTIFICATION".equals(intentAction)) {
		        // Pauses, drops foreground status and removes notification 101 as one step, so no
		        // stale ongoing notification remains.
		        pausePlayback();
    	        stopForeground(true);
    	        notificationManager.cancel(101);
    	        notificationShown = false;
			} else if ("NOTIFICATION_CANCEL_ACTION".equals(intentAction)) {
				notificationShown = false;
			}
			
			// register for media button events
			MediaButtonReceiver.register(this);
		}
		
		// With START_NOT_STICKY, the system does not recreate the service with a null intent after
		// killing it.
		return START_NOT_STICKY;
	}

	/**
	 * Reloads the playlist and resets failures. cycleMode and the index default to 0. An
	 * out-of-range saved index is reset to 0 and saved again, and an empty playlist leaves
	 * currentTrack as it was.
	 */
	public void restoreState() {
    	// Restore persisted data
    	this.playlist = this.playlistStore.query(null, null);
		this.failedTrackIds = new HashSet<String>();
    	
        this.cycleMode = this.preferences.getInt("cycleMode", 0);
        
        // By default last played track will be ready to be played
    	this.currentTrackIndex = this.preferences.getInt("currentTrackIndex", 0);
        if (playlist == null || playlist.isEmpty()) {
        	return;
        }
    	
        if (currentTrackIndex < 0 || currentTrackIndex >= playlist.size()) {
        	// If previous state is null or invalid
	        this.currentTrackIndex = 0;
	
	        SharedPreferences.Editor editor = preferences.edit();
	        editor.putInt("currentTrackIndex", this.currentTrackIndex);
	        editor.commit();        	
		}
        
    	this.currentTrack = this.playlist.get(this.currentTrackIndex);
	}

	/**
	 * Fills currentTrack lazily from the index. An out-of-range index is swallowed and null is
	 * returned.
	 */
	public Track getCurrentTrack() {
		if (currentTrack == null && playlist != null) {
			try {
				currentTrack = playlist.get(currentTrackIndex);
			} catch (Exception e) {};
		}
    	return this.currentTrack;
	}

	public boolean isPlaying() {
		return this.mediaPlayer != null && this.mediaPlayer.isPlaying();
	}
	
	public boolean isLoading() {
		return this.loading;
	}
	
	/**
	 * Only clears the flags and shows the paused notification; the MediaPlayer itself is left as
	 * it is.
	 */
	public void stopPlayback() {
		initialized = false;
		loading = false;
		notifyStateChanged(0);
	}

	/**
	 * Clears the flags, then stops and resets the player, so an in-flight prepare is abandoned.
	 */
	public void resetMediaPlayer() {
		initialized = false;
		loading = false;
		notifyStateChanged(0);
		try {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			
			mediaPlayer.reset();
		} catch (IllegalStateException e) {
			//Ignore illegal state exceptions after reset
		}
	}

	/**
	 * Plays the track at currentTrackIndex, wrapping an index past the end to 0. Local paths are
	 * passed as they are, while http URLs get a fresh client id. Audio begins in onPrepared.
	 */
	public void startTrack() {
		if (this.mediaPlayer == null 
		||  this.playlist == null || this.playlist.isEmpty()) {
			return;
		}
		
		initialized = false;
		if (mediaPlayer.isPlaying())
			mediaPlayer.stop();

		if (currentTrackIndex >= playlist.size()){
			currentTrackIndex = 0;
		}
		currentTrack = playlist.get(currentTrackIndex);
		try {
			mediaPlayer.reset();
			if(!currentTrack.streamUrl.startsWith("http")){
				mediaPlayer.setDataSource(currentTrack.streamUrl);
			}else{
				// HTTP URLs must contain "?client_id=". "X?client_id=old" becomes "X?client_id="
				// plus a random hash. Without that marker substring throws, and the catch below
				// stops playback, counts the failure and, unless every track failed, schedules a
				// refresh.
				String baseUrl = currentTrack.streamUrl.substring(0, currentTrack.streamUrl.indexOf("?client_id="));
				String url = baseUrl + "?client_id=" + HashPool.getRandomHash();
				mediaPlayer.setDataSource(url);
			}
			mediaPlayer.prepareAsync();

			// Set after prepareAsync so that togglePlayback ignores presses until onPrepared
			// clears it.
			loading = true;
			this.notifyStateChanged(1);
				
			// Opens an audio-effect control session for this player's session id so that equalizer
			// apps can attach to it.
			Intent intent = new Intent(AudioEffect.ACTION_OPEN_AUDIO_EFFECT_CONTROL_SESSION);
		    intent.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, mediaPlayer.getAudioSessionId());
		    intent.putExtra(AudioEffect.EXTRA_PACKAGE_NAME, getPackageName());
		    sendBroadcast(intent);
		} catch (Exception e) {
			stopPlayback();
			Toast.makeText(this, "ERROR", Toast.LENGTH_LONG).show();
			Log.e("VanillaMusic", "Play music Exception", e);
			// Counted as onError counts them, so a queue whose every track fails stops retrying.
			failedTrackIds.add(currentTrack.id);
			if (failedTrackIds.size() != playlist.size()) {
				new RefreshTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}

	}

	public void resumePlayback() {
		// Needs a prepared player that is not loading or already playing.
		if (initialized == true && !loading && !mediaPlayer.isPlaying()) {
			mediaPlayer.start();
			this.notifyStateChanged(1);
		}
	}
	
	public void pausePlayback() {
		if (initialized == true && !loading && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			this.notifyStateChanged(0);
		}
	}

	/**
	 * Returns 0 until the player is prepared.
	 */
	public int getPosition() {
		if (initialized != true) {
			return 0;
		} else {
			return mediaPlayer.getCurrentPosition();
			
		}
	}
	
	/**
	 * Ignored while loading. A prepared player toggles between pause and resume; otherwise the
	 * current track is started from the beginning.
	 */
	public void togglePlayback() {
		Log.e("playerIsLoading = ", loading+"");
		Log.e("playerIsInitialized = ", initialized+"");
		
		if (loading) {
			return;
		}
		if (initialized) {
			if (isPlaying()) {
				pausePlayback();
			} else {
				resumePlayback();
			}
		} else {
			startTrack();
		}
		
	}

	/**
	 * Rotates 0 → 1 → 2 → 0 and leaves any other value unchanged, then saves the result and
	 * refreshes the controller's mode button.
	 */
	public void cycleMode() {
	    switch (this.cycleMode) {
	    case 0:
	    	this.cycleMode = 1;
	    	break;
	    case 1:
	    	this.cycleMode = 2; //shuffle
	    	break;
	    case 2: //shuffle
	    	this.cycleMode = 0;
	    	break;
	    }
	
	    SharedPreferences.Editor editor = this.preferences.edit();
        editor.putInt("cycleMode", this.cycleMode);
	
    	editor.commit();
    	playerController.updateCycleMode();
	}

    /**
     * Without a cover bitmap, ForegroundStartTask is run on a new thread; otherwise
     * startForeground is called at once. Id 101 is the same one used for the paused notification,
     * so the two replace each other.
     */
    public void startForegroundNotification() {
		Bitmap bitmap = MainActivity.getTrackBitmap(currentTrack);
		if (bitmap == null) {
			bitmap = coverLoader.getBitmap(currentTrack.artwork);
		}
        if (bitmap == null) {
        	new Thread(new ForegroundStartTask(this)).start();
        } else {
            this.startForeground(101, this.buildNotification(currentTrack));
        }
    }

    @Override
    public void onAudioFocusChange(final int focusChange) {
        Log.d("VanillaMusic", "audio focus change: " + focusChange);
        switch (focusChange) {
        case AudioManager.AUDIOFOCUS_LOSS:
        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            // Only a short loss gives the focus back, so only then does its return resume.
            resumeOnFocusGain = focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT && isPlaying();
            pausePlayback();
            break;
        // Other focus changes, including transient loss with ducking, fall through every case and
        // are ignored.
        case AudioManager.AUDIOFOCUS_GAIN:
            if (resumeOnFocusGain == true) {
                resumeOnFocusGain = false;
                resumePlayback();
            }
            break;
        }
    }

	private class PhoneStateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Audio becoming noisy (output returning to the speaker) pauses playback.
			if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action)) {
				pausePlayback();
			} else if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)) {
				switch (telephonyManager.getCallState()) {
				case TelephonyManager.CALL_STATE_RINGING:
					// On a ringing or answered call, the player pauses if it is playing or is
					// reset if a prepare is pending. When the call returns to idle, nothing
					// resumes.
					if (isPlaying()) {
						pausePlayback();
					} else if (isLoading()) {
						resetMediaPlayer();
					}
					break;
				case TelephonyManager.CALL_STATE_OFFHOOK:
					if (isPlaying()) {
						pausePlayback();
					} else if (isLoading()) {
						resetMediaPlayer();
					}
					break;
			
				case TelephonyManager.CALL_STATE_IDLE:
					break;
				}
			}
		}

	}
	
	/**
	 * Uses the same lookup order as the widget and notification and may return null.
	 */
	public Bitmap getCurrentCover() {
		Bitmap bitmap = MainActivity.getTrackBitmap(this.currentTrack);
		if (bitmap == null) {
			bitmap = coverLoader.getBitmap(this.currentTrack.artwork);
		}
		return bitmap;
	}
	
	public String getCurrentTitle() {
		return this.currentTrack.title;
	}

	public String getCurrentArtist() {
		return this.currentTrack.username;
	}
	
	public String getCurrentSubtitle() {
		return "";
	}
}
