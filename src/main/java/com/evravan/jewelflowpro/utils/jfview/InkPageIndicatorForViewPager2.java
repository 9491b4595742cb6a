/*
 * Draws one dot per page of a ViewPager2 and tracks the selected page through a page-change
 * callback and the page count through an adapter observer. Both feed onMeasure and onDraw.
 * setViewPager2 must be called before anything is shown, and the count stays 0 until it is.
 */
package com.evravan.jewelflowpro.utils.jfview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

/**
 * A row of dots, one per page of a ViewPager2, with the current page's dot filled. It follows the
 * pager's page changes and its adapter's page count; with one page or none it draws nothing.
 */
public class InkPageIndicatorForViewPager2 extends View {

    private static final int SELECTED_COLOR = Color.parseColor("#616161");
    private static final int UNSELECTED_COLOR = Color.parseColor("#BDBDBD");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dotRadius;
    /**
     * The radius of 4 and the gap of 8 are in dp, converted to px with the display density.
     */
    private final float dotGap;
    private ViewPager2 viewPager;
    private RecyclerView.Adapter<?> adapter;
    private int pageCount;
    private int currentPage;

    private final ViewPager2.OnPageChangeCallback pageCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            currentPage = position;
            invalidate();
        }
    };

    /**
     * Only full changes, insertions and removals trigger a recount, since moves and in-place item
     * changes keep the page count the same.
     */
    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateCount();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateCount();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateCount();
        }
    };

    public InkPageIndicatorForViewPager2(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        dotRadius = 4 * density;
        dotGap = 8 * density;
    }

    /** Binds to the pager and its current adapter; call again after the adapter is replaced. */
    public void setViewPager2(ViewPager2 pager) {
        // The old pager and adapter are unhooked first, so binding again does not leave duplicate
        // callbacks that would keep updating this view.
        if (viewPager != null) viewPager.unregisterOnPageChangeCallback(pageCallback);
        if (adapter != null) adapter.unregisterAdapterDataObserver(dataObserver);
        viewPager = pager;
        adapter = pager.getAdapter();
        if (adapter != null) adapter.registerAdapterDataObserver(dataObserver);
        pager.registerOnPageChangeCallback(pageCallback);
        // The dot for the page already showing is selected straight away, without waiting for a
        // page change.
        currentPage = pager.getCurrentItem();
        updateCount();
    }

    private void updateCount() {
        pageCount = adapter == null ? 0 : adapter.getItemCount();
        // The width depends on the page count, so a new count triggers a fresh measure as well as
        // a redraw.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With 3 pages and a density of 2, the radius is 8 and the gap 16, so the width is 3 * 16
        // + 2 * 16 = 80 px plus padding.
        int width = (int) (pageCount * 2 * dotRadius + Math.max(0, pageCount - 1) * dotGap) + getPaddingLeft() + getPaddingRight();
        int height = (int) (2 * dotRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A single page still takes up its measured width but shows no dot.
        if (pageCount <= 1) return;
        float total = pageCount * 2 * dotRadius + (pageCount - 1) * dotGap;
        // The row is centred: with a view 100 px wide and dots taking 80 px, the first centre is
        // at (100 - 80) / 2 + 8, which is 18.
        float x = (getWidth() - total) / 2f + dotRadius;
        float y = getHeight() / 2f;
        for (int i = 0; i < pageCount; i++) {
            paint.setColor(i == currentPage ? SELECTED_COLOR : UNSELECTED_COLOR);
            canvas.drawCircle(x, y, dotRadius, paint);
            x += 2 * dotRadius + dotGap;
        }
    }
}
