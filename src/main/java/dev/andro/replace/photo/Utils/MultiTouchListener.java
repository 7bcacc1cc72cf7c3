package dev.andro.replace.photo.Utils;

import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import dev.andro.replace.photo.ActivityEditor;

/**
 * Set on an image layer's wrapper by ActivityEditor.addImage: one finger moves the layer, two
 * fingers scale and rotate it. Touching a layer selects it for the blend bars. Pointer positions
 * are taken in the parent's coordinates, which stay put while the layer moves under the fingers.
 */
public class MultiTouchListener implements View.OnTouchListener {
    private int id0, id1 = -1;
    private final float[] start = new float[4];
    private float startTx, startTy, startScale, startRotation;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                select((ViewGroup) view);
                begin(view, event, -1);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                begin(view, event, -1);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                begin(view, event, event.getActionIndex());
                break;
            case MotionEvent.ACTION_MOVE:
                float[] now = points(view, event);
                if (id1 == -1) {
                    view.setTranslationX(startTx + now[0] - start[0]);
                    view.setTranslationY(startTy + now[1] - start[1]);
                } else {
                    float scale = startScale * distance(now) / distance(start);
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                    view.setRotation(startRotation + angle(now) - angle(start));
                    view.setTranslationX(startTx + (now[0] + now[2] - start[0] - start[2]) / 2);
                    view.setTranslationY(startTy + (now[1] + now[3] - start[1] - start[3]) / 2);
                }
                break;
        }
        return true;
    }

    /** The layer's visible image and its hidden copy's bitmap become the blend bars' target. */
    private static void select(ViewGroup layer) {
        ImageView main = (ImageView) layer.getChildAt(1);
        ActivityEditor.selectedImageView = main;
        ActivityEditor.effectBitmap = ((BitmapDrawable) ((ImageView) layer.getChildAt(0)).getDrawable()).getBitmap();
        ActivityEditor.opacitySeekbar.setVisibility(View.VISIBLE);
        ActivityEditor.opacitySeekbar.setProgress(Integer.parseInt(main.getContentDescription().toString()));
    }

    /** Starts a gesture with the pointers down, leaving out the one at index skip. */
    private void begin(View view, MotionEvent event, int skip) {
        id0 = id1 = -1;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skip) {
                if (id0 == -1) {
                    id0 = event.getPointerId(i);
                } else if (id1 == -1) {
                    id1 = event.getPointerId(i);
                }
            }
        }
        System.arraycopy(points(view, event), 0, start, 0, 4);
        startTx = view.getTranslationX();
        startTy = view.getTranslationY();
        startScale = view.getScaleX();
        startRotation = view.getRotation();
    }

    /** The tracked pointers (x0, y0, x1, y1) in the parent's coordinates. */
    private float[] points(View view, MotionEvent event) {
        float[] p = new float[4];
        int i0 = event.findPointerIndex(id0);
        int i1 = id1 == -1 ? i0 : event.findPointerIndex(id1);
        p[0] = event.getX(i0);
        p[1] = event.getY(i0);
        p[2] = event.getX(i1);
        p[3] = event.getY(i1);
        view.getMatrix().mapPoints(p);
        for (int i = 0; i < 4; i += 2) {
            p[i] += view.getLeft();
            p[i + 1] += view.getTop();
        }
        return p;
    }

    private static float distance(float[] p) {
        return (float) Math.hypot(p[2] - p[0], p[3] - p[1]);
    }

    private static float angle(float[] p) {
        return (float) Math.toDegrees(Math.atan2(p[3] - p[1], p[2] - p[0]));
    }
}
