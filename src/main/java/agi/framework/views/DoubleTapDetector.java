package agi.framework.views;

import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Detects a two-finger tap completed within the double-tap timeout.
 */
public class DoubleTapDetector {

    /**
     * Read once at class load and shared by all detectors.
     */
    protected static final int doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();

    /**
     * 0 means no gesture is in progress, which forces the next ACTION_DOWN to start one.
     */
    protected long lastDownTime=0L;

    protected byte tapState=0;

    // Listener field
    protected DoubleTapListener listener;

    public DoubleTapDetector(DoubleTapListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Determine the action.
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Start a new gesture unless the previous one is still within the timeout.
                if ((lastDownTime==0L)
                        || event.getEventTime()-lastDownTime>doubleTapTimeout) {
                    startTap(event.getDownTime());
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Count the second finger going up while two pointers are down.
                if (event.getPointerCount()==2) {
                    // Each pointer-up while exactly two pointers are down adds one.
                    tapState++;
                } else {
                    // Three or more pointers cancel the gesture; with lastDownTime 0 the ACTION_UP
                    // time check fails.
                    lastDownTime=0L;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Last finger up: report the tap if exactly one second finger went up in time.
                if (tapState==1 && event.getEventTime()-lastDownTime<doubleTapTimeout) {
                    if (listener != null) {
                        listener.onDoubleTap(event);
                    }
                    // Clearing lastDownTime makes the next ACTION_DOWN begin a fresh gesture.
                    startTap(0L);
                    // The listener's return value is ignored; true is returned whenever a tap was
                    // detected.
                    return true;
                }
                break;
        }
        return false;
    }

    protected void startTap(long startMilliseconds) {
        lastDownTime=startMilliseconds;
        tapState=0;
    }

    public interface DoubleTapListener {

        boolean onDoubleTap(MotionEvent event);
    }
}
