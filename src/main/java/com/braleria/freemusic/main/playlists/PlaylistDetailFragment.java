/*
 * Shows the tracks of the playlist chosen in the parent PlaylistsFragment and wires the page's
 * buttons to listener classes that work on this fragment's package-visible fields. The adapter is
 * made in onCreate before any view exists and receives the SwipeListView in onCreateView. When the
 * page becomes visible, setPlaylist loads the tracks from playStateStore and resets selection and
 * edit mode. It also listens to playback state to animate the player button.
 */
package com.braleria.freemusic.main.playlists;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fortysevendeg.swipelistview.SwipeListView;
import com.braleria.freemusic.MainActivity;
import com.braleria.freemusic.R;
import com.braleria.freemusic.persistence.Playlist;
import com.braleria.freemusic.player.PlaybackService;

@SuppressLint("ValidFragment")
public class PlaylistDetailFragment extends Fragment implements PlaybackService.PlaybackStateListener {

    /**
     * Package-visible because the listener classes and PlaylistSwipeListener read and change these
     * views, the adapter and the playlist directly.
     */
    SwipeListView swipeListView = null;
    PlaylistDetailAdapter adapter = null;

    TextView titleView = null;
    View tabBar = null;
    ImageButton editButton = null;
    ImageButton addButton = null;
    ImageButton shuffleButton = null;
    ImageButton removeButton = null;
    ImageButton playerButton = null;
    ImageButton backButton = null;

    Playlist playlist = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created with no tracks and a null swipe list, since onCreate runs before onCreateView;
        // getCount returns 0 until tracks are set.
        adapter = new PlaylistDetailAdapter(getActivity(), null, null, swipeListView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_playlist_detail, container,
                false);

        titleView = (TextView) view.findViewById(R.id.top_bar_title);
        tabBar = view.findViewById(R.id.playlist_detail_tab_bar);

        // The list gets the adapter, the scroll and swipe listeners and its settings, then is
        // handed to the adapter so setEditMode and getView work on the inflated list.
        swipeListView = (SwipeListView) view.findViewById(R.id.track_list_view);
        swipeListView.setAdapter(adapter);
        swipeListView.setOnScrollListener(scrollListener);
        swipeListView.setSwipeListViewListener(new PlaylistSwipeListener(this));
        configureSwipeList();
        adapter.setSwipeListView(swipeListView);

        playerButton = (ImageButton) view.findViewById(R.id.player_button);
        playerButton.setOnClickListener(new OpenPlayerClickListener(this));
        // Brings the player button in line with current playback once the button exists: playing
        // or loading counts as state 1, anything else as 0.
        if (PlaybackService.instance != null) {
            onStateChanged(PlaybackService.instance.isPlaying()
                    || PlaybackService.instance.isLoading() ? 1 : 0);
        }

        backButton = (ImageButton) view.findViewById(R.id.back_button);
        backButton.setOnClickListener(new BackClickListener(this));

        editButton = (ImageButton) view.findViewById(R.id.playlist_detail_edit_button);
        editButton.setOnClickListener(new EditModeClickListener(this));

        addButton = (ImageButton) view.findViewById(R.id.playlist_detail_add_button);
        addButton.setOnClickListener(new PlaylistAddClickListener(this));

        shuffleButton = (ImageButton) view.findViewById(R.id.playlist_detail_shuffle_button);
        shuffleButton.setOnClickListener(new ShuffleClickListener(this));

        removeButton = (ImageButton) view.findViewById(R.id.playlist_detail_remove_button);
        removeButton.setOnClickListener(new RemoveModeClickListener(this));

        return view;
    }

    /**
     * Runs when the page is shown or hidden. Showing loads the parent's selected playlist, if
     * there is one, and updates the player button; hiding while in edit mode clicks the edit
     * button, which runs EditModeClickListener and leaves edit mode.
     */
    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        if (visible) {
            PlaylistsFragment parentFragment = ((PlaylistsFragment) getParentFragment());
            if (visible && parentFragment.selectedPlaylist != null) {
                setPlaylist(parentFragment.selectedPlaylist);
            }
            if (PlaybackService.instance != null) {
                onStateChanged(PlaybackService.instance.isPlaying()
                        || PlaybackService.instance.isLoading() ? 1 : 0);
            }
        } else {
            if (adapter != null && adapter.isEditMode()) {
                editButton.performClick();
            }
        }
    }

    /**
     * Reloads the stored playlist's tracks and returns to normal mode, so playlist must already
     * have been set through setPlaylist.
     */
    public void refreshContent(int requestCode, int resultCode, Intent data) {
        adapter.setTracks(MainActivity.playStateStore.getPlaylistTracks(playlist.id));
        adapter.setPlaylistId(playlist.id);
        adapter.setSelectedIds(null);
        adapter.setEditMode(false);
        tabBar.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
        adapter.notifyDataSetInvalidated();
    }

    /**
     * Writes titleView and tabBar, so the view must already exist; the selection goes to null and
     * edit mode is turned off, which brings back the 7/10 offset.
     */
    public void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
        titleView.setText(this.playlist.title);
        adapter.setTracks(MainActivity.playStateStore.getPlaylistTracks(playlist.id));
        adapter.setPlaylistId(playlist.id);
        adapter.setSelectedIds(null);
        adapter.setEditMode(false);
        tabBar.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
        adapter.notifyDataSetInvalidated();
    }

    /**
     * State 1 starts the button's frame animation; any other state stops it and shows frame 0. The
     * background must be an AnimationDrawable, and nothing happens before onCreateView has set
     * playerButton.
     */
    @Override
    public void onStateChanged(int state) {
        if (playerButton != null) {
            if (state == 1) {
                ((AnimationDrawable) playerButton.getBackground()).start();
            } else {
                AnimationDrawable frameAnimation = ((AnimationDrawable) playerButton
                        .getBackground());
                frameAnimation.stop();
                frameAnimation.selectDrawable(0);
            }
        }
    }

    /**
     * The left offset starts at 7/10 of the screen width, the same value setEditMode(false) sets,
     * with an animation time of 0 and long-press opening off.
     */
    private void configureSwipeList() {
        swipeListView.setSwipeMode(3);
        swipeListView.setSwipeActionLeft(0);
        swipeListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        swipeListView.setOffsetLeft((MainActivity.screenWidth * 7) / 10);
        swipeListView.setAnimationTime(0);
        swipeListView.setSwipeOpenOnLongPress(false);
    }

    /**
     * The field initialiser runs when the fragment is constructed, before onCreateView attaches
     * this listener to the list.
     */
    AbsListView.OnScrollListener scrollListener = new SecondaryScrollListener(this);
}
