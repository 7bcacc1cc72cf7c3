package dev.andro.replace.photo.stickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

/**
 * Text drawn over a background drawable whose bounds are the text box. resizeText() picks the
 * text size, and setTypeface picks it again for the new font; the other setters keep it.
 */
public class TextSticker extends Sticker {
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final float minTextSize;
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    private String text = "";

    public TextSticker(Context context) {
        minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 6,
                context.getResources().getDisplayMetrics());
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
    }

    public void setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment;
    }

    public void setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        resizeText();
    }

    public void setTextShadowLayer(float radius, float dx, float dy, int color) {
        textPaint.setShadowLayer(radius, dx, dy, color);
    }

    /**
     * Sets the largest text size, at most the box height, at which the wrapped text fits the box
     * (found by halving to half a pixel), or the minimum size when none does.
     */
    public void resizeText() {
        float low = minTextSize;
        float high = getHeight();
        while (high - low > 0.5f) {
            float mid = (low + high) / 2;
            if (fits(mid)) {
                low = mid;
            } else {
                high = mid;
            }
        }
        textPaint.setTextSize(fits(high) ? high : low);
    }

    private boolean fits(float size) {
        textPaint.setTextSize(size);
        StaticLayout layout = layout();
        for (int i = 0; i < layout.getLineCount(); i++) {
            if (layout.getLineWidth(i) > getWidth()) {
                return false;
            }
        }
        return layout.getHeight() <= getHeight();
    }

    private StaticLayout layout() {
        return new StaticLayout(text, textPaint, getWidth(), alignment, 1f, 0f, false);
    }

    @Override
    public void draw(Canvas canvas) {
        StaticLayout layout = layout();
        canvas.save();
        canvas.concat(getMatrix());
        drawDrawable(canvas);
        // The text block is centred vertically in the box.
        canvas.translate(0, (getHeight() - layout.getHeight()) / 2f);
        layout.draw(canvas);
        canvas.restore();
    }
}
