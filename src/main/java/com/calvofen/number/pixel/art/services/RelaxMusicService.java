/*
 * Plays background music from three raw resources while a client is bound, and moves to a
 * different random track whenever one ends. The first bind creates the MediaPlayer and starts
 * loading a random track. Loading is asynchronous, and playback starts in the prepared callback
 * only when BGM_ENABLE is set. Clients control the player through the MusicBinder that each bind
 * returns.
 */
package com.calvofen.number.pixel.art.services;

import android.app.Service;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import com.calvofen.number.pixel.art.app.Prefs;
import com.colornumber.pixelart.pixelcolor.pixel.color.R;

import java.util.Random;

public class RelaxMusicService extends Service {

    /**
     * Created on the first bind and released and nulled in onDestroy; the binder methods check it
     * for null.
     */
    private MediaPlayer player;
    /**
     * Index into bgmResIds of the loaded track, which pickNextTrack avoids.
     */
    private int currentTrack;
    private static final int[] bgmResIds = {
        R.raw.bgm1, R.raw.bgm2, R.raw.bgm3
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Only the first bind builds the player; later binds get a new binder over the same
        // player.
        if (player == null) {
            player = new MediaPlayer();
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // Read at each prepare, so the setting applies to every new track. With it
                    // off, the track stays prepared and a later play() starts it.
                    if (Prefs.getBoolean("BGM_ENABLE")) {
                        mediaPlayer.start();
                    }
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    currentTrack = pickNextTrack();
                    playResource(bgmResIds[currentTrack]);
                }
            });
            currentTrack = new Random().nextInt(bgmResIds.length);
            playResource(bgmResIds[currentTrack]);
        }
        return new MusicBinder();
    }

    private void playResource(int resId) {
        AssetFileDescriptor afd = getResources().openRawResourceFd(resId);
        if (afd != null) {
            try {
                // reset returns the player to idle, which setDataSource requires when a track was
                // already loaded.
                player.reset();
                player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                // The player holds its own copy of the descriptor.
                afd.close();
                // Returns at once; onPrepared begins playback.
                player.prepareAsync();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Draws again until the index differs from currentTrack, so with three tracks each draw
     * succeeds with chance 2/3. It needs at least two entries to end.
     */
    private int pickNextTrack() {
        int index = new Random().nextInt(bgmResIds.length);
        if (index == currentTrack) {
            return pickNextTrack();
        }
        return index;
    }

    public class MusicBinder extends Binder {
        public void play() {
            if (player != null && !player.isPlaying()) {
                player.start();
            }
        }

        public void pause() {
            if (player != null && player.isPlaying()) {
                player.pause();
            }
        }

        public void stop() {
            if (player != null && player.isPlaying()) {
                // Paused and rewound rather than stopped, so a later play() can start it again
                // without preparing it anew.
                player.pause();
                player.seekTo(0);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null) {
            // Frees the native player; nulling it turns later binder calls into no-ops.
            player.release();
            player = null;
        }
    }
}
