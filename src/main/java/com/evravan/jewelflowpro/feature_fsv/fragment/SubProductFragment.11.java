package com.evravan.jewelflowpro.feature_fsv.fragment;

import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.interfaces.OnQuantityChangeListerer;
import com.evravan.jewelflowpro.common.models.Products;
import com.evravan.jewelflowpro.utils.JfNumberFormatter;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.TextUtil;
import com.evravan.jewelflowpro.utils.ViewUtil;
import com.evravan.jewelflowpro.utils.jflib.JfColors;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

// This part fills the product detail rows of the fullscreen view, updates the gross and net
// weight and the total amount, and wires the quantity change listeners.
//
// Members used here but declared in other parts:
//   private void setProductMRPDiscount(String s, String s1)
//   private Float calculateMRPDiscountTotal(Products products, Float f)
//   private int findId()
//   private double pd(String s)
//   private double pdn(String s)
//   private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T
public class SubProductFragment extends Fragment {

    public TextView totalWeight, totalAmount, tv_piece;
    public LinearLayout llTotal;
    public LinearLayout llTotal_weight;
    public LinearLayout line_grand_total;
    public LinearLayout line_total_weight;
    public String productId = "";
    public boolean hasCertificationSelection,hasHallmarkingSelection;
    private FullScreenFragment fullScreenFragment;
    public String whichMaster;
    public TextView tvgrosswt_arihanth, tvgrosswt_oro, tv_netwt_oro;
    public TextView tvTotalweight, tvTotalAmount;
    public TextView subProduct_etQuantity;
    public LinearLayout productDetails;
    public String selectedPiece = "0";
    public String selectedSize = "0";
    public String selectedGross = "0";
    public String selectedKarat = "0";
    public String selectedTone = "0";
    public String selectedCertification = "0";
    public String selectedHallmark = "0";
    public String mode,changedAmount = "";
    public ArrayList<Products.CustomCatalogue> customCatalogueList;
    public String selectedWeightVariant="0";


    public int current_qty;
    public ArrayList<String> checkedSize;

    public String calculatedGrossWt = "";
    public String calculatedNetWt = "";

    public double defaultNetWt = 0;

    /**
     * Rebuilds the product detail rows from products.labels and products.values, one row per
     * index. It also updates the total amount, the total weight and the calculated gross and net
     * weights. Special rows are recognised by comparing the index with the product's index fields.
     */
    private void setupLabelValuesData(Products products, String newgrosswt1, String newnetwt1, String karatRate, String amt, String cost, String selectedSize, String cost1, String karatSpinner, String s) {
        try {
            Log.d("RELOAD-" + productId, "reload setupLabelValuesData");
            TextView txtvalue;
            TextView etvalue;
            // The list is cleared first so each call rebuilds the rows instead of appending to
            // them. Labels are read at the same indexes as values, so labels needs at least
            // values.size() entries.
            productDetails.removeAllViews();
            try {
                for (int i = 0; i < products.values.size(); i++) {
                    LinearLayout tablerow = new LinearLayout(getActivity());
                    tablerow.setId(findId());
                    tablerow.setOrientation(LinearLayout.HORIZONTAL);
                    tablerow.setWeightSum(1);
                    if (ViewUtil.init().isLandScapeMode(getActivity())) {
                        tablerow.setPadding(5, 10, 5, 10);
                    } else {
                        tablerow.setPadding(15, 15, 15, 15);
                    }

                    txtvalue = new TextView(getActivity());
                    txtvalue.setId(findId());
                    txtvalue.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.5f));
                    txtvalue.setPadding(5, 5, 5, 5);
                    txtvalue.setGravity(Gravity.START);
                    txtvalue.setTextAppearance(getActivity(), R.style.bold_label);
                    // The row index replaces the id from findId, so each label's id equals its
                    // position in products.values and repeats across rebuilds.
                    txtvalue.setId(i);
                    txtvalue.setTextColor(JfColors.get("fullscreen_label_color"));
                    txtvalue.setTag("label" + products.designMasterId);

                    // When indexTotalCost is null, no label view is added to any row, so only
                    // value cells appear.
                    if (products.indexTotalCost != null) {
                        // The index fields are parsed with Integer.parseInt on every row. A
                        // non-numeric index throws NumberFormatException, which ends row building
                        // at the inner catch, while the finally block still runs.
                        if (!products.indexTotalCost.isEmpty() && i == Integer.parseInt(products.indexTotalCost)) {

                            // The label moves to the header only when show_total_amt is "1".
                            // Otherwise the total cost label is not shown at all.
                            if (SingletonClass.getinstance().show_total_amt.equalsIgnoreCase("1")) {
                                tvTotalAmount.setVisibility(View.VISIBLE);
                                totalAmount.setVisibility(View.VISIBLE);
                                line_grand_total.setVisibility(View.VISIBLE);
                                tvTotalAmount.setText(products.labels.get(i));
                                tvTotalAmount.setTextColor(JfColors.get("fullscreen_value_color"));
                                totalAmount.setTextColor(JfColors.get("fullscreen_value_color"));
                            }
                        } else {
                            txtvalue.setText(products.labels.get(i));
                            tablerow.addView(txtvalue);
                        }
                    }

                    etvalue = new TextView(getActivity());
                    etvalue.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.5f));
                    etvalue.setPadding(5, 5, 5, 5);
                    etvalue.setGravity(Gravity.END);
                    etvalue.setId(findId());
                    etvalue.setTextColor(JfColors.get("fullscreen_value_color"));
                    etvalue.setTag("value" + products.designMasterId);

