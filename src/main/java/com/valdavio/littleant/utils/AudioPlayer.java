/*
 * Plays one audio URL at a time with one MediaPlayer. startPlay always stops the previous player
 * first, then prepares the new one asynchronously and starts it when ready. Completion, error and
 * stop all go through release, which clears mPlayer only if it still points at that player.
 * Progress is reported to an optional listener.
 */
package com.valdavio.littleant.utils;

import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * Plays one audio URL at a time (voice messages, spoken answers).
 */
public class AudioPlayer {
    private static AudioPlayer sInstance;
    /**
     * Non-null from startPlay until completion, error or stopPlay.
     */
    private MediaPlayer mPlayer;
    /**
     * Not cleared when playback ends, so it still holds the last URL afterwards.
     */
    private String mPlayUrl;

    public interface AudioPlayListener {
        void onStart();

        void onError();

        void onComplete();
    }

    public static synchronized AudioPlayer getInstance() {
        if (sInstance == null) {
            sInstance = new AudioPlayer();
        }
        return sInstance;
    }

    /**
     * Also true while the URL is still preparing, before any sound plays.
     */
    public boolean isPlaying() {
        return mPlayer != null;
    }

    public String getPlayUrl() {
        return mPlayUrl;
    }

    public void startPlay(String url, final AudioPlayListener listener) {
        stopPlay();
        mPlayUrl = url;
        final MediaPlayer player = new MediaPlayer();
        mPlayer = player;
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                if (listener != null) {
                    listener.onStart();
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                release(mp);
                if (listener != null) {
                    listener.onComplete();
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                release(mp);
                if (listener != null) {
                    listener.onError();
                }
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
        try {
            player.setDataSource(url);
            player.prepareAsync();
        } catch (Exception e) {
            release(player);
            if (listener != null) {
                listener.onError();
            }
        }
    }

    public void stopPlay() {
        if (mPlayer != null) {
            MediaPlayer player = mPlayer;
            if (player.isPlaying()) {
                player.stop();
            }
            release(player);
        }
    }

    private void release(MediaPlayer player) {
        player.release();
        // The identity check keeps a late callback from an older player from clearing a newer one.
        if (mPlayer == player) {
            mPlayer = null;
        }
    }
}
