/*
 * List adapter for the add-to-playlist screen: each row shows a playlist's title, track count and
 * cover, and the one selected row gets a check mark. The selection is kept as a playlist id rather
 * than a position, and changing it triggers a repaint through RefreshPlaylistRunnable.
 * setPlaylists only swaps the list reference, so the caller must call notifyDataSetChanged
 * afterwards, as AddToPlaylistHandler does.
 */
package com.braleria.freemusic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braleria.common.ads.image.CoverLoader;
import com.braleria.freemusic.persistence.Playlist;

import java.util.List;

public class PlaylistAdapter extends BaseAdapter {
	private Context context;
	private CoverLoader imageLoader;

	private List<Playlist> playlists = null;
	private String selectedId = null;

	public PlaylistAdapter(Context context, List<Playlist> playlists) {
		super();
		this.context = context;
		this.playlists = playlists;
		this.imageLoader = new CoverLoader(context);
	}

	/**
	 * Throws for a position outside the list. The context given to the constructor must be an
	 * AddToPlaylistActivity, or the cast fails.
	 */
	public void selectPlaylist(int position) {
		selectedId = playlists.get(position).id;
		((AddToPlaylistActivity) context).runOnUiThread(new RefreshPlaylistRunnable(this));
	}

	public void setPlaylists(List<Playlist> playlists) {
		this.playlists = playlists;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows until loading finishes.
		if (playlists != null && !playlists.isEmpty()) {
			return playlists.size();
		}

		return 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null instead of throwing for a bad position or a null list.
		Object result = null;
		try {
			result = playlists.get(position);// 返回指定item的数据
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public long getItemId(int position) {
		return position;// 返回在列表中的位置
	}

	/**
	 * @ClassName: ViewHolder
	 * @Description: 目的是把findViewById的控件定义为目标对象的属性做一个缓存
	 */
	static class ViewHolder {
		TextView titleView;
		TextView trackCountView;
		ImageView coverView;
		ImageView checkView;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_add_to_playlist, null);
			holder = new ViewHolder();

			holder.titleView = (TextView) convertView.findViewById(R.id.playlist_title);
			holder.trackCountView = (TextView) convertView.findViewById(R.id.playlist_track_count);
			holder.coverView = (ImageView) convertView.findViewById(R.id.playlist_image);
			holder.checkView = (ImageView) convertView.findViewById(R.id.checked_image_view);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Playlist item = playlists.get(position);
		holder.titleView.setText(item.title);
		// A count of 12, for example, shows as "12 audio".
		holder.trackCountView.setText(item.trackCount + " audio");

		// Reset to the fallback first, so a recycled row doesn't keep the previous playlist's
		// cover while the new one loads or when coverUrl is null.
		holder.coverView.setImageResource(R.drawable.ic_fallback_cover);
		if (item.coverUrl != null) {
			if (!scrolling) {
				imageLoader.loadImage(item.coverUrl, holder.coverView, false);
			} else {
				imageLoader.loadImage(item.coverUrl, holder.coverView, true);
			}
		}

		// With selectedId null no row is checked; both branches set the image, so a recycled row
		// loses an old check mark.
		if (item.id.equals(selectedId)) {
			holder.checkView.setImageResource(R.mipmap.button_check_on);
		} else {
			holder.checkView.setImageResource(R.mipmap.button_check_off);
		}

		return convertView;
	}

	/**
	 * Never changed in this class, so loadImage always receives false as its third argument.
	 */
	private boolean scrolling = false;
}
