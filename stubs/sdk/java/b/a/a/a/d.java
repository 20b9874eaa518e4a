/*
 * A stand-in for a crash-reporting kit's start-up, which can't be had here; the obfuscated names
 * are exactly as MainApplication calls them. Plain: unless a kit is disabled, uncaught exceptions
 * are written to android.util.Log and then handed on to the handler that was there before.
 */
package b.a.a.a;

import android.content.Context;
import android.util.Log;

import com.a.a.a_2;

public class d {
	public static void a(Context context, a_2... kits) {
		for (a_2 kit : kits) {
			if (kit.config != null && kit.config.disabled) {
				return;
			}
		}
		final Thread.UncaughtExceptionHandler next = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
			Log.e("CrashReport", "Uncaught exception in " + thread.getName(), e);
			if (next != null) {
				next.uncaughtException(thread, e);
			}
		});
	}
}
