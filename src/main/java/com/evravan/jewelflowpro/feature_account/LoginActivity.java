/*
 * Stand-in for the sign-in screen. Sign-in is a service of the maker's server that is not rebuilt
 * here: this screen asks for a user id and signs that user in on this device only (PrefManager and
 * the session), without asking any server.
 */
package com.evravan.jewelflowpro.feature_account;

import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.utils.PrefManager;
import com.evravan.jewelflowpro.utils.SingletonClass;

public class LoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        TextView note = new TextView(this);
        note.setText(R.string.login_stand_in_note);
        root.addView(note);

        EditText etUserId = new EditText(this);
        etUserId.setId(R.id.et_user_id);
        etUserId.setHint(R.string.login_user_id);
        etUserId.setInputType(InputType.TYPE_CLASS_TEXT);
        etUserId.setSingleLine(true);
        root.addView(etUserId);

        Button btnLogin = new Button(this);
        btnLogin.setId(R.id.btn_login);
        btnLogin.setText(R.string.login_sign_in);
        btnLogin.setOnClickListener(v -> {
            String userId = etUserId.getText().toString().trim();
            if (userId.isEmpty()) {
                etUserId.setError(getString(R.string.login_user_id));
                return;
            }
            PrefManager.setUserId(this, userId);
            SingletonClass.getinstance().userId = userId;
            SingletonClass.getinstance().loginFlag = "1";
            finish();
        });
        root.addView(btnLogin);
        setContentView(root);
    }
}
