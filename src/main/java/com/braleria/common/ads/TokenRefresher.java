package com.braleria.common.ads;

import com.braleria.freemusic.data.TrackRepository;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class TokenRefresher {
    /** The music API's base URL (the api_base_url setting); MainApplication sets it. */
    public static String baseUrl;

    /** Fetches the current client ids into HashPool.hashes; true when it got some. */
    public static boolean refresh() throws Exception {
        JSONArray keys = new JSONArray(TrackRepository.get(baseUrl + "keys"));
        List<String> hashes = new ArrayList<>();
        for (int i = 0; i < keys.length(); i++) {
            hashes.add(keys.getString(i));
        }
        if (hashes.isEmpty()) {
            return false;
        }
        HashPool.hashes = hashes;
        return true;
    }
}
