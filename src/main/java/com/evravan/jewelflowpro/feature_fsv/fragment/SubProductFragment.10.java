package com.evravan.jewelflowpro.feature_fsv.fragment;

import androidx.fragment.app.Fragment;
import com.evravan.jewelflowpro.common.models.Products;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.TextUtil;
import java.util.ArrayList;

// Recalculates a product's total cost from materials, labour, certification, hallmarking,
// MRP markup and taxes, then passes the results on for display.
public class SubProductFragment extends Fragment {

    public String selectedCertification = "0";
    public boolean hasCertificationSelection;
    public String selectedHallmark = "0";
    public boolean hasHallmarkingSelection;

    /**
     * Order matters: materials, labour, certification and hallmarking form the subtotal, the MRP
     * markup applies to that subtotal, and taxes apply last on the marked-up amount.
     */
    public void reCalculateTotalCost(Products productsObj, double materialTotalRefresh, double otherChargesTotal, String otherChargesList,
                                     double otherAdditionalTotal, double materialsTotal, String piece_id, double labourCost, String bulk) {

        if (productsObj.materialList != null) {
            for (int j = 0; j < productsObj.materialList.size(); j++) {
                Products.Material wastageObject = productsObj.materialList.get(j);
                // This adds onto the materialsTotal passed in, so that parameter is a starting
                // amount rather than being replaced.
                materialsTotal += pd(wastageObject.total);
            }
        }

        double totalGrandList = otherAdditionalTotal;

        double labour_cost = labourCost;
        // A labour cost of exactly zero means none was supplied, so it is recomputed from the
        // product.
        if (labour_cost == 0.0) {
            labour_cost = showLabourTotal(productsObj, "", "");
        }
        // Labour is rounded to a whole unit before it is added, for example 1234.6 becomes 1235.
        labour_cost = Math.round(labour_cost);
        totalGrandList = totalGrandList + materialsTotal + labour_cost;
        String certificationValue = "";
        if (hasCertificationSelection) {
            if (productsObj.multiCertificationRates != null && !productsObj.multiCertificationRates.isEmpty()) {
                for (int c = 0; c < productsObj.multiCertificationRates.size(); c++) {
                    // The loop does not stop at the first match, so every entry with a matching
                    // name adds its cost, and the last match sets certificationValue.
                    if (selectedCertification.equalsIgnoreCase(productsObj.multiCertificationRates.get(c).name)) {
                        String certi_rate = productsObj.multiCertificationRates.get(c).rate;
                        double certi_cost = 0;
                        // Calc type "1" charges per carat: a rate of 500 with cts 0.4 gives 200.
                        // Any other type is a flat rate.
                        if (productsObj.multiCertificationRates.get(c).certification_calc_type.equalsIgnoreCase("1")) {
                            certi_cost = Double.parseDouble(TextUtil.getNumericString(certi_rate)) * Double.parseDouble(TextUtil.getNumericString(productsObj.multiCertificationRates.get(c).cts));
                        } else {
                            certi_cost = Double.parseDouble(TextUtil.getNumericString(certi_rate));
                        }
                        certificationValue = "" + certi_cost;
                        totalGrandList = totalGrandList + certi_cost;
                    }
                }
            }
        } else {
            // With no selection, the product's default certification is priced, and
            // multiCertificationRates must not be null here.
            for (int c = 0; c < productsObj.multiCertificationRates.size(); c++) {
                if (productsObj.default_certi_id.equalsIgnoreCase(productsObj.multiCertificationRates.get(c).name)) {
                    String certi_rate = productsObj.multiCertificationRates.get(c).rate;
                    double certi_cost = 0;
                    if (productsObj.multiCertificationRates.get(c).certification_calc_type.equalsIgnoreCase("1")) {
                        certi_cost = Double.parseDouble(TextUtil.getNumericString(certi_rate)) * Double.parseDouble(TextUtil.getNumericString(productsObj.multiCertificationRates.get(c).cts));
                    } else {
                        certi_cost = Double.parseDouble(TextUtil.getNumericString(certi_rate));
                    }
                    // The default is kept as the current selection for later recalculations.
                    selectedCertification = productsObj.default_certi_id;
                    certificationValue = "" + certi_cost;
                    totalGrandList = totalGrandList + certi_cost;
                }
            }
        }
        String hallmarkingValue = "";
        if (hasHallmarkingSelection) {
            if (productsObj.multiHallmarkingRates != null && !productsObj.multiHallmarkingRates.isEmpty()) {
                for (int c = 0; c < productsObj.multiHallmarkingRates.size(); c++) {
                    if (selectedHallmark.equalsIgnoreCase(productsObj.multiHallmarkingRates.get(c).name)) {

                        String hallmarking_rate = productsObj.multiHallmarkingRates.get(c).rate;
                        // An empty default_piece_id counts as zero pieces, so the hallmarking cost
                        // is zero. Otherwise it is the rate times the pieces: 45 × 2 gives 90.
                        String hallmarking_piece_id = productsObj.default_piece_id.isEmpty() ? "0" : productsObj.default_piece_id;
                        double hallmarking = (Double.parseDouble(TextUtil.getNumericString(hallmarking_rate)) * Double.parseDouble(TextUtil.getNumericString(hallmarking_piece_id)));
                        totalGrandList = totalGrandList + hallmarking;
                        hallmarkingValue = "" + hallmarking;
                    }
                }
            }
        } else {
            for (int i = 0; i < productsObj.multiHallmarkingRates.size(); i++) {
                if (productsObj.default_hallmark_id.equalsIgnoreCase(productsObj.multiHallmarkingRates.get(i).name)) {
                    String hallmarking_rate = productsObj.multiHallmarkingRates.get(i).rate;
                    String hallmarking_piece_id = productsObj.default_piece_id.isEmpty() ? "0" : productsObj.default_piece_id;
                    double hallmarking = (Double.parseDouble(TextUtil.getNumericString(hallmarking_rate)) * Double.parseDouble(TextUtil.getNumericString(hallmarking_piece_id)));
                    totalGrandList = totalGrandList + hallmarking;
                    hallmarkingValue = "" + hallmarking;
                    selectedHallmark = productsObj.default_hallmark_id;
                }
            }
        }

        double mrp_mark_up_per = 0;
        if (SingletonClass.getinstance().display_type.equalsIgnoreCase("mrp")) {
            // An empty or "0" markup leaves the total unchanged.
            if (!SingletonClass.getinstance().mrp_mark_up_per.isEmpty() && !SingletonClass.getinstance().mrp_mark_up_per.equalsIgnoreCase("0")) {
                double final_grand_total = totalGrandList;
                mrp_mark_up_per = pd(SingletonClass.getinstance().mrp_mark_up_per);
                // For example, a subtotal of 10000 with a 20% markup becomes 12000.
                double mrp_mark_up_cost = (mrp_mark_up_per * final_grand_total) / 100;
                final_grand_total = final_grand_total + mrp_mark_up_cost;
                totalGrandList = final_grand_total;
            }
        }

        ArrayList<String> taxesList = new ArrayList<>();
        if (productsObj.multiTaxes != null && !productsObj.multiTaxes.isEmpty()) {
            // Taxes compound, since each one is charged on the running total including earlier
            // taxes. On 12000, two 1.5% taxes add 180 and then 182.7.
            for (int j = 0; j < productsObj.multiTaxes.size(); j++) {
                double taxPer = Double.parseDouble(TextUtil.getNumericString(productsObj.multiTaxes.get(j).tax_percentage));
                double taxCalculatedValue = (taxPer * totalGrandList) / 100;
                taxesList.add(taxCalculatedValue + "");
                totalGrandList = totalGrandList + taxCalculatedValue;
            }
        }
        showOtherChargesTotal(productsObj, certificationValue, hallmarkingValue, taxesList);


        // The shown material total is the materialTotalRefresh passed in, not the materialsTotal
        // summed above.
        String materialTotal = "" + materialTotalRefresh;
        String labourTotal = "" + otherChargesTotal;
        String otherChargesLabelTotal = "" + otherChargesList;
        String additionalMetalTotal = "" + otherAdditionalTotal;
        String grandTotal = "" + totalGrandList;
        String grandLabourTotal = "" + labour_cost;
        setupLabelValuesData(productsObj, materialTotal, labourTotal, otherChargesLabelTotal, additionalMetalTotal, grandTotal, piece_id, grandLabourTotal, bulk, certificationValue);
    }
}
