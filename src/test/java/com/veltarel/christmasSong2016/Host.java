/*
 * Gives every test the same start. launch starts FeedServer when needed and makes Robolectric's
 * MediaPlayer report each track's length from the WAV header at its URL. It then builds
 * MainActivity through its full lifecycle and waits 300 ms of device time. settle runs the paused
 * main looper and waits for the real AsyncTask pool, so results of background HTTP calls reach the
 * UI before a test looks.
 */
package com.veltarel.christmasSong2016;

import android.os.AsyncTask;
import android.os.Looper;

import com.veltarel.christmasSong2016.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

import feedserver.FeedServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, for the start and the tests: the feed server stand-in, the device's decoder
 * (each track's length read from the WAV that the stand-in serves) and the passing of device time.
 */
public class Host {

    /** Starts the stand-in and the decoder, then MainActivity as the launcher would. */
    public static MainActivity launch() throws Exception {
        FeedServer.startIfNeeded();
        // The provider receives a DataSource whose private dataSource field holds the URL given to
        // setDataSource; the second MediaInfo argument is the preparation delay, 100 ms of device
        // time.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource ->
                new ShadowMediaPlayer.MediaInfo(duration(ReflectionHelpers.getField(dataSource, "dataSource")), 100));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(300);
        return activity;
    }

    /** The length in ms of the WAV at url, from its header's byte rate and data size. */
    static int duration(String url) {
        try (InputStream in = new URL(url).openStream()) {
            byte[] header = new byte[44];
            new DataInputStream(in).readFully(header);
            ByteBuffer wav = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
            // In the canonical 44-byte header, offset 40 holds the data size and offset 28 the
            // byte rate, so 1,323,000 bytes at 88,200 bytes per second gives 15,000 ms; the long
            // multiply keeps size times 1000 from overflowing.
            return (int) (wav.getInt(40) * 1000L / wav.getInt(28));
        } catch (IOException e) {
            // A URL that cannot be read fails the launch instead of giving the track a length.
            throw new IllegalArgumentException("no media at " + url, e);
        }
    }

    /** Lets the app's background tasks finish and the device clock run on by millis, in small steps. */
    public static void settle(long millis) throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // The loop runs millis/50 + 1 steps, so settle(300) advances the clock 350 ms and
        // settle(0) still advances it 50 ms.
        for (long passed = 0; passed <= millis; passed += 50) {
            do {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            } while (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty());
            // Moving the clock runs the delayed main-thread messages that fall due within those 50
            // ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
