package com.evravan.jewelflowpro.feature_fsv.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.Products;
import com.evravan.jewelflowpro.feature_account.LoginActivity;
import com.evravan.jewelflowpro.feature_fsv.adapter.AdpSizeQtyDialog;
import com.evravan.jewelflowpro.feature_fsv.adapter.SubProductPagerAdapter;
import com.evravan.jewelflowpro.utils.AlertUtil;
import com.evravan.jewelflowpro.utils.DrawableUtil;
import com.evravan.jewelflowpro.utils.JfLogger;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.ViewUtil;
import com.evravan.jewelflowpro.utils.jflib.JfAlerts;
import com.evravan.jewelflowpro.utils.jflib.JfColors;
import com.evravan.jewelflowpro.utils.net.ConnectionDetector;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

/**
 * Full-screen product view that pages through sub products and sends the selected ones, with
 * per-size quantities, to the cart or the wishlist.
 */
public class FullScreenFragment extends Fragment {

    Activity activity;
    public String table;
    public Products product;
    private LinearLayout btnWishList,
            btnCart;
    private SubProductPagerAdapter mSubProductPagerAdapter;
    private LinearLayout ll_action_View;
    private ViewPager productDetailsPager;
    public int selectedTone = 0;
    private ArrayList<String> inWishListIds;
    private ArrayList<String> inCartIds;
    private LinearLayout ll_product_details_main;
    private LinearLayout ll_recommended_products;
    public ArrayList<Fragment> subProductFragmentList = new ArrayList<>();
    /**
     * One flag per entry in subProductFragmentList, in the same order; true means that sub product
     * goes into the request.
     */
    public ArrayList<Boolean> subProductCheckedList;
    private LinearLayout llSubProductCheckBox;
    /**
     * The starting quantity given to every selected size in the size/quantity dialog.
     */
    public int default_min_quantity;

