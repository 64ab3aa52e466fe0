/*
 * Shows a grid of tracks fetched from one of two remote feeds and a player panel that switches
 * between a full view and a mini bar. onCreateView reads a shared preference to pick the feed URL,
 * starts an AsyncTask that POSTs the stored user_id and fills category, and installs CustomAdapter
 * when the task ends. A grid tap, next or previous sets currentSongIndex, marks one item as
 * playing, calls playsong.playSong, then startDurationPoll waits for a usable duration before
 * mUpdateTimeTask refreshes the bars and labels. Each track change also requests an interstitial
 * ad. A static call listener pauses playback during calls.
 */
package com.veltarel.christmasSong2016.Fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.veltarel.christmasSong2016.R;
import com.veltarel.christmasSong2016.activity.MainActivity;
import com.veltarel.christmasSong2016.java.JSONParser;
import com.veltarel.christmasSong2016.java.Utilities;
import com.veltarel.christmasSong2016.java.item;
import com.veltarel.christmasSong2016.java.playsong;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class garbaplay extends Fragment implements MediaPlayer.OnCompletionListener, SeekBar.OnSeekBarChangeListener, MediaPlayer.OnErrorListener {

    /**
     * The two play toggles; every handler in this class sets btnPlay and btnplay1 to the same
     * drawable, so they always show the same state.
     */
    private ImageButton btnPlay;
    private ImageButton getapp;
    ImageView btnnext, btnplay1, btnnext1, btnpre, btnpre1;
    ImageView hidemusic;
    RelativeLayout rl_extra, rl_back;
    TextView txttitle;
    /**
     * Feed endpoint picked in onCreateView before the fetch task starts; doInBackground of either
     * task reads it when building the POST.
     */
    String url = "";
    private SeekBar songProgressBar, songProgressBar1;
    private TextView songTitleLabel, showtitlesong1;
    private TextView songCurrentDurationLabel;
    private TextView songTotalDurationLabel;
    private TextView hidemusicplayer;
    AdRequest adRequest;
    private TextView txtartistname;
    private TextView txtalbum;
    private AdView mAdView;
    RelativeLayout rl_progressbar;
    /**
     * Parsed response body. onPostExecute treats non-null as "a body was parsed" and only then
     * installs the adapter.
     */
    JSONObject jso1;
    /**
     * Static so it outlives one fragment instance; onResume releases the previous player before it
     * creates a new one.
     */
    private static MediaPlayer mp;
    /**
     * Static handle on the last registered call listener, so the next onCreateView can unregister
     * it before registering its own.
     */
    private static PhoneStateListener callListener;
    public JSONParser jsonParser = new JSONParser();
    RelativeLayout rl_music_large;
    RelativeLayout rl_music_small;
    LinearLayout rl_add;
    RelativeLayout rl_hide_large_music;
    RelativeLayout rl_hide_small_music;
    /**
     * Track list shared by the fetch tasks, the adapter, the grid click handler and next/previous;
     * a list index is also a grid position and a currentSongIndex value.
     */
    ArrayList<item> category = new ArrayList<item>();
    RelativeLayout rl_grid;
    /**
     * Null until a fetch task's onPostExecute creates it.
     */
    CustomAdapter adapter;
    GridView gridview;
    private InterstitialAd interstitial;
    JSONArray garbalist;
    /**
     * Bound to the looper of the thread that constructs the fragment; both updater posts and
     * removals go through this one handler.
     */
    private Handler mHandler = new Handler();
    /**
     * The duration poll that is still pending, kept so a newer poll or onDestroyView can cancel
     * it.
     */
    CountDownTimer countdownTimer;
    /**
     * Assigned in onCreateView before any call that can start the progress updater, which uses it
     * for formatting and percentages.
     */
    private Utilities utils;
    /**
     * Index into category of the current track; next and previous keep it between 0 and size - 1
     * and move it only when a neighbour exists.
     */
    private int currentSongIndex = 0;
    private boolean isShuffle = false;
    private boolean isRepeat = false;
    /**
     * Track length in ms shown by the updater; set to 0 on every track change and filled by the
     * poll once the reported value exceeds 50.
     */
    long totalDuration;
    boolean isclick = false;
    boolean des = true;
    /**
     * Long-lived instance used only for duration queries and seeking; play, pause and playSong
     * calls go through new playsong objects made at each call site.
     */
    playsong playsongother = new playsong();
    private SeekBar seekvolume;
    String songTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.music_player_with_list, container, false);
        songProgressBar = (SeekBar) view.findViewById(R.id.songProgressBar);
        songProgressBar1 = (SeekBar) view.findViewById(R.id.songProgressBar1);
        songCurrentDurationLabel = (TextView) view.findViewById(R.id.songCurrentDurationLabel);
        songTotalDurationLabel = (TextView) view.findViewById(R.id.songTotalDurationLabel);
        btnPlay = (ImageButton) view.findViewById(R.id.btnPlay);
        getapp = (ImageButton) view.findViewById(R.id.btngetapp);
        btnplay1 = (ImageView) view.findViewById(R.id.imgedetailmusic);
        txtalbum = (TextView) view.findViewById(R.id.textalbumname);
        txtartistname = (TextView) view.findViewById(R.id.textartist);
        songTitleLabel = (TextView) view.findViewById(R.id.songTitle);
        txttitle = (TextView) view.findViewById(R.id.actionbartitle);
        rl_hide_large_music = (RelativeLayout) view.findViewById(R.id.rl_hide_lagre);
        // The title font is loaded from the app assets on each view creation.
        Typeface title = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/Laila-Bold.ttf");
        txttitle.setTypeface(title);
        rl_back = (RelativeLayout) view.findViewById(R.id.rl_back);
        // This one request object is reused for the banner and for every interstitial loaded
        // later.
        adRequest = new AdRequest.Builder().build();
        mAdView = (AdView) view.findViewById(R.id.adView);
        mAdView.loadAd(adRequest);
        hidemusicplayer = (TextView) view.findViewById(R.id.txthidemusic);
        RelativeLayout rl_detail = (RelativeLayout) view.findViewById(R.id.layouyt_albumdetail);
        RelativeLayout pplay = (RelativeLayout) view.findViewById(R.id.rl_plya_puse);
        // An empty listener still makes the view clickable, so taps on it are consumed instead of
        // reaching views beneath it.
        rl_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)

            {

            }
        });

        pplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)

            {

            }
        });
        ((MainActivity) getActivity()).titlehideshow(true);
        rl_progressbar = (RelativeLayout) view.findViewById(R.id.rl_progressbar);
        rl_add = (LinearLayout) view.findViewById(R.id.add);
        rl_grid = (RelativeLayout) view.findViewById(R.id.rl_grid);
        rl_music_large = (RelativeLayout) view.findViewById(R.id.rl_music_large);
        rl_music_small = (RelativeLayout) view.findViewById(R.id.musichide);
        rl_hide_small_music = (RelativeLayout) view.findViewById(R.id.rl_img);
        hidemusic = (ImageView) view.findViewById(R.id.img);
        rl_extra = (RelativeLayout) view.findViewById(R.id.rl_extra);
        btnnext = (ImageView) view.findViewById(R.id.btnnext);
        btnnext1 = (ImageView) view.findViewById(R.id.btnnext1);
        btnpre = (ImageView) view.findViewById(R.id.btnpre);
        btnpre1 = (ImageView) view.findViewById(R.id.btnpre1);
        gridview = (GridView) view.findViewById(R.id.song_grid_view1);

        // Same empty-listener pattern: the progress overlay takes taps while a fetch is running.
        rl_progressbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Back has three outcomes. Large panel visible: collapse it to the mini bar and show the
        // grid. Otherwise preference "no": clear the whole preference file and call
        // titlehideshow(false) while staying on screen. Otherwise, including a missing key
        // (default "Yes"), leave through onBackPressed. The compare is case-sensitive, so only
        // lowercase "no" matches.
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences h = getActivity().getSharedPreferences("garagaorringtone", Context.MODE_PRIVATE);

                String garabarplay = h.getString("garba", "Yes");
                if (rl_music_large.getVisibility() == View.VISIBLE) {
                    Animation side_down = AnimationUtils.loadAnimation(getContext(), R.anim.side_down);
                    rl_music_large.setAnimation(side_down);
                    rl_music_large.setVisibility(View.GONE);
                    rl_music_small.setVisibility(View.VISIBLE);
                    rl_grid.setVisibility(View.VISIBLE);
                    rl_add.setVisibility(View.GONE);
                } else if (garabarplay.equals("no")) {
                    h.edit().clear().commit();
                    ((MainActivity) getActivity()).titlehideshow(false);

                } else {
                    getActivity().onBackPressed();
                }
            }
        });
        // Here the default is "no" and the check wants exactly "yes": a missing key or "Yes" both
        // pick the ringtone feed.
        SharedPreferences h = getActivity().getSharedPreferences("garagaorringtone", Context.MODE_PRIVATE);

        String garabarplay = h.getString("garba", "no");


        if (garabarplay.equals("yes")) {
            txttitle.setText("Song 2016");
            txtalbum.setText("christmas Song 2016");
            url = "http://api.musicfeed.example/christmas/getsongsdetail";

            // The thread-pool executor lets the fetch run in parallel instead of waiting behind
            // other tasks on AsyncTask's serial executor.
            new song().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            txttitle.setText("RingTone 2016");
            txtalbum.setText("christmas RingTone 2016");
            url = "http://api.musicfeed.example/christmas/getringtonesdetail";
            new getringtone().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        // pl is read once here for the mini-bar check and is also captured by the call listener
        // below, which pauses through it.
        playsong pl = new playsong();
        boolean pla = pl.isplay();

        utils = new Utilities();



        // Only songProgressBar accepts seeks; songProgressBar1 is written by the updater but has
        // no listener.
        songProgressBar.setOnSeekBarChangeListener(this);
        // The boolean from play() chooses the icon: true shows pause on both toggles, false shows
        // play.
        btnPlay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                playsong pl = new playsong();
                boolean yes = pl.play();

                if (yes) {
                    btnPlay.setBackgroundResource(R.drawable.pause);
                    btnplay1.setBackgroundResource(R.drawable.pause);
                } else {
                    btnPlay.setBackgroundResource(R.drawable.play);
                    btnplay1.setBackgroundResource(R.drawable.play);
                }
            }
        });

        btnplay1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                playsong pl = new playsong();
                boolean yes = pl.play();

                if (yes) {
                    btnPlay.setBackgroundResource(R.drawable.pause);
                    btnplay1.setBackgroundResource(R.drawable.pause);
                } else {
                    btnPlay.setBackgroundResource(R.drawable.play);
                    btnplay1.setBackgroundResource(R.drawable.play);
                }
            }
        });


        // Collapses the full player into the mini bar, slides the grid back in and hides rl_add.
        hidemusicplayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation side_up = AnimationUtils.loadAnimation(getContext(), R.anim.side_up);
                Animation side_down = AnimationUtils.loadAnimation(getContext(), R.anim.side_down);
                rl_music_large.setAnimation(side_down);
                rl_music_large.setVisibility(View.GONE);
                rl_music_small.setVisibility(View.VISIBLE);
                rl_grid.setAnimation(side_up);
                rl_grid.setVisibility(View.VISIBLE);
                rl_add.setVisibility(View.GONE);

            }
        });
        rl_hide_large_music.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation side_up = AnimationUtils.loadAnimation(getContext(), R.anim.side_up);
                Animation side_down = AnimationUtils.loadAnimation(getContext(), R.anim.side_down);
                rl_music_large.setAnimation(side_down);
                rl_music_large.setVisibility(View.GONE);
                rl_music_small.setVisibility(View.VISIBLE);
                rl_grid.setAnimation(side_up);
                rl_grid.setVisibility(View.VISIBLE);
                rl_add.setVisibility(View.GONE);

            }
        });
        // Reverse of the hide action: the full player slides up, the grid and mini bar are hidden,
        // and rl_add is shown.
        rl_hide_small_music.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation side_up = AnimationUtils.loadAnimation(getContext(), R.anim.side_up);
                Animation side_down = AnimationUtils.loadAnimation(getContext(), R.anim.side_down);

                rl_music_large.setVisibility(View.VISIBLE);
                rl_music_large.setAnimation(side_up);
                rl_grid.setAnimation(side_down);
                rl_music_small.setVisibility(View.GONE);
                rl_grid.setVisibility(View.GONE);
                rl_add.setVisibility(View.VISIBLE);
            }
        });
        hidemusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation side_up = AnimationUtils.loadAnimation(getContext(), R.anim.side_up);
                Animation side_down = AnimationUtils.loadAnimation(getContext(), R.anim.side_down);
                rl_music_large.setVisibility(View.VISIBLE);
                rl_music_large.setAnimation(side_up);
                rl_grid.setAnimation(side_down);
                rl_music_small.setVisibility(View.GONE);
                rl_grid.setVisibility(View.GONE);
                rl_add.setVisibility(View.VISIBLE);
            }
        });
        rl_extra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)

            {

            }
        });
        getapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.songsapp")));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.songsapp")));
                }
            }
        });
        // The pause icons and the ad request happen even when playNextSong does nothing; at the
        // last index the icons still switch to pause and a new interstitial is loaded. The
        // listener shows the ad as soon as it loads.
        btnnext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                playNextSong();
                btnPlay.setBackgroundResource(R.drawable.pause);
                btnplay1.setBackgroundResource(R.drawable.pause);
                interstitial = new InterstitialAd(getActivity());
                interstitial.setAdUnitId(getResources().getString(R.string.interstial_ad_unit_id));
                interstitial.loadAd(adRequest);
                interstitial.setAdListener(new AdListener() {

                    public void onAdLoaded() {
                        displayInterstitial();
                    }
                });
            }
        });

        btnnext1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                playNextSong();
                btnPlay.setBackgroundResource(R.drawable.pause);
                btnplay1.setBackgroundResource(R.drawable.pause);
                interstitial = new InterstitialAd(getActivity());
                interstitial.setAdUnitId(getResources().getString(R.string.interstial_ad_unit_id));
                interstitial.loadAd(adRequest);
                interstitial.setAdListener(new AdListener() {

                    public void onAdLoaded() {
                        displayInterstitial();
                    }
                });
            }
        });

        // Mirror of the next handler; at index 0 playPreviousSong is a no-op but icons and ad
        // still change.
        btnpre.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                playPreviousSong();
                btnPlay.setBackgroundResource(R.drawable.pause);
                btnplay1.setBackgroundResource(R.drawable.pause);
                interstitial = new InterstitialAd(getActivity());
                interstitial.setAdUnitId(getResources().getString(R.string.interstial_ad_unit_id));
                interstitial.loadAd(adRequest);
                interstitial.setAdListener(new AdListener() {

                    public void onAdLoaded() {
                        displayInterstitial();
                    }
                });
            }
        });
        btnpre1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                playPreviousSong();
                btnPlay.setBackgroundResource(R.drawable.pause);
                btnplay1.setBackgroundResource(R.drawable.pause);
                interstitial = new InterstitialAd(getActivity());
                interstitial.setAdUnitId(getResources().getString(R.string.interstial_ad_unit_id));
                interstitial.loadAd(adRequest);
                interstitial.setAdListener(new AdListener() {

                    public void onAdLoaded() {
                        displayInterstitial();
                    }
                });
            }
        });
        // Rebuilds the mini bar for playback already running. "null" is the stored default, so a
        // missing songname key skips this. The duration is read once here with no poll, so a value
        // not yet known stays at whatever playsongother returns.
        if (pla) {
            SharedPreferences dd = getActivity().getSharedPreferences("songdeatil", Context.MODE_PRIVATE);
            final String songname = dd.getString("songname", "null");
            if (!songname.equals("null")) {
                rl_music_small.setVisibility(View.VISIBLE);
                txtartistname.setText(songname);
                songTitleLabel.setText(songname);
                // A fixed bundled image is used for all three artwork views; only the large one is
                // resized to 1000x1000 and center-cropped.
                Picasso.with(getContext()).load(R.mipmap.homepage).into(((ImageView) view.findViewById(R.id.imgLogo)), new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {

                    }
                });
                Picasso.with(getContext()).load(R.mipmap.homepage).into(((ImageView) view.findViewById(R.id.imgsetimag)), new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {

                    }
                });
                Picasso.with(getContext()).load(R.mipmap.homepage).resize(1000, 1000).centerCrop().into(((ImageView) view.findViewById(R.id.img)), new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {
                        Log.e("csdc", "scsc");
                    }
                });
              totalDuration=playsongother.gettotalduration();
                updateProgressBar();
            }


        } else {
            rl_music_small.setVisibility(View.GONE);
        }

        // Ringing and off-hook both pause through pl and show the play icon; idle only logs, so
        // playback does not resume by itself after a call.
        PhoneStateListener phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    Log.e("play", "pause");

                    pl.pause();
                    btnPlay.setBackgroundResource(R.drawable.play);
                    btnplay1.setBackgroundResource(R.drawable.play);
                } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                    Log.e("play", "pauseq");

                }
                else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                    pl.pause();
                    btnPlay.setBackgroundResource(R.drawable.play);
                    btnplay1.setBackgroundResource(R.drawable.play);
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };
        // Registration is skipped on devices with no telephony service. An earlier view's listener
        // is dropped first, so only the newest one reacts to calls, even once its screen is left.
        TelephonyManager mgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if(mgr != null) {
            if (callListener != null) {
                mgr.listen(callListener, PhoneStateListener.LISTEN_NONE);
            }
            callListener = phoneStateListener;
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
        return view;

    }
    /**
     * Steps back one track: stops the updater, clears the duration, moves the index, opens the
     * full player, updates labels and artwork, flags the new item, refreshes the grid, plays, then
     * starts the duration poll. Example: index 3 becomes 2; at index 0 nothing runs.
     */
    public void playPreviousSong() {

        if (currentSongIndex > 0) {
            mHandler.removeCallbacks(mUpdateTimeTask);
            totalDuration=0;
            currentSongIndex = currentSongIndex - 1;
            rl_music_small.setVisibility(View.GONE);
            rl_grid.setVisibility(View.GONE);
            rl_music_large.setVisibility(View.VISIBLE);
            rl_add.setVisibility(View.VISIBLE);
            String url = category.get(currentSongIndex).getGarbaurl();
            String garname = category.get(currentSongIndex).getGarbaname();
            playsong p = new playsong();
            txtartistname.setText(garname);
            songTitleLabel.setText(garname);
            // Views are found through the activity rather than the fragment's view, so the first
            // matching id in the activity hierarchy is used.
            Picasso.with(getContext()).load(R.mipmap.homepage).into(((ImageView) getActivity().findViewById(R.id.imgLogo)), new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {

                }
            });
            Picasso.with(getContext()).load(R.mipmap.homepage).into(((ImageView) getActivity().findViewById(R.id.imgsetimag)), new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {

                }
            });
            Picasso.with(getContext()).load(R.mipmap.homepage).resize(1000, 1000).centerCrop().into(((ImageView) getActivity().findViewById(R.id.img)), new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {

                }
            });
            // Clearing every other flag leaves exactly one item marked as playing, so the grid
            // shows one active icon.
            for (int i = 0; i < category.size(); i++) {
                if (i != currentSongIndex) {
                    category.get(i).setIsplay(false);
                }
            }
            category.get(currentSongIndex).setIsplay(true);
            adapter.notifyDataSetChanged();
            // The poll starts after playSong so its first reading is taken for the new track.
            p.playSong(url);
            startDurationPoll();
        }
    }

    /**
     * Same steps as playPreviousSong, one track forward. Example: with 5 items, index 4 is the
     * last and the call does nothing; with an empty list size - 1 is -1, so it never runs.
     */
    public void playNextSong() {

        if (currentSongIndex < category.size() - 1) {
            mHandler.removeCallbacks(mUpdateTimeTask);
            totalDuration=0;
            currentSongIndex = currentSongIndex + 1;
            rl_music_small.setVisibility(View.GONE);
            rl_grid.setVisibility(View.GONE);
            rl_music_large.setVisibility(View.VISIBLE);
            rl_add.setVisibility(View.VISIBLE);
            String url = category.get(currentSongIndex).getGarbaurl();
            String garname = category.get(currentSongIndex).getGarbaname();
            playsong p = new playsong();
            txtartistname.setText(garname);
            songTitleLabel.setText(garname);
            Picasso.with(getContext()).load(R.mipmap.homepage).into(((ImageView) getActivity().findViewById(R.id.imgLogo)), new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {

                }
            });
            Picasso.with(getContext()).load(R.mipmap.homepage).into(((ImageView) getActivity().findViewById(R.id.imgsetimag)), new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {

                }
            });
            Picasso.with(getContext()).load(R.mipmap.homepage).resize(1000, 1000).centerCrop().into(((ImageView) getActivity().findViewById(R.id.img)), new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {

                }
            });
            for (int i = 0; i < category.size(); i++) {
                if (i != currentSongIndex) {
                    category.get(i).setIsplay(false);
                }
            }
            category.get(currentSongIndex).setIsplay(true);
            adapter.notifyDataSetChanged();
            p.playSong(url);
            startDurationPoll();
        }

    }

    /**
     * Shows both bars and starts the self-reposting updater.
     */
    public void updateProgressBar() {
        songProgressBar.setVisibility(View.VISIBLE);
        songProgressBar1.setVisibility(View.VISIBLE);
        // The updater reposts itself every millisecond until removeCallbacks is called. A running
        // loop is removed first, so a second call never starts a second loop.
        mHandler.removeCallbacks(mUpdateTimeTask);
        mHandler.postDelayed(mUpdateTimeTask, 1);
    }

    /**
     * Reads the current position from playsongother, formats both time labels through utils, and
     * writes the truncated value of getProgressPercentage to both bars, whose max the poll sets to
     * 100.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {

            long currentDuration = playsongother.getcurrentduration();

            songTotalDurationLabel.setText("" + utils.milliSecondsToTimer(totalDuration));

            // Displaying time completed playing
            songCurrentDurationLabel.setText("" + utils.milliSecondsToTimer(currentDuration));

            // Updating progress bar
            int progress = (int) (utils.getProgressPercentage(currentDuration, totalDuration));

            songProgressBar.setProgress(progress);
            songProgressBar1.setProgress(progress);

            // Running this task again after 1 millisecond
            mHandler.postDelayed(this, 1);
        }
    };

    /**
     * Progress changes, including those from the user, are ignored here; seeking happens only when
     * the drag ends.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {

    }

    /**
     * Stopping the updater during a drag keeps it from moving the thumb back under the user's
     * finger.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // remove message Handler from updating progress bar
        mHandler.removeCallbacks(mUpdateTimeTask);
    }

    /**
     * The local totalDuration shadows the field and is read fresh from playsongother; utils turns
     * the bar's progress into a position, the player seeks there, and the updater restarts.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mHandler.removeCallbacks(mUpdateTimeTask);
        int totalDuration = (int) playsongother.gettotalduration();
        int currentPosition = utils.progressToTimer(seekBar.getProgress(), totalDuration);

        // forward or backward to certain seconds
        playsongother.seekp(currentPosition);

        // update timer progress again
        updateProgressBar();
    }

    /**
     * Only moves currentSongIndex; it does not start playback or change the UI.
     */
    @Override
    public void onCompletion(MediaPlayer arg0) {


        // check for repeat is ON or OFF
        if (isRepeat) {
            // repeat is on play same song again
        } else if (isShuffle) {
            // shuffle is on - play a random song
            Random rand = new Random();
            currentSongIndex = rand.nextInt((category.size() - 1 - 0 + 1) + 0);

        } else {
            // no repeat or shuffle ON - play next song
            if (currentSongIndex < (category.size() - 1)) {
                currentSongIndex = currentSongIndex + 1;
            } else {
                // play first song
                currentSongIndex = 0;

            }

        }
    }

    /**
     * Returning false tells MediaPlayer the error was not handled, which makes it call its
     * OnCompletionListener.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {

        return false;
    }

    /**
     * Reads the interstitial field, so an onAdLoaded from an earlier request checks whichever ad
     * object was created most recently, and shows it only if it is loaded.
     */
    public void displayInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();

        }
    }

    /**
     * Entry point used after each track change and for each retry of the poll.
     */
    public void startDurationPoll() {
        pollTotalDuration();
    }
        public void pollTotalDuration() {
        // The timer has equal total and tick lengths (1000, 1000), so it gives a single one-second
        // delay before onFinish. Each retry creates a new timer; a new track's poll cancels the one
        // still waiting for the last track, and onDestroyView cancels the latest.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        countdownTimer = new CountDownTimer(1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // 50 ms is the readiness threshold. Example: a reading of 0 resets the field and
                // schedules another one-second wait; a reading of 215000 resets both bars to 0
                // with max 100 and starts the updater.
                totalDuration = playsongother.gettotalduration();

                if (totalDuration > 50) {
                    songProgressBar.setProgress(0);
                    songProgressBar.setMax(100);
                    songProgressBar1.setProgress(0);
                    songProgressBar1.setMax(100);
                    updateProgressBar();
                } else {
                    totalDuration=0;
                    startDurationPoll();
                }
            }
        }.start();

    }

    /**
     * Only the banner is paused; playback keeps running while the fragment is paused.
     */
    @Override
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // Clears isclick before each resume.
        isclick = false;
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }

        // des makes the static player be recreated only on this instance's first resume, not on
        // every resume. The one it replaces is released.
        if (des == true) {
            if (mp != null) {
                mp.release();
            }
            mp = new MediaPlayer();
            des = false;
        }
    }
    @Override
    public void onDestroyView() {
        // The progress updater and the duration poll stop with the views that they write to.
        mHandler.removeCallbacks(mUpdateTimeTask);
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        // The banner is destroyed with the view; onPause and onResume cover it only while the view
        // exists.
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroyView();
    }

    /**
     * Fetches the song feed. doInBackground clears category, POSTs user_id (default "1") as a
     * form, and turns each entry of "AllDetails" into an item built from song_name and url. Errors
     * are printed and not rethrown, so the list can end empty or partial. onPostExecute runs on
     * the main thread.
     */
    public class song extends AsyncTask<String, String, String> {
        String g;

        protected void onPreExecute() {
            rl_progressbar.setVisibility(View.VISIBLE);
            super.onPreExecute();

        }

        @SuppressWarnings("deprecation")
        @TargetApi(Build.VERSION_CODES.KITKAT)
        protected String doInBackground(String... params) {

            // Clearing first makes a reload replace the list instead of appending to it.
            category.clear();
            SharedPreferences di = getActivity().getSharedPreferences("user_id", Context.MODE_PRIVATE);
            String uid = di.getString("user_id", "1");
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("user_id", uid));
            DefaultHttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost(url);
            try {
                post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            HttpResponse response = null;
            try {
                // On an IOException response stays null: nothing is parsed, the list stays empty
                // and jso1 keeps its earlier value.
                response = client.execute(post);
            } catch (IOException e) {
                e.printStackTrace();
            }
            String responseStr;
            if (response != null) {
                HttpEntity entity = response.getEntity();

                try {
                    responseStr = EntityUtils.toString(entity).trim();
                    // jso1 is set before the array lookup. Example: a body of {} sets jso1,
                    // getJSONArray then throws, category stays empty, and onPostExecute still
                    // installs an adapter that shows one "No Data" cell.
                    jso1 = new JSONObject(responseStr);
                    garbalist = jso1.getJSONArray("AllDetails");
                    for (int i = 0; i < garbalist.length(); i++) {
                        item item = new item();
                        JSONObject entry = garbalist.getJSONObject(i);
                        // getString throws when a key is missing; the loop then ends, keeping the
                        // items added before that entry and dropping the rest.
                        String garbname = entry.getString("song_name");
                        String garbaurl = entry.getString("url");
                        Log.e("cscd","");
                        item.setGarbaname(garbname);
                        // Category name and image URL are blank for feed items; the grid click
                        // handler still stores them in preferences.
                        item.setCatname("");
                        item.setImgurl("");
                        item.setGarbaurl(garbaurl);
                        category.add(item);
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                System.out.println("Response2: " + response.getStatusLine());
            }


            return null;
        }

        protected void onPostExecute(String s) {

            rl_progressbar.setVisibility(View.GONE);
            if (jso1 != null) {
                // The adapter gets the category list itself, so later flag changes to its items
                // appear after notifyDataSetChanged.
                adapter = new CustomAdapter(getActivity(), category, getResources());

                gridview.setAdapter(adapter);
            }
            super.onPostExecute(s);

        }

    }

    /**
     * Ringtone feed; identical to song except that each entry's name comes from ringtone_name.
     */
    public class getringtone extends AsyncTask<String, String, String> {
        String g;

        protected void onPreExecute() {
            rl_progressbar.setVisibility(View.VISIBLE);
            super.onPreExecute();

        }

        @SuppressWarnings("deprecation")
        @TargetApi(Build.VERSION_CODES.KITKAT)
        protected String doInBackground(String... params) {

            category.clear();
            SharedPreferences di = getActivity().getSharedPreferences("user_id", Context.MODE_PRIVATE);
            String uid = di.getString("user_id", "1");
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("user_id", uid));
            DefaultHttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost(url);
            try {
                post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            HttpResponse response = null;
            try {
                response = client.execute(post);
            } catch (IOException e) {
                e.printStackTrace();
            }
            String responseStr;
            if (response != null) {
                HttpEntity entity = response.getEntity();

                try {
                    responseStr = EntityUtils.toString(entity).trim();
                    jso1 = new JSONObject(responseStr);
                    garbalist = jso1.getJSONArray("AllDetails");
                    for (int i = 0; i < garbalist.length(); i++) {
                        item item = new item();
                        JSONObject entry = garbalist.getJSONObject(i);
                        // A missing ringtone_name key ends the loop the same way as in song.
                        String garbname = entry.getString("ringtone_name");
                        String garbaurl = entry.getString("url");

                        item.setGarbaname(garbname);
                        item.setCatname("");
                        item.setImgurl("");
                        item.setGarbaurl(garbaurl);
                        category.add(item);
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                System.out.println("Response: " + response.getStatusLine());
            }


            return null;
        }

        protected void onPostExecute(String s) {

            rl_progressbar.setVisibility(View.GONE);
            if (jso1 != null) {
                // As in song, any parsed body installs a new adapter over the shared list.
                adapter = new CustomAdapter(getActivity(), category, getResources());

                gridview.setAdapter(adapter);
            }
            super.onPostExecute(s);

        }

    }
    /**
     * Grid adapter over the same list as category. It always reports at least one cell, so an
     * empty feed shows a single "No Data" cell, and the first row it inflates installs the grid's
     * click handler.
     */
    public class CustomAdapter extends BaseAdapter implements View.OnClickListener {
        private Activity activity;
        private LayoutInflater inflater = null;
        /**
         * Row item for the position being bound by the latest getView call.
         */
        item state;
        private SparseBooleanArray mCheckStates;
        public Resources res;
        /**
         * Item bound to the current row, read from category; the empty-data branch never reads it.
         */
        item tempValues = null;
        item tempValuesstorecity = null;
        int i = 0;
        String cityname;
        ArrayList<item> data = new ArrayList<>();
        Context context;

        public CustomAdapter(Activity a, ArrayList<item> d,
                             Resources resLocal) {

            activity = a;
            context = a;
            data = d;

            res = resLocal;

            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Example: 0 items gives 1 (the "No Data" cell); 7 items gives 7.
         */
        public int getCount() {
            return data.size() <= 0 ? 1 : data.size();
        }

        /**
         * Returns the position itself, not the item.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates the row layout only when no recycled view is given and keeps its ViewHolder in
         * the view's tag; recycled rows reuse the holder from the tag.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            final ViewHolder holder;
            if (convertView == null) {
                vi = inflater.inflate(R.layout.garabar, null);
                holder = new ViewHolder();


                holder.txtsongname = (TextView) vi.findViewById(R.id.songname);
                holder.txturl = (TextView) vi.findViewById(R.id.url);
                holder.txtgar = (TextView) vi.findViewById(R.id.garaba);
                holder.txtname = (TextView) vi.findViewById(R.id.name);


                holder.img_play = (ImageView) vi.findViewById(R.id.img_playsong);

                vi.setTag(holder);
                // Set each time a new row is inflated; every call replaces the grid's single
                // listener with an identical one, so the click behaviour is the same whichever row
                // installed it.
                gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                        // The "No Data" cell of an empty feed has no item to play.
                        if (position >= category.size()) {
                            return;
                        }
                        // Clearing the duration shows 0 until the poll below finds the new track's
                        // length.
                        totalDuration=0;
                        rl_music_small.setVisibility(View.GONE);
                        rl_grid.setVisibility(View.GONE);

                        Animation side_up = AnimationUtils.loadAnimation(getContext(), R.anim.side_up);
                        rl_music_large.setVisibility(View.VISIBLE);
                        rl_music_large.setAnimation(side_up);

                        rl_add.setVisibility(View.VISIBLE);
                        String url = category.get(position).getGarbaurl();
                        String garname = category.get(position).getGarbaname();
                        String cat = category.get(position).getCatname();
                        String imgurl = category.get(position).getImgurl();
                        playsong p = new playsong();
                        txtartistname.setText(garname);
                        songTitleLabel.setText(garname);
                        // Syncing the index lets next and previous continue from the tapped track.
                        currentSongIndex = position;
                        // songname is what onCreateView reads back to rebuild the mini bar the
                        // next time the view is created.
                        SharedPreferences dd = getActivity().getSharedPreferences("songdeatil", Context.MODE_PRIVATE);
                        SharedPreferences.Editor ff = dd.edit();
                        ff.putString("songname", garname);
                        ff.putString("image", imgurl);
                        ff.putString("songname1", cat);
                        ff.commit();
                        btnPlay.setBackgroundResource(R.drawable.pause);
                        btnplay1.setBackgroundResource(R.drawable.pause);
                        // One item ends up flagged, and notifyDataSetChanged redraws the icons to
                        // match.
                        for (int i = 0; i < category.size(); i++) {
                            if (i != position) {
                                category.get(i).setIsplay(false);

                            }

                        }
                        category.get(position).setIsplay(true);
                        notifyDataSetChanged();


                        Picasso.with(getContext()).load(R.mipmap.homepage).into(((ImageView) getActivity().findViewById(R.id.imgLogo)), new Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError() {

                            }
                        });
                        Picasso.with(getContext()).load(R.mipmap.homepage).into(((ImageView) getActivity().findViewById(R.id.imgsetimag)), new Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError() {

                            }
                        });
                        Picasso.with(getContext()).load(R.mipmap.homepage).into(((ImageView) getActivity().findViewById(R.id.img)), new Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError() {
                                Log.e("csdc", "scsc");
                            }
                        });
                        // A new interstitial is requested on every grid tap and shown when it
                        // loads.
                        interstitial = new InterstitialAd(getActivity());
                        interstitial.setAdUnitId(getResources().getString(R.string.interstial_ad_unit_id));
                        interstitial.loadAd(adRequest);
                        interstitial.setAdListener(new AdListener() {

                            public void onAdLoaded() {
                                displayInterstitial();
                            }
                        });
                        // Playback starts after the grid flags are updated. startDurationPoll then
                        // waits for the duration before progress tracking.
                        p.playSong(url);
                        startDurationPoll();
                    }
                });

            } else {
                holder = (ViewHolder) vi.getTag();
            }
            // On an empty list position 0 is out of range; the exception is swallowed, state and
            // tempValues keep earlier values (null at first), and the empty branch below avoids
            // reading them.
            try {
                state = data.get(position);
                tempValues = category.get(position);
            } catch (Exception e) {
            }


            // With no data only the name field is set, to "No Data".
            if (data.size() <= 0) {
                holder.txtsongname.setText("No Data");

            } else {

                holder.txtsongname.setText(tempValues.getGarbaname());
                holder.txtname.setText(tempValues.getCatname());
                holder.txturl.setText(tempValues.getGarbaurl());
                holder.txtgar.setText(tempValues.getImgurl());
                // The isplay flag picks the row icon: playpause for the flagged track, playstop
                // for all others.
                if(tempValues.isplay())
                {
                    holder.img_play.setBackgroundResource(R.mipmap.playpause);
                }
                else
                {
                    holder.img_play.setBackgroundResource(R.mipmap.playstop);

                }



            }
            return vi;

        }


        public void onClick(View v) {
            Log.v("CustomAdapter", "=====Row button clicked=====");
        }


        /**
         * Caches the four text views and the play icon found once per inflated row, so a recycled
         * row skips findViewById.
         */
        public class ViewHolder {

           public TextView txtgar,txturl, txtsongname, txtname;
            public ImageView img_play;
        }
    }
}
