/*
 * Runs the game screen: it loops background music, keeps four static media players, and shows the
 * life count by making one of seven heart images visible. onCreate makes the window full-screen,
 * sets up a rewarded-ad manager and a banner, and then calls initGame. initGame reads preferences,
 * creates the players and starts HeartsTask, a background loop that asks the UI thread to redraw
 * the hearts every 100 ms until lives reach zero or the task is cancelled. Because the players and
 * lives are static, onStop releases the players and onRestart rebuilds them through initGame.
 * Click handlers pause or resume the music and the effect players, and they store playback
 * positions in savedPositions.
 */
package com.garnorio.fire.lionstreetracing;

import androidx.appcompat.app.AppCompatActivity;
import compat.support.app.AdsHelper;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import lib.play.services.ads.client.AdRequest;
import lib.play.services.ads.client.reward.AdsManager;
import lib.play.services.ads.client.reward.AdEventListener;
import lib.play.services.ads.engine.internal.AdLoadError;

import com.google.android.gms.ads.AdView;

import java.security.MessageDigest;

public class GameActivity extends AppCompatActivity implements AdEventListener {

    /**
     * Static, so each player outlives any one activity instance. onStop and onDestroy stop,
     * release and null them, and every click handler checks for null before using one.
     */
    public static MediaPlayer musicPlayer;
    public static MediaPlayer coinPlayer;
    public static MediaPlayer explosionPlayer;
    public static MediaPlayer helicopterPlayer;
    /**
     * initGame sets this to true just before it tests it, so the players are always created there.
     * The volume handlers flip it and write it to playerPrefs.
     */
    public boolean musicOn = true;
    /**
     * initGame resets this to true. volumeOffClick sets it to true and volumeOnClick sets it to
     * false.
     */
    public static boolean volumeOn = true;


    public SharedPreferences playerPrefs;
    public SharedPreferences.Editor playerPrefsEditor;


    /**
     * Playback positions in milliseconds, saved on pause: index 0 holds the music, 1 the coin, 2
     * the explosion and 3 the helicopter player. initGame recreates the array with zeros, so a
     * restart resumes each sound from its beginning.
     */
    public int[] savedPositions;
    /**
     * initGame resets this to 3. updateHearts draws only the values 0 to 6 and leaves the icons
     * unchanged for any other value. HeartsTask stops looping at 0.
     */
    public static int lives = 3;
    public boolean songPlaying = true;
    /**
     * initGame resets this to 0. HeartsTask.onPreExecute runs the ad sequence only when it equals
     * 3, and then it zeroes and stores the count.
     */
    public static int rewardCount = 0;


    public ImageView volumeOnIcon;
    public ImageView volumeOffIcon;
    public ImageView songOnIcon;
    public ImageView songOffIcon;

    /**
     * updateHearts shows heart1 for 6 lives through heart7 for 0 lives, one image at a time.
     */
    public ImageView heart1Icon;
    public ImageView heart2Icon;
    public ImageView heart3Icon;
    public ImageView heart4Icon;
    public ImageView heart5Icon;
    public ImageView heart6Icon;
    public ImageView heart7Icon;



    /**
     * Only one task is kept: startHeartsTask cancels the previous one before it replaces it, and
     * onStop, onDestroy and onRestart cancel it.
     */
    public HeartsTask heartsTask;


    /* Reward  video ads*/
    public SharedPreferences rewardPrefs;
    /**
     * Stores the reward count under the key reward_video_pref, in the preference file of the same
     * name.
     */
    public SharedPreferences.Editor rewardPrefsEditor;

    // banners
    public AdView adBanner;
    /**
     * Created in initAds, paused and resumed with the activity, and destroyed in onDestroy.
     */
    public AdsManager adLoader;

    /**
     * Static, so initAds tries to show an ad only once while the class stays loaded. onAdsLoaded
     * also sets it.
     */
    public static boolean consentGiven;

