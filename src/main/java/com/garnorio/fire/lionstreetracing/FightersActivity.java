/*
 * Shows a fighter-selection screen: a grid of thirteen ship images, chosen by the coin count saved
 * in shared preferences, with a looping background tune, a banner ad and a one-time interstitial
 * ad. onCreate wires everything in order: it requests the interstitial, loads the banner, reads
 * the saved fighter and coins, starts the music, then builds ShipAdapter and hands grid clicks to
 * FighterSelectListener. The static adsLoaded flag is shared by onCreate and the onAdsLoaded
 * callback, so whichever reaches a ready ad first shows it and later attempts are skipped. The
 * media player is released by whichever of onStop, onDestroy or onBackPressed runs first, and each
 * checks for null so it is never released twice.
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
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import app.dialog.listeners.FighterSelectListener;

import lib.play.services.ads.client.AdRequest;
import lib.play.services.ads.client.reward.AdsManager;
import lib.play.services.ads.client.reward.AdEventListener;
import lib.play.services.ads.engine.internal.AdLoadError;

import com.google.android.gms.ads.AdView;

import java.security.MessageDigest;

@SuppressWarnings("deprecation")
public class FightersActivity extends AppCompatActivity implements AdEventListener {

    /**
     * Static, so it survives new instances of this activity within the same process and is read
     * and written both in onCreate and in onAdsLoaded.
     */
    public static boolean adsLoaded;									// set once the ad check has run
    /**
     * Assigned only in onCreate; onResume, onPause and onDestroy dereference it without a null
     * check, so they rely on onCreate having run first.
     */
    public AdsManager adsManager;
    public AdView bannerAd;
    /**
     * Set to null after release so that the later lifecycle methods skip stop and release on an
     * already freed player.
     */
    public MediaPlayer fighterSound;
    public GridView shipGrid;
    /**
     * The preference file and the key inside it share the same name string, myPref.
     */
    public SharedPreferences preference;
    public SharedPreferences.Editor editor;
    private final String myPref = "fighters_preference";
    /**
     * Defaults to 0 when no earlier selection has been stored.
     */
    public int fighterSelected;
    public int coins = 0;
    private final String myPrefCoins = "coins_key";
    public SharedPreferences coinsPrefs;

    /**
     * Returned by md5 only when hashing throws, for example on a null input.
     */
    private static final String HASH_DEBUG = "28C057998BF104DDC78BE1D6F9DFEEDB";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fighters);
