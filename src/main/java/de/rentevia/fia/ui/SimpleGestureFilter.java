package de.rentevia.fia.ui;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns the touch events an activity hands on into swipes in four directions and double taps.
 * The events are only watched, never consumed, so the views still get them.
 */
public class SimpleGestureFilter {

    public static final int SWIPE_UP = 1;
    public static final int SWIPE_DOWN = 2;
    public static final int SWIPE_LEFT = 3;
    public static final int SWIPE_RIGHT = 4;

    /**
     * Minimum distance in pixels a fling must cover along its main axis to count as a swipe.
     */
    static final int SWIPE_MIN_DISTANCE = 100;

    /**
     * Minimum speed in pixels per second along the main axis.
     */
    static final int SWIPE_MIN_VELOCITY = 100;

    /**
     * Receives the recognised gestures.
     */
    public interface SimpleGestureListener {
        /**
         * @param direction one of SWIPE_UP, SWIPE_DOWN, SWIPE_LEFT or SWIPE_RIGHT
         */
        void onSwipe(int direction);

        void onDoubleTap();
    }

    private final GestureDetector detector;

    private final SimpleGestureListener listener;

    /**
     * Must be created on a thread with a looper, e.g. in the activity's onCreate.
     */
    public SimpleGestureFilter(Activity activity, SimpleGestureListener listener) {
        this.listener = listener;
        this.detector = new GestureDetector(activity, new GestureListener());
    }

    /**
     * Feeds one touch event to the detector; called for every event from dispatchTouchEvent.
     */
    public void onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
    }

    /**
     * Maps the detector's callbacks to the listener.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * The larger of the horizontal and vertical distance decides the direction. Flings that are
         * too short or too slow along that axis are ignored.
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // The start event can be missing if the gesture began before this detector saw it.
            if (e1 == null || e2 == null) {
                return false;
            }

            float deltaX = e2.getX() - e1.getX();
            float deltaY = e2.getY() - e1.getY();

            if (Math.abs(deltaX) > Math.abs(deltaY)) {
                if (Math.abs(deltaX) >= SWIPE_MIN_DISTANCE && Math.abs(velocityX) >= SWIPE_MIN_VELOCITY) {
                    listener.onSwipe(deltaX < 0 ? SWIPE_LEFT : SWIPE_RIGHT);
                    return true;
                }
            } else {
                if (Math.abs(deltaY) >= SWIPE_MIN_DISTANCE && Math.abs(velocityY) >= SWIPE_MIN_VELOCITY) {
                    listener.onSwipe(deltaY < 0 ? SWIPE_UP : SWIPE_DOWN);
                    return true;
                }
            }

            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent event) {
            listener.onDoubleTap();
            return true;
        }
    }
}
