/*
 * Stand-in for the virtual try-on screen. The try-on SDK can't be had, so this screen only says
 * so and shows what it was asked to try on: its "mirrar_data" extra (the product data JSON).
 */
package com.evravan.jewelflowpro.feature_mirrar;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evravan.jewelflowpro.R;

public class MirrarJewelleryTryOnActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 16 dp converted to pixels for the padding; at density 3 it is 48 px, and the cast drops
        // any fraction.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        TextView note = new TextView(this);
        note.setText(R.string.try_on_unavailable);
        root.addView(note);

        TextView data = new TextView(this);
        // A fixed id lets this view be looked up by R.id.tv_mirrar_data even though the layout is
        // built in code.
        data.setId(R.id.tv_mirrar_data);
        String mirrarData = getIntent().getStringExtra("mirrar_data");
        // A missing extra shows empty text instead of passing null to setText.
        data.setText(mirrarData == null ? "" : mirrarData);
        root.addView(data);
        // The whole screen is this vertical list of two texts; no layout resource is inflated.
        setContentView(root);
    }
}
