/*
 * Player screen that shows the playback service's current track, cover, progress, cycle mode and
 * favorite state, and turns button taps into service actions. Each update method posts a small
 * Runnable to the UI thread, and every one except the play-button update is skipped while the
 * fragment is hidden. A lowest-priority HandlerThread created in onCreate handles message 10 to
 * refresh progress and message 11 to run a debounced seek. Becoming visible registers the fragment
 * as the service's player controller and refreshes every view; becoming hidden flips back to the
 * cover page.
 */
package com.braleria.freemusic.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.braleria.freemusic.MainActivity;
import com.braleria.freemusic.R;
import com.braleria.freemusic.image.ImageCache;
import com.braleria.freemusic.persistence.Track;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Player fragment.
 */
@SuppressLint("ValidFragment")
public class PlayerFragment extends Fragment implements View.OnClickListener, Handler.Callback, SeekBar.OnSeekBarChangeListener {

    /**
     * Looper of the background HandlerThread started in onCreate; it is quit in onDestroy.
     */
    protected Looper looper;

    /**
     * Handler on that background looper with this fragment as its callback; it carries the
     * progress (10) and seek (11) messages.
     */
    protected Handler handler;

    /**
     * Set by setUserVisibleHint; while true, the update methods other than updatePlayButton post
     * nothing.
     */
    private boolean hidden;

    /**
     * Looks up artwork for local tracks in updateCover, keyed by numeric track and artwork ids.
     */
    ImageCache imageCache = null;

    // UI component.

    ProgressBar progressBar = null;

    TextView topBarTitle = null;

    View scTitleView = null;

    View scLogoView = null;

    TextView trackTitleView = null;

    TextView trackUsernameView = null;

    TextView pageInfoView = null;

    TextView permalinkView = null;

    /**
     * Child 0 is the cover page and child 1 is the track list; listVisible records which one is
     * shown.
     */
    ViewFlipper viewFlipper = null;

    ImageView trackImage = null;

    ListView trackListView = null;

    /**
     * Created in onCreate with null data and attached to trackListView in onCreateView.
     */
    TrackListAdapter trackListAdapter = null;

    ImageButton favoritesButton = null;

    ImageButton playlistButton = null;

    TextView currentDurationView = null;

    TextView totalDurationView = null;

    ImageButton cycleModeButton = null;

    ImageButton playPauseButton = null;

    SeekBar seekBar = null;

    /**
     * Reused buffer for DateUtils.formatElapsedTime. It is shared by the updaters and
     * onProgressChanged, all of which run on the UI thread.
     */
    final StringBuilder timeBuilder = new StringBuilder();

    /**
     * True while the view flipper shows the track list; reset whenever the fragment is hidden.
     */
    private boolean listVisible = false;

    // Util.

    boolean initialized = false;

    /**
     * Current track's duration in milliseconds, set by TrackChangeUpdater and 0 when there is no
     * track; ProgressUpdater divides by it only when it is non-zero.
     */
    long trackDuration;

    /**
     * True while the user drags the seek bar, so ProgressUpdater does not move the thumb under the
     * finger.
     */
    boolean seekTracking = false;

    int updateIntervalMs = 5000;

    int seekDelayMs = 5000;

    /**
     * Private preferences file named playerService, opened in onCreate.
     */
    SharedPreferences preferences = null;

    /**
     * Most recently started cover download; it is cancelled when a new cover update begins.
     */
    CoverLoadTask coverTask;

