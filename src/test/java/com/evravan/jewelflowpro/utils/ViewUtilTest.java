/*
 * Robolectric tests of ViewUtil's public helpers, run on a plain Activity under default
 * qualifiers, apart from one test run as an xlarge landscape tablet. The tests check dp-to-pixel
 * sizes, orientation choice, image-button and text factories, enable and disable alpha values,
 * text height, the cart badge and font-scale clamping. The expand and collapse animations are
 * driven by hand at set times and checked against measured heights.
 */
package com.evravan.jewelflowpro.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evravan.jewelflowpro.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** ViewUtil's public calls. */
@RunWith(RobolectricTestRunner.class)
public class ViewUtilTest {
    /**
     * JUnit builds a new test instance for each method, so this initialiser runs once per test.
     */
    private final ViewUtil vu = ViewUtil.init();

    private static Activity open() {
        // setup() takes the activity to the resumed state, so its resources and configuration are
        // ready.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void helpersConvertBuildAndSetViews() {
        Activity a = open();
        float density = a.getResources().getDisplayMetrics().density;
        // At the default density of 1.0 this is 35. The cast truncates any fraction at other
        // densities.
        int px35 = (int) (35 * density);
        assertEquals(px35, vu.getPixelsInDP(a, 35));
        // A null context gives 0 instead of throwing.
        assertEquals(0, vu.getPixelsInDP(null, 35));

        assertFalse(vu.isLandScapeMode(a));
        vu.setActivityOrientation(a);
        // A screen that is not landscape asks for user portrait, while the tablet test gets user
        // landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT, a.getRequestedOrientation());

        List<View> clicked = new ArrayList<>();
        // The menu icon's listener receives the clicked view, which is why it can be matched by
        // assertSame. The sort button takes a no-argument callback, recorded here as null, so the
        // two clicks give size 2.
        ImageButton menu = vu.createMenuIcon(a, R.drawable.ic_cart, clicked::add);
        assertEquals(px35, menu.getLayoutParams().width);
        menu.performClick();
        ImageButton sort = vu.createImgBtn(a, R.drawable.ic_cart, () -> clicked.add(null), 0xFFFFFFFF, 0xFF000000, 0xFF888888);
        // The right margin is 6 dp on this phone-sized screen and 8 dp on the xlarge landscape
        // screen below.
        assertEquals(vu.getPixelsInDP(a, 6), ((LinearLayout.LayoutParams) sort.getLayoutParams()).rightMargin);
        sort.performClick();
        assertEquals(2, clicked.size());
        assertSame(menu, clicked.get(0));

        TextView line = vu.createTextView(a, "asha rao", "hello", "12 Jan");
        // Each word of the name is capitalised, then two spaces and the message follow. The date
        // goes after a newline, and without a date there is no newline.
        assertEquals("Asha Rao  hello\n12 Jan", line.getText().toString());
        Spanned text = (Spanned) line.getText();
        StyleSpan bold = text.getSpans(0, text.length(), StyleSpan.class)[0];
        assertEquals(Typeface.BOLD, bold.getStyle());
        assertEquals(0, text.getSpanStart(bold));
        // The bold span covers exactly the 8 characters of the capitalised name: 0 to 8.
        assertEquals(8, text.getSpanEnd(bold));
        assertEquals("Asha Rao  hello", vu.createTextView(a, "asha rao", "hello").getText().toString());

        Button btn = new Button(a);
        EditText et = new EditText(a);
        vu.enableDisableBtn(btn, false);
        vu.enableDisableEt(et, false);
        assertFalse(btn.isEnabled());
        // A disabled button fades to 0.4 and a disabled EditText to 0.6. Enabling a view again
        // restores 1.
        assertEquals(0.4f, btn.getAlpha(), 0.001f);
        assertFalse(et.isEnabled());
        assertEquals(0.6f, et.getAlpha(), 0.001f);
        vu.enableDisableView(btn, true);
        assertTrue(btn.isEnabled());
        assertEquals(1f, btn.getAlpha(), 0.001f);

        int oneLine = vu.getTextHeight(a, "Gold", 1000);
        assertTrue(oneLine > 0);
        // Three lines measured at the same width of 1000 should be about three times one line,
        // within 2 px.
        assertEquals(3 * oneLine, vu.getTextHeight(a, "Gold\nSilver\nPlatinum", 1000), 2);

        TextView bottom = new TextView(a);
        bottom.setBackground(new ColorDrawable(0xFFFFFFFF));
        vu.setBottomBarCartBadgeCount(bottom, "5");
        assertEquals(View.VISIBLE, bottom.getVisibility());
        assertEquals("5", bottom.getText().toString());
    }

