/*
 * Builds the API URL for a page of tracks, GETs it, and maps each JSON object to a Track.
 * queryTracks adds a random client id from HashPool on each call. readTracks and get are static,
 * so TrackSearcher and TokenRefresher share them.
 */
package com.braleria.freemusic.data;

import android.content.Context;

import com.braleria.common.ads.HashPool;
import com.braleria.freemusic.R;
import com.braleria.freemusic.persistence.Track;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * Reads the hot list (most played first) from the music API at the api_base_url setting.
 */
public class TrackRepository {
	String baseUrl;

	public TrackRepository(Context context) {
		baseUrl = context.getString(R.string.api_base_url);
	}

	public List<Track> queryTracks(int offset, int limit) throws Exception {
		// Offset 20 and limit 10 ask for baseUrl plus "tracks?offset=20&limit=10&client_id="
		// followed by one hash.
		return readTracks(baseUrl + "tracks?offset=" + offset + "&limit=" + limit + "&client_id=" + HashPool.getRandomHash());
	}

	/** GETs a JSON array of tracks; TrackSearcher uses it too. */
	public static List<Track> readTracks(String url) throws Exception {
		JSONArray array = new JSONArray(get(url));
		List<Track> tracks = new ArrayList<Track>();
		for (int i = 0; i < array.length(); i++) {
			// getString, getLong and getInt throw on a missing key, so one incomplete object fails
			// the whole page; only artwork_url may be absent or null.
			JSONObject json = array.getJSONObject(i);
			Track track = new Track();
			track.id = json.getString("id");
			track.title = json.getString("title");
			track.username = json.getString("username");
			track.duration = json.getLong("duration");
			track.streamUrl = json.getString("stream_url");
			track.permalinkUrl = json.getString("permalink_url");
			track.artwork = json.isNull("artwork_url") ? null : json.getString("artwork_url");
			track.likesCount = json.getInt("likes_count");
			track.playbackCount = json.getInt("playback_count");
			tracks.add(track);
		}
		return tracks;
	}

	/** The body of a GET; an answer other than 2xx throws. */
	public static String get(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			// The \\A delimiter matches only the start of input, so next returns the whole body as
			// one token.
			Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
			return scanner.hasNext() ? scanner.next() : "";
		} finally {
			// In finally, so the connection is released even when getInputStream throws.
			connection.disconnect();
		}
	}
}
