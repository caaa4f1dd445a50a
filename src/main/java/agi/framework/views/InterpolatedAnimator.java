/*
 * Animates a float toward a target along a decelerating curve over the system short animation
 * time, driven by polling: start records the clock and the target, each update recomputes the
 * value and returns true while running, and once the duration has passed it snaps to the target
 * and returns false.
 */
package agi.framework.views;

import android.content.Context;
import android.os.SystemClock;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

public class InterpolatedAnimator {

    protected int duration;

    protected long startTime;
    protected boolean finished = true;

    protected float currentValue;
    protected float targetValue;

    protected Interpolator interpolator = new DecelerateInterpolator();

    public InterpolatedAnimator(Context context) {
        duration = context.getResources().getInteger(android.R.integer.config_shortAnimTime);
    }

    public boolean update() {

        if (finished) {
            return false;
        }

        final long elapsedSinceStart = SystemClock.elapsedRealtime() - startTime;
        if (elapsedSinceStart >= duration) {
            finished = true;
            currentValue = targetValue;
            return false;
        }

        // Float division gives the elapsed fraction, e.g. 100 of 200 ms is 0.5, which the default
        // decelerate curve maps to 0.75, so the value becomes 0.75 × target.
        currentValue = interpolator.getInterpolation(elapsedSinceStart * 1.0f / duration) * targetValue;
        return true;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public float getValue() {
        return currentValue;
    }

    public void start(float targetValue) {
        startTime = SystemClock.elapsedRealtime();
        this.targetValue = targetValue;

        finished = false;
        currentValue = 1.0f;
    }
}
