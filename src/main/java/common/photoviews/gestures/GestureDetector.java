package common.photoviews.gestures;

import android.view.MotionEvent;

/**
 * Template for implementing a Gesture detector.
 */
public interface GestureDetector {

    boolean onTouchEvent(MotionEvent ev);

    boolean isScaling();

    /**
     * Drag, fling and scale results go to the listener set here.
     */
    void setOnGestureListener(OnGestureListener listener);

}
