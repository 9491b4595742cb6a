/*
 * Gives every list item the same gap on the side facing the list's start and on both cross-axis
 * sides. Only the last item also gets the gap on its trailing side, so neighbours share one gap.
 */
package com.evravan.jewelflowpro.utils.helper_classes;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The same gap (in px) around every item of a list: at both ends and between neighbours, without
 * doubling where two items meet. displayMode HORIZONTAL (0) lays the gaps out for a row of items,
 * VERTICAL (1) for a column.
 */
public class EqualSpacingItemDecoration extends RecyclerView.ItemDecoration {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private final int spacing;
    private final int displayMode;

    public EqualSpacingItemDecoration(int spacing, int displayMode) {
        this.spacing = spacing;
        this.displayMode = displayMode;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view that is no longer bound to an adapter position, such as one being animated out,
        // keeps whatever offsets outRect already holds.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        boolean last = position == state.getItemCount() - 1;
        if (displayMode == HORIZONTAL) {
            // With spacing 8 and items A, B and C in a row, the layout becomes 8 A 8 B 8 C 8, and
            // each item also has 8 above and below.
            outRect.set(spacing, spacing, last ? spacing : 0, spacing);
        } else {
            outRect.set(spacing, spacing, spacing, last ? spacing : 0);
        }
    }
}
