/*
 * Home-screen widget provider whose static updateWidget renders the current track's cover, title,
 * artist and play state into RemoteViews and wires the widget's buttons to the playback service.
 * The static enabled flag records whether any widget instance exists. It is set by the enable and
 * disable callbacks, by onUpdate and by refreshEnabled, and updateWidget does nothing while it is
 * false. onUpdate draws from the running service, or starts the service with an INIT action when
 * no instance exists.
 */
package com.braleria.freemusic.player;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import com.braleria.common.ads.image.CoverLoader;
import com.braleria.freemusic.MainActivity;
import com.braleria.freemusic.R;
import com.braleria.freemusic.persistence.Track;

public class PlayerWidget4x1 extends AppWidgetProvider {

    /**
     * Created lazily on the first update and then shared by all later updates.
     */
    public static CoverLoader imageLoader;

    /**
     * Being static, it starts as false in each new process until a callback or refreshEnabled sets
     * it.
     */
    public static boolean enabled = false;

    public static void refreshEnabled(Context context, AppWidgetManager appWidgetManager) {
        try {
            // Asks how many instances of this provider are placed; any failure is logged and
            // leaves the previous value.
            int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(context, PlayerWidget4x1.class));
            enabled = ids.length != 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * track may be null: the cover then falls back and the title and artist keep the layout's
     * defaults. Nothing happens while enabled is false.
     */
    public static void updateWidget(Context context, AppWidgetManager appWidgetManager, Track track, boolean isLoading, boolean isPlaying) {
        if (enabled) {
            if (imageLoader == null) {
                imageLoader = new CoverLoader(context);
            }

            RemoteViews mainView = new RemoteViews(context.getPackageName(), R.layout.player_widget_4x1);

            // Cover lookup order: the activity's bitmap, then the loader cache by artwork, then
            // the fallback drawable.
            Bitmap cover = MainActivity.getTrackBitmap(track);

            // A null track skips the loader lookup and goes straight to the fallback.
            if (cover == null && track != null) {
                cover = imageLoader.getBitmap(track.artwork);
            }

            if (cover == null) {
                mainView.setImageViewResource(R.id.track_image, R.drawable.ic_fallback_cover);
            } else {
                mainView.setImageViewBitmap(R.id.track_image, cover);
            }

            if (track != null) {
                mainView.setTextViewText(R.id.track_title, track.title);
                mainView.setTextViewText(R.id.track_username, track.username);
            }

            // Uses the same icon order as PlayButtonUpdater: playing first, then loading, then
            // play.
            if (isPlaying) {
                mainView.setImageViewResource(R.id.play_pause_image_view, R.mipmap.player_button_pause);
            } else if (isLoading) {
                mainView.setImageViewResource(R.id.play_pause_image_view, R.mipmap.player_button_hightlight);
            } else {
                mainView.setImageViewResource(R.id.play_pause_image_view, R.mipmap.player_button_play);
            }

            // Each button gets an explicit service intent with its own action. All use request
            // code 0, and because the actions differ, the three PendingIntents stay distinct.
            ComponentName playerService = new ComponentName(context, PlaybackService.class);

            Intent toggleIntent = new Intent("com.braleria.freemusic.player.action.TOGGLE_PLAYBACK");
            toggleIntent.setComponent(playerService);
            PendingIntent togglePendingIntent = PendingIntent.getService(context, 0, toggleIntent, 0);

            mainView.setOnClickPendingIntent(R.id.play_pause, togglePendingIntent);

            Intent nextIntent = new Intent("com.braleria.freemusic.player.action.NEXT_TRACK");
            nextIntent.setComponent(playerService);
            PendingIntent nextPendingIntent = PendingIntent.getService(context, 0, nextIntent, 0);

            mainView.setOnClickPendingIntent(R.id.next, nextPendingIntent);

            Intent previousIntent = new Intent("com.braleria.freemusic.player.action.PREVIOUS_TRACK");
            previousIntent.setComponent(playerService);
            PendingIntent previousPendingIntent = PendingIntent.getService(context, 0, previousIntent, 0);

            mainView.setOnClickPendingIntent(R.id.previous, previousPendingIntent);

            // Tapping elsewhere on the widget opens the main activity as a launcher entry would,
            // with NEW_TASK because the start comes from outside an activity.
            Intent rootIntent = new Intent(context.getApplicationContext(), MainActivity.class);
            rootIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            rootIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

            PendingIntent rootPendingIntent = PendingIntent.getActivity(context, 0, rootIntent, 0);
            mainView.setOnClickPendingIntent(R.id.rootLayout, rootPendingIntent);

            // Replaces the views of every instance of this provider at once, not only those in
            // appWidgetIds.
            appWidgetManager.updateAppWidget(new ComponentName(context, PlayerWidget4x1.class), mainView);
        }
    }

    @Override
    public void onDisabled(Context context) {
        // Called when the last instance of the widget is removed.
        enabled = false;
    }

    @Override
    public void onEnabled(Context context) {
        // Called when the first instance of the widget is placed.
        enabled = true;
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        if (PlaybackService.instance != null) {
            updateWidget(context, appWidgetManager, PlaybackService.instance.getCurrentTrack(), PlaybackService.instance.isLoading(), PlaybackService.instance.isPlaying());
        } else {
            // The explicit package keeps the INIT intent inside this app.
            Intent intent = new Intent("com.braleria.freemusic.player.action.INIT");
            intent.setPackage(context.getPackageName());
            context.getApplicationContext().startService(intent);
        }

        // Set after the update, so in a fresh process where the flag starts false, the first
        // onUpdate skips drawing.
        enabled = true;
    }
}