    @Test
    public void fontScaleIsClampedAtOneOnly() {
        // The font scale is set before the activity is built, so its configuration starts at 1.3.
        // adjustFontScale brings it down to 1.0 and resets scaledDensity to density.
        RuntimeEnvironment.setFontScale(1.3f);
        Activity big = open();
        vu.adjustFontScale(big);
        assertEquals(1.0f, big.getResources().getConfiguration().fontScale, 0.001f);
        float density = big.getResources().getDisplayMetrics().density;
        assertEquals(density, big.getResources().getDisplayMetrics().scaledDensity, 0.001f);

        RuntimeEnvironment.setFontScale(0.85f);
        Activity small = open();
        vu.adjustFontScale(small);
        // Scales below 1.0 are left as they are, so the clamp only lowers.
        assertEquals(0.85f, small.getResources().getConfiguration().fontScale, 0.001f);
    }

    @Test
    public void badgeCountsHideNonPositiveAndCapAt99() {
        Activity a = open();
        TextView bottom = new TextView(a);
        bottom.setBackground(new ColorDrawable(0xFFFFFFFF));
        vu.setBottomBarCartBadgeCount(bottom, "150");
        assertEquals("99+", bottom.getText().toString());
        // Counts over 99 show "99+" at 9 sp, which is 9 times scaledDensity in pixels.
        assertEquals(9 * a.getResources().getDisplayMetrics().scaledDensity, bottom.getTextSize(), 0.01f);
        assertEquals(View.VISIBLE, bottom.getVisibility());
        vu.setBottomBarCartBadgeCount(bottom, "0");
        assertEquals(View.GONE, bottom.getVisibility());
        vu.setBottomBarCartBadgeCount(bottom, "7");
        // A value that is not a number hides the badge even right after "7" had shown it.
        vu.setBottomBarCartBadgeCount(bottom, "x");
        assertEquals(View.GONE, bottom.getVisibility());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletsAreLandscape() {
        Activity a = open();
        assertTrue(vu.isLandScapeMode(a));
        vu.setActivityOrientation(a);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE, a.getRequestedOrientation());
        // A null click callback and zero colours are accepted.
        ImageButton sort = vu.createImgBtn(a, R.drawable.ic_cart, null, 0, 0, 0);
        assertEquals(vu.getPixelsInDP(a, 8), ((LinearLayout.LayoutParams) sort.getLayoutParams()).rightMargin);
    }

    /** The section is a banner whose height follows the width it is given (twice as wide as high). */
    @Test
    public void expandGrowsToTheHeightAtTheParentsWidthAndCollapseHides() {
        Activity a = open();
        // layOut gives the parent 300 px of width. With adjustViewBounds and 100 by 50 art, the
        // image's full height is 300 × 50 / 100 = 150.
        LinearLayout parent = new LinearLayout(a);
        ShapeDrawable art = new ShapeDrawable();
        art.setIntrinsicWidth(100);
        art.setIntrinsicHeight(50);
        ImageView section = new ImageView(a);
        section.setAdjustViewBounds(true);
        section.setImageDrawable(art);
        section.setVisibility(View.GONE);
        parent.addView(section, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layOut(parent);

        vu.expand(section);
        assertEquals(View.VISIBLE, section.getVisibility());
        Animation grow = section.getAnimation();
        // Pinning the start time to 0 lets each getTransformation call set the animation's
        // progress directly: half the duration gives about half of 150, i.e. 75.
        grow.setStartTime(0);
        grow.getTransformation(grow.getDuration() / 2, new Transformation());
        assertEquals(75, section.getLayoutParams().height, 1);
        grow.getTransformation(grow.getDuration(), new Transformation());
        // Another layout pass is needed before getHeight shows the final 150.
        layOut(parent);
        assertEquals(150, section.getHeight());

        vu.collapse(section);
        Animation shrink = section.getAnimation();
        shrink.setStartTime(0);
        shrink.getTransformation(shrink.getDuration() / 2, new Transformation());
        assertEquals(75, section.getLayoutParams().height, 1);
        shrink.getTransformation(shrink.getDuration(), new Transformation());
        // At the end of the collapse the view is GONE, not merely zero high.
        assertEquals(View.GONE, section.getVisibility());
    }

    private static void layOut(View v) {
        // The width is exactly 300 and the height at most 2000, so the height comes from the
        // content. The view is then laid out at that measured height.
        v.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, 300, v.getMeasuredHeight());
    }
}
