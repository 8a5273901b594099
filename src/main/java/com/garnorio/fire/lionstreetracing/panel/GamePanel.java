/*
 * Runs a vertically scrolling dodge game on a SurfaceView, updating and drawing everything in a
 * fixed 480-by-856 virtual space that draw scales to the view size. surfaceCreated loads the
 * background, the ship chosen by fighterIndex and the road borders, builds the sprite lists and
 * starts a RenderThread handed this panel; updateFrame advances the world and draw paints it from
 * the same public fields. ship.down is the running flag: a tap in onTouchEvent sets it, and
 * collisions, leaving the road or losing the last life clear it. While it is false, updateFrame
 * plays the death sequence and calls resetGame after 2.5 seconds, which sets ready so the start
 * prompt shows again. Lives, volume, sound players and rewardCount are statics on GameActivity,
 * while best score, coin count and ship choice persist in SharedPreferences.
 */
package com.garnorio.fire.lionstreetracing.panel;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import game.render.loop.RenderThread;
import game.sprite.base.Sprite;
import game.sprite.types.Bush;
import game.sprite.types.Cloud;
import game.sprite.types.FrameSprite;
import game.sprite.types.Marker;
import game.sprite.types.Obstacle;
import game.sprite.types.Player;
import game.sprite.types.Runner;
import game.sprite.types.Smoke;
import game.sprite.types.Strip;
import game.sprite.types.Tile;

import com.garnorio.fire.lionstreetracing.GameActivity;
import com.garnorio.fire.lionstreetracing.R;

import java.util.ArrayList;
import java.util.Random;

