package com.evravan.jewelflowpro.common.interfaces;

public interface CustomMenuItemClickListener {
    void CustomMenuItemClicked();
}
