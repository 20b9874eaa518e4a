/*
 * Robolectric tests of CoverLoader against artwork served by the local MusicApiServer. setUp
 * empties the covers, so each test starts with nothing cached. A loadImage call with true as its
 * third argument stands for a moving list. The tests use a second loader, and wait through
 * Host.settle for a fetch to land, to show which cover a row ends up with.
 */
package com.braleria.common.ads.image;

import static com.braleria.freemusic.CoverTestSupport.clearCovers;
import static com.braleria.freemusic.CoverTestSupport.fetchesDone;
import static com.braleria.freemusic.CoverTestSupport.served;
import static com.braleria.freemusic.CoverTestSupport.shows;
import static com.braleria.freemusic.CoverTestSupport.showsFallback;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.braleria.freemusic.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubserver.MusicApiServer;

/**
 * The rules the covers rest on: a moving list fetches nothing, every loader shares one cache, a
 * recycled row keeps the cover it was bound to last, and a failed fetch leaves the fallback.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CoverLoaderTest {
	/**
	 * Two different covers, so that a late fetch of B can be told apart from A on the same row.
	 */
	static final String A = "http://localhost:" + MusicApiServer.PORT + "/artwork/1001.png";
	static final String B = "http://localhost:" + MusicApiServer.PORT + "/artwork/1002.png";

	final Context context = RuntimeEnvironment.getApplication();
	final ImageView row = new ImageView(context);

	@Before
	public void setUp() throws Exception {
		Host.music();
		clearCovers();
	}

	@Test
	public void aMovingListShowsOnlyCachedCoversFromTheSharedCache() throws Exception {
		CoverLoader list = new CoverLoader(context);
		// Moving and with nothing cached, the row gets the fallback and A is never fetched, so
		// getBitmap stays null.
		list.loadImage(A, row, true);
		assertTrue(showsFallback(row));
		assertTrue(fetchesDone());
		assertNull(list.getBitmap(A));

		// Another loader's fetch fills the one cache; the moving list shows the cover at once.
		Bitmap fetched = new CoverLoader(context).loadBitmap(A);
		// loadBitmap returned the fetched picture itself. The same instance then coming from the
		// first loader shows that the cache is shared.
		assertTrue(fetched.sameAs(served(A)));
		list.loadImage(A, row, true);
		assertSame(fetched, list.getBitmap(A));
		assertTrue(shows(row, fetched));
	}

	@Test
	public void aRecycledRowKeepsItsLastCoverAndAFailedFetchKeepsTheFallback() throws Exception {
		CoverLoader list = new CoverLoader(context);
		// A is cached first, so only B needs a fetch when the row is bound to it.
		list.loadBitmap(A);
		list.loadImage(B, row, false);
		// Rebinding the row to A while moving serves A from the cache. The later arrival of B must
		// not replace it.
		list.loadImage(A, row, true);
		assertTrue(Host.settle(() -> list.getBitmap(B) != null));
		assertTrue(fetchesDone());
		assertTrue(shows(row, served(A)));

		// This path answers with data that is not a picture, so decoding fails: loadBitmap gives
		// null, the row keeps the fallback and nothing is cached.
		String notAPicture = "http://localhost:" + MusicApiServer.PORT + "/tracks";
		list.loadImage(notAPicture, row, false);
		assertNull(list.loadBitmap(notAPicture));
		assertTrue(fetchesDone());
		assertTrue(showsFallback(row));
		assertNull(list.getBitmap(notAPicture));
	}
}
