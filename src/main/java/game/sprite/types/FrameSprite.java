package game.sprite.types;

import android.graphics.Bitmap;

import game.anim.Animation;
import game.sprite.base.Sprite;

// спрайт с покадровой анимацией
public class FrameSprite extends Sprite {

    public Animation animation;

    /**
     * Frames sit left to right along the top of the bitmap, so it must be at least number * width
     * wide and height tall.
     */
    public FrameSprite(Bitmap bitmap, int x, int y, int width, int height, int number) {
        animation = new Animation();
        // по нужным координатам
        this.x = x;
        this.y = y;
        // размер спрайта
        this.width = width;
        this.height = height;
        // скорость по умолчанию
        velocityY = 13;

        // создаем массив изображений
        Bitmap[] image = new Bitmap[number];
        // загоняем его разбитым на фреймы изображением
        for (int i = 0; i < image.length; i++) {
            // Frame i starts at x = i * width; with width 64, frame 3 starts at 192.
            image[i] = Bitmap.createBitmap(bitmap, i * width, 0, width, height);
        }

        animation.frames = image;
        animation.frameIndex = 0;
        animation.lastFrameTime = System.nanoTime();
        // Each frame stays on screen for just over 250 ms.
        animation.frameDelay = 250;

    }

}
