/*
 * Compares the window's visible frame with the root view's height on every global layout pass and
 * calls the listener only when the open or closed state flips. The instance registers itself with
 * both the view tree and the activity lifecycle, and removes itself from both at the first
 * ON_PAUSE.
 */
package com.evravan.jewelflowpro.utils.helper_classes;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Tells when the soft keyboard opens or closes on an activity. It starts listening when created
 * and stops when the activity pauses, so a screen creates one in each onResume. The keyboard
 * counts as open when it covers more than 15% of the activity's content view.
 */
public class KeyboardEventListener implements ViewTreeObserver.OnGlobalLayoutListener, LifecycleEventObserver {
    public interface OnKeyboardVisibilityChangeListener {
        void onKeyboardVisibilityChange(boolean keyboardVisible);
    }

    private final AppCompatActivity activity;
    private final OnKeyboardVisibilityChangeListener listener;
    private final View contentView;
    /**
     * This holds the last reported state, and a callback fires only when the measured state
     * differs from it.
     */
    private boolean keyboardVisible;

    public KeyboardEventListener(AppCompatActivity activity, OnKeyboardVisibilityChangeListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.contentView = activity.findViewById(android.R.id.content);
        // Starting from the current state means the first layout pass does not report a keyboard
        // that was already open.
        this.keyboardVisible = isKeyboardVisible();
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        activity.getLifecycle().addObserver(this);
    }

    private boolean isKeyboardVisible() {
        View root = contentView.getRootView();
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        int height = root.getHeight();
        // With a root height of 2000 and a visible bottom of 1400, 600 px are covered, which is
        // more than 300, so the keyboard is open. A root that is not laid out yet, with height 0,
        // counts as closed.
        return height > 0 && height - visible.bottom > height * 0.15;
    }

    @Override
    public void onGlobalLayout() {
        boolean visible = isKeyboardVisible();
        if (visible != keyboardVisible) {
            keyboardVisible = visible;
            listener.onKeyboardVisibilityChange(visible);
        }
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_PAUSE) {
            // Both registrations are removed together, so a paused activity gets no more callbacks
            // and keeps no reference to this object.
            contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            activity.getLifecycle().removeObserver(this);
        }
    }
}
