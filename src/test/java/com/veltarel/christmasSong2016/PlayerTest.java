/*
 * Robolectric tests of the songs screen's player; each test starts with a launched app and the
 * songs list open. playRow clicks a grid row and waits 1.5 s, so the track is prepared and
 * playing. tap clicks a control and waits 300 ms. rowIcon asks the adapter for a fresh row view to
 * read its icon. The player field sees the app's playback because every playsong instance drives
 * the same static MediaPlayer.
 */
package com.veltarel.christmasSong2016;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.GridView;
import android.widget.SeekBar;

import com.veltarel.christmasSong2016.activity.MainActivity;
import com.veltarel.christmasSong2016.java.Utilities;
import com.veltarel.christmasSong2016.java.playsong;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.veltarel.christmasSong2016.FeedTest.background;
import static com.veltarel.christmasSong2016.FeedTest.open;
import static com.veltarel.christmasSong2016.FeedTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    MainActivity activity;
    View songs;
    /**
     * This instance never loads a track; it only observes the shared MediaPlayer.
     */
    playsong player = new playsong();

    @Before
    public void openSongs() throws Exception {
        activity = Host.launch();
        songs = open(activity, R.id.btn_garba);
    }

    void playRow(int row) throws InterruptedException {
        GridView grid = songs.findViewById(R.id.song_grid_view1);
        grid.performItemClick(grid.getChildAt(row), row, row);
        Host.settle(1500);
    }

    void tap(int id) throws InterruptedException {
        songs.findViewById(id).performClick();
        Host.settle(300);
    }

    /** The icon that the grid's adapter gives a row. */
    int rowIcon(int row) {
        GridView grid = songs.findViewById(R.id.song_grid_view1);
        // A view built fresh by getView reflects the adapter's current state even if the child on
        // screen has not been redrawn.
        return background(grid.getAdapter().getView(row, null, grid), R.id.img_playsong);
    }

    void assertIcons(int icon) {
        // The play buttons of both panels must always show the same icon.
        assertEquals(icon, background(songs, R.id.btnPlay));
        assertEquals(icon, background(songs, R.id.imgedetailmusic));
    }

    @Test
    public void tappingARowOpensTheLargePlayerAndPlaysIt() throws Exception {
        playRow(1);
        assertEquals(View.VISIBLE, songs.findViewById(R.id.rl_music_large).getVisibility());
        assertEquals("Silent Night", text(songs, R.id.songTitle));
        assertEquals(R.mipmap.playpause, rowIcon(1));
        assertEquals(R.mipmap.playstop, rowIcon(0));
        assertEquals("Silent Night", activity.getSharedPreferences("songdeatil", 0).getString("songname", null));
        assertTrue(player.isplay());
        // The 15,000 ms read from the track's header shows as 0:15.
        assertEquals("0:15", text(songs, R.id.songTotalDurationLabel));
        Host.settle(1500);
        // substring(2) drops the leading "0:" of a label such as 0:03 and leaves the seconds to
        // compare with the player's position; this holds only while the position is under a
        // minute.
        assertEquals(player.getcurrentduration() / 1000, Long.parseLong(text(songs, R.id.songCurrentDurationLabel).substring(2)));
        assertTrue(((SeekBar) songs.findViewById(R.id.songProgressBar)).getProgress() > 0);
        // The bars of the two panels must move together.
        assertEquals(((SeekBar) songs.findViewById(R.id.songProgressBar)).getProgress(),
                ((SeekBar) songs.findViewById(R.id.songProgressBar1)).getProgress());
    }

    @Test
    public void bothPlayButtonsTogglePlaybackAndKeepTheirIconsInStep() throws Exception {
        playRow(0);
        assertIcons(R.drawable.pause);
        tap(R.id.btnPlay);
        assertFalse(player.isplay());
        assertIcons(R.drawable.play);
        tap(R.id.imgedetailmusic);
        assertTrue(player.isplay());
        assertIcons(R.drawable.pause);
    }

    @Test
    public void nextAndPreviousMoveThroughTheListAndStopAtItsEnds() throws Exception {
        playRow(0);
        // Previous on the first row stays on that row.
        tap(R.id.btnpre);
        assertEquals("Jingle Bells", text(songs, R.id.songTitle));
        tap(R.id.btnnext);
        assertEquals("Silent Night", text(songs, R.id.songTitle));
        // btnnext1 and btnpre1 must step through the list just as btnnext and btnpre do.
        tap(R.id.btnnext1);
        assertEquals("Deck the Halls", text(songs, R.id.songTitle));
        // The icon follows the playing row, and the row left behind goes back to playstop.
        assertEquals(R.mipmap.playpause, rowIcon(2));
        assertEquals(R.mipmap.playstop, rowIcon(1));
        tap(R.id.btnpre1);
        assertEquals("Silent Night", text(songs, R.id.songTitle));
        playRow(3);
        // Next on the last of the four rows stays on that row.
        tap(R.id.btnnext);
        assertEquals("We Wish You a Merry Christmas", text(songs, R.id.songTitle));
    }

    @Test
    public void releasingTheBarSeeksToThatShareOfTheTrack() throws Exception {
        playRow(1);
        SeekBar bar = songs.findViewById(R.id.songProgressBar);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(50);
        // The tracking calls around setProgress replay a drag, so the seek happens on release.
        listener.onStopTrackingTouch(bar);
        Host.settle(0);
        // Half of a 15,000 ms track is 7,500 ms; the 100 ms delta covers the 50 ms of play during
        // settle(0).
        assertEquals(7500, player.getcurrentduration(), 100);
    }

    @Test
    public void panelsCollapseAndOpen() throws Exception {
        playRow(0);
        // Each pair is a collapse control followed by the control that opens the large player
        // again.
        for (int[] pair : new int[][]{{R.id.txthidemusic, R.id.rl_img}, {R.id.rl_hide_lagre, R.id.img}}) {
            tap(pair[0]);
            assertEquals(View.GONE, songs.findViewById(R.id.rl_music_large).getVisibility());
            assertEquals(View.VISIBLE, songs.findViewById(R.id.musichide).getVisibility());
            assertEquals(View.VISIBLE, songs.findViewById(R.id.rl_grid).getVisibility());
            tap(pair[1]);
            assertEquals(View.VISIBLE, songs.findViewById(R.id.rl_music_large).getVisibility());
            assertEquals(View.GONE, songs.findViewById(R.id.rl_grid).getVisibility());
        }
    }

    @Test
    public void backCollapsesThePlayerThenLeavesTheSongs() throws Exception {
        playRow(0);
        // The first back only collapses the large player; the second removes the screen tagged
        // top.
        tap(R.id.rl_back);
        assertEquals(View.GONE, songs.findViewById(R.id.rl_music_large).getVisibility());
        tap(R.id.rl_back);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("top"));
    }

    @Test
    public void backInRingtonesClearsThePreferencesAndShowsTheHomeTitle() throws Exception {
        songs = open(activity, R.id.btn_rigtone);
        // Opening a list hides the activity's own action bar.
        assertEquals(View.GONE, activity.findViewById(R.id.actionbar).getVisibility());
        tap(R.id.rl_back);
        // Back must remove the garba key that the list buttons write and bring back the home
        // layout.
        assertFalse(activity.getSharedPreferences("garagaorringtone", 0).contains("garba"));
        assertEquals(View.GONE, activity.findViewById(R.id.My_Container_1_ID).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.actionbar).getVisibility());
    }

    @Test
    public void reopeningWhilePlayingShowsTheSmallPanel() throws Exception {
        playRow(2);
        songs = open(activity, R.id.btn_garba);
        Host.settle(1000);
        assertEquals(View.VISIBLE, songs.findViewById(R.id.musichide).getVisibility());
        assertEquals("Deck the Halls", text(songs, R.id.textartist));
        assertTrue(((SeekBar) songs.findViewById(R.id.songProgressBar1)).getProgress() > 0);
    }

    @Test
    public void aCallPausesPlayback() throws Exception {
        playRow(0);
        TelephonyManager phone = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        for (int state : new int[]{TelephonyManager.CALL_STATE_RINGING, TelephonyManager.CALL_STATE_OFFHOOK}) {
            shadowOf(phone).setCallState(state);
            // Ringing and off-hook each pause playback and show the play icon; tapping play in
            // between resumes it, so the next state is seen as a fresh pause.
            assertFalse(player.isplay());
            assertIcons(R.drawable.play);
            tap(R.id.btnPlay);
            assertTrue(player.isplay());
        }
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        // Going idle leaves running playback as it is.
        assertTrue(player.isplay());
        assertIcons(R.drawable.pause);
    }

    /** How many runs of the progress updater wait in the main thread's queue. */
    static int updaters() {
        StringBuilder queue = new StringBuilder();
        // dump writes one line per queued message, and each queued updater run names its callback
        // class.
        Looper.getMainLooper().dump(line -> queue.append(line).append('\n'), "");
        // The number of matches is the number of pieces minus one; the -1 limit keeps trailing
        // empty pieces in that count.
        return queue.toString().split("callback=com.veltarel.christmasSong2016.Fragment.garbaplay\\$", -1).length - 1;
    }

    @Test
    public void oneUpdaterAndOneCallListenerLiveOnlyWithTheirScreen() throws Exception {
        playRow(0);
        // Playing a second row while one plays must replace the updater, not add another.
        playRow(1);
        assertEquals(1, updaters());
        GridView grid = songs.findViewById(R.id.song_grid_view1);
        // Row 2 is clicked without waiting, so its prepare is still pending when the screen is
        // left.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        View left = songs;
        tap(R.id.rl_back);
        tap(R.id.rl_back);
        Host.settle(1500);
        // After both backs and 1.5 s, no updater may be queued, even though that prepare finishes
        // in the meantime.
        assertEquals(0, updaters());
        songs = open(activity, R.id.btn_garba);
        // Reopening the screen starts exactly one updater for it.
        assertEquals(1, updaters());
        TelephonyManager phone = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        // The left screen keeps the pause icon, so the call listener now acts only on the reopened
        // screen.
        assertEquals(R.drawable.pause, background(left, R.id.btnPlay));
        assertIcons(R.drawable.play);
    }

    @Test
    public void getTheAppOpensTheStorePage() throws Exception {
        tap(R.id.btngetapp);
        // Robolectric records the started ACTION_VIEW intent instead of opening the store page.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.songsapp", intent.getDataString());
    }

    @Test
    public void playAnswersFalseUntilATrackIsLoaded() {
        player.playSong("http://api.musicfeed.example/media/santa-tune.wav");
        // prepareAsync completes only when the looper runs, so prepared is still false and play
        // refuses.
        assertFalse(player.play());
    }

    @Test
    public void utilitiesFormatTimesAndBoundProgress() {
        Utilities utils = new Utilities();
        assertEquals("0:00", utils.milliSecondsToTimer(0));
        // 65,000 ms prints as 1:05, 3,725,000 ms reaches the hours form, and a zero total gives 0
        // instead of a division by zero.
        assertEquals("1:05", utils.milliSecondsToTimer(65_000));
        assertEquals("1:02:05", utils.milliSecondsToTimer(3_725_000));
        assertEquals(0, (int) utils.getProgressPercentage(5000, 0));
        assertEquals(50, (int) utils.getProgressPercentage(5000, 10_000));
        assertEquals(7500, utils.progressToTimer(50, 15_000));
        assertEquals(0, utils.progressToTimer(0, 15_000));
    }
}
