package touch;

import android.view.MotionEvent;
import android.view.View;

/**
 * Moves the touched view with the finger. Raw screen coordinates are used, since the view itself
 * moves under the finger.
 */
public class ImageTouchListener implements View.OnTouchListener {
    /**
     * Raw point of the last DOWN or MOVE in this gesture.
     */
    private float lastX, lastY;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Example: DOWN at 10,10 then MOVE to 40,50 moves the view by 30,40.
                view.setTranslationX(view.getTranslationX() + event.getRawX() - lastX);
                view.setTranslationY(view.getTranslationY() + event.getRawY() - lastY);
                // fall through: the move's point is the start of the next one
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
        }
        // Returning true claims the gesture, so the MOVE events after DOWN keep coming here.
        return true;
    }
}
