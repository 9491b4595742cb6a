/*
 * Handles the cart button in the size/quantity dialog. It reads the quantities, closes the dialog,
 * then either sends the user to LoginActivity or builds one JSON entry per chosen
 * SubProductFragment through generateJSONStringAddToCart. The array goes to addToCart directly, or
 * through SizeQtyAddToCartContinueListener after a duplicate-entry alert; when offline,
 * SizeQtyInternetConnectionAlert is posted instead. The fragment's fields (table,
 * subProductFragmentList, subProductCheckedList, inCartIds, product) are read directly, so they
 * must be set up before a click.
 */
package com.evravan.jewelflowpro.feature_fsv.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;

import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_account.LoginActivity;
import com.evravan.jewelflowpro.feature_fsv.adapter.AdpSizeQtyDialog;
import com.evravan.jewelflowpro.utils.JfLogger;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.jflib.JfAlerts;
import com.evravan.jewelflowpro.utils.net.ConnectionDetector;

import java.util.HashMap;

import org.json.JSONArray;

/**
 * The size/quantity dialog's cart button: sends every checked page with the per-size quantities
 * of the dialog to the cart.
 */
class SizeQtyAddToCartClickListener implements View.OnClickListener {
    /**
     * Owner of every field and method used to build and send the payload. The two helper classes
     * reach it through this reference.
     */
    final FullScreenFragment fragment;
    /**
     * Source of the size-to-quantity map, read once per click.
     */
    final AdpSizeQtyDialog adpSizeQtyDialog;
    /**
     * The dialog holding this button. It is dismissed on every click, whatever path follows.
     */
    final Dialog dialog;

