/*
 * Reads the saved coin total and best score from shared preferences, shows them, and plays looping
 * music while a full-screen ad and a banner are shown through the ad helper. onCreate sets all of
 * this up, and the ad manager calls back into this activity, where onAdsLoaded shows the ad once
 * it arrives. Both back paths release the player and return to MainActivity with a slide
 * transition. The pause, resume and destroy callbacks forward to the ad manager, so its lifecycle
 * follows the activity's.
 */
package com.garnorio.fire.lionstreetracing;

import androidx.appcompat.app.AppCompatActivity;
import compat.support.app.AdsHelper;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import lib.play.services.ads.client.AdRequest;
import lib.play.services.ads.client.reward.AdsManager;
import lib.play.services.ads.client.reward.AdEventListener;
import lib.play.services.ads.engine.internal.AdLoadError;

import com.google.android.gms.ads.AdView;

import java.security.MessageDigest;

public class ScoreActivity extends AppCompatActivity  implements AdEventListener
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
     * Static, so it keeps its value when this activity is recreated within the same process.
     * onAdsLoaded() also sets it.
     */
    public static boolean adsInitialized;

    /**
     * Set in onCreate; onPause, onResume and onDestroy use it directly, so they rely on onCreate
     * having run first.
     */
    public AdsManager adHandler; //Ad helper object

    @Override
    public void onCreate(Bundle savedInstanceState)  {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score);

        // Set up the ads with the app id
        AdsHelper.initialize(getApplicationContext(), getString(R.string.app_id));
        adHandler = AdsHelper.getAdsManager(this);

        // Register this activity for the ad callbacks
        adHandler.setListener(this);

        // Load an ad
        adHandler.loadAd(
                getString(R.string.ad_unit_id),
                new AdRequest.AdRequestBuilder().build()
        );

        //show ad; the static flag keeps this to once per process
        if (!adsInitialized) {
            // The ad was only just requested, so isLoaded may still be false here; the flag is set
            // anyway and showing is left to onAdsLoaded. A NullPointerException is logged and
            // leaves the flag unset, so a later creation tries again.
            try {
                if(adHandler.isLoaded()) {
                    adHandler.show();
                }
                adsInitialized = true;
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        AdsHelper.initialize(getApplicationContext(), getString(R.string.app_id));

        bannerAd = findViewById(R.id.addMobBanner4_id);

        // Any exception while reading the device id, hashing it or loading the banner is logged
        // and skipped, so the scores and music below are still set up.
        try {
            String android_id = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            String deviceId = md5Hex(android_id).toUpperCase();

            AdRequest adRequest = new AdRequest.AdRequestBuilder()
                    .build();

            bannerAd.loadAd(adRequest);
            adRequest.params.checkDevice(ScoreActivity.this);

        }catch (Exception e) {e.printStackTrace();}



        coins = 0;
        // The preferences file and its key share one name; when no entry exists, getInt returns
        // the 0 assigned just above, and the best score below follows the same pattern.
        coinsPrefs = getSharedPreferences("coins_key", MODE_PRIVATE);
        coins = coinsPrefs.getInt("coins_key", coins);

        bestScore = 0;
        bestScorePrefs = getSharedPreferences("best_score", MODE_PRIVATE);
        bestScore = bestScorePrefs.getInt("best_score", bestScore);


        coinsText=findViewById(R.id.coinsValue_TextView_id);
        bestScoreText = findViewById(R.id.bestValue_TextView_id);


        // Concatenating with an empty string turns the int into text; passing the bare int would
        // pick the setText overload that treats it as a string resource id.
        coinsText.setText(""+coins);
        bestScoreText.setText(""+bestScore);

        //music
        // Music starts only here. onStop nulls the player, so after coming back from the
        // background this screen stays silent until it is recreated.
        musicPlayer = MediaPlayer.create(this,R.raw.musicb);
        musicPlayer.setLooping(true);
        musicPlayer.start();
        //music
    }

    /**
     * Hashes the string's bytes in the platform default charset with MD5 and returns the 16-byte
     * digest as 32 lowercase hex characters, two per byte. On any exception, including a null
     * message, it logs the error and returns the fixed string below instead.
     */
    public static final String md5Hex(String message) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(message.getBytes());

            byte[] digest = md.digest();
            StringBuffer hexString = new StringBuffer();
            for(int i=0; i<digest.length; i++) {
                // Masking with 0xFF reads the byte as unsigned: byte -1 becomes 255 and prints as
                // "ff", while byte 0x0A prints as "a" and the loop pads it to "0a", so each byte
                // yields exactly two characters.
                String s = Integer.toHexString(0xFF & digest[i]);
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
    public void onAdClosed() {

    }

    @Override
    public void onAdImpression() {

    }

    @Override
    public void onAdClicked() {

    }

    @Override
    public void onAdsLoaded() {
        // Shows the ad as soon as its load completes, then sets the static flag so that onCreate
        // skips its own attempt on later creations in this process.
        try {
            if(adHandler.isLoaded()) {
                adHandler.show();
            }
            adsInitialized = true;
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdReward(int errorCode) {

    }

    @Override
    public void onAdLoadFailed(AdLoadError adError) {

    }

    /**
     * The player is released before leaving so the music stops with this screen; the transition
     * set after finish still applies to this switch back to MainActivity.
     */
    public void backClick(View view)
    {
        if (musicPlayer != null) {
            musicPlayer.stop();
            musicPlayer.release();
            musicPlayer = null;
        }

        Intent intent = new Intent(ScoreActivity.this,MainActivity.class);
        startActivityForResult(intent, 2);
        finish();

        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_from_left);


    }

    /**
     * System.exit ends the whole process with status 2, so nothing after that call runs.
     */
    public void exitClick(View view)
    {
        if (musicPlayer != null) {
            musicPlayer.stop();
            musicPlayer = null;
        }
        System.exit(2);
    }

    @Override
    public void onAdOpened() {

    }

    @Override
    public void onAdLeftApplication() {

    }

    @Override
    public void onBackPressed()
    {
        if (musicPlayer != null) {
            musicPlayer.stop();
            musicPlayer.release();
            musicPlayer = null;
        }

        Intent intent = new Intent(ScoreActivity.this,MainActivity.class);
        startActivityForResult(intent, 2);
        finish();
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_from_left);

    }

    /**
     * Each teardown path nulls the player after releasing it, so this check prevents a second
     * release when onStop, backClick or onBackPressed has already run.
     */
    @Override
    public void onDestroy() {
        if (musicPlayer != null) {
            musicPlayer.stop();
            musicPlayer.release();
            musicPlayer = null;
        }

        adHandler.destroy(this);

        super.onDestroy();
    } // end of onDestroy()

    @Override
    public void onPause() {
        adHandler.pause(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        adHandler.resume(this);
        super.onResume();
    }

    @Override
    public void onStop() {
        if (musicPlayer != null) {
            musicPlayer.stop();
            musicPlayer.release();
            musicPlayer = null;
        }
        super.onStop();
    } // end of onStop()

}