    public void onCreate(android.os.Bundle bundle) {
        super.onCreate(bundle);
        // requestWindowFeature has to run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_game);

        initAds();
        AdsHelper.initialize(getApplicationContext(), getString(R.string.app_id));
        this.adBanner = findViewById(R.id.addMobBanner4_id);

        // Any exception from the id lookup, the hashing or the banner load is printed and
        // swallowed, so initGame still runs.
        try
        {
            final String deviceId = Settings.Secure.getString(getContentResolver(), "android_id");
            // md5Hex returns 32 lowercase hex digits, which are uppercased here.
            final String deviceIdMD5 = md5Hex(deviceId).toUpperCase();

            AdRequest adRequest = new AdRequest.AdRequestBuilder().build();
            this.adBanner.loadAd(adRequest);
            adRequest.params.checkDevice(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        initGame();
    }

    /**
     * Resets the game state and builds the audio and the heart views. onCreate calls it, and
     * onRestart calls it again after onStop has released the players.
     */
    public final void initGame()
    {
        rewardCount = 0;
        rewardPrefs = getSharedPreferences("reward_video_pref", MODE_PRIVATE);
        rewardPrefsEditor = rewardPrefs.edit();

        playerPrefs = getSharedPreferences("player_preferences", MODE_PRIVATE);
        playerPrefsEditor = playerPrefs.edit();

        {

            // Both flags are forced to true, so the branch below always runs and the players are
            // always rebuilt.
            musicOn = true;
            volumeOn = true;

        }
        // A fresh array zeroes every saved position.
        savedPositions = new int[5];

        if (musicOn == true) {
            // create() returns a new, prepared player. Only the music is started; the effect
            // players stay idle until volumeOffClick.
            musicPlayer = MediaPlayer.create(this, R.raw.musica);
            coinPlayer = MediaPlayer.create(this, R.raw.coin_effect);
            explosionPlayer = MediaPlayer.create(this, R.raw.explosion);
            helicopterPlayer = MediaPlayer.create(this, R.raw.helicopter);
            // Make player loop
            musicPlayer.setLooping(true);
            musicPlayer.start();
        }

        // Views are looked up on every call. The hearts must be found before updateHearts runs,
        // because it dereferences all seven.
        volumeOnIcon = findViewById(R.id.imageView_volumeOn);
        volumeOffIcon = findViewById(R.id.imageView_volumeOff);
        songOnIcon = findViewById(R.id.imageView_songOn);
        songOffIcon = findViewById(R.id.imageView_songOff);

        heart1Icon = findViewById(R.id.imageView_heart1);
        heart2Icon = findViewById(R.id.imageView_heart2);
        heart3Icon = findViewById(R.id.imageView_heart3);
        heart4Icon = findViewById(R.id.imageView_heart4);
        heart5Icon = findViewById(R.id.imageView_heart5);
        heart6Icon = findViewById(R.id.imageView_heart6);
        heart7Icon = findViewById(R.id.imageView_heart7);

        startHeartsTask();

        // Reset after the task has started. Its onPreExecute has already drawn the old value, so
        // updateHearts runs again here to show 3.
        lives = 3;
        updateHearts();
    }


    /**
     * Creates the rewarded-ad manager, registers this activity for its callbacks and requests an
     * ad. On the first call, while consentGiven is false, it also shows the ad if one has already
     * loaded. HeartsTask also calls it when the reward count reaches 3.
     */
    public final void initAds() {
        AdsHelper.initialize(getApplicationContext(), getString(R.string.app_id));
        this.adLoader = AdsHelper.getAdsManager(this);
        this.adLoader.setListener(this);

        loadAd();

        // If the ad requested by loadAd has not loaded yet, nothing is shown here, but
        // consentGiven is still set, so this block runs only once.
        if (!GameActivity.consentGiven) {
            try {
                if (this.adLoader.isLoaded()) {
                    this.adLoader.show();
                }
                GameActivity.consentGiven = true;
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requests an ad for the unit id from resources, using a default request. The result comes
     * back through the AdEventListener callbacks.
     */
    public final void loadAd() {
        this.adLoader.loadAd(getString(R.string.ad_unit_id), new AdRequest.AdRequestBuilder().build());
    }


    /**
     * An AsyncTask can be executed only once, so each start needs a fresh instance. Any running
     * task is cancelled first.
     */
    public final void startHeartsTask(){

        if(heartsTask != null) {
            heartsTask.cancel(true);
        }

        heartsTask = new HeartsTask();
        heartsTask.execute();
    }

    /**
     * Polls lives off the UI thread and redraws the hearts on it. doInBackground loops, each
     * publishProgress leads to onProgressUpdate, and onPostExecute runs only if the loop ends
     * without a cancel.
     */
    public class HeartsTask extends AsyncTask<Void, Integer, Void> {
        @Override
        public Void doInBackground(Void... params) {

            // Each pass checks the exit condition first, then asks for a redraw, then sleeps, so
            // the hearts refresh about ten times a second.
            while (true) {
                {

                    // Lives reaching 0 or the task being cancelled ends this loop.
                    if(GameActivity.lives ==0 || isCancelled())
                        break;

                    // Indicamos que se vaya actualizando el progreso
                    publishProgress();

                    // The interrupt sent by cancel(true) lands here and is ignored. The next pass
                    // sees isCancelled and leaves the loop.
                    try {
                        // Sinconiza cada 100 milisegundos
                        Thread.sleep(100);
                    } catch (Exception e) {
                    }
                }
            }
            return null;
        }

        /**
         * Runs on the calling thread inside execute, before the background loop starts.
         */
        public void onPreExecute() {
            updateHearts();

            // At three rewards it reinitializes the ad manager, requests another ad and tries to
            // show one now. It then zeroes the count and saves it.
            if(rewardCount == 3) {
                GameActivity.this.initAds();
                GameActivity.this.loadAd();
                GameActivity.this.onAdsLoaded();
                rewardCount = 0;
                rewardPrefsEditor.putInt("reward_video_pref", rewardCount);
                rewardPrefsEditor.apply();
            }
        }

        /**
         * Reached when the loop exits because lives is 0. It draws the last heart and starts a new
         * task, which ends on its first check while lives stays 0, so the cycle repeats.
         */
        public void onPostExecute(Void result) {
            updateHearts();
            GameActivity.this.startHeartsTask();
        }

        /**
         * Runs on the UI thread for each publishProgress. No values are passed, because
         * updateHearts reads lives itself.
         */
        public void onProgressUpdate(Integer... values) {
            updateHearts();
        }

    }

    /**
     * Shows the heart whose index is 7 minus lives. For example, 6 shows heart1, the starting 3
     * shows heart4, and 0 shows heart7. Any other value leaves the visibilities unchanged. It
     * touches views, so it must run on the UI thread and only after initGame has found them.
     */
    public void updateHearts(){

        if(GameActivity.lives == 6)
        {
            heart1Icon.setVisibility(View.VISIBLE);
            heart2Icon.setVisibility(View.INVISIBLE);
            heart3Icon.setVisibility(View.INVISIBLE);
            heart4Icon.setVisibility(View.INVISIBLE);
            heart5Icon.setVisibility(View.INVISIBLE);
            heart6Icon.setVisibility(View.INVISIBLE);
            heart7Icon.setVisibility(View.INVISIBLE);

        }
        else if(GameActivity.lives == 5)
        {
            heart1Icon.setVisibility(View.INVISIBLE);
            heart2Icon.setVisibility(View.VISIBLE);
            heart3Icon.setVisibility(View.INVISIBLE);
            heart4Icon.setVisibility(View.INVISIBLE);
            heart5Icon.setVisibility(View.INVISIBLE);
            heart6Icon.setVisibility(View.INVISIBLE);
            heart7Icon.setVisibility(View.INVISIBLE);

        }
        else if(GameActivity.lives == 4)
        {
            heart1Icon.setVisibility(View.INVISIBLE);
            heart2Icon.setVisibility(View.INVISIBLE);
            heart3Icon.setVisibility(View.VISIBLE);
            heart4Icon.setVisibility(View.INVISIBLE);
            heart5Icon.setVisibility(View.INVISIBLE);
            heart6Icon.setVisibility(View.INVISIBLE);
            heart7Icon.setVisibility(View.INVISIBLE);

        }
        else if(GameActivity.lives == 3)
        {
            heart1Icon.setVisibility(View.INVISIBLE);
            heart2Icon.setVisibility(View.INVISIBLE);
            heart3Icon.setVisibility(View.INVISIBLE);
            heart4Icon.setVisibility(View.VISIBLE);
            heart5Icon.setVisibility(View.INVISIBLE);
            heart6Icon.setVisibility(View.INVISIBLE);
            heart7Icon.setVisibility(View.INVISIBLE);

        }
        else if(GameActivity.lives == 2)
        {
            heart1Icon.setVisibility(View.INVISIBLE);
            heart2Icon.setVisibility(View.INVISIBLE);
            heart3Icon.setVisibility(View.INVISIBLE);
            heart4Icon.setVisibility(View.INVISIBLE);
            heart5Icon.setVisibility(View.VISIBLE);
            heart6Icon.setVisibility(View.INVISIBLE);
            heart7Icon.setVisibility(View.INVISIBLE);

        }
        else if(GameActivity.lives == 1)
        {
            heart1Icon.setVisibility(View.INVISIBLE);
            heart2Icon.setVisibility(View.INVISIBLE);
            heart3Icon.setVisibility(View.INVISIBLE);
            heart4Icon.setVisibility(View.INVISIBLE);
            heart5Icon.setVisibility(View.INVISIBLE);
            heart6Icon.setVisibility(View.VISIBLE);
            heart7Icon.setVisibility(View.INVISIBLE);
        }
        else if(GameActivity.lives == 0)
        {
            heart1Icon.setVisibility(View.INVISIBLE);
            heart2Icon.setVisibility(View.INVISIBLE);
            heart3Icon.setVisibility(View.INVISIBLE);
            heart4Icon.setVisibility(View.INVISIBLE);
            heart5Icon.setVisibility(View.INVISIBLE);
            heart6Icon.setVisibility(View.INVISIBLE);
            heart7Icon.setVisibility(View.VISIBLE);
        }


    }//// end of the  updateHearts();

    /**
     * Marks the song as playing, resumes the music if it is stopped, and swaps in the song-on
     * icon.
     */
    public void songOffClick(View v) {
        songPlaying = true;
        {
            if(musicPlayer != null){
                if(musicPlayer.isPlaying() == false){
                    // Seeks to the position saved by songOnClick. After initGame that position is
                    // 0, so the song starts from the top.
                    musicPlayer.seekTo(savedPositions[0]);
                    musicPlayer.start();
                }
            }
            songOnIcon.setVisibility(View.VISIBLE);
            songOffIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Pauses the music, saves its position in index 0 for songOffClick, and shows the song-off
     * icon.
     */
    public void songOnClick(View v) {
        songPlaying = false;
        {
            if(musicPlayer != null){
                musicPlayer.pause();
                savedPositions[0] = musicPlayer.getCurrentPosition();
            }
            songOnIcon.setVisibility(View.INVISIBLE);
            songOffIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts each effect player that is not already playing, from its saved position. It then
     * shows the volume-on icon, and it shows the song-on icon again if songPlaying is true.
     */
    public void volumeOffClick(View v) {

        volumeOn = true;
        {
            if(coinPlayer != null){
                if(coinPlayer.isPlaying() == false){
                    coinPlayer.seekTo(savedPositions[1]);
                    coinPlayer.start();
                }
            }
            if(explosionPlayer != null){
                if(explosionPlayer.isPlaying() == false){
                    explosionPlayer.seekTo(savedPositions[2]);
                    explosionPlayer.start();
                }
            }

            if(helicopterPlayer != null){
                if(helicopterPlayer.isPlaying() == false){
                    helicopterPlayer.seekTo(savedPositions[3]);
                    helicopterPlayer.start();
                }
            }

            volumeOffIcon.setVisibility(View.INVISIBLE);
            volumeOnIcon.setVisibility(View.VISIBLE);

            if(songPlaying == true){
                songOnIcon.setVisibility(View.VISIBLE);
                songOffIcon.setVisibility(View.INVISIBLE);
            }
        }

        // musicOn goes to false here and to true in volumeOnClick, the reverse of volumeOn. It is
        // stored under the key player_preferences.
        musicOn = false;
        playerPrefsEditor.putBoolean("player_preferences", musicOn);
        playerPrefsEditor.apply();

    }//// end of the  volumeOffClick();

    /**
     * Pauses each effect player and records its position at index 1 to 3. It then shows the
     * volume-off icon, and it shows the song-off icon when songPlaying is false.
     */
    public void volumeOnClick(View v) {

        volumeOn = false;
        {
            if(coinPlayer != null){
                coinPlayer.pause();
                savedPositions[1] = coinPlayer.getCurrentPosition();
            }
            if(explosionPlayer != null){
                explosionPlayer.pause();
                savedPositions[2] = explosionPlayer.getCurrentPosition();
            }

            if(helicopterPlayer != null){
                helicopterPlayer.pause();
                savedPositions[3] = helicopterPlayer.getCurrentPosition();
            }

            volumeOnIcon.setVisibility(View.INVISIBLE);
            volumeOffIcon.setVisibility(View.VISIBLE);

            if(songPlaying == false){
                songOnIcon.setVisibility(View.INVISIBLE);
                songOffIcon.setVisibility(View.VISIBLE);
            }
        }

        musicOn = true;
        playerPrefsEditor.putBoolean("player_preferences", musicOn);
        playerPrefsEditor.apply();

    }//// end of the  volumeOnClick();

    /**
     * Opens MainActivity and finishes this screen. Calling overridePendingTransition after finish
     * sets the slide animation for the switch.
     */
    @Override
    public void onBackPressed() {

        Intent menuIntent =  new Intent(this, MainActivity.class);
        startActivityForResult(menuIntent, 2);

        finish();
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_from_left);
    }

    /**
     * Cancels the heart task, stops, releases and clears each player, and then destroys the ad
     * manager before the superclass teardown.
     */
    @Override
    public void onDestroy() {

        heartsTask.cancel(true);

        if(musicPlayer != null){
            musicPlayer.stop();
            // Releasing a player frees its native resources. Nulling the field afterwards keeps
            // later null checks from touching a released player.
            musicPlayer.release();
            musicPlayer = null;
        }
        if(coinPlayer != null){
            coinPlayer.stop();
            coinPlayer.release();
            coinPlayer = null;
        }
        if(explosionPlayer != null){
            explosionPlayer.stop();
            explosionPlayer.release();
            explosionPlayer = null;
        }

        if(helicopterPlayer != null){
            helicopterPlayer.stop();
            helicopterPlayer.release();
            helicopterPlayer = null;
        }
        this.adLoader.destroy(this);
        super.onDestroy();
    }

    @Override
    public void onStop() {

        // Stops, releases and clears every player; onRestart rebuilds them through initGame.
        heartsTask.cancel(true);
        if(musicPlayer != null){
            musicPlayer.stop();
            musicPlayer.release();
            musicPlayer = null;
        }
        if(coinPlayer != null){
            coinPlayer.stop();
            coinPlayer.release();
            coinPlayer = null;
        }
        if(explosionPlayer != null){
            explosionPlayer.stop();
            explosionPlayer.release();
            explosionPlayer = null;
        }

        if(helicopterPlayer != null){
            helicopterPlayer.stop();
            helicopterPlayer.release();
            helicopterPlayer = null;
        }

        super.onStop();
    }

    @Override
    public void onRestart() {
        // onRestart follows onStop, so the players are null at this point. initGame recreates
        // them, resets lives to 3 and starts a fresh heart task.
        heartsTask.cancel(true);
        initGame();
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
     * Redraws the hearts whenever the window gains or loses focus.
     */
    public void onWindowFocusChanged(boolean hasFocus){
        updateHearts();
    }

    /**
     * The load-failure, reward, close, click, impression, open and leave callbacks below are
     * empty, so these events are ignored.
     */
    @Override
    public void onAdLoadFailed(AdLoadError adLoadError) {

    }

    @Override
    public void onAdReward(int i) {

    }

    @Override
    public void onAdClosed() {

    }

    @Override
    public void onAdClicked() {

    }

    @Override
    public void onAdImpression() {

    }

    @Override
    public void onAdOpened() {

    }

    @Override
    public void onAdLeftApplication() {

    }

    /**
     * Shows the ad if the manager reports one loaded, and sets consentGiven.
     * HeartsTask.onPreExecute also calls it directly.
     */
    @Override
    public void onAdsLoaded() {
        try {
            if (this.adLoader.isLoaded()) {
                this.adLoader.show();
            }
            GameActivity.consentGiven = true;
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hashes the string's bytes, in the platform default charset, with MD5 and returns 32
     * lowercase hex digits. Each byte is masked with 0xff to the range 0 to 255 and left-padded to
     * two digits: byte -16 becomes 240 and then f0, and 10 becomes a and then 0a. If hashing
     * throws, including on a null message, the fixed constant below is returned.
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
}//// end of the GameActivity class
