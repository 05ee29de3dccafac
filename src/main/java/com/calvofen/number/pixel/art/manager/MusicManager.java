/*
 * Plays background music through a bound RelaxMusicService while holding audio focus. playMusic
 * requests focus and then either binds the service or calls play on its binder. The focus listener
 * pauses on any kind of focus loss. On regaining focus it resumes only when resumeEnabled and the
 * BGM_ENABLE pref are both true. AdManager sets resumeEnabled true while an ad shows and false
 * after it closes. stopMusic and releaseFocus give focus back.
 */
package com.calvofen.number.pixel.art.manager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.IBinder;

import com.calvofen.number.pixel.art.app.AppSessionManager;
import com.calvofen.number.pixel.art.app.Prefs;
import com.calvofen.number.pixel.art.services.RelaxMusicService;

public class MusicManager {
    private static volatile MusicManager instance;
    private final AudioManager audioManager;
    /**
     * Null until the first bind connects. It stays set afterwards, because onServiceDisconnected
     * leaves it as is.
     */
    private RelaxMusicService.MusicBinder musicService;
    /**
     * false by default, so focus regained before any ad has shown does not restart music.
     */
    private boolean resumeEnabled;

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            musicService = (RelaxMusicService.MusicBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    private AudioManager.OnAudioFocusChangeListener focusListener =
            new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    switch (focusChange) {
                        case AudioManager.AUDIOFOCUS_GAIN:
                            if (resumeEnabled && Prefs.getBoolean("BGM_ENABLE")) {
                                playMusic();
                            }
                            break;
                        case AudioManager.AUDIOFOCUS_LOSS:
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        // All three loss kinds pause playback, including the transient loss where
                        // ducking would be allowed.
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                            pauseMusic();
                            break;
                        default:
                            break;
                    }
                }
            };

    private MusicManager() {
        audioManager = (AudioManager) AppSessionManager.getApplication().getSystemService(Context.AUDIO_SERVICE);
    }

    public static MusicManager getInstance() {
        if (instance == null) {
            synchronized (MusicManager.class) {
                if (instance == null) {
                    instance = new MusicManager();
                }
            }
        }
        return instance;
    }

    public void playMusic() {
        // In the background, focus is not requested and nothing starts.
        if (!AppSessionManager.isForeground()) return;
        // If focus is not granted, the method does nothing.
        int result = audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == result) {
            // The first call only binds and returns. onServiceConnected does not start playback;
            // the bound service starts its first track once it is prepared.
            if (musicService == null) {
                Intent musicIntent = new Intent(AppSessionManager.getApplication(), RelaxMusicService.class);
                AppSessionManager.getApplication().bindService(musicIntent, serviceConnection, Context.BIND_AUTO_CREATE);
                return;
            }
            musicService.play();
        }
    }

    /**
     * Before the service is bound, pausing is a no-op.
     */
    public void pauseMusic() {
        if (musicService != null) {
            musicService.pause();
        }
    }

    public void stopMusic() {
        if (musicService != null) {
            musicService.stop();
        }
        abandonFocus();
    }

    public void releaseFocus() {
        abandonFocus();
    }

    /**
     * Returns whether the system accepted giving up focus. Both callers discard this result.
     */
    private boolean abandonFocus() {
        boolean released = false;
        if (null != focusListener) {
            int result = audioManager.abandonAudioFocus(focusListener);
            released = (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == result);
        }
        return released;
    }

    public void setResumeEnabled(boolean enabled) {
        this.resumeEnabled = enabled;
    }
}
