/*
 * One-shot strip animation cut from a sheet with five frames per row, played with a 10 ms delay
 * and hidden once it passes its last frame.
 */
package game.sprite.types;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import game.anim.Animation;

public class Strip {

    public Bitmap sheet;
    public int row;
    public int frameWidth;
    public int frameHeight;
    public Animation animation = new Animation();
    public int x;
    public int y;

    public Strip(Bitmap image, int x, int y, int width, int height, int frameCount) {
        this.x = x;
        this.y = y;

        this.frameWidth = width;
        this.frameHeight = height;

        this.sheet = image;

        Bitmap[] cutParts = new Bitmap[frameCount];

        for(int i = 0; i < cutParts.length; i++) {

            // по 5 кадров в строке листа
            if(i % 5 == 0 && i > 0) {
                row++;
            }
            cutParts[i] = Bitmap.createBitmap(sheet, frameWidth*(i-row*5), frameHeight*row, frameWidth, frameHeight);
            System.out.println(frameWidth*(i-row*5));
        }

        animation.frames = cutParts;
        animation.frameIndex = 0;
        animation.lastFrameTime = System.nanoTime();
        animation.frameDelay = 10;
    }

    public void draw(Canvas canvas) {
        // Animation.advance sets finished after the last frame, so from then on the strip is not
        // drawn.
        if(!animation.finished) {
            canvas.drawBitmap(animation.currentFrame(), x, y, null);
        }
    }
}
