/*
 * Tests the Local tab against a fake MediaStore. DeviceMedia is a content provider registered
 * under the "media" authority. It holds audio rows in an in-memory SQLite table and album art as
 * files keyed by album id. The test stores one album's art as a PNG in a temporary folder and adds
 * three audio rows, one of them not flagged as music. After launching and opening the Local tab,
 * it checks three things: only the music rows are listed, sorted by title; the album with art
 * shows that bitmap while the other shows the fallback; and tapping a row makes the playback
 * service's MediaPlayer use that row's file path. Native graphics mode gives real bitmap pixels,
 * so the cover can be compared with the stored art.
 */
package com.braleria.freemusic.main.tracklist;

import static com.braleria.freemusic.CoverTestSupport.clearCovers;
import static com.braleria.freemusic.CoverTestSupport.launch;
import static com.braleria.freemusic.CoverTestSupport.page;
import static com.braleria.freemusic.CoverTestSupport.shows;
import static com.braleria.freemusic.CoverTestSupport.showsFallback;
import static com.braleria.freemusic.CoverTestSupport.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.braleria.freemusic.Host;
import com.braleria.freemusic.MainActivity;
import com.braleria.freemusic.R;
import com.braleria.freemusic.main.MainTabsFragment;
import com.braleria.freemusic.player.PlaybackService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The Local tab: the device's music from the MediaStore, its album art, and playing a local file.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocalMusicTest {
	/**
	 * The art file lives here and is deleted after the test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void setUp() throws Exception {
		Host.music();
		clearCovers();
	}

	@Test
	public void localTabListsTheDevicesMusicPlaysItsFileAndShowsItsAlbumArt() throws Exception {
		// A 16 by 16 bitmap of one colour is stored as album art, then compared against the drawn
		// cover.
		Bitmap art = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
		art.eraseColor(0xFF3080C0);
		// Registering under "media", the authority of MediaStore content URIs, routes the app's
		// queries and file opens to this provider.
		DeviceMedia media = Robolectric.buildContentProvider(DeviceMedia.class).create("media").get();
		// Key 7 is the album id given to "Blue Lamp" below, so only that track has art.
		media.art.put(7L, folder.newFile("album7.png"));
		try (FileOutputStream out = new FileOutputStream(media.art.get(7L))) {
			// PNG is lossless, so the decoded cover can match the bitmap; the quality value of 100
			// is ignored for PNG.
			art.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The arguments are id, title, file path, album id and the is_music flag. "Ring Ring" has
		// is_music 0 and must not be listed.
		media.add(21, "Blue Lamp", "/sdcard/Music/blue.mp3", 7, 1);
		media.add(22, "Attic Tape", "/sdcard/Music/attic.mp3", 8, 1);
		media.add(23, "Ring Ring", "/sdcard/Ringtones/ring.ogg", 9, 0);

		MainActivity activity = launch();
		page(activity, MainTabsFragment.class).getView().findViewById(R.id.local_button).performClick();
		ListView local = tab(activity, 3).findViewById(R.id.local_list_view);
		// The music only, by title; album 8 has no art.
		assertTrue(Host.settle(() -> local.getChildCount() == 2 && shows(cover(local, 1), art)));
		assertEquals("Attic Tape", title(local, 0));
		assertEquals("Blue Lamp", title(local, 1));
		assertTrue(showsFallback(cover(local, 0)));

		// Row 1 is "Blue Lamp", because rows sort by title and "Attic Tape" comes first.
		local.getChildAt(1).findViewById(R.id.front).performClick();
		assertTrue(Host.settle(() -> PlaybackService.instance.isPlaying()));
		// The player is a private field of the service, so it is read by reflection.
		MediaPlayer player = ReflectionHelpers.getField(PlaybackService.instance, "mediaPlayer");
		// The data source must be the file path from the row's _data column.
		assertEquals(DataSource.toDataSource("/sdcard/Music/blue.mp3"), shadowOf(player).getDataSource());
	}

	/**
	 * getChildAt takes a child index, so row here counts visible children. It is used only on this
	 * two-row list.
	 */
	static ImageView cover(ListView list, int row) {
		return list.getChildAt(row).findViewById(R.id.track_image);
	}

	static String title(ListView list, int row) {
		return ((TextView) list.getChildAt(row).findViewById(R.id.track_title)).getText().toString();
	}

	/** The device's MediaStore as the host gives it: audio files in a table, album art as files. */
	public static class DeviceMedia extends ContentProvider {
		/**
		 * SQLiteDatabase.create(null) makes an in-memory database that lives only as long as this
		 * provider.
		 */
		final SQLiteDatabase audio = SQLiteDatabase.create(null);
		/**
		 * Maps album id to the art file that openFile serves.
		 */
		final Map<Long, File> art = new HashMap<>();

		@Override
		public boolean onCreate() {
			// The columns mirror the MediaStore audio columns. _data holds the file path and
			// is_music is 1 or 0.
			audio.execSQL("CREATE TABLE audio (_id INTEGER, title TEXT, artist TEXT, duration INTEGER,"
					+ " album_id INTEGER, _data TEXT, is_music INTEGER)");
			return true;
		}

		void add(long id, String title, String path, long albumId, int isMusic) {
			// Every row gets the artist "me" and a duration of 180000 ms. Only id, title, album
			// id, path and flag vary.
			audio.execSQL("INSERT INTO audio VALUES (?, ?, 'me', 180000, ?, ?, ?)", new Object[] {id, title, albumId, path, isMusic});
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// The uri is ignored, so any query reads the audio table. Projection, selection and
			// sort order pass straight to SQLite.
			return audio.query("audio", projection, selection, selectionArgs, null, null, sortOrder);
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			// ContentUris.parseId reads the last path segment as the album id, for example 7 for
			// art of album 7.
			File file = art.get(ContentUris.parseId(uri));
			if (file == null) {
				// Album 8 has no entry and lands here, which is the case the test expects to show
				// the fallback cover.
				throw new FileNotFoundException(uri.toString());
			}
			return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}
}
