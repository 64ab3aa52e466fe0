/*
 * Robolectric tests of the feedback form. send types a message, clicks send and lets 300 ms of
 * device time pass, so the background post and its toast complete. The tests check what reaches
 * FeedServer.feedbacks, the toast text and whether the field was cleared.
 */
package com.veltarel.christmasSong2016;

import android.view.View;
import android.widget.EditText;

import com.veltarel.christmasSong2016.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import feedserver.FeedServer;

import static com.veltarel.christmasSong2016.FeedTest.open;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    static void send(View form, String message) throws InterruptedException {
        ((EditText) form.findViewById(R.id.edtfeedback)).setText(message);
        form.findViewById(R.id.btnsend).performClick();
        Host.settle(300);
    }

    @Test
    public void aMessageReachesTheServerWithTheUserId() throws Exception {
        MainActivity activity = Host.launch();
        View form = open(activity, R.id.btn_feedback);
        // The list grows across tests, so the size taken before sending is the index of the new
        // entry.
        int stored = FeedServer.feedbacks.size();
        send(form, "Merry");
        String userId = activity.getSharedPreferences("user_id", 0).getString("user_id", null);
        // Each entry holds the user id first and the message second.
        assertArrayEquals(new String[]{userId, "Merry"}, FeedServer.feedbacks.get(stored));
        assertEquals("Thank you for your feedback", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) form.findViewById(R.id.edtfeedback)).getText().toString());
    }

    @Test
    public void anEmptyMessageIsRefusedAndAFailedSendIsReported() throws Exception {
        View form = open(Host.launch(), R.id.btn_feedback);
        int stored = FeedServer.feedbacks.size();
        // Two spaces trim to nothing, so no request is made and the list keeps its size.
        send(form, "  ");
        assertEquals("Please write your feedback", ShadowToast.getTextOfLatestToast());
        assertEquals(stored, FeedServer.feedbacks.size());
        // With the server gone, makeHttpRequest answers null, so the failure toast shows and the
        // text stays.
        FeedServer.stop();
        send(form, "Merry");
        assertEquals("Feedback could not be sent", ShadowToast.getTextOfLatestToast());
        assertEquals("Merry", ((EditText) form.findViewById(R.id.edtfeedback)).getText().toString());
    }
}