    /**
     * Builds a full-screen dialog for entering a quantity per checked size. Its two buttons queue
     * the current selection into the cart or the wishlist.
     */
    private void showSizeQtyDialog() {

        // custom dialog
        final Dialog dialog = new Dialog(getActivity(), R.style.FullScreenDialogTheme);
        // The window is sized to fill the screen before content is set. FLAG_FULLSCREEN below also
        // hides the status bar while the dialog is open.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        //dialog animation
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        dialog.setContentView(R.layout.dialog_size_qty_add_to_cart);

        final LinearLayout btnWishList = (LinearLayout) dialog.findViewById(R.id.btnWishList);
        final TextView tvBtnWishlist = (TextView) dialog.findViewById(R.id.tvBtnWishlist);
        final LinearLayout btnCart = (LinearLayout) dialog.findViewById(R.id.btnCart);
        final TextView tvBtnCart = (TextView) dialog.findViewById(R.id.tvBtnCart);
        final LinearLayout layCenter = (LinearLayout) dialog.findViewById(R.id.layCenter);
        final RelativeLayout ll_header = (RelativeLayout) dialog.findViewById(R.id.ll_header);

        LinearLayout ll_btn = (LinearLayout) dialog.findViewById(R.id.ll_btn);
        ll_btn.setBackgroundColor(JfColors.get("fsv_bottom_toolbar_bg_color"));
        // 8dp is converted to pixels for the current screen density before being used as
        // elevation.
        ll_btn.setElevation(ViewUtil.init().getPixelsInDP(activity, 8));

        final ImageView ivClose = (ImageView) dialog.findViewById(R.id.ivClose);
        ivClose.setColorFilter(JfColors.get("btn_primary_foreground_color"), PorterDuff.Mode.SRC_IN);
        final TextView title = (TextView) dialog.findViewById(R.id.title);

        RecyclerView rcySize = (RecyclerView) dialog.findViewById(R.id.rcySize);

        rcySize.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));

        // Sizes come from the sub product currently shown in the pager, not from all sub products.
        ArrayList<String> sizeList = ((SubProductFragment) mSubProductPagerAdapter.fragList.get(productDetailsPager.getCurrentItem())).checkedSize;
        // Concatenating with "" turns the code into text; a null code would display as "null".
        title.setText("" + ((SubProductFragment) mSubProductPagerAdapter.fragList.get(productDetailsPager.getCurrentItem())).product.mfg_code);

        HashMap<String, String> map = new HashMap<>();

        // Each checked size starts at default_min_quantity, e.g. a minimum of 1 gives
        // {"S":"1","M":"1"}. Repeated sizes collapse into one key, and an empty list gives an
        // empty adapter.
        for (String s : sizeList) {
            map.put(s, default_min_quantity + "");
        }

        final AdpSizeQtyDialog adpSizeQtyDialog = new AdpSizeQtyDialog(getActivity(), map, default_min_quantity);

        rcySize.setAdapter(adpSizeQtyDialog);

        btnWishList.setBackground(DrawableUtil.init().makeFullBorder(getActivity(), JfColors.get("btn_secondary_border_color"), JfColors.get("btn_secondary_color"),
                4, ViewUtil.init().getPixelsInDP(getActivity(), 2)));

        // SRC_IN tints the existing background drawable while keeping its shape.
        btnCart.getBackground().setColorFilter(JfColors.get("btn_primary_color"), PorterDuff.Mode.SRC_IN);

        tvBtnWishlist.setTextColor(JfColors.get("btn_secondary_foreground_color"));
        tvBtnCart.setTextColor(JfColors.get("btn_primary_foreground_color"));
        title.setTextColor(JfColors.get("btn_primary_foreground_color"));
        layCenter.setBackgroundColor(JfColors.get("fullscreen_bg_color"));
        ll_header.setBackgroundColor(JfColors.get("btn_primary_color"));

        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The quantities are read from the adapter before the dialog is dismissed. The
                // same size-to-quantity map is attached to every checked sub product.
                final HashMap<String, String> item = adpSizeQtyDialog.getItem();
                dialog.dismiss();
                // A loginFlag of "0" sends the user to LoginActivity without building a payload.
                // The dialog is already dismissed, so the chosen quantities are not kept.
                if (SingletonClass.getinstance().loginFlag.equals("0")) {
                    Intent i = new Intent(activity, LoginActivity.class);
                    startActivity(i);
                } else {
                    // table is a field, so the button pressed last decides its value. It is passed
                    // into every payload entry.
                    table = "temp_cart";
                    final JSONArray jsonArray = new JSONArray();
                    if (product.subProductCount > 0) {
                        Log.i("CheckBOX", "fragementList.selectedSize(): " + subProductFragmentList.size() + "subProductCheckedList: " + subProductCheckedList.size());
                        if (subProductCheckedList != null && subProductCheckedList.size() > 0) {
                            // The index i walks subProductFragmentList and subProductCheckedList
                            // together, so the two lists must stay parallel: same order, and the
                            // checked list at least as long as the fragment list.
                            for (int i = 0; i < subProductFragmentList.size(); i++) {
                                SubProductFragment fragment = (SubProductFragment) subProductFragmentList.get(i);
                                if (subProductCheckedList != null && subProductCheckedList.get(i)) {
                                    // Every entry carries its own productId plus the productId of
                                    // the first sub product, so all entries in one request share
                                    // that first id as a common reference.
                                    jsonArray.put(generateJSONStringAddToCart(fragment, SingletonClass.getinstance().userId,
                                            table, fragment.productId, ((SubProductFragment) subProductFragmentList.get(0)).productId,
                                            fragment.tvSelectedGrossWt.getText().toString(), fragment.calculatedNetWt, fragment.calculatedGrossWt, item,
                                            fragment.selectedPiece, fragment.selectedKarat, fragment.selectedTone, fragment.selectedDiamond,
                                            fragment.selectedDiamondClarity, fragment.selectedDiamondColor, fragment.selectedCertification,
                                            fragment.selectedHallmark, fragment.random, fragment.changedAmount, fragment.customCatalogueList));

                                }
                            }
                            // Connectivity is checked only after the payload is built. When
                            // offline, an alert is shown and nothing is sent.
                            ConnectionDetector cd = new ConnectionDetector(activity);
                            cd.isConnectingToInternet();
                            if (!cd.isConnectingToInternet()) {
                                activity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        AlertUtil.init().showAlertDialog(activity, getString(R.string.internet_connection), getString(R.string.internetConn_message));
                                    }
                                });
                            } else {
                                // The duplicate check looks up the parent product's
                                // designMasterId, not each sub product's id. The prompt appears
                                // only when the "alert_duplicate_entry_cart" setting equals "yes",
                                // ignoring case.
                                if (inCartIds != null && inCartIds.contains(product.designMasterId) &&
                                        SingletonClass.getinstance().settings.get("alert_duplicate_entry_cart").equalsIgnoreCase("yes")) {

                                    String title = getString(R.string.Alert);
                                    String msg = getProductName()
                                            + getString(R.string.already_in_cart_want_again_add);

                                    // This alert cannot be cancelled by tapping outside. Only the
                                    // primary button sends the request; cancel drops the built
                                    // payload.
                                    JfAlerts.with(getActivity())
                                            .setTitle(true, title)
                                            .setMessage(true, msg)
                                            .setPrimaryButton(true, "Continue")
                                            .setShowCancelBtn(true)
                                            .setCancelable(false)
                                            .setOnButtonClickListener(new JfAlerts.OnButtonClickListener() {
                                                @Override
                                                public void onPrimaryButtonClick() {
                                                    // jsonArray is final so the listener can capture it.
                                                    // What gets sent is fixed at the moment the array
                                                    // was filled.
                                                    addToCart(jsonArray.toString());
                                                }

                                                @Override
                                                public void onSecondaryButtonClick() {

                                                }
                                            })
                                            .show();

                                } else {
                                    addToCart(jsonArray.toString());
                                }
                            }
                        } else {
                            ((CheckBox) llSubProductCheckBox.getChildAt(0)).
                                    setError(getString(R.string.please_select_atleast_one_product));
                        }
                    } else {
                        // With no sub products, only the first fragment is sent. If the fragment
                        // list is empty, the tap does nothing.
                        if (subProductFragmentList != null && subProductFragmentList.size() > 0) {
                            JfLogger.logD("fsv", subProductFragmentList+"");
                            SubProductFragment fragment = (SubProductFragment) subProductFragmentList.get(0);
                            jsonArray.put(generateJSONStringAddToCart(fragment, SingletonClass.getinstance().userId,
                                    table, fragment.productId, ((SubProductFragment) subProductFragmentList.get(0)).productId,
                                    fragment.tvSelectedGrossWt.getText().toString(), fragment.calculatedNetWt, fragment.calculatedGrossWt, item,
                                    fragment.selectedPiece, fragment.selectedKarat, fragment.selectedTone, fragment.selectedDiamond,
                                    fragment.selectedDiamondClarity, fragment.selectedDiamondColor, fragment.selectedCertification,
                                    fragment.selectedHallmark, fragment.random, fragment.changedAmount, fragment.customCatalogueList));
                            ConnectionDetector cd = new ConnectionDetector(activity);
                            cd.isConnectingToInternet();
                            if (!cd.isConnectingToInternet()) {
                                activity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        AlertUtil.init().showAlertDialog(activity, getString(R.string.internet_connection), getString(R.string.internetConn_message));
                                    }
                                });
                            } else {
                                if (inCartIds != null && inCartIds.contains(product.designMasterId) &&
                                        SingletonClass.getinstance().settings.get("alert_duplicate_entry_cart").equalsIgnoreCase("yes")) {

                                    String title = getString(R.string.Alert);
                                    String msg = getProductName()
                                            + getString(R.string.already_in_cart_want_again_add);

                                    JfAlerts.with(getActivity())
                                            .setTitle(true, title)
                                            .setMessage(true, msg)
                                            .setPrimaryButton(true, getString(R.string.continue_text))
                                            .setShowCancelBtn(true)
                                            .setCancelable(false)
                                            .setOnButtonClickListener(new JfAlerts.OnButtonClickListener() {
                                                @Override
                                                public void onPrimaryButtonClick() {
                                                    addToCart(jsonArray.toString());
                                                }

                                                @Override
                                                public void onSecondaryButtonClick() {

                                                }
                                            })
                                            .show();

                                } else {
                                    addToCart(jsonArray.toString());
                                }
                            }
                        }
                    }
                }
            }
        });

        btnWishList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final HashMap<String, String> item = adpSizeQtyDialog.getItem();
                dialog.dismiss();
                if (SingletonClass.getinstance().loginFlag.equals("0")) {
                    Intent i = new Intent(activity, LoginActivity.class);
                    startActivity(i);
                } else {
                    // The wishlist path mirrors the cart path except for the table value and the
                    // id list it checks. It uses the same duplicate-entry setting and the same
                    // message as the cart.
                    table = "temp_wishlist";
                    final JSONArray jsonArray = new JSONArray();
                    if (product.subProductCount > 0) {
                        Log.i("CheckBOX", "fragementList.selectedSize(): " + subProductFragmentList.size() + "subProductCheckedList: " + subProductCheckedList.size());
                        if (subProductCheckedList != null && subProductCheckedList.size() > 0) {
                            for (int i = 0; i < subProductFragmentList.size(); i++) {
                                SubProductFragment fragment = (SubProductFragment) subProductFragmentList.get(i);
                                if (subProductCheckedList != null && subProductCheckedList.get(i)) {
                                    jsonArray.put(generateJSONStringAddToCart(fragment, SingletonClass.getinstance().userId,
                                            table, fragment.productId, ((SubProductFragment) subProductFragmentList.get(0)).productId,
                                            fragment.tvSelectedGrossWt.getText().toString(), fragment.calculatedNetWt, fragment.calculatedGrossWt, item,
                                            fragment.selectedPiece, fragment.selectedKarat, fragment.selectedTone, fragment.selectedDiamond,
                                            fragment.selectedDiamondClarity, fragment.selectedDiamondColor, fragment.selectedCertification,
                                            fragment.selectedHallmark, fragment.random, fragment.changedAmount, fragment.customCatalogueList));
                                }
                            }
                            ConnectionDetector cd = new ConnectionDetector(activity);
                            cd.isConnectingToInternet();
                            if (!cd.isConnectingToInternet()) {
                                activity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        AlertUtil.init().showAlertDialog(activity, getString(R.string.internet_connection), getString(R.string.internetConn_message));
                                    }
                                });
                            } else {
                                // Duplicates are looked up in inWishListIds, but the prompt is
                                // gated by the cart setting and worded with the cart message.
                                if (inWishListIds != null && inWishListIds.contains(product.designMasterId) &&
                                        SingletonClass.getinstance().settings.get("alert_duplicate_entry_cart").equalsIgnoreCase("yes")) {

                                    String title = getString(R.string.Alert);
                                    String msg = getProductName()
                                            + getString(R.string.already_in_cart_want_again_add);

                                    JfAlerts.with(getActivity())
                                            .setTitle(true, title)
                                            .setMessage(true, msg)
                                            .setPrimaryButton(true, getString(R.string.continue_text))
                                            .setShowCancelBtn(true)
                                            .setCancelable(false)
                                            .setOnButtonClickListener(new JfAlerts.OnButtonClickListener() {
                                                @Override
                                                public void onPrimaryButtonClick() {
                                                    addToCart(jsonArray.toString());
                                                }

                                                @Override
                                                public void onSecondaryButtonClick() {

                                                }
                                            })
                                            .show();

                                } else {
                                    addToCart(jsonArray.toString());
                                }
                            }
                        } else {
                            ((CheckBox) llSubProductCheckBox.getChildAt(0)).
                                    setError(getString(R.string.please_select_atleast_one_product));
                        }
                    } else {
                        // Expects subProductFragmentList to hold at least one fragment when the
                        // product has no sub products.
                        SubProductFragment fragment = (SubProductFragment) subProductFragmentList.get(0);
                        jsonArray.put(generateJSONStringAddToCart(fragment, SingletonClass.getinstance().userId,
                                table, fragment.productId, ((SubProductFragment) subProductFragmentList.get(0)).productId,
                                fragment.tvSelectedGrossWt.getText().toString(), fragment.calculatedNetWt, fragment.calculatedGrossWt, item,
                                fragment.selectedPiece, fragment.selectedKarat, fragment.selectedTone, fragment.selectedDiamond,
                                fragment.selectedDiamondClarity, fragment.selectedDiamondColor, fragment.selectedCertification,
                                fragment.selectedHallmark, fragment.random, fragment.changedAmount, fragment.customCatalogueList));
                        ConnectionDetector cd = new ConnectionDetector(activity);
                        cd.isConnectingToInternet();
                        if (!cd.isConnectingToInternet()) {
                            activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    AlertUtil.init().showAlertDialog(activity, getString(R.string.internet_connection), getString(R.string.internetConn_message));
                                }
                            });
                        } else {
                            if (inWishListIds != null && inWishListIds.contains(product.designMasterId) &&
                                    SingletonClass.getinstance().settings.get("alert_duplicate_entry_cart").equalsIgnoreCase("yes")) {

                                String title = getString(R.string.Alert);
                                String msg = getProductName()
                                        + getString(R.string.already_in_cart_want_again_add);

                                JfAlerts.with(getActivity())
                                        .setTitle(true, title)
                                        .setMessage(true, msg)
                                        .setPrimaryButton(true, getString(R.string.continue_text))
                                        .setShowCancelBtn(true)
                                        .setCancelable(false)
                                        .setOnButtonClickListener(new JfAlerts.OnButtonClickListener() {
                                            @Override
                                            public void onPrimaryButtonClick() {
                                                addToCart(jsonArray.toString());
                                            }

                                            @Override
                                            public void onSecondaryButtonClick() {

                                            }
                                        })
                                        .show();

                            } else {
                                addToCart(jsonArray.toString());
                            }
                        }
                    }
                }
            }
        });
        // The dialog is shown only after every listener is attached.
        dialog.show();

    }

    /**
     * Moves the action view so it sits just above the recommended products block. Both branches
     * insert at the same index. Only when recommendations exist does it add 8dp bottom padding to
     * the action view and a 10dp bottom margin to the recommendations.
     */
    private void setActionViewAfterSubProduct() {
        // The view is detached first because a view can have only one parent; adding it back while
        // it is still attached throws IllegalStateException.
        ll_product_details_main.removeView(ll_action_View);
        // This reuses the params the view kept after removal. The cast holds only while its parent
        // is a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_action_View.getLayoutParams();
        // A negative top margin of 48dp pulls the action view up by 48dp, so it overlaps the
        // bottom of the view above it.
        layoutParams.setMargins(0, -ViewUtil.init().getPixelsInDP(activity, 48), 0, 0);
        ll_action_View.setLayoutParams(layoutParams);
        // The index is taken after removal, so it counts children without ll_action_View. If
        // ll_recommended_products is not a child, this is -1, and addView with -1 appends at the
        // end.
        int indexOfRecomproduct = ll_product_details_main.indexOfChild(ll_recommended_products);
        if (product != null && product.recommended_products != null && product.recommended_products.size() != 0) {
            ll_product_details_main.addView(ll_action_View, indexOfRecomproduct);
            ll_action_View.setPadding(0, 0, 0, ViewUtil.init().getPixelsInDP(activity, 8));
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll_recommended_products.getLayoutParams();
            params.setMargins(0, 0, 0, ViewUtil.init().getPixelsInDP(activity, 10));
            ll_recommended_products.setLayoutParams(params);
        } else {
            ll_product_details_main.addView(ll_action_View, indexOfRecomproduct);
        }
    }


}