                    if (products.values.get(i).equals(null) || products.values.get(i).equals("") || products.values.get(i).isEmpty()) {
                        etvalue.setText("");
                        tablerow.addView(etvalue);
                    } else {
                        //   values are not empty
                        boolean not_calc_total_cost_on_app = SingletonClass.getinstance().settings.get("calc_total_cost_on_app").equalsIgnoreCase("No") ? true : false;
                        // When gross weight, net weight, amt and cost are all given, the rows show
                        // these passed values. Otherwise they show the product's stored values.
                        if (newgrosswt1.length() > 0 && newnetwt1.length() > 0 && amt.length() > 0 && cost.length() > 0) {
                            if (!products.indexGrossWt.isEmpty() && i == Integer.parseInt(products.indexGrossWt)) {
                                if (newgrosswt1.isEmpty()) {
                                    etvalue.setText("");
                                } else {
                                    calculatedGrossWt = JfNumberFormatter.decimalFormat(newgrosswt1, SingletonClass.getinstance().settings.get("gwt_decimal_count"));
                                    etvalue.setText(calculatedGrossWt);
                                }
                                if (fullScreenFragment.onProductGrossNetWtChangeListener != null)
                                    fullScreenFragment.onProductGrossNetWtChangeListener.onProductGrossNetWtChangeL("gross", etvalue.getText().toString());
                                // Both gross weight references point at this cell so the quantity
                                // listeners can rewrite it later.
                                tvgrosswt_arihanth = etvalue;
                                tvgrosswt_oro = etvalue;
                                tablerow.addView(etvalue);
                            } else if (!products.indexNetWt.isEmpty() && i == Integer.parseInt(products.indexNetWt)) {
                                if (newnetwt1.isEmpty()) {
                                    etvalue.setText("");
                                } else {
                                    calculatedNetWt = JfNumberFormatter.decimalFormat(newnetwt1, SingletonClass.getinstance().settings.get("nwt_decimal_count"));
                                    etvalue.setText(calculatedNetWt);
                                }
                                // This is reported under the key "nwt", while the stored-value
                                // path and the quantity listeners use "net".
                                if (fullScreenFragment.onProductGrossNetWtChangeListener != null)
                                    fullScreenFragment.onProductGrossNetWtChangeListener.onProductGrossNetWtChangeL("nwt", etvalue.getText().toString());

                                tv_netwt_oro = etvalue;
                                tablerow.addView(etvalue);
                            } else {
                                if (!products.indexKaratRate.isEmpty() && i == Integer.parseInt(products.indexKaratRate)) {
                                    if (karatRate.isEmpty()) {
                                        etvalue.setText("");
                                    } else {
                                        // The value is rounded to a whole unit before money
                                        // formatting, so 6543.6 shows as 6544.
                                        etvalue.setText(JfNumberFormatter.convertAndFormatMoney(Math.round(Double.parseDouble(TextUtil.getNumericString(karatRate)))));
                                    }
                                    tablerow.addView(etvalue);
                                } else {
                                    if (!products.indexKarat.isEmpty() && i == Integer.parseInt(products.indexKarat)) {
                                        if (karatSpinner.isEmpty()) {
                                            etvalue.setText("");
                                        } else {

                                            // When append_kt_to_karat_in_app is "Yes", the karat
                                            // is shown with a "KT" suffix, so 18 becomes 18KT.
                                            if (SingletonClass.getinstance().settings.get("append_kt_to_karat_in_app").equalsIgnoreCase("Yes")) {
                                                karatSpinner = karatSpinner + "KT";
                                            }
                                            etvalue.setText("" + karatSpinner);
                                        }
                                        tablerow.addView(etvalue);
                                    } else {
                                        if (!products.indexMaterialPercent.isEmpty() && i == Integer.parseInt(products.indexMaterialPercent)) {
                                            if (newgrosswt1.isEmpty() || newnetwt1.isEmpty()) {
                                                etvalue.setText("");
                                            } else {
                                                double gwt = Double.parseDouble(TextUtil.getNumericString(newgrosswt1));
                                                double diff = gwt - Double.parseDouble(TextUtil.getNumericString(newnetwt1));
                                                // The material percent is the share of the gross
                                                // weight that is not net weight, rounded up. For
                                                // example, gross 10 and net 8.5 give ceil(15.0) =
                                                // 15. A gross weight of zero makes the division
                                                // non-finite.
                                                etvalue.setText(JfNumberFormatter.decimalFormat((Math.ceil(diff / gwt * 100)), "2"));
                                            }
                                            tablerow.addView(etvalue);

                                        } else {
                                            if (products.indexSize.isEmpty() || i != Integer.parseInt(products.indexSize)) {
                                                if (!products.indexWeightVariant.isEmpty()  && i == Integer.parseInt(products.indexWeightVariant)) {

                                                        // The weight variant cell shows the passed gross
                                                        // weight, not the product's stored value.
                                                        selectedWeightVariant = JfNumberFormatter.decimalFormat(newgrosswt1, SingletonClass.getinstance().settings.get("gwt_decimal_count"));
                                                        etvalue.setText("" + selectedWeightVariant);
                                                        tablerow.addView(etvalue);

                                                } else if (!products.indexLength.isEmpty() && i == Integer.parseInt(products.indexLength)) {
                                                    // The first custom catalogue entry with this short
                                                    // code wins. If there is none, the cell stays empty.
                                                    for (int m = 0; m < customCatalogueList.size(); m++) {
                                                        if (customCatalogueList.get(m).shortCode.equalsIgnoreCase("length_(inches)")) {
                                                            etvalue.setText(customCatalogueList.get(m).selectedCustomCatalgueValue);
                                                            break;
                                                        }
                                                    }
                                                    tablerow.addView(etvalue);
                                                } else if (!products.indexLengthPreference.isEmpty() && i == Integer.parseInt(products.indexLengthPreference)) {
                                                    for (int m = 0; m < customCatalogueList.size(); m++) {
                                                        if (customCatalogueList.get(m).shortCode.equalsIgnoreCase("length_preference")) {
                                                            etvalue.setText(customCatalogueList.get(m).selectedCustomCatalgueValue);
                                                            break;
                                                        }
                                                    }
                                                    tablerow.addView(etvalue);
                                                } else if (!products.indexLabourCharges.isEmpty() && i == Integer.parseInt(products.indexLabourCharges)) {
                                                    // The labour and gold charge cells depend on a karat
                                                    // being chosen. When karatSpinner is empty the cell
                                                    // is blank, even if the amount is set.
                                                    if (karatSpinner.isEmpty()) {
                                                        etvalue.setText("");
                                                    } else {
                                                        etvalue.setText(JfNumberFormatter.convertAndFormatMoney(Math.round(Double.parseDouble(TextUtil.getNumericString(cost1)))));
                                                    }
                                                    tablerow.addView(etvalue);
                                                } else if (!products.indexGoldCharges.isEmpty() && i == Integer.parseInt(products.indexGoldCharges)) {
                                                    if (karatSpinner.isEmpty()) {
                                                        etvalue.setText("");
                                                    } else {
                                                        etvalue.setText(JfNumberFormatter.convertAndFormatMoney(Math.round(Double.parseDouble(TextUtil.getNumericString(amt)))));
                                                    }

                                                    tablerow.addView(etvalue);
                                                } else if (products.indexTotalCost != null && !products.indexTotalCost.isEmpty() && i == Integer.parseInt(products.indexTotalCost)) {

                                                    if (not_calc_total_cost_on_app) {
                                                        totalAmount.setText(JfNumberFormatter.convertAndFormatMoney(String.valueOf(TextUtil.getNumericString(products.values.get(i)))));
                                                        changedAmount = String.valueOf(TextUtil.getNumericString(products.values.get(i)));
                                                        // the remaining rows are not built
                                                        return;
                                                    }

                                                    // the total is the given cost, less any MRP discount
                                                    double roundedTotal = Math.round(Double.parseDouble(TextUtil.getNumericString(cost)));
                                                    changedAmount = TextUtil.getNumericString("" + roundedTotal);
                                                    if (products.productMRPDiscount != null && !products.productMRPDiscount.isEmpty() && products.productMRPDiscount.size() != 0) {
                                                        float discountedTotal = calculateMRPDiscountTotal(products, (float) roundedTotal);
                                                        changedAmount = String.valueOf(discountedTotal);
                                                        totalAmount.setText(JfNumberFormatter.convertAndFormatMoney((double) discountedTotal));
                                                    } else {
                                                        totalAmount.setText(JfNumberFormatter.convertAndFormatMoney(roundedTotal));
                                                    }
                                                    if (changedAmount.isEmpty()) {
                                                        llTotal.setVisibility(View.GONE);
                                                    } else {
                                                        llTotal.setVisibility(View.VISIBLE);
                                                    }
                                                } else {
                                                    if (products.labels.get(i).equalsIgnoreCase("Weight Variant")) {

                                                    }

                                                    if (products.values.get(i).isEmpty()) {
                                                        etvalue.setText("");
                                                    } else {
                                                        // The pieces cell shows the selected quantity. It is
                                                        // kept in tv_piece so the quantity listener can
                                                        // update it.
                                                        if (products.labels.get(i).equalsIgnoreCase("Pieces")) {
                                                            tv_piece = etvalue;
                                                            etvalue.setText(selectedPiece);

                                                        } else if (products.labels.get(i).equalsIgnoreCase("metal color") || products.labels.get(i).equalsIgnoreCase("tone") || products.labels.get(i).equalsIgnoreCase("tone color")) {
                                                            etvalue.setText(selectedTone);
                                                        }else{
                                                            etvalue.setText(products.values.get(i));
                                                        }

                                                    }
                                                    tablerow.addView(etvalue);
                                                }
                                            } else {

                                                // An empty selectedSize argument makes the product's
                                                // own size the selection.
                                                if (selectedSize.isEmpty()) {
                                                    etvalue.setText("" + products.values.get(i));
                                                    this.selectedSize = products.values.get(i);
                                                } else {
                                                    this.selectedSize = selectedSize;
                                                    etvalue.setText("" + selectedSize);
                                                }
                                                tablerow.addView(etvalue);
                                            }
                                        }


                                    }

                                }
                            }

                        } else {
                            //gross weight, net weight, gold charges and total cost not all entered
                            if (!products.indexGrossWt.isEmpty() && i == Integer.parseInt(products.indexGrossWt)) {

                                tvgrosswt_arihanth = etvalue;
                                tvgrosswt_oro = etvalue;

                                if (String.valueOf(products.values.get(i)).isEmpty()) {
                                    etvalue.setText("");
                                } else {
                                    // In this path both calculated weights start from the gross
                                    // value. A net weight row replaces calculatedNetWt only if it
                                    // comes after this row, so row order decides the final net
                                    // weight.
                                    double grossWt = Double.parseDouble(TextUtil.getNumericString(products.values.get(i)));
                                    etvalue.setText(JfNumberFormatter.decimalFormat(products.values.get(i), SingletonClass.getinstance().settings.get("gwt_decimal_count")));
                                    calculatedNetWt = String.valueOf(grossWt);
                                    calculatedGrossWt = String.valueOf(grossWt);
                                }
                                tablerow.addView(etvalue);
                                if (fullScreenFragment.onProductGrossNetWtChangeListener != null)
                                    fullScreenFragment.onProductGrossNetWtChangeListener.onProductGrossNetWtChangeL("gross", etvalue.getText().toString());

                            } else if (!products.indexNetWt.isEmpty() && i == Integer.parseInt(products.indexNetWt)) {
                                tv_netwt_oro = etvalue;

                                if (String.valueOf(products.values.get(i)).isEmpty()) {
                                    etvalue.setText("");
                                } else {
                                    calculatedNetWt = JfNumberFormatter.decimalFormat(products.values.get(i), SingletonClass.getinstance().settings.get("nwt_decimal_count"));
                                    etvalue.setText(calculatedNetWt);
                                }
                                tablerow.addView(etvalue);
                                if (fullScreenFragment.onProductGrossNetWtChangeListener != null)
                                    fullScreenFragment.onProductGrossNetWtChangeListener.onProductGrossNetWtChangeL("net", etvalue.getText().toString());
                            } else if (!products.indexKaratRate.isEmpty() && i == Integer.parseInt(products.indexKaratRate)) {

                                if (String.valueOf(products.values.get(i)).isEmpty()) {
                                    etvalue.setText("");
                                } else {
                                    double rate = Double.parseDouble(TextUtil.getNumericString(products.values.get(i)));
                                    etvalue.setText(JfNumberFormatter.convertAndFormatMoney(Math.round(rate)));
                                }
                                tablerow.addView(etvalue);

                            } else if (!products.indexKarat.isEmpty() && i == Integer.parseInt(products.indexKarat)) {
                                if (String.valueOf(products.values.get(i)).isEmpty()) {
                                    etvalue.setText("");
                                } else {

                                    String strKarat = products.values.get(i);

                                    if (SingletonClass.getinstance().settings.get("append_kt_to_karat_in_app").equalsIgnoreCase("Yes")) {
                                        strKarat = products.values.get(i) + "KT";
                                    }

                                    etvalue.setText(strKarat);

                                }
                                tablerow.addView(etvalue);
                            } else if (!products.indexSize.isEmpty() && i == Integer.parseInt(products.indexSize)) {

                                if (String.valueOf(products.values.get(i)).isEmpty()) {
                                    etvalue.setText("");
                                } else {
                                    etvalue.setText(products.values.get(i));
                                    this.selectedSize = products.values.get(i);
                                }
                                tablerow.addView(etvalue);
                            } else if (!products.indexLength.isEmpty() && i == Integer.parseInt(products.indexLength)) {
                                for (int m = 0; m < customCatalogueList.size(); m++) {
                                    if (customCatalogueList.get(m).shortCode.equalsIgnoreCase("length_(inches)")) {
                                        etvalue.setText(customCatalogueList.get(m).selectedCustomCatalgueValue);
                                        break;
                                    }
                                }
                                tablerow.addView(etvalue);
                            } else if (!products.indexLengthPreference.isEmpty() && i == Integer.parseInt(products.indexLengthPreference)) {
                                for (int m = 0; m < customCatalogueList.size(); m++) {
                                    if (customCatalogueList.get(m).shortCode.equalsIgnoreCase("length_preference")) {
                                        etvalue.setText(customCatalogueList.get(m).selectedCustomCatalgueValue);
                                        break;
                                    }
                                }
                                tablerow.addView(etvalue);
                            } else if (!products.indexLabourCharges.isEmpty() && i == Integer.parseInt(products.indexLabourCharges)) {

                                if (String.valueOf(products.values.get(i)).isEmpty()) {
                                    etvalue.setText("");
                                } else {
                                    double labCharges = Double.parseDouble(TextUtil.getNumericString(products.values.get(i)));
                                    etvalue.setText(JfNumberFormatter.convertAndFormatMoney(Math.round(labCharges)));
                                }
                                tablerow.addView(etvalue);


                            } else if (!products.indexGoldCharges.isEmpty() && i == Integer.parseInt(products.indexGoldCharges)) {

                                if (String.valueOf(products.values.get(i)).isEmpty()) {
                                    etvalue.setText("");
                                } else {
                                    double goldCharges = Double.parseDouble(TextUtil.getNumericString(products.values.get(i)));
                                    etvalue.setText(JfNumberFormatter.convertAndFormatMoney(Math.round(goldCharges)));
                                }
                                tablerow.addView(etvalue);


                            } else if (products.indexTotalCost != null && !products.indexTotalCost.isEmpty() && i == Integer.parseInt(products.indexTotalCost)) {

                                if (not_calc_total_cost_on_app) {
                                    totalAmount.setText(JfNumberFormatter.convertAndFormatMoney(String.valueOf(TextUtil.getNumericString(products.values.get(i)))));
                                    changedAmount = String.valueOf(TextUtil.getNumericString(products.values.get(i)));
                                    // the remaining rows are not built
                                    return;
                                }

                                // the total is built from materials, labour, karat rate, other values, mark-up and taxes
                                double total = 0.0;
                                if (products.groupedMaterialList != null) {
                                    for (int g = 0; g < products.groupedMaterialList.size(); g++) {
                                        for (int m = 0; m < products.groupedMaterialList.get(g).size(); m++) {
                                            Products.Material material = products.groupedMaterialList.get(g).get(m);
                                            if (material.type.equalsIgnoreCase("Diamond") && material.amount.equalsIgnoreCase("0")) {
                                                // a diamond without an amount is priced from its first rate
                                                if (material.multiDiamondRates.size() > 0) {
                                                    // Only the first diamond rate is used. For example,
                                                    // 0.5 cts at 40000 plus 500 other charges adds
                                                    // 20500. A diamond with no rates adds nothing.
                                                    double diamondRate = Double.parseDouble(TextUtil.getNumericString(material.multiDiamondRates.get(0).rate));
                                                    total += Double.parseDouble(TextUtil.getNumericString(material.cts)) * diamondRate
                                                            + Double.parseDouble(TextUtil.getNumericString(material.other_charges));
                                                }
                                            } else {
                                                total += Double.parseDouble(TextUtil.getNumericString(material.amount));
                                            }
                                        }
                                    }
                                }

                                for (int l = 0; l < products.multiLabour.size(); l++) {
                                    double labour;
                                    // Without an entered gross weight, each labour's stored amount
                                    // is used as is, whatever its type.
                                    if (newgrosswt1 == null || newgrosswt1.isEmpty()) {
                                        labour = Double.parseDouble(TextUtil.getNumericString(products.multiLabour.get(l).amount));
                                    } else if (products.multiLabour.get(l).type.equalsIgnoreCase("1")) {
                                        // Labour type "1" is the rate as a percent of the weight,
                                        // times the karat type rate. The weight is gross when
                                        // calc_labour_per_gram_amt_on is "1", otherwise net. For
                                        // example, rate 150 on 10 g at a karat type rate of 5000
                                        // gives 1.5 * 10 * 5000 = 75000.
                                        labour = Double.parseDouble(TextUtil.getNumericString(products.multiLabour.get(l).rate)) / 100.0
                                                * Double.parseDouble(SingletonClass.getinstance().settings.get("calc_labour_per_gram_amt_on").equalsIgnoreCase("1")
                                                ? TextUtil.getNumericString(newgrosswt1)
                                                : TextUtil.getNumericString(newnetwt1))
                                                * Double.parseDouble(TextUtil.getNumericString(products.multiLabour.get(l).karat_type_rate));
                                    } else if (products.multiLabour.get(l).type.equalsIgnoreCase("2")) {
                                        // Type "2" is the rate as a percent of the weight alone.
                                        // For example, rate 150 on 10 g gives 15.
                                        labour = Double.parseDouble(TextUtil.getNumericString(products.multiLabour.get(l).rate)) / 100.0
                                                * Double.parseDouble(SingletonClass.getinstance().settings.get("calc_labour_per_gram_amt_on").equalsIgnoreCase("1")
                                                ? TextUtil.getNumericString(newgrosswt1)
                                                : TextUtil.getNumericString(newnetwt1));
                                    } else {
                                        // Any other type adds rate / 100 as a flat amount.
                                        labour = Double.parseDouble(TextUtil.getNumericString(products.multiLabour.get(l).rate)) / 100.0;
                                    }
                                    total += labour;
                                }

                                if (products.multiKaratRates != null && products.multiKaratRates.size() > 0) {
                                    for (int k = 0; k < products.multiKaratRates.size(); k++) {
                                        if (selectedKarat.equalsIgnoreCase(products.multiKaratRates.get(k).karat_value)) {
                                            double rate = Double.parseDouble(TextUtil.getNumericString(products.multiKaratRates.get(k).rate));
                                            // Only the first karat rate whose karat_value matches
                                            // selectedKarat counts. It is multiplied by the
                                            // product's default gross or net weight, chosen by
                                            // calc_karat_amt_on, not by the entered weights. If
                                            // nothing matches, no karat amount is added.
                                            total += rate * (SingletonClass.getinstance().settings.get("calc_karat_amt_on").equalsIgnoreCase("1")
                                                    ? pdn(products.default_gross_wt)
                                                    : pdn(products.default_net_wt));
                                            break;
                                        }
                                    }
                                }
                                // The default certification and hallmark are filled in only while
                                // building the total cost row, and only if the user has made no
                                // selection.
                                if (!hasCertificationSelection) {
                                    selectedCertification = products.default_certi_id;
                                }
                                if (!hasHallmarkingSelection) {
                                    selectedHallmark = products.default_hallmark_id;
                                }
                                if (products.otherValues != null) {
                                    double otherTotal = 0.0;
                                    for (int k = 0; k < products.otherValues.size(); k++) {
                                        otherTotal += pd(products.otherValues.get(k));
                                    }
                                    total += otherTotal;
                                }
                                if (SingletonClass.getinstance().display_type.equalsIgnoreCase("mrp")) {
                                    if (!SingletonClass.getinstance().mrp_mark_up_per.isEmpty() && !SingletonClass.getinstance().mrp_mark_up_per.equalsIgnoreCase("0")) {
                                        // The mark-up is applied before the taxes, so taxes are
                                        // charged on the marked-up amount. For example, 10000 with
                                        // a mark-up of 20 gives 12000.
                                        total += pd(SingletonClass.getinstance().mrp_mark_up_per) * total / 100.0;
                                    }
                                }
                                if (products.multiTaxes != null && !products.multiTaxes.isEmpty()) {
                                    for (int k = 0; k < products.multiTaxes.size(); k++) {
                                        // Each tax is applied to the running total, so taxes
                                        // compound in list order. For example, 12000 with 3% and
                                        // then 2% gives 12360 and then 12607.2, not 12600.
                                        total += Double.parseDouble(TextUtil.getNumericString(products.multiTaxes.get(k).tax_percentage)) * total / 100.0;
                                    }
                                }

                                // Rounding to a whole unit happens before the MRP discount, so the
                                // discount always receives a whole number.
                                double roundedTotal = Math.round(total);
                                changedAmount = TextUtil.getNumericString("" + roundedTotal);
                                if (products.productMRPDiscount != null && !products.productMRPDiscount.isEmpty() && products.productMRPDiscount.size() != 0) {
                                    float discountedTotal = calculateMRPDiscountTotal(products, (float) roundedTotal);
                                    changedAmount = String.valueOf(discountedTotal);
                                    totalAmount.setText(JfNumberFormatter.convertAndFormatMoney((double) discountedTotal));
                                } else {
                                    totalAmount.setText(JfNumberFormatter.convertAndFormatMoney(roundedTotal));
                                }
                                if (changedAmount.isEmpty()) {
                                    llTotal.setVisibility(View.GONE);
                                } else {
                                    llTotal.setVisibility(View.VISIBLE);
                                }

                            } else {
                                if (products.labels.get(i).equalsIgnoreCase("Weight Variant")) {
                                }
                                etvalue.setText(products.values.get(i));

                                // In this path, any label containing "pieces", in any case, is
                                // treated as the pieces row.
                                if (products.labels.get(i).equalsIgnoreCase("pieces") || products.labels.get(i).toLowerCase().contains("pieces".toLowerCase()))
                                {
                                    etvalue.setText(selectedPiece);
                                    tv_piece = etvalue;
                                }

                                tablerow.addView(etvalue);
                            }
                        }

                        // without a net weight column the net weight falls back to the default one
                        if ((products.indexNetWt != null || !products.indexNetWt.equals("")) && products.indexNetWt.isEmpty()) {
                            if (defaultNetWt != 0.0) {
                                calculatedNetWt = String.valueOf(defaultNetWt);
                            } else {
                                calculatedNetWt = JfNumberFormatter.decimalFormat(products.default_net_wt, SingletonClass.getinstance().settings.get("nwt_decimal_count"));
                            }
                        }
                    }

