/*
 * Builds GradientDrawable and LayerDrawable objects in code from the colour ints passed in, so
 * each call returns a new drawable that can be changed without affecting others. Sizes given in dp
 * go through the private dp helper, while makeFullBorder and createBottomBorderDrawable take
 * pixels. makeBorder2Dp is makeFullBorder with square corners and a 2 dp stroke. The single
 * instance comes from init.
 */
package com.evravan.jewelflowpro.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.TypedValue;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Backgrounds and markers drawn in the theme colours (JfColors) instead of fixed resources.
 */
public class DrawableUtil {
    private static DrawableUtil instance;

    public static synchronized DrawableUtil init() {
        if (instance == null) {
            instance = new DrawableUtil();
        }
        return instance;
    }

    private int dp(Context ctx, int dp) {
        // The cast drops the fraction: 1 dp at density 2.75 is 2.75 px and becomes 2.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, ctx.getResources().getDisplayMetrics());
    }

    /** A pill (fully rounded ends) filled with bgColor and outlined 1 dp in borderColor. */
    public Drawable createPillBgDrawable(Context ctx, int bgColor, int borderColor) {
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.RECTANGLE);
        // A 100 dp radius is more than half the height of a usual button, so both short ends are
        // drawn as half circles.
        d.setCornerRadius(dp(ctx, 100));
        d.setColor(bgColor);
        d.setStroke(dp(ctx, 1), borderColor);
        return d;
    }

    /** A rectangle filled with fillColor, outlined on all sides; radius and stroke are in px. */
    public Drawable makeFullBorder(Context ctx, int borderColor, int fillColor, int cornerRadius, int strokeWidth) {
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.RECTANGLE);
        d.setCornerRadius(cornerRadius);
        d.setColor(fillColor);
        d.setStroke(strokeWidth, borderColor);
        return d;
    }

    /** A rectangle filled with bgColor and outlined 2 dp in borderColor. */
    public Drawable makeBorder2Dp(Context ctx, int borderColor, int bgColor) {
        return makeFullBorder(ctx, borderColor, bgColor, 0, dp(ctx, 2));
    }

    /** Filled with fillColor, with a line of borderWidth px in borderColor along the bottom only. */
    public Drawable createBottomBorderDrawable(Context ctx, int fillColor, int borderColor, int borderWidth) {
        GradientDrawable border = new GradientDrawable();
        border.setColor(borderColor);
        GradientDrawable fill = new GradientDrawable();
        fill.setColor(fillColor);
        // Layer 0 is the border colour over the full bounds. Layer 1, the fill, is inset only at
        // the bottom, so the border colour shows only in a strip borderWidth px high; with
        // borderWidth 3, the last 3 px rows are borderColor.
        LayerDrawable d = new LayerDrawable(new Drawable[]{border, fill});
        d.setLayerInset(1, 0, 0, 0, borderWidth);
        return d;
    }

    /**
     * The in-cart / in-wishlist marker: the icon in white on a circle of the given colour.
     */
    public Drawable createCartWishListBadge(Context ctx, @DrawableRes int icon, int color) {
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(color);
        // mutate gives this icon its own state, so the white tint does not spread to other uses of
        // the same resource drawable.
        Drawable iconDrawable = DrawableCompat.wrap(ContextCompat.getDrawable(ctx, icon).mutate());
        DrawableCompat.setTint(iconDrawable, Color.WHITE);
        LayerDrawable d = new LayerDrawable(new Drawable[]{circle, iconDrawable});
        int inset = dp(ctx, 4);
        // The icon is pulled in 4 dp from every edge of the circle so that it sits inside the
        // round background.
        d.setLayerInset(1, inset, inset, inset, inset);
        return d;
    }
}
