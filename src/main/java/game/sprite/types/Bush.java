/*
 * Animated bush sprite. The sheet is cut into stacked frames, and a random speed shortens the
 * frame delay; draw paints only the current frame and never advances it.
 */
package game.sprite.types;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.Random;

import game.anim.Animation;
import game.sprite.base.Sprite;

public class Bush extends Sprite{

    public Random rand = new Random();
    public Animation animation = new Animation();
    public int speed;

    public Bush(Bitmap image, int x, int y, int width, int height, int glSpeed, int number){

        this.x = x;
        this.y = y;

        this.width = width;
        this.height = height;

        // Speed is 20 plus a random share of glSpeed/30, capped at 68; e.g. glSpeed 900 and a draw
        // of 0.5 give 35, so frameDelay becomes 65 ms.
        speed = 20 + (int)(rand.nextDouble()*glSpeed/30);
        if(speed > 68) {
            speed = 68;
        }

        Bitmap[] cutImage = new Bitmap[number];

        for(int i = 0; i < cutImage.length; i++) {
            cutImage[i] = Bitmap.createBitmap(image, 0, i*height, width, this.height);
        }

        animation.frames = cutImage;
        animation.frameIndex = 0;
        animation.lastFrameTime = System.nanoTime();
        animation.frameDelay = 100-speed;
    }

    public void draw(Canvas canvas) {
        try {
            canvas.drawBitmap(animation.currentFrame(), x, y, null);
        } catch(Exception e) {}
    }

}