    /**
     * Shows the current track's cover. Local tracks come from the image cache and other tracks
     * from the activity's image loader. If neither yields a bitmap, a download starts and the
     * fallback cover shows until it finishes. It sets trackImage directly, so it must run on the
     * UI thread and after onCreateView.
     */
    final void updateCover() {
        // Does nothing when there is no current track; it assumes the service instance itself
        // exists.
        if (PlaybackService.instance.currentTrack != null) {
            // A download still running for an earlier track must not replace this track's cover.
            if (coverTask != null) {
                // cancel(false) lets the download finish but makes AsyncTask skip onPostExecute,
                // so the old cover is never applied.
                coverTask.cancel(false);
            }
            MainActivity activity = (MainActivity) getActivity();
            Bitmap bitmap = null;

            // For local tracks, both the id after the "local_" prefix and artwork must parse as
            // longs, or Long.valueOf throws.
            if (PlaybackService.instance.currentTrack.id.startsWith("local_")) {
                // Example: id local_42 with artwork 7 looks up cache entry (42, 7).
                bitmap = imageCache.getArtwork(Long.valueOf(PlaybackService.instance.currentTrack.id.replace("local_", "")), Long.valueOf(PlaybackService.instance.currentTrack.artwork), true);
            } else {
                bitmap = activity.imageLoader.getBitmap(PlaybackService.instance.currentTrack.artwork);
            }


            // Try to download the image.
            if (bitmap == null) {
                // A local track's artwork is a plain number, so new URL throws here, the error is
                // only logged, and the fallback cover stays.
                if (PlaybackService.instance.currentTrack.artwork != null) {
                    try {
                        URL url = new URL(PlaybackService.instance.currentTrack.artwork);
                        coverTask = new CoverLoadTask();
                        // Uses the shared thread pool so the download does not queue behind other
                        // AsyncTasks on the default serial executor.
                        coverTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // The fallback is shown at once even when a download is pending; the task replaces it
            // when it completes.
            if (bitmap == null) {
                trackImage.setImageResource(R.drawable.ic_fallback_cover);
            } else {
                trackImage.setImageBitmap(bitmap);
            }
        }
    }

    // region Update views.

    public void updatePlayButton() {
        // Unlike the other update methods, this one is not gated on hidden, so the play button
        // keeps tracking state while the page is off screen. getActivity() must be non-null,
        // meaning the fragment must be attached.
        getActivity().runOnUiThread(new PlayButtonUpdater(this));
    }

    public void updateTrack(final Track track) {
        if (!hidden) {
            // The track is captured when the call is made, so the views show this track even if
            // the service moves on before the Runnable runs.
            getActivity().runOnUiThread(new TrackChangeUpdater(this, track));
        }
    }

    public void updateTrackDisplay() {
        if (!hidden) {
            getActivity().runOnUiThread(new TrackInfoUpdater(this));
        }
    }

    public void updateProgress() {
        if (!hidden) {
            getActivity().runOnUiThread(new ProgressUpdater(this));
        }
    }

    public void updateCycleMode() {
        if (!hidden) {
            getActivity().runOnUiThread(new CycleModeUpdater(this));
        }
    }

    public void updateFavoriteButton() {
        if (!hidden) {
            getActivity().runOnUiThread(new FavoriteUpdater(this));
        }
    }

    public void updateCoverImage() {
        if (!hidden) {
            getActivity().runOnUiThread(new CoverUpdater(this));
        }
    }

    public void updateSecondaryViews() {
        if (!hidden) {
            getActivity().runOnUiThread(new AdapterRefreshTask(this));
        }
    }

    /**
     * Runs on the background handler thread. Message 10 refreshes progress, which reposts work to
     * the UI thread. Message 11 seeks to the seek-bar value in arg1 and then refreshes. Any other
     * code returns false, so the Handler falls back to its default handling.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 10:
                updateProgress();
                break;
            case 11:
                // arg1 is the 0..1000 seek-bar value posted by onProgressChanged.
                PlaybackService.instance.seekByFraction(msg.arg1);
                updateProgress();
                break;
            default:
                return false;
        }

        return true;
    }

    // endregion

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    // region Actions.

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_button: {
                MainActivity activity = (MainActivity) getActivity();

                // Switches the activity's view pager to page 0.
                activity.viewPager.setCurrentItem(0);
                break;
            }
            case R.id.show_list_button: {
                // The animations are set before each flip so that showing the list slides
                // right-to-left and returning to the cover slides left-to-right.
                if (!listVisible) {
                    viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_right));
                    viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_left));

                    viewFlipper.setDisplayedChild(1);
                    listVisible = true;
                } else {
                    viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_left));
                    viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_right));

                    viewFlipper.setDisplayedChild(0);
                    listVisible = false;
                }

                break;
            }
            case R.id.add_to_favorites_button: {
                if (PlaybackService.instance != null) {
                    Track t = PlaybackService.instance.getCurrentTrack();
                    if (t != null) {
                        // The track object is updated in place, then persisted through the
                        // play-state store, then the icon is swapped at once without waiting for
                        // FavoriteUpdater.
                        if (t.favoriteTime == null) {
                            List<Track> tracks = new ArrayList<>();
                            tracks.add(t);
                            // The current epoch time in milliseconds is stored as a string; any
                            // non-null value is what FavoriteUpdater treats as a favorite.
                            t.favoriteTime = new Date().getTime() + "";
                            MainActivity.playStateStore.addFavorites(tracks);
                            favoritesButton.setImageDrawable(getResources().getDrawable(R.mipmap.ic_star));
                        } else {
                            // Removal passes only the id, while adding passes the whole track.
                            List<String> tracks = new ArrayList<>();
                            tracks.add(t.id);
                            t.favoriteTime = null;
                            MainActivity.playStateStore.removeFavorites(tracks);
                            favoritesButton.setImageDrawable(getResources().getDrawable(R.mipmap.player_add_to_favorites));
                        }
                    }
                }
                break;
            }
            case R.id.add_to_playlist_button: {
                if (PlaybackService.instance != null) {
                    Track t = PlaybackService.instance.getCurrentTrack();
                    if (t != null) {
                        // Implicit action string, so the target activity is resolved through its
                        // intent filter.
                        Intent intent = new Intent("AddToPlaylistActivity.ADD_TO_PLAYLIST");

                        // Track id.
                        ArrayList<String> ids = new ArrayList<String>(1);
                        ids.add(t.id);
                        intent.putExtra("trackId", t.id);
                        intent.putExtra("trackTitle", t.title);
                        // The id is sent twice: once as the single trackId extra and once as a
                        // one-element list under selectedTrackIdList.
                        intent.putStringArrayListExtra("selectedTrackIdList", ids);

                        startActivity(intent);
                    }
                }
                break;
            }
            case R.id.button_cycle_mode: {
                // These four actions require PlaybackService.instance to be non-null; only the
                // favorite, playlist and share cases check for it.
                PlaybackService.instance.performAction(PlayAction.SwitchCycleMode);
                break;
            }
            case R.id.button_previous: {
                PlaybackService.instance.performAction(PlayAction.PreviousTrack);
                break;
            }
            case R.id.button_play_pause: {
                PlaybackService.instance.performAction(PlayAction.PlayPause);
                break;
            }
            case R.id.button_next: {
                PlaybackService.instance.performAction(PlayAction.NextTrack);
                break;
            }
            case R.id.button_share: {
                if (PlaybackService.instance != null && PlaybackService.instance.currentTrack != null) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, PlaybackService.instance.currentTrack.title);
                    intent.putExtra(Intent.EXTRA_TEXT, PlaybackService.instance.currentTrack.permalinkUrl);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    // Shares the track title as the subject and its permalink as the text through
                    // a system chooser titled Share.
                    startActivity(Intent.createChooser(intent, "Share"));
                }
                break;
            }
        }
    }

    // endregion


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The cache and adapter are created once per fragment instance, before any view exists, so
        // onCreateView can attach the adapter.
        imageCache = new ImageCache(getActivity());
        trackListAdapter = new TrackListAdapter(getActivity(), null);


        preferences = getActivity().getSharedPreferences("playerService", Activity.MODE_PRIVATE);

        // Lowest-priority background thread for the progress and seek handler; onDestroy quits its
        // looper.
        HandlerThread thread = new HandlerThread(getClass().getName(), Process.THREAD_PRIORITY_LOWEST);
        thread.start();

        // getLooper waits until the started thread has prepared its looper, which is why start
        // must be called first.
        looper = thread.getLooper();
        handler = new Handler(looper, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Finds and wires every view the updaters read, so posted updates must run after this
        // method.
        View view = inflater.inflate(R.layout.fragment_player, container, false);

        topBarTitle = (TextView) view.findViewById(R.id.top_bar_title);

        scTitleView = view.findViewById(R.id.sc_title);
        scLogoView = view.findViewById(R.id.sc_logo);

        trackTitleView = (TextView) view.findViewById(R.id.track_title);
        trackUsernameView = (TextView) view.findViewById(R.id.track_username);

        permalinkView = (TextView) view.findViewById(R.id.track_permalink_url);
        // Underlines and tints the permalink through its Paint directly.
        permalinkView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        permalinkView.getPaint().setColor(getResources().getColor(R.color.white60));

        pageInfoView = (TextView) view.findViewById(R.id.page_info);

        viewFlipper = (ViewFlipper) view.findViewById(R.id.view_flipper);

        trackImage = (ImageView) view.findViewById(R.id.track_image);

        trackListView = (ListView) view.findViewById(R.id.track_list_view);
        trackListView.setAdapter(trackListAdapter);
        trackListView.setSelector(R.color.list_trans);

        view.findViewById(R.id.back_button).setOnClickListener(this);

        view.findViewById(R.id.show_list_button).setOnClickListener(this);
        // A tap on a list row selects that playlist position in the service.
        trackListView.setOnItemClickListener(new PlaylistItemClickListener(this));

        favoritesButton = (ImageButton) view.findViewById(R.id.add_to_favorites_button);

        favoritesButton.setOnClickListener(this);

        playlistButton = (ImageButton) view.findViewById(R.id.add_to_playlist_button);

        playlistButton.setOnClickListener(this);

        currentDurationView = (TextView) view.findViewById(R.id.current_duration);
        totalDurationView = (TextView) view.findViewById(R.id.total_duration);

        seekBar = (SeekBar) view.findViewById(R.id.seek_bar);
        // The seek bar runs from 0 to 1000, so each step is a thousandth of the track.
        seekBar.setMax(1000);
        seekBar.setOnSeekBarChangeListener(this);

        cycleModeButton = (ImageButton) view.findViewById(R.id.button_cycle_mode);
        cycleModeButton.setOnClickListener(this);

        view.findViewById(R.id.button_previous).setOnClickListener(this);

        playPauseButton = (ImageButton) view.findViewById(R.id.button_play_pause);
        playPauseButton.setOnClickListener(this);

        view.findViewById(R.id.button_next).setOnClickListener(this);
        view.findViewById(R.id.button_share).setOnClickListener(this);

        return view;
    }

    @Override
    public void onDestroy() {
        // Quit player controller thread.
        looper.quit();

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int seekValue, boolean fromUser) {
        // Only user drags act here; the setProgress calls made by ProgressUpdater are ignored.
        if (fromUser) {
            // seekValue times duration in milliseconds gives millionths of the track in seconds.
            // For example, 500 on a 240000 ms track is 120000000, and dividing by 1000000 gives
            // 120 s, shown as 2:00. The int times long product is computed as a long.
            long position = seekValue * trackDuration;

            currentDurationView.setText(DateUtils.formatElapsedTime(timeBuilder, position / 1000000));

            // Removing any pending seek before posting a new one debounces the drag: the seek
            // fires only 150 ms after the last change.
            handler.removeMessages(11);
            handler.sendMessageDelayed(handler.obtainMessage(11, seekValue, 0), 150);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // While this flag is set, ProgressUpdater leaves the thumb position alone.
        this.seekTracking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        this.seekTracking = false;
    }

    /**
     * Downloads a cover image off the main thread and shows it, or shows the fallback cover when
     * the download or decode yields nothing.
     */
    private class CoverLoadTask extends AsyncTask {
        protected Bitmap loadCover(URL... urls) {
            Bitmap bitmap = null;
            try {
                // Any network or IO exception is logged and results in a null bitmap.
                InputStream stream = urls[0].openStream();
                // decodeStream returns null when the data is not a decodable image, which leads to
                // the fallback cover.
                bitmap = BitmapFactory.decodeStream(stream);
                stream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return bitmap;
        }

        protected void showCover(Bitmap cover) {
            if (cover == null) {
                trackImage.setImageResource(R.drawable.ic_fallback_cover);
            } else {
                trackImage.setImageBitmap(cover);
            }

            super.onPostExecute(cover);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Only the first URL is used.
            return loadCover((URL) params[0]);
        }

        @Override
        protected void onPostExecute(Object result) {
            // Runs on the UI thread, and only if the task was not cancelled.
            this.showCover((Bitmap) result);
        }
    }

    /**
     * Serves as the visibility signal when the fragment sits in a view pager. Becoming visible
     * registers this fragment and refreshes every view; becoming hidden sets the flag that mutes
     * updates and resets the flipper.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Registered even when the service instance is null.
            PlaybackService.playerController = this;
            // Cleared before the updates below; otherwise each one would be dropped by the hidden
            // check.
            hidden = false;

            if (PlaybackService.instance != null) {
                // updateCover runs directly on this thread, while the calls after it post
                // Runnables to the UI thread.
                updateCover();
                updateTrackDisplay();
                updateProgress();
                updateCycleMode();
                updateFavoriteButton();
                updateSecondaryViews();

                // Its Runnable also sets trackDuration, which the progress math uses.
                updateTrack(PlaybackService.instance.getCurrentTrack());
                updatePlayButton();
            }
        } else {
            hidden = true;

            // The hint can arrive before onCreateView, when viewFlipper is still null.
            if (viewFlipper != null) {
                viewFlipper.setDisplayedChild(0);
                listVisible = false;
            }
        }
    }
}
