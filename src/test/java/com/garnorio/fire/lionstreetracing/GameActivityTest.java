/*
 * Runs the game screen in Robolectric and drives its GamePanel frame by frame, reaching the game
 * through the launcher menu's Start game button. Lives, rewardCount, volumeOn and the media
 * players are static fields of GameActivity, so tests set them directly and read them back. The
 * hearts row is refreshed by an AsyncTask. That task runs either on a paused executor the test
 * flushes, or on AsyncTask's own executor while the test polls the main looper. surface creates
 * the panel's surface so its render thread starts, then destroys it again before the test calls
 * updateFrame and draw itself. Timers such as deathTime and the spawn clocks are moved into the
 * past or the future, so that a reset or a spawn becomes due, or stays off, on the next frame.
 */
package com.garnorio.fire.lionstreetracing;

import static com.garnorio.fire.lionstreetracing.MainActivityTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.garnorio.fire.lionstreetracing.panel.GamePanel;

import game.render.loop.RenderThread;
import game.sprite.types.Bush;
import game.sprite.types.Cloud;
import game.sprite.types.FrameSprite;
import game.sprite.types.Runner;
import game.sprite.types.Smoke;

import lib.play.services.ads.client.reward.AdsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    /**
     * Holds the paused executor installed by the latest startGameController, so a test can run the
     * queued hearts task when it chooses.
     */
    static PausedExecutorService heartsExecutor;

    @Before
    public void setUp() {
        MainActivityTest.host();
    }

    /** Builds the game from the intent that started it; the hearts task runs when the test says. */
    static ActivityController<GameActivity> startGameController(Intent intent) {
        // A fresh executor for each build keeps tasks queued by an earlier game out of this one.
        heartsExecutor = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(heartsExecutor);
        return Robolectric.buildActivity(GameActivity.class, intent).setup();
    }

    static GameActivity startGame(Intent intent) {
        return startGameController(intent).get();
    }

    /** Menu, then Start game. */
    static ActivityController<GameActivity> fromMenu() {
        MainActivity menu = MainActivityTest.launch().get();
        MainActivityTest.click(menu, "Start game");
        return startGameController(started(menu, GameActivity.class));
    }

    static View[] hearts(GameActivity game) {
        return new View[] {game.heart1Icon, game.heart2Icon, game.heart3Icon, game.heart4Icon,
                game.heart5Icon, game.heart6Icon, game.heart7Icon};
    }

    static void assertOnlyHeart(GameActivity game, int shown) {
        View[] hearts = hearts(game);
        for (int i = 0; i < hearts.length; i++) {
            // Exactly one icon is visible, the one numbered shown; the message numbers hearts 1 to
            // 7, so a failure names the wrong icon.
            assertEquals("heart" + (i + 1), i + 1 == shown ? View.VISIBLE : View.INVISIBLE, hearts[i].getVisibility());
        }
    }

    @Test
    public void gameLaunchPlaysMusicAndHeartsFollowLives() {
        GameActivity game = fromMenu().get();
        assertTrue(GameActivity.musicPlayer.isPlaying());
        assertTrue(GameActivity.musicPlayer.isLooping());
        assertOnlyHeart(game, 4);

        // A run ends: the hearts task's loop stops and its end redraws the hearts.
        GameActivity.lives = 0;
        // A rewardCount of 3 is what makes the next hearts task reset the ads, as the checks below
        // show.
        GameActivity.rewardCount = 3;
        AdsManager ads = game.adLoader;
        // runAll runs the queued hearts task on the test thread, where its loop sees 0 lives and
        // ends. Its completion is posted to the main looper, and idle runs it, so the hearts are
        // redrawn and heart 7 alone shows.
        heartsExecutor.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertOnlyHeart(game, 7);

        // The next task starts with rewardCount at 3: the ads are set up again and the count stored as 0.
        assertNotSame(ads, game.adLoader);
        assertEquals(0, GameActivity.rewardCount);
        // A default of -1 is used so that a count that was never stored fails instead of reading
        // as 0.
        assertEquals(0, game.getSharedPreferences("reward_video_pref", Context.MODE_PRIVATE).getInt("reward_video_pref", -1));
    }

    /** Builds the game the menu started, with the hearts task on AsyncTask's own executor. */
    static ActivityController<GameActivity> openOnOwnExecutor(MainActivity menu) {
        MainActivityTest.click(menu, "Start game");
        // No executor override here, so the hearts task runs on a real background thread and
        // callers must poll for its effects.
        return Robolectric.buildActivity(GameActivity.class, started(menu, GameActivity.class)).setup();
    }

    static void awaitHeartFor(GameActivity game, int lives) {
        GameActivity.lives = lives;
        // Lives map to heart number 7 - lives: 5 lives shows heart 2 (index 1), 2 lives shows
        // heart 5, and 0 lives shows heart 7.
        View heart = hearts(game)[6 - lives];
        // Polls for up to 5 seconds, idling the main looper every 20 ms so that posted heart
        // updates run; if time runs out, the final assert names the wrong heart.
        long until = System.nanoTime() + 5_000_000_000L;
        while (heart.getVisibility() != View.VISIBLE && System.nanoTime() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(20);
        }
        assertOnlyHeart(game, 7 - lives);
    }

    @Test
    public void heartsFollowLivesAfterTheGameIsLeftAndOpenedAgain() {
        ActivityController<GameActivity> first = openOnOwnExecutor(MainActivityTest.launch().get());
        // The first game's hearts task must react to 5 lives.
        awaitHeartFor(first.get(), 5);

        // Back key to the menu, then Start game again.
        first.get().onBackPressed();
        // The menu is built from the intent that back started. The first game is then destroyed,
        // so the check on the reopened game shows its hearts still follow lives.
        MainActivity menu = Robolectric.buildActivity(MainActivity.class,
                started(first.get(), MainActivity.class)).setup().get();
        first.pause().stop().destroy();
        ActivityController<GameActivity> second = openOnOwnExecutor(menu);
        awaitHeartFor(second.get(), 2);

        // Leaving the game screen and coming back.
        second.pause().stop().restart().start().resume();
        // After stop, restart and resume, a change of lives still reaches the hearts.
        awaitHeartFor(second.get(), 5);
        second.pause().stop().destroy();
    }

    @Test
    public void musicTogglePausesAndResumesAtTheSavedPosition() {
        GameActivity game = fromMenu().get();
        // Sleeping 1.5 s moves the playing shadow player's position past zero, so a saved position
        // can be told from a fresh start.
        SystemClock.sleep(1500);
        game.songOnIcon.performClick();
        assertFalse(GameActivity.musicPlayer.isPlaying());
        // Pausing stores the player's current position in savedPositions[0]; resuming then plays
        // from that same position and swaps the icons back.
        assertEquals(GameActivity.musicPlayer.getCurrentPosition(), game.savedPositions[0]);
        assertTrue(game.savedPositions[0] > 0);
        assertEquals(View.INVISIBLE, game.songOnIcon.getVisibility());
        assertEquals(View.VISIBLE, game.songOffIcon.getVisibility());

        game.songOffIcon.performClick();
        assertTrue(GameActivity.musicPlayer.isPlaying());
        assertEquals(game.savedPositions[0], GameActivity.musicPlayer.getCurrentPosition());
        assertEquals(View.VISIBLE, game.songOnIcon.getVisibility());
        assertEquals(View.INVISIBLE, game.songOffIcon.getVisibility());
    }

    @Test
    public void soundTogglePausesAndResumesTheEffects() {
        GameActivity game = fromMenu().get();
        // The coin effect is started by hand, so the mute below has a playing effect to pause.
        GameActivity.coinPlayer.start();
        game.volumeOnIcon.performClick();
        assertFalse(GameActivity.volumeOn);
        assertFalse(GameActivity.coinPlayer.isPlaying());
        assertEquals(View.VISIBLE, game.volumeOffIcon.getVisibility());
        assertEquals(View.INVISIBLE, game.volumeOnIcon.getVisibility());
        // The stored flag is true while sound is off and false once it is back on; each read
        // passes the opposite default, so a missing key fails.
        assertTrue(game.getSharedPreferences("player_preferences", Context.MODE_PRIVATE).getBoolean("player_preferences", false));

        game.volumeOffIcon.performClick();
        assertTrue(GameActivity.volumeOn);
        // Unmuting leaves both the coin and the explosion players playing.
        assertTrue(GameActivity.coinPlayer.isPlaying());
        assertTrue(GameActivity.explosionPlayer.isPlaying());
        assertEquals(View.VISIBLE, game.volumeOnIcon.getVisibility());
        assertFalse(game.getSharedPreferences("player_preferences", Context.MODE_PRIVATE).getBoolean("player_preferences", true));
    }

    /** The game's surface is created: the render thread runs until the start prompt is due. */
    static GamePanel surface(GameActivity game) throws InterruptedException {
        GamePanel panel = game.findViewById(R.id.gamePanel_id);
        // surfaceCreated starts the panel's gameThread, which is kept in the static renderThread
        // for later checks.
        panel.surfaceCreated(panel.getHolder());
        renderThread = panel.gameThread;
        long until = System.nanoTime() + 10_000_000_000L;
        // Waits up to 10 seconds for the start prompt and a measured frame rate, then destroys the
        // surface before the test drives its own frames.
        while (!(panel.startPrompt && renderThread.fps > 0) && System.nanoTime() < until) {
            Thread.sleep(10);
        }
        panel.surfaceDestroyed(panel.getHolder());
        return panel;
    }

    static RenderThread renderThread;

    static void touch(GamePanel panel, int action, float x) {
        // downTime and eventTime are 0, y is 400 and metaState is 0; only the action and x differ
        // between calls.
        panel.onTouchEvent(MotionEvent.obtain(0, 0, action, x, 400, 0));
    }

    static void afterDelay(GamePanel panel) {
        // Putting deathTime 3 s in the past makes the 2.5 s delay already elapsed, so this frame
        // either makes the panel ready or resets it after a death.
        panel.deathTime = System.nanoTime() - 3_000_000_000L;
        panel.updateFrame();
    }

    /** From the start prompt: a tap starts, a second tap steers, the finger lifts; no spawns due. */
    static void startRun(GamePanel panel) {
        // The first down leaves the start prompt. After all three events ship.down is true, which
        // the tests use as the sign that a run is going.
        touch(panel, MotionEvent.ACTION_DOWN, 100);
        touch(panel, MotionEvent.ACTION_DOWN, 100);
        touch(panel, MotionEvent.ACTION_UP, 100);
        // ticks 1 with a fresh lastTickTime puts the run just past its start. Spawn clocks a
        // minute ahead keep enemies, missiles and coins from appearing during the test's frames.
        panel.ship.ticks = 1;
        panel.ship.lastTickTime = System.nanoTime();
        long later = System.nanoTime() + 60_000_000_000L;
        panel.lastEnemyTime = later;
        panel.lastMissileTime = later;
        panel.lastCoinTime = later;
    }

    static Bitmap sheet(int id) {
        // Decodes a sprite sheet from the app's resources for the sprites the tests place by hand.
        return BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), id);
    }

    static List<String> texts(Canvas canvas) {
        List<String> texts = new ArrayList<>();
        // The shadow canvas records each drawText call in order, so this collects every string the
        // panel drew.
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
            texts.add(shadowOf(canvas).getDrawnTextEvent(i).text);
        }
        return texts;
    }

    @Test
    public void playPromptsStartsSteersSpawnsAndDraws() throws InterruptedException {
        // Fighter 9 is stored before the game starts; the panel then builds a ship 42 px wide and
        // draws it from a bitmap named ship10.
        RuntimeEnvironment.getApplication().getSharedPreferences("fighters_preference", Context.MODE_PRIVATE)
                .edit().putInt("fighters_preference", 9).commit();
        GamePanel panel = surface(fromMenu().get());
        assertEquals(42, panel.ship.width);
        assertTrue(renderThread.fps > 0);
        assertTrue(panel.startPrompt);
        assertFalse(panel.ready);

        // After the delay the panel is ready, and its next draw shows the start prompt.
        afterDelay(panel);
        assertTrue(panel.ready);
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 856, Bitmap.Config.ARGB_8888));
        panel.draw(canvas);
        assertTrue(texts(canvas).contains("PRESS TO START"));

        startRun(panel);
        assertTrue(panel.ship.down);
        // Before the panel is laid out, x 400 is on the right half, so two frames move the ship
        // right and the helicopter effect plays.
        touch(panel, MotionEvent.ACTION_DOWN, 400);
        int x = panel.ship.x;
        panel.updateFrame();
        panel.updateFrame();
        assertTrue(panel.ship.x > x);
        assertTrue(GameActivity.helicopterPlayer.isPlaying());

        // On a 1080 px wide screen a tap at 400 px is on the left half.
        touch(panel, MotionEvent.ACTION_UP, 400);
        panel.updateFrame();
        panel.layout(0, 0, 1080, 1920);
        touch(panel, MotionEvent.ACTION_DOWN, 400);
        x = panel.ship.x;
        panel.updateFrame();
        panel.updateFrame();
        assertTrue(panel.ship.x < x);

        // With spawn clocks 10 s in the past and ticks at 150, one frame adds one enemy, at least
        // one missile, two coins and one heart.
        long due = System.nanoTime() - 10_000_000_000L;
        panel.lastEnemyTime = due;
        panel.lastMissileTime = due;
        panel.lastCoinTime = due;
        panel.ship.ticks = 150;
        panel.updateFrame();
        assertEquals(1, panel.enemies.size());
        assertFalse(panel.missiles.isEmpty());
        assertEquals(2, panel.coins.size());
        assertEquals(1, panel.hearts.size());
        int y = panel.coins.get(0).y;
        panel.updateFrame();
        // Coins fall 13 px per frame.
        assertEquals(y + 13, panel.coins.get(0).y);

        // Trails, missiles and coins fall and go once they are off the screen.
        panel.trails.clear();
        panel.missiles.clear();
        panel.coins.clear();
        // Each sprite is placed at y 850, near the bottom of the 856 px canvas, so one frame
        // carries it off and its list empties. lastTrailTime is set to now so the same frame does
        // not add a new trail.
        panel.trails.add(new Smoke(100, 850));
        panel.missiles.add(new Cloud(sheet(R.drawable.missiles3_3), 0, 850, 47, 98, 0, 3));
        panel.coins.add(new FrameSprite(sheet(R.drawable.coins), 0, 850, 30, 39, 3));
        panel.lastTrailTime = System.nanoTime();
        panel.updateFrame();
        assertTrue(panel.trails.isEmpty());
        assertTrue(panel.missiles.isEmpty());
        assertTrue(panel.coins.isEmpty());

        // A ship that falls past the ground line lands on it.
        panel.ship.y = 650;
        // Starting from y 650, six frames leave the ship at or above 656, the ground line.
        for (int i = 0; i < 6; i++) panel.updateFrame();
        assertTrue(panel.ship.y <= 656);

        canvas = new Canvas(Bitmap.createBitmap(480, 856, Bitmap.Config.ARGB_8888));
        panel.draw(canvas);
        String drawn = shadowOf(canvas).getDescription();
        // getDescription names the bitmaps that were drawn, so the background and fighter 9's
        // ship10 sheet are checked by name. The texts show a distance of ticks times 3 and the
        // best score.
        assertTrue(drawn, drawn.contains("background1"));
        assertTrue(drawn, drawn.contains("ship10"));
        assertTrue(texts(canvas).contains("DIST: " + panel.ship.ticks * 3));
        assertTrue(texts(canvas).contains("BEST: " + panel.bestScore));
    }

    @Test
    public void hitsPickupsAndLivesFollowTheRules() throws InterruptedException {
        GamePanel panel = surface(fromMenu().get());
        afterDelay(panel);
        startRun(panel);
        int x = panel.ship.x;
        int y = panel.ship.y;

        // With 3 lives, a missile on the ship takes one life and is removed, and the run goes on.
        GameActivity.lives = 3;
        panel.missiles.add(new Cloud(sheet(R.drawable.missiles3_3), x, y, 47, 98, 0, 3));
        panel.updateFrame();
        assertEquals(2, GameActivity.lives);
        assertTrue(panel.missiles.isEmpty());
        assertTrue(panel.ship.down);

        // A heart on the ship raises lives from 2 to 3; at 6 lives a heart is still used up but
        // lives stay at 6.
        panel.hearts.add(new Runner(sheet(R.drawable.life_heart), x, y, 70, 65, 3));
        panel.updateFrame();
        assertEquals(3, GameActivity.lives);
        GameActivity.lives = 6;
        panel.hearts.add(new Runner(sheet(R.drawable.life_heart2), x, y, 70, 65, 3));
        panel.updateFrame();
        assertEquals(6, GameActivity.lives);
        assertTrue(panel.hearts.isEmpty());

        // A coin on the ship stores coinCount plus one under coins_key and plays the coin sound.
        int coins = panel.coinCount;
        panel.coins.add(new FrameSprite(sheet(R.drawable.coins), x, y, 30, 39, 3));
        panel.updateFrame();
        assertEquals(coins + 1, RuntimeEnvironment.getApplication().getSharedPreferences("coins_key", Context.MODE_PRIVATE)
                .getInt("coins_key", -1));
        assertTrue(GameActivity.coinPlayer.isPlaying());

        // At one life a missile ends the run.
        GameActivity.lives = 1;
        // The last hit drops lives to 0, ends the run with ship.down false, and raises rewardCount
        // by one.
        int rewards = GameActivity.rewardCount;
        panel.missiles.add(new Cloud(sheet(R.drawable.missiles3_3), x, y, 47, 98, 0, 3));
        panel.updateFrame();
        assertEquals(0, GameActivity.lives);
        assertFalse(panel.ship.down);
        assertEquals(rewards + 1, GameActivity.rewardCount);
    }

    @Test
    public void deathKeepsTheBestAndTheGameResets() throws InterruptedException {
        GamePanel panel = surface(fromMenu().get());
        afterDelay(panel);
        startRun(panel);

        // Running into an enemy ends the run; the death keeps the best ticks and plays the blast.
        panel.ship.ticks = 40;
        // The enemy is placed exactly at the ship's position, so this frame collides.
        panel.enemies.add(new Bush(sheet(R.drawable.izland1), panel.ship.x, panel.ship.y, 47, 98, 0, 3));
        panel.updateFrame();
        assertFalse(panel.ship.down);
        assertEquals(0, GameActivity.lives);
        // The second frame puts the panel into dying, stores the 40 ticks under best_score and
        // plays the explosion.
        panel.updateFrame();
        assertTrue(panel.dying);
        assertEquals(40, RuntimeEnvironment.getApplication().getSharedPreferences("best_score", Context.MODE_PRIVATE)
                .getInt("best_score", -1));
        assertTrue(GameActivity.explosionPlayer.isPlaying());

        // 2.5 s later the game is reset for a new run.
        afterDelay(panel);
        assertTrue(panel.ready);
        // The reset restores 6 lives and clears the enemies.
        assertEquals(6, GameActivity.lives);
        assertTrue(panel.enemies.isEmpty());

        // Leaving the road ends the next run; a shorter run leaves the best as it was.
        startRun(panel);
        // x 0 is off the road, so one frame ends the run. A second frame lets the death finish,
        // and the shorter run of 1 tick leaves the best at 40.
        panel.ship.x = 0;
        panel.updateFrame();
        assertFalse(panel.ship.down);
        panel.updateFrame();
        assertEquals(40, panel.bestScore);

        // A run that ends before any steering tap still dies and resets.
        afterDelay(panel);
        // A single down starts the run without a steering tap; x 0 still kills the ship, and the
        // reset puts it back at x 240.
        touch(panel, MotionEvent.ACTION_DOWN, 100);
        panel.ship.ticks = 1;
        panel.ship.x = 0;
        panel.updateFrame();
        panel.updateFrame();
        assertTrue(panel.dying);
        afterDelay(panel);
        assertEquals(6, GameActivity.lives);
        assertEquals(240, panel.ship.x);
    }

    @Test
    public void backOpensTheMenu() {
        GameActivity game = fromMenu().get();
        // Back starts the menu and finishes the game.
        game.onBackPressed();
        started(game, MainActivity.class);
        assertTrue(game.isFinishing());
    }

    @Test
    public void stopThenRestartRebuildsThePlayers() {
        ActivityController<GameActivity> controller = fromMenu();
        MediaPlayer music = GameActivity.musicPlayer;
        MediaPlayer coin = GameActivity.coinPlayer;
        // Stopping releases the music and coin players, leaving them in the END state, and clears
        // the static fields; restart builds new players and plays the music.
        controller.pause().stop();
        MainActivityTest.assertReleased(music);
        MainActivityTest.assertReleased(coin);
        assertNull(GameActivity.musicPlayer);
        assertNull(GameActivity.coinPlayer);
        controller.restart();
        assertTrue(GameActivity.musicPlayer.isPlaying());
        assertTrue(GameActivity.coinPlayer != null);
    }
}
