package game.sprite.types;

import android.graphics.Bitmap;

import game.sprite.base.Sprite;

// наследуемся от спрайта
public class Obstacle extends Sprite {

    // у препятствия будет своя картника и скорость
    public Bitmap image;
    public int speed;


    // конструктор
    public Obstacle(final Bitmap bitmap) {

        // сохраняем картинку
        image = bitmap;
        // резонная скорость
        speed = 13;
        // ставим его в левом баку экрана
        x = 0;
        // Starts in the top-left corner; width and height stay 0 until set, so bounds are empty.
        y = 0;

    }

}
