package game.sprite.types;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.Random;

import game.anim.Animation;
import game.sprite.base.Sprite;

public class Cloud extends Sprite {

    // для генерации случайной скорости
    public Random rand = new Random();
    public Animation animation = new Animation();
    // скорость анимации облака: чем больше, тем меньше задержка кадров
    public int speed;

    public Cloud(Bitmap bitmap, int x, int y, int width, int height, int sceneVelocity, int number) {

        // определяем позицию облака
        this.x = x;
        this.y = y;
        // размер
        this.width = width;
        this.height = height;
        // скорость не должна быть 0
        speed = 15 + (int) (rand.nextDouble() * sceneVelocity / 30);
        if (speed > 48) {
            speed = 48;
        }

        // для анимации все так же нужно разбить изображение на фреймы
        Bitmap[] image = new Bitmap[number];

        for (int i = 0; i < image.length; i++) {
            // Frames are stacked top to bottom, so the bitmap must be at least number * height
            // tall.
            image[i] = Bitmap.createBitmap(bitmap, 0, i * this.height, this.width, this.height);
        }

        animation.frames = image;
        animation.frameIndex = 0;
        animation.lastFrameTime = System.nanoTime();
        // Faster clouds animate faster: speed 15 to 48 gives 85 down to 52 ms per frame.
        animation.frameDelay = 100 - speed;

    }

    // рисуем текущий кадр
    public void draw(Canvas canvas) {
        // Any failure while drawing is ignored, and the cloud is simply not drawn this time.
        try {
            canvas.drawBitmap(animation.currentFrame(), x, y, null);
        }
        catch (Exception e) {

        }
    }

}
