package com.evravan.jewelflowpro.feature_fsv.fragment;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.Products;
import com.evravan.jewelflowpro.feature_account.LoginActivity;
import com.evravan.jewelflowpro.utils.AlertUtil;
import com.evravan.jewelflowpro.utils.JfLogger;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.jflib.JfAlerts;
import com.evravan.jewelflowpro.utils.net.ConnectionDetector;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Full-screen product view that turns the sub-product fragments' selections into a JSON array and
 * sends it for the cart or the wishlist. subProductFragmentList and subProductCheckedList are read
 * index for index, as parallel lists.
 */
public class FullScreenFragment extends Fragment {
    Activity activity;
    private ArrayList<String> inCartIds;
    private ArrayList<String> inWishListIds;
    private LinearLayout llSubProductCheckBox;
    public Products product;
    public ArrayList<Boolean> subProductCheckedList;
    public String table;
    public ArrayList<Fragment> subProductFragmentList = new ArrayList<>();
    public int selectedTone = 0;

    /**
     * Builds one JSON item per selected sub-product and sends it with table "temp_cart". A
     * loginFlag of "0" opens LoginActivity instead, and nothing is built or queued for after
     * login.
     */
    private void conditionAddToCart() {

        if (SingletonClass.getinstance().loginFlag.equals("0")) {
            startActivity(new Intent(activity, LoginActivity.class));
        } else {
            // table is passed into every generated item, so it must be set before the array is
            // built. The wishlist path writes to the same field.
            table = "temp_cart";
            JSONArray array = new JSONArray();
            // With sub-products, only the checked ones are sent. Without them, the fragment at
            // index 0 stands for the whole product.
            if (product.subProductCount > 0) {
                Log.i("CheckBOX", "fragementList.selectedSize(): " + subProductFragmentList.size() +
                        "subProductCheckedList: " + subProductCheckedList.size());
                if (subProductCheckedList != null && subProductCheckedList.size() > 0) {
                    // Reads subProductCheckedList.get(i) for each fragment index, so the checked
                    // list must be at least as long as the fragment list or this throws
                    // IndexOutOfBoundsException.
                    for (int i = 0; i < subProductFragmentList.size(); i++) {
                        SubProductFragment fragment = (SubProductFragment) subProductFragmentList.get(i);
                        if (subProductCheckedList != null && subProductCheckedList.get(i)) {
                            // The fifth argument is always fragment 0's productId, next to the
                            // item's own id. With fragments A, B and C and only B and C checked,
                            // the array holds two items carrying (B, A) and (C, A).
                            array.put(generateJSONString(fragment, SingletonClass.getinstance().userId, table,
                                    fragment.productId, ((SubProductFragment) subProductFragmentList.get(0)).productId,
                                    fragment.tvSelectedGrossWt.getText().toString(),
                                    fragment.calculatedNetWt, fragment.calculatedGrossWt, fragment.selectedSize, fragment.selectedPiece,
                                    fragment.selectedKarat, fragment.selectedTone, fragment.selectedDiamond,
                                    fragment.selectedDiamondClarity, fragment.selectedDiamondColor, fragment.selectedCertification,
                                    fragment.selectedHallmark, fragment.random, fragment.changedAmount,
                                    fragment.customCatalogueList));
                        }
                    }

                    // Final copy so the anonymous dialog listener can capture the array.
                    final JSONArray items = array;

                    ConnectionDetector connectionDetector = new ConnectionDetector(activity);
                    connectionDetector.isConnectingToInternet();
                    // When offline, only an alert is shown and nothing is sent. The alert is
                    // posted through runOnUiThread so the dialog is built on the UI thread.
                    if (!connectionDetector.isConnectingToInternet()) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AlertUtil.init().showAlertDialog(activity, getString(R.string.internet_connection), getString(R.string.internetConn_message));
                            }
                        });

                    } else if (inCartIds != null && inCartIds.contains(product.designMasterId) &&
                            SingletonClass.getinstance().settings.get("alert_duplicate_entry_cart").equalsIgnoreCase("yes")) {
                        // The duplicate check is keyed on the product's designMasterId, not on
                        // sub-product ids. It applies only when the "alert_duplicate_entry_cart"
                        // setting is "yes" in any letter case; otherwise the items are sent
                        // without asking.
                        JfAlerts.with(getActivity())
                                .setTitle(true, getString(R.string.Alert))
                                .setMessage(true, getProductName() + getString(R.string.already_in_cart_want_again_add))
                                .setPrimaryButton(true, "Continue")
                                .setShowCancelBtn(true)
                                .setCancelable(false)
                                .setOnButtonClickListener(new JfAlerts.OnButtonClickListener() {
                                    // Only Continue sends. The dialog is not cancelable, so the
                                    // user has to pick a button.
                                    @Override
                                    public void onPrimaryButtonClick() {
                                        addToCart(items.toString());
                                    }

                                    // Cancel closes the dialog without sending anything.
                                    @Override
                                    public void onSecondaryButtonClick() {

                                    }
                                })
                                .show();
                    } else {
                        addToCart(items.toString());
                    }
                } else {
                    ((CheckBox) llSubProductCheckBox.getChildAt(0)).setError(getString(R.string.please_select_atleast_one_product));
                }
            } else {

                // With no sub-products and an empty fragment list, nothing is sent and no message
                // appears.
                if (subProductFragmentList != null && subProductFragmentList.size() > 0) {
                    JfLogger.logD("fsv", subProductFragmentList + "");
                    SubProductFragment fragment = (SubProductFragment) subProductFragmentList.get(0);
                    array.put(generateJSONString(fragment, SingletonClass.getinstance().userId, table,
                            fragment.productId, ((SubProductFragment) subProductFragmentList.get(0)).productId,
                            fragment.tvSelectedGrossWt.getText().toString(),
                            fragment.calculatedNetWt, fragment.calculatedGrossWt, fragment.selectedSize, fragment.selectedPiece,
                            fragment.selectedKarat, fragment.selectedTone, fragment.selectedDiamond,
                            fragment.selectedDiamondClarity, fragment.selectedDiamondColor, fragment.selectedCertification,
                            fragment.selectedHallmark, fragment.random, fragment.changedAmount,
                            fragment.customCatalogueList));
                    final JSONArray items = array;

                    ConnectionDetector connectionDetector = new ConnectionDetector(activity);
                    connectionDetector.isConnectingToInternet();
                    if (!connectionDetector.isConnectingToInternet()) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AlertUtil.init().showAlertDialog(activity, getString(R.string.internet_connection), getString(R.string.internetConn_message));
                            }
                        });

                    } else if (inCartIds != null && inCartIds.contains(product.designMasterId) &&
                            SingletonClass.getinstance().settings.get("alert_duplicate_entry_cart").equalsIgnoreCase("yes")) {
                        JfAlerts.with(getActivity())
                                .setTitle(true, getString(R.string.Alert))
                                .setMessage(true, getProductName() + getString(R.string.already_in_cart_want_again_add))
                                .setPrimaryButton(true, getString(R.string.continue_text))
                                .setShowCancelBtn(true)
                                .setCancelable(false)
                                .setOnButtonClickListener(new JfAlerts.OnButtonClickListener() {
                                    @Override
                                    public void onPrimaryButtonClick() {
                                        addToCart(items.toString());
                                    }

                                    @Override
                                    public void onSecondaryButtonClick() {

                                    }
                                })
                                .show();
                    } else {
                        addToCart(items.toString());
                    }
                }
            }
        }
    }

    /**
     * Same flow as conditionAddToCart with table "temp_wishlist". The duplicate check uses
     * inWishListIds but the same "alert_duplicate_entry_cart" setting, and the items still go
     * through addToCart, carrying the table value set here inside each item.
     */
    private void conditionAddToWishList() {
        if (SingletonClass.getinstance().loginFlag.equals("0")) {
            startActivity(new Intent(activity, LoginActivity.class));
        } else {
            table = "temp_wishlist";
            JSONArray array = new JSONArray();
            if (product.subProductCount > 0) {

                Log.i("CheckBOX", "fragementList.selectedSize(): " + subProductFragmentList.size() +
                        "subProductCheckedList: " + subProductCheckedList.size());
                if (subProductCheckedList != null && subProductCheckedList.size() > 0) {
                    for (int i = 0; i < subProductFragmentList.size(); i++) {
                        SubProductFragment fragment = (SubProductFragment) subProductFragmentList.get(i);

                        // Same rule as the cart loop: each fragment index needs a matching entry
                        // in subProductCheckedList.
                        if (subProductCheckedList != null && subProductCheckedList.get(i)) {

                            array.put(generateJSONString(fragment, SingletonClass.getinstance().userId, table,
                                    fragment.productId, ((SubProductFragment) subProductFragmentList.get(0)).productId,
                                    fragment.tvSelectedGrossWt.getText().toString(),
                                    fragment.calculatedNetWt, fragment.calculatedGrossWt, fragment.selectedSize, fragment.selectedPiece,
                                    fragment.selectedKarat, fragment.selectedTone, fragment.selectedDiamond,
                                    fragment.selectedDiamondClarity, fragment.selectedDiamondColor,
                                    fragment.selectedCertification, fragment.selectedHallmark, fragment.random, fragment.changedAmount,
                                    fragment.customCatalogueList));
                        }
                    }
                    final JSONArray items = array;

                    ConnectionDetector connectionDetector = new ConnectionDetector(activity);
                    connectionDetector.isConnectingToInternet();
                    if (!connectionDetector.isConnectingToInternet()) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AlertUtil.init().showAlertDialog(activity, getString(R.string.internet_connection), getString(R.string.internetConn_message));
                            }
                        });

                    } else if (inWishListIds != null && inWishListIds.contains(product.designMasterId) &&
                            SingletonClass.getinstance().settings.get("alert_duplicate_entry_cart").equalsIgnoreCase("yes")) {
                        JfAlerts.with(getActivity())
                                .setTitle(true, getString(R.string.Alert))
                                .setMessage(true, getProductName() + getString(R.string.already_in_cart_want_again_add))
                                .setPrimaryButton(true, getString(R.string.continue_text))
                                .setShowCancelBtn(true)
                                .setCancelable(false)
                                .setOnButtonClickListener(new JfAlerts.OnButtonClickListener() {
                                    // Continue sends the items even though the product is already
                                    // in the wishlist; cancel sends nothing.
                                    @Override
                                    public void onPrimaryButtonClick() {
                                        addToCart(items.toString());
                                    }

                                    @Override
                                    public void onSecondaryButtonClick() {

                                    }
                                })
                                .show();
                    } else {
                        addToCart(items.toString());
                    }
                } else {
                    ((CheckBox) llSubProductCheckBox.getChildAt(0)).setError(getString(R.string.please_select_atleast_one_product));
                }
            } else {
                // Reads fragment 0 without a size check, so at least one SubProductFragment must
                // be present on this path.
                SubProductFragment fragment = (SubProductFragment) subProductFragmentList.get(0);
                array.put(generateJSONString(fragment, SingletonClass.getinstance().userId, table,
                        fragment.productId, ((SubProductFragment) subProductFragmentList.get(0)).productId,
                        fragment.tvSelectedGrossWt.getText().toString(),
                        fragment.calculatedNetWt, fragment.calculatedGrossWt, fragment.selectedSize, fragment.selectedPiece,
                        fragment.selectedKarat, fragment.selectedTone, fragment.selectedDiamond,
                        fragment.selectedDiamondClarity, fragment.selectedDiamondColor, fragment.selectedCertification,
                        fragment.selectedHallmark, fragment.random, fragment.changedAmount,
                        fragment.customCatalogueList));
                final JSONArray items = array;

                ConnectionDetector connectionDetector = new ConnectionDetector(activity);
                connectionDetector.isConnectingToInternet();
                if (!connectionDetector.isConnectingToInternet()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AlertUtil.init().showAlertDialog(activity, getString(R.string.internet_connection), getString(R.string.internetConn_message));
                        }
                    });

                } else if (inWishListIds != null && inWishListIds.contains(product.designMasterId) &&
                        SingletonClass.getinstance().settings.get("alert_duplicate_entry_cart").equalsIgnoreCase("yes")) {
                    JfAlerts.with(getActivity())
                            .setTitle(true, getString(R.string.Alert))
                            .setMessage(true, getProductName() + getString(R.string.already_in_cart_want_again_add))
                            .setPrimaryButton(true, getString(R.string.continue_text))
                            .setShowCancelBtn(true)
                            .setCancelable(false)
                            .setOnButtonClickListener(new JfAlerts.OnButtonClickListener() {
                                @Override
                                public void onPrimaryButtonClick() {
                                    addToCart(items.toString());
                                }

                                @Override
                                public void onSecondaryButtonClick() {

                                }
                            })
                            .show();
                } else {
                    addToCart(items.toString());
                }
            }
        }
    }
}
