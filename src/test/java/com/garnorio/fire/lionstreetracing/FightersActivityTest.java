/*
 * Drives the fighter picker in Robolectric the way a player reaches it: a coin count is stored in
 * shared preferences, then the launcher menu's Choose fighters button is clicked. Helpers build a
 * grid cell through the adapter and hand it to the item click listener, read which drawable a cell
 * shows, and read the fighter index saved under fighters_preference, where -1 means nothing was
 * saved. The tests pin the coin thresholds that unlock ships and the dialogs shown when coins are
 * short or the last ship is picked. They also check the store intent and toast those dialogs lead
 * to, and the music and slide when the picker hands over to the game or the menu.
 */
package com.garnorio.fire.lionstreetracing;

import static com.garnorio.fire.lionstreetracing.MainActivityTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FightersActivityTest {

    @Before
    public void setUp() {
        // The menu and picker play music and request ads, so each test needs the media and device
        // id that host provides.
        MainActivityTest.host();
    }

    /** Menu, then Choose fighters, with this many coins stored. */
    static FightersActivity openPicker(int coins) {
        // commit writes synchronously, so the picker built below already sees this coin count.
        RuntimeEnvironment.getApplication().getSharedPreferences("coins_key", Context.MODE_PRIVATE)
                .edit().putInt("coins_key", coins).commit();
        MainActivity menu = MainActivityTest.launch().get();
        MainActivityTest.click(menu, "Choose fighters");
        // The picker is built from the intent the menu actually started, so the launch path is
        // checked along with the picker.
        return Robolectric.buildActivity(FightersActivity.class, started(menu, FightersActivity.class))
                .setup().get();
    }

    /** A tap on a grid cell, handed to the grid's item click listener. */
    static void tap(FightersActivity picker, int position) {
        GridView grid = picker.shipGrid;
        // A null convertView makes the adapter build a fresh cell; the position is also passed as
        // the row id.
        View cell = grid.getAdapter().getView(position, null, grid);
        grid.performItemClick(cell, position, position);
    }

    static int picture(FightersActivity picker, int position) {
        GridView grid = picker.shipGrid;
        ImageView cell = (ImageView) grid.getAdapter().getView(position, null, grid);
        // getCreatedFromResId gives the drawable resource the cell's image came from, so it
        // compares directly with R.drawable ids.
        return shadowOf(cell.getDrawable()).getCreatedFromResId();
    }

    static int savedFighter() {
        // -1 is returned when no fighter was saved, which the tests use to show that a refused
        // pick wrote nothing.
        return RuntimeEnvironment.getApplication().getSharedPreferences("fighters_preference", Context.MODE_PRIVATE)
                .getInt("fighters_preference", -1);
    }

    @Test
    public void gridUnlocksPicturesByStoredCoins() {
        // 499 coins is one short of 500: cell 1 already shows ship2_2_bg while cell 2 keeps
        // ship3_bg. At 500, cell 2 switches to ship3_3_bg. At 21000, cell 11 switches while cell
        // 12 keeps ship13_bg.
        FightersActivity poor = openPicker(499);
        assertEquals(13, poor.shipGrid.getAdapter().getCount());
        assertEquals(R.drawable.ship2_2_bg, picture(poor, 1));
        assertEquals(R.drawable.ship3_bg, picture(poor, 2));

        FightersActivity tier = openPicker(500);
        assertEquals(R.drawable.ship3_3_bg, picture(tier, 2));
        assertEquals(R.drawable.ship4_bg, picture(tier, 3));

        FightersActivity rich = openPicker(21000);
        assertEquals(R.drawable.ship12_12_bg, picture(rich, 11));
        assertEquals(R.drawable.ship13_bg, picture(rich, 12));
    }

    @Test
    public void freeShipIsSavedAndTheGameBuildsIt() {
        // With 0 coins, position 1 is still accepted, so that ship is free. The pick stops and
        // drops the picker's music, saves index 1, slides in with enter_from_left and finishes the
        // picker.
        FightersActivity picker = openPicker(0);
        MediaPlayer music = picker.fighterSound;
        assertTrue(music.isPlaying());
        tap(picker, 1);
        assertFalse(music.isPlaying());
        assertNull(picker.fighterSound);
        assertEquals(1, savedFighter());
        assertEquals(R.anim.enter_from_left, shadowOf(picker).getPendingTransitionEnterAnimationResourceId());
        assertTrue(picker.isFinishing());

        // The game is started from the picker's own intent, and its panel reads the saved index as
        // fighterIndex 1.
        GameActivity game = GameActivityTest.startGame(started(picker, GameActivity.class));
        assertEquals(1, game.<com.garnorio.fire.lionstreetracing.panel.GamePanel>findViewById(R.id.gamePanel_id).fighterIndex);
    }

    @Test
    public void coinThresholdsDecideBetweenDialogAndGame() {
        // At 499 coins, position 2 opens the coins dialog naming 500 and saves nothing.
        tap(openPicker(499), 2);
        assertEquals("You must have 500 coins...", dialogText());
        assertEquals(-1, savedFighter());

        FightersActivity enough = openPicker(500);
        tap(enough, 2);
        assertEquals(2, savedFighter());
        // started also asserts that the 500-coin pick launched the game.
        started(enough, GameActivity.class);

        // Position 11 needs 21000 coins; the earlier saved 2 is left in place, so the refused pick
        // wrote nothing.
        tap(openPicker(20999), 11);
        assertEquals("You must have 21000 coins...", dialogText());
        assertEquals(2, savedFighter());

        FightersActivity richest = openPicker(21000);
        tap(richest, 11);
        assertEquals(11, savedFighter());

        // Positions past the list fall back to the first ship.
        richest.shipGrid.performItemClick(null, 13, 13);
        assertEquals(0, savedFighter());
    }

    private static String dialogText() {
        // getLatestDialog returns the last dialog created, so it is checked to be showing before
        // its text is read.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(R.id.coinsDialog_TextView_id)).getText().toString();
    }

    @Test
    public void coinsDialogCancelsOrOpensTheStore() {
        FightersActivity picker = openPicker(0);
        // Position 5 with no coins opens the coins dialog. Cancel dismisses it, and a second tap
        // builds a new dialog whose Install button starts a VIEW intent for a store page.
        tap(picker, 5);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnCancelPrime2_id).performClick();
        assertFalse(dialog.isShowing());

        tap(picker, 5);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnInstallPrime2_id).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.skygame",
                shadowOf(picker).getNextStartedActivity().getDataString());

        // checkActivities(true) makes startActivity fail when no activity matches, so Install now
        // reaches the fallback toast; no path through this dialog saves a fighter.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnInstallPrime2_id).performClick();
        assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());
        assertEquals(-1, savedFighter());
    }

    @Test
    public void lastShipOffersThePrimeVersion() {
        // Even with 21000 coins, position 12 shows the prime dialog instead of picking: Install
        // starts an activity, Cancel closes the dialog, and nothing is saved.
        FightersActivity picker = openPicker(21000);
        tap(picker, 12);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btnInstallPrime_id).performClick();
        assertNotNull(shadowOf(picker).getNextStartedActivity());
        dialog.findViewById(R.id.btnCancelPrime_id).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(-1, savedFighter());
    }

    @Test
    public void backStopsMusicAndOpensTheMenu() {
        FightersActivity picker = openPicker(0);
        MediaPlayer music = picker.fighterSound;
        // The player is held in a local first, so it can still be checked after back has dealt
        // with it; back also starts the menu and finishes the picker.
        picker.onBackPressed();
        assertFalse(music.isPlaying());
        started(picker, MainActivity.class);
        assertTrue(picker.isFinishing());
    }
}
