/*
 * Runs the menu screen: it loops background music, requests a rewarded ad and shows it at most
 * once, and loads a banner. Its buttons lead to the score, fighters and game screens, or to store
 * and share intents. Each navigation to another screen finishes this activity with a slide
 * animation. The music player is created in initMusic and released in onStop, in onDestroy and
 * before the game starts, and onRestart builds a new one.
 */
package com.garnorio.fire.lionstreetracing;

import androidx.appcompat.app.AppCompatActivity;
import compat.support.app.AdsHelper;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import lib.play.services.ads.client.AdRequest;
import lib.play.services.ads.client.reward.AdsManager;
import lib.play.services.ads.client.reward.AdEventListener;
import lib.play.services.ads.engine.internal.AdLoadError;

import com.google.android.gms.ads.AdView;

import java.security.MessageDigest;

public class MainActivity extends AppCompatActivity implements AdEventListener {

    /**
     * Null whenever it has been released. Every teardown path checks for null before using it.
     */
    public MediaPlayer music;
    public SharedPreferences fighterPrefs;

    public AdView adBanner;
    public AdsManager adLoader;
    /**
     * Static, so onCreate tries to show a rewarded ad only on the first creation while the class
     * stays loaded. onAdsLoaded also sets it.
     */
    public static boolean adsConsented;

    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        AdsHelper.initialize(getApplicationContext(), getString(R.string.app_id));
        this.adLoader = AdsHelper.getAdsManager(this);
        this.adLoader.setListener(this);
        this.adLoader.loadAd(getString(R.string.ad_unit_id), new AdRequest.AdRequestBuilder().build());

        // Unless the ad has already loaded, isLoaded is false and nothing is shown. The flag is
        // still set unless a NullPointerException occurs first.
        if (!MainActivity.adsConsented) {
            try {
                if (this.adLoader.isLoaded()) {
                    this.adLoader.show();
                }
                MainActivity.adsConsented = true;
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        AdsHelper.initialize(getApplicationContext(), getString(R.string.app_id));
        this.adBanner = findViewById(R.id.addMobBanner4_id);

        // Any exception from the id lookup, the hash or the banner request is printed and dropped,
        // so initMusic still runs.
        try {
            final String deviceId = Settings.Secure.getString(getContentResolver(), "android_id");
            final String deviceIdMD5 = md5Hex(deviceId).toUpperCase();

            AdRequest adRequest = new AdRequest.AdRequestBuilder().build();
            this.adBanner.loadAd(adRequest);
            adRequest.params.checkDevice(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        initMusic();
    }


    /**
     * Also runs from onRestart, after onStop has released the previous player, so a new player is
     * created each time.
     */
    public final void initMusic()
    {
        fighterPrefs = getSharedPreferences("fighters_preference", Context.MODE_PRIVATE);

        // create() returns a new, prepared player.
        music = MediaPlayer.create(this, R.raw.musicb);
        music.setLooping(true);
        music.start();
    }


    /**
     * Opens ScoreActivity and finishes the menu. The music is released later by onStop or
     * onDestroy.
     */
    public void scoreAndCoinsClick(View v)
    {

        Intent s = new Intent(this, ScoreActivity.class);
        startActivityForResult(s, 1);
        finish();
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_from_left);
    }


    /**
     * Opens FightersActivity and finishes the menu, using the same slide animation.
     */
    public void chooseFightersClick(View v)
    {
        Intent fighterIntent =  new Intent(this, FightersActivity.class);
        startActivityForResult(fighterIntent, 1);
        finish();
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_from_left);
    }

    /**
     * Releases the menu music first, so its track stops before GameActivity starts its own music
     * in initGame.
     */
    public void startGameClick(View v)
    {


        if(music != null){
            music.stop();
            music.release();
            music = null;
        }

        Intent gameIntent = new Intent(this, GameActivity.class);
        startActivityForResult(gameIntent, 1);
        finish();
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_from_left);
    }

