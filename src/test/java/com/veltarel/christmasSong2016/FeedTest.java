/*
 * Robolectric tests of the song and ringtone lists, run against the FeedServer that Host.launch
 * starts. The helpers open a screen by clicking a home button, waiting 500 ms of device time and
 * taking the view of the fragment tagged "top". Other helpers read a view's text or the resource
 * id its background was created from. The tests check titles, row counts and row content, the
 * preference that the songs button writes, and that the server saw the stored user id. They also
 * check how the list behaves when the server is stopped or the feed is empty.
 */
package com.veltarel.christmasSong2016;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.veltarel.christmasSong2016.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import feedserver.FeedServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedTest {

    /** Taps a home button and returns the view of the fragment that it opened. */
    static View open(MainActivity activity, int button) throws InterruptedException {
        activity.findViewById(button).performClick();
        Host.settle(500);
        return activity.getSupportFragmentManager().findFragmentByTag("top").getView();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static int background(View parent, int id) {
        return shadowOf(parent.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void songsButtonListsTheSongFeed() throws Exception {
        MainActivity activity = Host.launch();
        View songs = open(activity, R.id.btn_garba);
        assertEquals("yes", activity.getSharedPreferences("garagaorringtone", 0).getString("garba", null));
        assertEquals("Song 2016", text(songs, R.id.actionbartitle));
        assertEquals("christmas Song 2016", text(songs, R.id.textalbumname));
        GridView grid = songs.findViewById(R.id.song_grid_view1);
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals("Silent Night", text(grid.getChildAt(1), R.id.songname));
        // A row that is not playing shows the playstop icon.
        assertEquals(R.mipmap.playstop, background(grid.getChildAt(1), R.id.img_playsong));
        // The id comes from the preference that the start stored, so the feed request must carry
        // the same id as the registration.
        assertTrue(FeedServer.log.contains("getsongsdetail: asked by user_id "
                + activity.getSharedPreferences("user_id", 0).getString("user_id", null)));
    }

    @Test
    public void ringtoneButtonListsTheRingtoneFeed() throws Exception {
        View ringtones = open(Host.launch(), R.id.btn_rigtone);
        assertEquals("RingTone 2016", text(ringtones, R.id.actionbartitle));
        GridView grid = ringtones.findViewById(R.id.song_grid_view1);
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("Sleigh Ride Bells", text(grid.getChildAt(0), R.id.songname));
    }

    @Test
    public void noFeedHidesTheOverlayAndBindsNoAdapter() throws Exception {
        MainActivity activity = Host.launch();
        // The server is stopped only after launch, so the start registers normally and only the
        // feed request fails.
        FeedServer.stop();
        View songs = open(activity, R.id.btn_garba);
        assertEquals(View.GONE, songs.findViewById(R.id.rl_progressbar).getVisibility());
        assertNull(((GridView) songs.findViewById(R.id.song_grid_view1)).getAdapter());
    }

    @Test
    public void anEmptyFeedShowsNoDataAndItsCellPlaysNothing() throws Exception {
        // This static field is shared by all tests; the finally block restores it so that later
        // tests get the normal four-song feed.
        FeedServer.feed = "/dev/null";
        try {
            View songs = open(Host.launch(), R.id.btn_garba);
            GridView grid = songs.findViewById(R.id.song_grid_view1);
            assertEquals("No Data", text(grid.getChildAt(0), R.id.songname));
            // Clicking the placeholder cell must not open the large player.
            grid.performItemClick(grid.getChildAt(0), 0, 0);
            assertEquals(View.GONE, songs.findViewById(R.id.rl_music_large).getVisibility());
        } finally {
            FeedServer.feed = "stubs/feed.txt";
        }
    }
}
