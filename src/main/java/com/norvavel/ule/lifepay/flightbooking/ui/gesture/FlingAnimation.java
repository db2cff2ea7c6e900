/*
 * Simulates a decelerating fling. Each update call moves by velocity times elapsed time, then
 * scales both velocities by a fixed factor. Set both velocities before the first update. The
 * listener receives each step's offset, and gets onComplete on the step that stops the fling.
 */
package com.norvavel.ule.lifepay.flightbooking.ui.gesture;

public class FlingAnimation implements Animation {

    private float velocityX;
    private float velocityY;

    private float factor = 0.95f;
    private float threshold = 10.0f;

    private FlingAnimationListener listener;

    @Override
    public boolean update(GestureImageView imageView, long deltaTime) {

        // True while the fling keeps going; false once it has stopped.
        boolean isComplete;

        // deltaTime is in milliseconds. Example: velocity 1000 per second over 16 ms gives offset
        // 16, and the default factor then leaves 950.
        float offsetTime = deltaTime / 1000.0f;
        float offsetX = velocityX * offsetTime;
        float offsetY = velocityY * offsetTime;

        velocityX *= factor;
        velocityY *= factor;

        // The decay is per call, not per second.
        isComplete = (Math.abs(velocityX) > threshold) && (Math.abs(velocityY) > threshold);

        if (listener != null) {

            listener.onMove(offsetX, offsetY);

            if (!isComplete) {
                listener.onComplete();
            }
        }

        return isComplete;
    }

    public void setVelocityX(float velocityX) {
        this.velocityX = velocityX;
    }

    public void setVelocityY(float velocityY) {
        this.velocityY = velocityY;
    }

    public void setFactor(float factor) {
        this.factor = factor;
    }

    public void setListener(FlingAnimationListener listener) {
        this.listener = listener;
    }
}
