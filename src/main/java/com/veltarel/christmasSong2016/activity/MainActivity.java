/*
 * Shows a menu screen with a banner ad and an interstitial ad, and slides content fragments into a
 * frame container over that menu. The ringtone and garba buttons both open the same garbaplay
 * fragment. They differ only in the "garba" value they write to the "garagaorringtone" preferences
 * first, so that value is already stored when the fragment starts. Feedback opens a feedback
 * fragment in the same container. Each time the activity is created, a background task posts
 * device details to a server and stores the returned user id in the "user_id" preferences.
 * titlehideshow and framlayoutshow toggle the action bar and the container; hiding the container
 * is how the menu comes back into view.
 */
package com.veltarel.christmasSong2016.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltarel.christmasSong2016.Fragment.feedback;
import com.veltarel.christmasSong2016.Fragment.garbaplay;
import com.veltarel.christmasSong2016.R;
import com.veltarel.christmasSong2016.java.JSONParser;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    Button btngarba, btnrigtone, btnsms, btnwallpaper, btnfeedback;
    String regId;
    AsyncTask<Void, Void, Void> mRegisterTask;
    JSONObject jso;
    TextView txttitle;
    ConnectionDetector cd;
    FragmentTransaction transaction;
    FragmentManager manager;
    FrameLayout fm;
    Animation animation;
    RelativeLayout rl_actionbar;
    private AdView mAdView;
    AdRequest adRequest ;

    private InterstitialAd interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // One AdRequest is built here and reused for both the banner and the interstitial load.
        adRequest = new AdRequest.Builder().build();
        mAdView = (AdView) findViewById(R.id.adView);
        mAdView.loadAd(adRequest);
        txttitle = (TextView) findViewById(R.id.actionbartitle);
        btngarba = (Button) findViewById(R.id.btn_garba);
        btnrigtone = (Button) findViewById(R.id.btn_rigtone);
        btnsms = (Button) findViewById(R.id.btn_sms);
        btnwallpaper = (Button) findViewById(R.id.btn_wallpaer);
        btnfeedback = (Button) findViewById(R.id.btn_feedback);
        rl_actionbar = (RelativeLayout) findViewById(R.id.actionbar);
        fm = (FrameLayout) findViewById(R.id.My_Container_1_ID);
        Typeface typefaceTitle = Typeface.createFromAsset(getAssets(), "fonts/Laila-Bold.ttf");
        Typeface typefaceButton = Typeface.createFromAsset(getAssets(), "fonts/Laila-Semibold.ttf");
        txttitle.setTypeface(typefaceTitle);
        btngarba.setTypeface(typefaceButton);
        btnrigtone.setTypeface(typefaceButton);
        btnsms.setTypeface(typefaceButton);
        btnwallpaper.setTypeface(typefaceButton);
        btnfeedback.setTypeface(typefaceButton);

        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getResources().getString(R.string.interstial_ad_unit_id));
        interstitial.loadAd(adRequest);
        // The listener shows the interstitial as soon as it has loaded, so it appears without any
        // user action, once per creation of the activity.
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

                displayInterstitial();
            }
        });

        // This left-slide animation is only a starting value; framlayoutshow(true) replaces it
        // before it is ever applied.
        animation = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.sidepannelleft);
        btngarba.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // commit() writes synchronously, so "yes" is stored before the fragment below is
                // created.
                SharedPreferences h = getSharedPreferences("garagaorringtone", Context.MODE_PRIVATE);
                SharedPreferences.Editor ed = h.edit();
                ed.putString("garba", "yes");
                ed.commit();
                // The container is made visible first, so the fragment has a visible place to be
                // shown.
                framlayoutshow(true);
                garbaplay topmusic = new garbaplay();
                manager = getSupportFragmentManager();
                transaction = manager.beginTransaction();
                transaction.setCustomAnimations(R.anim.sidepannelright, R.anim.sidepannelright);
                // Replacing under the tag "top" keeps a single fragment in the container, and
                // addToBackStack(null) lets Back pop it.
                transaction.replace(R.id.My_Container_1_ID, topmusic, "top");
                transaction.addToBackStack(null);
                transaction.commit();

            }
        });
        btnrigtone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same flow as the garba button, except the stored flag is "no".
                SharedPreferences h = getSharedPreferences("garagaorringtone", Context.MODE_PRIVATE);
                SharedPreferences.Editor ed = h.edit();
                ed.putString("garba", "no");
                ed.commit();
                framlayoutshow(true);
                garbaplay topmusic = new garbaplay();
                manager = getSupportFragmentManager();
                transaction = manager.beginTransaction();
                transaction.setCustomAnimations(R.anim.sidepannelright, R.anim.sidepannelright);
                transaction.replace(R.id.My_Container_1_ID, topmusic, "top");
                transaction.addToBackStack(null);
                transaction.commit();

            }
        });

        btnfeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The feedback fragment goes into the same container with the same tag, so it
                // replaces whichever fragment was showing.
                framlayoutshow(true);
                feedback topmusic = new feedback();
                manager = getSupportFragmentManager();
                transaction = manager.beginTransaction();
                transaction.setCustomAnimations(R.anim.sidepannelright, R.anim.sidepannelright);
                transaction.replace(R.id.My_Container_1_ID, topmusic, "top");
                transaction.addToBackStack(null);
                transaction.commit();

            }
        });

        // The task starts on every onCreate, so it runs again whenever the activity is recreated,
        // for example after rotation.
        new RegisterDevice().execute();

    }

    /**
     * Returns TelephonyManager.getDeviceId() for the given activity; RegisterDevice sends this
     * value as device_id.
     */
    public String getIMEI(Activity activity) {

        TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getDeviceId();
    }

    /**
     * Tries the SIM country ISO code first, then the network country ISO code. A two-letter code
     * becomes a country name through Locale.getDisplayCountry, in the device's default language.
     * If no two-letter code is found or an exception occurs, it returns null, and RegisterDevice
     * then sends that null as "country".
     */
    public static String getUserCountry(Context context) {
        try {
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            final String simCountry = tm.getSimCountryIso();
            if (simCountry != null && simCountry.length() == 2) { // SIM country code is available
                Locale loc = new Locale("", simCountry);
                return loc.getDisplayCountry();
            } else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_GSM ||
                    tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA ||
                    tm.getPhoneType() != TelephonyManager.PHONE_TYPE_SIP) {
                String networkCountry = tm.getNetworkCountryIso();
                if (networkCountry != null && networkCountry.length() == 2) { // network country code is available
                    Locale loc = new Locale("", networkCountry);
                    return loc.getDisplayCountry();
                }
            }
        } catch (Exception e) {
        }
        return null;

    }


    /**
     * Joins Build.DEVICE and then Build.MODEL with no separator between them.
     */
    public String deviceModel() {
        String deviceModel = Build.MODEL;
        String deviceName = Build.DEVICE;
        return deviceName + deviceModel;
    }

    public String osVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Passing true only hides the action bar. Passing false shows the action bar and also hides
     * the fragment container, which returns the screen to the menu.
     */
    public void titlehideshow(Boolean tr) {
        if (tr == true) {
            rl_actionbar.setVisibility(View.GONE);

        } else {

            rl_actionbar.setVisibility(View.VISIBLE);
            framlayoutshow(false);
        }
    }

    /**
     * With true, the right-slide animation is stored in the field and attached after the container
     * is made visible. With false, a local left-slide animation is attached before the container
     * is hidden, and the field is left unchanged.
     */
    public void framlayoutshow(Boolean tr) {
        if (tr == true) {
            animation = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.sidepannelright);
            fm.setVisibility(View.VISIBLE);
            fm.setAnimation(animation);

        } else {

            Animation animation = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.sidepannelleft);
            fm.setAnimation(animation);
            fm.setVisibility(View.GONE);
        }
    }

    /**
     * If the interstitial has not finished loading, this does nothing.
     */
    public void displayInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        }

    }


    @Override
    public void onPause() {
        // The banner is paused before super.onPause and resumed after super.onResume. The null
        // checks cover a lifecycle call that arrives before onCreate has assigned mAdView.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    protected void onDestroy() {
        // The banner is destroyed before super.onDestroy so the ad view is released with the
        // activity.
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Async task that registers the device with the server and stores the returned user id
     */

    private class RegisterDevice extends AsyncTask<Void, Void, Void> {
        /**
         * onPostExecute writes the "userInfo" preference only when this flag equals 1.
         */
        int istrue = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Creating service handler class instance
            JSONParser sh = new JSONParser();
            // The country lookup runs on the background thread along with the request.
            String con = getUserCountry(getApplicationContext());
            Log.d("country","User is from2 " + con);


            // Building Parameters
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("device_name", deviceModel()));
            params.add(new BasicNameValuePair("os_version", osVersion()));
            params.add(new BasicNameValuePair("device_id", getIMEI(MainActivity.this)));
            params.add(new BasicNameValuePair("device_type", "Android"));
            params.add(new BasicNameValuePair("app_version", "1.0"));
            params.add(new BasicNameValuePair("country", con));
            params.add(new BasicNameValuePair("type", "SAR3"));

            // Making a request to url and getting response
            String url = "http://api.festivalapps.example/christmas/insertuser";
            // The parsed response goes into the activity field jso. A null value means no data
            // came back, which is handled in the else branch below.
            jso = sh.makeHttpRequest(url, "POST", params);

            Log.d("Response: ", "> " + jso);

            if (jso != null) {
                try {

                    // The response must be an object holding a "UserDetails" array. Each element's
                    // "user_id" overwrites the same preference key, so the last element wins, and
                    // an empty array stores nothing. A missing key throws JSONException, which is
                    // caught and logged, so any id committed before it stays stored.
                    JSONArray userDetails = jso.getJSONArray("UserDetails");

                    // looping through all user details
                    for (int i = 0; i < userDetails.length(); i++) {


                        String id = userDetails.getJSONObject(i).getString("user_id");

                        SharedPreferences di = getSharedPreferences("user_id", Context.MODE_PRIVATE);
                        SharedPreferences.Editor u_id = di.edit();
                        u_id.putString("user_id", id);
                        u_id.commit();


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // onPostExecute runs on the UI thread after doInBackground returns.
            if (istrue == 1) {
                SharedPreferences sharedPref = getApplicationContext().getSharedPreferences(
                        "userInfo", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putString("name", "android");
                editor.commit();
            }


        }

    }


}
