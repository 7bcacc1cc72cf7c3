package dev.andro.replace.photo.Utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The eraser's canvas. It holds the padded, fitted image and edits its pixels: erase and restore
 * brush strokes, auto removal of a colour area, lasso cuts. Every edit is one undo step.
 * Modes: 0 zoom (touches never edit), 1 erase, 2 auto, 3 lasso, 4 restore.
 */
public class DrawingView extends View {

    public interface UndoRedoListener {
        void enableUndo(boolean enable, int lastUndo);

        void enableRedo(boolean enable, int lastRedoPosition);
    }

    public interface ActionListener {
        void onActionCompleted(int mode);

        void onAction(int action);
    }

    public ProgressDialog pd;
    private final Paint cursor = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path lassoPath = new Path();
    private final ArrayList<PointF> lassoPoints = new ArrayList<>();
    private final Handler ui = new Handler(Looper.getMainLooper());
    private Bitmap bitmap;
    private int w, h;
    // pix is the edited image; org is the image as set, which restore copies back. It is the same
    // padded, fitted original ActivityEraser.patternBMPshader is built from, kept here because a
    // shader does not give its bitmap back.
    private int[] pix, org, before;
    // undo steps, each {pixel indices, colours before, colours after}; pos steps are applied
    private final ArrayList<int[][]> steps = new ArrayList<>();
    private int pos;
    private int[][] autoStep;
    private int autoX, autoY;
    private boolean autoBusy, autoAgain;
    private int mode, radius = 20, offset, threshold = 30;
    private float scale = 1, pointX, pointY;
    private boolean touchClear, rectBrush, insideCut = true, touching;
    private ShaderView shaderView;
    private UndoRedoListener undoRedoListener;
    private ActionListener actionListener;

    public DrawingView(Context context) {
        super(context);
        cursor.setStyle(Paint.Style.STROKE);
        cursor.setColor(Color.RED);
    }

    public void setImageBitmap(Bitmap image) {
        // a copy: the caller recycles its bitmap
        bitmap = image.copy(Bitmap.Config.ARGB_8888, true);
        w = bitmap.getWidth();
        h = bitmap.getHeight();
        pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        org = pix.clone();
        steps.clear();
        pos = 0;
        requestLayout();
    }

    public Bitmap getFinalBitmap() {
        return bitmap;
    }

    public void setMODE(int mode) {
        this.mode = mode;
    }

    public void enableTouchClear(boolean enable) {
        touchClear = enable;
    }

    public void enableRectBrush(boolean enable) {
        rectBrush = enable;
    }

    public boolean isRectBrushEnable() {
        return rectBrush;
    }

