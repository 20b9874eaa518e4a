package com.braleria.freemusic.api;

import android.content.Context;

import com.braleria.common.ads.HashPool;
import com.braleria.freemusic.R;
import com.braleria.freemusic.data.TrackRepository;
import com.braleria.freemusic.persistence.Track;

import java.net.URLEncoder;
import java.util.List;

/**
 * Searches the music API at the api_base_url setting for tracks whose title or user name holds
 * the keyword's words.
 */
public class TrackSearcher {
	String baseUrl;

	public TrackSearcher(Context context) {
		baseUrl = context.getString(R.string.api_base_url);
	}

	public List<Track> search(String keyword, int offset, int limit) throws Exception {
		return TrackRepository.readTracks(baseUrl + "tracks?q=" + URLEncoder.encode(keyword, "UTF-8") + "&offset=" + offset + "&limit=" + limit + "&client_id=" + HashPool.getRandomHash());
	}
}
