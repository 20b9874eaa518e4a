/*
 * Lists tracks with check marks for the add-track screen, where every row shows its checked state,
 * so the selection list must be set before any row is drawn. Unlike PlaylistDetailAdapter, it owns
 * a CoverLoader built from its context. The context must be a PlaylistAddTrackActivity, because
 * toggleSelection posts its refresh through it.
 */
package com.braleria.freemusic.main.playlists;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braleria.common.ads.NumberFormats;
import com.braleria.common.ads.image.CoverLoader;
import com.braleria.freemusic.R;
import com.braleria.freemusic.persistence.Track;

import java.util.List;

public class TrackListAdapter extends BaseAdapter {

    private Context context;
    private boolean scrolling = false;
    private CoverLoader imageLoader;
    private List<Track> tracks = null;
    /**
     * Ids of the checked tracks; getView and toggleSelection read the list without a null check.
     */
    private List<String> selectedIds = null;

    static class TrackViewHolder {
        TextView titleView;
        TextView usernameView;
        TextView likesView;
        TextView playbacksView;
        ImageView coverImage;
        ImageView checkedView;
        View detailView;
    }

    public TrackListAdapter(Context context) {
        this.context = context;
        // Each adapter builds its own cover loader from the context it is given.
        this.imageLoader = new CoverLoader(context);
    }

    /**
     * Adds the track's id when absent and removes it when present, so two toggles of the same row
     * leave the selection as it was; the refresh is posted to the UI thread.
     */
    public void toggleSelection(int index) {
        Track track = tracks.get(index);
        if (selectedIds.contains(track.id)) {
            selectedIds.remove(track.id);
        } else {
            selectedIds.add(track.id);
        }

        ((PlaylistAddTrackActivity) context)
                .runOnUiThread(new NotifyTrackAdapterRunnable(this));
    }

    public void setTracks(List<Track> tracks) {
        this.tracks = tracks;
    }

    public void setSelectedIds(List<String> ids) {
        this.selectedIds = ids;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both count as zero rows, so the list can be shown before
        // setTracks is called.
        if (tracks == null || tracks.isEmpty()) {
            return 0;
        }
        return tracks.size();
    }

    /**
     * Returns null instead of throwing when the position is out of range or tracks is null,
     * printing the stack trace.
     */
    @Override
    public Object getItem(int position) {
        Track track = null;
        try {
            track = tracks.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return track;
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TrackViewHolder viewHolder;
        // Views are inflated and looked up only for a fresh row; a recycled row takes its holder
        // from the tag.
        if (convertView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            convertView = layoutInflater.inflate(R.layout.item_playlist_add_track, null);
            viewHolder = new TrackViewHolder();
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.track_title);
            viewHolder.coverImage = (ImageView) convertView.findViewById(R.id.track_image);
            viewHolder.usernameView = (TextView) convertView.findViewById(R.id.track_username);
            viewHolder.likesView = (TextView) convertView.findViewById(R.id.track_likes_count);
            viewHolder.playbacksView = (TextView) convertView.findViewById(R.id.track_playback_count);
            viewHolder.checkedView = (ImageView) convertView.findViewById(R.id.checked_image_view);
            viewHolder.detailView = convertView.findViewById(R.id.track_detail);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TrackViewHolder) convertView.getTag();
        }
        Track track = tracks.get(position);

        // Clears the previous cover so a recycled row does not keep another track's image.
        viewHolder.coverImage.setImageBitmap(null);
        viewHolder.coverImage.setImageDrawable(null);
        viewHolder.titleView.setText(track.title);
        viewHolder.usernameView.setText(track.username);
        viewHolder.likesView.setText(NumberFormats.CountFormatter.format(track.likesCount));
        viewHolder.playbacksView.setText(NumberFormats.CountFormatter.format(track.playbackCount));

        // Checked state comes from the track id, so a track listed twice shows the same state in
        // both rows.
        if (selectedIds.contains(track.id)) {
            viewHolder.checkedView.setImageResource(R.mipmap.button_check_on);
        } else {
            viewHolder.checkedView.setImageResource(R.mipmap.button_check_off);
        }

        // Tracks without artwork get the fallback cover. For ids starting with local_, the part
        // after the prefix and the artwork string are both parsed as longs, so id local_42 with
        // artwork 7 gives 42 and 7.
        if (track.artwork != null) {
            if (!scrolling) {
                if (track.id.startsWith("local_")) {
                    imageLoader.loadLocalImage(track.id, Long.valueOf(track.id.replace("local_", "")),
                            Long.valueOf(track.artwork), viewHolder.coverImage, false);
                } else {
                    imageLoader.loadImage(track.artwork, viewHolder.coverImage, false);
                }
            } else {
                if (track.id.startsWith("local_")) {
                    imageLoader.loadLocalImage(track.id, Long.valueOf(track.id.replace("local_", "")),
                            Long.valueOf(track.artwork), viewHolder.coverImage, true);
                } else {
                    imageLoader.loadImage(track.artwork, viewHolder.coverImage, true);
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
