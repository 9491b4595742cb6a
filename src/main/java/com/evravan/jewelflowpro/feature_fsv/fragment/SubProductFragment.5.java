package com.evravan.jewelflowpro.feature_fsv.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.Products;
import com.evravan.jewelflowpro.utils.JfNumberFormatter;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.TextUtil;
import com.evravan.jewelflowpro.utils.ViewUtil;
import com.evravan.jewelflowpro.utils.jflib.JfColors;
import java.util.ArrayList;

/**
 * The fragment builds the labour and the other-charges/tax tables at runtime, and column
 * visibility, rounding and symbols are driven by values in the SingletonClass settings.
 */
public class SubProductFragment extends Fragment {
    private Activity activity;
    public LinearLayout llLabour, llTax, taxDetails, labourDetails;
    public TextView headerLabourDetails;
    public String productId = "", selectedKarat = "0";


    /**
     * The YouTube app scheme is tried first. If no activity can handle it, the same video opens as
     * a web page.
     */
    private void showVideo(String video_id) {
        Log.d("RELOAD-" + productId, "reload showVideo");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + video_id));
        Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + video_id));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            startActivity(webIntent);
        }
    }

    /**
     * Builds the labour table inside labourDetails and returns the total labour amount. weight and
     * grams are the two candidate weights that per-weight rates are applied to, and selectedKarat
     * picks the fine percent.
     */
    private double showLabourTotal(Products products, String weight, String grams) {
        Log.d("RELOAD-" + productId, "reload showLabourTotal");

        double res_labour = 0;

        // Clearing the container first means repeated calls replace the table instead of stacking
        // another one below it.
        labourDetails.removeAllViews();
        if (products.multiLabour != null && products.multiLabour.size() > 0)
        {

            llLabour.setVisibility(View.VISIBLE);
            headerLabourDetails.setText(SingletonClass.getinstance().settings.get("fsv_labour_details_title"));


// Initialize the View Labour Details



            TableLayout stk = new TableLayout(getActivity());
            stk.setId(findId());
            if(ViewUtil.init().isLandScapeMode(getActivity()))
                stk.setPadding(10, 5, 10, 5);
            else
                stk.setPadding(10, 10, 10, 10);

            TableRow tbrow0 = new TableRow(activity);
            TableLayout.LayoutParams lp = new TableLayout.LayoutParams(
                    TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);

            if(ViewUtil.init().isLandScapeMode(getActivity()))
                lp.setMargins(0, 0, 0, 5);
            else
                lp.setMargins(0, 0, 0, 10);

            tbrow0.setLayoutParams(lp);
            tbrow0.setBackgroundColor(Color.TRANSPARENT);

            if(ViewUtil.init().isLandScapeMode(getActivity()))
                tbrow0.setPadding(0, 5, 0, 5);
            else
                tbrow0.setPadding(0, 10, 0, 10);


            boolean isHideLabour = false;
            // Only the exact value "No", in any case, hides the amount column. Any other value
            // keeps it.
            if (SingletonClass.getinstance().settings.get("show_labour_amount_column").equalsIgnoreCase("No"))
                isHideLabour = true;
            else
                isHideLabour = false;

            // Each column has weight 3. A sum of 9 fits three columns and a sum of 6 fits two.
            if (isHideLabour)
                tbrow0.setWeightSum(6);
            else
                tbrow0.setWeightSum(9);

            // When the rate column is hidden, this overrides the sum chosen above and sets it to
            // 6.
            if (SingletonClass.getinstance().settings.get("show_labour_rate_column").equalsIgnoreCase("No"))
                tbrow0.setWeightSum(6);

            TextView labour_name_title = new TextView(activity);

            labour_name_title.setText(R.string.NAME);
            labour_name_title.setId(findId());
            labour_name_title.setGravity(Gravity.START);
            labour_name_title.setPadding(5, 5, 5, 5);
            labour_name_title.setTextAppearance(getActivity(), R.style.subtitle);
            labour_name_title.setLayoutParams(new TableRow.LayoutParams(0,
                    TableRow.LayoutParams.WRAP_CONTENT, 3f));
            labour_name_title.setTextSize(14);
            labour_name_title.setTextColor(JfColors.get("fullscreen_label_color"));
            tbrow0.addView(labour_name_title);

            // Unlike the weight-sum check above, the rate column is added only for "Yes". Any
            // other value, not just "No", leaves it out.
            if (SingletonClass.getinstance().settings.get("show_labour_rate_column").equalsIgnoreCase("Yes")) {
                TextView labour_rate_title = new TextView(activity);

                labour_rate_title.setText(getString(R.string.RATE));
                labour_rate_title.setId(findId());
                labour_rate_title.setGravity(Gravity.END);
                labour_rate_title.setPadding(5, 5, 5, 5);
                labour_rate_title.setTextAppearance(getActivity(), R.style.subtitle);
                labour_rate_title.setLayoutParams(new TableRow.LayoutParams(0,
                        TableRow.LayoutParams.WRAP_CONTENT, 3));
                labour_rate_title.setTextSize(14);
                labour_rate_title.setTextColor(JfColors.get("fullscreen_label_color"));

                tbrow0.addView(labour_rate_title);

            }

            if (!isHideLabour) {
                TextView labour_amount_title = new TextView(activity);

                labour_amount_title.setText(SingletonClass.getinstance().settings.get("labour_amount_column_title"));
                labour_amount_title.setId(findId());
                labour_amount_title.setGravity(Gravity.END);
                labour_amount_title.setTextAppearance(getActivity(), R.style.subtitle);
                labour_amount_title.setPadding(5, 5, 5, 5);
                labour_amount_title.setLayoutParams(new TableRow.LayoutParams(0,
                        TableRow.LayoutParams.WRAP_CONTENT, 3f));
                labour_amount_title.setTextSize(14);
                labour_amount_title.setTextColor(JfColors.get("fullscreen_label_color"));

                tbrow0.addView(labour_amount_title);
            }
            // The new table starts from an empty state, and the header row is always its first
            // child.
            stk.removeAllViews();
            stk.addView(tbrow0);


            for (int i = 0; i < products.multiLabour.size(); i++) {


                TableRow tbrow = new TableRow(activity);

                tbrow.setId(findId());
                tbrow0.setLayoutParams(lp);
                tbrow.setBackgroundColor(Color.TRANSPARENT);
                if(ViewUtil.init().isLandScapeMode(getActivity()))
                    tbrow.setPadding(0, 5, 0, 5);
                else
                    tbrow.setPadding(0, 10, 0, 10);

                if (isHideLabour)
                    tbrow0.setWeightSum(6);
                else
                    tbrow.setWeightSum(9);

                if (SingletonClass.getinstance().settings.get("show_labour_rate_column").equalsIgnoreCase("No"))
                    tbrow.setWeightSum(6);


                // Name
                final TextView lbl1 = new TextView(activity);

                lbl1.setId(findId());
                // An empty labour name is shown as an empty cell.
                if (products.multiLabour.get(i).labour_name.isEmpty())
                    lbl1.setText("");
                else
                    lbl1.setText(products.multiLabour.get(i).labour_name);

                lbl1.setGravity(Gravity.START);
                lbl1.setMaxLines(1);
                lbl1.setPadding(5, 5, 5, 5);
                lbl1.setLayoutParams(new TableRow.LayoutParams(0,
                        TableRow.LayoutParams.WRAP_CONTENT, 3f));
                lbl1.setTextColor(JfColors.get("fullscreen_value_color"));

                tbrow.addView(lbl1);


                if (SingletonClass.getinstance().settings.get("show_labour_rate_column").equalsIgnoreCase("Yes")) {

                    // Rate
                    final TextView lbl2 = new TextView(activity);

                    lbl2.setId(findId());
                    if (products.multiLabour.get(i).rate.isEmpty())
                        lbl2.setText("");

                    else {
                        // The rate must be a plain numeric string, because it is parsed without
                        // getNumericString. Nothing in this method catches the
                        // NumberFormatException.
                        double rate = Double.parseDouble(products.multiLabour.get(i).rate);

                        // A type "1" rate is shown as a raw double, such as "2.5", optionally
                        // followed by a percent sign. Other types are formatted as money.
                        if (products.multiLabour.get(i).type.equals("1")) {
                            lbl2.setText("" + rate);
                            if (SingletonClass.getinstance().settings.get("labour_rate_column_show_percent_symbol").equalsIgnoreCase("Yes"))
                                lbl2.append(" %");
                        } else
                            lbl2.setText(JfNumberFormatter.convertAndFormatMoneyNoRound(rate));
                    }

                    lbl2.setGravity(Gravity.END);
                    lbl2.setMaxLines(1);
                    lbl2.setPadding(5, 5, 5, 5);
                    lbl2.setLayoutParams(new TableRow.LayoutParams(0,
                            TableRow.LayoutParams.WRAP_CONTENT, 3));
                    lbl2.setTextColor(JfColors.get("fullscreen_value_color"));

                    tbrow.addView(lbl2);
                }

                if (!isHideLabour) {

                    // Labour Charges
                    final TextView lbl3 = new TextView(activity);

                    lbl3.setId(findId());
                    if (products.multiLabour.get(i).amount.isEmpty())
                        lbl3.setText("");

                    else {

                        // Since && binds tighter than ||, this is true when either weight or grams
                        // is non-empty. In that case the amount is recomputed from the rate, and
                        // the stored amount is used only when both are missing. A row still needs
                        // a non-empty stored amount to reach this point.
                        if (weight != null && !weight.isEmpty() ||
                                grams != null && !grams.isEmpty()) {
                            Log.d("labour_amount_", "1st");
                            double res_gross_wt = 0;
                            if (products.multiLabour.get(i).type.equalsIgnoreCase("1")) {
                                Log.d("labour_amount_", "2st");

                                if (SingletonClass.getinstance().settings.get("labour_amount_column_type").equalsIgnoreCase("fine")) {

                                    Log.d("labour_amount_", "3st");

                                    if (products.karatFinePercentList != null && products.karatFinePercentList.size() != 0) {

                                        double per_gram = 0;
                                        per_gram = Double.parseDouble(products.multiLabour.get(i).rate);


                                        // Only the first entry whose karat equals selectedKarat is
                                        // added. If none matches, per_gram stays at the bare rate.
                                        for (int z = 0; z < products.karatFinePercentList.size(); z++) {

                                            if (products.karatFinePercentList.get(z).karat
                                                    .equalsIgnoreCase(selectedKarat)) {

                                                per_gram += Double.parseDouble(products
                                                        .karatFinePercentList.get(z).percent);
                                                break;

                                            }

                                        }

                                        // This path gives (rate + matching karat percent) × chosen
                                        // weight / 100. For example, rate 2, percent 91.6 and
                                        // weight 10 give 93.6 × 10 / 100 = 9.36.
                                        res_gross_wt = (per_gram *
                                                Double.parseDouble(SingletonClass.getinstance().settings.get("calc_labour_per_gram_amt_on")
                                                        .equalsIgnoreCase("1") ? TextUtil.getNumericString(weight) : TextUtil.getNumericString(grams))) / 100;

                                    } else {
                                        // This path gives rate / 100 × chosen weight ×
                                        // karat_type_rate. For example, rate 10, weight 5 and
                                        // karat_type_rate 6000 give 0.1 × 5 × 6000 = 3000.
                                        res_gross_wt = (Double.parseDouble(products.multiLabour.get(i).rate) / 100)
                                                * Double.parseDouble(SingletonClass.getinstance().settings
                                                .get("calc_labour_per_gram_amt_on").equalsIgnoreCase("1") ? TextUtil.getNumericString(weight) : TextUtil.getNumericString(grams));

                                        res_gross_wt *= Double.parseDouble(TextUtil
                                                .getNumericString(products.multiLabour.get(i).karat_type_rate));
                                    }
                                } else if (SingletonClass.getinstance().settings.get("labour_amount_column_type").equalsIgnoreCase("amount")) {
                                    if (products.karatFinePercentList != null && products.karatFinePercentList.size() != 0) {

                                        res_gross_wt = (Double.parseDouble(products.multiLabour.get(i).rate) *
                                                Double.parseDouble(SingletonClass.getinstance().settings
                                                        .get("calc_labour_per_gram_amt_on").equalsIgnoreCase("1") ? TextUtil.getNumericString(weight) : TextUtil.getNumericString(grams))) / 100;
                                        // Unlike the other branches, karat_type_rate is parsed
                                        // here without getNumericString, so it must already be a
                                        // plain number.
                                        res_gross_wt *= Double.parseDouble(products.multiLabour.get(i).karat_type_rate);


                                    } else {
                                        res_gross_wt = (Double.parseDouble(products.multiLabour.get(i).rate) / 100) *
                                                Double.parseDouble(SingletonClass.getinstance().settings
                                                        .get("calc_labour_per_gram_amt_on").equalsIgnoreCase("1") ? TextUtil.getNumericString(weight) : TextUtil.getNumericString(grams));
                                        res_gross_wt *= Double.parseDouble(TextUtil
                                                .getNumericString(products.multiLabour.get(i).karat_type_rate));
                                    }
                                }

                            } else if (products.multiLabour.get(i).type.equalsIgnoreCase("2")) {
                                // For type "2" the rate is per unit of weight. For example, rate
                                // 50 with weight 10 gives 500.
                                res_gross_wt = Double.parseDouble(TextUtil
                                        .getNumericString(products.multiLabour.get(i).rate)) *
                                        Double.parseDouble(SingletonClass.getinstance().settings
                                                .get("calc_labour_per_gram_amt_on").equalsIgnoreCase("1") ? TextUtil.getNumericString(weight) : TextUtil.getNumericString(grams));

                            } else {
                                // Any type other than "1" or "2" uses the rate as a flat amount,
                                // whatever the weight.
                                res_gross_wt = Double.parseDouble(TextUtil
                                        .getNumericString(products.multiLabour.get(i).rate));
                            }

                            // The running total takes the unrounded value, so rounding further
                            // down changes only the displayed cell. For example, 12.01 adds 12.01
                            // to the total but is shown as 13 when rounding is on.
                            res_labour += res_gross_wt;

                            if (SingletonClass.getinstance().settings.get("labour_amount_rounding").equalsIgnoreCase("Yes")) {
                                // With rounding on, the value always goes up to the next whole
                                // number, so 12.01 becomes 13.
                                res_gross_wt = Math.ceil(res_gross_wt);
                            }


                            // The value is formatted to the configured number of decimals and then
                            // parsed back to a double for the money formatter.
                            res_gross_wt = Double.parseDouble(JfNumberFormatter.decimalFormat(res_gross_wt, SingletonClass.getinstance().settings.get("labour_amount_decimal")));

                            lbl3.setText(JfNumberFormatter.convertAndFormatMoneyNoRS(res_gross_wt));
                            // The rupee sign is added as a prefix after the money formatting.
                            if (SingletonClass.getinstance().settings.get("labour_amount_column_show_rupee_symbol").equalsIgnoreCase("Yes"))
                                lbl3.setText("\u20b9" + lbl3.getText().toString());

                        } else {

                            double res_total_wt = Double.parseDouble(TextUtil
                                    .getNumericString(products.multiLabour.get(i).amount));

                            res_labour += res_total_wt;

                            if (SingletonClass.getinstance().settings.get("labour_amount_rounding").equalsIgnoreCase("Yes")) {
                                res_total_wt = Math.ceil(res_total_wt);
                            }

                            lbl3.setText(JfNumberFormatter.convertAndFormatMoneyNoRS(Double.parseDouble(JfNumberFormatter.decimalFormat(res_total_wt,
                                    SingletonClass.getinstance().settings.get("labour_amount_decimal")))));

                            if (SingletonClass.getinstance().settings.get("labour_amount_column_show_rupee_symbol").equalsIgnoreCase("Yes"))
                                lbl3.setText("\u20b9 " + lbl3.getText().toString());

                        }

                    }

                    lbl3.setGravity(Gravity.END);
                    lbl3.setMaxLines(1);
                    lbl3.setPadding(5, 5, 5, 5);
                    lbl3.setLayoutParams(new TableRow.LayoutParams(0,
                            TableRow.LayoutParams.WRAP_CONTENT, 3));
                    lbl3.setTextColor(JfColors.get("fullscreen_value_color"));

                    tbrow.addView(lbl3);

                }

                stk.addView(tbrow);

                View view = new View(getActivity());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 2);

                view.setId(findId());
                view.setLayoutParams(params);
                view.setBackgroundColor(JfColors.get("fsv_hairline_color"));

                // A hairline divider is added only between rows, never after the last one.
                if (products.multiLabour.size() - 1 > i) {
                    stk.addView(view);
                }


            }


            labourDetails.addView(stk);
        } else
            llLabour.setVisibility(View.GONE);

        // show_wastage "0" hides the labour section even after the table was built. The total is
        // still computed and returned.
        if (SingletonClass.getinstance().show_wastage.equalsIgnoreCase("0")) {
            llLabour.setVisibility(View.GONE);
        }

        // Returns the sum of the per-row labour amounts before the ceiling and the decimal
        // formatting are applied. It stays 0 when there are no labour rows, when the amount column
        // is hidden (nothing is added outside that branch), or when every row has an empty amount.
        return res_labour;
    }

    /**
     * Fills taxDetails with an optional other-charges table followed by a tax table. certification
     * and hallmarking replace the stored values at their configured row indexes, and taxValues0,
     * when given, supplies the tax amounts directly.
     */
    private void showOtherChargesTotal(Products products, String certification, String hallmarking, ArrayList<String> taxValues0) {


        Log.d("RELOAD-" + productId, "reload showOtherChargesTotal");
        // Any exception below, from parsing, an index or a missing setting, is only printed.
        // Tables not yet added at that point stay absent.
        try {

            // Old tables are cleared so that each call rebuilds the section from scratch.
            taxDetails.removeAllViews();
            taxDetails.setBackgroundColor(JfColors.get("fullscreen_bg_color"));
            // The section is hidden only when both the other-charges list and the tax list are
            // empty.
            if ((products.otherLabel != null && products.otherLabel.size() > 0) |
                    (products.multiTaxes != null && products.multiTaxes.size() > 0)) {
                // The other-charges table depends on this flag, while the tax table below is added
                // regardless of it.
                if (SingletonClass.getinstance().show_other_charges_details.equalsIgnoreCase("1")) {


                    if (products.otherLabel != null && products.otherLabel.size() > 0) {
                        llTax.setVisibility(View.VISIBLE);

                        TableLayout stk = new TableLayout(getActivity());
                        stk.setId(findId());
                        TableLayout.LayoutParams lp = new TableLayout.LayoutParams(
                                TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
                        lp.setMargins(0, 0, 0, 0);

                        stk.setBackgroundColor(JfColors.get("fullscreen_bg_color"));


                        stk.removeAllViews();


                        for (int i = 0; i < products.otherLabel.size(); i++) {

                            TableRow tbrow = new TableRow(activity);
                            tbrow.setId(findId());
                            tbrow.setLayoutParams(lp);
                            tbrow.setBackgroundColor(Color.TRANSPARENT);
                            if(ViewUtil.init().isLandScapeMode(getActivity()))
                                tbrow.setPadding(0, 10, 0, 10);
                            else
                                tbrow.setPadding(0, 15, 0, 15);
                            tbrow.setWeightSum(2);
                            final TextView lbl1 = new TextView(activity);
                            lbl1.setId(findId());

                            lbl1.setText(products.otherLabel.get(i));

                            lbl1.setGravity(Gravity.START);
                            lbl1.setPadding(5, 5, 5, 5);
                            lbl1.setTextAppearance(getActivity(), R.style.subtitle);
                            lbl1.setLayoutParams(new TableRow.LayoutParams(0,
                                    TableRow.LayoutParams.WRAP_CONTENT, 1f));
                            lbl1.setTextSize(14);
                            lbl1.setTextColor(JfColors.get("fullscreen_label_color"));


                            tbrow.addView(lbl1);

                            final TextView lbl2 = new TextView(activity);
                            lbl2.setId(findId());

                            // With no certification value, each row shows its stored otherValues
                            // entry rounded to a whole number. otherValues needs at least as many
                            // entries as otherLabel.
                            if (certification.isEmpty()) {
                                if (products.otherValues.get(i).isEmpty())
                                    lbl2.setText("");

                                else {


                                    // Math.round rounds halves up, so 12.5 is shown as 13.
                                    lbl2.setText(JfNumberFormatter.convertAndFormatMoney(products.otherValues.get(i).isEmpty() ? 0.0 : Math.round(Double.parseDouble(TextUtil
                                            .getNumericString(products.otherValues.get(i))))));


                                }
                            } else {


                                // When a certification value is given, only the rows at
                                // indexCertification and indexHallmarking show values and every
                                // other row is blank. Both indexes must parse as integers.
                                if (i == Integer.parseInt(products.indexCertification)) {
                                    lbl2.setText(JfNumberFormatter.convertAndFormatMoney(certification.isEmpty() ? 0.0 : Math.round(Double.parseDouble(TextUtil
                                            .getNumericString(certification)))));


                                } else if (i == Integer.parseInt(products.indexHallmarking)) {
                                    lbl2.setText(JfNumberFormatter.convertAndFormatMoney(hallmarking.isEmpty() ? 0.0 : Math.round(Double.parseDouble(TextUtil
                                            .getNumericString(hallmarking)))));


                                } else lbl2.setText("");
                            }


                            lbl2.setGravity(Gravity.END);
                            lbl2.setMaxLines(1);
                            lbl2.setPadding(5, 5, 5, 5);
                            lbl2.setLayoutParams(new TableRow.LayoutParams(0,
                                    TableRow.LayoutParams.WRAP_CONTENT, 1f));
                            lbl2.setTextColor(JfColors.get("fullscreen_value_color"));

                            tbrow.addView(lbl2);

                            stk.addView(tbrow);

                            View view = new View(getActivity());
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, 2);

                            view.setId(findId());
                            view.setLayoutParams(params);
                            view.setBackgroundColor(JfColors.get("fsv_hairline_color"));

                            if (products.otherLabel.size() - 1 > i) {
                                stk.addView(view);
                            }

                        }
                        taxDetails.addView(stk);
                    }
                }

                if (products.multiTaxes != null && products.multiTaxes.size() > 0) {
                    llTax.setVisibility(View.VISIBLE);
                    TableLayout stk2 = new TableLayout(getActivity());
                    stk2.setId(findId());

                    for (int i = 0; i < products.multiTaxes.size(); i++) {
                        TableRow tbrow = new TableRow(activity);
                        tbrow.setId(findId());
                        tbrow.setBackgroundColor(Color.TRANSPARENT);
                        if(ViewUtil.init().isLandScapeMode(getActivity()))
                            tbrow.setPadding(0, 10, 0, 10);
                        else
                            tbrow.setPadding(0, 15, 0, 15);
                        tbrow.setWeightSum(2);
                        final TextView lbl1 = new TextView(activity);
                        lbl1.setId(findId());

                        lbl1.setText(products.multiTaxes.get(i).tax_name);

                        lbl1.setGravity(Gravity.START);
                        lbl1.setPadding(5, 5, 5, 5);
                        lbl1.setTextAppearance(getActivity(), R.style.subtitle);
                        lbl1.setLayoutParams(new TableRow.LayoutParams(0,
                                TableRow.LayoutParams.WRAP_CONTENT, 1f));
                        lbl1.setTextSize(14);
                        lbl1.setTextColor(JfColors.get("fullscreen_label_color"));


                        tbrow.addView(lbl1);

                        final TextView lbl2 = new TextView(activity);
                        lbl2.setId(findId());
                        // Without taxValues0, the tax is the value of getFinalProductTotal ×
                        // tax_percentage / 100, taken to 2 decimals. For example, 10000 at 3 gives
                        // 300.00. With taxValues0, entry i is used as given, so the list needs an
                        // entry for every tax. An empty final_cost yields 0.
                        lbl2.setText(JfNumberFormatter.convertAndFormatMoney(
                                taxValues0 == null ?
                                        (products.multiTaxes.get(i).final_cost.isEmpty() ? 0 : pd(JfNumberFormatter.decimalFormat(getFinalProductTotal(products)
                                                * (Double.parseDouble(TextUtil
                                                .getNumericString(products.multiTaxes.get(i).tax_percentage)) / 100), "2"))) :
                                        pd(JfNumberFormatter.decimalFormat(pd(TextUtil
                                                .getNumericString(taxValues0.get(i))), "2"))));

                        lbl2.setGravity(Gravity.END);
                        lbl2.setMaxLines(1);
                        lbl2.setPadding(5, 5, 5, 5);
                        lbl2.setLayoutParams(new TableRow.LayoutParams(0,
                                TableRow.LayoutParams.WRAP_CONTENT, 1f));
                        lbl2.setTextColor(JfColors.get("fullscreen_value_color"));

                        tbrow.addView(lbl2);

                        stk2.addView(tbrow);

                        View view = new View(getActivity());
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, 2);

                        view.setId(findId());
                        view.setLayoutParams(params);
                        view.setBackgroundColor(JfColors.get("fsv_hairline_color"));

                        if (products.multiTaxes.size() - 1 > i) {
                            stk2.addView(view);
                        }

                    }
                    taxDetails.addView(stk2);
                }


            } else
                llTax.setVisibility(View.GONE);


        } catch (Exception e) {

            e.printStackTrace();
        }

    }
}
