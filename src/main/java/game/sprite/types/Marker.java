package game.sprite.types;

import android.graphics.Bitmap;

import game.sprite.base.Sprite;

// наследуемся от спрайта
public class Marker extends Sprite {

    // у маркера будет своя картника и скорость
    public Bitmap image;
    public int speed;


    // конструктор
    public Marker(final Bitmap bitmap) {

        // сохраняем картинку
        image = bitmap;
        // резонная скорость
        speed = 13;
        // ставим его в правом баку экрана
        x = 440;
        // Starts at x 440 on the top edge; width and height stay 0 until set.
        y = 0;

    }

}
