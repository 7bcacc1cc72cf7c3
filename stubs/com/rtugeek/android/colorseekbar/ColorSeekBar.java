package com.rtugeek.android.colorseekbar;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Stand-in for the ColorSeekBar widget library, which no registry here serves: a SeekBar whose
 * position picks a colour along a fixed palette, blending between neighbours.
 */
public class ColorSeekBar extends SeekBar {
    private static final int[] PALETTE = {Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN,
            Color.CYAN, Color.BLUE, Color.MAGENTA, Color.WHITE};

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setProgressDrawable(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, PALETTE));
    }

    public int getColor() {
        float position = (float) getProgress() / getMax() * (PALETTE.length - 1);
        int index = Math.min((int) position, PALETTE.length - 2);
        return (Integer) ArgbEvaluator.getInstance().evaluate(position - index, PALETTE[index], PALETTE[index + 1]);
    }

    /** The bar has no alpha bar: alphaBarPosition is always 0 and colours are opaque. */
    public void setOnColorChangeListener(final OnColorChangeListener listener) {
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.onColorChangeListener(progress, 0, getColor());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public interface OnColorChangeListener {
        void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color);
    }
}
