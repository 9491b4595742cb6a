package com.evravan.jewelflowpro.feature_fsv.fragment;
import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.VolleyError;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.evravan.jewelflowpro.Constants;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.interfaces.OnProductVariantChanged;
import com.evravan.jewelflowpro.common.interfaces.OnQuantityChangeListerer;
import com.evravan.jewelflowpro.common.models.Cart;
import com.evravan.jewelflowpro.common.models.Products;
import com.evravan.jewelflowpro.feature_account.LoginActivity;
import com.evravan.jewelflowpro.feature_cart_v2.ProductCartShortlistV2Activity;
import com.evravan.jewelflowpro.feature_fsv.FullScreenActivity;
import com.evravan.jewelflowpro.feature_fsv.adapter.SubProductPagerAdapter;
import com.evravan.jewelflowpro.feature_matrix.ProductViewActivity;
import com.evravan.jewelflowpro.feature_mirrar.MirrarJewelleryTryOnActivity;
import com.evravan.jewelflowpro.utils.AlertUtil;
import com.evravan.jewelflowpro.utils.CartTotalUtil;
import com.evravan.jewelflowpro.utils.CartUtil;
import com.evravan.jewelflowpro.utils.DrawableUtil;
import com.evravan.jewelflowpro.utils.JfLogger;
import com.evravan.jewelflowpro.utils.LoginUtil;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.ViewUtil;
import com.evravan.jewelflowpro.utils.helper_classes.ProductQtyInputFilter;
import com.evravan.jewelflowpro.utils.jflib.JfColors;
import com.evravan.jewelflowpro.utils.jflib.JfInputBottomSheet;
import com.evravan.jewelflowpro.utils.jflib.JfServer;
import com.evravan.jewelflowpro.utils.jflib.JfToast;
import com.evravan.jewelflowpro.utils.jfview.JfScrollView;
import com.evravan.jewelflowpro.utils.net.ConnectionDetector;
import com.evravan.jewelflowpro.utils.net.NetworkCommunication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Full-screen product page. It shows the product images, tone options and sub-product pager, and
 * sends add, update and remove requests for the cart and wishlist. Prev and next buttons, quantity
 * steppers and checkboxes are configured from the server settings in SingletonClass.
 */
public class FullScreenFragment extends Fragment {
    public View Fullscreen;
    public View view;
    public String mode;
    public String table;//whether to add into cart or wishlist
    public String product_id = "", whichMaster = "";
    Activity activity;
    public Products product;
    public String from_where;
    public int matrix_position, matrix_count, quantity = 1, width, default_min_quantity, current_qty, selectedTone = 0;
    private RelativeLayout rl_product_image;
    private LinearLayout btnRemove;
    private ImageView btnInc, btnDec;
    private LinearLayout ll_image_tone, btnTryOn;
    private LinearLayout fslv_product_name, fslv_product_code, fslv_Checkbox, fslv_quantity, fslv_remark, fslv_ref_no;
    private LinearLayout fslv_product_vendor_mfg_code, fslv_total_gross_wt, fslv_total_net_wt, fslv_total_diamond_cts, llSubProductCheckBox;
    private TextView tv_product_name, tv_product_code, text_remarks, tv_vendor_mfg_code, tv_total_diamond_cts, tvBtnTryOn, tvBtnUpdate, tvBtnRemove, tvquantity_name;
    TextView tv_total_gross_wt, tv_total_net_wt;
    private EditText etRemark, etref_no;
    TextView etQuantity;
    private TextView tv_select, tv_avl_qty;
    private LinearLayout ll_product_details_main;
    private NetworkCommunication net;
    private LinearLayout btnCart, btnWishList, btnUpdate;
    private Button btn_addtocart_secoundry, btn_updatecart_secoundry;
    private SmartTabLayout subProductTabLayout;
    private ViewPager productDetailsPager;
    public ArrayList<Fragment> subProductFragmentList = new ArrayList<>();
    public ArrayList<Boolean> subProductCheckedList;
    public ArrayList<Cart.Product> cartProductList;
    public ArrayList<Cart.Product> cartCheckboxes;
    public OnQuantityChangeListerer onQuantityChangeListerer;
    public OnQuantityChangeListerer onQuantityChangeListerer_oro;
    public ArrayList<Products> productList;
    public ArrayList<String> catalogue_keys;
    private SubProductPagerAdapter mSubProductPagerAdapter;
    private LinearLayout ll_tone_list;
    private LinearLayout llScrollToTop, ll_action_View;
    private TextView tv_tap_to_zoom, tvcart, tvwishlist;
    private LinearLayout ll_tap_to_zoom;
    private ImageView iv_tap_to_zoom, fab_prev, fab_next, ivBtnCart, ivBtnWishList, ivBtnUpdate;
    private LinearLayout ll_action_btn;

