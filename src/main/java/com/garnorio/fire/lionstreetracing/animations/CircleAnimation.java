/*
 * Draws a centred coin bitmap inside a thin yellow ring, with a filled dot travelling round the
 * ring, and calls invalidate at the end of each onDraw so the view keeps redrawing. onMeasure
 * records the size used to centre the bitmap, onSizeChanged the size used for the ring, and onDraw
 * reads both.
 */
package com.garnorio.fire.lionstreetracing.animations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.garnorio.fire.lionstreetracing.R;

public class CircleAnimation extends View {

    public int width, height;
    public int viewWidth, viewHeight;
    public int centerX, centerY;
    public int r;
    /**
     * The dot's position in degrees, counting down from 360.
     */
    public int angle;
    public float cx, cy;

    public CircleAnimation(Context context) {
        super(context);
        angle = 360;
        cx = 0;
        cy = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            setBackground(getResources().getDrawable(R.color.transp));
        else
            setBackgroundDrawable(getResources().getDrawable(R.color.transp));

    }
    public CircleAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
        angle = 360;
        cx = 0;
        cy = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            setBackground(getResources().getDrawable(R.color.transp));
        else
            setBackgroundDrawable(getResources().getDrawable(R.color.transp));
    }

    @Override
    public void onDraw(Canvas canvas) {
        centerX = viewWidth / 2;
        centerY = viewHeight / 2;
        // The radius is a sixth of the width, so a view 300 pixels wide gets a ring of radius 50
        // centred at x 150.
        r = viewWidth / 6;

        Paint paint = new Paint();
        paint.setColor(Color.YELLOW);
        paint.setStrokeWidth(3);
        paint.setStyle(Paint.Style.STROKE);

        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.coin_anim_ic);
        canvas.drawBitmap(bmp, (width-bmp.getWidth())>>1, (height-bmp.getHeight())>>1, paint);
        canvas.drawCircle(centerX,centerY,r,paint);
        // position of the dot running around the circle
        cx = (float) ((Math.sin(Math.toRadians(angle))*r))+ centerX;
        cy = (float) ((Math.cos(Math.toRadians(angle))*r))+ centerY;
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(cx,cy,10,paint);
        // Starting at 360 and stepping by 7, the angle reaches 3 after 51 frames; the next step
        // gives -4, which resets to 360, so one lap takes 52 frames.
        angle-=7;

        if(angle <= 0)
            angle = 360;
        invalidate();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        viewWidth = w;
        viewHeight = h;
        super.onSizeChanged(w, h, oldw, oldh);
    }
}
