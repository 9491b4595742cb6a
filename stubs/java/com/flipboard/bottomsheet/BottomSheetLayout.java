/*
 * Stand-in for com.flipboard.bottomsheet.BottomSheetLayout (the Flipboard bottomsheet library,
 * which no package registry serves). Written from the app's calls, not from the library: a
 * FrameLayout that holds the screen's content and shows one sheet view over it, at the bottom,
 * above a dimmed backdrop that closes the sheet when tapped. Only the members the app calls.
 */
package com.flipboard.bottomsheet;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BottomSheetLayout extends FrameLayout {

    private View sheetView;
    private View backdrop;

    public BottomSheetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows sheetView at the bottom, over the content; a sheet already shown is replaced. */
    public void showWithSheetView(View sheetView) {
        // The old sheet and backdrop go at once and the new sheet appears without animation,
        // whereas the Flipboard library slides sheets in and out.
        dismissSheet();
        if (sheetView == null) return;
        if (sheetView.getParent() instanceof ViewGroup) {
            ((ViewGroup) sheetView.getParent()).removeView(sheetView);
        }
        backdrop = new View(getContext());
        backdrop.setBackgroundColor(Color.argb(0x66, 0, 0, 0));
        backdrop.setOnClickListener(v -> dismissSheet());
        addView(backdrop, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        ViewGroup.LayoutParams given = sheetView.getLayoutParams();
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                given != null ? given.height : LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        addView(sheetView, params);
        this.sheetView = sheetView;
    }

    /** Removes the sheet shown, if any. */
    public void dismissSheet() {
        if (sheetView != null) removeView(sheetView);
        if (backdrop != null) removeView(backdrop);
        sheetView = null;
        backdrop = null;
    }
}
