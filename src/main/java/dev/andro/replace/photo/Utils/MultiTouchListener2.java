package dev.andro.replace.photo.Utils;

import android.view.MotionEvent;
import android.view.View;

/**
 * Zoom mode of the eraser: one finger pans the view, two fingers pinch-zoom it.
 * Event coordinates are the view's own, which move with it, so they are turned into screen
 * distances by the view's scale.
 */
public class MultiTouchListener2 implements View.OnTouchListener {
    private int activeId;
    private float lastX, lastY, startSpan, startScale;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                activeId = event.getPointerId(0);
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startSpan = span(event) * v.getScaleX();
                startScale = v.getScaleX();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // panning goes on with a finger that stays down
                int i = event.getActionIndex() == 0 ? 1 : 0;
                activeId = event.getPointerId(i);
                lastX = event.getX(i);
                lastY = event.getY(i);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    if (startSpan > 0) {
                        float scale = startScale * span(event) * v.getScaleX() / startSpan;
                        v.setScaleX(scale);
                        v.setScaleY(scale);
                    }
                } else {
                    int p = event.findPointerIndex(activeId);
                    if (p >= 0) {
                        // the finger keeps its place in the moved view, so lastX/lastY stay
                        v.setTranslationX(v.getTranslationX() + (event.getX(p) - lastX) * v.getScaleX());
                        v.setTranslationY(v.getTranslationY() + (event.getY(p) - lastY) * v.getScaleY());
                    }
                }
                break;
        }
        return true;
    }

    private static float span(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
