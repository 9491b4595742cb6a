package com.evravan.jewelflowpro.feature_fsv.fragment;

import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.Products;
import com.evravan.jewelflowpro.feature_fsv.adapter.FullScreenViewPagerAdapter;
import com.evravan.jewelflowpro.utils.DateUtil;
import com.evravan.jewelflowpro.utils.JfLogger;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.ViewUtil;
import com.evravan.jewelflowpro.utils.helper_classes.KeyboardEventListener;
import com.evravan.jewelflowpro.utils.jfview.JfScrollView;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FullScreenFragment extends Fragment
{
    public String from_where;
    public String mode;
    private FullScreenViewPagerAdapter productImageViewPagerAdapter;
    public ViewPager2 imageViewPager;
    TextView etQuantity;
    private EditText etRemark;
    public View Fullscreen;
    public ArrayList<Fragment> subProductFragmentList = new ArrayList<>();
    private LinearLayout fslv_remark;
    public int height;
    public Products product;
    public String whichMaster = "";
    public View view;
    public ArrayList<Boolean> subProductCheckedList;

    /**
     * Builds the JSON parameters for adding or updating a cart line from one sub-product's
     * selections. Fixed keys are written first, and some later keys overwrite earlier ones, so
     * keep the order of the puts.
     */
    private JSONObject generateJSONString(SubProductFragment subProductFragment,String key, String table, String product_id, String parent_id, String grossWt, String netWt, String selectedGross, String size, String piece, String karatId, String tone, String catalogueId,
                                          String diamondId, String stoneId, String certification, String hallmark, String random, String price, ArrayList<Products.CustomCatalogue> customCatalogues) {
        JSONObject jsonPost = new JSONObject();
        try {
            // When loginFlag is "0", user_id and type_of_user are left out entirely rather than
            // sent empty.
            if (!SingletonClass.getinstance().loginFlag.equals("0")) {
                jsonPost.put("user_id", key);
                jsonPost.put("type_of_user", "normal_user");
            }
            // Only a salesperson sends a real session_id. Every other user type sends an empty
            // string, so the key is always present.
            if (SingletonClass.getinstance().userType.equalsIgnoreCase("salesperson"))
                jsonPost.put("session_id", SingletonClass.getinstance().session_id);
            else
                jsonPost.put("session_id", "");
            jsonPost.put("table", table);
            jsonPost.put("product_id", product_id);
            jsonPost.put("parent_id", parent_id);
            // Every mode group maps whichMaster the same way, except the order and past-order
            // group, which always sends design_master.
            if (mode.equals("filter")) {
                if (whichMaster.equalsIgnoreCase("design_master"))
                    jsonPost.put("design_inventory", "design_master");
                else
                    jsonPost.put("design_inventory", "inventory_master");
            } else if (mode.equals("my_catalogue") || mode.equals("catalogue_filter")) {
                if (whichMaster.equalsIgnoreCase("design_master"))
                    jsonPost.put("design_inventory", "design_master");
                else
                    jsonPost.put("design_inventory", "inventory_master");
            } else if (mode.equals("UpdateCart")) {
                if (whichMaster.equalsIgnoreCase("design_master"))
                    jsonPost.put("design_inventory", "design_master");
                else
                    jsonPost.put("design_inventory", "inventory_master");
            } else if (mode.equals("all") || mode.equals("all_filter")) {
                if (whichMaster.equalsIgnoreCase("design_master"))
                    jsonPost.put("design_inventory", "design_master");
                else
                    jsonPost.put("design_inventory", "inventory_master");
            } else if (mode.equals("order") || mode.equals("order_filter") || mode.equals("all_past_orders") || mode.equals("past_orders") || mode.equals("all_past_orders_filter")) {
                jsonPost.put("design_inventory", "design_master");
            } else if(mode.equalsIgnoreCase("featuredBased") || mode.equalsIgnoreCase("featuredBased_filter")) {
                if (whichMaster.equalsIgnoreCase("design_master"))
                    jsonPost.put("design_inventory", "design_master");
                else
                    jsonPost.put("design_inventory", "inventory_master");
            } else {
                if (whichMaster.equalsIgnoreCase("design_master"))
                    jsonPost.put("design_inventory", "design_master");
                else
                    jsonPost.put("design_inventory", "inventory_master");
            }
            // With change_wt_based_on_qty set to Yes, the weight shown in the sub-product's view
            // wins, falling back to its selectedGross field. Otherwise the selectedGross argument
            // is used, and grossWt only when that argument is empty.
            if (SingletonClass.getinstance().settings.get("change_wt_based_on_qty").equalsIgnoreCase("Yes")) {
                if (subProductFragment.tvgrosswt_oro == null) {
                    jsonPost.put("gross_wt", subProductFragment.selectedGross);
                } else {
                    jsonPost.put("gross_wt", subProductFragment.tvgrosswt_oro.getText().toString());
                }
            } else if (selectedGross.isEmpty()) {

                jsonPost.put("gross_wt", grossWt);
            } else {
                jsonPost.put("gross_wt", selectedGross);
            }
            JfLogger.logD("fsv_gross", "grossWt: " + grossWt + ", selectedGrossWt: " + selectedGross);
            if (SingletonClass.getinstance().settings.get("change_wt_based_on_qty").equalsIgnoreCase("Yes")) {
                if (subProductFragment.tv_netwt_oro == null)
                    jsonPost.put("net_wt", netWt);
                else
                    jsonPost.put("net_wt", subProductFragment.tv_netwt_oro.getText().toString());
            } else {
                jsonPost.put("net_wt", netWt);
            }

            // selected_gross_wt always receives the grossWt argument, even when gross_wt above
            // carries a selected value.
            jsonPost.put("selected_gross_wt", grossWt);
            // Double quotes are stripped from the size, so 2.5" is sent as 2.5.
            jsonPost.put("size", size.replaceAll("\"", ""));
            // A null or empty piece falls back to the product's default piece id.
            if (piece != null && !piece.isEmpty())
                jsonPost.put("piece", piece);
            else
                jsonPost.put("piece", product.default_piece_id);
            // The sub-product's default karat is written first so that a non-empty karatId on the
            // next line replaces it. Swapping these two steps would let the default win.
            if (subProductFragment.product != null && subProductFragment.product.default_karat_id != null && !subProductFragment.product.default_karat_id.isEmpty())
                jsonPost.put("karat",subProductFragment.product.default_karat_id);
            if (karatId != null && !karatId.isEmpty())
                jsonPost.put("karat", karatId);
            jsonPost.put("tone", tone);
            jsonPost.put("certification", certification);
            jsonPost.put("hallmarking", hallmark);

            // Each custom catalogue adds a key named by its shortCode. Duplicate codes keep the
            // last value. A code equal to a key written later is overwritten by that later put.
            if(customCatalogues != null) {
                for (int i = 0; i < customCatalogues.size(); i++) {
                    jsonPost.put(customCatalogues.get(i).shortCode, customCatalogues.get(i).selectedCustomCatalgueValue);
                }
            }
            // In individual mode the catalogue id joins colour and clarity with a space: stoneId
            // 12 and diamondId 5 give "12 5". stoneId is the colour and diamondId the clarity.
            if (SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("individual_color_clarity")) {
                jsonPost.put("diamond_catalogue_id", stoneId + " " + diamondId);
                jsonPost.put("diamond_clarity_id", diamondId);
                jsonPost.put("diamond_color_id", stoneId);
            } else if (SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("diamond_group")) {
                jsonPost.put("diamond_catalogue_id", catalogueId);
                jsonPost.put("diamond_clarity_id", "");
                jsonPost.put("diamond_color_id", "");
            } else {
                jsonPost.put("diamond_catalogue_id", "");
                jsonPost.put("diamond_clarity_id", "");
                jsonPost.put("diamond_color_id", "");
            }
            jsonPost.put("price", price);
            // In inside_subproduct mode the fragment-level quantity and remarks are written first.
            // They are replaced by the first sub-product fragment's fields whenever that list has
            // entries.
            if (SingletonClass.getinstance().settings.get("qty_remarks_position_in_fsv").equalsIgnoreCase("inside_subproduct")) {
                jsonPost.put("quantity", etQuantity.getText().toString());
                jsonPost.put("remarks", etRemark.getText().toString());
                if (subProductFragmentList != null && subProductCheckedList.size()>0 && subProductFragmentList.get(0) != null) {
                    jsonPost.put("quantity", ((SubProductFragment) subProductFragmentList.get(0)).subProduct_etQuantity.getText().toString());
                    jsonPost.put("remarks", ((SubProductFragment) subProductFragmentList.get(0)).subProduct_etremark.getText().toString());
                }

            } else {
                jsonPost.put("quantity", etQuantity.getText().toString());
                jsonPost.put("remarks", etRemark.getText().toString());
            }
            // UpdateCart sends the caller's random value, except when opened from PAST_ORDER. That
            // case, like every other mode, sends a fresh timestamp in dd-MM-yyyy HH:mm:ss form.
            if (this.mode != null && this.mode.equalsIgnoreCase("UpdateCart")) {
                jsonPost.put("random", random);
                if(from_where.equalsIgnoreCase("PAST_ORDER")) {
                    jsonPost.put("random", DateUtil.getFormattedDate("dd-MM-yyyy HH:mm:ss", Calendar.getInstance()));

                }
            } else {
                jsonPost.put("random", DateUtil.getFormattedDate("dd-MM-yyyy HH:mm:ss", Calendar.getInstance()));
            }
            jsonPost.put("device", "android-mobile");

            if(product.moq_type.equalsIgnoreCase("product_weight")){
                // For weight-based MOQ the entered quantity is a weight. It is divided by the
                // default gross weight and rounded up, and the result replaces both quantity and
                // piece. For example, 25 / 10 = 2.5 becomes 3. An empty or non-numeric entry
                // throws NumberFormatException, which the JSONException handler does not catch. A
                // default weight of 0 yields Integer.MAX_VALUE.
                int quantity = (int)Math.ceil(Float.parseFloat(etQuantity.getText().toString())/Float.parseFloat(subProductFragment.product.default_gross_wt));
                jsonPost.put("quantity",quantity);
                jsonPost.put("piece",quantity);
            }

            JSONArray materialsArray = new JSONArray();
            if(subProductFragment.product.changeMaterialList != null){
                for(int i = 0; i < subProductFragment.product.changeMaterialList.size(); i++){
                    // Fall back to the product's grouped material weight when none was chosen
                    if(subProductFragment.product.changeMaterialList.get(i).weight == null &&
                        product.groupedMaterialList.size() >= subProductFragment.product.changeMaterialList.size() && product.groupedMaterialList.get(0).size() >= (i+1))
                        subProductFragment.product.changeMaterialList.get(i).weight = product.groupedMaterialList.get(0).get(i).weight;
                    if(i < 0)
                        subProductFragment.product.changeMaterialList.get(i).shape_id = product.groupedMaterialList.get(0).get(i).shape_id;
                    JSONObject material = new JSONObject();
                    // Weight, cts and pieces are concatenated into strings, so a null is sent as
                    // the text "null". The id fields below send "" instead, and other_charges
                    // sends "0.00".
                    material.put("material_table_id",""+subProductFragment.product.changeMaterialList.get(i).id);
                    material.put("material_id",""+subProductFragment.product.changeMaterialList.get(i).material_master_id);
                    material.put("weight",""+subProductFragment.product.changeMaterialList.get(i).weight);
                    material.put("cts",""+subProductFragment.product.changeMaterialList.get(i).cts);
                    material.put("pieces",""+subProductFragment.product.changeMaterialList.get(i).pieces);
                    material.put("shape_id",(subProductFragment.product.changeMaterialList.get(i).shape_id == null ? "" : subProductFragment.product.changeMaterialList.get(i).shape_id));
                    material.put("cut_id",(subProductFragment.product.changeMaterialList.get(i).cut_id == null ? "" : subProductFragment.product.changeMaterialList.get(i).cut_id));
                    material.put("color_id",(subProductFragment.product.changeMaterialList.get(i).exColor_id == null ? "" : subProductFragment.product.changeMaterialList.get(i).exColor_id));
                    material.put("clarity_id",(subProductFragment.product.changeMaterialList.get(i).exClarity_id == null ? "" : subProductFragment.product.changeMaterialList.get(i).exClarity_id));
                    material.put("sieve_size_id",(subProductFragment.product.changeMaterialList.get(i).seive_size_name == null ? "" : subProductFragment.product.changeMaterialList.get(i).seive_size_name));
                    material.put("other_charges",(subProductFragment.product.changeMaterialList.get(i).other_charges  == null ? "0.00" : subProductFragment.product.changeMaterialList.get(i).other_charges));
                    Log.e("OtherCharges123",""+subProductFragment.product.changeMaterialList.get(i).other_charges);

                    materialsArray.put(material);
                }
            }
            jsonPost.put("materials", materialsArray);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        JfLogger.logD("add_to_cat_params", jsonPost.toString());
        return jsonPost;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (product != null) {
            try {
                // A failure while refreshing cart and wishlist state is swallowed, so the player
                // resume and keyboard listener below still run.
                refreshInCartInWishList(product);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Resumes playback on the page currently shown. onPause and onDestroy pause and release
        // the same adapter.
        if(imageViewPager != null && productImageViewPagerAdapter != null)
            productImageViewPagerAdapter.onResume(imageViewPager.getCurrentItem());
        // Scroll the remark field into view when the keyboard opens
        new KeyboardEventListener((AppCompatActivity) getActivity(), new KeyboardEventListener.OnKeyboardVisibilityChangeListener() {
            @Override
            public void onKeyboardVisibilityChange(boolean keyboardVisible) {
                if (!keyboardVisible || view == null)
                    return;
                View finalElement = fslv_remark;
                if (subProductFragmentList != null && subProductCheckedList.size()>0) {
                    subProductFragmentList.get(0);
                }
                // Landscape and portrait layouts use different scroll containers, looked up by
                // their own ids.
                if (ViewUtil.init().isLandScapeMode(getActivity())) {
                    JfScrollView fullscreen = view.findViewById(R.id.cs_tab_scroll);
                    final View finalElement1 = finalElement;
                    // Deferred with post so the heights and positions are read after the layout
                    // change from the keyboard.
                    fullscreen.post(new Runnable() {
                        @Override
                        public void run() {
                            int[] location = new int[2];
                            finalElement1.getLocationInWindow(location);
                            int y = location[1];
                            int rec = fullscreen.getHeight();
                            int screenOffSet = fullscreen.getScrollY();
                            // Both branches reduce to scrollY + (y − height). With scrollY 100, y
                            // 900 and height 600, the offset is 400, then the field height plus 20
                            // px is added so the whole field clears the keyboard.
                            if (y >= rec) {
                                screenOffSet = screenOffSet + Math.abs(y - rec);
                            } else {
                                screenOffSet = screenOffSet - Math.abs(y - rec);
                            }
                            int padding = finalElement1.getHeight();
                            screenOffSet = screenOffSet + padding + 20;
                            fullscreen.scrollTo(0, screenOffSet);
                        }
                    });
                } else {
                    NestedScrollView fullscreen = view.findViewById(R.id.Fullscreen);
                    final View finalElement2 = finalElement;
                    fullscreen.post(new Runnable() {
                        @Override
                        public void run() {
                            int[] location = new int[2];
                            finalElement2.getLocationInWindow(location);
                            int y = location[1];
                            int rec = fullscreen.getHeight();
                            int screenOffSet = fullscreen.getScrollY();
                            if (y >= rec) {
                                screenOffSet = screenOffSet + Math.abs(y - rec);
                            } else {
                                screenOffSet = screenOffSet - Math.abs(y - rec);
                            }
                            int padding = finalElement2.getHeight();
                            screenOffSet = screenOffSet + padding + 20;
                            fullscreen.scrollTo(0, screenOffSet);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        if(imageViewPager != null && productImageViewPagerAdapter != null)
            productImageViewPagerAdapter.onPause();
    }

    @Override
    public void onDestroy() {
        JfLogger.logD("fsv_time", "Distory : " + System.currentTimeMillis());
        if(imageViewPager != null && productImageViewPagerAdapter != null)
            productImageViewPagerAdapter.releaseAllPlayer();
        // Disposing drops all subscriptions held here. Anything added to cd afterwards is disposed
        // immediately.
        cd.dispose();
        super.onDestroy();
    }
    private CompositeDisposable cd = new CompositeDisposable();
    /**
     * Looks up the stock count along size → karat → colour → available_quantity. It is used only
     * for inventory_master products that carry selection_multiple_inventory, and returns 0
     * otherwise. A missing level also gives 0 through the caught JSONException. A non-numeric
     * count throws NumberFormatException out of the method.
     */
    private int getAvlCount(String productSize,String productKarat,String productColor)
    {
        int availableCount = 0;
        if (product.JSONData != null && product.JSONData.has("selection_multiple_inventory")
                && whichMaster.equalsIgnoreCase("inventory_master")) {
            try {
                availableCount = Integer.parseInt(product.JSONData.getJSONObject("selection_multiple_inventory").
                        getJSONObject(productSize).
                        getJSONObject(productKarat).
                        getJSONObject(productColor).
                        getString("available_quantity"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return availableCount;
    }
}
