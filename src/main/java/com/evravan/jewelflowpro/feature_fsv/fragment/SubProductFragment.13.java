package com.evravan.jewelflowpro.feature_fsv.fragment;

import android.app.Activity;
import android.graphics.drawable.LayerDrawable;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.Constants;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.interfaces.OnProductVariantChanged;
import com.evravan.jewelflowpro.common.models.Products;
import com.evravan.jewelflowpro.feature_fsv.FullScreenActivity;
import com.evravan.jewelflowpro.utils.CartTotalUtil;
import com.evravan.jewelflowpro.utils.JfNumberFormatter;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.TextUtil;
import com.evravan.jewelflowpro.utils.ViewUtil;
import com.evravan.jewelflowpro.utils.helper_classes.DiamondDataBaseHelper;
import com.evravan.jewelflowpro.utils.jflib.JfServer;
import com.evravan.jewelflowpro.utils.jflib.JfToast;
import com.evravan.jewelflowpro.utils.jfview.JfTBG;
import com.evravan.jewelflowpro.utils.net.NetworkCommunication;
import java.util.ArrayList;
import java.util.HashMap;
import org.json.JSONException;
import org.json.JSONObject;

public class SubProductFragment extends Fragment {
    public Products product;
    public int ids = 1;
    public String selectedKarat = "0";
    public String selectedCertification = "0";
    public String selectedHallmark = "0";
    public boolean hasCertificationSelection = false, hasHallmarkingSelection = false;
    public TextView tvSelectedDiamondClarity;

    public JfTBG clarityTbg, toneTbg;
    private Activity activity;
    private OnProductVariantChanged productVariantChangedCallback;

