package com.ixbetix.generic.utils;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;

/**
 * A foreground color span whose opacity can change after it is set, for titles that fade in while
 * scrolling. The text must be set again for a new alpha to show.
 */
public class AlphaForegroundColorSpan extends ForegroundColorSpan {

    /**
     * From 0 (transparent) to 1 (the color as given).
     */
    private float mAlpha = 1f;

    public AlphaForegroundColorSpan(int color) {
        super(color);
    }

    public float getAlpha() {
        return mAlpha;
    }

    public void setAlpha(float alpha) {
        mAlpha = alpha;
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        textPaint.setColor(getAlphaColor());
    }

    private int getAlphaColor() {
        int color = getForegroundColor();
        return Color.argb((int) (mAlpha * Color.alpha(color)), Color.red(color), Color.green(color), Color.blue(color));
    }
}
