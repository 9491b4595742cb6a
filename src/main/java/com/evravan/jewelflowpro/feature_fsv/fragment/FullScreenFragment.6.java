package com.evravan.jewelflowpro.feature_fsv.fragment;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.Constants;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.Products;
import com.evravan.jewelflowpro.feature_fsv.FullScreenActivity;
import com.evravan.jewelflowpro.feature_matrix.ProductViewActivity;
import com.evravan.jewelflowpro.utils.CartTotalUtil;
import com.evravan.jewelflowpro.utils.CartUtil;
import com.evravan.jewelflowpro.utils.DateUtil;
import com.evravan.jewelflowpro.utils.JfLogger;
import com.evravan.jewelflowpro.utils.LoginUtil;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.ViewUtil;
import com.evravan.jewelflowpro.utils.jflib.JfServer;
import com.evravan.jewelflowpro.utils.jflib.JfToast;
import com.evravan.jewelflowpro.utils.net.NetworkCommunication;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FullScreenFragment extends Fragment {
    public Products product;
    /**
     * Only whichMaster starts as an empty string; table, from_where, mode and ack start null.
     * table must be set before addToCart's success handler runs, and mode before
     * generateJSONStringAddToCart, since both are dereferenced without a null check. An empty
     * whichMaster is sent as "inventory_master".
     */
    public String table, from_where, mode, ack, whichMaster = "";
    public int matrix_position;
    public View view;
    Activity activity;
    TextView etQuantity;
    private LinearLayout btnRemove, llUsp;
    private ImageView ivInCart, ivInWishList, ivDot;
    private NetworkCommunication net;

    /**
     * Child 0 of llUsp is skipped, so cards start at index 1. The card whose tag matches
     * selectedValue (case-insensitive) toggles, and every other card collapses. At most one
     * description is therefore open. Each card needs a tag and both tv_desc and iv_tic views. The
     * arrow is rotated -90 when open and 90 when closed.
     */
    private void changeUspCardState(String selectedValue) {
        if (llUsp != null) {
            for (int i = 1; i < llUsp.getChildCount(); i++) {
                if (selectedValue.equalsIgnoreCase(llUsp.getChildAt(i).getTag().toString())) {
                    if (llUsp.getChildAt(i).findViewById(R.id_2.tv_desc).getVisibility() == View.GONE) {
                        TextView opinion_title = llUsp.getChildAt(i).findViewById(R.id_2.tv_desc);
                        ImageView iv_tic = llUsp.getChildAt(i).findViewById(R.id_2.iv_tic);
                        opinion_title.setVisibility(View.VISIBLE);
                        iv_tic.setRotation(-90);
                    } else {
                        TextView opinion_title = llUsp.getChildAt(i).findViewById(R.id_2.tv_desc);
                        ImageView iv_tic = llUsp.getChildAt(i).findViewById(R.id_2.iv_tic);
                        opinion_title.setVisibility(View.GONE);
                        iv_tic.setRotation(90);
                    }
                } else {
                    TextView opinion_title = llUsp.getChildAt(i).findViewById(R.id_2.tv_desc);
                    ImageView iv_tic = llUsp.getChildAt(i).findViewById(R.id_2.iv_tic);
                    opinion_title.setVisibility(View.GONE);
                    iv_tic.setRotation(90);
                }
            }
        }
    }

    /**
     * The response must carry "count". A missing shortlist_count counts as 0 and a missing
     * total_weight as "0.00". Both badges are redrawn from the stored counts.
     */
    private void fetchCartProductsCount(String userId, LayerDrawable icon) {
        String TAG_API = "CartCount";
        String url = net.Server + net.Folder + "Cart/CartCount";
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("table", "temp_cart");
        hashMap.put("company_code", Constants.getCompanyCode());
        if (SingletonClass.getinstance().loginFlag.equals("0")) {
            hashMap.put("user_id", userId);
        } else {
            hashMap.put("user_id", userId);
        }


        if (SingletonClass.getinstance().userType.equalsIgnoreCase("salesperson")) {
            hashMap.put("session_id", SingletonClass.getinstance().session_id);
        } else {
            hashMap.put("session_id", "");
        }

        JfServer.request(getActivity(), url, hashMap, false, "Fullscreen", TAG_API, new JfServer.onJfSResponse() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    SingletonClass.getinstance().cartCount = Integer.parseInt(obj.getString("count"));
                    SingletonClass.getinstance().shortlistCount = Integer.parseInt(obj.has("shortlist_count") ? obj.getString("shortlist_count") : "0");
                    SingletonClass.getinstance().totalWt = obj.has("total_weight") ? obj.getString("total_weight") : "0.00";
                    ViewUtil.init().setFsvCartBadgeCount(activity, icon, "" + SingletonClass.getinstance().cartCount, "fullScreen");
                    ViewUtil.init().setFsvCartBadgeCount(activity, FullScreenActivity.shortListIcon, "" + SingletonClass.getinstance().shortlistCount, "fullScreen");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(VolleyError volleyError) {
                // Counts are zeroed but the badges are not redrawn, so they change only on the
                // next redraw.
                SingletonClass.getinstance().cartCount = 0;
                SingletonClass.getinstance().shortlistCount = 0;
            }

            @Override
            public void onRequestStart() {

            }
        });

    }

    /**
     * Posts cartValue as the Add_Cart parameter. ack is read only when the response has "msg", and
     * only ack "1" marks the product. A table of "temp_cart" means cart; any other table means
     * wishlist.
     */
    final void addToCart(String cartValue) {
        String TAG_API = "AddtoCart";
        String url = net.Server + net.Folder + "Cart/AddtoCart";
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("Add_Cart", cartValue);
        hashMap.put("company_code", Constants.getCompanyCode());
        JfServer.request(getActivity(), url, hashMap, "Fullscreen", TAG_API, new JfServer.onJfSResponse() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject response = new JSONObject(result);
                    if (response.has("msg")) {
                        ack = response.getString("ack");
                        String msg = response.getString("msg");
                        JfToast.makeText(activity, msg, Toast.LENGTH_LONG);
                        if (ack.equalsIgnoreCase("1")) {
                            if (table.equalsIgnoreCase("temp_cart")) {
                                product.inCart = "1";
                                if (SingletonClass.getinstance().whichMaster.equalsIgnoreCase("design_master")) {
                                    CartUtil.addItemInCartWishList(SingletonClass.getinstance().in_cart_id_list_design, product.designMasterId);
                                } else {
                                    CartUtil.addItemInCartWishList(SingletonClass.getinstance().in_cart_id_list_inventory, product.designMasterId);
                                }

                                // The matrix listener gets the entered quantity for a cart add and
                                // a fixed "1" for a wishlist add.
                                if (ProductViewActivity.onProductAddToCartFromFullScreenListener != null)
                                    ProductViewActivity.onProductAddToCartFromFullScreenListener.onProductAddRemove("cart", 1, matrix_position, etQuantity.getText().toString());
                            } else {
                                product.inWishList = "1";
                                if (SingletonClass.getinstance().whichMaster.equalsIgnoreCase("design_master")) {
                                    CartUtil.addItemInCartWishList(SingletonClass.getinstance().in_wishList_id_list_design, product.designMasterId);
                                } else {
                                    CartUtil.addItemInCartWishList(SingletonClass.getinstance().in_wishList_id_list_inventory, product.designMasterId);
                                }
                                if (ProductViewActivity.onProductAddToCartFromFullScreenListener != null)
                                    ProductViewActivity.onProductAddToCartFromFullScreenListener.onProductAddRemove("wishlist", 1, matrix_position, "1");
                            }
                            // This redraws the icons and badges from the stored counts first. When
                            // "cart_total" is present, the badges are set again after
                            // CartTotalUtil has updated the counts. Otherwise a separate CartCount
                            // request refreshes them.
                            refreshInCartInWishList(product);
                            if (response.has("cart_total")) {
                                CartTotalUtil.setCartTotalData(response.getJSONObject("cart_total"));
                                ViewUtil.init().setFsvCartBadgeCount(activity, FullScreenActivity.cartIcon, "" + SingletonClass.getinstance().cartCount, "fullScreen");
                                ViewUtil.init().setFsvCartBadgeCount(activity, FullScreenActivity.shortListIcon, "" + SingletonClass.getinstance().shortlistCount, "fullScreen");
                            } else {
                                fetchCartProductsCount(SingletonClass.getinstance().userId, FullScreenActivity.cartIcon);
                            }
                        }
                    } else if (response.has("error")) {
                        String msg = response.getString("error");
                        JfToast.makeText(activity, msg, Toast.LENGTH_LONG);
                    } else {
                        JfToast.makeText(activity, getString(R.string.servererror_tryaftersome), Toast.LENGTH_LONG);
                    }
                    // user_expired is checked whatever the msg or error outcome was.
                    if (response.has("user_expired")) {
                        LoginUtil.init().isUserNotExpiredWithAction(getActivity(), "main", response.getString("user_expired"), "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(VolleyError volleyError) {

            }

            @Override
            public void onRequestStart() {

            }
        });


    }

    /**
     * A response without "ack" ends in the JSONException catch before any message is shown,
     * because ack is read before "msg" is checked.
     */
    private void updateCart(String updated_cart) {
        String TAG_API = "UpdateCart";
        String url = net.Server + net.Folder + "Cart/UpdateCart";
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("Update_Cart", updated_cart);
        hashMap.put("company_code", Constants.getCompanyCode());
        JfServer.request(getActivity(), url, hashMap, "Fullscreen", TAG_API, new JfServer.onJfSResponse() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject response = new JSONObject(result);
                    ack = response.getString("ack");
                    if (response.has("msg")) {
                        String msg = response.getString("msg");
                        JfToast.makeText(activity, msg, Toast.LENGTH_LONG);
                        if (response.has("cart_total")) {
                            CartTotalUtil.setCartTotalData(response.getJSONObject("cart_total"));
                            ViewUtil.init().setFsvCartBadgeCount(activity, FullScreenActivity.cartIcon, "" + SingletonClass.getinstance().cartCount, "fullScreen");
                            ViewUtil.init().setFsvCartBadgeCount(activity, FullScreenActivity.shortListIcon, "" + SingletonClass.getinstance().shortlistCount, "fullScreen");
                        } else {
                            fetchCartProductsCount(SingletonClass.getinstance().userId, FullScreenActivity.cartIcon);
                        }

                    } else if (response.has("error")) {
                        String msg = response.getString("error");
                        JfToast.makeText(activity, msg, Toast.LENGTH_LONG);
                    } else {
                        JfToast.makeText(activity, getString(R.string.servererror_tryaftersome), Toast.LENGTH_LONG);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(VolleyError volleyError) {

            }

            @Override
            public void onRequestStart() {

            }
        });


    }

    /**
     * Layer 1 (the stroke color) is drawn over layer 0 and inset 4 pixels from the bottom only.
     * The fill color therefore shows as a 4-pixel band along the bottom edge, and nowhere else
     * unless the stroke color is translucent.
     */
    public Drawable make_border(int fillColor, int strokeColor) {
        Drawable[] layers = new Drawable[2];
        ColorDrawable strokeColorDrawable = new ColorDrawable(strokeColor);
        layers[1] = strokeColorDrawable;
        ColorDrawable fillColorDrawable = new ColorDrawable(fillColor);
        layers[0] = fillColorDrawable;
        LayerDrawable layerDrawable = new LayerDrawable(layers);
        layerDrawable.setLayerInset(0, 0, 0, 0, 0);
        layerDrawable.setLayerInset(1, 0, 0, 0, 4);
        return layerDrawable;
    }


    /**
     * The singleton's whichMaster selects the lists. "inventory_master" reads the inventory lists,
     * and any other value reads the design lists. A null list hides the marker. The remove button
     * is hidden only when the cart list itself is null.
     */
    private void refreshInCartInWishList(Products product) {
        resetBadgeCount();
        ArrayList<String> in_cart_id_list_design = SingletonClass.getinstance().in_cart_id_list_design;
        ArrayList<String> in_wishList_id_list_design = SingletonClass.getinstance().in_wishList_id_list_design;
        if (SingletonClass.getinstance().whichMaster.equalsIgnoreCase("inventory_master")) {
            in_cart_id_list_design = SingletonClass.getinstance().in_cart_id_list_inventory;
            in_wishList_id_list_design = SingletonClass.getinstance().in_wishList_id_list_inventory;
        }
        if (in_cart_id_list_design != null) {
            if (in_cart_id_list_design.contains(product.designMasterId)) {
                ivInCart.setVisibility(View.VISIBLE);
            } else {
                ivInCart.setVisibility(View.GONE);

            }
        } else {
            ivInCart.setVisibility(View.GONE);
            btnRemove.setVisibility(View.GONE);
        }
        if (in_wishList_id_list_design != null) {
            if (in_wishList_id_list_design.contains(product.designMasterId)) {
                ivInWishList.setVisibility(View.VISIBLE);
            } else {
                ivInWishList.setVisibility(View.GONE);

            }
        } else {
            ivInWishList.setVisibility(View.GONE);
        }
        if (SingletonClass.getinstance().show_wastage.equalsIgnoreCase("1")) {
            ivDot.setVisibility(View.GONE);
        } else {
            ivDot.setVisibility(View.GONE);
        }
    }

    private void resetBadgeCount() {
        ViewUtil.init().setFsvCartBadgeCount(activity, FullScreenActivity.cartIcon, "" + SingletonClass.getinstance().cartCount, "fullScreen");
        ViewUtil.init().setFsvCartBadgeCount(activity, FullScreenActivity.shortListIcon, "" + SingletonClass.getinstance().shortlistCount, "fullScreen");
    }

    /**
     * The settings map must hold "sub_product_naming_format". In the mfg-code format, a non-empty
     * code is appended in parentheses, so "Ring" with "A12" gives "Ring (A12)". mfg_code must be
     * non-null. Unknown formats return "This".
     */
    private String getProductName() {
        if (SingletonClass.getinstance().settings.get("sub_product_naming_format").equalsIgnoreCase("subcat_search_item_code")) {
            return product.search_item_code;
        } else if (SingletonClass.getinstance().settings.get("sub_product_naming_format").equalsIgnoreCase("productname_mfg_code")) {
            String productNameWithMfgCode = product.Product_name;

            if (!product.mfg_code.isEmpty()) {
                productNameWithMfgCode += " (" + product.mfg_code + ")";
            }
            return productNameWithMfgCode;
        } else {
            return "This";
        }
    }


    private JSONObject generateJSONStringAddToCart(SubProductFragment subProductFragment, String userId, String table, String productId, String parentId, String grossWt, String netWt, String selectedGrossWt, final HashMap<String, String> selectedSize, final String selectedPiece, String karat, String tone, String selected_diamond_group_id, String selectedClarityId, String selectedColorId, String selectedCertification, String selectedHallmarking, String random, String productPrice, ArrayList<Products.CustomCatalogue> custom_catalogue_list) {
        JSONObject jsonObject = new JSONObject();
        try {
            // user_id and type_of_user are sent only when loginFlag is not "0". session_id is
            // always present, and empty unless the user is a salesperson.
            if (!SingletonClass.getinstance().loginFlag.equals("0")) {
                jsonObject.put("user_id", userId);
                jsonObject.put("type_of_user", "normal_user");
            }
            if (SingletonClass.getinstance().userType.equalsIgnoreCase("salesperson")) {
                jsonObject.put("session_id", SingletonClass.getinstance().session_id);
            } else {
                jsonObject.put("session_id", "");
            }


            jsonObject.put("table", table);
            jsonObject.put("product_id", productId);
            jsonObject.put("parent_id", parentId);
            // Order and past-order modes always send design_master. Every other mode sends
            // design_master only when this fragment's whichMaster says so, and inventory_master
            // for any other value.
            if (mode.equals("filter")) {
                if (whichMaster.equalsIgnoreCase("design_master")) {
                    jsonObject.put("design_inventory", "design_master");
                } else {
                    jsonObject.put("design_inventory", "inventory_master");
                }
            } else if (mode.equals("my_catalogue") || mode.equals("catalogue_filter")) {
                if (whichMaster.equalsIgnoreCase("design_master")) {
                    jsonObject.put("design_inventory", "design_master");
                } else {
                    jsonObject.put("design_inventory", "inventory_master");
                }
            } else if (mode.equals("UpdateCart")) {

                if (whichMaster.equalsIgnoreCase("design_master")) {
                    jsonObject.put("design_inventory", "design_master");
                } else {
                    jsonObject.put("design_inventory", "inventory_master");
                }
            } else if (mode.equals("all") || mode.equals("all_filter")) {
                if (whichMaster.equalsIgnoreCase("design_master")) {
                    jsonObject.put("design_inventory", "design_master");
                } else {
                    jsonObject.put("design_inventory", "inventory_master");
                }
            } else if (mode.equals("order") || mode.equals("order_filter") || mode.equals("all_past_orders") || mode.equals("past_orders") || mode.equals("all_past_orders_filter")) {
                jsonObject.put("design_inventory", "design_master");
            } else if (mode.equalsIgnoreCase("featuredBased") || mode.equalsIgnoreCase("featuredBased_filter")) {
                if (whichMaster.equalsIgnoreCase("design_master")) {
                    jsonObject.put("design_inventory", "design_master");
                } else {
                    jsonObject.put("design_inventory", "inventory_master");
                }
            } else {
                if (whichMaster.equalsIgnoreCase("design_master")) {
                    jsonObject.put("design_inventory", "design_master");
                } else {
                    jsonObject.put("design_inventory", "inventory_master");
                }
            }

            // The settings map must hold "change_wt_based_on_qty", since equalsIgnoreCase is
            // called on its value directly. When it is "Yes", the weight shown in the
            // sub-product's text view wins. With no view, the sub-product's selectedGross is used.
            if (SingletonClass.getinstance().settings.get("change_wt_based_on_qty").equalsIgnoreCase("Yes")) {
                if (subProductFragment.tvgrosswt_oro == null) {
                    jsonObject.put("gross_wt", subProductFragment.selectedGross);
                } else {
                    jsonObject.put("gross_wt", subProductFragment.tvgrosswt_oro.getText().toString());
                }
            } else {
                // An empty selected gross weight falls back to the product's gross weight.
                if (selectedGrossWt.isEmpty())
                    jsonObject.put("gross_wt", grossWt);
                else jsonObject.put("gross_wt", selectedGrossWt);
            }

            JfLogger.logD("fsv_gross", "grossWt: " + (grossWt) + ", selectedGrossWt: " + (selectedGrossWt));

            if (SingletonClass.getinstance().settings.get("change_wt_based_on_qty").equalsIgnoreCase("Yes")) {
                if (subProductFragment.tv_netwt_oro == null) {
                    jsonObject.put("net_wt", netWt);
                } else {
                    jsonObject.put("net_wt", subProductFragment.tv_netwt_oro.getText().toString());
                }
            } else {
                jsonObject.put("net_wt", netWt);
            }
            jsonObject.put("selected_gross_wt", grossWt);

            // keySet() and values() of the same unchanged HashMap iterate in matching order, so
            // the nth size pairs with the nth quantity. For example, {7=2, 8=1} gives "7,8" and
            // "2,1", though the order of pairs is not fixed.
            final Set<String> keys = selectedSize.keySet();
            final String sizeString = TextUtils.join(",", keys);
            final String chooseQntyString = TextUtils.join(",", selectedSize.values());
            jsonObject.put("size", sizeString);
            // A non-empty selectedPiece only switches "piece" to the joined quantities; its own
            // value is never sent. Otherwise the product's default piece id is used.
            if (selectedPiece != null && !selectedPiece.isEmpty()) {
                jsonObject.put("piece", chooseQntyString);
            } else {
                jsonObject.put("piece", product.default_piece_id);
            }
            // Order matters here. The sub-product's default karat is written first, and a
            // non-empty karat argument then overwrites it. With neither present, no "karat" key is
            // sent.
            if (subProductFragment.product != null && subProductFragment.product.default_karat_id != null && !subProductFragment.product.default_karat_id.isEmpty()) {
                jsonObject.put("karat", subProductFragment.product.default_karat_id);
            }
            if (karat != null && !karat.isEmpty()) {
                jsonObject.put("karat", karat);
            }
            jsonObject.put("tone", tone);
            jsonObject.put("certification", selectedCertification);
            jsonObject.put("hallmarking", selectedHallmarking);

            // Each custom catalogue entry becomes a top-level key named by its shortCode. A
            // shortCode equal to a key already in this object, or repeated later in the list,
            // replaces the earlier value.
            if (custom_catalogue_list != null) {
                for (int i = 0; i < custom_catalogue_list.size(); i++) {
                    jsonObject.put(custom_catalogue_list.get(i).shortCode, custom_catalogue_list.get(i).selectedCustomCatalgueValue);
                }
            }

            if (SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("individual_color_clarity")) {
                // The catalogue id is color and clarity joined by one space, so color "3" and
                // clarity "5" give "3 5".
                jsonObject.put("diamond_catalogue_id", selectedColorId + " " + selectedClarityId);
                jsonObject.put("diamond_clarity_id", selectedClarityId);
                jsonObject.put("diamond_color_id", selectedColorId);
            } else if (SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("diamond_group")) {
                jsonObject.put("diamond_catalogue_id", selected_diamond_group_id);
                jsonObject.put("diamond_clarity_id", "");
                jsonObject.put("diamond_color_id", "");
            } else {
                jsonObject.put("diamond_catalogue_id", "");
                jsonObject.put("diamond_clarity_id", "");
                jsonObject.put("diamond_color_id", "");
            }
            jsonObject.put("price", productPrice);
            jsonObject.put("quantity", chooseQntyString);
            jsonObject.put("remarks", "");

            // An update keeps the caller's random value so the same cart line is addressed.
            // Past-order updates and all new adds get a fresh timestamp instead.
            if (mode != null && mode.equalsIgnoreCase("UpdateCart")) {
                jsonObject.put("random", random);
                if (from_where.equalsIgnoreCase("PAST_ORDER")) {
                    jsonObject.put("random", DateUtil.getFormattedDate("dd-MM-yyyy HH:mm:ss", Calendar.getInstance()));
                }
            } else {
                jsonObject.put("random", DateUtil.getFormattedDate("dd-MM-yyyy HH:mm:ss", Calendar.getInstance()));
            }

            jsonObject.put("device", "android-mobile");
            // Weight-based MOQ: pieces are the entered weight divided by the default gross weight, rounded up
            if (product.moq_type.equalsIgnoreCase("product_weight")) {
                // Worked example: an entered 25 with a default gross weight of 10 gives 2.5, sent
                // as 3. Both texts must parse as floats. This replaces the "quantity" and "piece"
                // values put earlier.
                int qty = (int) Math.ceil((float) (Float.parseFloat(etQuantity.getText().toString()) / Float.parseFloat(subProductFragment.product.default_gross_wt)));
                jsonObject.put("quantity", qty);
                jsonObject.put("piece", qty);
            }
            JSONArray materialArray = new JSONArray();
            // A material with no weight takes the weight at the same index in the first group of
            // product.groupedMaterialList. This happens only when there are at least as many
            // groups as materials and that first group has an entry at this index. The weight is
            // written back into the sub-product's list, so it stays set after this call.
            if (subProductFragment.product.changeMaterialList != null) {
                for (int i = 0; i < subProductFragment.product.changeMaterialList.size(); i++) {
                    if (subProductFragment.product.changeMaterialList.get(i).weight == null) {
                        if (product.groupedMaterialList.size() >= subProductFragment.product.changeMaterialList.size()) {
                            if (product.groupedMaterialList.get(0).size() >= (i + 1)) {
                                subProductFragment.product.changeMaterialList.get(i).weight = product.groupedMaterialList.get(0).get(i).weight;
                            }
                        }
                    }
                    if (i < 0) {
                        subProductFragment.product.changeMaterialList.get(i).shape_id = product.groupedMaterialList.get(0).get(i).shape_id;
                    }
                    JSONObject materialObj = new JSONObject();
                    // String concatenation turns a null field into the text "null" here. The
                    // fields below are mapped to "" or "0.00" instead.
                    materialObj.put("material_table_id", "" + subProductFragment.product.changeMaterialList.get(i).id);
                    materialObj.put("material_id", "" + subProductFragment.product.changeMaterialList.get(i).material_master_id);
                    materialObj.put("weight", "" + subProductFragment.product.changeMaterialList.get(i).weight);
                    materialObj.put("cts", "" + subProductFragment.product.changeMaterialList.get(i).cts);
                    materialObj.put("pieces", "" + subProductFragment.product.changeMaterialList.get(i).pieces);
                    materialObj.put("shape_id", (subProductFragment.product.changeMaterialList.get(i).shape_id == null) ? "" : subProductFragment.product.changeMaterialList.get(i).shape_id);
                    materialObj.put("cut_id", (subProductFragment.product.changeMaterialList.get(i).cut_id == null) ? "" : subProductFragment.product.changeMaterialList.get(i).cut_id);
                    materialObj.put("color_id", (subProductFragment.product.changeMaterialList.get(i).exColor_id == null) ? "" : subProductFragment.product.changeMaterialList.get(i).exColor_id);
                    materialObj.put("clarity_id", (subProductFragment.product.changeMaterialList.get(i).exClarity_id == null) ? "" : subProductFragment.product.changeMaterialList.get(i).exClarity_id);
                    materialObj.put("sieve_size_id", (subProductFragment.product.changeMaterialList.get(i).seive_size_name == null) ? "" : subProductFragment.product.changeMaterialList.get(i).seive_size_name);
                    materialObj.put("other_charges", (subProductFragment.product.changeMaterialList.get(i).other_charges == null) ? "0.00" : subProductFragment.product.changeMaterialList.get(i).other_charges);
                    Log.e("OtherCharges123", "" + subProductFragment.product.changeMaterialList.get(i).other_charges);
                    materialArray.put(materialObj);

                }
            }
            jsonObject.put("materials", materialArray);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        JfLogger.logD("add_to_cat_params", jsonObject.toString());
        return jsonObject;
    }
}