                    // The total cost row is never added to the list. Its value goes to totalAmount
                    // instead, and its label to tvTotalAmount.
                    if (products.indexTotalCost == null || products.indexTotalCost.isEmpty() || i != Integer.parseInt(products.indexTotalCost)) {
                        View divider = new View(getActivity());
                        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams
                                (LinearLayout.LayoutParams.MATCH_PARENT, 2);
                        divider.setId(findId());
                        divider.setLayoutParams(dividerParams);
                        divider.setBackgroundColor(JfColors.get("fsv_hairline_color"));
                        // The match on "Weight" is case-sensitive. Such rows appear only when at
                        // most one size is checked. With exactly one size checked, the cell shows
                        // the product's default gross weight in place of its own value.
                        if (products.labels.get(i).contains("Weight")) {
                            // weight rows are shown only when at most one size is checked
                            if (checkedSize == null || checkedSize.size() <= 1) {
                                if (checkedSize != null && checkedSize.size() == 1) {
                                    etvalue.setText("" + products.default_gross_wt);
                                }
                                productDetails.addView(tablerow);
                                // A divider follows every shown row except the one at the last
                                // index.
                                if (products.values.size() - 1 > i) {
                                    productDetails.addView(divider);
                                }
                            }
                        } else {
                            productDetails.addView(tablerow);
                            if (products.values.size() - 1 > i) {
                                productDetails.addView(divider);
                            }
                        }
                    }
                }


                // The MRP and discount rows come after all product rows. They are preceded by one
                // hairline when either value is present.
                if (products.productMRPDiscount != null && !products.productMRPDiscount.isEmpty() && products.productMRPDiscount.size() > 0) {

                    if (products.productMRPDiscount.get(0).mrp != null || products.productMRPDiscount.get(0).discount != null) {

                        View view = new View(getActivity());
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams
                                (LinearLayout.LayoutParams.MATCH_PARENT, 2);
                        view.setId(findId());
                        view.setLayoutParams(lp);
                        view.setBackgroundColor(JfColors.get("fsv_hairline_color"));
                        productDetails.addView(view);
                    }

                    if (products.productMRPDiscount.get(0).mrp != null) {
                        setProductMRPDiscount("MRP", products.productMRPDiscount.get(0).mrp);

                        // When an MRP is present, it replaces the computed total in totalAmount,
                        // while changedAmount keeps the computed value.
                        totalAmount.setText(JfNumberFormatter.convertAndFormatMoney(products.productMRPDiscount.get(0).mrp));
                    }
                    if (products.productMRPDiscount.get(0).discount != null) {
                        setProductMRPDiscount("Discount(%) ", products.productMRPDiscount.get(0).discount);

                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {

                // This runs after every build, including one that returned early or hit a caught
                // failure.
                if (SingletonClass.getinstance().settings.get("show_big_total_wt_in_fsv").equalsIgnoreCase("Yes")) {

                    llTotal_weight.setVisibility(View.VISIBLE);
                    line_total_weight.setVisibility(View.VISIBLE);
                    tvTotalweight.setTextColor(JfColors.get("fullscreen_label_color"));
                    totalWeight.setTextColor(JfColors.get("fullscreen_label_color"));
                    // This is copied into an effectively final local so the anonymous listener can
                    // read it. The listener then keeps the gross weight of this build even if
                    // calculatedGrossWt changes later.
                    String local_newgrosswt = calculatedGrossWt;
                    if (mode != null && mode.equals("UpdateCart")) {
                        if (local_newgrosswt.isEmpty()) {
                            totalWeight.setText("");
                        } else {
                            // The total weight is quantity times unit gross weight. For example,
                            // qty 3 at 4.250 gives 12.750 before it is formatted with
                            // gwt_decimal_count.
                            String totalgrosswt = String.valueOf(fullScreenFragment.current_qty * Double.parseDouble(TextUtil.getNumericString(local_newgrosswt)));
                            totalgrosswt = JfNumberFormatter.decimalFormat(totalgrosswt, SingletonClass.getinstance().settings.get("gwt_decimal_count"));
                            totalWeight.setText(totalgrosswt);
                        }
                    } else {

                        if (local_newgrosswt.isEmpty()) {
                            totalWeight.setText("");
                        } else {
                            String totalgrosswt = String.valueOf(fullScreenFragment.current_qty * Double.parseDouble(TextUtil.getNumericString(local_newgrosswt)));
                            totalgrosswt = JfNumberFormatter.decimalFormat(totalgrosswt, SingletonClass.getinstance().settings.get("gwt_decimal_count"));
                            totalWeight.setText(totalgrosswt);
                        }
                    }
                    // Assigning this replaces any listener from an earlier build, so only the
                    // latest rebuild reacts to quantity changes.
                    fullScreenFragment.onQuantityChangeListerer = new OnQuantityChangeListerer() {
                        @Override
                        public void OnQuantityChange(int i) {
                            if (local_newgrosswt.isEmpty()) {
                                totalWeight.setText("");
                            } else {
                                String newgrosswt = String.valueOf(i * Double.parseDouble(TextUtil.getNumericString(local_newgrosswt)));
                                newgrosswt = JfNumberFormatter.decimalFormat(newgrosswt, SingletonClass.getinstance().settings.get("gwt_decimal_count"));
                                totalWeight.setText(newgrosswt);
                            }
                        }
                    };
                }

                // The shown gross and net weights are rescaled to the quantity only when
                // change_wt_based_on_qty is "Yes".
                if (SingletonClass.getinstance().settings.get("change_wt_based_on_qty").equalsIgnoreCase("Yes")) {
                    String newnetwt = calculatedNetWt;
                    int qty = 1;
                    String newgross_wt = calculatedGrossWt;
                    String pcs = products.no_pcs == null ? "0" : products.no_pcs;
                    // Without a calculated gross weight, both weight cells are blanked.
                    if (newgross_wt.isEmpty()) {
                        tvgrosswt_oro.setText("");
                        tv_netwt_oro.setText("");
                    } else {
                        try {
                            qty = fullScreenFragment.current_qty;
                            if (SingletonClass.getinstance().settings.get("qty_remarks_position_in_fsv").equalsIgnoreCase("inside_subproduct")) {
                                // In the inside_subproduct layout, the quantity is read from the
                                // field's text. An empty or non-numeric entry throws
                                // NumberFormatException and skips the rest of this block, so
                                // selectedPiece keeps its previous value.
                                qty = Integer.parseInt(subProduct_etQuantity.getText().toString());
                            }
                            selectedPiece = "" + qty;
                            double gwt = Double.parseDouble(TextUtil.getNumericString(newgross_wt));
                            // The gross weight is scaled per piece as gross / pieces * qty. For
                            // example, 12.000 over 4 pieces at qty 3 gives 9.000. A pieces value
                            // that is not an integer throws NumberFormatException, which is caught
                            // below. The result is formatted to three decimals whatever
                            // gwt_decimal_count says.
                            double newgrosswt = gwt / Integer.parseInt(pcs) * qty;
                            tvgrosswt_oro.setText(JfNumberFormatter.decimalFormat(String.valueOf(newgrosswt), "3"));
                            if (fullScreenFragment.onProductGrossNetWtChangeListener != null)
                                fullScreenFragment.onProductGrossNetWtChangeListener.onProductGrossNetWtChangeL("gross", JfNumberFormatter.decimalFormat(String.valueOf(newgrosswt), "3"));
                            if (tv_netwt_oro != null) {
                                double nwt = Double.parseDouble(TextUtil.getNumericString(newnetwt));
                                double newnwt = qty * (nwt / Integer.parseInt(pcs));
                                tv_netwt_oro.setText(JfNumberFormatter.decimalFormat(String.valueOf(newnwt), "3"));
                                if (fullScreenFragment.onProductGrossNetWtChangeListener != null)
                                    fullScreenFragment.onProductGrossNetWtChangeListener.onProductGrossNetWtChangeL("net", JfNumberFormatter.decimalFormat(String.valueOf(newnwt), "3"));
                            }

                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                    fullScreenFragment.onQuantityChangeListerer_oro = new OnQuantityChangeListerer() {
                        @Override
                        public void OnQuantityChange(int i) {
                            // The chosen quantity becomes selectedPiece before the weights are
                            // recomputed, and it is shown in the pieces cell afterwards.
                            selectedPiece = "" + i;
                            if (newgross_wt.isEmpty()) {
                                tvgrosswt_oro.setText("");
                                tv_netwt_oro.setText("");
                            } else {
                                try {
                                    boolean uniqueInventory = SingletonClass.getinstance().settings.get("show_unique_inventory_designs").equalsIgnoreCase("Yes");
                                    float totalNetWt=0;
                                    String newgrosswt;
                                    if (uniqueInventory && whichMaster.equalsIgnoreCase("inventory_master")) {
                                        // For unique inventory designs, the gross weight for a
                                        // quantity of i is the sum of the first i entries of
                                        // gross_wt_variants under the selected gross, karat, size
                                        // and tone keys. For example, variants 2.1, 2.3 and 2.2
                                        // with i = 2 give 4.400. An i larger than the array, or a
                                        // missing key, raises JSONException, which is caught below
                                        // and leaves the previous text in place.
                                        // SubProductFragment.this.selectedSize names the field,
                                        // because the method parameter of the same name shadows it
                                        // here.
                                        JSONArray multi_gross_size_wt_keys=(JSONArray)products.JSONData.getJSONObject("selection_multiple_inventory").getJSONObject(selectedGross).getJSONObject(selectedKarat).getJSONObject(SubProductFragment.this.selectedSize).getJSONObject(selectedTone).get("gross_wt_variants");
                                        float totalGrossWt=0;
                                        for (int j=0;j<i;j++){
                                            totalGrossWt+= Double.parseDouble(multi_gross_size_wt_keys.getString(j));
                                        }
                                        newgrosswt= JfNumberFormatter.decimalFormat(String.valueOf(Double.parseDouble(String.valueOf(totalGrossWt))), "3");
                                    }else {
                                        double gwt = Double.parseDouble(TextUtil.getNumericString(newgross_wt));
                                        // Outside unique inventory, the weight scales per piece as
                                        // at build time, i * gross / pieces. For example, 12.000
                                        // over 4 pieces at i = 2 gives 6.000.
                                        double newGrossWt = i * (gwt / Integer.parseInt(pcs));
                                        newgrosswt = JfNumberFormatter.decimalFormat(String.valueOf(newGrossWt), "3");
                                    }
                                    tvgrosswt_oro.setText(newgrosswt);
                                    if (fullScreenFragment.onProductGrossNetWtChangeListener != null)
                                        fullScreenFragment.onProductGrossNetWtChangeListener.onProductGrossNetWtChangeL("gross", newgrosswt);
                                    if (tv_netwt_oro != null) {
                                        String newnetwtText;
                                        if (SingletonClass.getinstance().settings.get("show_unique_inventory_designs").equalsIgnoreCase("Yes") && whichMaster.equalsIgnoreCase("inventory_master")) {
                                            JSONArray multi_net_size_wt_keys=(JSONArray)products.JSONData.getJSONObject("selection_multiple_inventory").getJSONObject(selectedGross).getJSONObject(selectedKarat).getJSONObject(SubProductFragment.this.selectedSize).getJSONObject(selectedTone).get("net_wt_variants");
                                            for (int j=0;j<i;j++){
                                                totalNetWt+= Double.parseDouble(multi_net_size_wt_keys.getString(j));
                                            }
                                            newnetwtText= JfNumberFormatter.decimalFormat(String.valueOf(Double.parseDouble(String.valueOf(totalNetWt))), "3");
                                        } else {
                                            double nwt = Double.parseDouble(TextUtil.getNumericString(newnetwt));
                                            double newNetWt = i * (nwt / Integer.parseInt(pcs));
                                            newnetwtText = JfNumberFormatter.decimalFormat(String.valueOf(newNetWt), "3");
                                        }
                                        tv_netwt_oro.setText(newnetwtText);
                                        if (fullScreenFragment.onProductGrossNetWtChangeListener != null)
                                            fullScreenFragment.onProductGrossNetWtChangeListener.onProductGrossNetWtChangeL("net", newnetwtText);
                                    }


                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }catch (JSONException e){
                                    e.printStackTrace();
                                }
                            }

                            if (selectedPiece.isEmpty()) {
                                tv_piece.setText("");
                            } else {
                                tv_piece.setText(selectedPiece);
                            }


                        }
                    };
                }
            }

            // This is the fallback when nothing has set the net weight. It is skipped when
            // building returned early.
            if (calculatedNetWt == null || calculatedNetWt.equalsIgnoreCase("")) {
                calculatedNetWt = JfNumberFormatter.decimalFormat(products.default_net_wt, SingletonClass.getinstance().settings.get("nwt_decimal_count"));
            }
        } catch (Throwable throwable) {
            // Any throwable that escapes, including one from the finally block or from the net
            // weight fallback, leaves through rethrow$ rather than being swallowed. Failures while
            // building rows are already caught by the inner catch.
            throw rethrow$(throwable);
        }
    }

}
