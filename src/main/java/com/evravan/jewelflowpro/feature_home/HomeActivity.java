/*
 * Hosts MixedHomeFragment directly in the activity's content view, with no layout of its own.
 */
package com.evravan.jewelflowpro.feature_home;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.evravan.jewelflowpro.feature_home.fragment.MixedHomeFragment;

/**
 * The launcher: shows the home screen. JewelFlowApp has already filled the session from the
 * settings and the signed-in user.
 */
public class HomeActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation. After recreation the fragment manager restores the existing
        // fragment, and replacing it would throw away its restored state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new MixedHomeFragment())
                    .commit();
        }
    }
}