    SizeQtyAddToCartClickListener(FullScreenFragment fragment, AdpSizeQtyDialog adpSizeQtyDialog, Dialog dialog) {
        this.fragment = fragment;
        this.adpSizeQtyDialog = adpSizeQtyDialog;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The quantities are read from the adapter before the dialog is dismissed. The
        // same size-to-quantity map is attached to every checked sub product.
        final HashMap<String, String> item = adpSizeQtyDialog.getItem();
        dialog.dismiss();
        // A loginFlag of "0" sends the user to LoginActivity without building a payload.
        // The dialog is already dismissed, so the chosen quantities are not kept.
        if (SingletonClass.getinstance().loginFlag.equals("0")) {
            Intent i = new Intent(this.fragment.activity, LoginActivity.class);
            // startActivity is called on the fragment, so the fragment must be attached at click
            // time.
            this.fragment.startActivity(i);
        } else {
            // table is a field, so the button pressed last decides its value. It is passed
            // into every payload entry.
            this.fragment.table = "temp_cart";
            final JSONArray jsonArray = new JSONArray();
            // A positive subProductCount sends the checked pages; zero or less sends only the
            // first page.
            if (this.fragment.product.subProductCount > 0) {
                Log.i("CheckBOX", "fragementList.selectedSize(): " + this.fragment.subProductFragmentList.size() + "subProductCheckedList: " + this.fragment.subProductCheckedList.size());
                // Example: checked [true, false, true] goes on to build two entries, while [false,
                // false] takes the error branch and builds nothing.
                if (this.fragment.subProductCheckedList != null && this.fragment.subProductCheckedList.contains(true)) {
                    // The index i walks subProductFragmentList and subProductCheckedList
                    // together, so the two lists must stay parallel: same order, and the
                    // checked list at least as long as the fragment list.
                    for (int i = 0; i < this.fragment.subProductFragmentList.size(); i++) {
                        // Every entry of subProductFragmentList must be a SubProductFragment, or
                        // this cast throws.
                        SubProductFragment subProductFragment = (SubProductFragment) this.fragment.subProductFragmentList.get(i);
                        if (this.fragment.subProductCheckedList != null && this.fragment.subProductCheckedList.get(i)) {
                            // Every entry carries its own productId plus the productId of
                            // the first sub product, so all entries in one request share
                            // that first id as a common reference.
                            jsonArray.put(this.fragment.generateJSONStringAddToCart(subProductFragment, SingletonClass.getinstance().userId,
                                    this.fragment.table, subProductFragment.productId, ((SubProductFragment) this.fragment.subProductFragmentList.get(0)).productId,
                                    subProductFragment.tvSelectedGrossWt.getText().toString(), subProductFragment.calculatedNetWt, subProductFragment.calculatedGrossWt, item,
                                    subProductFragment.selectedPiece, subProductFragment.selectedKarat, subProductFragment.selectedTone, subProductFragment.selectedDiamond,
                                    subProductFragment.selectedDiamondClarity, subProductFragment.selectedDiamondColor, subProductFragment.selectedCertification,
                                    subProductFragment.selectedHallmark, subProductFragment.random, subProductFragment.changedAmount, subProductFragment.customCatalogueList));

                        }
                    }
                    // Connectivity is checked only after the payload is built. When
                    // offline, an alert is shown and nothing is sent.
                    ConnectionDetector cd = new ConnectionDetector(this.fragment.activity);
                    cd.isConnectingToInternet();
                    if (!cd.isConnectingToInternet()) {
                        // runOnUiThread runs the alert immediately when already on the UI thread,
                        // and otherwise posts it there.
                        this.fragment.activity.runOnUiThread(new SizeQtyInternetConnectionAlert(this));
                    } else {
                        // The duplicate check looks up the parent product's
                        // designMasterId, not each sub product's id. The prompt appears
                        // only when the "alert_duplicate_entry_cart" setting equals "yes",
                        // ignoring case.
                        if (this.fragment.inCartIds != null && this.fragment.inCartIds.contains(this.fragment.product.designMasterId) &&
                                SingletonClass.getinstance().settings.get("alert_duplicate_entry_cart").equalsIgnoreCase("yes")) {

                            String title = this.fragment.getString(R.string.Alert);
                            String msg = this.fragment.getProductName()
                                    + this.fragment.getString(R.string.already_in_cart_want_again_add);

                            // This alert cannot be cancelled by tapping outside. Only the
                            // primary button sends the request; cancel drops the built
                            // payload.
                            JfAlerts.with(this.fragment.getActivity())
                                    .setTitle(true, title)
                                    .setMessage(true, msg)
                                    .setPrimaryButton(true, "Continue")
                                    .setShowCancelBtn(true)
                                    .setCancelable(false)
                                    // jsonArray is final so the listener can capture it.
                                    // What gets sent is fixed at the moment the array
                                    // was filled.
                                    .setOnButtonClickListener(new SizeQtyAddToCartContinueListener(this, jsonArray))
                                    .show();

                        } else {
                            this.fragment.addToCart(jsonArray.toString());
                        }
                    }
                } else {
                    ((CheckBox) this.fragment.llSubProductCheckBox.getChildAt(0)).
                            setError(this.fragment.getString(R.string.please_select_atleast_one_product));
                }
            } else {
                // With no sub products, only the first fragment is sent. If the fragment
                // list is empty, the tap does nothing.
                if (this.fragment.subProductFragmentList != null && this.fragment.subProductFragmentList.size() > 0) {
                    JfLogger.logD("fsv", this.fragment.subProductFragmentList+"");
                    SubProductFragment subProductFragment = (SubProductFragment) this.fragment.subProductFragmentList.get(0);
                    // Here the entry's own productId and the first-page id are the same value,
                    // since both come from page 0.
                    jsonArray.put(this.fragment.generateJSONStringAddToCart(subProductFragment, SingletonClass.getinstance().userId,
                            this.fragment.table, subProductFragment.productId, ((SubProductFragment) this.fragment.subProductFragmentList.get(0)).productId,
                            subProductFragment.tvSelectedGrossWt.getText().toString(), subProductFragment.calculatedNetWt, subProductFragment.calculatedGrossWt, item,
                            subProductFragment.selectedPiece, subProductFragment.selectedKarat, subProductFragment.selectedTone, subProductFragment.selectedDiamond,
                            subProductFragment.selectedDiamondClarity, subProductFragment.selectedDiamondColor, subProductFragment.selectedCertification,
                            subProductFragment.selectedHallmark, subProductFragment.random, subProductFragment.changedAmount, subProductFragment.customCatalogueList));
                    // Same order as the sub-product branch: build the payload, check the
                    // connection, then check for duplicates.
                    ConnectionDetector cd = new ConnectionDetector(this.fragment.activity);
                    cd.isConnectingToInternet();
                    if (!cd.isConnectingToInternet()) {
                        this.fragment.activity.runOnUiThread(new SizeQtyInternetConnectionAlert(this));
                    } else {
                        if (this.fragment.inCartIds != null && this.fragment.inCartIds.contains(this.fragment.product.designMasterId) &&
                                SingletonClass.getinstance().settings.get("alert_duplicate_entry_cart").equalsIgnoreCase("yes")) {

                            String title = this.fragment.getString(R.string.Alert);
                            String msg = this.fragment.getProductName()
                                    + this.fragment.getString(R.string.already_in_cart_want_again_add);

                            JfAlerts.with(this.fragment.getActivity())
                                    .setTitle(true, title)
                                    .setMessage(true, msg)
                                    .setPrimaryButton(true, this.fragment.getString(R.string.continue_text))
                                    .setShowCancelBtn(true)
                                    .setCancelable(false)
                                    .setOnButtonClickListener(new SizeQtyAddToCartContinueListener(this, jsonArray))
                                    .show();

                        } else {
                            this.fragment.addToCart(jsonArray.toString());
                        }
                    }
                }
            }
        }
    }
}
