package com.evravan.jewelflowpro.utils.jfview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * The count badge drawn in the top right corner of a toolbar icon (the ic_badge layer of its
 * LayerDrawable). Text that is not a whole number above zero draws nothing; above 99 it draws
 * "99+".
 */
public class JfBadgeView extends Drawable {

    private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect textRect = new Rect();
    private String count = "";
    private boolean willDraw = false;

    /** iconFor names the screen the icon belongs to ("fullScreen"); every screen draws the same badge. */
    public JfBadgeView(Context context, String iconFor) {
        badgePaint.setColor(Color.parseColor("#D32F2F"));
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setCount(String count) {
        int value;
        try {
            value = Integer.parseInt(count == null ? "" : count.trim());
        } catch (NumberFormatException e) {
            value = 0;
        }
        willDraw = value > 0;
        this.count = value > 99 ? "99+" : String.valueOf(value);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if (!willDraw) return;
        Rect bounds = getBounds();
        float width = bounds.right - bounds.left;
        float height = bounds.bottom - bounds.top;
        float radius = Math.max(Math.min(width, height) / 2f / 2f, 1f);
        float centerX = bounds.right - radius;
        float centerY = bounds.top + radius;
        canvas.drawCircle(centerX, centerY, radius, badgePaint);
        textPaint.setTextSize(radius * (count.length() > 2 ? 0.9f : 1.3f));
        textPaint.getTextBounds(count, 0, count.length(), textRect);
        canvas.drawText(count, centerX, centerY + (textRect.bottom - textRect.top) / 2f, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }
}
