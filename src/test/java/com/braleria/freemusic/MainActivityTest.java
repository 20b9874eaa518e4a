/*
 * Launches MainActivity through setup and checks that all five tab buttons are visible and that
 * the latest dialog is a showing PolicyDialog.
 */
package com.braleria.freemusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Before
	public void setUp() throws Exception {
		Host.music();
	}

	@Test
	public void launchShowsTheTabBarAndOnAFirstRunThePolicyDialog() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The result of settle is ignored; the lookups below fail instead if the buttons never
		// appear.
		Host.settle(() -> activity.findViewById(R.id.genres_button) != null);

		for (int id : new int[] {R.id.genres_button, R.id.search_button, R.id.recents_button, R.id.local_button,
				R.id.playlists_button}) {
			assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		// instanceof is false for null, so this also fails when no dialog was shown.
		assertTrue(dialog instanceof MainActivity.PolicyDialog);
		assertTrue(dialog.isShowing());
	}
}
