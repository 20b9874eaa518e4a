package com.braleria.freemusic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.prirovik.lockscreen.LockScreenManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import javax.net.ssl.HttpsURLConnection;

import stubserver.ConfigServer;

/**
 * The app's start in its host: starts the stand-in servers, launches MainActivity, runs the
 * services it starts, lets it settle, prints the visible screen's texts and saves it as
 * target/screen.png. Run with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Test
	public void start() throws Exception {
		Host.music();
		ConfigServer config = ConfigServer.start(0);
		config.setResult(true, "placement_1");
		HttpsURLConnection.setDefaultSSLSocketFactory(ConfigServer.socketFactory());

		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
		LockScreenManager.initWithDefaultClass(controller.get(), null, config.url(), config.url());
		controller.start().resume().visible();
		MainActivity activity = controller.get();
		Host.settle(() -> false);

		// A first run asks about the lock-screen player and the policy: accept both, as a user would.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("== Dialog ==");
			printTexts(dialog.getWindow().getDecorView());
			dialog.findViewById(R.id.policy_ok).performClick();
		}
		View policy = activity.findViewById(R.id.policy_view);
		if (policy.isShown()) {
			System.out.println("== Policy ==");
			printTexts(policy);
			policy.findViewById(R.id.policy_ok).performClick();
		}
		Host.settle(() -> false);
		// The session's interstitial shows after a second and closes; let that time pass.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Host.settle(() -> false);

		View screen = activity.getWindow().getDecorView();
		System.out.println("== Screen ==");
		printTexts(screen);
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File file = new File("target/screen.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved " + file.getAbsolutePath());
		config.stop();
	}

	static void printTexts(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