    /**
     * Stops the music and ends the whole process with status 2, so onStop and onDestroy do not
     * run.
     */
    @Override
    public void onBackPressed() {

        if(music != null){
            music.stop();
            music = null;
        }
        System.exit(2);
    }

    @Override
    public void onDestroy() {

        if(music != null){
            music.stop();
            music.release();
            music = null;
        }

        this.adLoader.destroy(this);
        super.onDestroy();
    }


    /**
     * Releases the player whenever the menu leaves the screen. onRestart rebuilds it.
     */
    @Override
    public void onStop() {

        if(music != null){
            music.stop();
            music.release();
            music = null;
        }

        super.onStop();
    }

    @Override
    public void onRestart() {

        initMusic();
        super.onRestart();
    }

    /**
     * Forwards the pause to the ad manager before the superclass pause.
     */
    public void onPause() {
        this.adLoader.pause(this);
        super.onPause();
    }

    /**
     * Forwards the resume to the ad manager.
     */
    public void onResume() {
        this.adLoader.resume(this);
        super.onResume();
    }


    /**
     * Opens this package's store page through a market URI. If no app can handle it, a toast is
     * shown instead of a crash.
     */
    public void rateClick(View v)
    {
        Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
        }
    }//// end of the rateClick(View v)

    /**
     * Opens the developer page in the store, with the same toast if no app can handle it.
     */
    public void lionGatesClick(View v){
        String devPage = "https://play.google.com/store/apps/dev?id=1234567890123456789";
        Uri uri = Uri.parse(devPage);
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
        }

    }// end of the lionGatesClick

    /**
     * Sends a plain-text share through a chooser, with a fixed subject and a link wrapped in blank
     * lines. Any exception is silently ignored.
     */
    public void shareAppClick(View v)
    {
        try
        {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            String shareBodyText = "https://play.google.com/store/apps/details?id=com.example.racing&hl=en";
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT,"LionRecorder - (CallsAuto)");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, "\nLet me recommend you this application\n\n"+shareBodyText+" \n\n");
            startActivity(Intent.createChooser(sharingIntent,"choose one"));
        }
        catch(Exception e)
        {

        }
    }//// end shareAppClick(View v)

    /**
     * Opens the store listing of a separate package, with the same toast fallback.
     */
    public void primeVersionClick(View v){
        final String prime = "https://play.google.com/store/apps/details?id=com.example.racingprime";
        Uri uri = Uri.parse(prime);
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The click, impression, close, open, leave, load-failure and reward callbacks in this class
     * are empty.
     */
    @Override
    public void onAdClicked() {
    }

    @Override
    public void onAdImpression() {

    }

    /**
     * Shows the ad if the manager reports one loaded, and then sets adsConsented.
     */
    @Override
    public void onAdsLoaded() {
        try {
            if (this.adLoader.isLoaded()) {
                this.adLoader.show();
            }
            MainActivity.adsConsented = true;
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdClosed() {
    }

    @Override
    public void onAdOpened() {
    }

    @Override
    public void onAdLeftApplication() {
    }

    @Override
    public void onAdLoadFailed(AdLoadError adLoadError) {
    }

    @Override
    public void onAdReward(int i) {

    }


    /**
     * Uses the same MD5-to-lowercase-hex routine as GameActivity.md5Hex, including the fixed
     * fallback on any exception.
     */
    public static final String md5Hex (String message) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update (message.getBytes());
            byte[] b = md.digest();
            StringBuffer buf = new StringBuffer();
            for (int i=0; i<b.length; i++) {
                String s = Integer.toHexString (b[i] & 0xff);
                while (s.length() < 2) s = "0" + s;
                buf.append (s);
            }
            return (buf.toString());
        } catch (Exception e) {e.printStackTrace();}
        return "28C057998BF104DDC78BE1D6F9DFEEDB";
    }


}//// end of the MainActivity class
