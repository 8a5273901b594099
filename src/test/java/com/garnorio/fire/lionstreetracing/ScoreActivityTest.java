/*
 * Robolectric tests for the score screen, reached the way a user gets there: from the menu via
 * "Score and coins", then built from the intent the menu started. They check the stored coins and
 * best score, the looping music, the coin animation's drawing, and that Back, the back key and
 * Exit each stop the music. Launching, clicking and the release and exit checks use helpers shared
 * with MainActivityTest.
 */
package com.garnorio.fire.lionstreetracing;

import static com.garnorio.fire.lionstreetracing.MainActivityTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;

import com.garnorio.fire.lionstreetracing.animations.CircleAnimation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScoreActivityTest {

    @Before
    public void setUp() {
        // Runs the shared setup from MainActivityTest before every test, so each one opens the
        // menu the same way.
        MainActivityTest.host();
    }

    /** Menu, then Score and coins. */
    static ScoreActivity openScore() {
        MainActivity menu = MainActivityTest.launch().get();
        MainActivityTest.click(menu, "Score and coins");
        // Builds the screen from the intent the menu click produced, so the menu's launch path is
        // covered too; setup() takes it through create, start and resume.
        return Robolectric.buildActivity(ScoreActivity.class, started(menu, ScoreActivity.class)).setup().get();
    }

    /**
     * Depth-first search of the view tree that returns the first CircleAnimation found, or null if
     * there is none.
     */
    static CircleAnimation coinAnimation(View root) {
        if (root instanceof CircleAnimation) return (CircleAnimation) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                CircleAnimation found = coinAnimation(((ViewGroup) root).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void showsStoredCoinsAndBestWithAnimationAndMusic() {
        Context app = RuntimeEnvironment.getApplication();
        // Each value sits in its own preferences file under a key of the same name; commit()
        // writes before the screen reads them.
        app.getSharedPreferences("coins_key", Context.MODE_PRIVATE).edit().putInt("coins_key", 1234).commit();
        app.getSharedPreferences("best_score", Context.MODE_PRIVATE).edit().putInt("best_score", 77).commit();
        ScoreActivity score = openScore();
        assertEquals("1234", score.coinsText.getText().toString());
        assertEquals("77", score.bestScoreText.getText().toString());
        assertTrue(score.musicPlayer.isPlaying());
        assertTrue(score.musicPlayer.isLooping());

        CircleAnimation coin = coinAnimation(score.getWindow().getDecorView());
        assertNotNull(coin);
        assertTrue(coin.viewWidth > 0);
        Canvas canvas = new Canvas(Bitmap.createBitmap(coin.width, coin.height, Bitmap.Config.ARGB_8888));
        coin.draw(canvas);
        coin.draw(canvas);
        // After two draws from a fresh start, the angle must read 346, and four circles must be
        // recorded across both draws.
        assertEquals(360 - 14, coin.angle);
        assertEquals(4, shadowOf(canvas).getCirclePaintHistoryCount());
    }

    @Test
    public void backButtonAndBackKeyStopMusicAndOpenTheMenu() {
        ScoreActivity score = openScore();
        MediaPlayer music = score.musicPlayer;
        MainActivityTest.click(score, "Back");
        MainActivityTest.assertReleased(music);
        started(score, MainActivity.class);
        assertTrue(score.isFinishing());

        score = openScore();
        music = score.musicPlayer;
        score.onBackPressed();
        MainActivityTest.assertReleased(music);
        // Only the back-key path is also checked to clear the player field.
        assertNull(score.musicPlayer);
        started(score, MainActivity.class);
    }

    @Test
    public void exitStopsMusicAndEndsTheProcess() {
        ScoreActivity score = openScore();
        MediaPlayer music = score.musicPlayer;
        // Exit must end the process with status 2, which exitStatus captures.
        assertEquals(2, MainActivityTest.exitStatus(() -> MainActivityTest.click(score, "Exit")));
        assertFalse(music.isPlaying());
    }
}
