package com.braleria.freemusic.persistence;

/**
 * A playlist as LibraryStore lists it: trackCount and coverUrl come from its tracks. A new one,
 * not stored yet, has a null id.
 */
public class Playlist {
	public String id, title, trackCount, coverUrl;

	public Playlist(String id, String title, String trackCount, String coverUrl) {
		this.id = id;
		this.title = title;
		this.trackCount = trackCount;
		this.coverUrl = coverUrl;
	}
}
