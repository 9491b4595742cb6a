package com.evravan.jewelflowpro.feature_fsv;

import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.Menu;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;

import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_fsv.fragment.FullScreenFragment;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.ViewUtil;

/**
 * The full-screen product view. Its intent extras (mode, product_id, cat_id, from,
 * matrix_position, matrix_count, which_master, sort, search_key, filter_data, product_list,
 * checkboxes, catalogue_keys, ...) are the arguments of the FullScreenFragment it shows.
 * previous_page / next_page show the product before / after matrix_position in the same list,
 * which the server finds by position when product_id is empty. The toolbar holds the cart and
 * shortlist icons; their badge layers (R.id.ic_badge) show the counts. Each screen makes its own
 * icons when it is created, and cartIcon / shortListIcon point at those of the screen in front,
 * so a count that arrives before the toolbar is built is drawn on this screen's icons.
 */
public class FullScreenActivity extends AppCompatActivity {

    public static LayerDrawable cartIcon;
    public static LayerDrawable shortListIcon;

    private Bundle args;
    private LayerDrawable ownCartIcon;
    private LayerDrawable ownShortListIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ownCartIcon = (LayerDrawable) AppCompatResources.getDrawable(this, R.drawable.ic_toolbar_cart);
        ownShortListIcon = (LayerDrawable) AppCompatResources.getDrawable(this, R.drawable.ic_toolbar_shortlist);
        if (savedInstanceState != null) {
            args = savedInstanceState.getBundle("fsv_args");
        } else {
            args = getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle();
            showFragment();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        cartIcon = ownCartIcon;
        shortListIcon = ownShortListIcon;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBundle("fsv_args", args);
    }

    private void showFragment() {
        FullScreenFragment fragment = new FullScreenFragment();
        fragment.setArguments(new Bundle(args));
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }

    private void showPosition(int position) {
        args.putInt("matrix_position", position);
        args.putString("product_id", "");
        showFragment();
    }

    public void previous_page() {
        int position = args.getInt("matrix_position", 0);
        if (position > 0) showPosition(position - 1);
    }

    public void next_page() {
        int position = args.getInt("matrix_position", 0);
        if (position < args.getInt("matrix_count", 0) - 1) showPosition(position + 1);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_fullscreen, menu);
        menu.findItem(R.id.action_cart).setIcon(ownCartIcon);
        menu.findItem(R.id.action_shortlist).setIcon(ownShortListIcon);
        ViewUtil.init().setFsvCartBadgeCount(this, ownCartIcon, "" + SingletonClass.getinstance().cartCount, "fullScreen");
        ViewUtil.init().setFsvCartBadgeCount(this, ownShortListIcon, "" + SingletonClass.getinstance().shortlistCount, "fullScreen");
        return true;
    }
}
