package com.braleria.freemusic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.RemoteViews;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.function.BooleanSupplier;

import stubserver.MusicApiServer;

/**
 * The host's part under Robolectric: the stand-in music server, the services the app starts, what
 * the media player plays, and letting the app's threads and looper settle.
 */
public final class Host {
	static MusicApiServer music;

	private Host() {
	}

	/** Starts the stand-in music server once per test JVM; the app uses the client ids it ships. */
	public static MusicApiServer music() throws Exception {
		if (music == null) {
			music = MusicApiServer.start(MusicApiServer.PORT);
		}
		ShadowMediaPlayer.setMediaInfoProvider(DataSourceInfo::info);
		// A device without Google Play services refuses the advertising-id binding.
		shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
		return music;
	}

	static final class DataSourceInfo {
		static ShadowMediaPlayer.MediaInfo info(DataSource source) {
			return new ShadowMediaPlayer.MediaInfo(120000, 0);
		}
	}

	/**
	 * The home screen's part for the widget: Robolectric's AppWidgetManager drops an update
	 * addressed to a provider, so it goes to each of the provider's placed widgets. Tests that
	 * place a widget use it with @Config(shadows = Host.WidgetManager.class).
	 */
	@Implements(AppWidgetManager.class)
	public static class WidgetManager extends ShadowAppWidgetManager {
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			updateAppWidget(getAppWidgetIds(provider), views);
		}
	}

	/** Creates every service the app asked to start, as the system would, and runs its command. */
	public static void runStartedServices() {
		Application app = RuntimeEnvironment.getApplication();
		if (app != servicesOwner) {
			servicesOwner = app;
			runningServices.clear();
		}
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			ComponentName component = intent.getComponent();
			if (component == null) {
				ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
				component = new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
			}
			try {
				@SuppressWarnings("unchecked")
				Class<? extends Service> type = (Class<? extends Service>) Class.forName(component.getClassName());
				Service running = runningServices.get(type);
				if (running == null) {
					running = Robolectric.buildService(type, intent).create().get();
					runningServices.put(type, running);
				}
				running.onStartCommand(intent, 0, 1);
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
			idle();
		}
	}

	public static final java.util.Map<Class<?>, Service> runningServices = new java.util.HashMap<>();
	static Application servicesOwner;

	/** Runs what is due on the main looper. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets background threads and the main looper run until the condition holds (10 s at most). */
	public static boolean settle(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			idle();
			runStartedServices();
			if (done.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		return false;
	}
}
