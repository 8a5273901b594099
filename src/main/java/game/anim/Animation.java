package game.anim;

import android.graphics.Bitmap;

public class Animation {

    // фиксируем кадры анимации
    public Bitmap[] frames;
    // запоминаем текущий индекс кадра
    public int frameIndex;
    // сколько держим кадр (в милисекундах)
    public long frameDelay;
    // запоминаем время последней смены кадра
    public long lastFrameTime;
    // true если дошли до последнего кадра
    public boolean finished;

    // локально возвращаем текущий кадр
    public Bitmap currentFrame() {
        // frameIndex must be in 0 to frames.length - 1, and frames must be assigned first.
        return frames[frameIndex];
    }

    // метод переключения кадров
    public void advance() {
        // вычисляем сколько прошло времени с начала прорисовки кадра
        long elapsedTime = (System.nanoTime() - lastFrameTime) / 1000000;
        // преверяем, не пора ли переключить кадр
        if (elapsedTime > frameDelay) {
            // если пора, то меняем номер текущего кадра
            frameIndex = frameIndex + 1;
            // запоминаем время смены
            lastFrameTime = System.nanoTime();
        }
        // после перебора всех кадров, вернуть в 0
        if (frameIndex == frames.length) {
            // Wraps back to the first frame; finished stays true after this, because this class
            // never clears it.
            frameIndex = 0;
            // показываем, что закончили проигрывать анимацию
            finished = true;
        }
    }

}
