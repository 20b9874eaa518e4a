/*
 * Feeds the tracks of one playlist to a SwipeListView, building each row from a cached view holder
 * and showing check marks while edit mode is on. The fragment sets the tracks, playlist id,
 * selection list and edit mode; the listeners bound to each row's remove and add buttons reach
 * back into the adapter's package-visible fields, and PlaylistSwipeListener calls toggleSelection.
 * In the shown code the selection list is null outside edit mode and a fresh list inside it, and
 * getView reads it only while editing.
 */
package com.braleria.freemusic.main.playlists;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fortysevendeg.swipelistview.SwipeListView;
import com.braleria.common.ads.NumberFormats;
import com.braleria.freemusic.MainActivity;
import com.braleria.freemusic.R;
import com.braleria.freemusic.persistence.Track;

import java.util.List;

public class PlaylistDetailAdapter extends BaseAdapter {

    /**
     * Passed as the last argument to the image loader in getView; changed from outside through
     * setScrolling.
     */
    private boolean scrolling = false;
    private boolean editMode = false;

    /**
     * Package-visible so AddToPlaylistClickListener and RemoveTrackClickListener can reach the
     * context, swipe list and tracks; the context must be a MainActivity, because toggleSelection
     * and getView cast it.
     */
    Context context = null;
    SwipeListView swipeListView = null;
    List<Track> tracks = null;
    /**
     * Ids of the checked tracks; lookups are by track id, not by row position.
     */
    private List<String> selectedIds = null;
    private String playlistId = null;

    /**
     * Holds a row's child views in the row's tag so a recycled row skips the findViewById lookups.
     */
    static class PlaylistTrackViewHolder {
        TextView titleView;
        TextView usernameView;
        TextView likesView;
        TextView playbacksView;
        ImageView coverImage;
        ImageView checkedView;
        RelativeLayout frontLayout;
        Button removeButton;
        ImageView addButton;
        View detailView;
    }

    public PlaylistDetailAdapter(Context context, List<Track> tracks, String playlistId,
            SwipeListView slv) {
        this.context = context;
        this.swipeListView = slv;
        this.tracks = tracks;
        this.playlistId = playlistId;
    }

