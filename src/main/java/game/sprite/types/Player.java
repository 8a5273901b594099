/*
 * Player sprite that stands on a ground line at y 656, with a vertical sprite sheet cut into
 * frames that play every 100 ms. Each update call counts 100 ms ticks and advances the animation.
 * It then applies gravity toward the ground, changes horizontal speed from up and direction, and
 * moves x.
 */
package game.sprite.types;

import android.graphics.Bitmap;

import game.anim.Animation;
import game.sprite.base.Sprite;

public class Player extends Sprite {

    public boolean up;
    public boolean down;
    public Bitmap sheet;
    public Animation animation = new Animation();
    public long lastTickTime;
    public int direction;
    public int ticks;

    public Player(Bitmap image, int width, int height, int number) {

        y = 656;
        x = 240;
        velocityX = 0;
        ticks = 0;

        // length of running image
        this.height = height;
        // width of image
        this.width = width;
        // scene direction, paused at the beginning
        direction = 0;

        Bitmap[] cutSheet = new Bitmap[number];
        // store the sprite sheet
        this.sheet = image;

        for (int i = 0; i < cutSheet.length; i++) {
            cutSheet[i] = Bitmap.createBitmap(sheet, 0, i * this.height, this.width, this.height);
        }

        animation.frames = cutSheet;
        animation.frameIndex = 0;
        animation.lastFrameTime = System.nanoTime();
        animation.frameDelay = 100;
        lastTickTime = System.nanoTime();
    }

    public void update() {

        long elapsed = (System.nanoTime() - lastTickTime) / 1000000;

        // ticks grows by at most one per update, so it counts 100 ms intervals only when update is
        // called often enough.
        if (elapsed > 100) {
            ticks = ticks + 1;
            lastTickTime = System.nanoTime();
        }

        animation.advance();

        // логика чтоб человконику становиться на землю
        if (y < 656) {
            // сохраняем его падающую переменную, в силу гравитации
            velocityY++;
            y += velocityY;
            if (y > 656) y = 656;
        }
        else if (y == 656) {
            y -= velocityY;
        }

        System.out.println("Oskar " + direction);

        // движение влево
        if (up && direction == 1) {
            // velocityX only changes while up is set; with up false and direction 1 or 2 it keeps
            // its last value.
            velocityX += -1;
        }
        // движение вправо
        else if (up && direction == 2) {
            velocityX += 1;
        }
        // стоим на месте
        else if (direction == 0) {
            velocityX = 0;
        }

        // ограничиваем скорость
        if (velocityX > 15){
            velocityX = 15;
        }

        if (velocityY > 10){
            velocityY = 10;
        }

        if (velocityX < -15){
            velocityX = -15;
        }

        if (velocityY < -10){
            velocityY = -10;
        }

        // смещаем по горизонтали
        x += velocityX;
    }

}
