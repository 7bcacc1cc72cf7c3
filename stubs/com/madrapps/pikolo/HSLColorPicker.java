/*
 * Both gradient shaders are rebuilt in onSizeChanged. A touch clamps its position to the view and
 * reports hue x times 359 and lightness one minus y at full saturation, so mid-height gives the
 * pure hue.
 */
package com.madrapps.pikolo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.v4.graphics.ColorUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.madrapps.pikolo.listeners.SimpleColorSelectionListener;

/**
 * Stand-in for the Pikolo colour picker library, which no registry here serves: a field with hue
 * running left to right and lightness from white (top) to black (bottom); a touch picks a colour.
 */
public class HSLColorPicker extends View {
    private final Paint huePaint = new Paint();
    private final Paint lightPaint = new Paint();
    private SimpleColorSelectionListener listener;

    public HSLColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColorSelectionListener(SimpleColorSelectionListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        int[] hues = new int[7];
        for (int i = 0; i < hues.length; i++) {
            hues[i] = Color.HSVToColor(new float[]{i * 60f, 1f, 1f});
        }
        huePaint.setShader(new LinearGradient(0, 0, w, 0, hues, null, Shader.TileMode.CLAMP));
        lightPaint.setShader(new LinearGradient(0, 0, 0, h,
                new int[]{Color.WHITE, Color.TRANSPARENT, Color.BLACK}, null, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), huePaint);
        canvas.drawRect(0, 0, getWidth(), getHeight(), lightPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = Math.min(Math.max(event.getX() / getWidth(), 0f), 1f);
        float y = Math.min(Math.max(event.getY() / getHeight(), 0f), 1f);
        int color = ColorUtils.HSLToColor(new float[]{x * 359f, 1f, 1f - y});
        if (listener != null) {
            listener.onColorSelected(color);
        }
        return true;
    }
}