    /**
     * Returns null instead of throwing when the index is out of range or tracks is null, printing
     * the stack trace; getItem relies on this.
     */
    public Track getTrack(int index) {
        Track track = null;
        try {
            track = tracks.get(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return track;
    }

    public List<Track> getTracks() {
        return tracks;
    }

    public void setSwipeListView(SwipeListView swipeListView) {
        this.swipeListView = swipeListView;
    }

    public void setPlaylistId(String id) {
        this.playlistId = id;
    }

    public void setTracks(List<Track> tracks) {
        this.tracks = tracks;
    }

    public void setScrolling(boolean scrolling) {
        this.scrolling = scrolling;
    }

    public List<String> getSelectedIds() {
        return selectedIds;
    }

    public void setSelectedIds(List<String> ids) {
        this.selectedIds = ids;
    }


    /**
     * Adds the track's id when absent and removes it when present, so two toggles of the same row
     * leave the selection as it was. It needs a non-null selection list, that is edit mode, and
     * the refresh is posted through the MainActivity context.
     */
    public void toggleSelection(int index) {
        Track track = tracks.get(index);
        if (selectedIds.contains(track.id)) {
            selectedIds.remove(track.id);
        } else {
            selectedIds.add(track.id);
        }

        ((MainActivity) context).runOnUiThread(new NotifyDetailAdapterRunnable(this));
    }

    /**
     * Edit mode sets a left offset of 2/10 of the screen width, normal mode 7/10; with a
     * 1080-pixel screen that is 216 and 756. Multiplying before dividing keeps the integer result,
     * since 7 / 10 alone would be 0. The normal value matches the one configureSwipeList sets.
     */
    public void setEditMode(boolean mode) {
        editMode = mode;
        if (mode) {
            swipeListView.setOffsetLeft((MainActivity.screenWidth * 2) / 10);
        } else {
            swipeListView.setOffsetLeft((MainActivity.screenWidth * 7) / 10);
        }
    }

    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both count as zero rows, so the list can be attached
        // before setTracks is called.
        if (tracks == null || tracks.isEmpty()) {
            return 0;
        }
        return tracks.size();
    }

    @Override
    public Object getItem(int position) {
        return getTrack(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so a track's id changes when rows above it are
        // removed.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PlaylistTrackViewHolder viewHolder;
        // Views are inflated and looked up only for a fresh row; a recycled row takes its holder
        // from the tag.
        if (convertView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            convertView = layoutInflater.inflate(R.layout.item_playlist_detail, null);
            viewHolder = new PlaylistTrackViewHolder();
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.track_title);
            viewHolder.usernameView = (TextView) convertView.findViewById(R.id.track_username);
            viewHolder.coverImage = (ImageView) convertView.findViewById(R.id.track_image);
            viewHolder.likesView = (TextView) convertView.findViewById(R.id.track_likes_count);
            viewHolder.playbacksView = (TextView) convertView
                    .findViewById(R.id.track_playback_count);
            viewHolder.removeButton = (Button) convertView.findViewById(R.id.item_remove_button);
            viewHolder.checkedView = (ImageView) convertView.findViewById(R.id.checked_image_view);
            viewHolder.frontLayout = (RelativeLayout) convertView.findViewById(R.id.front);
            viewHolder.addButton = (ImageView) convertView.findViewById(R.id.playlist_add_button);
            viewHolder.detailView = convertView.findViewById(R.id.track_detail);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PlaylistTrackViewHolder) convertView.getTag();
        }

        Track track = tracks.get(position);

        // Clears the previous cover so a recycled row does not keep another track's image while
        // the new one is set.
        viewHolder.coverImage.setImageBitmap(null);
        viewHolder.coverImage.setImageDrawable(null);

        viewHolder.titleView.setText(track.title);
        viewHolder.usernameView.setText(track.username);
        viewHolder.likesView.setText(NumberFormats.CountFormatter.format(track.likesCount));
        viewHolder.playbacksView.setText(NumberFormats.CountFormatter.format(track.playbackCount));

        swipeListView.a(viewHolder.frontLayout, position);
        if (editMode) {
            swipeListView.a(viewHolder.frontLayout, position, false);
            // Checked state comes from the track id, so a track that appears twice in the playlist
            // shows the same state in both rows.
            if (selectedIds.contains(track.id)) {
                viewHolder.checkedView.setImageResource(R.mipmap.button_check_on);
            } else {
                viewHolder.checkedView.setImageResource(R.mipmap.button_check_off);
            }
            viewHolder.checkedView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the check mark's space, so the row layout does not
            // shift between modes.
            viewHolder.checkedView.setVisibility(View.INVISIBLE);
        }

        MainActivity mainActivity = (MainActivity) context;
        // New listeners are bound on every call because a recycled row may now stand for a
        // different position.
        viewHolder.removeButton.setOnClickListener(new RemoveTrackClickListener(this, position));
        viewHolder.addButton.setOnClickListener(new AddToPlaylistClickListener(this, position));

        // Tracks without artwork get the fallback cover. For ids starting with local_, the part
        // after the prefix and the artwork string are both parsed as longs: id local_42 with
        // artwork 7 gives 42 and 7, and a non-numeric value throws NumberFormatException. Other
        // tracks pass the artwork string to loadImage as it is.
        if (track.artwork != null) {
            if (!scrolling) {
                if (track.id.startsWith("local_")) {
                    mainActivity.getImageLoader().loadLocalImage(track.id, Long.valueOf(track.id.replace("local_", "")),
                            Long.valueOf(track.artwork), viewHolder.coverImage, false);
                } else {
                    mainActivity.getImageLoader().loadImage(track.artwork, viewHolder.coverImage, false);
                }
            } else {
                if (track.id.startsWith("local_")) {
                    mainActivity.getImageLoader().loadLocalImage(track.id, Long.valueOf(track.id.replace("local_", "")),
                            Long.valueOf(track.artwork), viewHolder.coverImage, true);
                } else {
                    mainActivity.getImageLoader().loadImage(track.artwork, viewHolder.coverImage, true);
                }
            }
        } else {
            viewHolder.coverImage.setImageResource(R.drawable.ic_fallback_cover);
        }
        // The detail view is GONE for local_ tracks and VISIBLE for all others.
        viewHolder.detailView
                .setVisibility(track.id.startsWith("local_") ? View.GONE : View.VISIBLE);

        return convertView;
    }
}
