package com.evravan.jewelflowpro.feature_fsv.fragment;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.Constants;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.Products;
import com.evravan.jewelflowpro.feature_account.LoginActivity;
import com.evravan.jewelflowpro.feature_fsv.FullScreenActivity;
import com.evravan.jewelflowpro.feature_matrix.ProductViewActivity;
import com.evravan.jewelflowpro.utils.CartTotalUtil;
import com.evravan.jewelflowpro.utils.CartUtil;
import com.evravan.jewelflowpro.utils.DateUtil;
import com.evravan.jewelflowpro.utils.JfNumberFormatter;
import com.evravan.jewelflowpro.utils.LoginUtil;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.ViewUtil;
import com.evravan.jewelflowpro.utils.jflib.JfColors;
import com.evravan.jewelflowpro.utils.jflib.JfServer;
import com.evravan.jewelflowpro.utils.jflib.JfToast;
import com.evravan.jewelflowpro.utils.net.ConnectionDetector;
import com.evravan.jewelflowpro.utils.net.NetworkCommunication;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This holds the attribute selections for one product in the full-screen view and sends them to
 * the cart or wishlist tables.
 */
public class SubProductFragment extends Fragment {

    public Products product;
    public String productId = "";
    public String mode;
    public String whichMaster;
    public String from_where;
    public ArrayList<Products.CustomCatalogue> customCatalogueList;
    private FullScreenFragment fullScreenFragment;
    public LinearLayout productDetails;

    // Selected attribute ids / values
    public String selectedGross = "0";
    public String selectedSize = "0";
    public String selectedPiece = "0";
    public String selectedKarat = "0";
    public String selectedDiamond = "0";
    public String selectedDiamondColor = "0";
    public String selectedDiamondClarity = "0";
    public String selectedTone = "0";
    public String selectedCertification = "0";
    public String selectedHallmark = "0";

    /**
     * When empty, gross_wt falls back to selectedGross.
     */
    public String calculatedGrossWt = "";
    public String calculatedNetWt = "";
    public String changedAmount = "";

    /**
     * This is sent as random only in UpdateCart mode when from_where is not PAST_ORDER.
     */
    public String random = "";
    /**
     * This is handed to the add listener after a successful add.
     */
    public int matrix_position = 0;

    public TextView subProduct_etQuantity;
    public EditText subProduct_etremark;