    public void updateCart(final String updateType) {
        NetworkCommunication networkCommunication = new NetworkCommunication(this.getActivity());
        String url = networkCommunication.Server + networkCommunication.Folder + "Cart/UpdateCart";
        final HashMap<String, String> params = new HashMap();
        params.put("Update_Cart", updateType);
        params.put("company_code", Constants.getCompanyCode());

        JfServer.onJfSResponse onJfSResponse = new JfServer.onJfSResponse(){

            public void onError(VolleyError error) {
            }

            public void onRequestStart() {
            }

            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = "";
                    // A "msg" response is shown first. When the response also carries cart_total,
                    // badges are refreshed from it; otherwise the counts are fetched separately.
                    if (jsonObject.has("msg")) {
                        msg = jsonObject.getString("msg");
                        JfToast.makeText(SubProductFragment.this.getActivity(), msg, 1);
                        if (jsonObject.has("cart_total")) {
                            CartTotalUtil.setCartTotalData(jsonObject.getJSONObject("cart_total"));
                            ViewUtil.init().setFsvCartBadgeCount(SubProductFragment.this.getActivity(), FullScreenActivity.cartIcon, "" + SingletonClass.getinstance().cartCount, "fullScreen");
                            ViewUtil.init().setFsvCartBadgeCount(SubProductFragment.this.activity, FullScreenActivity.shortListIcon, "" + SingletonClass.getinstance().shortlistCount, "fullScreen");
                        } else {
                            SubProductFragment.this.fetchCartProductsCount("temp_cart", SingletonClass.getinstance().userId, FullScreenActivity.cartIcon);
                        }
                    } else if (jsonObject.has("error")) {
                        String error = jsonObject.getString("error");
                        JfToast.makeText(SubProductFragment.this.getActivity(), error, 1);
                    } else {
                        JfToast.makeText(SubProductFragment.this.getActivity(), SubProductFragment.this.getString(R.string.servererror_tryaftersome), 1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        JfServer.request(getActivity(), url, params, "Style1CartShortListFragment", "UpdateCart", onJfSResponse);
    }

    public void fetchCartProductsCount(String table, String user_id, final LayerDrawable cartIcon) {
        NetworkCommunication networkCommunication = new NetworkCommunication(this.getActivity());
        String url = networkCommunication.Server + networkCommunication.Folder + "Cart/CartCount";
        HashMap<String, String> params = new HashMap();
        params.put("table", table);
        params.put("company_code", Constants.getCompanyCode());
        if (SingletonClass.getinstance().loginFlag.equals("0")) {
            params.put("user_id", user_id);
        } else {
            params.put("user_id", user_id);

        }
        // Only salespersons send their session id; all other users send an empty session_id.
        if (SingletonClass.getinstance().userType.equalsIgnoreCase("salesperson")) {
            params.put("session_id", SingletonClass.getinstance().session_id);
        } else {
            params.put("session_id", "");
        }

        JfServer.onJfSResponse onJfSResponse = new JfServer.onJfSResponse(){

            public void onError(VolleyError error) {
                // On error both counts drop to 0, but the badges are not redrawn here.
                SingletonClass.getinstance().cartCount = 0;
                SingletonClass.getinstance().shortlistCount = 0;
            }

            public void onRequestStart() {
            }

            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // "count" is required. If it is missing, a JSONException is caught below and
                    // nothing further is updated. Non-integer text throws NumberFormatException,
                    // which is not caught.
                    SingletonClass.getinstance().cartCount = Integer.parseInt(jsonObject.getString("count"));
                    String wishlistCount = "0";
                    if (jsonObject.has("shortlist_count")) {
                        wishlistCount = jsonObject.getString("shortlist_count");
                    }
                    SingletonClass.getinstance().shortlistCount = Integer.parseInt(wishlistCount);
                    // A missing total_weight is stored as "0.00".
                    SingletonClass.getinstance().totalWt = jsonObject.has("total_weight") ? jsonObject.getString("total_weight") : "0.00";


                    ViewUtil.init().setFsvCartBadgeCount(SubProductFragment.this.getActivity(), cartIcon, "" + SingletonClass.getinstance().cartCount, "fullScreen");
                    ViewUtil.init().setFsvCartBadgeCount(SubProductFragment.this.getActivity(), FullScreenActivity.shortListIcon, "" + SingletonClass.getinstance().shortlistCount, "fullScreen");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        JfServer.request(getActivity(), url, params, "SubProductFragment", "CartCount", onJfSResponse);
    }

    // Returns the next view id not yet used in the activity.
    private int findId() {
        // Probing starts one past the current counter. With ids at 1 and no view using 2, this
        // returns 2 and leaves ids at 3, so the next call starts probing at 4. The fragment must
        // be attached, because getActivity() is dereferenced.
        while (this.getActivity().findViewById(++this.ids) != null) {
        }
        return this.ids++;
    }

    public void updateToneSelection(String toneName) {
        // A tone not in multiTone falls back to index 0. Nothing happens when the product has no
        // tones.
        if (this.product != null && this.product.multiTone != null && this.product.multiTone.size() > 0) {
            int posi = 0;
            if (this.product.multiTone.contains(toneName)) {
                posi = this.product.multiTone.indexOf(toneName);
            }

            if (this.toneTbg != null) {
                this.toneTbg.updateSelectedIndex(posi);
            }

            this.OnCatalogueValueChange("tone", posi, 0, this.product.multiTone, null);
        }
    }

    /**
     * True for two or more Diamond materials. materialList must be non-null.
     */
    public boolean isMultiDiamondProduct() {
        int count = 0;
        for (Products.Material material : this.product.materialList) {
            if (material.type.equalsIgnoreCase("Diamond")) {
                ++count;
            }
        }
        return count >= 2;
    }

    private void getClarityBasedOnColor(String type, int prodPosi, String color, String clarity) {
        DiamondDataBaseHelper diamondDataBaseHelper = new DiamondDataBaseHelper(this.activity);
        Products mainProduct = prodPosi == 0 ? this.product : this.product.subProductList.get(prodPosi - 1);
        Products.Material curCent = null;

        String selectedClarity = "";
        if (clarity == null || clarity.isEmpty()) {
            selectedClarity = mainProduct.default_diamond_clarity;
        } else {
            selectedClarity = clarity;
        }


        ArrayList<ArrayList<Products.Material>> gml = mainProduct.groupedMaterialList;
        ArrayList<String> materialNameList = mainProduct.Material_name_List;
        // The break only leaves the inner loop. curCent therefore ends as the first Diamond of the
        // last group, or as that group's last material if the group has no Diamond.
        // Material_name_List and the last group must be non-empty, or curCent is still null at the
        // next line.
        for (int j = 0; j < materialNameList.size(); ++j) {
            ArrayList<Products.Material> list1 = gml.get(j);
            for (int k = 0; k < list1.size(); ++k) {
                curCent = list1.get(k);
                if (curCent.type.equalsIgnoreCase("Diamond")) {
                    break;
                }
            }
        }
        String shape_id = curCent.shape_id;
        String cut_id = curCent.cut_id;
        String selectedColorId = "";
        for (Products.Diamond cl : mainProduct.multiDiamondColorArr) {
            if (cl.color_name.equalsIgnoreCase(color)) {
                selectedColorId = cl.color_id;
                break;
            }
        }
        // Average carats per piece, e.g. cts "0.50" over pieces "10" gives 0.05. This is passed as
        // both the lower and upper bound of the lookups. Pieces of "0" gives Infinity or NaN
        // rather than an exception.
        double curPuirity = pd(curCent.cts) / pd(curCent.pieces);
        // Only a color change reloads the clarity choices. For any other type, the existing
        // multiDiamondClarityArr is used to resolve the id.
        if (type.equalsIgnoreCase("color")) {
            ArrayList<Products.Diamond> clarityList = diamondDataBaseHelper.getClarity(selectedColorId, curPuirity + "", curPuirity + "");
            if (clarityList.size() > 0) {

                boolean isExist = false;
                for (Products.Diamond active : clarityList) {
                    if (active.clarity_name.equalsIgnoreCase(mainProduct.default_diamond_clarity)) {
                        isExist = true;
                        break;
                    }
                }
                // If the current default clarity is not offered for the new color, the first
                // offered clarity becomes the default.
                if (!isExist) {
                    mainProduct.default_diamond_clarity = clarityList.get(0).clarity_name;
                }

                mainProduct.multiDiamondClarityArr.clear();
                mainProduct.multiDiamondClarityArr.addAll(clarityList);
                mainProduct.multiDiamondClarity.clear();

                for (Products.Diamond artObject : clarityList) {
                    mainProduct.multiDiamondClarity.add(artObject.clarity_name);
                }

                if (SingletonClass.getinstance().settings.get("catalogue_selection_based_on").equalsIgnoreCase("dropdown")) {
                    // Dropdown mode shows selectedClarity, which was resolved before the default
                    // could be replaced above.
                    this.tvSelectedDiamondClarity.setText(selectedClarity);

                } else {
                    if (this.clarityTbg != null) {
                        this.clarityTbg.updateItemList(mainProduct.multiDiamondClarity);
                        this.clarityTbg.updateSelectedItemWithINFSupport(mainProduct.default_diamond_clarity);
                    }
                }
            }
        }


        // If selectedClarity is not in the list, the id stays "" and is passed to getRate as is.
        String selectedClarityId = "";
        for (Products.Diamond cl : mainProduct.multiDiamondClarityArr) {
            if (cl.clarity_name.equalsIgnoreCase(selectedClarity)) {
                selectedClarityId = cl.clarity_id;
                break;
            }
        }


        double rate = diamondDataBaseHelper.getRate(selectedColorId, selectedClarityId, shape_id, cut_id, SingletonClass.getinstance().user_slab_id, curPuirity + "", "" + curPuirity);
        ArrayList<ArrayList<Products.Material>> groupedMaterialList = mainProduct.groupedMaterialList;
        // A rate of zero or less leaves every material and total unchanged.
        if (rate > 0.0D && mainProduct.materialList.size() > 0) {

            ArrayList<Products.Total> totalList = mainProduct.totalList;
            // Totals are zeroed before re-summing, so repeated calls do not accumulate.
            for (Products.Total tot : totalList) {
                tot.total = "" + 0.0;
            }

            for (int j = 0; j < materialNameList.size(); ++j) {
                ArrayList<Products.Material> list1 = groupedMaterialList.get(j);
                for (int k = 0; k < list1.size(); ++k) {
                    Products.Material material = list1.get(k);

                    if (material.type.equalsIgnoreCase("Diamond")) {
                        double cts = pd(material.cts);
                        // Example: cts 0.50 at rate 40000 gives a subtotal of 20000.00. Adding
                        // other_charges of 500 gives a total and amount of 20500.00.
                        double subTotal = cts * rate;
                        double total = subTotal + pd(material.other_charges);
                        material.clarity_id = selectedClarityId;
                        material.clarity_name = selectedClarity;
                        material.rate = JfNumberFormatter.decimalFormat(rate, "2");
                        material.subtotal = JfNumberFormatter.decimalFormat(subTotal, "2");
                        material.total = JfNumberFormatter.decimalFormat(total, "2");
                        material.amount = JfNumberFormatter.decimalFormat(total, "2");
                    }


                    // Every material, not only diamonds, adds its total to the Total entry with
                    // the matching material type id.
                    for (Products.Total tot : totalList) {
                        if (material.mat_type_id.equalsIgnoreCase(tot.material_type_id)) {
                            double t1 = pd(tot.total);
                            t1 += pd(material.total);
                            tot.total = "" + t1;
                        }
                    }
                }
            }
        }


        // indexOf gives -1 when the color or clarity is absent from the list.
        int posiColor = mainProduct.multiDiamondColor.indexOf(color);
        int posiClarity = mainProduct.multiDiamondClarity.indexOf(selectedClarity);

        // Both calls pass the fragment product's clarity list, even when prodPosi selects a sub
        // product.
        this.OnCatalogueValueChange("diamond_color", posiColor, 0, this.product.multiDiamondClarity, null);
        this.OnCatalogueValueChange("diamond_clarity", posiClarity, 0, this.product.multiDiamondClarity, null);
    }

    private void replaceClarity(Spinner tvSspinnerDiamondClarity, int textId, int subTextId, int mainPosi, String ccolor, String cclarity) {
        DiamondDataBaseHelper diamondDataBaseHelper = new DiamondDataBaseHelper(this.activity);
        // mainPosi 0 means the fragment's own product. Any n > 0 selects subProductList entry n -
        // 1. textId and subTextId then index the group and the material within it.
        Products mainProduct = mainPosi == 0 ? this.product : this.product.subProductList.get(mainPosi - 1);
        Products.Material curCent = mainProduct.groupedMaterialList.get(textId).get(subTextId);
        ArrayList<Products.Diamond> diamondColorList = curCent.selection_diamond_color_catalogue;
        String selectedColorId = "";
        for (Products.Diamond cl : diamondColorList) {
            if (cl.color_name.equalsIgnoreCase(ccolor)) {
                selectedColorId = cl.color_id;
                break;
            }
        }
        double curPuirity = pd(curCent.cts) / pd(curCent.pieces);
        ArrayList<Products.Diamond> clarityList = diamondDataBaseHelper.getClarity(selectedColorId, curPuirity + "", curPuirity + "");
        if (clarityList.size() > 0) {
            int posi = 0;
            for (int i = 0; i < clarityList.size(); ++i) {

                // If cclarity is not offered for the new color, posi stays 0 and the first clarity
                // is selected.
                if (clarityList.get(i).clarity_name.equalsIgnoreCase(cclarity)) {
                    posi = i;
                    break;
                }
            }

            // The existing list objects are cleared and refilled rather than replaced. The adapter
            // below wraps selection_diamond_clarity_list itself.
            curCent.selection_diamond_clarity_catalogue.clear();
            curCent.selection_diamond_clarity_catalogue.addAll(clarityList);
            curCent.selection_diamond_clarity_list.clear();
            for (Products.Diamond artObject : clarityList) {
                curCent.selection_diamond_clarity_list.add(artObject.clarity_name);
            }

            curCent.selectedDiamondClarityPosi = posi;
            curCent.selectedDiamondClarity = curCent.selection_diamond_clarity_list.get(posi);

            ArrayAdapter adapter = new ArrayAdapter(this.getActivity(), android.R.layout.simple_spinner_item, curCent.selection_diamond_clarity_list);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            tvSspinnerDiamondClarity.setAdapter(adapter);
            tvSspinnerDiamondClarity.setSelection(posi);
        }
    }

    /**
     * Grand total is karat metal value, plus material totals, plus labour rounded to whole units,
     * plus certification, plus hallmarking.
     */
    private double getFinalProductTotal(Products mainProduct) {
        double totalOthers = 0.0D;
        double totalLabour = 0.0D;
        String grossWt = mainProduct.default_gross_wt;
        String netWt = mainProduct.default_net_wt;
        if (mainProduct.multiKaratRates != null && mainProduct.multiKaratRates.size() > 0) {
            for (int j = 0; j < mainProduct.multiKaratRates.size(); ++j) {
                // Every rate entry whose karat_value matches default_karat_id adds to the total,
                // e.g. a rate of 5000 on 10.5 g adds 52500.
                if (mainProduct.default_karat_id.equalsIgnoreCase(mainProduct.multiKaratRates.get(j).karat_value)) {
                    double kRate = Double.parseDouble(TextUtil.getNumericString(mainProduct.multiKaratRates.get(j).rate));
                    // Setting "1" prices metal on gross weight; any other value uses net weight.
                    String wt = SingletonClass.getinstance().settings.get("calc_karat_amt_on").equalsIgnoreCase("1") ? grossWt : netWt;
                    totalOthers += kRate * pd(wt);
                }
            }
        }

        if (mainProduct.materialList != null) {
            for (int j = 0; j < mainProduct.materialList.size(); ++j) {
                totalOthers += pd(mainProduct.materialList.get(j).total);
            }
        }

        // Labour rates and fine percentages are taken from the fragment's product.
        if (mainProduct.multiLabour != null) {
            for (int j = 0; j < mainProduct.multiLabour.size(); ++j) {
                double rt = 0.0;

                // When both weights are blank, labour is the stored flat amount.
                if ((netWt == null || netWt.isEmpty()) && (grossWt == null || grossWt.isEmpty())) {
                    rt = Double.parseDouble(TextUtil.getNumericString(this.product.multiLabour.get(j).amount));
                } else if (this.product.multiLabour.get(j).type.equalsIgnoreCase("1")) {
                    if (SingletonClass.getinstance().settings.get("labour_amount_column_type").equalsIgnoreCase("fine")) {
                        if (this.product.karatFinePercentList != null && this.product.karatFinePercentList.size() != 0) {
                            // Fine mode: (labour rate + fine percent of selectedKarat) × weight /
                            // 100. For example, rate 2 plus percent 91.6 on 10 g gives 9.36. A
                            // karat with no percent entry adds nothing.
                            rt = Double.parseDouble(this.product.multiLabour.get(j).rate);

                            for (Products.KaratFinePercent kcat : this.product.karatFinePercentList) {
                                if (kcat.karat.equalsIgnoreCase(this.selectedKarat)) {
                                    rt += Double.parseDouble(kcat.percent);
                                    break;
                                }
                            }

                            rt = rt * Double.parseDouble(SingletonClass.getinstance().settings.get("calc_labour_per_gram_amt_on").equalsIgnoreCase("1") ? TextUtil.getNumericString(grossWt) : TextUtil.getNumericString(netWt)) / 100.0D;
                        } else {
                            // Rate is a percentage of weight times karat_type_rate, e.g. 12 / 100
                            // × 10 g × 5000 = 6000.
                            rt = Double.parseDouble(this.product.multiLabour.get(j).rate) / 100.0D * Double.parseDouble(SingletonClass.getinstance().settings.get("calc_labour_per_gram_amt_on").equalsIgnoreCase("1") ? TextUtil.getNumericString(grossWt) : TextUtil.getNumericString(netWt)) * Double.parseDouble(TextUtil.getNumericString(this.product.multiLabour.get(j).karat_type_rate));
                        }
                    } else if (SingletonClass.getinstance().settings.get("labour_amount_column_type").equalsIgnoreCase("amount")) {
                        if (this.product.karatFinePercentList != null && this.product.karatFinePercentList.size() != 0) {
                            rt = Double.parseDouble(this.product.multiLabour.get(j).rate) * Double.parseDouble(SingletonClass.getinstance().settings.get("calc_labour_per_gram_amt_on").equalsIgnoreCase("1") ? TextUtil.getNumericString(grossWt) : TextUtil.getNumericString(netWt)) / 100.0D * Double.parseDouble(this.product.multiLabour.get(j).karat_type_rate);
                        } else {
                            rt = Double.parseDouble(this.product.multiLabour.get(j).rate) / 100.0D * Double.parseDouble(SingletonClass.getinstance().settings.get("calc_labour_per_gram_amt_on").equalsIgnoreCase("1") ? TextUtil.getNumericString(grossWt) : TextUtil.getNumericString(netWt)) * Double.parseDouble(TextUtil.getNumericString(this.product.multiLabour.get(j).karat_type_rate));
                        }
                    }
                } else if (this.product.multiLabour.get(j).type.equalsIgnoreCase("2")) {
                    // Type "2" is a per-gram rate times the chosen weight. Any other type is a
                    // flat rate.
                    rt = Double.parseDouble(TextUtil.getNumericString(this.product.multiLabour.get(j).rate)) * Double.parseDouble(SingletonClass.getinstance().settings.get("calc_labour_per_gram_amt_on").equalsIgnoreCase("1") ? TextUtil.getNumericString(grossWt) : TextUtil.getNumericString(netWt));
                } else {
                    rt = Double.parseDouble(TextUtil.getNumericString(this.product.multiLabour.get(j).rate));
                }

                totalLabour += rt;
            }
        }


        // Only labour is rounded, e.g. 6000.4 becomes 6000. Metal, materials and charges keep
        // their fractions.
        totalLabour = Math.round(totalLabour);
        double gt = totalOthers + totalLabour;
        // With a user selection, the selected certification name is priced. Otherwise the default
        // is priced and recorded as selectedCertification.
        if (this.hasCertificationSelection) {
            if (this.product.multiCertificationRates != null && !this.product.multiCertificationRates.isEmpty()) {
                for (int w = 0; w < this.product.multiCertificationRates.size(); ++w) {
                    if (this.selectedCertification.equalsIgnoreCase(this.product.multiCertificationRates.get(w).name)) {
                        String rate1 = this.product.multiCertificationRates.get(w).rate;
                        // Calc type "1" multiplies the rate by the certification cts; other types
                        // add the rate once.
                        if (this.product.multiCertificationRates.get(w).certification_calc_type.equalsIgnoreCase("1")) {
                            gt += Double.parseDouble(TextUtil.getNumericString(rate1)) * Double.parseDouble(TextUtil.getNumericString(this.product.multiCertificationRates.get(w).cts));
                        } else {
                            gt += Double.parseDouble(TextUtil.getNumericString(rate1));
                        }
                    }
                }
            }
        } else {
            for (int j = 0; j < this.product.multiCertificationRates.size(); ++j) {
                if (this.product.default_certi_id.equalsIgnoreCase(this.product.multiCertificationRates.get(j).name)) {
                    String rate1 = this.product.multiCertificationRates.get(j).rate;
                    if (this.product.multiCertificationRates.get(j).certification_calc_type.equalsIgnoreCase("1")) {
                        gt += Double.parseDouble(TextUtil.getNumericString(rate1)) * Double.parseDouble(TextUtil.getNumericString(this.product.multiCertificationRates.get(j).cts));
                    } else {
                        gt += Double.parseDouble(TextUtil.getNumericString(rate1));
                    }

                    this.selectedCertification = this.product.default_certi_id;
                }
            }
        }

        if (this.hasHallmarkingSelection) {
            if (this.product.multiHallmarkingRates != null && !this.product.multiHallmarkingRates.isEmpty()) {
                for (int w = 0; w < this.product.multiHallmarkingRates.size(); ++w) {
                    if (this.selectedHallmark.equalsIgnoreCase(this.product.multiHallmarkingRates.get(w).name)) {
                        String rate1 = this.product.multiHallmarkingRates.get(w).rate;
                        // The hallmark rate is charged per piece, using default_piece_id as the
                        // count. An empty value counts as 0.
                        gt += Double.parseDouble(TextUtil.getNumericString(rate1)) * Double.parseDouble(TextUtil.getNumericString(this.product.default_piece_id.isEmpty() ? "0" : this.product.default_piece_id));
                    }
                }
            }
        } else {
            for (int j = 0; j < this.product.multiHallmarkingRates.size(); ++j) {
                if (this.product.default_hallmark_id.equalsIgnoreCase(this.product.multiHallmarkingRates.get(j).name)) {
                    String rate1 = this.product.multiHallmarkingRates.get(j).rate;
                    gt += Double.parseDouble(TextUtil.getNumericString(rate1)) * Double.parseDouble(TextUtil.getNumericString(this.product.default_piece_id.isEmpty() ? "0" : this.product.default_piece_id));
                    this.selectedHallmark = this.product.default_hallmark_id;
                }
            }
        }

        return gt;
    }

    private double pd(String value) {
        // Throws NumberFormatException on non-numeric text and NullPointerException on null. pdn
        // runs the value through TextUtil.getNumericString first.
        return Double.parseDouble(value);
    }

    private double pdn(String value) {
        return Double.parseDouble(TextUtil.getNumericString(value));
    }

    private void updateProductVariant(String type, String value) {
        // Variant changes are dropped when no callback is set.
        if (this.productVariantChangedCallback != null) {
            this.productVariantChangedCallback.productVariantChanged(type, value);
        }

    }
}