    /**
     * Builds the whole full-screen view from the settings map. view, activity, mode and from_where
     * must be set first; mode and from_where are dereferenced without null checks. Every settings
     * key read here must exist, since each result is dereferenced.
     */
    private void initialize() {
        ll_tap_to_zoom = (LinearLayout) view.findViewById(R.id.ll_tap_to_zoom);
        iv_tap_to_zoom = (ImageView) view.findViewById(R.id.iv_tap_to_zoom);
        tv_tap_to_zoom = (TextView) view.findViewById(R.id.tv_tap_to_zoom);
        iv_tap_to_zoom.setColorFilter(JfColors.get("zoom_button_fg_color"));
        tv_tap_to_zoom.setTextColor(JfColors.get("zoom_button_fg_color"));
        ll_tap_to_zoom.setBackground(DrawableUtil.init().createPillBgDrawable(activity,
                JfColors.get("zoom_button_bg_color"), JfColors.get("zoom_button_border_color")));

        /*If zoom view is enabled*/
        if (SingletonClass.getinstance().settings.get("show_zoom_view").equalsIgnoreCase("Yes")) {
            ll_tap_to_zoom.setVisibility(View.VISIBLE);
        }

        //previous next button in fullscree view
        fab_prev = (ImageView) view.findViewById(R.id.fab_prev);
        fab_next = (ImageView) view.findViewById(R.id.fab_next);

        int fabButtonFg = JfColors.get("next_previous_fg_color");

        fab_prev.setColorFilter(fabButtonFg);
        fab_next.setColorFilter(fabButtonFg);
        fab_prev.getBackground().setColorFilter(JfColors.get("next_previous_bg_color", .8f), PorterDuff.Mode.SRC_IN);
        fab_next.getBackground().setColorFilter(JfColors.get("next_previous_bg_color", .8f), PorterDuff.Mode.SRC_IN);

        // RelativeLayout keeps earlier rules, so each branch removes the two other vertical rules
        // before adding its own. Values other than top, center or bottom keep the layout's rules.
        if (SingletonClass.getinstance().settings.get("next_previous_button_position_in_fsv").equalsIgnoreCase("top")) {
            RelativeLayout.LayoutParams params_fab_prev = (RelativeLayout.LayoutParams) fab_prev.getLayoutParams();
            RelativeLayout.LayoutParams params_fab_next = (RelativeLayout.LayoutParams) fab_next.getLayoutParams();
            params_fab_prev.removeRule(RelativeLayout.CENTER_VERTICAL);
            params_fab_next.removeRule(RelativeLayout.CENTER_VERTICAL);
            params_fab_prev.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params_fab_next.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params_fab_prev.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params_fab_next.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            fab_prev.setLayoutParams(params_fab_prev);
            fab_next.setLayoutParams(params_fab_next);
        } else if (SingletonClass.getinstance().settings.get("next_previous_button_position_in_fsv").equalsIgnoreCase("center")) {
            RelativeLayout.LayoutParams params_fab_prev = (RelativeLayout.LayoutParams) fab_prev.getLayoutParams();
            RelativeLayout.LayoutParams params_fab_next = (RelativeLayout.LayoutParams) fab_next.getLayoutParams();
            params_fab_prev.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            params_fab_next.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            params_fab_prev.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params_fab_next.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params_fab_prev.addRule(RelativeLayout.CENTER_VERTICAL);
            params_fab_next.addRule(RelativeLayout.CENTER_VERTICAL);
            fab_prev.setLayoutParams(params_fab_prev);
            fab_next.setLayoutParams(params_fab_next);
        } else if (SingletonClass.getinstance().settings.get("next_previous_button_position_in_fsv").equalsIgnoreCase("bottom")) {
            RelativeLayout.LayoutParams params_fab_prev = (RelativeLayout.LayoutParams) fab_prev.getLayoutParams();
            RelativeLayout.LayoutParams params_fab_next = (RelativeLayout.LayoutParams) fab_next.getLayoutParams();
            params_fab_prev.removeRule(RelativeLayout.CENTER_VERTICAL);
            params_fab_next.removeRule(RelativeLayout.CENTER_VERTICAL);
            params_fab_prev.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            params_fab_next.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            params_fab_prev.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params_fab_next.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            fab_prev.setLayoutParams(params_fab_prev);
            fab_next.setLayoutParams(params_fab_next);
        }

        // Clearing the background makes the tint applied at 132 invisible.
        if (SingletonClass.getinstance().settings.get("show_nextprev_transparent_in_fsv").equalsIgnoreCase("Yes")) {
            fab_prev.setBackgroundResource(0);
            fab_next.setBackgroundResource(0);
        }

        /*If previous next button in fsv is visible*/
        if (matrix_count > 1 && !mode.equals("homescreen") && !mode.equals("UpdateCart")) {
            if (matrix_position == 0) {
                fab_prev.setVisibility(View.GONE);
                fab_next.setVisibility(View.VISIBLE);

            } else if (matrix_position == matrix_count - 1) {
                fab_prev.setVisibility(View.VISIBLE);
                fab_next.setVisibility(View.GONE);
            } else {
                fab_prev.setVisibility(View.VISIBLE);
                fab_next.setVisibility(View.VISIBLE);
            }
        } else {
            fab_prev.setVisibility(View.GONE);
            fab_next.setVisibility(View.GONE);
        }

        if (SingletonClass.getinstance().settings.get("show_nextprevtext_in_fsvbutton").equalsIgnoreCase("No")){
            fab_prev.setImageResource(R.drawable.ic_chevron_left_black_24dp);
            fab_next.setImageResource(R.drawable.ic_chevron_right_black_24dp);
        }

        // The host activity must be a FullScreenActivity, or this cast throws on click.
        fab_prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((FullScreenActivity)activity).previous_page();
            }
        });
        fab_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((FullScreenActivity)activity).next_page();
            }
        });
        /*Initialize view with ids*/
        Fullscreen = view.findViewById(R.id.Fullscreen);
        Fullscreen.setBackgroundColor(JfColors.get("fullscreen_bg_color"));
        rl_product_image = (RelativeLayout) view.findViewById(R.id.rl_product_image);
        rl_product_image.setBackgroundColor(JfColors.get("body_background"));
        ll_tone_list = (LinearLayout) view.findViewById(R.id.ll_tone_list);
        ll_image_tone = (LinearLayout) view.findViewById(R.id.ll_image_tone);
        ll_product_details_main = (LinearLayout) view.findViewById(R.id.ll_product_details_main);
        ll_product_details_main.setBackgroundColor(JfColors.get("fullscreen_bg_color"));
        ll_action_View = (LinearLayout) view.findViewById(R.id.ll_action_View);
        ll_action_View.setBackgroundColor(JfColors.get("fullscreen_bg_color"));
        ll_action_btn = (LinearLayout) view.findViewById(R.id.ll_action_btn);
        btnRemove = (LinearLayout) view.findViewById(R.id.btnRemove);
        btnCart = (LinearLayout) view.findViewById(R.id.btnCart);
        ivBtnCart = (ImageView) view.findViewById(R.id.ivBtnCart);
        // The same Drawable object is also given to ivBtnUpdate at 236, so a change to its filter
        // shows on both buttons.
        Drawable mDrawable = ContextCompat.getDrawable(activity, R.drawable.ic_cart);
        mDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        ivBtnCart.setImageDrawable(mDrawable);
        btnWishList = (LinearLayout) view.findViewById(R.id.btnWishList);
        btnTryOn = (LinearLayout) view.findViewById(R.id.btnTryOn);
        ivBtnWishList = (ImageView) view.findViewById(R.id.ivBtnWishlist);
        Drawable mDrawable_1 = ContextCompat.getDrawable(activity, R.drawable.ic_heart);
        mDrawable_1.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        ivBtnWishList.setImageDrawable(mDrawable_1);
        btnUpdate = (LinearLayout) view.findViewById(R.id.btnUpdate);
        ivBtnUpdate = (ImageView) view.findViewById(R.id.ivBtnUpdate);
        ivBtnUpdate.setImageDrawable(mDrawable);
        JfScrollView cs_tab_scroll = (JfScrollView) view.findViewById(R.id.cs_tab_scroll);
        cs_tab_scroll.setBackgroundColor(JfColors.get("fullscreen_bg_color"));
        tvwishlist = (TextView) view.findViewById(R.id.tvBtnWishlist);
        tvBtnTryOn = (TextView) view.findViewById(R.id.tvBtnTryOn);
        tvBtnUpdate = (TextView) view.findViewById(R.id.tvBtnUpdate);
        tvBtnRemove = (TextView) view.findViewById(R.id.tvBtnRemove);
        tvcart = (TextView) view.findViewById(R.id.tvBtnCart);
        btn_addtocart_secoundry = (Button) view.findViewById(R.id.btn_addtocart_secoundry);
        btn_updatecart_secoundry = (Button) view.findViewById(R.id.btn_updatecart_secoundry);

        if (SingletonClass.getinstance().settings.get("shortlist_label").equalsIgnoreCase("Wishlist")) {
                tvwishlist.setText(getString(R.string.ADD_TO_SHORTLIST_FRAG));
        }

        // Removes the main product from the cart. A server "error" key is shown as a toast.
        // Otherwise "msg" must be present, and only ack "1" updates the badges, clears inCart,
        // drops the id from the in-cart list for the current master, and tells the matrix screen
        // about position matrix_position. A missing ack inside a msg response throws
        // JSONException, which is only logged.
        btnRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String url = net.Server + net.Folder + "Cart/DeleteFromCartFullscreen";
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("user_id", SingletonClass.getinstance().userId);
                params.put("product_id", product.designMasterId);
                params.put("company_code", Constants.getCompanyCode());

                JfServer.request(getActivity(),
                        url,
                        params,
                        "Fullscreen",
                        "DeleteFromCartFullscreen", new JfServer.onJfSResponse() {
                            @Override
                            public void onRequestStart() {

                            }

                            @Override
                            public void onSuccess(String response) {
                                try {

                                    JSONObject jobj = new JSONObject(response);
                                    if (jobj.has("error")) {
                                        String error = jobj.getString("error");

                                        JfToast.makeText(activity, error, Toast.LENGTH_LONG);

                                    } else {
                                        if (jobj.has("msg")) {
                                            String ack = jobj.getString("ack");
                                            String msg = jobj.getString("msg");
                                            JfToast.makeText(activity, msg, Toast.LENGTH_LONG);
                                            if (ack.equals("1")) {
                                                // With cart_total in the reply the badges are set
                                                // from it. Otherwise the count is fetched again.
                                                if (jobj.has("cart_total")) {
                                                    CartTotalUtil.setCartTotalData(jobj.getJSONObject("cart_total"));
                                                    ViewUtil.init().setFsvCartBadgeCount(activity, FullScreenActivity.cartIcon,
                                                            SingletonClass.getinstance().cartCount+"", "fullScreen");
                                                    ViewUtil.init().setFsvCartBadgeCount(activity, FullScreenActivity.shortListIcon,
                                                            SingletonClass.getinstance().shortlistCount+"", "fullScreen");
                                                } else {
                                                    fetchCartProductsCount(SingletonClass.getinstance().userId, FullScreenActivity.cartIcon);
                                                }

                                                product.inCart = "0";

                                                if (SingletonClass.getinstance().whichMaster.equalsIgnoreCase("design_master")) {
                                                    CartUtil.removeItemFromInCartWishList(SingletonClass.getinstance().in_cart_id_list_design,product.designMasterId);
                                                } else {
                                                    CartUtil.removeItemFromInCartWishList(SingletonClass.getinstance().in_cart_id_list_inventory,product.designMasterId);
                                                }

                                                if (ProductViewActivity.onProductAddToCartFromFullScreenListener != null) {
                                                    ProductViewActivity.onProductAddToCartFromFullScreenListener.onProductAddRemove("cart", 2, matrix_position, "1");
                                                }

                                                refreshInCartInWishList(product);
                                            }
                                        } else {
                                            JfToast.makeText(activity, getString(R.string.servererror_tryaftersome), Toast.LENGTH_LONG);
                                        }
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(VolleyError error) {

                            }
                        });
            }
        });

        // If more than one size is checked on the visible page, the size and quantity dialog opens
        // instead of adding directly.
        btnCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ArrayList<String> checkedSize = ((SubProductFragment) (mSubProductPagerAdapter.fragList.get(productDetailsPager.getCurrentItem()))).checkedSize;
                if (checkedSize != null && checkedSize.size() > 1) {
                    showSizeQtyDialog();
                } else {
                    conditionAddToCart();
                }
            }
        });
        // Without login (flag "0") this opens the login screen and sends nothing.
        btn_addtocart_secoundry.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                if (SingletonClass.getinstance().loginFlag.equals("0")) {
                    Intent in = new Intent(activity, LoginActivity.class);
                    startActivity(in);
                    return;
                }

                table = "temp_cart";

                JSONArray jsonArr = new JSONArray();

                // subProductCheckedList and subProductFragmentList are read by the same index,
                // with 0 as the main product. The fragment 0 id is passed as the parent id for
                // every checked entry, including the main product itself.
                if (product.subProductCount > 0) {

                    if (subProductCheckedList != null && subProductCheckedList.size() > 0) {
                        for (int i = 0; i < subProductFragmentList.size(); i++) {
                            SubProductFragment fragementList = (SubProductFragment) subProductFragmentList.get(i);
                            if (subProductCheckedList != null && subProductCheckedList.get(i)) {
                                jsonArr.put(generateJSONString(fragementList, SingletonClass.getinstance().userId,
                                        table, fragementList.productId,
                                        ((SubProductFragment) subProductFragmentList.get(0)).productId,
                                        fragementList.tvSelectedGrossWt.getText().toString(),
                                        fragementList.calculatedNetWt,
                                        fragementList.calculatedGrossWt,
                                        fragementList.selectedSize, fragementList.selectedPiece,
                                        fragementList.selectedKarat, fragementList.selectedTone,
                                        fragementList.selectedDiamond, fragementList.selectedDiamondClarity,
                                        fragementList.selectedDiamondColor, fragementList.selectedCertification,
                                        fragementList.selectedHallmark,
                                        fragementList.random, fragementList.changedAmount, fragementList.customCatalogueList));
                            }
                        }

                        // The request goes out only when a connection is present. Otherwise an
                        // alert is shown on the UI thread.
                        ConnectionDetector cd = new ConnectionDetector(activity);
                        cd.isConnectingToInternet();
                        boolean isInternetPresent = cd.isConnectingToInternet();
                        if (!isInternetPresent) {
                            activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    AlertUtil.init().showAlertDialog(activity, getString(R.string.internet_connection), getString(R.string.internetConn_message));
                                }
                            });

                        } else {
                            addToCart(jsonArr.toString());
                        }
                    } else {
                        // An error is shown on the first checkbox when no check state is recorded.
                        CheckBox todoCheckBox = (CheckBox) llSubProductCheckBox.getChildAt(0);
                        todoCheckBox.setError(getString(R.string.please_select_atleast_one_product));
                    }

                } else {
                    SubProductFragment fragementList = (SubProductFragment) subProductFragmentList.get(0);
                    jsonArr.put(generateJSONString(fragementList, SingletonClass.getinstance().userId,
                            table, fragementList.productId,
                            ((SubProductFragment) subProductFragmentList.get(0)).productId,
                            fragementList.tvSelectedGrossWt.getText().toString(),
                            fragementList.calculatedNetWt,
                            fragementList.calculatedGrossWt,
                            fragementList.selectedSize,
                            fragementList.selectedPiece, fragementList.selectedKarat,
                            fragementList.selectedTone,
                            fragementList.selectedDiamond, fragementList.selectedDiamondClarity,
                            fragementList.selectedDiamondColor, fragementList.selectedCertification,
                            fragementList.selectedHallmark,
                            fragementList.random, fragementList.changedAmount, fragementList.customCatalogueList));

                    ConnectionDetector cd = new ConnectionDetector(activity);
                    cd.isConnectingToInternet();
                    boolean isInternetPresent = cd.isConnectingToInternet();
                    if (!isInternetPresent) {
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                AlertUtil.init().showAlertDialog(activity, getString(R.string.internet_connection), getString(R.string.internetConn_message));
                            }
                        });

                    } else {
                        addToCart(jsonArr.toString());
                    }
                }

            }
        });

        // Only these from_where values set table; any other keeps the value from an earlier
        // action.
        btn_updatecart_secoundry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (from_where.equalsIgnoreCase("UPDATE CART")) {
                    table = "temp_cart";
                } else if (from_where.equalsIgnoreCase("UPDATE SHORTLIST") || from_where.equalsIgnoreCase("UPDATE FAVOURITE")) {
                    table = "temp_wishlist";
                }

                JSONArray jsonArr = new JSONArray();

                if (product.subProductCount > 0) {
                    Log.i("CheckBOX", "fragementList.selectedSize(): " + subProductFragmentList.size() + "subProductCheckedList: " + subProductCheckedList.size());
                    if (subProductCheckedList != null && subProductCheckedList.size() > 0) {
                        for (int i = 0; i < subProductFragmentList.size(); i++) {
                            SubProductFragment fragementList = (SubProductFragment) subProductFragmentList.get(i);
                            if (subProductCheckedList != null && subProductCheckedList.get(i)) {
                                jsonArr.put(generateJSONString(fragementList, SingletonClass.getinstance().userId,
                                        table, fragementList.productId,
                                        ((SubProductFragment) subProductFragmentList.get(0)).productId,
                                        fragementList.tvSelectedGrossWt.getText().toString(),
                                        fragementList.calculatedNetWt,
                                        fragementList.calculatedGrossWt,
                                        fragementList.selectedSize,
                                        fragementList.selectedPiece, fragementList.selectedKarat,
                                        fragementList.selectedTone,
                                        fragementList.selectedDiamond, fragementList.selectedDiamondClarity,
                                        fragementList.selectedDiamondColor, fragementList.selectedCertification,
                                        fragementList.selectedHallmark,
                                        fragementList.random, fragementList.changedAmount, fragementList.customCatalogueList));
                            }
                        }

                        ConnectionDetector cd = new ConnectionDetector(activity);
                        cd.isConnectingToInternet();
                        boolean isInternetPresent = cd.isConnectingToInternet();
                        if (!isInternetPresent) {
                            activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    AlertUtil.init().showAlertDialog(activity, getString(R.string.internet_connection), getString(R.string.internetConn_message));
                                }
                            });

                        } else {
                            updateCart(jsonArr.toString());
                        }
                    } else {
                        CheckBox todoCheckBox = (CheckBox) llSubProductCheckBox.getChildAt(0);
                        todoCheckBox.setError(getString(R.string.please_select_atleast_one_product));
                    }

                } else {

                    SubProductFragment fragementList = (SubProductFragment) subProductFragmentList.get(0);
                    jsonArr.put(generateJSONString(fragementList, SingletonClass.getinstance().userId,
                            table, fragementList.productId,
                            ((SubProductFragment) subProductFragmentList.get(0)).productId,
                            fragementList.tvSelectedGrossWt.getText().toString(),
                            fragementList.calculatedNetWt,
                            fragementList.calculatedGrossWt,
                            fragementList.selectedSize, fragementList.selectedPiece,
                            fragementList.selectedKarat, fragementList.selectedTone,
                            fragementList.selectedDiamond, fragementList.selectedDiamondClarity,
                            fragementList.selectedDiamondColor, fragementList.selectedCertification,
                            fragementList.selectedHallmark,
                            fragementList.random, fragementList.changedAmount, fragementList.customCatalogueList));
                    ConnectionDetector cd = new ConnectionDetector(activity);
                    cd.isConnectingToInternet();
                    boolean isInternetPresent = cd.isConnectingToInternet();
                    if (!isInternetPresent) {
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                AlertUtil.init().showAlertDialog(activity, getString(R.string.internet_connection), getString(R.string.internetConn_message));
                            }
                        });

                    } else {
                        updateCart(jsonArr.toString());
                    }
                }

            }
        });

        // The reload flags tell the cart or shortlist screen to reload with the updated entry when
        // it is shown again.
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (from_where.equalsIgnoreCase("UPDATE CART")) {
                    table = "temp_cart";
                    ProductCartShortlistV2Activity.reloadAdvanceCart = true;
                } else if (from_where.equalsIgnoreCase("UPDATE SHORTLIST") || from_where.equalsIgnoreCase("UPDATE FAVOURITE")) {
                    table = "temp_wishlist";
                    ProductCartShortlistV2Activity.reloadAdvanceShortList = true;
                }

                JSONArray jsonArr = new JSONArray();

                if (product.subProductCount > 0) {
                    Log.i("CheckBOX", "fragementList.selectedSize(): " + subProductFragmentList.size() + "subProductCheckedList: " + subProductCheckedList.size());
                    if (subProductCheckedList != null && subProductCheckedList.size() > 0) {
                        for (int i = 0; i < subProductFragmentList.size(); i++) {
                            SubProductFragment fragementList = (SubProductFragment) subProductFragmentList.get(i);
                            if (subProductCheckedList != null && subProductCheckedList.get(i)) {
                                jsonArr.put(generateJSONString(fragementList, SingletonClass.getinstance().userId,
                                        table, fragementList.productId,
                                        ((SubProductFragment) subProductFragmentList.get(0)).productId,
                                        fragementList.tvSelectedGrossWt.getText().toString(),
                                        fragementList.calculatedNetWt,
                                        fragementList.calculatedGrossWt,
                                        fragementList.selectedSize, fragementList.selectedPiece,
                                        fragementList.selectedKarat, fragementList.selectedTone,
                                        fragementList.selectedDiamond, fragementList.selectedDiamondClarity,
                                        fragementList.selectedDiamondColor, fragementList.selectedCertification,
                                        fragementList.selectedHallmark,
                                        fragementList.random, fragementList.changedAmount, fragementList.customCatalogueList));
                            }
                        }

                        ConnectionDetector cd = new ConnectionDetector(activity);
                        cd.isConnectingToInternet();
                        boolean isInternetPresent = cd.isConnectingToInternet();
                        if (!isInternetPresent) {
                            activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    AlertUtil.init().showAlertDialog(activity, getString(R.string.internet_connection), getString(R.string.internetConn_message));
                                }
                            });

                        } else {
                            updateCart(jsonArr.toString());
                        }
                    } else {
                        CheckBox todoCheckBox = (CheckBox) llSubProductCheckBox.getChildAt(0);
                        todoCheckBox.setError(getString(R.string.please_select_atleast_one_product));
                    }

                } else {

                    SubProductFragment fragementList = (SubProductFragment) subProductFragmentList.get(0);
                    jsonArr.put(generateJSONString(fragementList, SingletonClass.getinstance().userId,
                            table, fragementList.productId,
                            ((SubProductFragment) subProductFragmentList.get(0)).productId,
                            fragementList.tvSelectedGrossWt.getText().toString(),
                            fragementList.calculatedNetWt,
                            fragementList.calculatedGrossWt,
                            fragementList.selectedSize, fragementList.selectedPiece,
                            fragementList.selectedKarat, fragementList.selectedTone,
                            fragementList.selectedDiamond, fragementList.selectedDiamondClarity,
                            fragementList.selectedDiamondColor, fragementList.selectedCertification,
                            fragementList.selectedHallmark,
                            fragementList.random, fragementList.changedAmount, fragementList.customCatalogueList));
                    ConnectionDetector cd = new ConnectionDetector(activity);
                    cd.isConnectingToInternet();
                    boolean isInternetPresent = cd.isConnectingToInternet();
                    if (!isInternetPresent) {
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                AlertUtil.init().showAlertDialog(activity, getString(R.string.internet_connection), getString(R.string.internetConn_message));
                            }
                        });

                    } else {
                        updateCart(jsonArr.toString());
                    }
                }

            }
        });

        btnWishList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ArrayList<String> checkedSize = ((SubProductFragment) (mSubProductPagerAdapter.fragList.get(productDetailsPager.getCurrentItem()))).checkedSize;
                if (checkedSize != null && checkedSize.size() > 1) {
                    showSizeQtyDialog();
                } else {
                    conditionAddToWishList();
                }

            }
        });

        // neck and ear map to fixed category names; other types use the product category. Example:
        // type "ear" and mfg code "E12" give {"options": {"productData": {"Earrings": {"items":
        // ["E12"],"type": "ear"}}}}.
        btnTryOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String mirrarCBD = "";
                String mirrarCategory = product.category_name;
                if (product.mirrar_type.equalsIgnoreCase("neck")){
                    mirrarCategory = "Necklaces";
                } else if (product.mirrar_type.equalsIgnoreCase("ear")) {
                    mirrarCategory = "Earrings";
                }
                mirrarCBD = "{\"options\": {\"productData\": {\""+mirrarCategory+"\": {\"items\": [\""+product.mfg_code+"\"],\"type\": \""+product.mirrar_type+"\"}}}}";
                Intent in_mirrar_Tryon = new Intent(FullScreenFragment.this.getActivity(), MirrarJewelleryTryOnActivity.class);
                in_mirrar_Tryon.putExtra("mirrar_data", mirrarCBD);
                startActivity(in_mirrar_Tryon);
            }
        });

        // Click handlers above read the product field when clicked, so they act on this first list
        // entry rather than any value set before initialize.
        if (productList != null && productList.size() > 0) {
            product = productList.get(0);
        }

        tvquantity_name = (TextView) view.findViewById(R.id.tvquantity_name);
        tvquantity_name.setTextColor(JfColors.get("fullscreen_label_color"));
        text_remarks = (TextView) view.findViewById(R.id.text_remarks);
        text_remarks.setTextColor(JfColors.get("fullscreen_label_color"));
        tv_select = (TextView) view.findViewById(R.id.tv_select);
        tv_select.setTextColor(JfColors.get("fullscreen_label_color"));
        etQuantity = (TextView) view.findViewById(R.id.etQuantity);
        tv_avl_qty = (TextView) view.findViewById(R.id.tv_avl_qty);

        // The stock cap applies only for unique inventory designs of the inventory master with
        // quantity shown above the sub-products. min_order_quantity must be an integer string
        // here.
        ProductQtyInputFilter filter_quantity = null;
        //adding available_stock in quantity field for unique inventory
        if (SingletonClass.getinstance().settings.get("show_unique_inventory_designs").equalsIgnoreCase("Yes") &&
                whichMaster.equalsIgnoreCase("inventory_master") &&
                SingletonClass.getinstance().settings.get("qty_remarks_position_in_fsv").equalsIgnoreCase("above_subproduct"))
        {
            int availableStock = getAvlCount(product.default_gross_wt, product.default_karat_id, product.default_size_id);
            tv_avl_qty.setText("Available Qty : " + availableStock);
            filter_quantity = new ProductQtyInputFilter(Integer.parseInt(product.min_order_quantity),availableStock,true);
            tv_avl_qty.setVisibility(View.VISIBLE);
        }
        else {
            filter_quantity = new ProductQtyInputFilter(Integer.parseInt(product.min_order_quantity));
            tv_avl_qty.setVisibility(View.GONE);
        }

        etQuantity.setFilters(new InputFilter[]{filter_quantity});
        etRemark = (EditText) view.findViewById(R.id.etremark);
        etref_no = (EditText) view.findViewById(R.id.etref_no);

        // remarkBg is one Drawable object shared by the remark and ref no fields. The quantity
        // field gets its own copy.
        Drawable remarkBg = DrawableUtil.init().makeFullBorder(activity,
                JfColors.get("matrix_fsv_textfield_border_color"),
                JfColors.get("matrix_fsv_textfield_bg_color"),
                ViewUtil.init().getPixelsInDP(activity, 2),
                ViewUtil.init().getPixelsInDP(activity, 1));

        Drawable quantityBg = DrawableUtil.init().makeFullBorder(activity,
                JfColors.get("matrix_fsv_textfield_border_color"),
                JfColors.get("matrix_fsv_textfield_bg_color"),
                ViewUtil.init().getPixelsInDP(activity, 2),
                ViewUtil.init().getPixelsInDP(activity, 1));

        etQuantity.setBackground(quantityBg);
        etRemark.setBackground(remarkBg);
        etref_no.setBackground(remarkBg);

        etQuantity.setTextColor(JfColors.get("matrix_fsv_textfield_fg_color"));
        etRemark.setTextColor(JfColors.get("matrix_fsv_textfield_fg_color"));
        etref_no.setTextColor(JfColors.get("matrix_fsv_textfield_fg_color"));

        btnDec = (ImageView) view.findViewById(R.id.img_dec);
        btnInc = (ImageView) view.findViewById(R.id.img_inc);

        btnDec.setColorFilter(JfColors.get("stepper_fg_color"));
        btnInc.setColorFilter(JfColors.get("stepper_fg_color"));

        btnDec.getBackground().setColorFilter(JfColors.get("stepper_border_color"), PorterDuff.Mode.SRC_IN);
        btnInc.getBackground().setColorFilter(JfColors.get("stepper_border_color"), PorterDuff.Mode.SRC_IN);


        fslv_product_name = (LinearLayout) view.findViewById(R.id.fslv_product_name);
        fslv_product_vendor_mfg_code = (LinearLayout) view.findViewById(R.id.fslv_product_vendor_mfg_code);
        fslv_product_code = (LinearLayout) view.findViewById(R.id.fslv_product_code);

        tv_product_name = (TextView) view.findViewById(R.id.tv_product_name);
        tv_product_code = (TextView) view.findViewById(R.id.tv_product_code);
        tv_vendor_mfg_code = (TextView) view.findViewById(R.id.tv_vendor_mfg_code);

        fslv_Checkbox = (LinearLayout) view.findViewById(R.id.fslv_Checkbox);
        llSubProductCheckBox = view.findViewById(R.id.llSubProductCheckBox);
        fslv_quantity = (LinearLayout) view.findViewById(R.id.fslv_quantity);
        fslv_remark = (LinearLayout) view.findViewById(R.id.fslv_remark);
        fslv_ref_no = (LinearLayout) view.findViewById(R.id.fslv_ref_no);

        fslv_total_gross_wt = (LinearLayout) view.findViewById(R.id.fslv_total_gross_wt);
        tv_total_gross_wt = (TextView) view.findViewById(R.id.tv_total_gross_wt);

        fslv_total_net_wt = (LinearLayout) view.findViewById(R.id.fslv_total_net_wt);
        tv_total_net_wt = (TextView) view.findViewById(R.id.tv_total_net_wt);

        fslv_total_diamond_cts = (LinearLayout) view.findViewById(R.id.fslv_total_diamond_cts);
        tv_total_diamond_cts = (TextView) view.findViewById(R.id.tv_total_diamond_cts);

        /*if fsv quantity and remarks visible*/
        if (SingletonClass.getinstance().settings.get("show_qty_remarks_inventory").equalsIgnoreCase("Yes")) {

            if (SingletonClass.getinstance().whichMaster.equalsIgnoreCase("inventory_master")) {
                /*If only inventory then qty stepper visible*/
                if (SingletonClass.getinstance().settings.get("show_qty_stepper_in_inventory").equalsIgnoreCase("Yes")) {
                    fslv_quantity.setVisibility(View.VISIBLE);
                } else {
                    /*else inventory qty stepper gone*/
                    fslv_quantity.setVisibility(View.GONE);
                }

            } else {
                fslv_quantity.setVisibility(View.VISIBLE);
            }

        } else {
            fslv_quantity.setVisibility(View.GONE);
        }

        /*If FSV remarks visible*/
        if (SingletonClass.getinstance().settings.get("show_fsv_remarks").equalsIgnoreCase("Yes")) {
            if (SingletonClass.getinstance().whichMaster.equalsIgnoreCase("inventory_master")) {
                /*If only inventory then remark visible*/
                if (SingletonClass.getinstance().settings.get("show_remarks_in_inventory").equalsIgnoreCase("Yes")) {
                    fslv_remark.setVisibility(View.VISIBLE);
                } else {
                    fslv_remark.setVisibility(View.GONE);
                }
            } else {
                fslv_remark.setVisibility(View.VISIBLE);
            }

        } else {
            fslv_remark.setVisibility(View.GONE);
        }

        // PAST_ORDER shows the add buttons so the items can be ordered again. Every other
        // UpdateCart source shows only the update button.
        if (mode != null && mode.equals("UpdateCart")) {
            if (from_where.equalsIgnoreCase("PAST_ORDER")) {
                btnWishList.setVisibility(View.VISIBLE);
                btnCart.setVisibility(View.VISIBLE);
                btnUpdate.setVisibility(View.GONE);
            } else {
                btnWishList.setVisibility(View.GONE);
                btnCart.setVisibility(View.GONE);
                btnUpdate.setVisibility(View.VISIBLE);
            }

            // Every tone is reset, then the one equal to the "tone" stored in the first cart
            // entry's JSON is selected, and its files become the product images. Unparsable JSON
            // is logged and leaves that tone unselected.
            if (product.imageToneList != null) {

                for (int j = 0; j < product.imageToneList.size(); j++) {
                    product.imageToneList.get(j).is_selected = "0";

                    if (cartProductList != null && cartProductList.get(0).json != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(cartProductList.get(0).json);
                            if (jsonObject.has("tone")) {
                                if (product.imageToneList.get(j).value.equalsIgnoreCase(jsonObject.getString("tone"))) {
                                    product.imageToneList.get(j).is_selected = "1";
                                    product.imgArr = product.imageToneList.get(j).design_files;
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }

            }

        } else {

            // With ratio "1", wishlist and cart split the row 1:1. Otherwise remove, wishlist and
            // cart share it 2:2:3, so the cart gets 3/7 of the spare width.
            if (SingletonClass.getinstance().settings.get("cart_shortlist_ratio").equalsIgnoreCase("1")) {
                LinearLayout.LayoutParams paramsWishList = null;
                LinearLayout.LayoutParams paramsCart = null;

                if (SingletonClass.getinstance().settings.get("enable_shortlist").equalsIgnoreCase("no")) {

                    paramsWishList = new LinearLayout.LayoutParams(0, ViewUtil.init().getPixelsInDP(activity, 48), 1f);
                    paramsWishList.leftMargin = ViewUtil.init().getPixelsInDP(activity, 0);
                    paramsWishList.rightMargin = ViewUtil.init().getPixelsInDP(activity, 0);
                    btnWishList.setLayoutParams(paramsWishList);
                    paramsCart = new LinearLayout.LayoutParams(0, ViewUtil.init().getPixelsInDP(activity, 48), 1f);
                    paramsCart.leftMargin = ViewUtil.init().getPixelsInDP(activity, 8);

                } else {
                    paramsWishList = new LinearLayout.LayoutParams(0, ViewUtil.init().getPixelsInDP(activity, 48), 1f);
                    paramsWishList.leftMargin = ViewUtil.init().getPixelsInDP(activity, 8);
                    paramsWishList.rightMargin = ViewUtil.init().getPixelsInDP(activity, 4);
                    btnWishList.setLayoutParams(paramsWishList);
                    paramsCart = new LinearLayout.LayoutParams(0, ViewUtil.init().getPixelsInDP(activity, 48), 1f);
                    paramsCart.leftMargin = ViewUtil.init().getPixelsInDP(activity, 4);

                }

                paramsCart.rightMargin = ViewUtil.init().getPixelsInDP(activity, 8);
                btnCart.setLayoutParams(paramsCart);

            } else {
                LinearLayout.LayoutParams paramsWishList = null;
                LinearLayout.LayoutParams paramsCart = null;
                LinearLayout.LayoutParams paramsRemove = null;
                if (SingletonClass.getinstance().settings.get("enable_shortlist").equalsIgnoreCase("no")) {
                    paramsRemove = new LinearLayout.LayoutParams(0, ViewUtil.init().getPixelsInDP(activity, 48), 2f);
                    paramsRemove.leftMargin = ViewUtil.init().getPixelsInDP(activity, 8);
                    paramsRemove.rightMargin = ViewUtil.init().getPixelsInDP(activity, 4);

                    paramsWishList = new LinearLayout.LayoutParams(0, ViewUtil.init().getPixelsInDP(activity, 48), 2f);
                    paramsWishList.leftMargin = ViewUtil.init().getPixelsInDP(activity, 8);
                    paramsWishList.rightMargin = ViewUtil.init().getPixelsInDP(activity, 4);

                    paramsCart = new LinearLayout.LayoutParams(0, ViewUtil.init().getPixelsInDP(activity, 48), 3f);
                    paramsCart.leftMargin = ViewUtil.init().getPixelsInDP(activity, 8);
                    paramsCart.rightMargin = ViewUtil.init().getPixelsInDP(activity, 8);
                } else {
                    paramsRemove = new LinearLayout.LayoutParams(0, ViewUtil.init().getPixelsInDP(activity, 48), 2f);
                    paramsRemove.leftMargin = ViewUtil.init().getPixelsInDP(activity, 0);
                    paramsRemove.rightMargin = ViewUtil.init().getPixelsInDP(activity, 0);
                    paramsWishList = new LinearLayout.LayoutParams(0, ViewUtil.init().getPixelsInDP(activity, 48), 2f);
                    paramsWishList.leftMargin = ViewUtil.init().getPixelsInDP(activity, 8);
                    paramsWishList.rightMargin = ViewUtil.init().getPixelsInDP(activity, 4);
                    // Here the cart starts at 60% of width before weights apply; with width 1000
                    // that is 600 px plus its share of what remains.
                    paramsCart = new LinearLayout.LayoutParams((int) (width * 0.60), ViewUtil.init().getPixelsInDP(activity, 48), 3f);
                    paramsCart.leftMargin = ViewUtil.init().getPixelsInDP(activity, 4);
                    paramsCart.rightMargin = ViewUtil.init().getPixelsInDP(activity, 8);
                }
                btnWishList.setLayoutParams(paramsWishList);
                btnCart.setLayoutParams(paramsCart);
                btnRemove.setLayoutParams(paramsRemove);
            }
            btnCart.setVisibility(View.VISIBLE);
            btnWishList.setVisibility(View.VISIBLE);
            btnUpdate.setVisibility(View.GONE);

        }

        // Try-on appears only when mirrar_status is "1". In UpdateCart the update button is
        // resized to share the row equally with it.
        if (product.mirrar_status.equalsIgnoreCase("1")) {
            LinearLayout.LayoutParams paramsTryOn = null;
            LinearLayout.LayoutParams paramsUpdate = null;
            paramsTryOn = new LinearLayout.LayoutParams(0, ViewUtil.init().getPixelsInDP(activity, 48), 1f);
            paramsTryOn.leftMargin = ViewUtil.init().getPixelsInDP(activity, 8);
            paramsTryOn.rightMargin = ViewUtil.init().getPixelsInDP(activity, 4);
            btnTryOn.setLayoutParams(paramsTryOn);
            btnTryOn.setVisibility(View.VISIBLE);

            if (mode != null && mode.equals("UpdateCart")) {
                paramsUpdate = new LinearLayout.LayoutParams(0, ViewUtil.init().getPixelsInDP(activity, 48), 1f);
                paramsUpdate.leftMargin = ViewUtil.init().getPixelsInDP(activity, 4);
                paramsUpdate.rightMargin = ViewUtil.init().getPixelsInDP(activity, 8);
                btnUpdate.setLayoutParams(paramsUpdate);
            }
        }

        // This runs after every branch that made the wishlist visible, so a disabled shortlist
        // always hides it.
        if (SingletonClass.getinstance().settings.get("enable_shortlist").equalsIgnoreCase("no")) {
            btnWishList.setVisibility(View.GONE);
        }

        // An empty field falls back to the MOQ. With allow_lessthan_moq "Yes" the floor is 1;
        // otherwise the floor is the MOQ. Example with MOQ 3: 4 becomes 3, and 3 stays 3. With the
        // setting on, 2 becomes 1 and 1 stays 1.
        btnDec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!etQuantity.getText().toString().isEmpty())
                    quantity = Integer.parseInt(etQuantity.getText().toString());
                else {
                    quantity = default_min_quantity;
                }

                if (SingletonClass.getinstance().settings.get("allow_lessthan_moq").equalsIgnoreCase("Yes")) {
                    if (quantity >= 2) {
                        quantity -= 1;
                    }
                } else {
                    if (quantity >= default_min_quantity+1) {
                        quantity -= 1;
                    }
                }

                etQuantity.setText(quantity + "");
            }
        });

        // An empty field counts as the MOQ before adding one, so with MOQ 3 the first tap shows 4.
        // setText passes the new text through the input filter set on etQuantity.
        btnInc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!etQuantity.getText().toString().isEmpty())
                    quantity = Integer.parseInt(etQuantity.getText().toString());
                else
                    quantity = default_min_quantity;
                quantity += 1;
                etQuantity.setText(quantity + "");
            }
        });

        etQuantity.setEnabled(true); //if false then this is read only
        etQuantity.setFocusable(true);
        etQuantity.setFocusableInTouchMode(true);
        // current_qty starts at the MOQ and afterwards follows the quantity text.
        current_qty = Integer.parseInt(product.min_order_quantity);
        // The bottom sheet writes its text straight into the field. If the text is not an integer,
        // current_qty is left as it was, while the field shows the raw input.
        etQuantity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JfInputBottomSheet.with(activity)
                        .setInput(etQuantity.getText().toString())
                        .setKeyboardType(JfInputBottomSheet.KeyboardType.NUMBER)
                        .setListener(new JfInputBottomSheet.OnInputSubmitListener() {
                            @Override
                            public void onInputSubmit(String input) {
                                etQuantity.setText("" + input);
                                try {
                                    current_qty = Integer.parseInt(etQuantity.getText().toString());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        })
                        .openBs();
            }
        });
        etQuantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Every text change is reparsed. Empty or non-numeric text throws inside the try, so
            // current_qty keeps its last value and neither listener is told. The two listeners are
            // gated by separate settings and can both fire.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    current_qty = Integer.parseInt(s.toString());
                    if (SingletonClass.getinstance().settings.get("show_big_total_wt_in_fsv").equalsIgnoreCase("Yes")) {
                        if (onQuantityChangeListerer != null) {
                            onQuantityChangeListerer.OnQuantityChange(current_qty);
                        }
                    }
                    //Change in weights based on quantity.
                    if (SingletonClass.getinstance().settings.get("change_wt_based_on_qty").equalsIgnoreCase("Yes")){
                        if (onQuantityChangeListerer_oro != null) {
                            onQuantityChangeListerer_oro.OnQuantityChange(current_qty);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        btnRemove.setBackground(make_secBtn());
        tvBtnRemove.setTextColor(JfColors.get("btn_primary_foreground_color"));

        // The primary buttons are tinted through a color filter on their drawable. The wishlist
        // gets a new bordered drawable instead.
        btnCart.getBackground().setColorFilter(JfColors.get("btn_primary_color"), PorterDuff.Mode.SRC_IN);
        tvcart.setTextColor(JfColors.get("btn_primary_foreground_color"));

        btnWishList.setBackground(DrawableUtil.init().
                makeFullBorder(getActivity(), JfColors.get("btn_secondary_border_color"),
                        JfColors.get("btn_secondary_color"), 4, ViewUtil.init().getPixelsInDP(getActivity(), 2)));

        btnTryOn.getBackground().setColorFilter(JfColors.get("btn_secondary_color"), PorterDuff.Mode.SRC_IN);
        tvwishlist.setTextColor(JfColors.get("btn_secondary_foreground_color"));
        tvBtnTryOn.setTextColor(JfColors.get("btn_secondary_foreground_color"));

        btn_addtocart_secoundry.setTextColor(JfColors.get("btn_primary_foreground_color"));
        btn_addtocart_secoundry.setBackgroundColor(JfColors.get("nav_bar_foreground_color"));

        btn_updatecart_secoundry.setTextColor(JfColors.get("btn_primary_foreground_color"));
        btn_updatecart_secoundry.setBackgroundColor(JfColors.get("nav_bar_foreground_color"));

        btnUpdate.getBackground().setColorFilter(JfColors.get("update_btn_bg_color"), PorterDuff.Mode.SRC_IN);
        tvBtnUpdate.setTextColor(JfColors.get("update_btn_fg_color"));
        // Locale.ROOT keeps the upper-casing the same on every device locale. Other sources show
        // from_where itself as the label.
        if (from_where.equalsIgnoreCase("UPDATE SHORTLIST") || from_where.equalsIgnoreCase("UPDATE FAVOURITE")) {
                tvBtnUpdate.setText("UPDATE " + SingletonClass.getinstance().settings.get("shortlist_label").toUpperCase(Locale.ROOT));
        } else {
            tvBtnUpdate.setText(from_where);
        }

        productDetailsPager = (ViewPager) view.findViewById(R.id.pagerProductDetails);
        productDetailsPager.setBackgroundColor(JfColors.get("fullscreen_bg_color"));

        subProductTabLayout = (SmartTabLayout) view.findViewById(R.id.subProductTabLayout);
        subProductTabLayout.setSelectedIndicatorColors(JfColors.get("fullscreen_title_color"));
        subProductTabLayout.setBackgroundColor(JfColors.get("fullscreen_tab_color"));

        // The list is rebuilt on each call, with one entry per checkbox added in the loop below.
        subProductCheckedList = new ArrayList<>();

        if (product != null) {

            // change_wt_based_on_qty takes priority over moq_type. An empty moq_type means plain
            // quantity and product_piece means pieces. Any other type is a weight entry, so the
            // whole-number steppers are disabled and dimmed.
            if(SingletonClass.getinstance().settings.get("change_wt_based_on_qty").equalsIgnoreCase("Yes")){
                tvquantity_name.setText("Pcs:");
            }else if (product.moq_type.equalsIgnoreCase("")) {
                tvquantity_name.setText("Quantity:");
            } else if (product.moq_type.equalsIgnoreCase("product_piece")) {
                tvquantity_name.setText("Enter Pcs:");
            } else {
                tvquantity_name.setText("Enter Wt:");
                btnDec.setEnabled(false);
                btnDec.setAlpha(0.4f);
                btnInc.setEnabled(false);
                btnInc.setAlpha(0.4f);
            }

            // A null MOQ becomes 0. The fallback at 1052 then shows 1 in the field.
            if (product.min_order_quantity != null)
                default_min_quantity = Integer.parseInt(product.min_order_quantity);
            else
                default_min_quantity = 0;

            // The first cart entry with in_cart "1" supplies quantity, remarks and ref no; if none
            // matches, entry 0 is used. A null quantity shows "1", and null remarks or ref no show
            // empty text.
            if (mode != null && mode.equals("UpdateCart")) {
                if (cartProductList != null && cartProductList.size() > 0) {

                    int temp = 0;
                    for (int i = 0; i < cartProductList.size(); i++) {
                        if(cartProductList.get(i).in_cart.equalsIgnoreCase("1")){
                            temp = i;
                            break;
                        }
                    }

                    final Cart.Product cartProduct = cartProductList.get(temp);

                    if (cartProduct.quantity == null) {
                        etQuantity.setText("1");
                    } else {
                        etQuantity.setText("" + cartProduct.quantity);
                    }

                    if (cartProduct.remarks == null) {
                        etRemark.setText("");
                    } else {
                        etRemark.setText("" + cartProduct.remarks);
                    }

                    if (cartProduct.ref_no == null) {
                        etref_no.setText("");
                    } else {
                        etref_no.setText("" + cartProduct.ref_no);
                    }
                }
            } else {
                if (default_min_quantity > 0) {
                    etQuantity.setText("" + default_min_quantity);
                } else {
                    etQuantity.setText("1");
                }
            }

            LoginUtil.init().isUserNotExpiredWithAction(getActivity(), "main", product.user_expired, product.user_expired_popup_txt);

            load_product_image(product);
            load_product_tone_options(product);
            // A view can have only one parent, so the checkbox row is detached before it is
            // re-inserted as the first child.
            if (SingletonClass.getinstance().settings.get("fsv_checkbox_position").equalsIgnoreCase("first")) {
                if (ll_action_View != null) {
                    ll_action_View.removeView(fslv_Checkbox);
                    ll_action_View.addView(fslv_Checkbox,0);
                    ll_action_View.setPadding(0, ViewUtil.init().getPixelsInDP(getContext(),4), 0, ViewUtil.init().getPixelsInDP(getContext(),8));
                }
            }
            if (SingletonClass.getinstance().settings.get("fsv_checkbox_visible").equalsIgnoreCase("Yes")) {
                fslv_Checkbox.setVisibility(View.VISIBLE);
            }else {
                fslv_Checkbox.setVisibility(View.GONE);
            }
            llSubProductCheckBox.removeAllViews();

            // A single enabled-state entry tints the checkbox in the highlight color.
            ColorStateList colorStateList = new ColorStateList(
                    new int[][]{
                            new int[]{android.R.attr.state_enabled} //enabled
                    },
                    new int[] {
                            JfColors.get("highlight_color")
                    }
            );

            llSubProductCheckBox.setVisibility(View.VISIBLE);
            // One checkbox for the main product (i = 0) plus one per sub-product, where box i maps
            // to subProductList[i - 1]. Ids step by 1000 (1, 1001, 2001, ...). The tag holds the
            // index that the checked-change listener writes back into subProductCheckedList.
            for (int i = 0; i < product.subProductCount + 1; i++) {

                CheckBox todoCheckBox = new CheckBox(activity);
                todoCheckBox.setId(i * 1000 + 1);
                todoCheckBox.setTag(i + "");
                todoCheckBox.setAllCaps(true);
                todoCheckBox.setTextColor(JfColors.get("fullscreen_value_color"));

                String cartCheckProduct = "";
                if(i == 0){
                    cartCheckProduct = product.designMasterId;
                }else{
                    cartCheckProduct = product.subProductList.get(i-1).designMasterId;
                }

                // In UpdateCart a box is checked when any cart entry has the same product id and
                // an in_cart value other than "0". Otherwise it is unchecked, and with no cart
                // entries it keeps its default. All other modes start with every box checked.
                if (mode.equals("UpdateCart")) {

                    for (int k = 0; k < cartCheckboxes.size(); k++) {

                        if (cartCheckboxes.get(k).product_id.equalsIgnoreCase(cartCheckProduct) && !cartCheckboxes.get(k).in_cart.equalsIgnoreCase("0")) {
                            todoCheckBox.setChecked(true);
                            break;
                        }else{
                            todoCheckBox.setChecked(false);
                        }
                    }

                } else {
                    todoCheckBox.setChecked(true);
                }

                todoCheckBox.setButtonTintList(colorStateList);
                // The state is recorded before the listener below is attached, so the setChecked
                // calls above never reach that listener. Index i here matches the tag and the
                // fragment order in subProductFragmentList.
                subProductCheckedList.add(todoCheckBox.isChecked());
                if (i != 0) {
                    String cat_alias = "";
                    // Any value other than "no" strips the short code. The cut ends one character
                    // before '(' to drop the separating space, so "Ring (RG)" becomes "Ring".
                    if (!SingletonClass.getinstance().settings.get("show_short_code_in_category").equalsIgnoreCase("no")) {
                        if (product.subProductList.get(i - 1).cat_alias.contains("(")){
                            cat_alias = product.subProductList.get(i - 1).cat_alias.substring(0, product.subProductList.get(i - 1).cat_alias.indexOf('(') - 1);
                        }
                        else {
                            cat_alias = product.subProductList.get(i - 1).cat_alias;
                        }
                    } else {
                        cat_alias = product.subProductList.get(i - 1).cat_alias;
                    }

                    // Label formats: subcat_search_item_code gives "alias (search code)".
                    // productname_mfg_code gives the product name, plus " (mfg)" when an mfg code
                    // exists. subcat gives the alias alone. Any other value gives the alias, plus
                    // " (mfg)" when an mfg code exists.
                    if (SingletonClass.getinstance().settings.get("sub_product_naming_format").equalsIgnoreCase("subcat_search_item_code")) {
                        todoCheckBox.setText(cat_alias + " (" + product.subProductList.get(i - 1).search_item_code + ")");
                    } else if (SingletonClass.getinstance().settings.get("sub_product_naming_format").equalsIgnoreCase("productname_mfg_code")) {
                        cat_alias = product.subProductList.get(i - 1).Product_name;
                        if (!product.subProductList.get(i - 1).mfg_code.isEmpty()) {
                            cat_alias += " (" + product.subProductList.get(i - 1).mfg_code + ")";
                        }
                        todoCheckBox.setText(cat_alias);
                    } else if (SingletonClass.getinstance().settings.get("sub_product_naming_format").equalsIgnoreCase("subcat")) {
                        if (cat_alias.isEmpty()) {
                            cat_alias = "";
                        }
                        todoCheckBox.setText(cat_alias);
                    } else {
                        if (!product.subProductList.get(i - 1).mfg_code.isEmpty()) {
                            cat_alias += " (" + product.subProductList.get(i - 1).mfg_code + ")";
                        }
                        todoCheckBox.setText(cat_alias);
                    }

                } else {
                    String cat_alias = "";
                    if (!SingletonClass.getinstance().settings.get("show_short_code_in_category").equalsIgnoreCase("no")) {
                        if (product.cat_alias.contains("(")){
                            cat_alias = product.cat_alias.substring(0, product.cat_alias.indexOf('(') - 1);
                        }
                        else {
                            cat_alias = product.cat_alias;
                        }
                    } else {
                        cat_alias = product.cat_alias;
                    }

                    // These are the same label rules as for sub-products, applied to the main
                    // product's own fields.
                    if (SingletonClass.getinstance().settings.get("sub_product_naming_format").equalsIgnoreCase("subcat_search_item_code")) {
                        todoCheckBox.setText(cat_alias + " (" + product.search_item_code + ")");
                    } else if (SingletonClass.getinstance().settings.get("sub_product_naming_format").equalsIgnoreCase("productname_mfg_code")) {
                        cat_alias = product.Product_name;
                        if (!product.mfg_code.isEmpty()) {
                            cat_alias += " (" + product.mfg_code + ")";
                        }
                        todoCheckBox.setText(cat_alias);
                    } else if (SingletonClass.getinstance().settings.get("sub_product_naming_format").equalsIgnoreCase("subcat")) {
                        if (cat_alias.isEmpty()) {
                            cat_alias = "";
                        }
                        todoCheckBox.setText(cat_alias);
                    } else {
                        if (!product.mfg_code.isEmpty()) {
                            cat_alias += " (" + product.mfg_code + ")";
                        }
                        todoCheckBox.setText(cat_alias);
                    }
                }

                // Only one product may be deselected at a time down to a minimum of one. On
                // uncheck, the list still holds this box as true, so a count of 1 means it is the
                // last checked box, and it is checked again. That re-check fires this listener
                // with isChecked true, which stores true at this index. Example: three boxes with
                // only the second checked; unchecking it counts 1 and restores it.
                todoCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                        if (isChecked) {
                            int index = Integer.parseInt(buttonView.getTag().toString());
                            subProductCheckedList.set(index, isChecked);

                        } else {
                            //Loop to check if atleast one CheckBox is checked or not
                            int noOfChecked = 0;
                            for (int j = 0; j < subProductCheckedList.size(); j++) {
                                if (subProductCheckedList.get(j)) {
                                    noOfChecked += 1;
                                }
                            }

                            if (noOfChecked <= 1) {
                                buttonView.setChecked(true);
                            } else {
                                int index = Integer.parseInt(buttonView.getTag().toString());
                                subProductCheckedList.set(index, isChecked);
                            }
                        }
                    }
                });

                llSubProductCheckBox.addView(todoCheckBox);

            }

            //Quantity, remarks, ref no and checkboxes are shown inside the sub product view instead
            if (SingletonClass.getinstance().settings.get("qty_remarks_position_in_fsv").equalsIgnoreCase("inside_subproduct")) {
                fslv_quantity.setVisibility(View.GONE);
                fslv_remark.setVisibility(View.GONE);
                fslv_ref_no.setVisibility(View.GONE);
                fslv_Checkbox.setVisibility(View.GONE);
            }

            fslv_product_name.setVisibility(View.GONE);
            fslv_product_code.setVisibility(View.GONE);


            // A variant change reloads only when the id differs from the current product_id.
            // product_id is updated before getFsvData so a repeated callback for the same variant
            // does nothing.
            OnProductVariantChanged onProductVariantChanged = new OnProductVariantChanged() {
                @Override
                public void productVariantChanged(String productId, String oldProductId) {
                    if (!product_id.equals(productId)) {
                        product_id = productId;
                        getFsvData();
                    }
                }
            };


            mSubProductPagerAdapter = new SubProductPagerAdapter(getChildFragmentManager(),
                    product, mode, from_where, whichMaster, matrix_position, product_id, cartProductList,
                    subProductCheckedList, subProductFragmentList, catalogue_keys, onProductVariantChanged);

            productDetailsPager.setAdapter(mSubProductPagerAdapter);
            subProductTabLayout.setViewPager(productDetailsPager);
            mSubProductPagerAdapter.notifyDataSetChanged();
            // The limit equals the number of pages (main product plus sub-products), so every page
            // fragment stays created. The cart and update buttons read the selections from every
            // entry of subProductFragmentList.
            productDetailsPager.setOffscreenPageLimit(product.subProductCount + 1);
            productDetailsPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    productDetailsPager.setCurrentItem(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            if (product.recommended_products != null && product.recommended_products.size() > 0) {
                create_recommended_products_list();
            }

            // The loop is inclusive, covering the main tab plus one per sub-product. Missing tabs
            // return null and are skipped.
            for (int i = 0; i <= product.subProductCount; i++) {
                if (subProductTabLayout.getTabAt(i) != null) {
                    subProductTabLayout.getTabAt(i).setBackgroundColor(JfColors.get("fullscreen_tab_color"));
                    if ((subProductTabLayout.getTabAt(i)) instanceof TextView) {
                        ((TextView) (subProductTabLayout.getTabAt(i))).setTextColor(JfColors.get("fullscreen_title_color"));
                    }
                }
            }
        } else {
            JfLogger.logD("product status : ", "Product is null");
        }

        if (SingletonClass.getinstance().settings.get("qty_remarks_position_in_fsv").equalsIgnoreCase("below_subproduct")) {
            setActionViewAfterSubProduct();
        }

        if(SingletonClass.getinstance().settings.get("show_subproduct_tab_fsv").equalsIgnoreCase("No")) {
            subProductTabLayout.setVisibility(View.GONE);
        }

        ll_action_btn.setBackgroundColor(JfColors.get("fsv_bottom_toolbar_bg_color"));
        ll_action_btn.setElevation(ViewUtil.init().getPixelsInDP(activity, 8));

        llScrollToTop = (LinearLayout) view.findViewById(R.id.llScrollToTop);
        ImageView scroll_up_arrow = (ImageView) view.findViewById(R.id.scroll_up_arrow);
        scroll_up_arrow.setColorFilter(JfColors.get("fullscreen_label_color"));
        TextView scroll_up_text = (TextView) view.findViewById(R.id.scroll_up_text);
        scroll_up_text.setTextColor(JfColors.get("fullscreen_label_color"));

        // Landscape scrolls cs_tab_scroll and portrait scrolls the Fullscreen NestedScrollView.
        // Posting runs the scroll after pending layout.
        llScrollToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ViewUtil.init().isLandScapeMode(getActivity())) {
                    JfScrollView fullscreen = view.findViewById(R.id.cs_tab_scroll);
                    fullscreen.post(new Runnable() {
                        public void run() {
                            fullscreen.smoothScrollTo(0, 0);
                        }
                    });
                } else{
                    NestedScrollView fullscreen = view.findViewById(R.id.Fullscreen);
                    fullscreen.post(new Runnable() {
                        public void run() {
                            fullscreen.smoothScrollTo(0, 0);
                        }
                    });
                }
            }
        });
    }

}
