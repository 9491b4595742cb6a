/*
 * Collects a starting value, a keyboard type and a listener through chained setters, then openBs
 * inflates the sheet layout and wires one submit action to both the button and the keyboard's done
 * key. The fields are read only in openBs, so the setters must come first.
 */
package com.evravan.jewelflowpro.utils.jflib;

import android.app.Activity;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evravan.jewelflowpro.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * A bottom sheet to type one value: JfInputBottomSheet.with(activity).setInput(current)
 * .setKeyboardType(KeyboardType.NUMBER).setListener(listener).openBs(). The field starts with the
 * current value; the button (or the keyboard's done key) hands the typed text to the listener and
 * closes the sheet.
 */
public class JfInputBottomSheet {
    public enum KeyboardType {
        /** Digits and a decimal point (quantities, and weights where the minimum is a weight). */
        NUMBER
    }

    public interface OnInputSubmitListener {
        void onInputSubmit(String input);
    }

    private final Activity activity;
    /**
     * Defaults to an empty field and the numeric keyboard, so openBs works even when no setter has
     * been called.
     */
    private String input = "";
    private KeyboardType keyboardType = KeyboardType.NUMBER;
    private OnInputSubmitListener listener;

    private JfInputBottomSheet(Activity activity) {
        this.activity = activity;
    }

    public static JfInputBottomSheet with(Activity activity) {
        return new JfInputBottomSheet(activity);
    }

    public JfInputBottomSheet setInput(String input) {
        // Null becomes empty so that setText and setSelection in openBs always get real text.
        this.input = input == null ? "" : input;
        return this;
    }

    public JfInputBottomSheet setKeyboardType(KeyboardType keyboardType) {
        this.keyboardType = keyboardType;
        return this;
    }

    public JfInputBottomSheet setListener(OnInputSubmitListener listener) {
        this.listener = listener;
        return this;
    }

    public void openBs() {
        final BottomSheetDialog dialog = new BottomSheetDialog(activity);
        View view = activity.getLayoutInflater().inflate(R.layout.jf_input_bottom_sheet, null);
        final EditText etInput = view.findViewById(R.id.et_jf_input);
        Button btnSubmit = view.findViewById(R.id.btn_jf_input_submit);

        if (keyboardType == KeyboardType.NUMBER) {
            // Only NUMBER changes the input type. Any other type would keep the layout's own input
            // type.
            etInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }
        etInput.setText(input);
        // Putting the cursor after the existing text lets the user edit or extend the current
        // value straight away.
        etInput.setSelection(etInput.getText().length());
        // The button takes the theme's primary colours at open time, so the sheet follows whatever
        // theme JfColors holds then.
        btnSubmit.setBackgroundColor(JfColors.get("btn_primary_color"));
        btnSubmit.setTextColor(JfColors.get("btn_primary_foreground_color"));

        // One action serves both the button and the done key, so the two ways of submitting cannot
        // behave differently.
        final View.OnClickListener submit = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Surrounding spaces are trimmed before the text is reported. The sheet closes
                    // even when no listener is set.
                    listener.onInputSubmit(etInput.getText().toString().trim());
                }
                dialog.dismiss();
            }
        };
        btnSubmit.setOnClickListener(submit);
        etInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the done action submits. Returning false for other actions leaves them to
                // the default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submit.onClick(v);
                    return true;
                }
                return false;
            }
        });

        dialog.setContentView(view);
        if (dialog.getWindow() != null) {
            // Asking for a visible soft input state, along with the focus request below, opens the
            // keyboard as the sheet appears.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        etInput.requestFocus();
        dialog.show();
    }
}
