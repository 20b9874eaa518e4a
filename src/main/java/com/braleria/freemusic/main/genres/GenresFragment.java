/*
 * Shows the home track list, a pull-to-refresh list whose TrackAdapter pages locally through
 * tracks loaded in the background. A pull, a tap on the refresh image, and the first view creation
 * each start a TrackLoadTask. That task queries up to 100 tracks from the TrackRepository,
 * preloads the first page's covers and hands the list to the adapter. Scrolling to rest at the
 * bottom calls loadMore, which widens the adapter by one page and hides the footer once nothing
 * remains. The fragment also mirrors playback state onto the player button's animation, and shows
 * the settings button only when a stored config allows it.
 */
package com.braleria.freemusic.main.genres;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.crash.report.ErrorReporter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.braleria.common.ads.ToastUtils;
import com.braleria.freemusic.MainActivity;
import com.braleria.freemusic.R;
import com.braleria.freemusic.data.TrackRepository;
import com.braleria.freemusic.persistence.Track;
import com.braleria.freemusic.player.PlaybackService;

import java.util.List;

import org.json.JSONObject;

/**
 * 主页播放列表页面
 */
@SuppressLint("ValidFragment")
public class GenresFragment extends Fragment implements PlaybackService.PlaybackStateListener {

    PullToRefreshListView pullRefreshList = null;
    ListView listView = null;
    /**
     * Created once in onCreate rather than in onCreateView, so its loaded list and page survive
     * view recreation and are set on each new ListView.
     */
    TrackAdapter adapter = null;
    /**
     * Inflated in onCreateView and toggled by loadMore, so loadMore must not run before the view
     * exists.
     */
    View footerView = null;
    TrackRepository trackSource = null;
    private ImageView refreshImage;
    private ProgressBar refreshProgress;
    View settingButton = null;

