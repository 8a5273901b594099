package game.sprite.base;

import android.graphics.Rect;

public abstract class Sprite {

    // все спрайты имеют свои координаты и скорость
    public int x;
    public int y;
    public int velocityX;
    public int velocityY;
    public int width;
    public int height;

    // получить границы
    public Rect getBounds() {
        // Builds a new Rect on each call, with right and bottom at x + width and y + height.
        return new Rect(x, y, x + width, y + height);
    }

}
