/*
 * Wraps one static MediaPlayer that the first constructed instance creates and every later
 * instance reuses. A static prepared flag is cleared by playSong and set by the async prepare
 * callback. Until that callback runs, play, seekp and both duration getters do nothing or answer
 * 0, so callers can poll them while a track loads. isplay and pause read the player directly.
 */
package com.veltarel.christmasSong2016.java;

import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

/**
 * Plays the feed's tracks. Every instance drives the same player, so a fragment that is opened
 * again sees the track that is already playing.
 */
public class playsong {
    private static MediaPlayer mediaPlayer;
    private static boolean prepared = false;

    public playsong() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
    }

    public void playSong(String url) {
        // The flag is cleared first, so nothing uses the previous track while the reset and the
        // new prepare run.
        prepared = false;
        try {
            // reset returns the player to the idle state that setDataSource needs, whatever it was
            // doing before.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(url);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    prepared = true;
                    mp.start();
                }
            });
            // Playback starts only from onPrepared; an IOException from setDataSource leaves
            // prepared false.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            Log.e("playsong", "Cannot play " + url, e);
        }
    }

    /** Pauses a playing track and answers false; starts a loaded, paused one and answers true. */
    public boolean play() {
        if (!prepared) {
            return false;
        }
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            return false;
        }
        mediaPlayer.start();
        return true;
    }

    public void pause() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public boolean isplay() {
        return mediaPlayer.isPlaying();
    }

    public long gettotalduration() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    public long getcurrentduration() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    public void seekp(int milliseconds) {
        if (prepared) {
            mediaPlayer.seekTo(milliseconds);
        }
    }
}
