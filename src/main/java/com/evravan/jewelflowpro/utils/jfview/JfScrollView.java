package com.evravan.jewelflowpro.utils.jfview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The vertical scroller of the full-screen view's landscape layout.
 */
public class JfScrollView extends ScrollView {

    public JfScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