    public void enableInsideCut(boolean enable) {
        insideCut = enable;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    /**
     * Signed distance, in screen pixels, from the finger up to the point it edits.
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getOffset() {
        return offset;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    /**
     * The zoom of the parent: radius and offset are given on screen, so they shrink in image
     * pixels as it grows.
     */
    public void updateOnScale(float scale) {
        this.scale = scale;
    }

    public void setShaderView(ShaderView shaderView) {
        this.shaderView = shaderView;
    }

    public void setUndoRedoListener(UndoRedoListener listener) {
        undoRedoListener = listener;
    }

    public void setActionListener(ActionListener listener) {
        actionListener = listener;
    }

    public void undoChange() {
        if (pos > 0) {
            apply(steps.get(--pos), 1);
        }
    }

    public void redoChange() {
        if (pos < steps.size()) {
            apply(steps.get(pos++), 2);
        }
    }

    /**
     * Redoes the last auto removal with the current threshold, if it is still the last step.
     */
    public void updateThreshHold() {
        if (autoBusy) {
            autoAgain = true;
        } else if (autoStep != null && pos > 0 && steps.get(pos - 1) == autoStep) {
            undoChange();
            steps.remove(pos);
            autoErase();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (bitmap == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            setMeasuredDimension(w, h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, 0, 0, null);
        if (!touching) {
            return;
        }
        cursor.setStrokeWidth(2 / scale);
        float r = radius / scale;
        if (mode == 3) {
            canvas.drawPath(lassoPath, cursor);
        } else if (mode == 1 || mode == 4) {
            if (rectBrush) {
                canvas.drawRect(pointX - r, pointY - r, pointX + r, pointY + r, cursor);
            } else {
                canvas.drawCircle(pointX, pointY, r, cursor);
            }
        }
        canvas.drawCircle(pointX, pointY, 3 / scale, cursor);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchClear || mode == 0 || bitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY() - offset / scale;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                if (actionListener != null) {
                    actionListener.onAction(0);
                }
                before = pix.clone();
                lassoPath.reset();
                lassoPath.moveTo(x, y);
                lassoPoints.clear();
                lassoPoints.add(new PointF(x, y));
                if (mode == 1 || mode == 4) {
                    stroke(x, y, x, y);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == 1 || mode == 4) {
                    stroke(pointX, pointY, x, y);
                } else if (mode == 3) {
                    lassoPath.lineTo(x, y);
                    lassoPoints.add(new PointF(x, y));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                if (mode == 3) {
                    lassoCut();
                    commit();
                    lassoPath.reset();
                    if (actionListener != null) {
                        actionListener.onActionCompleted(5);
                    }
                } else if (mode == 2) {
                    if (x >= 0 && y >= 0 && x < w && y < h) {
                        autoX = (int) x;
                        autoY = (int) y;
                        autoErase();
                    }
                } else {
                    commit();
                }
                before = null;
                if (shaderView != null) {
                    shaderView.hide();
                }
                if (actionListener != null) {
                    actionListener.onAction(1);
                }
                invalidate();
                return true;
        }
        pointX = x;
        pointY = y;
        if (shaderView != null) {
            int[] at = new int[2];
            shaderView.getLocationOnScreen(at);
            shaderView.show(bitmap, x, y, mode == 1 || mode == 4 ? radius / scale : 0, rectBrush,
                    event.getRawX() - at[0], event.getRawY() - at[1]);
        }
        invalidate();
        return true;
    }

    /**
     * Clears (erase) or copies back from the original (restore) the brush's pixels along a line.
     */
    private void stroke(float x0, float y0, float x1, float y1) {
        float r = radius / scale;
        int n = (int) Math.ceil(Math.hypot(x1 - x0, y1 - y0) / Math.max(1, r / 4));
        for (int s = 0; s <= n; s++) {
            float cx = x1;
            float cy = y1;
            if (n != 0) {
                cx = x0 + (x1 - x0) * s / n;
                cy = y0 + (y1 - y0) * s / n;
            }
            for (int py = Math.max(0, (int) (cy - r)); py <= Math.min(h - 1, (int) (cy + r)); py++) {
                for (int px = Math.max(0, (int) (cx - r)); px <= Math.min(w - 1, (int) (cx + r)); px++) {
                    float dx = px + 0.5f - cx;
                    float dy = py + 0.5f - cy;
                    boolean inside;
                    if (rectBrush) {
                        inside = Math.abs(dx) <= r && Math.abs(dy) <= r;
                    } else {
                        inside = dx * dx + dy * dy <= r * r;
                    }
                    if (inside) {
                        int i = py * w + px;
                        pix[i] = mode == 4 ? org[i] : 0;
                    }
                }
            }
        }
        // only the rows the line touched go back into the bitmap
        int top = Math.max(0, (int) (Math.min(y0, y1) - r));
        int bottom = Math.min(h, (int) (Math.max(y0, y1) + r) + 1);
        if (top < bottom) {
            bitmap.setPixels(pix, top * w, w, 0, top, w, bottom - top);
        }
    }

    /**
     * Clears the pixels inside or outside the closed lasso path: a pixel is inside when a ray from
     * its centre crosses the path an odd number of times.
     */
    private void lassoCut() {
        int n = lassoPoints.size();
        if (n < 3) {
            return;
        }
        float[] xs = new float[n];
        for (int y = 0; y < h; y++) {
            float cy = y + 0.5f;
            int k = 0;
            for (int i = 0, j = n - 1; i < n; j = i++) {
                PointF a = lassoPoints.get(i);
                PointF b = lassoPoints.get(j);
                if ((a.y > cy) != (b.y > cy)) {
                    xs[k++] = a.x + (cy - a.y) * (b.x - a.x) / (b.y - a.y);
                }
            }
            Arrays.sort(xs, 0, k);
            for (int x = 0, m = 0; x < w; x++) {
                while (m < k && xs[m] < x + 0.5f) {
                    m++;
                }
                if ((m % 2 == 1) == insideCut) {
                    pix[y * w + x] = 0;
                }
            }
        }
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
    }

    /**
     * Removes the area connected to (autoX, autoY) whose colours are within the threshold of the
     * colour there. The search runs on a worker while pd is shown; the result is applied back on
     * the UI thread as one undo step.
     */
    private void autoErase() {
        autoBusy = true;
        pd = ProgressDialog.show(getContext(), "", "Processing...", true);
        pd.setCancelable(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final int[] area = colourArea(autoX, autoY, threshold);
                ui.post(new Runnable() {
                    @Override
                    public void run() {
                        before = pix.clone();
                        for (int i : area) {
                            pix[i] = 0;
                        }
                        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
                        autoStep = commit();
                        before = null;
                        invalidate();
                        autoBusy = false;
                        pd.dismiss();
                        if (autoAgain) {
                            autoAgain = false;
                            updateThreshHold();
                        }
                    }
                });
            }
        }).start();
    }

    private int[] colourArea(int x, int y, int t) {
        int c = pix[y * w + x];
        if (Color.alpha(c) == 0) {
            return new int[0];
        }
        boolean[] seen = new boolean[w * h];
        int[] area = new int[w * h];
        int n = 0;
        area[n++] = y * w + x;
        seen[y * w + x] = true;
        for (int q = 0; q < n; q++) {
            int px = area[q] % w;
            int py = area[q] / w;
            for (int k = 0; k < 4; k++) {
                int nx = px;
                int ny = py;
                if (k == 0) {
                    nx++;
                } else if (k == 1) {
                    nx--;
                } else if (k == 2) {
                    ny++;
                } else {
                    ny--;
                }
                int i = ny * w + nx;
                if (nx >= 0 && ny >= 0 && nx < w && ny < h && !seen[i] && near(pix[i], c, t)) {
                    seen[i] = true;
                    area[n++] = i;
                }
            }
        }
        return Arrays.copyOf(area, n);
    }

    private static boolean near(int a, int b, int t) {
        return Color.alpha(a) != 0 && Math.abs(Color.red(a) - Color.red(b)) <= t
                && Math.abs(Color.green(a) - Color.green(b)) <= t && Math.abs(Color.blue(a) - Color.blue(b)) <= t;
    }

    /**
     * Turns the change since `before` into an undo step, dropping the steps that were undone.
     * Returns it, or null when nothing changed.
     */
    private int[][] commit() {
        int n = 0;
        for (int i = 0; i < pix.length; i++) {
            if (pix[i] != before[i]) {
                n++;
            }
        }
        if (n == 0) {
            return null;
        }
        int[][] step = new int[3][n];
        for (int i = 0, k = 0; i < pix.length; i++) {
            if (pix[i] != before[i]) {
                step[0][k] = i;
                step[1][k] = before[i];
                step[2][k++] = pix[i];
            }
        }
        while (steps.size() > pos) {
            steps.remove(pos);
        }
        steps.add(step);
        pos++;
        notifyUndoRedo();
        return step;
    }

    /**
     * Sets the step's pixels to its colours before (1) or after (2).
     */
    private void apply(int[][] step, int which) {
        for (int k = 0; k < step[0].length; k++) {
            pix[step[0][k]] = step[which][k];
        }
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        notifyUndoRedo();
        invalidate();
    }

    private void notifyUndoRedo() {
        if (undoRedoListener != null) {
            undoRedoListener.enableUndo(pos > 0, pos);
            undoRedoListener.enableRedo(pos < steps.size(), pos);
        }
    }
}
