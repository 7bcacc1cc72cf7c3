/*
 * Draws a list of stickers over the layout's children and moves them by touch.
 * onInterceptTouchEvent claims a gesture only when its first down lands on a sticker. onTouchEvent
 * then runs a state machine in mode, rebuilding the current sticker's matrix from downMatrix on
 * every move. handlingSticker is the current sticker: addSticker, replace and a touch down set it,
 * dispatchDraw frames it, and the listener calls report it. Stickers later in the list draw on top
 * and are hit first.
 */
package dev.andro.replace.photo.stickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws its stickers over its children. A touch that starts on a sticker selects it: one finger
 * drags it, two fingers scale and rotate it about their midpoint. Other touches pass on to the
 * views below.
 */
public class StickerView extends FrameLayout {
    /**
     * DRAG begins when the first finger goes down on a sticker and ZOOM when a second finger
     * joins. Lifting any finger returns to NONE.
     */
    private static final int NONE = 0, DRAG = 1, ZOOM = 2;

    private final List<Sticker> stickers = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Holds the sticker's matrix as it was at the last down or second-finger down. Each move
     * starts again from this copy, so small errors do not build up.
     */
    private final Matrix downMatrix = new Matrix();
    private final GestureDetector gestureDetector;
    /**
     * A one-finger touch must move farther than this many pixels before it counts as a drag rather
     * than a click.
     */
    private final int touchSlop;
    private Sticker handlingSticker;
    private OnStickerOperationListener onStickerOperationListener;
    private boolean locked, moved;
    private int mode = NONE;
    /**
     * Holds the point where the touch started. For ZOOM it also holds the starting finger
     * distance, the angle in degrees and the midpoint, which stays the fixed pivot for the whole
     * pinch.
     */
    private float downX, downY, oldDistance, oldRotation, midX, midY;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // handlingSticker is the sticker the preceding down found. A down that finds no
                // sticker returns before the detector sees it.
                if (onStickerOperationListener != null) {
                    onStickerOperationListener.onStickerDoubleTapped(handlingSticker);
                }
                return true;
            }
        });
    }

    public interface OnStickerOperationListener {
        void onStickerClicked(@NonNull Sticker sticker);

        void onStickerDeleted(@NonNull Sticker sticker);

        void onStickerDragFinished(@NonNull Sticker sticker);

        void onStickerZoomFinished(@NonNull Sticker sticker);

        void onStickerFlipped(@NonNull Sticker sticker);

        void onStickerDoubleTapped(@NonNull Sticker sticker);
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        onStickerOperationListener = listener;
    }

    /** A locked view takes no touches and draws no selection frame. */
    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    /** Adds the sticker centred, scaled to fit half the view, and makes it the current one. */
    public void addSticker(Sticker sticker) {
        // Example: a 400×300 view and a 200×200 sticker give min(2, 1.5) / 2 = 0.75, so the
        // sticker shows at 150×150.
        float scale = Math.min(getWidth() / (float) sticker.getWidth(), getHeight() / (float) sticker.getHeight()) / 2;
        Matrix matrix = sticker.getMatrix();
        // The translate first centres the unscaled box, then postScale shrinks it about the view
        // centre. In the example, the box at (100, 50) becomes 150×150 at (125, 75).
        matrix.setTranslate((getWidth() - sticker.getWidth()) / 2f, (getHeight() - sticker.getHeight()) / 2f);
        matrix.postScale(scale, scale, getWidth() / 2f, getHeight() / 2f);
        // Appending puts the sticker last, so it draws on top and findSticker hits it first.
        stickers.add(sticker);
        handlingSticker = sticker;
        invalidate();
    }

    /** Puts the sticker in the current one's place: same centre, scale and rotation. */
    public void replace(Sticker sticker) {
        // A current sticker is required here. The copy leaves the old sticker's matrix as it was.
        Matrix matrix = new Matrix(handlingSticker.getMatrix());
        // preTranslate shifts in the sticker's own units, before scale and rotation, by half the
        // size difference, so both boxes share a centre. Replacing a 100×40 box with an 80×40 one
        // shifts it by (10, 0).
        matrix.preTranslate((handlingSticker.getWidth() - sticker.getWidth()) / 2f,
                (handlingSticker.getHeight() - sticker.getHeight()) / 2f);
        sticker.getMatrix().set(matrix);
        // The new sticker takes the old one's list position, so drawing order and hit priority do
        // not change.
        stickers.set(stickers.indexOf(handlingSticker), sticker);
        handlingSticker = sticker;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, then the stickers, so the stickers cover the views below.
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (!locked && handlingSticker != null) {
            float[] c = handlingSticker.getMappedCorners();
            // Joins each mapped corner to the next, and the modulo 8 closes the last edge back to
            // the top left. Because the corners are mapped, the frame follows the sticker's
            // rotation and scale.
            for (int i = 0; i < 8; i += 2) {
                canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], borderPaint);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only a down that hits a sticker is intercepted, so the whole gesture comes to
        // onTouchEvent. Downs elsewhere still reach the children.
        return !locked && ev.getActionMasked() == MotionEvent.ACTION_DOWN && findSticker(ev.getX(), ev.getY()) != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (locked) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Every down chooses the sticker again. A miss clears the frame and returns false,
                // so the rest of that gesture is not sent here.
                handlingSticker = findSticker(ev.getX(), ev.getY());
                invalidate();
                if (handlingSticker == null) {
                    return false;
                }
                mode = DRAG;
                moved = false;
                downX = ev.getX();
                downY = ev.getY();
                downMatrix.set(handlingSticker.getMatrix());
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger of a gesture that began on a sticker starts a pinch. A
                // third finger, or a finger added after any lift, changes nothing.
                if (mode == DRAG) {
                    mode = ZOOM;
                    oldDistance = distance(ev);
                    oldRotation = rotation(ev);
                    midX = (ev.getX(0) + ev.getX(1)) / 2;
                    midY = (ev.getY(0) + ev.getY(1)) / 2;
                    // The pinch starts from the matrix as it has been dragged so far.
                    downMatrix.set(handlingSticker.getMatrix());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    // moved latches: once the finger passes touchSlop it stays true, even if the
                    // finger comes back, so the lift counts as a drag. Until then the sticker
                    // stays put.
                    moved |= Math.hypot(ev.getX() - downX, ev.getY() - downY) > touchSlop;
                    if (moved) {
                        handlingSticker.getMatrix().set(downMatrix);
                        handlingSticker.getMatrix().postTranslate(ev.getX() - downX, ev.getY() - downY);
                    }
                } else if (mode == ZOOM) {
                    // Example: fingers 100 px apart that move to 200 px apart and turn 90° give
                    // scale 2 and a 90° rotation about the starting midpoint.
                    float scale = distance(ev) / oldDistance;
                    Matrix matrix = handlingSticker.getMatrix();
                    matrix.set(downMatrix);
                    matrix.postScale(scale, scale, midX, midY);
                    matrix.postRotate(rotation(ev) - oldRotation, midX, midY);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (mode == ZOOM && onStickerOperationListener != null) {
                    onStickerOperationListener.onStickerZoomFinished(handlingSticker);
                }
                // After either finger lifts, mode is NONE, so moves of the remaining finger change
                // nothing until a new down.
                mode = NONE;
                break;
            case MotionEvent.ACTION_UP:
                // A click is reported only for a DRAG that never passed the slop. A gesture that
                // zoomed ends in NONE and reports only the end of the zoom.
                if (mode == DRAG && onStickerOperationListener != null) {
                    if (moved) {
                        onStickerOperationListener.onStickerDragFinished(handlingSticker);
                    } else {
                        onStickerOperationListener.onStickerClicked(handlingSticker);
                    }
                }
                mode = NONE;
                break;
        }
        // Every handled event also goes to the detector, which needs the full down and up sequence
        // to recognise a double tap.
        gestureDetector.onTouchEvent(ev);
        return true;
    }

    private Sticker findSticker(float x, float y) {
        // The search runs from the end of the list, so the topmost sticker under the point wins.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    /**
     * This reads pointer indices 0 and 1. It is called only on a second-finger down or while in
     * ZOOM, and both mean at least two pointers are down.
     */
    private static float distance(MotionEvent ev) {
        return (float) Math.hypot(ev.getX(1) - ev.getX(0), ev.getY(1) - ev.getY(0));
    }

    private static float rotation(MotionEvent ev) {
        // Gives the angle of the line from finger 0 to finger 1 in degrees. atan2 tells all four
        // quadrants apart, and the difference from oldRotation is the turn to apply.
        return (float) Math.toDegrees(Math.atan2(ev.getY(1) - ev.getY(0), ev.getX(1) - ev.getX(0)));
    }
}
