/*
 * Tests the launcher menu and holds the shared helpers that the other activity tests call. host
 * prepares playable media and a device id, launch builds the menu from the manifest's launch
 * intent, click finds a button by its text and clicks it, and started takes the next intent an
 * activity fired. Each menu button is checked for the screen or intent it opens, and store links
 * are also checked for the toast shown when no app can take them. The menu's music is checked
 * across start, stop and restart. Back must exit with status 2, caught by a SecurityManager that
 * turns System.exit into an exception. Each activity's ads manager is checked to follow pause,
 * resume and destroy.
 */
package com.garnorio.fire.lionstreetracing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import compat.support.app.AdsHelper;

import lib.play.services.ads.engine.internal.AdsManagerImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        host();
    }

    /** The host's part: media that plays, and a device id for the ad request. */
    static void host() {
        // Every data source reports 100 000 ms of media with no preparation delay, so players
        // prepare and play in tests.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100_000, 0));
        // The device id is stored in secure settings for the ad request to read.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "robolectric-device");
    }

    /** Starts the app the way the launcher does: the manifest's MAIN/LAUNCHER activity. */
    static ActivityController<MainActivity> launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no launcher activity in the manifest", launcher);
        // setup runs create, start, postCreate, resume and visible, so the menu is already playing
        // its music when it returns.
        return Robolectric.buildActivity(MainActivity.class, launcher).setup();
    }

    /** Clicks the button with this word in the shown layout, through its android:onClick. */
    static void click(Activity activity, String text) {
        Button b = find(activity.getWindow().getDecorView(), text);
        assertNotNull("no button " + text, b);
        // performClick returns true only if a click listener ran, so a button without a handler
        // fails here.
        assertTrue(b.performClick());
    }

    static Button find(View root, String text) {
        // Searches depth-first from the given view; contentEquals compares the button's text
        // exactly, the first match in child order wins, and null means no button has that text.
        if (root instanceof Button && text.contentEquals(((Button) root).getText())) return (Button) root;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                Button b = find(g.getChildAt(i), text);
                if (b != null) return b;
            }
        }
        return null;
    }

    /** The activity that `from` started next, checked to be `type`. */
    static Intent started(Activity from, Class<?> type) {
        // getNextStartedActivity removes the intent it returns from the shadow's queue, so each
        // call sees the next launch.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    /** A player that is stopped and dropped is also released. */
    static void assertReleased(MediaPlayer player) {
        // END is the state a shadow player reaches after release, so a player that was only
        // stopped fails.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    /** The status that System.exit was called with while running r, or -1. */
    @SuppressWarnings("removal")
    static int exitStatus(Runnable r) {
        // A one-element array lets the anonymous manager write the exit code back into this
        // method.
        int[] status = {-1};
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // An empty checkPermission throws for nothing, so exit is the only call intercepted
            // while this manager is installed.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                // The code is recorded and a SecurityException is thrown, so System.exit returns
                // into r instead of ending the test JVM; the catch below swallows it.
                status[0] = code;
                throw new SecurityException("exit " + code);
            }
        });
        try {
            r.run();
        } catch (RuntimeException expected) {
        } finally {
            // The previous manager is put back even when r throws, so later tests run without the
            // interceptor.
            System.setSecurityManager(before);
        }
        return status[0];
    }

    @Test
    public void launchShowsMenuPlaysMusicAndSetsUpAds() {
        MainActivity menu = launch().get();
        // Each of these words must label some button in the shown layout.
        for (String word : new String[] {"Start game", "Choose fighters", "Score and coins", "Rate",
                "More games", "Share", "Prime version"}) {
            assertNotNull(word, find(menu.getWindow().getDecorView(), word));
        }
        assertTrue(menu.music.isPlaying());
        assertTrue(menu.music.isLooping());
        // Launch passes the app id from resources to the ads helper and builds a request for the
        // banner.
        assertEquals(menu.getString(R.string.app_id), AdsHelper.appId);
        assertNotNull(menu.adBanner.request);
    }

    @Test
    public void startGameStopsMusicAndSlidesToTheGame() {
        MainActivity menu = launch().get();
        MediaPlayer music = menu.music;
        // Start game stops and drops the menu's music, starts the game with the enter_from_left
        // slide, and finishes the menu.
        click(menu, "Start game");
        assertFalse(music.isPlaying());
        assertNull(menu.music);
        started(menu, GameActivity.class);
        assertEquals(R.anim.enter_from_left, shadowOf(menu).getPendingTransitionEnterAnimationResourceId());
        assertTrue(menu.isFinishing());
    }

    @Test
    public void chooseFightersOpensThePicker() {
        MainActivity menu = launch().get();
        click(menu, "Choose fighters");
        started(menu, FightersActivity.class);
    }

    @Test
    public void scoreAndCoinsOpensTheScoreScreen() {
        MainActivity menu = launch().get();
        click(menu, "Score and coins");
        started(menu, ScoreActivity.class);
    }

    /** Clicks a store link: first an app takes the VIEW intent, then with none the toast shows. */
    private static void storeLink(String button, String uri) {
        MainActivity menu = launch().get();
        click(menu, button);
        // The first click hands a VIEW intent with the store URI to the shadow. After
        // checkActivities(true), the same intent matches no activity, so the second click ends in
        // the menu's toast.
        Intent view = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(uri, view.getDataString());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(menu, button);
        assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rateOpensTheMarketOrToasts() {
        storeLink("Rate", "market://details?id=com.garnorio.fire.lionstreetracing");
    }

    @Test
    public void developerPageOpensOrToasts() {
        storeLink("More games", "https://play.google.com/store/apps/dev?id=1234567890123456789");
    }

    @Test
    public void primeVersionOpensOrToasts() {
        storeLink("Prime version", "https://play.google.com/store/apps/details?id=com.example.racingprime");
    }

    @Test
    public void shareOffersAChooserForTheLinkText() {
        MainActivity menu = launch().get();
        click(menu, "Share");
        // Share wraps a plain-text SEND intent in a chooser; the subject is fixed and the text
        // carries a store details link.
        Intent chooser = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("LionRecorder - (CallsAuto)", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id="));
    }

    @Test
    public void backStopsMusicAndExitsWithStatusTwo() {
        MainActivity menu = launch().get();
        MediaPlayer music = menu.music;
        // Back must call System.exit with 2, and the music is stopped on the way.
        assertEquals(2, exitStatus(menu::onBackPressed));
        assertFalse(music.isPlaying());
    }

    @Test
    public void stopThenRestartRebuildsTheMusic() {
        ActivityController<MainActivity> controller = launch();
        MediaPlayer music = controller.get().music;
        // Stop releases the player and clears the field. restart builds a new player that plays,
        // and a second stop releases that one as well.
        controller.pause().stop();
        assertReleased(music);
        assertNull(controller.get().music);
        controller.restart();
        music = controller.get().music;
        assertTrue(music.isPlaying());
        controller.pause().stop();
        assertReleased(music);
    }

    @Test
    public void adIsShownOnceAndFollowsTheLifecycle() {
        // Both flags are static and outlive any one activity, so they are cleared before the
        // launch.
        MainActivity.adsConsented = false;
        FightersActivity.adsLoaded = false;
        ActivityController<MainActivity> controller = launch();
        AdsManagerImpl ads = (AdsManagerImpl) controller.get().adLoader;
        // Launch shows the menu's ad once and sets the consent flag.
        assertEquals(1, ads.shown);
        assertTrue(MainActivity.adsConsented);

        // FightersActivity's flag keeps its ad to one showing in the whole process.
        FightersActivity first = Robolectric.buildActivity(FightersActivity.class).setup().get();
        FightersActivity second = Robolectric.buildActivity(FightersActivity.class).setup().get();
        assertEquals(1, ((AdsManagerImpl) first.adsManager).shown);
        assertEquals(0, ((AdsManagerImpl) second.adsManager).shown);

        // Each activity's ads manager must follow that activity's pause, resume and destroy.
        assertLifecycleReachesAds(controller, ads);
        ActivityController<FightersActivity> picker = Robolectric.buildActivity(FightersActivity.class).setup();
        assertLifecycleReachesAds(picker, (AdsManagerImpl) picker.get().adsManager);
        ActivityController<ScoreActivity> score = Robolectric.buildActivity(ScoreActivity.class).setup();
        assertLifecycleReachesAds(score, (AdsManagerImpl) score.get().adHandler);
        ActivityController<GameActivity> game = GameActivityTest.startGameController(
                new Intent(RuntimeEnvironment.getApplication(), GameActivity.class));
        assertLifecycleReachesAds(game, (AdsManagerImpl) game.get().adLoader);
    }

    private static void assertLifecycleReachesAds(ActivityController<?> controller, AdsManagerImpl ads) {
        // pause sets paused and resume clears it; a full pause, stop and destroy then leaves
        // destroyed set.
        controller.pause();
        assertTrue(ads.paused);
        controller.resume();
        assertFalse(ads.paused);
        controller.pause().stop().destroy();
        assertTrue(ads.destroyed);
    }
}