// ADMOB & API
        AdsHelper.initialize(this.getApplicationContext(), getString(R.string.app_id));
        // The listener is registered before loadAd so that the onAdsLoaded callback reaches this
        // activity.
        adsManager = AdsHelper.getAdsManager(this);
        adsManager.setListener(this);
        adsManager.loadAd(getString(R.string.ad_unit_id), new AdRequest.AdRequestBuilder().build());

        // show the ad once if it is already loaded
        try {
            // adsLoaded is static, so the interstitial is shown at most once per process, even if
            // this activity is created again. The flag is set only once an ad was shown. An ad that
            // is not ready yet, or a NullPointerException from show(), leaves it false.
            if(!adsLoaded) {
                showAd: {
                    if(adsManager.isLoaded()) {

                        try {
                            adsManager.show();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                            break showAd;
                        }
                    } else break showAd;

                    try {
                        adsLoaded = true;
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        AdsHelper.initialize(this.getApplicationContext(), getString(R.string.app_id));
        bannerAd = findViewById(R.id.addMobBanner4_id);

        // Any exception in this block, including a missing banner view, is printed and onCreate
        // goes on to preferences, music and the grid.
        try
        {
            String android_id = Settings.Secure.getString( getContentResolver(), Settings.Secure.ANDROID_ID );
            md5( android_id ).toUpperCase();

            // Request for Ads

            AdRequest adRequest = new AdRequest.AdRequestBuilder().build();

            // Load ads into Banner Ads
            bannerAd.loadAd(adRequest);
            adRequest.params.checkDevice(this);
        }
        catch (Exception e) {
            e.printStackTrace();
        }


        preference = getSharedPreferences( myPref, MODE_PRIVATE);
        editor = preference.edit();
        // Reads the key myPref from the file of the same name.
        fighterSelected = preference.getInt(myPref, 0);	// load previous fighter selection

        // SHARED PREFERENCES WITH COINS

        coinsPrefs = getSharedPreferences( myPrefCoins, MODE_PRIVATE );
        // The current field value, 0, is used as the default when no coins are stored.
        coins = coinsPrefs.getInt( myPrefCoins, coins );			// load previous game coins


        fighterSound = MediaPlayer.create( this, R.raw.musicb );
        // Looping keeps the tune playing until one of the lifecycle methods below stops and
        // releases it.
        fighterSound.setLooping(true);										// keep repeating this tune
        fighterSound.start();

// GRID
        shipGrid = findViewById(R.id.gridView_id);
        // The adapter reads coins once, in its constructor, so the unlocked skins reflect the
        // count at the moment this activity is created.
        shipGrid.setAdapter(new ShipAdapter(this));

//Registers callbacks to be invoked when an item in adapter view has been clicked.
        shipGrid.setOnItemClickListener( new FighterSelectListener( this ) );
    }

    /**
     * Supplies one ImageView per ship; the drawable array is fixed when the adapter is
     * constructed.
     */
    public class ShipAdapter extends BaseAdapter {

        public int coins = 0;
        public Context context;
        public SharedPreferences prefs;
        public Integer[] shipImages;

        /**
         * Each tier swaps one more plain ship drawable for its double-numbered version, from ship3
         * at 500 coins to ship12 at 21000; ship1 and ship2 always use that version and ship13
         * never does. For example, 3600 coins falls in the 3500 to 5000 tier, so ships 1 to 6 get
         * the double-numbered images and ships 7 to 13 stay plain. Every branch builds exactly 13
         * entries.
         */
        public ShipAdapter(Context fightersContext) {

            context = fightersContext;
            // This uses the same file and key ("coins_key") as the activity's coin read, and the
            // count defaults to 0 when nothing is stored.
            prefs = getSharedPreferences( myPrefCoins, MODE_PRIVATE );			// reads the users current amount of coins

            // Falls back to the field's initial 0 when nothing is stored, which picks the lowest
            // tier.
            coins = prefs.getInt( myPrefCoins, coins );

// SHIP SKINS UNLOCKED BASED ON THE USERS CURRENT AMOUNT OF COINS COLLECTED
            if(coins < 500) {
                shipImages = new Integer[] {
                    R.drawable.ship1_1_bg, R.drawable.ship2_2_bg, R.drawable.ship3_bg, R.drawable.ship4_bg,
                    R.drawable.ship5_bg, R.drawable.ship6_bg, R.drawable.ship7_bg, R.drawable.ship8_bg,
                    R.drawable.ship9_bg, R.drawable.ship10_bg, R.drawable.ship11_bg, R.drawable.ship12_bg, R.drawable.ship13_bg };
            }
            else if(coins >= 500 && coins < 1350) {
                shipImages = new Integer[] {
                    R.drawable.ship1_1_bg, R.drawable.ship2_2_bg, R.drawable.ship3_3_bg, R.drawable.ship4_bg,
                    R.drawable.ship5_bg, R.drawable.ship6_bg, R.drawable.ship7_bg, R.drawable.ship8_bg,
                    R.drawable.ship9_bg, R.drawable.ship10_bg, R.drawable.ship11_bg, R.drawable.ship12_bg, R.drawable.ship13_bg };
            }
            else if(coins >= 1350 && coins < 2000) {
                shipImages = new Integer[] {
                    R.drawable.ship1_1_bg, R.drawable.ship2_2_bg, R.drawable.ship3_3_bg, R.drawable.ship4_4_bg,
                    R.drawable.ship5_bg, R.drawable.ship6_bg, R.drawable.ship7_bg, R.drawable.ship8_bg,
                    R.drawable.ship9_bg, R.drawable.ship10_bg, R.drawable.ship11_bg, R.drawable.ship12_bg, R.drawable.ship13_bg };
            }
            else if(coins >= 2000 && coins < 3500) {
                shipImages = new Integer[] {
                    R.drawable.ship1_1_bg, R.drawable.ship2_2_bg, R.drawable.ship3_3_bg, R.drawable.ship4_4_bg,
                    R.drawable.ship5_5_bg, R.drawable.ship6_bg, R.drawable.ship7_bg, R.drawable.ship8_bg,
                    R.drawable.ship9_bg, R.drawable.ship10_bg, R.drawable.ship11_bg, R.drawable.ship12_bg, R.drawable.ship13_bg };
            }
            else if(coins >= 3500 && coins < 5000) {
                shipImages = new Integer[] {
                    R.drawable.ship1_1_bg, R.drawable.ship2_2_bg, R.drawable.ship3_3_bg, R.drawable.ship4_4_bg,
                    R.drawable.ship5_5_bg, R.drawable.ship6_6_bg, R.drawable.ship7_bg, R.drawable.ship8_bg,
                    R.drawable.ship9_bg, R.drawable.ship10_bg, R.drawable.ship11_bg, R.drawable.ship12_bg, R.drawable.ship13_bg };
            }
            else if(coins >= 5000 && coins < 7500) {
                shipImages = new Integer[] {
                    R.drawable.ship1_1_bg, R.drawable.ship2_2_bg, R.drawable.ship3_3_bg, R.drawable.ship4_4_bg,
                    R.drawable.ship5_5_bg, R.drawable.ship6_6_bg, R.drawable.ship7_7_bg, R.drawable.ship8_bg,
                    R.drawable.ship9_bg, R.drawable.ship10_bg, R.drawable.ship11_bg, R.drawable.ship12_bg, R.drawable.ship13_bg };
            }
            else if(coins >= 7500 && coins < 9250) {
                shipImages = new Integer[] {
                    R.drawable.ship1_1_bg, R.drawable.ship2_2_bg, R.drawable.ship3_3_bg, R.drawable.ship4_4_bg,
                    R.drawable.ship5_5_bg, R.drawable.ship6_6_bg, R.drawable.ship7_7_bg, R.drawable.ship8_8_bg,
                    R.drawable.ship9_bg, R.drawable.ship10_bg, R.drawable.ship11_bg, R.drawable.ship12_bg, R.drawable.ship13_bg };
            }
            else if(coins >= 9250 && coins < 12000) {
                shipImages = new Integer[] {
                    R.drawable.ship1_1_bg, R.drawable.ship2_2_bg, R.drawable.ship3_3_bg, R.drawable.ship4_4_bg,
                    R.drawable.ship5_5_bg, R.drawable.ship6_6_bg, R.drawable.ship7_7_bg, R.drawable.ship8_8_bg,
                    R.drawable.ship9_9_bg, R.drawable.ship10_bg, R.drawable.ship11_bg, R.drawable.ship12_bg, R.drawable.ship13_bg };
            }
            else if(coins >= 12000 && coins < 15500) {
                shipImages = new Integer[] {
                    R.drawable.ship1_1_bg, R.drawable.ship2_2_bg, R.drawable.ship3_3_bg, R.drawable.ship4_4_bg,
                    R.drawable.ship5_5_bg, R.drawable.ship6_6_bg, R.drawable.ship7_7_bg, R.drawable.ship8_8_bg,
                    R.drawable.ship9_9_bg, R.drawable.ship10_10_bg, R.drawable.ship11_bg, R.drawable.ship12_bg,
                    R.drawable.ship13_bg};
            }
            else if(coins >= 15500 && coins < 21000) {
                shipImages = new Integer[]{R.drawable.ship1_1_bg, R.drawable.ship2_2_bg, R.drawable.ship3_3_bg, R.drawable.ship4_4_bg,
                        R.drawable.ship5_5_bg, R.drawable.ship6_6_bg, R.drawable.ship7_7_bg, R.drawable.ship8_8_bg,
                        R.drawable.ship9_9_bg, R.drawable.ship10_10_bg, R.drawable.ship11_11_bg, R.drawable.ship12_bg,
                        R.drawable.ship13_bg};
            }
            else if(coins >= 21000) { // HIGHEST COIN TIER REACHED
                shipImages = new Integer[]{ R.drawable.ship1_1_bg, R.drawable.ship2_2_bg, R.drawable.ship3_3_bg,
                        R.drawable.ship4_4_bg, R.drawable.ship5_5_bg, R.drawable.ship6_6_bg, R.drawable.ship7_7_bg,
                        R.drawable.ship8_8_bg, R.drawable.ship9_9_bg, R.drawable.ship10_10_bg, R.drawable.ship11_11_bg,
                        R.drawable.ship12_12_bg, R.drawable.ship13_bg };
            }
            else {
                shipImages = new Integer[] {
                    R.drawable.ship1_1_bg, R.drawable.ship2_2_bg, R.drawable.ship3_bg, R.drawable.ship4_bg,
                    R.drawable.ship5_bg, R.drawable.ship6_bg, R.drawable.ship7_bg, R.drawable.ship8_bg,
                    R.drawable.ship9_bg, R.drawable.ship10_bg, R.drawable.ship11_bg, R.drawable.ship12_bg, R.drawable.ship13_bg };
            }
        }

        /**
         * Always 13, since every tier array has 13 entries.
         */
        @Override
        public int getCount() { return shipImages.length; }

        /**
         * Items carry no object or id; the grid position is the only identifier this adapter
         * provides.
         */
        @Override
        public Object getItem(int position) { return null; }

        @Override
        public long getItemId(int position) { return 0; }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new ImageView is built on each call; convertView is not reused.
            ImageView imageView = new ImageView( context );

            // AbsListView.LayoutParams takes sizes in pixels, so each cell is 200 by 200 pixels
            // whatever the screen density.
            imageView.setLayoutParams(new AbsListView.LayoutParams( 200, 200 ));  // first value: width second: height
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setPadding(9, 9, 9, 9);
            // Position ranges from 0 to 12 and indexes the tier array chosen in the constructor.
            imageView.setImageResource( shipImages[position] );

            return imageView;
        }
    }

    @Override
    public void onResume()
    {
        // The ads manager is resumed before the superclass call and, in onPause, paused before it.
        adsManager.resume( this );
        super.onResume();
    }

    @Override
    public void onPause()
    {
        adsManager.pause( this );
        super.onPause();
    }

    /**
     * onStop normally runs first and has already released the player, so the null check usually
     * skips the music block here and only the ads manager is destroyed.
     */
    public void onDestroy() {
        if (fighterSound != null) {
            fighterSound.stop();                    // stop music when the activity is destroyed
            fighterSound.release();
            fighterSound = null;
        }
        adsManager.destroy(this);      // release the ads manager
        super.onDestroy();
    }

    /**
     * The player is created only in onCreate, so if the activity comes back from the background
     * without being recreated, the music does not restart.
     */
    public void onStop() {
        if (fighterSound != null) {
            fighterSound.stop();                    // stop music when the activity is no longer visible
            fighterSound.release();
            fighterSound = null;
        }
        super.onStop();
    }

    /**
     * The superclass back handling is not called; instead this stops the music, opens MainActivity
     * with request code 2 and finishes this activity.
     */
    public void onBackPressed() {
        if (fighterSound != null) {
            fighterSound.stop();                    // stop music when player exits activity with back button
            fighterSound.release();
            fighterSound = null;
        }

        Intent intent = new Intent( this, MainActivity.class );
        startActivityForResult( intent, 2 );
        FightersActivity.this.finish();
        // Called right after finish so the given enter and exit animations replace the default
        // transition.
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_from_left);
    }

    /**
     * This and the other empty callbacks below are required by AdEventListener and do nothing on
     * this screen.
     */
    @Override
    public void onAdReward(int i) {

    }

    @Override
    public void onAdLoadFailed(AdLoadError adLoadError) {

    }

    @Override
    public void onAdClosed() {

    }

    /**
     * Unlike onCreate, a not-ready ad does not break out of the block here, so the flag is still
     * set to true and later onCreate calls will not try to show the interstitial.
     */
    @Override
    public void onAdsLoaded() {
        try {
            if(!adsLoaded) {
                showAd: {
                    if(adsManager.isLoaded()) {

                        try {
                            adsManager.show();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                            // Leaving the labelled block skips setting the flag, so a failed show
                            // can be retried later.
                            break showAd;
                        }
                    }

                    try {
                        adsLoaded = true;
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onAdImpression() {

    }

    @Override
    public void onAdClicked() {

    }

    @Override
    public void onAdOpened() {

    }

    @Override
    public void onAdLeftApplication() {

    }

    /**
     * Hashes the bytes of s in the platform's default charset and returns the digest as lowercase
     * hex, 32 characters for MD5's 16 bytes.
     */
    public static final String md5(final String s)
    {
        try {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // A null s throws here; the catch prints it and the method returns HASH_DEBUG instead
            // of a hash.
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i=0; i<messageDigest.length; i++)
            {
                // Masking with 0xFF stops sign extension, so byte -1 becomes 255 and gives "ff"
                // rather than "ffffffff".
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                // Pads single-digit values so each byte takes two characters, for example byte 10
                // gives "a", which becomes "0a".
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return HASH_DEBUG;
    }

    /**
     * Opens a store listing page through an ACTION_VIEW intent; the listing address is hard-coded
     * in the method.
     */
    public void onDialogConfirmed(){
        String marketurl = "https://play.google.com/store/apps/details?id=com.example.skygame";
        Uri url = Uri.parse( marketurl );
        Intent intent = new Intent( Intent.ACTION_VIEW,url );
        try {
            startActivity(intent);
        }
        catch (android.content.ActivityNotFoundException anfe) {
            Toast.makeText( this," unable to find market app",Toast.LENGTH_LONG ).show();
        }
    }
}
