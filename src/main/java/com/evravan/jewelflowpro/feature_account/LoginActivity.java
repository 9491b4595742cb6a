/*
 * Stand-in for the sign-in screen. Sign-in is a service of the maker's server that is not rebuilt
 * here: this screen asks for a user id and the user's name, company, city and mobile, and signs
 * that user in on this device only (PrefManager and the session), without asking any server.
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

        EditText etUserId = field(root, R.id.et_user_id, R.string.login_user_id, InputType.TYPE_CLASS_TEXT);
        EditText etFullName = field(root, R.id.et_full_name, R.string.login_full_name, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        EditText etCompanyName = field(root, R.id.et_company_name, R.string.login_company_name, InputType.TYPE_CLASS_TEXT);
        EditText etCity = field(root, R.id.et_city, R.string.login_city, InputType.TYPE_CLASS_TEXT);
        EditText etMobile = field(root, R.id.et_mobile, R.string.login_mobile, InputType.TYPE_CLASS_PHONE);

        Button btnLogin = new Button(this);
        btnLogin.setId(R.id.btn_login);
        btnLogin.setText(R.string.login_sign_in);
        btnLogin.setOnClickListener(v -> {
            String userId = etUserId.getText().toString().trim();
            if (userId.isEmpty()) {
                etUserId.setError(getString(R.string.login_user_id));
                return;
            }
            PrefManager.setUser(this, userId, etFullName.getText().toString().trim(), etCompanyName.getText().toString().trim(),
                    etCity.getText().toString().trim(), etMobile.getText().toString().trim());
            PrefManager.restoreUser(this, SingletonClass.getinstance());
            finish();
        });
        root.addView(btnLogin);
        setContentView(root);
    }

    private EditText field(LinearLayout root, int id, int hint, int inputType) {
        EditText field = new EditText(this);
        field.setId(id);
        field.setHint(hint);
        field.setInputType(inputType);
        field.setSingleLine(true);
        root.addView(field);
        return field;
    }
}
