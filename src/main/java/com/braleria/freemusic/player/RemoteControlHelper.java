package com.braleria.freemusic.player;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.RemoteControlClient;

import com.braleria.freemusic.MainActivity;
import com.braleria.freemusic.R;
import com.braleria.freemusic.persistence.Track;

//Helper for managing lockscreen controls.
public class RemoteControlHelper {

    private static RemoteControlClient remoteClient;

    //Register and initialize the remote control client
    public static void register(Context context, AudioManager audioManager) {
        MediaButtonReceiver.register(context);
        ComponentName remoteComponentName = new ComponentName(
                context.getPackageName(), MediaButtonReceiver.class.getName());

        Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        mediaButtonIntent.setComponent(remoteComponentName);
        PendingIntent mediaPendingIntent =
            PendingIntent.getBroadcast(context, 0, mediaButtonIntent, 0);

        RemoteControlClient remote =
        new RemoteControlClient(mediaPendingIntent);
        remote.setTransportControlFlags(
        RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS |
        RemoteControlClient.FLAG_KEY_MEDIA_PLAY |
        RemoteControlClient.FLAG_KEY_MEDIA_PLAY_PAUSE |
        RemoteControlClient.FLAG_KEY_MEDIA_PAUSE |
        RemoteControlClient.FLAG_KEY_MEDIA_NEXT);

        audioManager.registerRemoteControlClient(remote);
        remoteClient = remote;
    }

    //Update the remote control client metadata
    public static void updateMetadata(Context context, Track track, int playbackState) {
        RemoteControlClient remote = remoteClient;
        if (remote != null) {
        	int state=RemoteControlClient.PLAYSTATE_PLAYING;
        	//1 means the player is playing
        	if (playbackState==1)
        		state=RemoteControlClient.PLAYSTATE_PLAYING;
        	else
        		state=RemoteControlClient.PLAYSTATE_PAUSED;
            remote.setPlaybackState(state);
            RemoteControlClient.MetadataEditor mme = remote.editMetadata(true);
            if (track != null) {
                mme.putString(MediaMetadataRetriever.METADATA_KEY_ARTIST, track.username);
                mme.putString(MediaMetadataRetriever.METADATA_KEY_ALBUM, "");
                mme.putString(MediaMetadataRetriever.METADATA_KEY_TITLE, track.title);
                
                Bitmap bitmap = null;
                if (track.artwork != null) {
                	if (MainActivity.instance==null) {
                		try {
                            java.io.InputStream stream = new java.net.URL(track.artwork).openStream();
                            bitmap = BitmapFactory.decodeStream(stream);
                            stream.close();
                        } catch (Exception e1) {
                            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_fallback_cover);
                        }
                	} else {
	                    bitmap = MainActivity.instance.imageLoader.getBitmap(track.artwork);
	                    if (bitmap == null) {
	                        try {
	                            java.io.InputStream stream = new java.net.URL(track.artwork).openStream();
	                            bitmap = BitmapFactory.decodeStream(stream);
	                            stream.close();
	                        } catch (Exception e1) {
	                            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_fallback_cover);
	                        }
	                    }
                	}
                }

                mme.putBitmap(RemoteControlClient.MetadataEditor.BITMAP_KEY_ARTWORK, bitmap != null ? bitmap.copy(Bitmap.Config.RGB_565, false) : bitmap);
            }
            mme.apply();
        }
    }
}
