/*
 * Builds the home screen from fragment_mixed_home. The upgrade button is set up synchronously, and
 * the gold-rate section is shown only when the session setting allows it. When shown, a
 * JfLiveRates source rebuilds the rate rows on each change it reports, and it runs only between
 * onResume and onPause.
 */
package com.evravan.jewelflowpro.feature_home.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.GoldRateHelper2;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.jflib.JfLiveRates;

import java.util.ArrayList;

/**
 * Home screen: the live gold rates when show_gold_rate_homescreen_section is Yes, and the
 * upgrade-account button (UpgradeAccountButtonSetup).
 */
public class MixedHomeFragment extends Fragment {
    Activity activity;
    Button btnUpgradeAccount;
    LinearLayout llGoldRateSection, llLiveRates;
    JfLiveRates jfLiveRates;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mixed_home, container, false);
        activity = getActivity();
        btnUpgradeAccount = view.findViewById(R.id.btn_upgrade_account);
        llGoldRateSection = view.findViewById(R.id.ll_gold_rate_section);
        llLiveRates = view.findViewById(R.id.ll_live_rates);
        new UpgradeAccountButtonSetup(this).run();
        // The constant is on the left of equalsIgnoreCase, so a missing setting counts as not Yes
        // and hides the section.
        if ("Yes".equalsIgnoreCase(SingletonClass.getinstance().settings.get("show_gold_rate_homescreen_section"))) {
            llGoldRateSection.setVisibility(View.VISIBLE);
            jfLiveRates = new JfLiveRates(activity, "home");
            // Only the list is used. The changed index and short code are ignored, and every
            // change rebuilds all rows.
            jfLiveRates.setOnChangeListener((gList, changedIndex, shortCode) -> showLiveRates(gList));
        } else {
            llGoldRateSection.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // jfLiveRates is null when the section is hidden, so both lifecycle hooks then do nothing.
        if (jfLiveRates != null) jfLiveRates.startLiveRateUpdate();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (jfLiveRates != null) jfLiveRates.stopLiveRateUpDate();
    }

    /**
     * One row a rate; the extra last row (section false) is left out. Ask / bid turn green or red
     * when a socket update raised or lowered the ask rate.
     */
    void showLiveRates(ArrayList<GoldRateHelper2> gList) {
        // Rows are rebuilt from scratch on each update, so old rows never pile up.
        llLiveRates.removeAllViews();
        for (GoldRateHelper2 rate : gList) {
            if (!rate.section) continue;
            View row = getLayoutInflater().inflate(R.layout.row_live_rate, llLiveRates, false);
            ((TextView) row.findViewById(R.id.tv_rate_name)).setText(rate.display_name);
            TextView tvAskBid = row.findViewById(R.id.tv_rate_ask_bid);
            tvAskBid.setText(getString(R.string.live_rate_ask_bid, rate.ask_rate, rate.bid_rate));
            // Example: ask "5012.5" against old "5000" gives a positive result and the up colour.
            // Equal or unparseable values give 0, and the row keeps its inflated colour.
            int change = compareRates(rate.ask_rate, rate.old_ask_rate);
            if (change != 0) {
                tvAskBid.setTextColor(ContextCompat.getColor(activity, change > 0 ? R.color.live_rate_up : R.color.live_rate_down));
            }
            ((TextView) row.findViewById(R.id.tv_rate_high_low)).setText(getString(R.string.live_rate_high_low, rate.high_rate, rate.low_rate));
            llLiveRates.addView(row);
        }
    }

    private int compareRates(String rate, String oldRate) {
        try {
            // Double.compare yields only the sign of the change. A NumberFormatException from
            // either value counts as no change.
            return Double.compare(Double.parseDouble(rate), Double.parseDouble(oldRate));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
