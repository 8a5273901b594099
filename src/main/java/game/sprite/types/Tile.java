package game.sprite.types;

import android.graphics.Bitmap;

public class Tile {

    // координаты плитки
    public int startX;
    public int startY;
    // а так же своя картинка и скорость перемещения по экрану
    public Bitmap image;
    public int speed;

    // конструктор, принимает в качестве аргумента образ плитки
    public Tile(final Bitmap bitmap) {
        image = bitmap;
        // Every tile starts with the same scroll speed of 13.
        speed = 13;
    }

}
