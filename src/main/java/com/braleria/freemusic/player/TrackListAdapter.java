package com.braleria.freemusic.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braleria.common.ads.NumberFormats;
import com.braleria.freemusic.MainActivity;
import com.braleria.freemusic.R;
import com.braleria.freemusic.persistence.Track;

import java.util.List;

//ListView adapter for track list.
public class TrackListAdapter extends BaseAdapter {
    private boolean scrolling = false;
    private Context context;
    private List<Track> tracks;

    static class ViewHolder {
        TextView title;
        ImageView cover;
        TextView username;
        TextView likesCount;
        TextView playbackCount;
        View detail;
    }

    public TrackListAdapter(Context context, List<Track> tracks) {
        this.context = context;
        this.tracks = tracks;
    }

    //Retrieve a track element
    public Track getTrack(int position) {
        try {
            return tracks.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    //Set the data source of this adapter
    public void setTracks(List<Track> tracks) {
        this.tracks = tracks;
    }

    @Override
    public int getCount() {
        if (tracks == null || tracks.isEmpty()) {
            return 0;
        } else {
            return tracks.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return getTrack(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_player_track_list, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.track_title);
            holder.cover = (ImageView) convertView.findViewById(R.id.track_image);
            holder.username = (TextView) convertView.findViewById(R.id.track_username);
            holder.likesCount = (TextView) convertView.findViewById(R.id.track_likes_count);
            holder.playbackCount = (TextView) convertView.findViewById(R.id.track_playback_count);
            holder.detail = convertView.findViewById(R.id.track_detail);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Track item = tracks.get(position);
        
        holder.cover.setImageBitmap(null);
        holder.cover.setImageDrawable(null);
        holder.title.setText(item.title);
        holder.username.setText(item.username);
        holder.likesCount.setText(NumberFormats.CountFormatter.format(item.likesCount));
        holder.playbackCount.setText(NumberFormats.CountFormatter.format(item.playbackCount));

        MainActivity activity = (MainActivity) this.context;
        if (item.artwork != null) {
            if (!scrolling) {
            	if (item.id.startsWith("local_"))
            		activity.getImageLoader().loadLocalImage(item.id, Long.valueOf(item.id.replace("local_", "")), 
            				Long.valueOf(item.artwork), holder.cover, false);
            	else
            		activity.getImageLoader().loadImage(item.artwork, holder.cover, false);
            } else {
            	if (item.id.startsWith("local_"))
            		activity.getImageLoader().loadLocalImage(item.id, Long.valueOf(item.id.replace("local_", "")),
            				Long.valueOf(item.artwork), holder.cover, true);
            	else
            		activity.getImageLoader().loadImage(item.artwork, holder.cover, true);
            }
        } else {
            holder.cover.setImageResource(R.drawable.ic_fallback_cover);
        }
        holder.detail.setVisibility(item.id.startsWith("local_") ? View.GONE : View.VISIBLE);
        
        return convertView;
    }
}
