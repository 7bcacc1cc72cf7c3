/*
 * Draws a plain drawable as a sticker. draw saves the canvas, applies the sticker's placement
 * matrix and paints the drawable in its own box. It then restores the canvas so later drawing is
 * unaffected.
 */
package dev.andro.replace.photo.stickerview;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class DrawableSticker extends Sticker {

    public DrawableSticker(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(getMatrix());
        drawDrawable(canvas);
        canvas.restore();
    }
}
