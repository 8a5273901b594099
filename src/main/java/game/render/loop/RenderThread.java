package game.render.loop;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

import com.garnorio.fire.lionstreetracing.panel.GamePanel;

public class RenderThread extends Thread {
    public boolean running;
    public SurfaceHolder holder;
    public static Canvas sharedCanvas;
    public GamePanel panel;
    public int fpsSamples = 30;
    public double fps;

    public RenderThread(SurfaceHolder holder, GamePanel panel) {
        this.holder = holder;
        this.panel = panel;
    }

    public void run() {
        // time sample
        long targetTime = (1000 / fpsSamples);
        long totalTime = 0;
        int framesCount = 0;
        while (running) {
            long durationAtCycleStart = System.nanoTime();
            // Cleared first so that, if lockCanvas throws, the finally block never posts the
            // previous frame's canvas.
            sharedCanvas = null;
            // attempting to lock the surfaceView
            try {
                // let's show recent changes at canvas
                sharedCanvas = holder.lockCanvas();
                // Update and draw run while holding the holder's lock, so other code synchronized
                // on the same holder waits for the frame.
                synchronized (holder) {
                    // trigger the render to update its frames and states of its rendered object
                    panel.updateFrame();
                    panel.draw(sharedCanvas);
                }
            }
            // catch if any trouble happened
            catch (Exception e) {
                e.printStackTrace();
            }
            finally {
                // after finish all above, canvas should be released
                try {
                    // Only a canvas that was actually locked is posted back.
                    if (sharedCanvas != null) {
                        // change the canvas on the SurfaceView with the current state
                        holder.unlockCanvasAndPost(sharedCanvas);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // calculate current cycle - calculate the delay !
            long cycleDuration = (System.nanoTime() - durationAtCycleStart) / 1000000;
            // When a frame takes longer than targetTime this is negative, Thread.sleep throws, and
            // the empty catch lets the loop continue at once.
            long actualWaitTime = targetTime - cycleDuration;

            try {
                // sleeps the thread, allowing other methods to proceed for at least the specified time
                Thread.sleep(actualWaitTime);
            } catch (Exception e) {
            }

            // Measured in nanoseconds and includes the sleep.
            totalTime += System.nanoTime() - durationAtCycleStart;
            framesCount++;
            // Statistics cover blocks of fpsSamples frames, then both counters start again from
            // zero.
            if (framesCount == fpsSamples) {
                // count the frames until it is equal to the FPS_SAMPLES
                fps = 1000.0 / ((double) totalTime / framesCount / 1000000);
                System.out.println(fps);
                framesCount = 0;
                totalTime = 0;
            }
        }
    }

}
