package com.evravan.jewelflowpro.common.interfaces;

import android.widget.ImageButton;

public interface OnMenuIconClickListener {
    void menuIconClickListener(ImageButton v);
}
