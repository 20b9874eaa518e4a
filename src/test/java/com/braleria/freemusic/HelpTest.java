/*
 * Checks that the help dialog opens. setUp starts the music server, brings MainActivity to visible
 * and runs the main looper. Each test then requires the latest AlertDialog to be showing with
 * help_text as its message.
 */
package com.braleria.freemusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Help opens from the hot list's help button and from an ACTION_HELP intent. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {
	ActivityController<MainActivity> controller;

	@Before
	public void setUp() throws Exception {
		Host.music();
		controller = Robolectric.buildActivity(MainActivity.class).create().start().resume().visible();
		Host.idle();
	}

	static void assertHelpShown(MainActivity activity) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// Compares the dialog's message text, not only that a dialog exists.
		assertEquals(activity.getString(R.string.help_text), shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void hotListHelpButtonOpensHelp() {
		MainActivity activity = controller.get();
		activity.findViewById(R.id.help_button).performClick();
		assertHelpShown(activity);
	}

	@Test
	public void helpIntentOpensHelpOtherIntentsDoNot() {
		// newIntent hands each intent to the running activity; neither of these two carries the
		// help action, so no alert dialog may appear.
		controller.newIntent(new Intent(Intent.ACTION_VIEW));
		controller.newIntent(new Intent());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Only this action string opens help.
		controller.newIntent(new Intent("ACTION_HELP"));
		assertHelpShown(controller.get());
	}
}
