/*
 * Animated runner sprite cut from a horizontal sprite sheet into equal-width frames shown every
 * 100 ms; draw paints only the current frame.
 */
package game.sprite.types;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import game.anim.Animation;

import game.sprite.base.Sprite;

public class Runner extends Sprite {

    // прочие переменные
    public Animation animation = new Animation();
    public Bitmap sheet;

    public Runner (Bitmap image, int x, int y, int width, int height, int number) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.sheet = image;
        Bitmap[] cutSheet = new Bitmap[number];

        for(int i = 0; i < cutSheet.length; i++) {
            // Frame i starts at x = i*width in the top row, so the sheet must be at least
            // number*width wide or createBitmap throws.
            cutSheet[i] = Bitmap.createBitmap(sheet, i * width, 0, width, this.height);
        }
        animation.frames = cutSheet;
        animation.frameIndex = 0;
        animation.lastFrameTime = System.nanoTime();
        animation.frameDelay = 100;

    }

    public void draw(Canvas canvas) {
        try {
            canvas.drawBitmap(animation.currentFrame(), x, y, null);
        }
        catch (Exception e) {

        }
    }

}
