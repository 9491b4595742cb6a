package com.evravan.jewelflowpro.feature_fsv.fragment;

import android.util.Log;
import androidx.fragment.app.Fragment;
import com.evravan.jewelflowpro.common.models.Products;
import com.evravan.jewelflowpro.utils.JfNumberFormatter;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.TextUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Recomputes a product's net and gross weight, labour, metal and diamond values when size, karat,
 * diamond, certificate or hallmark selection changes. The chain runs Onchange_product_detail,
 * changeGrossWt, changeLabourRate, changeGoldRate, makeDiamondRateTotalList. Weights travel as
 * strings and are parsed through TextUtil.getNumericString.
 */
public class SubProductFragment extends Fragment {
    public String mode;
    public double changedGrossWt;
    public double changedNetWt;
    public double incDescValue;
    public boolean isFromCart = false;
    public String selectedGross = "0";
    public String selectedSize = "0";
    public String selectedKarat = "0";
    public String selectedTone = "0";

    public String previousSize = "0";
    public String previousKarat = "0";
    public String previousGross = "0";
    public String previousNet = "0";
    public String previousDiamond = "0";
    public boolean isKaratChange = false;
    private FullScreenFragment fullScreenFragment;
    public String whichMaster;

    /**
     * The dynamic changes according to change of size,karat,diamond
     *
     * @param products     get Selected data of product
     * @param selectedSize get a changed size of product and default data
     */
    public void Onchange_product_detail(Products products, String get_gross_wt, String selectedSize, String selectedKarat, String selectedKaratText, String selectedDiamond, String selectedCertificate, String selectedHallmark) {

        // The previous values are reset from the product defaults on every call, so every
        // comparison below is against the defaults, not against the last selection.
        previousGross = products.default_gross_wt;
        previousNet = products.default_net_wt;
        previousKarat = products.default_karat_id;
        previousSize = products.default_size_id;
        previousDiamond = products.default_diamond_id;

        // Total weight of materials marked mat_affects_wt "Yes". Net is gross minus this, and
        // changeGrossWt adds it back, e.g. gross 10.5 with 0.5 of such material gives net 10.0.
        double diamondCarats = 0;
        if (products.materialList != null) {
            for (int i = 0; i < products.materialList.size(); i++) {
                if (products.materialList.get(i).mat_affects_wt.equalsIgnoreCase("Yes")) {
                    diamondCarats += pd(products.materialList.get(i).weight);
                }
            }
        }
        if (previousSize.isEmpty()) {
            previousSize = "0";
        }
        double selectedChangedKaratValue = 0;
        if (!selectedKarat.isEmpty()) {
            selectedChangedKaratValue = Double.parseDouble(TextUtil.getNumericString(selectedKarat));
        }
        double previousKaratValue = 0;
        if (!previousKarat.isEmpty())
            previousKaratValue = (double) Double.parseDouble(TextUtil.getNumericString(previousKarat));

        double selectedKaratValue = 0;
        if (!selectedKaratText.isEmpty())
            selectedKaratValue = (double) Double.parseDouble(TextUtil.getNumericString(selectedKaratText));

        double selectedSizeVal = 0;
        if (!selectedSize.isEmpty())
            selectedSizeVal = Double.parseDouble(TextUtil.getNumericString(selectedSize));

        double defaultGrossWt = 0;
        if (!get_gross_wt.isEmpty())
            defaultGrossWt = Double.parseDouble(TextUtil.getNumericString(get_gross_wt));

        double defaultNetWt = 0;
        // A selected gross above 0 wins over the stored default net, e.g. selectedGross "5.2" with
        // 0.2 of material gives net 5.0. selectedGross must hold a parseable number, since it is
        // parsed without an empty check.
        if (Double.parseDouble(TextUtil.getNumericString(selectedGross)) > 0)
            defaultNetWt = Double.parseDouble(TextUtil.getNumericString(selectedGross)) - diamondCarats;
        else defaultNetWt = Double.parseDouble(TextUtil.getNumericString(this.previousNet));

        // Only the first size whose name matches, ignoring case, reports its MOQ, and only when a
        // listener is set.
        if (SingletonClass.getinstance().settings.get("change_moq_based_on_size").equalsIgnoreCase("Yes")) {
            if (products.sizeMoqList != null) {
                for (int i = 0; i < products.sizeMoqList.size(); i++) {
                    if (products.sizeMoqList.get(i).size_name.equalsIgnoreCase(selectedSize)) {
                        if (fullScreenFragment.onProductMoqChangeListener != null) {
                            fullScreenFragment.onProductMoqChangeListener.onProductMoqChangeL(products.sizeMoqList.get(i).moq);
                        }
                        break;
                    }
                }
            }
        }

        if (SingletonClass.getinstance().settings.get("change_labour_based_on_size").equalsIgnoreCase("Yes")) {
            if (products.sizeLabourList != null) {
                for (int i = 0; i < products.sizeLabourList.size(); i++) {
                    if (products.sizeLabourList.get(i).size_name.equalsIgnoreCase(selectedSize)) {
                        // This writes into the first labour entry of products itself, so the new
                        // rate stays on the model for later calls and for the labour total below.
                        products.multiLabour.get(0).rate = products.sizeLabourList.get(i).labour;
                        break;
                    }
                }
            }
        }

        // All selections equal the defaults: labels are cleared, and the weight is rebuilt from
        // the default gross only when not opened from the cart.
        if (previousGross.equalsIgnoreCase(get_gross_wt) &&
                previousKarat.equalsIgnoreCase(selectedKarat) &&
                previousSize.equalsIgnoreCase(selectedSize) &&
                previousDiamond.equalsIgnoreCase(selectedDiamond) &&
                products.default_certi_id.equalsIgnoreCase(selectedCertificate) &&
                products.default_hallmark_id.equalsIgnoreCase(selectedHallmark)) {

            setupLabelValuesData(products, "", "", "", "", "", "", "", "", "");
            if (!isFromCart) {
                this.selectedKarat = selectedKarat;
                changeGrossWt(products, defaultNetWt, selectedSize, selectedKarat, selectedDiamond, "" + defaultGrossWt);
            }
        } else {
            if (!selectedKarat.isEmpty()) {
                if (previousGross.equalsIgnoreCase(get_gross_wt) &&
                        previousKarat.equalsIgnoreCase(selectedKarat) &&
                        selectedSize.isEmpty() &&
                        selectedDiamond.isEmpty() &&
                        products.default_certi_id.equalsIgnoreCase(selectedCertificate) &&
                        products.default_hallmark_id.equalsIgnoreCase(selectedHallmark)) {
                    setupLabelValuesData(products, "", "", "", "", "", "", "", "", "");
                } else if (previousGross.equalsIgnoreCase(get_gross_wt) &&
                        previousKarat.equalsIgnoreCase(selectedKarat) &&
                        !selectedDiamond.isEmpty()) {
                    get_gross_wt = "" + defaultGrossWt;
                } else if (previousKaratValue < selectedChangedKaratValue && selectedChangedKaratValue != selectedKaratValue) {
                    double karatDiff = 0;
                    double karatPercent = 0;
                    Log.d("karat00011", selectedKaratText);
                    for (int i = 0; i < products.multiKaratChangesRates.size(); i++) {
                        if (products.multiKaratChangesRates != null && products.multiKaratChangesRates.get(i).karat_from_name.equalsIgnoreCase(previousKarat) && products.multiKaratChangesRates.get(i).karat_name.equalsIgnoreCase(selectedKarat)) {
                            karatPercent = Double.parseDouble(TextUtil.getNumericString(products.multiKaratChangesRates.get(i).rate));
                            karatDiff = karatPercent / 100 * defaultNetWt;
                            double res = defaultNetWt + karatDiff;
                            BigDecimal bigDecimal = new BigDecimal(res);
                            defaultNetWt = bigDecimal.doubleValue();
                        }
                    }
                } else if (previousGross.equalsIgnoreCase(get_gross_wt) && selectedChangedKaratValue == selectedKaratValue) {
                    BigDecimal bigDecimal = new BigDecimal(defaultNetWt);
                    defaultNetWt = bigDecimal.doubleValue();
                } else if (mode.equals("UpdateCart")) {
                    double karatPercent = 0;
                    for (int i = 0; i < products.multiKaratChangesRates.size(); i++) {
                        if (products.multiKaratChangesRates != null && products.multiKaratChangesRates.get(i).karat_from_name.equalsIgnoreCase(previousKarat) && products.multiKaratChangesRates.get(i).karat_name.equalsIgnoreCase(selectedKarat)) {
                            karatPercent = Double.parseDouble(TextUtil.getNumericString(products.multiKaratChangesRates.get(i).rate));

                            double karatDiff = karatPercent / 100 * defaultNetWt;
                            double res = defaultNetWt - karatDiff;
                            BigDecimal bigDecimal = new BigDecimal(res);
                            defaultNetWt = bigDecimal.doubleValue();
                        }
                    }
                } else if (isKaratChange) {
                    double karatPercent = 0;
                    for (int i = 0; i < products.multiKaratChangesRates.size(); i++) {
                        if (products.multiKaratChangesRates != null && products.multiKaratChangesRates.get(i).karat_from_name.equalsIgnoreCase(previousKarat) && products.multiKaratChangesRates.get(i).karat_name.equalsIgnoreCase(selectedKarat)) {
                            karatPercent = Double.parseDouble(TextUtil.getNumericString(products.multiKaratChangesRates.get(i).rate));
                            double karatDiff = karatPercent / 100 * defaultNetWt;
                            double res = defaultNetWt - karatDiff;
                            BigDecimal bigDecimal = new BigDecimal(res);
                            defaultNetWt = bigDecimal.doubleValue();
                        }
                    }
                }
                // Stored even when no branch above matched. The inventory lookup and the final
                // changeGrossWt read this field rather than the parameter.
                this.selectedKarat = selectedKarat;
            }
            Log.d("robin - defaultNetWt", String.valueOf(defaultNetWt));
            // "calculation" scales net from its current value. "value" replaces it from the
            // per-size weight table.
            if (SingletonClass.getinstance().settings.get("size_change_wt_on").equalsIgnoreCase("calculation")) {
                if (products.sizeCalculationType != null && products.sizeCalculationType.equalsIgnoreCase("proportionate")) {
                    if (SingletonClass.getinstance().settings.get("size_diameter_based_wt_change").equalsIgnoreCase("Yes")) {
                        double sizeDiameter = 0;
                        double previousDiameter = 0;
                        // Net is scaled by the ratio of the diameters of the two sizes. A selected
                        // size with no entry or an empty diameter leaves sizeDiameter at 0 and so
                        // makes net 0.
                        if (products.diameterForSizesList != null && products.diameterForSizesList.size() > 0) {
                            // Only the first entry for the selected size is used; an empty diameter counts as 0
                            for (int i = 0; i < products.diameterForSizesList.size(); i++) {
                                if (products.diameterForSizesList.get(i).size.equalsIgnoreCase(selectedSize)) {
                                    if (!products.diameterForSizesList.get(i).diameter.equalsIgnoreCase("")) {
                                        sizeDiameter = pd(products.diameterForSizesList.get(i).diameter);
                                    }
                                    break;
                                }
                            }
                            for (int i = 0; i < products.diameterForSizesList.size(); i++) {
                                if (products.diameterForSizesList.get(i).size.equalsIgnoreCase(previousSize)) {
                                    previousDiameter = pd(products.diameterForSizesList.get(i).diameter);
                                    break;
                                }
                            }
                            // e.g. net 4 with selected diameter 18 and previous diameter 16 gives
                            // 4.5.
                            double res = defaultNetWt * sizeDiameter / (previousDiameter);
                            BigDecimal bigDecimal = new BigDecimal(res);
                            defaultNetWt = bigDecimal.doubleValue();
                        }
                    } else if (!previousSize.isEmpty() && Double.parseDouble(TextUtil.getNumericString(previousSize)) != 0) {
                        double res = defaultNetWt * selectedSizeVal / Double.parseDouble(TextUtil.getNumericString(this.previousSize));
                        BigDecimal bigDecimal = new BigDecimal(res);
                        defaultNetWt = bigDecimal.doubleValue();
                    }
                } else {
                    if (!selectedSize.isEmpty()) {
                        double selectedSizeVal1 = Double.parseDouble(TextUtil.getNumericString(selectedSize));
                        double previousSizeValC = Double.parseDouble(TextUtil.getNumericString(this.previousSize));

                        if (previousGross.equalsIgnoreCase(get_gross_wt) &&
                                previousSize.equalsIgnoreCase(selectedSize) &&
                                selectedKarat.isEmpty() &&
                                selectedDiamond.isEmpty()) {
                            setupLabelValuesData(products, "", "", "", "", "", "", "", "", "");
                        } else if (previousGross.equalsIgnoreCase(get_gross_wt) &&
                                previousSize.equalsIgnoreCase(selectedSize) && !selectedDiamond.isEmpty()) {
                            get_gross_wt = "" + defaultGrossWt;
                            BigDecimal bigDecimal = new BigDecimal(defaultNetWt);
                            defaultNetWt = bigDecimal.doubleValue();
                        } else {
                            // Size steps are the difference times 10, rounded. When that ends in 0
                            // it is divided by 10, so 12 to 14 gives 2 steps, 12 to 12.5 gives 5,
                            // and 12 to 13.5 gives 15.
                            int extra_increase = 0, value = 10;
                            if (previousSizeValC < selectedSizeVal1) {
                                extra_increase = (int) Math.round((selectedSizeVal1 - previousSizeValC) * value);
                                String sValue = "" + extra_increase;
                                if (sValue != null && sValue.charAt(sValue.length() - 1) == '0') {
                                    extra_increase = Integer.parseInt(Integer.toString(extra_increase / 10));
                                }
                                // multiSizeRates index 1 holds the increase percent per step and
                                // index 0 the decrease percent. The list must have both entries,
                                // e.g. net 10 at 2 percent over 2 steps gives 10.4.
                                if (products.multiSizeRates.get(1) != null &&
                                        !products.multiSizeRates.get(1).isEmpty()) {
                                    double iVal = Double.parseDouble(TextUtil.getNumericString(products.multiSizeRates.get(1)));
                                    incDescValue = iVal;
                                    double netWtVal = defaultNetWt * incDescValue / 100 * extra_increase;
                                    double res = defaultNetWt + netWtVal;
                                    BigDecimal bigDecimal = new BigDecimal(res);
                                    defaultNetWt = bigDecimal.doubleValue();
                                }

                            } else {
                                extra_increase = (int) Math.round((previousSizeValC - selectedSizeVal1) * value);
                                String sValue = "" + extra_increase;
                                if (sValue != null && sValue.charAt(sValue.length() - 1) == '0') {
                                    extra_increase = Integer.parseInt(Integer.toString(extra_increase / 10));
                                }

                                if (products.multiSizeRates.get(0) != null &&
                                        !products.multiSizeRates.get(0).isEmpty()) {
                                    double iVal = Double.parseDouble(TextUtil.getNumericString(products.multiSizeRates.get(0)));
                                    incDescValue = iVal;
                                    double netWtVal = defaultNetWt * incDescValue / 100 * extra_increase;
                                    double res = defaultNetWt - netWtVal;
                                    BigDecimal bigDecimal = new BigDecimal(res);
                                    defaultNetWt = bigDecimal.doubleValue();
                                }

                                // Only the decrease path records the size on the fragment. The
                                // inventory lookup below reads this field.
                                this.selectedSize = selectedSize;
                            }
                        }
                    }
                }
            } else if ((SingletonClass.getinstance().settings.get("size_change_wt_on").equalsIgnoreCase("value"))) {
                // The table weight becomes both the gross string and net. Material weight is not
                // subtracted here, and changeGrossWt adds it on top.
                if (products.sizeWeightList != null) {
                    for (int i = 0; i < products.sizeWeightList.size(); i++) {
                        if (products.sizeWeightList.get(i).size_name.equalsIgnoreCase(selectedSize)) {
                            get_gross_wt = products.sizeWeightList.get(i).weight;
                            defaultNetWt = pd(get_gross_wt);
                            break;
                        }
                    }
                }
            }
            // Looks up the nested entry keyed by gross, karat, size and tone, then takes its
            // maximum weights. Any missing key throws, is caught, and leaves the calculated
            // weights in place.
            if (SingletonClass.getinstance().settings.get("show_unique_inventory_designs").equalsIgnoreCase("Yes") && whichMaster.equalsIgnoreCase("inventory_master")) {
                try {
                    JSONObject j = products.JSONData.getJSONObject("selection_multiple_inventory").getJSONObject(selectedGross).getJSONObject(this.selectedKarat).getJSONObject(this.selectedSize).getJSONObject(selectedTone);
                    get_gross_wt = j.getString("max_gross_wt");
                    defaultNetWt = Double.parseDouble(j.getString("max_net_wt"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            changeGrossWt(products, defaultNetWt, selectedSize, this.selectedKarat, selectedDiamond, get_gross_wt);
        }
    }

    /**
     * Derives gross from net plus material weight, or from the per-karat weight table, stores both
     * on the fragment, then passes them on to the labour step. get_gross_wt must parse as a
     * number, but its value is replaced below.
     */
    public void changeGrossWt(Products products, double defaultNetWt, String selectedSize, String selectedKarat, String selectedDiamond, String get_gross_wt) {
        double defaultGrossWt = 0;
        defaultGrossWt = Double.parseDouble(TextUtil.getNumericString(get_gross_wt));
        double diamondCarats = 0;
        if (products.materialList != null) {
            for (int i = 0; i < products.materialList.size(); i++) {
                if (products.materialList.get(i).mat_affects_wt.equalsIgnoreCase("Yes")) {
                    diamondCarats += pd(products.materialList.get(i).weight);
                }
            }
        }

        // Net is cut to gwt_decimal_count places before material weight is added back, so gross
        // carries the rounded net.
        final String format = JfNumberFormatter.decimalFormat("" + defaultNetWt, (SingletonClass.getinstance().settings.get("gwt_decimal_count")));

        // new BigDecimal(double) takes the exact binary value of diamondCarats, so the sum can
        // carry a long fraction until it is turned back into a double.
        final BigDecimal bigDecimal = new BigDecimal(format).add(new BigDecimal(diamondCarats));

        defaultGrossWt = bigDecimal.doubleValue();

        // With "value", the karat table weight is taken as gross, and net is that gross minus
        // material weight, each cut to gwt_decimal_count places. The first karat name that
        // matches, ignoring case, is used.
        if (SingletonClass.getinstance().settings.get("karat_change_wt_on").equalsIgnoreCase("value")) {
            if (products.karatWeightList != null) {
                for (Products.WeightKaratVise weightKaratVise : products.karatWeightList) {
                    if (weightKaratVise.name.equalsIgnoreCase(selectedKarat)) {
                        double karatWt = 0;
                        karatWt = Double.parseDouble(TextUtil.getNumericString(weightKaratVise.weight));
                        // The table weight is per default_size_divider and is rescaled to the
                        // selected size's diameter, e.g. 6 with divider 16 and diameter 18 gives
                        // 6.75. Here the last matching diameter entry wins, and
                        // diameterForSizesList must not be null.
                        if (SingletonClass.getinstance().settings.get("size_diameter_based_wt_change").equalsIgnoreCase("Yes")) {
                            karatWt = karatWt / (Double.parseDouble(TextUtil.getNumericString(products.default_size_divider)));
                            double sizeDiameter = Double.parseDouble(TextUtil.getNumericString(products.default_size_divider));
                            for (Products.DiameterForSize diameterForSize : products.diameterForSizesList) {
                                if (diameterForSize.size.equalsIgnoreCase(selectedSize)) {
                                    sizeDiameter = Double.parseDouble(TextUtil.getNumericString(diameterForSize.diameter));
                                }
                            }
                            karatWt = karatWt * sizeDiameter;
                        }

                        defaultNetWt = karatWt - diamondCarats;
                        String format1 = JfNumberFormatter.decimalFormat(defaultNetWt, (SingletonClass.getinstance().settings.get("gwt_decimal_count")));

                        defaultNetWt = Double.parseDouble(format1);


                        format1 = JfNumberFormatter.decimalFormat(karatWt, (SingletonClass.getinstance().settings.get("gwt_decimal_count")));
                        defaultGrossWt = Double.parseDouble(format1);
                        break;
                    }
                }
            }
        }
        // These fields hold the last computed weights for use outside this chain.
        this.changedNetWt = defaultNetWt;
        this.changedGrossWt = defaultGrossWt;

        changeLabourRate(products, defaultNetWt, defaultGrossWt, selectedSize, selectedKarat, selectedDiamond);
    }

    public void changeLabourRate(Products
                                         products, double defaultNetWt, double defaultGrossWt, String selectedSize, String
                                         selectedKarat, String selectedDiamond) {
        double labourTotal = showLabourTotal(products, "" + defaultGrossWt, "" + defaultNetWt);
        // The labour total is rounded to a whole number before it reaches the totals.
        labourTotal = Math.round(labourTotal);
        changeGoldRate(products, defaultNetWt, defaultGrossWt, selectedSize, labourTotal, selectedKarat, selectedDiamond);
    }

    public void changeGoldRate(Products products, double defaultNetWt, double defaultGrossWt, String selectedSize, double labourTotal, String selectedKarat, String selectedDiamond) {
        double netWtKaratRate = 0.0;
        double goldRate = 0;
        if (products.multiKaratRates != null) {
            if (products.multiKaratRates.size() > 0) {
                for (int i = 0; i < products.multiKaratRates.size(); i++) {
                    String karat_value = selectedKarat;
                    // Only the first karat whose karat_value matches is priced. With no match, or
                    // no rate list, goldRate and the metal value stay 0.
                    if (karat_value.equalsIgnoreCase(products.multiKaratRates.get(i).karat_value)) {
                        goldRate = Double.parseDouble(TextUtil.getNumericString(products.multiKaratRates.get(i).rate));
                        // calc_karat_amt_on "1" prices metal on gross, anything else on net, e.g.
                        // rate 6000 on net 4 gives 24000.
                        netWtKaratRate = SingletonClass.getinstance()
                                .settings
                                .get("calc_karat_amt_on")
                                .equalsIgnoreCase(
                                        "1"
                                ) ? (goldRate * defaultGrossWt) : (goldRate * defaultNetWt);
                        break;
                    }
                }
                makeDiamondRateTotalList(products, defaultGrossWt, defaultNetWt, netWtKaratRate, labourTotal, goldRate, selectedSize, selectedKarat, selectedDiamond);
            } else {
                makeDiamondRateTotalList(products, defaultGrossWt, defaultNetWt, 0, labourTotal, goldRate, selectedSize, selectedKarat, selectedDiamond);
            }
        } else {
            makeDiamondRateTotalList(products, defaultGrossWt, defaultNetWt, 0, labourTotal, goldRate, selectedSize, selectedKarat, selectedDiamond);
        }

    }

    /**
     * Builds parallel rate and value lists for diamond materials. The lists stay null unless both
     * multiDiamond and groupedMaterialList have entries.
     */
    public void makeDiamondRateTotalList(Products products, double defaultGrossWt, double defaultNetWt, double netWtKaratRate, double labourTotal, double goldRate, String selectedSize, String selectedKarat, String selectedDiamond) {
        double TotalTag = 0;
        double diamondRateSingle = 0;
        double diamondValue = 0;
        ArrayList<String> diamondRateList = null;
        ArrayList<String> diamondTotalList = null;

        if (products.multiDiamond != null) {
            if (products.multiDiamond.size() > 0) {
                if (products.groupedMaterialList != null) {
                    if (products.groupedMaterialList.size() > 0) {
                        diamondRateList = new ArrayList<>();
                        diamondTotalList = new ArrayList<>();

                        for (int i = 0; i < products.groupedMaterialList.size(); i++) {
                            if (products.groupedMaterialList.get(i) != null) {
                                for (int j = 0; j < products.groupedMaterialList.get(i).size(); j++) {
                                    // Each diamond material adds one pair per rate whose name
                                    // matches selectedDiamond, possibly none. A material with no
                                    // rates adds "0.0" for both, so the list length need not equal
                                    // the count of diamonds.
                                    if (products.groupedMaterialList.get(i).get(j).type.equalsIgnoreCase("diamond")) {
                                        double diamondWt = 0;
                                        diamondWt = Double.parseDouble(TextUtil.getNumericString(products.groupedMaterialList.get(i).get(j).cts));
                                        if (products.groupedMaterialList.get(i).get(j).multiDiamondRates != null &&
                                                products.groupedMaterialList.get(i).get(j).multiDiamondRates.size() > 0) {

                                            for (int k = 0; k < products.groupedMaterialList.get(i).get(j).multiDiamondRates.size(); k++) {
                                                Log.wtf("!!!changedDiamond", "changedDiamond= " + selectedDiamond);
                                                if (selectedDiamond != null && selectedDiamond.equalsIgnoreCase(products.groupedMaterialList.get(i).get(j).multiDiamondRates.get(k).name)) {
                                                    diamondRateSingle = Double.parseDouble(TextUtil.getNumericString(products.groupedMaterialList.get(i).get(j).multiDiamondRates.get(k).rate));
                                                    String diaRate = "" + JfNumberFormatter.decimalFormat("" + diamondRateSingle, "2");
                                                    // Value is rate times carats, e.g. 50000 at 0.25 ct
                                                    // gives 12500. The rate is formatted to 2 places,
                                                    // while the value is stored unformatted.
                                                    diamondValue = diamondRateSingle * diamondWt;
                                                    diamondRateList.add(diaRate);
                                                    diamondTotalList.add("" + diamondValue);
                                                }
                                            }
                                        } else {
                                            diamondRateList.add("0.0");
                                            diamondTotalList.add("0.0");
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // TotalTag stays 0, and labour, making and weight texts are passed empty to both calls
        // below.
        String labourAmt = "";
        String makingWastage = "";
        String weights = "";

        // The bottom sheet is filled before the total is recalculated, from the same values.
        showMaterialBottomSheet(products, weights, diamondRateList, diamondTotalList, makingWastage, labourAmt, defaultGrossWt, defaultNetWt, goldRate + "", netWtKaratRate, TotalTag, selectedSize, labourTotal, selectedKarat);

        reCalculateTotalCost(products, defaultGrossWt, defaultNetWt, goldRate + "", netWtKaratRate, TotalTag, selectedSize, labourTotal, selectedKarat);
    }
}
