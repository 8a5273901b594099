package com.garnorio.fire.lionstreetracing;

import a.b.a.C;
import a.b.a.m;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import b.b.b.a.a.d_2;
import b.b.b.a.a.h.b_2;
import b.b.b.a.a.h.c;
import b.b.b.a.g.a.qg;
import b.b.b.a.g.a.xg;

import com.google.android.gms.ads.AdView;

import java.security.MessageDigest;

/**
 * Score screen. It shows the stored coin count and best score, plays looping music and shows ads.
 */
public class ScoreActivity extends m  implements c
{

    public int coins = 0;
    public int bestScore;

    public TextView coinsText;
    public TextView bestScoreText;

    public SharedPreferences coinsPrefs;
    public SharedPreferences bestScorePrefs;

    public MediaPlayer musicPlayer;

    //ads
    public AdView bannerAd;
    /**
     * Static, so it keeps its value when this activity is recreated within the same process. J()
     * also sets it.
     */
    public static boolean adsInitialized;

    public b_2 adHandler; //Ad helper object

    @Override
    public void onCreate(Bundle savedInstanceState)  {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score);

        // Set up the ads with the app id
        C.b(getApplicationContext(), getString(R.string.app_id));
        adHandler = C.a((Context) this);

        // Register this activity for the ad callbacks
        ((xg) adHandler).a((c) this);

        // Load an ad
        ((xg) adHandler).a(
                getString(R.string.ad_unit_id),
                new d_2.a_2().a()
        );

        //show ad; the static flag keeps this to once per process
        if (!adsInitialized) {
            try {
                if(((xg) adHandler).a()) {
                    ((xg) adHandler).b();
                }
                // Reached only when no NullPointerException was thrown, so a failed attempt is
                // tried again on the next onCreate.
                adsInitialized = true;
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        C.b(getApplicationContext(), getString(R.string.app_id));

        bannerAd = (AdView)findViewById(R.id.addMobBanner4_id);

        try {
            String android_id = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            String deviceId = md5Hex(android_id).toUpperCase();

            d_2 openAd = new d_2.a_2()
                    .a();

            bannerAd.a(openAd);
            openAd.a.a(ScoreActivity.this);

        }catch (Exception e) {e.printStackTrace();}



        coins = 0;
        // Each value lives in its own preferences file, named the same as its key. A missing key
        // gives the default 0.
        coinsPrefs = getSharedPreferences("coins_key", MODE_PRIVATE);
        SharedPreferences.Editor editor = coinsPrefs.edit();
        coins = coinsPrefs.getInt("coins_key", coins);

        bestScore = 0;
        bestScorePrefs = getSharedPreferences("best_score", MODE_PRIVATE);
        SharedPreferences.Editor editor2 = bestScorePrefs.edit();
        bestScore = bestScorePrefs.getInt("best_score", bestScore);


        coinsText=(TextView)findViewById(R.id.coinsValue_TextView_id);
        bestScoreText = (TextView)findViewById(R.id.bestValue_TextView_id);


        coinsText.setText(""+coins);
        bestScoreText.setText(""+bestScore);

        //music
        musicPlayer = new MediaPlayer();
        // Music starts only here. onStop nulls the player, so after coming back from the
        // background this screen stays silent until it is recreated.
        musicPlayer = MediaPlayer.create(this,R.raw.musicb);
        musicPlayer.setLooping(true);
        musicPlayer.start();
        //music
    }

    /**
     * Returns the MD5 of message as 32 lowercase hex digits. A null message or a missing algorithm
     * is caught here, and the fixed fallback below is returned instead of an exception.
     */
    public static final String md5Hex(String message) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(message.getBytes());

            byte[] digest = md.digest();
            StringBuffer hexString = new StringBuffer();
            for(int i=0; i<digest.length; i++) {
                // Masking with 0xFF stops sign extension, so byte -1 becomes "ff" rather than
                // "ffffffff".
                String s = Integer.toHexString(0xFF & digest[i]);
                // Pads single digits so every byte takes exactly two characters. For example, byte
                // 10 gives "a", which is written as "0a".
                while(s.length() < 2) {
                    s = "0" + s;
                }
                hexString.append(s);
            }
            return hexString.toString();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        return "28C057998BF104DDC78BE1D6F9DFEEDB";
    }

    @Override
    public void A() {

    }

    @Override
    public void E() {

    }

    @Override
    public void F() {

    }

    @Override
    public void J() {
        try {
            if(((xg) adHandler).a()) {
                ((xg) adHandler).b();
            }
            adsInitialized = true;
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void a(int errorCode) {

    }

    @Override
    public void a(qg adError) {

    }

    public void backClick(View view)
    {
        // The null check lets back, onStop and onDestroy each run, in any order, without touching
        // a player that has already been stopped.
        if (musicPlayer != null) {
            musicPlayer.stop();
            musicPlayer = null;
        }

        Intent intent = new Intent(ScoreActivity.this,MainActivity.class);
        startActivityForResult(intent, 2);
        // finish() removes this screen, so pressing back from MainActivity does not return here.
        finish();

        // Called after starting the next activity and finishing this one, so the slide animation
        // replaces the default transition.
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_from_left);


    }

    public void exitClick(View view)
    {
        if (musicPlayer != null) {
            musicPlayer.stop();
            musicPlayer = null;
        }
        // Ends the whole process at once. Music is stopped first rather than left to later
        // lifecycle callbacks.
        System.exit(2);
    }

    @Override
    public void k() {

    }

    @Override
    public void l() {

    }

    @Override
    public void onBackPressed()
    {
        if (musicPlayer != null) {
            musicPlayer.stop();
            musicPlayer = null;
        }

        Intent intent = new Intent(ScoreActivity.this,MainActivity.class);
        startActivityForResult(intent, 2);
        finish();
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_from_left);

    }

    @Override
    public void onDestroy() {
        if (musicPlayer != null) {
            musicPlayer.stop();
            musicPlayer = null;
        }

        ((xg) adHandler).a((Context) this);

        super.onDestroy();
    } // end of onDestroy()

    @Override
    public void onPause() {
        ((xg) adHandler).b(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        ((xg) adHandler).c(this);
        super.onResume();
    }

    @Override
    public void onStop() {
        if (musicPlayer != null) {
            musicPlayer.stop();
            musicPlayer = null;
        }
        super.onStop();
    } // end of onStop()

}
