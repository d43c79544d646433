package common.photoviews.gestures;

/**
 * A callback to be invoked when a touch event has occurred.
 */
public interface OnGestureListener {

    void onDrag(float dx, float dy);

    /**
     * A fling gives its start point and velocity. A drag gives only the movement deltas.
     */
    void onFling(float startX, float startY, float velocityX, float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);
}