public class GamePanel extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Loop thread created and started in surfaceCreated and joined in surfaceDestroyed; clearing
     * its running flag is what stops it.
     */
    public RenderThread gameThread;

    /**
     * Ship choice read in loadPreferences; surfaceCreated maps 0 to 12 to a ship image and uses
     * the first ship for any other value.
     */
    public int fighterIndex;
    public SharedPreferences fighterPrefs;

    /**
     * The player's ship; ship.down doubles as the game-running flag and ship.ticks as the distance
     * counter that scales spawn gaps, border stages and life timers.
     */
    public Player ship;

    /**
     * Sprite lists filled by updateFrame's spawners, drawn each frame and emptied by resetGame;
     * they are created in surfaceCreated, so they are null until the surface exists.
     */
    public ArrayList<Smoke> trails;
    public ArrayList<Cloud> missiles;
    public ArrayList<Runner> hearts;
    public ArrayList<FrameSprite> coins;

    /**
     * Source for every spawn x position; missileRandom and heartRandom only pick the missile
     * pattern and the heart image.
     */
    public Random random = new Random();

    /**
     * At most two are present at a time; touching one ends the run at once whatever the life
     * count.
     */
    public ArrayList<Bush> enemies;

    /**
     * True once resetGame has run and a new run may start; the death block clears it so resetGame
     * fires once per death.
     */
    public boolean ready;

    /**
     * Scrolling backdrop and two road borders; each wraps after 856 units, and updateBorders
     * replaces both borders when the difficulty stage changes.
     */
    public Tile background;
    public Obstacle roadBorder;
    public Marker roadBorderAlt;

    public Context context;

    /**
     * deathExplosion is rebuilt at the ship on each death; hitExplosion is rebuilt at the missile
     * each time a missile costs a life without ending the run.
     */
    public Strip deathExplosion;
    public Strip hitExplosion;
    /**
     * deathTime marks the first death frame for the 2.5 second delay before reset; startPrompt
     * shows the start text and guards the one-time death setup, dying hides the ship, and
     * showDeathBlast enables drawing the death explosion.
     */
    public long deathTime;
    public boolean startPrompt;
    public boolean dying;
    public boolean showDeathBlast;
    public boolean deathSoundPending;
    /**
     * Each pending flag asks a play method for a sound; the method clears it only when it actually
     * starts the player.
     */
    public boolean coinSoundPending;
    public boolean musicPending;
    public boolean hitExplosionPending;
    /**
     * Best result as a tick count, loaded from and saved to the best_score preference; coinCount
     * is the running coin total written to coins_key on each pickup.
     */
    public int bestScore;
    public int coinCount = 0;

    // timers control how often enemies, missiles, coins and trails spawn
    public long lastEnemyTime;
    public long lastMissileTime;
    public long lastCoinTime;
    /**
     * lastTrailTime drives a fixed 120 ms smoke interval, unlike the other three timers whose gaps
     * shrink as ticks grow.
     */
    public long lastTrailTime;

    // flag flips true Once we hit a certain threshold, so as to not trigger it twice
    public boolean[] borderLevelReached = new boolean[14];

    public Random missileRandom = new Random();
    public Random heartRandom = new Random();
    /**
     * Editors are kept from loadPreferences so updateFrame and resetGame can write without
     * reopening the files; apply writes in the background.
     */
    public SharedPreferences bestPrefs;
    public SharedPreferences.Editor bestEditor;
    public SharedPreferences coinsPrefs;
    public SharedPreferences.Editor coinsEditor;

    // normal drawing
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        // Maps the 480.5 by 856 virtual space onto the view, so a 1080 by 1920 view scales by
        // about 2.25 and 2.24; every hard-coded coordinate in this class is in virtual units.
        float scaleX = getWidth() / 480.5F;
        float scaleY = getHeight() / 856.0F;

        if (canvas != null) {
            // Saving before scaling and restoring to that count at the end keeps the scale from
            // carrying into any later drawing on this canvas.
            final int savedState = canvas.save();
            canvas.scale(scaleX, scaleY);

            // draw background
            canvas.drawBitmap(background.image, background.startX, background.startY, null);

            // Once the tile has scrolled down by startY, a strip that tall at the top is
            // uncovered, so a second copy drawn 856 higher fills it; at startY 200 the copy starts
            // at -656 and, for an 856-tall image, meets the tile at 200.
            int yBehind = background.startY;
            if (yBehind > 0) {
                canvas.drawBitmap(background.image, background.startX, yBehind - 856, null);
            }

            // draw border
            canvas.drawBitmap(roadBorder.image, roadBorder.x, roadBorder.y, null);
            // Same wrap as the background, applied to each border.
            int borderBehind = roadBorder.y;
            if (borderBehind > 0) {
                canvas.drawBitmap(roadBorder.image, roadBorder.x, borderBehind - 856, null);
            }

            // draw second border
            canvas.drawBitmap(roadBorderAlt.image, roadBorderAlt.x, roadBorderAlt.y, null);
            int borderBehind2 = roadBorderAlt.y;
            if (borderBehind2 > 0) {
                canvas.drawBitmap(roadBorderAlt.image, roadBorderAlt.x, borderBehind2 - 856, null);
            }

            // check death state
            if (!dying) canvas.drawBitmap(ship.animation.currentFrame(), ship.x, ship.y, null);

            // trails
            for (Smoke m : trails) {
                m.draw(canvas);
            }

            // missiles
            for (Cloud c : missiles) {
                c.draw(canvas);
            }

            // heart drawing
            for (Runner r : hearts) {
                r.draw(canvas);
            }

            // coins
            for (FrameSprite c : coins) {
                canvas.drawBitmap(c.animation.currentFrame(), c.x, c.y, null);
            }

            // enemies
            for (Bush f : enemies) {
                // Later lists paint over earlier ones, so enemies and the explosions sit above
                // trails, missiles, hearts and coins.
                f.draw(canvas);
            }

            if (showDeathBlast) {
                deathExplosion.draw(canvas);
            }
            // The flag is cleared right after drawing, so each missile hit shows its explosion for
            // a single drawn frame.
            if (hitExplosionPending) {
                hitExplosion.draw(canvas);
                hitExplosionPending = false;
            }

            // HUD goes last so its text stays above every sprite.
            drawHud(canvas);

            canvas.restoreToCount(savedState);
        }
    } // draw end

    /**
     * Paints distance and best along the bottom in virtual coordinates, plus the start prompt
     * while the panel waits for a tap.
     */
    public void drawHud(Canvas canvas) {
        // score
        Paint p = new Paint();
        p.setColor(Color.WHITE);
        p.setTextSize(25);
        p.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

        // Distance is ship.ticks times three, so 150 ticks shows DIST: 450; BEST prints bestScore
        // as stored, which is a tick count.
        canvas.drawText("DIST: " + (ship.ticks * 3), 30, 846, p);
        canvas.drawText("BEST: " + bestScore, 265, 846, p);

        // Same condition onTouchEvent uses to decide that a tap starts the run.
        if (!ship.down && ready && startPrompt) {

            Paint gameMessage = new Paint();
            gameMessage.setColor(Color.WHITE);
            gameMessage.setTextSize(37);
            gameMessage.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

            canvas.drawText("PRESS TO START", 100, 428, gameMessage);

            gameMessage.setTextSize(20);
            canvas.drawText("TAP ON LEFT SIDE TO GO LEFT", 105, 468, gameMessage);

            canvas.drawText("TAP ON RIGHT SIDE TO GO RIGHT", 105, 508, gameMessage);
        }

    }

    /**
     * Called by updateFrame once the death delay has passed; it restores six lives and empty lists
     * but leaves ship.down false and startPrompt true, so nothing moves until the next tap.
     */
    public void resetGame() {

        GameActivity.lives = 6;

        dying = false;

        ship.ticks = 0;

        // reset ship vars
        ship.x = 240;
        ship.velocityX = 0;
        ship.velocityY = 0;

        // lists
        trails.clear();
        missiles.clear();
        coins.clear();
        enemies.clear();
        hearts.clear();

        // reset music and other flags
        musicPending = false;
        coinSoundPending = false;
        deathSoundPending = false;
        hitExplosionPending = false;

        // Clearing the stage flags lets updateFrame reload the first border on the first frame of
        // the next run.
        for (int i = 0; i < borderLevelReached.length; i++) {
            borderLevelReached[i] = false;
        }

        // new high score
        if (ship.ticks > bestScore) {
            bestScore = ship.ticks;
            bestEditor.putInt("best_score", bestScore);
            bestEditor.apply();
        }

        // ready to play new game
        ready = true;

    }


    /**
     * Advances one frame: while ship.down is true it scrolls, spawns and moves everything and
     * tests collisions, otherwise it runs the death sequence. Each list is moved, tested against
     * the ship and trimmed in one loop.
     */
    public void updateFrame() {

        if (ship.down) {
            // update background
            background.startY += background.speed;
            if (background.startY > 856) {
                background.startY = 0;
            }


            ship.update();
            // Reaching either side ends the run; 480 - 50 keeps the ship's left edge at least 50
            // units from the right edge of the virtual width.
            if (ship.x <= 0) {
                ship.down = false;
                GameActivity.lives = 0;
                deathSoundPending = true;
                playDeathSound();
                GameActivity.rewardCount++;
            }
            if (ship.x >= 480 - 50) {
                ship.down = false;
                GameActivity.lives = 0;
                deathSoundPending = true;
                playDeathSound();
                GameActivity.rewardCount++;
            }

            // change road border at certain levels of difficulty
            if (ship.ticks <= 450 && !borderLevelReached[0]) {
                updateBorders();
                borderLevelReached[0] = true;
            } else if (ship.ticks > 450 && ship.ticks <= 1250 && !borderLevelReached[1]) {
                updateBorders();
                borderLevelReached[1] = true;
            } else if (ship.ticks > 1250 && ship.ticks <= 2000 && !borderLevelReached[2]) {
                updateBorders();
                borderLevelReached[2] = true;
            } else if (ship.ticks > 2000 && ship.ticks <= 3000 && !borderLevelReached[3]) {
                updateBorders();
                borderLevelReached[3] = true;
            } else if (ship.ticks > 3000 && ship.ticks <= 4000 && !borderLevelReached[6]) {
                updateBorders();
                borderLevelReached[6] = true;
            } else if (ship.ticks > 4000 && ship.ticks <= 5500 && !borderLevelReached[4]) {
                updateBorders();
                borderLevelReached[4] = true;
            } else if (ship.ticks > 5500 && !borderLevelReached[5]) {
                updateBorders();
                borderLevelReached[5] = true;
            }

            // update border
            roadBorder.y += roadBorder.speed;
            if (roadBorder.y > 856) {
                roadBorder.y = 0;
            }

            // update other border
            roadBorderAlt.y += roadBorderAlt.speed;
            if (roadBorderAlt.y > 856) {
                roadBorderAlt.y = 0;
            }

            // check collisions and cause death
            if (collides(roadBorder, ship)) {
                ship.down = false;
                GameActivity.lives = 0;
                deathSoundPending = true;
                playDeathSound();
            }
            if (collides(roadBorderAlt, ship)) {
                ship.down = false;
                GameActivity.lives = 0;
                deathSoundPending = true;
                playDeathSound();
            }

            // enemy spawns
            long enemyElapsed = (System.nanoTime() - lastEnemyTime) / 1000000; // milliseconds since enemy added
            if (enemyElapsed > (2500 - ship.ticks / 4)) {

                // The timer resets even when two enemies are already present, so the next try
                // waits a full gap.
                if (enemies.size() < 2)
                    enemies.add(new Bush(BitmapFactory.decodeResource
                            (getResources(), R.drawable.izland1), (int) (random.nextDouble() * 410), -85, 47, 98, ship.ticks, 3));
                lastEnemyTime = System.nanoTime();

            }

            //control enemies
            for (int i = 0; i < enemies.size(); i++) {
                Bush current = enemies.get(i); // get current enemy at position i

                // Clamping keeps every enemy moving at least 20 units per frame.
                if (current.speed <= 20) current.speed = 20;

                current.y += current.speed;
                current.animation.advance(); // advance the animation of the current enemy


                // Removing shifts later items down, so the loop stops after the first removal and
                // the remaining enemies move on the next frame.
                if (collides(ship, enemies.get(i))) {
                    GameActivity.lives = 0;
                    ship.down = false;
                    enemies.remove(i);
                    deathSoundPending = true;
                    playDeathSound();
                    break;
                }
                if (enemies.get(i).y > 856) {
                    enemies.remove(i); // get rid of the enemy
                    break;
                }
            }


            // spawn missiles
            long mElapsed = (System.nanoTime() - lastMissileTime) / 1000000;
            // Same shrinking gap starting from 2000 ms; at tick 4000 it is 1000 ms.
            if (mElapsed > (2000 - ship.ticks / 4)) {
                // Pattern 1 to 8 picks the images; patterns 1, 4 and 8 add a second missile 90 to
                // 110 units higher so the pair arrives staggered.
                int missile = missileRandom.nextInt(8) + 1;
                switch (missile) {
                    case 1:
                        missiles.add(new Cloud(BitmapFactory.decodeResource
                                (getResources(), R.drawable.missiles1_1), (int) (random.nextDouble() * 410), -10, 57, 98, ship.ticks, 3));
                        missiles.add(new Cloud(BitmapFactory.decodeResource
                                (getResources(), R.drawable.missiles7_7), (int) (random.nextDouble() * 410), -100, 47, 98, ship.ticks, 3));
                        break;
                    case 2:
                        missiles.add(new Cloud(BitmapFactory.decodeResource
                                (getResources(), R.drawable.missiles2_2), (int) (random.nextDouble() * 410), -10, 47, 124, ship.ticks, 3));
                        break;
                    case 3:
                        missiles.add(new Cloud(BitmapFactory.decodeResource
                                (getResources(), R.drawable.missiles3_3), (int) (random.nextDouble() * 410), -10, 47, 98, ship.ticks, 3));
                        break;
                    case 4:
                        missiles.add(new Cloud(BitmapFactory.decodeResource
                                (getResources(), R.drawable.missiles4_4), (int) (random.nextDouble() * 410), -10, 47, 98, ship.ticks, 3));
                        missiles.add(new Cloud(BitmapFactory.decodeResource
                                (getResources(), R.drawable.missiles2_2), (int) (random.nextDouble() * 410), -120, 47, 124, ship.ticks, 3));
                        break;
                    case 5:
                        missiles.add(new Cloud(BitmapFactory.decodeResource
                                (getResources(), R.drawable.missiles5_5), (int) (random.nextDouble() * 410), -10, 47, 98, ship.ticks, 3));
                        break;
                    case 6:
                        missiles.add(new Cloud(BitmapFactory.decodeResource
                                (getResources(), R.drawable.missiles6_6), (int) (random.nextDouble() * 410), -10, 47, 124, ship.ticks, 3));
                        break;
                    case 7:
                        missiles.add(new Cloud(BitmapFactory.decodeResource
                                (getResources(), R.drawable.missiles7_7), (int) (random.nextDouble() * 410), -10, 47, 98, ship.ticks, 3));
                        break;
                    case 8:
                        missiles.add(new Cloud(BitmapFactory.decodeResource
                                (getResources(), R.drawable.missiles8_8), (int) (random.nextDouble() * 410), -10, 47, 98, ship.ticks, 3));
                        missiles.add(new Cloud(BitmapFactory.decodeResource
                                (getResources(), R.drawable.missiles2_2), (int) (random.nextDouble() * 410), -100, 47, 124, ship.ticks, 3));
                        break;
                    default:
                        missiles.add(new Cloud(BitmapFactory.decodeResource
                                (getResources(), R.drawable.missiles1_1), (int) (random.nextDouble() * 410), -10, 57, 98, ship.ticks, 3));
                        missiles.add(new Cloud(BitmapFactory.decodeResource
                                (getResources(), R.drawable.missiles2_2), (int) (random.nextDouble() * 410), -50, 47, 124, ship.ticks, 3));
                        break;
                }


                lastMissileTime = System.nanoTime();
            }

            for (int i = 0; i < missiles.size(); i++) {
                Cloud m = missiles.get(i); // get missile at position i

                // apply speed and make sure they do not get stuck
                if (m.speed <= 18) m.speed = 18;

                m.y += m.speed;
                m.animation.advance();

                // missile and ship collide
                if (collides(ship, missiles.get(i))) {
                    // A hit on the last life ends the run; otherwise it costs one life and places
                    // a hit explosion 30 units above the missile for draw to show once.
                    if (GameActivity.lives == 1) {
                        GameActivity.lives = 0;
                        ship.down = false;
                        missiles.remove(i);
                        deathSoundPending = true;
                        playDeathSound();
                        GameActivity.rewardCount++;
                        break;
                    } else {
                        hitExplosionPending = true;
                        if (hitExplosionPending)
                            hitExplosion = new Strip(BitmapFactory.decodeResource(
                                    getResources(), R.drawable.explosion1), missiles.get(i).x, missiles.get(i).y - 30, 100, 100, 25);
                        missiles.remove(i);
                        GameActivity.lives -= 1;
                        break;
                    }
                }
                if (missiles.get(i).y > 856) missiles.remove(i);
            } // end missiles

            // spawn hearts
            if ((ship.ticks % 150 == 0) && (hearts.size() < 1)) {
                // x is drawn from 0 up to just under 420; values of 40 or less become 60.
                int int_random = (int) (random.nextDouble() * 420);
                if (int_random <= 40) {
                    int_random = 60;
                } else if (int_random >= 440) {
                    int_random = 420;
                }
                int heartType = heartRandom.nextInt(2) + 1;
                if (heartType == 1) {
                    hearts.add(new Runner(BitmapFactory.decodeResource
                            (getResources(), R.drawable.life_heart), int_random, -10, 70, 65, 3));
                } else {
                    hearts.add(new Runner(BitmapFactory.decodeResource
                            (getResources(), R.drawable.life_heart2), int_random, -10, 70, 65, 3));
                }
            }

            for (int i = 0; i < hearts.size(); i++) {
                Runner r = hearts.get(i);
                // Hearts fall a fixed 13 units per frame.
                r.y += 13;
                r.animation.advance();
                if (collides(hearts.get(i), ship)) {
                    hearts.remove(i);
                    // Lives are capped at 6.
                    if (GameActivity.lives < 6) GameActivity.lives++;
                    break;
                }
                if (hearts.get(i).y > 856) {
                    hearts.remove(i);
                    break;
                }

            }
            // free lives
            if (ship.ticks % 300 == 0) {
                if (GameActivity.lives < 6) {
                    GameActivity.lives++;
                }
            }

            // remove lives
            if (ship.ticks % 200 == 0) {
                // Draining the last life ends the run just as a fatal hit does.
                if (GameActivity.lives == 1) {
                    GameActivity.lives = 0;
                    ship.down = false;
                    deathSoundPending = true;
                    playDeathSound();
                    GameActivity.rewardCount++;
                } else {
                    GameActivity.lives--;
                }
            }

            // spawn coins
            long cElapsed = (System.nanoTime() - lastCoinTime) / 1000000;
            // Two coins per spawn, 90 units apart vertically, on the same shrinking gap as
            // missiles.
            if (cElapsed > (2000 - ship.ticks / 4)) {
                coins.add(new FrameSprite(BitmapFactory.decodeResource
                        (getResources(), R.drawable.coins), (int) (random.nextDouble() * 410), -10, 30, 39, 3));
                lastCoinTime = System.nanoTime();
                coins.add(new FrameSprite(BitmapFactory.decodeResource
                        (getResources(), R.drawable.coins), (int) (random.nextDouble() * 410), -100, 30, 39, 3));
                lastCoinTime = System.nanoTime();
            }

            for (int i = 0; i < coins.size(); i++) {
                FrameSprite c = coins.get(i); // get coin at position i

                // Coins fall by their own velocityY instead of a speed field.
                c.y += c.velocityY;
                c.animation.advance();

                // Each pickup is persisted at once so the coin total outlives the process.
                if (collides(coins.get(i), ship)) {
                    coins.remove(i);
                    coinCount++;
                    coinsEditor.putInt("coins_key", coinCount);
                    coinsEditor.apply();
                    coinSoundPending = true;
                    playCoinSound();
                    break;


                }
                if (coins.get(i).y > 856) coins.remove(i);
            }

            // create trails the ship leaves
            if ((System.nanoTime() - lastTrailTime) / 1000000 > 120) {
                trails.add(new Smoke(ship.x + 30, ship.y + 65));
                lastTrailTime = System.nanoTime();
            }

            // make the trails go away
            for (int i = 0; i < trails.size(); i++) {
                trails.get(i).y += 7;
                if (trails.get(i).y > 856) trails.remove(i);
            }
        } // end if ship.down
        else {
            //--------------------------------------------------------------------------------------
            // Death

            ship.velocityX = 0;
            ship.velocityY = 0;

            // startPrompt is false during a run, so this setup runs once per death: it hides the
            // ship, records the time, builds the death explosion and saves a new best. With ready
            // and startPrompt at their false defaults, a first frame with ship.down false also
            // passes here, which is how the first start prompt appears after the delay.
            if (!startPrompt) {
                musicPending = false;
                startPrompt = true;
                dying = true;
                ready = false;
                deathTime = System.nanoTime(); // death
                deathExplosion = new Strip(BitmapFactory.decodeResource(
                        getResources(), R.drawable.explosion1), ship.x, ship.y - 30, 100, 100, 25);
                // new high score on death
                if (ship.ticks > bestScore) {
                    bestScore = ship.ticks;
                    bestEditor.putInt("best_score", bestScore);
                    bestEditor.apply();
                }
            }
            // update explosion animation
            if (!deathExplosion.animation.finished) {
                deathExplosion.animation.advance();
            }

            // handle death transition
            long deathElapsed = (System.nanoTime() - deathTime) / 1000000;
            if (deathElapsed > 2500 && !ready) {
                resetGame();
            }
        }
    } // end update

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Every press requests the looping music; updateMusic instead stops and drops the
            // player when volume is off.
            musicPending = true;
            updateMusic();

            // Taps are scaled into the 480-wide virtual space, the inverse of draw's scaleX.
            int touch = (int) (event.getX() * 480.5F / getWidth());

            // The first tap while the prompt shows starts the run and clears startPrompt, so a
            // death before the next tap still runs the death block. Later taps land in the else
            // branch, which steers and enables the death blast drawing.
            if (!ship.down && ready && startPrompt) {
                // go left
                if (touch < 240) {
                    // Direction 1 steers left, 2 right and 0 straight; with a 1080-wide view a tap
                    // at 540 px maps to 240, the exact middle, and goes straight, while 300 px
                    // maps to 133 and steers left.
                    ship.direction = 1;
                    ship.up = true;
                    // go right
                } else if (touch > 240) {
                    ship.direction = 2;
                    ship.up = true;
                    // middle screen
                } else if (touch < 160 && touch > 320) {
                    ship.direction = 0;
                    ship.up = true;
                } else {
                    ship.direction = 0;
                    ship.up = true;
                }

                // screen is tapped, so start triggers
                startPrompt = false;
                // Setting ship.down is what switches updateFrame to its running branch.
                ship.up = true;
                ship.down = true; // begin the game

            } else {
                // dead
                if (!ship.down) return true;
                // Nothing in this class clears it, so from the first steering tap the death
                // explosion is drawn on every later death.
                if(!showDeathBlast) showDeathBlast = true;

                // move ship
                startPrompt = false;
                if (touch < 240) {
                    ship.direction = 1;
                    ship.up = true;

                    // go right
                } else if (touch > 240) {
                    ship.direction = 2;
                    ship.up = true;

                } else {
                    ship.direction = 0;
                    ship.up = true;
                }
            }
            return true;
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Releasing stops steering and sets the direction back to straight.
            ship.up = false;
            ship.direction = 0;
            return true;
        }

        // Other actions go to the default SurfaceView handling.
        return super.onTouchEvent(event);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        // Order matters: the ship must exist before updateBorders, which does nothing while ship
        // is null, and the thread starts only after all fields are set.
        background = new Tile(BitmapFactory.decodeResource(getResources(), R.drawable.background1));

        // determine which ship is coming on
        if (fighterIndex == 0) {
            // Ships differ only in image and frame size; the final branch covers any stored index
            // outside 0 to 12.
            ship = new Player(BitmapFactory.decodeResource
                    (getResources(), R.drawable.ship1), 57, 98, 3);
        } else if (fighterIndex == 1) {
            ship = new Player(BitmapFactory.decodeResource
                    (getResources(), R.drawable.ship2), 47, 98, 3);
        } else if (fighterIndex == 2) {
            ship = new Player(BitmapFactory.decodeResource
                    (getResources(), R.drawable.ship3), 47, 98, 3);
        } else if (fighterIndex == 3) {
            ship = new Player(BitmapFactory.decodeResource
                    (getResources(), R.drawable.ship4), 47, 98, 3);
        } else if (fighterIndex == 4) {
            ship = new Player(BitmapFactory.decodeResource
                    (getResources(), R.drawable.ship5), 47, 98, 3);
        } else if (fighterIndex == 5) {
            ship = new Player(BitmapFactory.decodeResource
                    (getResources(), R.drawable.ship6), 47, 124, 3);
        } else if (fighterIndex == 6) {
            ship = new Player(BitmapFactory.decodeResource
                    (getResources(), R.drawable.ship7), 47, 98, 3);
        } else if (fighterIndex == 7) {
            ship = new Player(BitmapFactory.decodeResource
                    (getResources(), R.drawable.ship8), 47, 98, 3);
        } else if (fighterIndex == 8) {
            ship = new Player(BitmapFactory.decodeResource
                    (getResources(), R.drawable.ship9), 47, 124, 3);
        } else if (fighterIndex == 9) {
            ship = new Player(BitmapFactory.decodeResource
                    (getResources(), R.drawable.ship10), 42, 124, 3);
        } else if (fighterIndex == 10) {
            ship = new Player(BitmapFactory.decodeResource
                    (getResources(), R.drawable.ship11), 47, 98, 3);
        } else if (fighterIndex == 11) {
            ship = new Player(BitmapFactory.decodeResource
                    (getResources(), R.drawable.ship12), 47, 124, 3);
        } else if (fighterIndex == 12) {
            ship = new Player(BitmapFactory.decodeResource
                    (getResources(), R.drawable.ship13), 47, 124, 3);
        } else {
            ship = new Player(BitmapFactory.decodeResource
                    (getResources(), R.drawable.ship1), 57, 98, 3);
        }

        // borders
        updateBorders();

        trails = new ArrayList<Smoke>();
        missiles = new ArrayList<Cloud>();
        hearts = new ArrayList<Runner>();
        coins = new ArrayList<FrameSprite>();

        // spawn timers
        lastMissileTime = System.nanoTime();
        lastCoinTime = System.nanoTime();
        lastTrailTime = System.nanoTime();
        lastEnemyTime = System.nanoTime();

        enemies = new ArrayList<Bush>();

        // sound and effect flags
        deathSoundPending = false;
        hitExplosionPending = false;

        coinSoundPending = false;
        musicPending = false;

        GameActivity.lives = 6;

        // The thread is handed the holder and this panel and started only after all the state
        // above exists.
        gameThread = new RenderThread(getHolder(), this);
        gameThread.running = true;
        gameThread.start();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Stops the loop and waits for it to end, retrying the join if interrupted up to 1000
        // times; the thread reference is dropped only after a join completes.
        boolean retry = true;
        int counter = 0;
        while (retry && counter < 1000) {
            counter++;
            try {
                gameThread.running = false;
                // wait for the thread to finish
                gameThread.join();
                retry = false;
                gameThread = null;
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Loads the border image for the current tick range into both borders; each call decodes fresh
     * bitmaps and replaces both objects, which is why updateFrame gates it behind
     * borderLevelReached. Does nothing while ship is null.
     */
    public final void updateBorders() {
        if (ship != null) {

            // Ticks up to 450 and 4000 to 5500 share one image, 450 to 1250 and above 5500
            // another.
            if (ship.ticks <= 450) {
                roadBorder = new Obstacle(BitmapFactory.decodeResource(getResources(), R.drawable.border3));
                roadBorderAlt = new Marker(BitmapFactory.decodeResource(getResources(), R.drawable.border3));
            } else if (ship.ticks > 450 && ship.ticks <= 1250) {
                roadBorder = new Obstacle(BitmapFactory.decodeResource(getResources(), R.drawable.border4));
                roadBorderAlt = new Marker(BitmapFactory.decodeResource(getResources(), R.drawable.border4));
            } else if (ship.ticks > 1250 && ship.ticks <= 2000) {
                roadBorder = new Obstacle(BitmapFactory.decodeResource(getResources(), R.drawable.border6));
                roadBorderAlt = new Marker(BitmapFactory.decodeResource(getResources(), R.drawable.border6));
            } else if (ship.ticks > 2000 && ship.ticks <= 3000) {
                roadBorder = new Obstacle(BitmapFactory.decodeResource(getResources(), R.drawable.border21));
                roadBorderAlt = new Marker(BitmapFactory.decodeResource(getResources(), R.drawable.border21));
            } else if (ship.ticks > 3000 && ship.ticks <= 4000) {
                roadBorder = new Obstacle(BitmapFactory.decodeResource(getResources(), R.drawable.border15));
                roadBorderAlt = new Marker(BitmapFactory.decodeResource(getResources(), R.drawable.border15));
            } else if (ship.ticks > 4000 && ship.ticks <= 5500) {
                roadBorder = new Obstacle(BitmapFactory.decodeResource(getResources(), R.drawable.border3));
                roadBorderAlt = new Marker(BitmapFactory.decodeResource(getResources(), R.drawable.border3));
            } else if (ship.ticks > 5500) {
                roadBorder = new Obstacle(BitmapFactory.decodeResource(getResources(), R.drawable.border4));
                roadBorderAlt = new Marker(BitmapFactory.decodeResource(getResources(), R.drawable.border4));
            } else {
                roadBorder = new Obstacle(BitmapFactory.decodeResource(getResources(), R.drawable.border6));
                roadBorderAlt = new Marker(BitmapFactory.decodeResource(getResources(), R.drawable.border6));
            }
        }
    }

    /**
     * Code-only constructor: it registers for surface callbacks so surfaceCreated builds the game,
     * but unlike the two below it does not call loadPreferences, so fighterIndex, coinCount and
     * bestScore keep their field defaults.
     */
    public GamePanel(Context context) {

        super(context);
        this.context = context;

        getHolder().addCallback(this);

        setFocusable(true);

    }

    /**
     * Layout-inflation constructors load the stored ship choice, coins and best score before the
     * surface exists, so surfaceCreated picks the saved ship.
     */
    public GamePanel(Context context, AttributeSet attrs) {

        super(context, attrs);
        this.context = context;

        getHolder().addCallback(this);

        setFocusable(true);

        loadPreferences();

    }

    public GamePanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        getHolder().addCallback(this);

        setFocusable(true);

        loadPreferences();
    }

    /**
     * Rect.intersects needs a strict overlap, so sprites whose bounds only share an edge do not
     * collide.
     */
    public boolean collides(Sprite first, Sprite second) {
        if (Rect.intersects(first.getBounds(), second.getBounds())) {
            return true;
        }
        return false;
    }

    /**
     * Starts the looping music once when requested with volume on and an idle player; a request
     * while it already plays leaves musicPending set. With volume off or no request it stops the
     * player and clears the shared static, after which the null check skips any later start.
     */
    public void updateMusic() {
        if (musicPending && GameActivity.volumeOn) {
            if (GameActivity.helicopterPlayer != null && !GameActivity.helicopterPlayer.isPlaying()) {
                GameActivity.helicopterPlayer.setLooping(true);
                GameActivity.helicopterPlayer.start();
                musicPending = false;
            }
        } else {
            if (GameActivity.helicopterPlayer != null) {
                GameActivity.helicopterPlayer.stop(); // stop any playback
                GameActivity.helicopterPlayer = null;
            }
        }
    }

    /**
     * Starts only if the player is idle; a coin picked up while it still plays gets no sound of
     * its own and leaves coinSoundPending set.
     */
    public void playCoinSound() {
        if (coinSoundPending && GameActivity.volumeOn) {
            if (GameActivity.coinPlayer != null && !GameActivity.coinPlayer.isPlaying()) {
                GameActivity.coinPlayer.start();
                GameActivity.coinPlayer.setLooping(false);
                coinSoundPending = false;
            }
        }
    }

    /**
     * Same idle check as the coin sound; a death during playback leaves deathSoundPending set.
     */
    public void playDeathSound() {
        if (deathSoundPending && GameActivity.volumeOn) {
            if (GameActivity.explosionPlayer != null && !GameActivity.explosionPlayer.isPlaying()) {
                GameActivity.explosionPlayer.start();
                GameActivity.explosionPlayer.setLooping(false);
                deathSoundPending = false;
            }
        }
    }

    // load high score and fighter index
    public final void loadPreferences() {
        // Each value lives in its own preference file under a key of the same name and reads as 0
        // when missing; with a null context nothing is loaded and the defaults stay.
        if (context != null) {
            // load preferences
            fighterIndex = 0;
            fighterPrefs = context.getSharedPreferences("fighters_preference", Context.MODE_PRIVATE);
            fighterIndex = fighterPrefs.getInt("fighters_preference", 0);
            coinCount = 0;
            coinsPrefs = context.getSharedPreferences("coins_key", Context.MODE_PRIVATE);
            coinsEditor = coinsPrefs.edit();
            coinCount = coinsPrefs.getInt("coins_key", coinCount);
            bestScore = 0;
            bestPrefs = context.getSharedPreferences("best_score", Context.MODE_PRIVATE);
            bestEditor = bestPrefs.edit();
            bestScore = bestPrefs.getInt("best_score", 0);
        } // end if
    }
}