    /**
     * This appends a label/value row and a 2 px divider to productDetails. Only the title "Mrp",
     * in any case, is shown as formatted money; other values are shown as given.
     */
    private void setProductMRPDiscount(String title, String value) {

        Log.d("RELOAD-" + productId, "reload setProductMRPDiscount");

        // label / value row
        LinearLayout topLinearLayout2 = new LinearLayout(getActivity());
        topLinearLayout2.setId(findId());
        topLinearLayout2.setOrientation(LinearLayout.HORIZONTAL);
        topLinearLayout2.setWeightSum(1.0f);
        topLinearLayout2.setPadding(15, 15, 15, 15);

        TextView textView1 = new TextView(getActivity());
        textView1.setId(findId());
        TableRow.LayoutParams titleLayoutParams1 = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.5f);
        textView1.setLayoutParams(titleLayoutParams1);
        textView1.setPadding(5, 5, 5, 5);
        textView1.setGravity(Gravity.START);
        textView1.setTextAppearance(getActivity(), R.style.bold_label);
        textView1.setId(findId());
        textView1.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
        textView1.setTag("label" + product.designMasterId);
        textView1.setText(title);
        topLinearLayout2.addView(textView1);
        //value
        TextView textView2 = new TextView(getActivity());
        TableRow.LayoutParams valueLayoutParams = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.5f);
        textView2.setLayoutParams(valueLayoutParams);
        textView2.setPadding(5, 5, 5, 5);
        textView2.setGravity(Gravity.END);
        textView2.setId(findId());
        textView2.setTextColor(JfColors.get("fullscreen_value_color"));
        textView2.setTag("value" + product.designMasterId);
        if (title.equalsIgnoreCase("Mrp")) {
            textView2.setText(JfNumberFormatter.convertAndFormatMoney(value));
        } else {
            textView2.setText(value);
        }
        topLinearLayout2.addView(textView2);
        // hairline divider below the row
        LinearLayout.LayoutParams lineParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);
        View line2 = new View(getActivity());
        line2.setId(findId());
        line2.setLayoutParams(lineParams2);
        line2.setBackgroundColor(JfColors.get("fsv_hairline_color"));
        // The row is added before the divider so the divider sits below it.
        productDetails.addView(topLinearLayout2);
        productDetails.addView(line2);

    }

    /**
     * Only the first entry of productMRPDiscount is used. Its mrp and discount must be numeric
     * strings, or parseFloat throws; an empty list throws on get(0). With mrp 1000 and discount
     * 10, discAmount is 100, so total grows by 900.
     */
    private Float calculateMRPDiscountTotal(Products product, Float total) {
        Float productMRP = Float.parseFloat(product.productMRPDiscount.get(0).mrp);
        Float productDiscount = Float.parseFloat(product.productMRPDiscount.get(0).discount);
        Float discAmount = (productMRP * (productDiscount)) / 100;
        Float discountMrpInFloat = productMRP - discAmount;
        return total + discountMrpInFloat;
    }


    /**
     * When loginFlag is "0", the login screen opens and nothing is sent.
     */
    public void subProduct_addToCart() {
        if (SingletonClass.getinstance().loginFlag.equals("0")) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        } else {
            JSONArray jsonArray = new JSONArray();

            // The parent id is always the productId of the first fragment in the full-screen list,
            // including when this fragment is that first one.
            JSONObject singleObj = subProduct_generateJSONString(subProduct_etQuantity.getText().toString(), subProduct_etremark.getText().toString(),
                    this, SingletonClass.getinstance().userId, "temp_cart", productId, ((SubProductFragment) fullScreenFragment.subProductFragmentList.get(0)).productId,
                    selectedGross, calculatedNetWt, calculatedGrossWt, selectedSize, selectedPiece, selectedKarat, selectedTone, selectedDiamond, selectedDiamondClarity,
                    selectedDiamondColor, selectedCertification, selectedHallmark, random, changedAmount, customCatalogueList);
            jsonArray.put(singleObj);
            ConnectionDetector connectionDetector = new ConnectionDetector(getActivity());
            connectionDetector.isConnectingToInternet();
            // The duplicate prompt appears only when the product is already in the cart and
            // alert_duplicate_entry_cart is "yes". Otherwise the add is sent straight away.
            if (product.inCart.equalsIgnoreCase("1") && SingletonClass.getinstance().settings.get("alert_duplicate_entry_cart").equalsIgnoreCase("yes")) {
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View dialogView = inflater.inflate(R.layout.alert_duplicate_entry, null);
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
                builder.setView(dialogView);
                android.app.AlertDialog alertDialog = builder.create();
                // The dialog is not cancelable, so it closes only through Continue or Cancel.
                alertDialog.setCancelable(false);
                alertDialog.show();
                TextView dialog_title = dialogView.findViewById(R.id.alertTitle);
                dialog_title.setText(getString(R.string.Alert));
                dialog_title.setBackgroundColor(JfColors.get("nav_bar_bg_color"));
                dialog_title.setTextColor(JfColors.get("nav_bar_foreground_color"));
                TextView dialog_message = dialogView.findViewById(R.id.alertMsg);
                dialog_message.setText(getProductName() + getString(R.string.already_in_cart_want_again_add));
                Button buttonSave = (Button) dialogView.findViewById(R.id.btnDialogContinue);
                Button buttonCancel = (Button) dialogView.findViewById(R.id.btnDialogCancel);
                buttonCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });

                // The payload was built before the dialog opened, so confirming sends the
                // selections as they were when add was tapped, not any changed while the dialog is
                // up.
                buttonSave.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //clicking yes means adding to cart
                        addToCart(jsonArray.toString(), "temp_cart");
                        alertDialog.dismiss();
                    }
                });
            } else {
                addToCart(jsonArray.toString(), "temp_cart");
            }
        }
    }

    /**
     * This follows the same steps as adding to the cart, but targets temp_wishlist and checks
     * inWishList for the duplicate prompt.
     */
    public void subProduct_addToWishlist() {
        if (SingletonClass.getinstance().loginFlag.equals("0")) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        } else {
            JSONArray jsonArray = new JSONArray();

            JSONObject obj = subProduct_generateJSONString(subProduct_etQuantity.getText().toString(), subProduct_etremark.getText().toString(),
                    this, SingletonClass.getinstance().userId, "temp_wishlist", productId, ((SubProductFragment) fullScreenFragment.subProductFragmentList.get(0)).productId,
                    selectedGross, calculatedNetWt, calculatedGrossWt, selectedSize, selectedPiece, selectedKarat, selectedTone, selectedDiamond, selectedDiamondClarity,
                    selectedDiamondColor, selectedCertification, selectedHallmark, random, changedAmount, customCatalogueList);
            jsonArray.put(obj);
            ConnectionDetector connectionDetector = new ConnectionDetector(getActivity());
            connectionDetector.isConnectingToInternet();
            // The wishlist path reads the same alert_duplicate_entry_cart setting and the same
            // message string as the cart path.
            if (product.inWishList.equalsIgnoreCase("1") && SingletonClass.getinstance().settings.get("alert_duplicate_entry_cart").equalsIgnoreCase("yes")) {
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View dialogView = inflater.inflate(R.layout.alert_duplicate_entry, null);
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
                builder.setView(dialogView);
                android.app.AlertDialog alertDialog = builder.create();
                alertDialog.setCancelable(false);
                alertDialog.show();
                TextView dialog_title = dialogView.findViewById(R.id.alertTitle);
                dialog_title.setText(getString(R.string.Alert));
                dialog_title.setBackgroundColor(JfColors.get("nav_bar_bg_color"));
                dialog_title.setTextColor(JfColors.get("nav_bar_foreground_color"));
                TextView dialog_message = dialogView.findViewById(R.id.alertMsg);
                dialog_message.setText(getProductName() + getString(R.string.already_in_cart_want_again_add));
                Button buttonSave = (Button) dialogView.findViewById(R.id.btnDialogContinue);
                Button buttonCancel = (Button) dialogView.findViewById(R.id.btnDialogCancel);
                buttonCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });

                buttonSave.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //clicking yes means adding to wishlist
                        addToCart(jsonArray.toString(), "temp_wishlist");
                        alertDialog.dismiss();
                    }
                });
            } else {
                addToCart(jsonArray.toString(), "temp_wishlist");
            }
        }
    }


    public void subProduct_updateCart() {
        String addToingWhichTable;
        // UPDATE SHORTLIST and UPDATE FAVOURITE update the wishlist table, and every other
        // from_where updates the cart. No login check is made on this path.
        if (from_where.equalsIgnoreCase("UPDATE SHORTLIST") || from_where.equalsIgnoreCase("UPDATE FAVOURITE")) {
            addToingWhichTable = "temp_wishlist";
        } else {
            addToingWhichTable = "temp_cart";
        }
        JSONArray jsonArray = new JSONArray();
        JSONObject singleObj = subProduct_generateJSONString(subProduct_etQuantity.getText().toString(), subProduct_etremark.getText().toString(),
                this, SingletonClass.getinstance().userId, addToingWhichTable, productId, ((SubProductFragment) fullScreenFragment.subProductFragmentList.get(0)).productId,
                selectedGross, calculatedNetWt, calculatedGrossWt, selectedSize, selectedPiece, selectedKarat, selectedTone, selectedDiamond,
                selectedDiamondClarity, selectedDiamondColor, selectedCertification, selectedHallmark, random, changedAmount, customCatalogueList);

        jsonArray.put(singleObj);
        updateCart(jsonArray.toString());
    }

    /**
     * This text prefixes the duplicate-entry message. With productname_mfg_code, "Ring" and
     * mfg_code "R12" give "Ring (R12)", and an empty mfg_code gives just "Ring". An unknown format
     * falls back to "This".
     */
    private String getProductName() {
        if (SingletonClass.getinstance().settings.get("sub_product_naming_format").equalsIgnoreCase("subcat_search_item_code")) {
            return product.search_item_code;

        } else if (SingletonClass.getinstance().settings.get("sub_product_naming_format").equalsIgnoreCase("productname_mfg_code")) {
            String result = product.Product_name;
            if (!product.mfg_code.isEmpty()) {
                result += " (" + product.mfg_code + ")";
            }
            return result;
        } else {
            return "This";
        }
    }

    /**
     * This builds one row for the cart or wishlist table from the current selections. The material
     * entries come from the given fragment's product.
     */
    private JSONObject subProduct_generateJSONString(String quantity, String remarks, SubProductFragment subProductFragment,
                                                     String userId, String tableName, String productId, String parentId, String gross, String net_wt,
                                                     String calculatedGrossWt, String size, String piece, String karat, String tone, String diamond, String diamondClarity,
                                                     String diamondColor, String certification, String hallmarking, String randomTimeStamp, String changedPrice,
                                                     ArrayList<Products.CustomCatalogue> customCatalogueList) {
        JSONObject singleObj = new JSONObject();

        try {
            singleObj.put("user_id", userId);
            singleObj.put("type_of_user", "normal_user");
            // Only salesperson users send their session id, and everyone else sends an empty one.
            if (SingletonClass.getinstance().userType.equalsIgnoreCase("salesperson")) {
                singleObj.put("session_id", SingletonClass.getinstance().session_id);
            } else {
                singleObj.put("session_id", "");
            }
            singleObj.put("table", tableName);
            singleObj.put("product_id", productId);
            singleObj.put("parent_id", parentId);
            // mode must be non-null here, because equals is called on it. Every branch takes
            // design_master or inventory_master from whichMaster, except the order and past-order
            // modes, which always send design_master.
            if (mode.equals("filter")) {

                if (whichMaster.equalsIgnoreCase("design_master")) {
                    singleObj.put("design_inventory", "design_master");
                } else {
                    singleObj.put("design_inventory", "inventory_master");
                }
            } else if (mode.equals("my_catalogue") || mode.equals("catalogue_filter")) {
                if (whichMaster.equalsIgnoreCase("design_master")) {
                    singleObj.put("design_inventory", "design_master");
                } else {
                    singleObj.put("design_inventory", "inventory_master");
                }
            } else if (mode.equals("UpdateCart")) {
                if (whichMaster.equalsIgnoreCase("design_master")) {
                    singleObj.put("design_inventory", "design_master");
                } else {
                    singleObj.put("design_inventory", "inventory_master");
                }
            } else if (mode.equals("all") || mode.equals("all_filter")) {
                if (whichMaster.equalsIgnoreCase("design_master")) {
                    singleObj.put("design_inventory", "design_master");
                } else {
                    singleObj.put("design_inventory", "inventory_master");
                }
            } else if (mode.equals("order") || mode.equals("order_filter")) {
                singleObj.put("design_inventory", "design_master");
            } else if (mode.equals("all_past_orders") || mode.equals("past_orders") || mode.equals("all_past_orders_filter")) {
                singleObj.put("design_inventory", "design_master");
            } else if (mode.equalsIgnoreCase("featuredBased") || mode.equalsIgnoreCase("featuredBased_filter")) {
                if (whichMaster.equalsIgnoreCase("design_master")) {
                    singleObj.put("design_inventory", "design_master");
                } else {
                    singleObj.put("design_inventory", "inventory_master");
                }
            } else {
                if (whichMaster.equalsIgnoreCase("design_master")) {
                    singleObj.put("design_inventory", "design_master");
                } else {
                    singleObj.put("design_inventory", "inventory_master");
                }
            }
            // The calculated gross weight wins when set. selected_gross_wt always carries the
            // selected value, so both reach the server.
            if (calculatedGrossWt.isEmpty()) {
                singleObj.put("gross_wt", gross);
            } else {
                singleObj.put("gross_wt", calculatedGrossWt);
            }
            singleObj.put("net_wt", net_wt);
            singleObj.put("selected_gross_wt", gross);
            singleObj.put("size", size);
            singleObj.put("piece", piece);
            singleObj.put("karat", karat);
            singleObj.put("tone", tone);
            singleObj.put("certification", certification);
            singleObj.put("hallmarking", hallmarking);

            //custom catalogue values
            if (customCatalogueList != null) {
                for (int i = 0; i < customCatalogueList.size(); i++) {
                    singleObj.put(customCatalogueList.get(i).shortCode, customCatalogueList.get(i).selectedCustomCatalgueValue);
                }
            }
            //Diamond catalogue
            if (SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("individual_color_clarity")) {
                singleObj.put("diamond_catalogue_id", "");
                singleObj.put("diamond_clarity_id", diamondClarity);
                singleObj.put("diamond_color_id", diamondColor);
            } else if (SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("diamond_group")) {
                singleObj.put("diamond_catalogue_id", diamond);
                singleObj.put("diamond_clarity_id", "");
                singleObj.put("diamond_color_id", "");
            } else {
                singleObj.put("diamond_catalogue_id", "");
                singleObj.put("diamond_clarity_id", "");
                singleObj.put("diamond_color_id", "");
            }

            singleObj.put("price", changedPrice);
            // With an empty quantity field, the quantity key is left out entirely rather than sent
            // empty.
            if (!quantity.isEmpty()) {
                singleObj.put("quantity", quantity);
            }
            singleObj.put("remarks", remarks);
            // In UpdateCart mode the caller's random value is kept, except that PAST_ORDER gets
            // the current time. Every other mode always gets the current time in dd-MM-yyyy
            // HH:mm:ss.
            if (mode != null && mode.equalsIgnoreCase("UpdateCart")) {
                singleObj.put("random", randomTimeStamp);
                if (from_where.equalsIgnoreCase("PAST_ORDER")) {
                    String inputstr2 = "dd-MM-yyyy HH:mm:ss";
                    String date = DateUtil.getFormattedDate(inputstr2, Calendar.getInstance());
                    singleObj.put("random", date);
                }
            } else {
                String inputstr2 = "dd-MM-yyyy HH:mm:ss";
                String date = DateUtil.getFormattedDate(inputstr2, Calendar.getInstance());
                singleObj.put("random", date);
            }
            singleObj.put("device", "android-mobile");
            //material list
            JSONArray array = new JSONArray();
            if (subProductFragment.product.changeMaterialList != null) {
                for (int i = 0; i < subProductFragment.product.changeMaterialList.size(); i++) {
                    // missing weight is taken from the first grouped material list
                    if (subProductFragment.product.changeMaterialList.get(i).weight == null) {

                        if (product.groupedMaterialList.size() >= subProductFragment.product.changeMaterialList.size()) {
                            if (product.groupedMaterialList.get(0).size() >= (i + 1)) {
                                subProductFragment.product.changeMaterialList.get(i).weight = product.groupedMaterialList.get(0).get(i).weight;
                            }
                        }

                    }

                    JSONObject mainObj = new JSONObject();
                    // String concatenation turns a null id, weight, cts or pieces into the text
                    // "null". The shape, cut, color, clarity and sieve fields below send an empty
                    // string for null instead.
                    mainObj.put("material_table_id", "" + subProductFragment.product.changeMaterialList.get(i).id);
                    mainObj.put("material_id", "" + subProductFragment.product.changeMaterialList.get(i).material_master_id);
                    mainObj.put("weight", "" + subProductFragment.product.changeMaterialList.get(i).weight);
                    mainObj.put("cts", "" + subProductFragment.product.changeMaterialList.get(i).cts);
                    mainObj.put("pieces", "" + subProductFragment.product.changeMaterialList.get(i).pieces);

                    mainObj.put("shape_id", subProductFragment.product.changeMaterialList.get(i).shape_id == null ? ""
                            : subProductFragment.product.changeMaterialList.get(i).shape_id);
                    mainObj.put("cut_id", subProductFragment.product.changeMaterialList.get(i).cut_id == null ? ""
                            : subProductFragment.product.changeMaterialList.get(i).cut_id);

                    mainObj.put("color_id", subProductFragment.product.changeMaterialList.get(i).exColor_id == null ? ""
                            : subProductFragment.product.changeMaterialList.get(i).exColor_id);

                    mainObj.put("clarity_id", subProductFragment.product.changeMaterialList.get(i).exClarity_id == null ? ""
                            : subProductFragment.product.changeMaterialList.get(i).exClarity_id);


                    // The sieve_size_id key carries the seive_size_name value as stored on the
                    // material.
                    mainObj.put("sieve_size_id", subProductFragment.product.changeMaterialList.get(i).seive_size_name == null ? ""
                            : subProductFragment.product.changeMaterialList.get(i).seive_size_name);


                    array.put(mainObj);
                }
            }

            singleObj.put("materials", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return singleObj;
    }


    /**
     * This posts the JSON array as Add_Cart, with the company code, to Cart/AddtoCart. tableName
     * decides which local flags and id lists change on success.
     */
    public void addToCart(String jsonData, final String tableName) {
        NetworkCommunication nc = new NetworkCommunication(getActivity());
        String url = nc.Server + nc.Folder + "Cart/AddtoCart";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("Add_Cart", jsonData);
        params.put("company_code", Constants.getCompanyCode());

        JfServer.request(getActivity(), url, params, "SubProductFragment",
                "AddtoCart", new JfServer.onJfSResponse() {
                    @Override
                    public void onRequestStart() {
                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            // Replies without msg show their error text, or a generic server error
                            // when there is none.
                            if (json.has("msg")) {
                                String ack = json.getString("ack");
                                String msg = json.getString("msg");
                                JfToast.makeText(getActivity(), msg, Toast.LENGTH_LONG);

                                // Local flags, id lists, the listener and the badges change only
                                // when ack is "1". The msg toast is shown whatever the ack.
                                if (ack.equalsIgnoreCase("1")) {
                                    if (tableName.equalsIgnoreCase("temp_cart")) {
                                        product.inCart = "1";
                                        // The id list is chosen by the global whichMaster in
                                        // SingletonClass, not by this fragment's whichMaster
                                        // field.
                                        if (SingletonClass.getinstance().whichMaster.equalsIgnoreCase("design_master")) {
                                            CartUtil.addItemInCartWishList(SingletonClass.getinstance().in_cart_id_list_design, product.designMasterId);
                                        } else {
                                            CartUtil.addItemInCartWishList(SingletonClass.getinstance().in_cart_id_list_inventory, product.designMasterId);
                                        }
                                        if (ProductViewActivity.onProductAddToCartFromFullScreenListener != null) {
                                            // The listener gets matrix_position so the matching
                                            // grid cell can be updated. Cart passes the remark
                                            // text, and wishlist passes "1" in that slot.
                                            ProductViewActivity.onProductAddToCartFromFullScreenListener.onProductAddRemove("cart", 1, matrix_position, subProduct_etremark.getText().toString());
                                        }

                                    } else {
                                        product.inWishList = "1";
                                        if (SingletonClass.getinstance().whichMaster.equalsIgnoreCase("design_master")) {
                                            CartUtil.addItemInCartWishList(SingletonClass.getinstance().in_wishList_id_list_design, product.designMasterId);
                                        } else {
                                            CartUtil.addItemInCartWishList(SingletonClass.getinstance().in_wishList_id_list_inventory, product.designMasterId);
                                        }
                                        if (ProductViewActivity.onProductAddToCartFromFullScreenListener != null) {
                                            ProductViewActivity.onProductAddToCartFromFullScreenListener.onProductAddRemove("wishlist", 1, matrix_position, "1");
                                        }
                                    }
                                    fullScreenFragment.onAddToCartAndWishList.onAddToCartAndWishList(product);
                                    // Badge counts come from cart_total when the response has it.
                                    // Otherwise only the cart count is fetched again.
                                    if (json.has("cart_total")) {
                                        CartTotalUtil.setCartTotalData(json.getJSONObject("cart_total"));
                                        ViewUtil.init().setFsvCartBadgeCount(getActivity(), FullScreenActivity.cartIcon, "" + SingletonClass.getinstance().cartCount, "fullScreen");
                                        ViewUtil.init().setFsvCartBadgeCount(getActivity(), FullScreenActivity.shortListIcon, "" + SingletonClass.getinstance().shortlistCount, "fullScreen");


                                    } else {
                                        fetchCartProductsCount("temp_cart", SingletonClass.getinstance().userId, FullScreenActivity.cartIcon);
                                    }
                                }
                            } else if (json.has("error")) {
                                String error = json.getString("error");
                                JfToast.makeText(getActivity(), error, Toast.LENGTH_LONG);
                            } else {
                                JfToast.makeText(getActivity(), getString(R.string.servererror_tryaftersome), Toast.LENGTH_LONG);
                            }
                            // The expiry check runs after any of the branches above, including
                            // error replies.
                            if (json.has("user_expired")) {
                                LoginUtil.init().isUserNotExpiredWithAction(getActivity(), "main", json.getString("user_expired"), "");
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


}
