/*
 * Robolectric tests of the start. They check the home screen's title, its five buttons and the ad
 * view. They also check the registration that stores a user id under the user_id preference and
 * that the server's log echoes.
 */
package com.veltarel.christmasSong2016;

import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.veltarel.christmasSong2016.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import feedserver.FeedServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void startShowsTheHomeScreen() throws Exception {
        MainActivity activity = Host.launch();
        assertEquals("Christmas Song 2016", ((TextView) activity.findViewById(R.id.actionbartitle)).getText().toString());
        // isShown is true only when the view and all of its parents are visible.
        for (int id : new int[]{R.id.btn_garba, R.id.btn_rigtone, R.id.btn_sms, R.id.btn_wallpaer, R.id.btn_feedback}) {
            assertTrue(((Button) activity.findViewById(id)).isShown());
        }
        assertTrue(activity.findViewById(R.id.adView) instanceof AdView);
    }

    @Test
    public void startRegistersTheDeviceAndStoresItsUserId() throws Exception {
        MainActivity activity = Host.launch();
        String userId = activity.getSharedPreferences("user_id", 0).getString("user_id", null);
        assertNotNull(userId);
        // The log line must carry the same id that was stored, which ties the preference to the
        // server's answer.
        assertTrue(FeedServer.log.contains("insertuser: device null (robolectricrobolectric, Android 15) is user_id " + userId));
    }
}
