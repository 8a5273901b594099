/*
 * Smoke puff drawn as three gray filled circles of radius 4, placed left of and below (x, y) at
 * small fixed offsets; a new Paint is made on each draw.
 */
package game.sprite.types;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import game.sprite.base.Sprite;

public class Smoke extends Sprite {

    public int radius = 4;

    public Smoke(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void draw(Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor(Color.GRAY);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(x-radius, y + radius, radius, paint);
        canvas.drawCircle(x-radius-3, y + radius+10, radius, paint);
        canvas.drawCircle(x-radius+6, y + radius+15, radius, paint);
    }
}