    /**
     * Shows one more page of the already loaded list. It queries nothing. The footer stays visible
     * only while further tracks remain.
     */
    final void loadMore() {
        // nextPage advances only while hasMore is true, so the check after it tells whether the
        // page just added was the last. Example with 30 tracks: page 2 moves to page 3, hasMore
        // turns false and the footer hides.
        if (adapter != null && adapter.hasMore()) {
            adapter.nextPage();

            if (!adapter.hasMore()) {
                footerView.setVisibility(View.GONE);
            } else {
                footerView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Null until onCreateView, which is why onStateChanged checks it first. Its background must be
     * an AnimationDrawable for the casts there to succeed.
     */
    ImageButton playerButton = null;

    @Override
    public void onStateChanged(int state) {
        if (playerButton != null) {
            // Callers in this class pass 1 when the service is playing or loading. Any other value
            // stops the animation.
            if (state == 1) {
                ((AnimationDrawable) playerButton.getBackground()).start();
            } else {
                AnimationDrawable frameAnimation = (AnimationDrawable) playerButton.getBackground();
                frameAnimation.stop();
                // Without selecting frame 0, the stopped animation would stay on whatever frame it
                // had reached.
                frameAnimation.selectDrawable(0);
            }
        }
    }

    /**
     * Set on the ListView in onCreateView. It drives loadMore and the adapter's scrolling flag.
     */
    AbsListView.OnScrollListener scrollListener = new ScrollListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackSource = new TrackRepository(getActivity());

        // Starts with a null list, so getCount is 0 until a TrackLoadTask supplies tracks.
        adapter = new TrackAdapter(getActivity(), null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_genres,
                container, false);

        refreshImage = (ImageView) view.findViewById(R.id.refresh_image_view);
        refreshProgress = (ProgressBar) view.findViewById(R.id.refresh_progress_bar);

        // A tap here reloads the list without touching the pull header's last-updated label.
        refreshImage.setOnClickListener(new RefreshClickListener(this));

        /**
         * 帮助入口
         */
        view.findViewById(R.id.help_button).setOnClickListener(new HelpClickListener(this));

        settingButton = view.findViewById(R.id.setting_button);
        settingButton.setOnClickListener(new SettingClickListener(this));
        playerButton = (ImageButton) view.findViewById(R.id.player_button);
        playerButton.setOnClickListener(new PlayerClickListener(this));

        //init listView footer showing 'load more...'
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_load_more, null, true);

        pullRefreshList = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
        pullRefreshList.setOnRefreshListener(new RefreshListener(this));
        pullRefreshList.setOnLastItemVisibleListener(new EndOfListListener(this));

        // Adapter, scroll and click listeners go on the inner ListView, while refresh and
        // end-of-list callbacks stay on the wrapper.
        listView = pullRefreshList.getRefreshableView();
        listView.setSelector(R.color.list_trans);
        registerForContextMenu(listView);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(scrollListener);
        listView.setOnItemClickListener(new TrackClickListener(this));
        // The load-more footer is added only when the list reports exactly one footer view
        // already. It is not selectable and carries no data object.
        if (listView.getFooterViewsCount() == 1) {
            listView.addFooterView(footerView, null, false);
        }

        // Brings the player button in line with a service that may already be playing. This is
        // skipped while PlaybackService.instance is null.
        if (PlaybackService.instance != null) {
            onStateChanged(PlaybackService.instance.isPlaying() || PlaybackService.instance.isLoading() ? 1 : 0);
        }

        // Returning the layout file after inflating
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set first load
        pullRefreshList.setRefreshing();
        // Starts the first load through the same listener a pull uses, so the label and task match
        // a user refresh.
        new RefreshListener(this).onRefresh(pullRefreshList);
        // 判断是否打开setting按钮
        try {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
            String key = "lsConfig";
            // The settings button shows only when lsConfig holds a JSON object whose result field
            // is true. A missing key, text that does not parse, a missing result field or a false
            // result all hide it.
            String configJson = sharedPreferences.getString(key, null);
            if (configJson == null) {
                settingButton.setVisibility(View.GONE);
            } else {
                try {
                    JSONObject object = new JSONObject(configJson);
                    if (object.getBoolean("result")) {
                        settingButton.setVisibility(View.VISIBLE);
                    } else {
                        settingButton.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    // Parse failures hide the button without being reported.
                    settingButton.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            // Only failures outside the JSON parsing, such as reading preferences, reach here and
            // are reported.
            settingButton.setVisibility(View.GONE);
            ErrorReporter.getInstance().logger.logException(e);
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) { /* 如果Fragment对用户可见 */
        super.setUserVisibleHint(isVisibleToUser);  //调用父类的 setUserVisibleHint 方法
        if (isVisibleToUser) { //如果 Fragment 可见
            // Re-syncs the player button whenever the fragment becomes visible, since playback may
            // have changed while it was off screen.
            if (PlaybackService.instance != null) {
                onStateChanged(PlaybackService.instance.isPlaying() || PlaybackService.instance.isLoading() ? 1 : 0);
            }
        }
    }

    /**
     * 处理音轨后台加载
     */
    class TrackLoadTask extends AsyncTask<String, Integer, List<Track>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Runs on the worker thread via doInBackground. It asks for 100 tracks starting at 0 and
         * returns null on any failure, which onTracksLoaded treats like an empty result.
         */
        protected List<Track> loadTracks(String... ignored) {
            List<Track> list = null;

            try {
                list = trackSource.queryTracks(0, 100);
                // The preload takes at most 12 covers, the same count as the adapter's page size,
                // so the first page shown after setTracks has its images requested early.
                if (list != null && !list.isEmpty()) {
                    // The covers of the first page that the new list shows.
                    ((MainActivity) getActivity()).getImageLoader().preload(list.subList(0, Math.min(list.size(), 12)));
                }
            } catch (Exception e) {
                Log.e("Load track", e.getMessage() + "\n" + e.getStackTrace());
                list = null;
            }
            return list;
        }

        /**
         * Runs on the main thread through onPostExecute. A non-empty list replaces the adapter's
         * list and resets it to page 1. An empty or failed load keeps the current list and shows a
         * toast instead.
         */
        protected void onTracksLoaded(List<Track> tracks) {
            if (tracks != null && !tracks.isEmpty()) {
                adapter.setTracks(tracks);
                adapter.notifyDataSetChanged();
            } else {
                ToastUtils.showToast(getActivity(), "Please select a track first.");
            }

            // Called on both outcomes so the pull-to-refresh header stops spinning after every
            // completed load.
            pullRefreshList.onRefreshComplete();
            super.onPostExecute(tracks);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected List<Track> doInBackground(String... params) {
            return loadTracks(params);
        }

        @Override
        protected void onPostExecute(List<Track> tracks) {
            onTracksLoaded(tracks);
        }
    }
}
