package dev.andro.replace.photo.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import dev.andro.replace.photo.ActivityEraser;

/**
 * The eraser's magnifier: while DrawingView feeds it, a circle in a top corner shows the image
 * around the brush point twice as large over ActivityEraser.bgCircleBit. It draws nothing otherwise.
 */
public class ShaderView extends View {
    private static final float ZOOM = 2f;
    private final Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clip = new Path();
    private final int margin;
    private Bitmap image;
    private float pointX, pointY, radius, fingerX, fingerY;
    private boolean rect;

    public ShaderView(Context context) {
        super(context);
        margin = ImageUtils.dpToPx(context, 10);
        line.setStyle(Paint.Style.STROKE);
        line.setColor(Color.WHITE);
    }

    /**
     * Shows the image around (pointX, pointY), in image pixels, with a brush outline of the given
     * radius (none when 0). fingerX/fingerY are the finger in this view's coordinates: the circle
     * moves to the right corner when the finger is under the left one.
     */
    public void show(Bitmap image, float pointX, float pointY, float radius, boolean rect, float fingerX, float fingerY) {
        this.image = image;
        this.pointX = pointX;
        this.pointY = pointY;
        this.radius = radius;
        this.rect = rect;
        this.fingerX = fingerX;
        this.fingerY = fingerY;
        invalidate();
    }

    public void hide() {
        image = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (image == null) {
            return;
        }
        Bitmap bg = ActivityEraser.bgCircleBit;
        float d = bg.getWidth();
        float left = fingerX < d + 2 * margin && fingerY < d + 2 * margin ? getWidth() - d - margin : margin;
        float cx = left + d / 2;
        float cy = margin + d / 2;
        clip.reset();
        clip.addCircle(cx, cy, d / 2, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        canvas.drawBitmap(bg, left, margin, null);
        canvas.translate(cx, cy);
        canvas.scale(ZOOM, ZOOM);
        canvas.translate(-pointX, -pointY);
        canvas.drawBitmap(image, 0, 0, null);
        line.setStrokeWidth(2 / ZOOM);
        if (radius > 0) {
            if (rect) {
                canvas.drawRect(pointX - radius, pointY - radius, pointX + radius, pointY + radius, line);
            } else {
                canvas.drawCircle(pointX, pointY, radius, line);
            }
        }
        canvas.drawCircle(pointX, pointY, 2 / ZOOM, line);
        canvas.restore();
        line.setStrokeWidth(3);
        canvas.drawCircle(cx, cy, d / 2, line);
    }
}
