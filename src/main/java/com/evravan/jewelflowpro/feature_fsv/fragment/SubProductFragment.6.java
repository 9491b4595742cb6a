package com.evravan.jewelflowpro.feature_fsv.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import androidx.core.widget.TextViewCompat;
import androidx.fragment.app.Fragment;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.Products;
import com.evravan.jewelflowpro.utils.JfNumberFormatter;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.TextUtil;
import com.evravan.jewelflowpro.utils.jflib.JfColors;

public class SubProductFragment extends Fragment {

    public String mode;
    private Activity activity;
    public String productId = "";
    public LinearLayout matDetails, llMaterial;
    public TextView headerMaterialDetails;
    public ImageView iv_material_info;
    public Button view_details_btn;

    /**
     * Rebuilds the material table in matDetails. The first column is the material name; the other
     * columns follow materialPositionArrayList and the mtvSetting flags. total, when non-empty,
     * changes how the total cell is worked out.
     */
    private void showMaterialTotal(Products product, String total) {

        Log.d("RELOAD-" + productId, "reload showMaterialTotal");

        // Cleared before the show_material check so that turning the section off also removes a
        // table left over from an earlier reload.
        matDetails.removeAllViews();

        // A value of "0" turns the section off. The header text, the button and llMaterial
        // visibility are then left as they were.
        if (SingletonClass.getinstance().show_material.equalsIgnoreCase("0")) {
            return;
        }

        try {
            headerMaterialDetails.setText(SingletonClass.getinstance().settings.get("fsv_material_details_title"));
            view_details_btn.setVisibility(View.VISIBLE);
            iv_material_info.setVisibility(View.INVISIBLE);

            // A null or empty totalList hides the whole material block.
            if (product.totalList != null && product.totalList.size() > 0) {
                llMaterial.setVisibility(View.VISIBLE);
                TableLayout tbl = new TableLayout(getActivity());
                tbl.setPadding(10, 10, 10, 10);
                tbl.setId(findId());

                TableRow header = new TableRow(activity);
                TableLayout.LayoutParams params = new TableLayout.LayoutParams(
                        TableLayout.LayoutParams.MATCH_PARENT,
                        TableLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, 10);

                header.setLayoutParams(params);
                header.setBackgroundResource(R.drawable.row_border);
                header.setPadding(0, 10, 0, 10);
                header.setBackgroundColor(Color.TRANSPARENT);

                TextView col = new TextView(activity);
                col.setText(getString(R.string.TYPE));
                col.setGravity(Gravity.START);
                col.setPadding(5, 5, 5, 5);
                col.setTextAppearance(getActivity(), R.style.bold_label);

                // Width 0 with weight 1 makes every column take an equal share of the row width,
                // however long its text is.
                TableRow.LayoutParams col1 = new TableRow.LayoutParams(
                        0, TableRow.LayoutParams.WRAP_CONTENT, 1.0f);
                col.setLayoutParams(col1);
                col.setTextSize(14);
                col.setId(findId());
                col.setTextColor(JfColors.get("fullscreen_label_color"));
                // Applied after setTextSize and setTextColor, so any size or colour defined in the
                // subtitle style overrides the values set above.
                TextViewCompat.setTextAppearance(col, R.style.subtitle);
                header.addView(col);

                // Header columns follow the order of materialPositionArrayList. Each column
                // appears only when its mtvSetting flag is "1", and unknown short codes add
                // nothing. The value loop below applies the same order and flags, and cells line
                // up with headings only while the two stay in step.
                for (int i = 0; i < product.materialPositionArrayList.size(); i++) {

                    if (product.materialPositionArrayList.get(i).short_code.equalsIgnoreCase("pieces")) {

                        if (product.mtvSetting.pieces.equalsIgnoreCase("1")) {

                            col = new TextView(activity);
                            col.setText(getString(R.string.PCS));
                            col.setGravity(Gravity.END);
                            col.setId(findId());
                            col.setTextAppearance(getActivity(), R.style.bold_label);
                            col.setPadding(5, 5, 5, 5);
                            col.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.0f));
                            col.setTextSize(14);
                            col.setTextColor(JfColors.get("fullscreen_label_color"));
                            TextViewCompat.setTextAppearance(col, R.style.subtitle);
                            header.addView(col);
                        }
                    } else if (product.materialPositionArrayList.get(i).short_code.equalsIgnoreCase("cts")) {
                        if (product.mtvSetting.cts.equalsIgnoreCase("1")) {

                            col = new TextView(activity);
                            col.setText(getString(R.string.CTS));
                            col.setGravity(Gravity.END);
                            col.setId(findId());
                            col.setPadding(5, 5, 5, 5);
                            col.setTextAppearance(getActivity(), R.style.bold_label);
                            col.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.0f));
                            col.setTextSize(14);
                            col.setTextColor(JfColors.get("fullscreen_label_color"));
                            TextViewCompat.setTextAppearance(col, R.style.subtitle);
                            header.addView(col);
                        }
                    } else if (product.materialPositionArrayList.get(i).short_code.equalsIgnoreCase("weight")) {
                        if (product.mtvSetting.weight.equalsIgnoreCase("1")) {

                            col = new TextView(activity);
                            col.setText(getString(R.string.WT));
                            col.setGravity(Gravity.END);
                            col.setTextAppearance(getActivity(), R.style.bold_label);
                            col.setId(findId());
                            col.setPadding(5, 5, 5, 5);
                            col.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.0f));
                            col.setTextSize(14);
                            col.setTextColor(JfColors.get("fullscreen_label_color"));
                            TextViewCompat.setTextAppearance(col, R.style.subtitle);
                            header.addView(col);
                        }
                    } else if (product.materialPositionArrayList.get(i).short_code.equalsIgnoreCase("other_charges")) {
                        if (product.mtvSetting.other_charges.equalsIgnoreCase("1")) {

                            col = new TextView(activity);
                            col.setText(getString(R.string.OC));
                            col.setGravity(Gravity.END);
                            col.setTextAppearance(getActivity(), R.style.bold_label);
                            col.setId(findId());
                            col.setPadding(5, 5, 5, 5);
                            col.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.0f));
                            col.setTextSize(14);
                            col.setTextColor(JfColors.get("fullscreen_label_color"));
                            TextViewCompat.setTextAppearance(col, R.style.subtitle);
                            header.addView(col);
                        }
                    } else if (product.materialPositionArrayList.get(i).short_code.equalsIgnoreCase("total")) {
                        if (product.mtvSetting.total.equalsIgnoreCase("1")) {
                            col = new TextView(activity);
                            col.setText(getString(R.string.TOTAL));
                            col.setGravity(Gravity.END);
                            col.setTextAppearance(getActivity(), R.style.bold_label);
                            col.setId(findId());
                            col.setPadding(5, 5, 5, 5);
                            col.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.0f));
                            col.setTextSize(14);
                            col.setTextColor(JfColors.get("fullscreen_label_color"));
                            TextViewCompat.setTextAppearance(col, R.style.subtitle);
                            header.addView(col);
                        }
                    }

                }
                tbl.removeAllViews();
                tbl.addView(header);
                View divider = new View(getActivity());
                LinearLayout.LayoutParams dividerLayoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        2);
                divider.setId(findId());
                divider.setLayoutParams(dividerLayoutParams);
                divider.setBackgroundColor(JfColors.get("fsv_hairline_color"));

                tbl.addView(divider);

                for (int i = 0; i < product.totalList.size(); i++) {

                    TableRow tr1 = new TableRow(activity);
                    header.setLayoutParams(params);
                    tr1.setPadding(0, 10, 0, 10);
                    tr1.setId(findId());
                    tr1.setBackgroundColor(Color.TRANSPARENT);

                    TextView txt1 = new TextView(activity);
                    if (product.totalList.get(i).material_name.isEmpty()) {
                        txt1.setText("");
                    } else {
                        txt1.setText(product.totalList.get(i).material_name);
                    }
                    txt1.setGravity(Gravity.START);
                    txt1.setId(findId());
                    txt1.setPadding(5, 5, 5, 5);
                    TableRow.LayoutParams row1 = new TableRow.LayoutParams(
                            0, TableRow.LayoutParams.WRAP_CONTENT, 1.0f
                    );
                    txt1.setLayoutParams(row1);
                    txt1.setTextColor(JfColors.get("fullscreen_value_color"));
                    tr1.addView(txt1);

                    // Finds the group whose first entry has the same material type id as this row,
                    // compared ignoring case. Groups whose first entry is null are skipped. An
                    // empty group makes get(0) throw, and the catch at the end then leaves the
                    // section empty.
                    int k = 0;
                    for (k = 0; k < product.groupedMaterialList.size(); k++) {

                        if (product.groupedMaterialList.get(k).get(0) != null) {
                            if (product.totalList.get(i).material_type_id.equalsIgnoreCase(product.groupedMaterialList.get(k).get(0).mat_type_id)) {
                                break;
                            }
                        }
                    }
                    // no group matches this material type: fall back to the row index
                    if (k >= product.groupedMaterialList.size()) {
                        // If i is also past the end of groupedMaterialList, the get(k) calls in
                        // the other-charges and total cells throw, and nothing is attached to
                        // matDetails.
                        k = i;
                    }
                    // Must walk materialPositionArrayList in the same order and with the same flag
                    // checks as the header loop, one cell per header column.
                    for (int j = 0; j < product.materialPositionArrayList.size(); j++) {

                        if (product.materialPositionArrayList.get(j).short_code.equalsIgnoreCase("pieces")) {

                            if (product.mtvSetting.pieces.equalsIgnoreCase("1")) {

                                txt1 = new TextView(activity);
                                txt1.setId(findId());
                                // A piece count of "0" is shown blank, the same as an empty one.
                                if (product.totalList.get(i).pieces.isEmpty() || product.totalList.get(i).pieces.equalsIgnoreCase("0")) {
                                    txt1.setText("");
                                } else {
                                    txt1.setText(product.totalList.get(i).pieces);
                                }
                                txt1.setGravity(Gravity.END);
                                txt1.setMaxLines(1);
                                txt1.setPadding(5, 5, 5, 5);
                                txt1.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.0f));
                                txt1.setTextColor(JfColors.get("fullscreen_value_color"));
                                tr1.addView(txt1);
                            }

                        } else if (product.materialPositionArrayList.get(j).short_code.equalsIgnoreCase("cts")) {

                            if (product.mtvSetting.cts.equalsIgnoreCase("1")) {
                                txt1 = new TextView(activity);
                                txt1.setId(findId());
                                if (product.totalList.get(i).cts.isEmpty()) {
                                    txt1.setText("");
                                } else {

                                    // Unless show_cts_for_other_material is "yes", carats are
                                    // shown only on rows whose material name is "Diamond",
                                    // ignoring case. Every shown value uses the diamond decimal
                                    // count setting.
                                    if (!SingletonClass.getinstance().settings.get("show_cts_for_other_material").equalsIgnoreCase("yes")) {
                                        if (!product.totalList.get(i).material_name.equalsIgnoreCase("Diamond")) {
                                            txt1.setText("");
                                        } else {
                                            txt1.setText(JfNumberFormatter.decimalFormat(product.totalList.get(i).cts, SingletonClass.getinstance().settings.get("diamond_cts_decimal_count")));
                                        }
                                    } else {
                                        txt1.setText(JfNumberFormatter.decimalFormat(product.totalList.get(i).cts, SingletonClass.getinstance().settings.get("diamond_cts_decimal_count")));
                                    }
                                }
                                txt1.setGravity(Gravity.END);
                                txt1.setMaxLines(1);
                                txt1.setPadding(5, 5, 5, 5);
                                txt1.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.0f));
                                txt1.setTextColor(JfColors.get("fullscreen_value_color"));
                                tr1.addView(txt1);
                            }
                        } else if (product.materialPositionArrayList.get(j).short_code.equalsIgnoreCase("weight")) {

                            if (product.mtvSetting.weight.equalsIgnoreCase("1")) {
                                txt1 = new TextView(activity);
                                txt1.setId(findId());
                                if (product.totalList.get(i).weight.isEmpty()) {
                                    txt1.setText("");
                                } else {
                                    txt1.setText(product.totalList.get(i).weight);
                                }
                                txt1.setGravity(Gravity.END);
                                txt1.setMaxLines(1);
                                txt1.setPadding(5, 5, 5, 5);
                                txt1.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.0f));
                                txt1.setTextColor(JfColors.get("fullscreen_value_color"));
                                tr1.addView(txt1);
                            }
                        } else if (product.materialPositionArrayList.get(j).short_code.equalsIgnoreCase("other_charges")) {

                            if (product.mtvSetting.other_charges.equalsIgnoreCase("1")) {
                                txt1 = new TextView(activity);
                                txt1.setId(findId());
                                double other1 = 0.0;
                                // Other charges are summed over every entry of the matched group,
                                // not taken from the row. For example, 120.4 + 35.3 = 155.7 is
                                // shown as 156.
                                for (int t = 0; t < product.groupedMaterialList.get(k).size(); t++) {
                                    double a = Double.parseDouble(TextUtil.getNumericString(product.groupedMaterialList.get(k).get(t).other_charges));
                                    other1 += a;
                                }

                                // Math.round rounds to the nearest whole unit, with halves going
                                // up, before the amount is formatted as money.
                                txt1.setText(JfNumberFormatter.convertAndFormatMoney(Math.round(other1)));
                                txt1.setGravity(Gravity.END);
                                txt1.setMaxLines(1);
                                txt1.setPadding(5, 5, 5, 5);
                                txt1.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.0f));
                                txt1.setTextColor(JfColors.get("fullscreen_value_color"));
                                tr1.addView(txt1);
                            }
                        } else if (product.materialPositionArrayList.get(j).short_code.equalsIgnoreCase("total")) {

                            txt1 = new TextView(activity);
                            txt1.setId(findId());
                            // When no total is passed in, the total cell is summed from the
                            // matched group. In UpdateCart mode and for diamond rows, an entry
                            // with multiDiamondRates contributes cts × the rate of the rate whose
                            // name matches selectedDiamond, plus its other_charges. For example,
                            // cts "0.5", rate 40000 and other charges 500 give 20500. Such an
                            // entry adds nothing if selectedDiamond is null or matches no rate
                            // name.
                            if (total.isEmpty()) {
                                double total1 = 0.0;
                                for (int t = 0; t < product.groupedMaterialList.get(k).size(); t++) {

                                    if (mode != null && mode.equalsIgnoreCase("UpdateCart")) {

                                        double diamond_total = 0.0;
                                        if (product.groupedMaterialList.get(k).get(t).multiDiamondRates != null && product.groupedMaterialList.get(k).get(t).multiDiamondRates.size() > 0) {
                                            for (int v = 0; v < product.groupedMaterialList.get(k).get(t).multiDiamondRates.size(); v++) {

                                                if (product.groupedMaterialList.get(k).get(t).selectedDiamond != null && product.groupedMaterialList.get(k).get(t).selectedDiamond.equalsIgnoreCase(product.groupedMaterialList.get(k).get(t).multiDiamondRates.get(v).name)) {

                                                    double multiRates = 0.0;
                                                    multiRates = Double.parseDouble(TextUtil.getNumericString(product.groupedMaterialList.get(k).get(t).multiDiamondRates.get(v).rate));

                                                    // cts is parsed directly, without getNumericString,
                                                    // so it must already be a plain number string.
                                                    diamond_total = (Double.parseDouble(product.groupedMaterialList.get(k).get(t).cts) * multiRates) + Double.parseDouble(TextUtil.getNumericString(product.groupedMaterialList.get(k).get(t).other_charges));
                                                    total1 += diamond_total;
                                                }
                                            }
                                        } else {
                                            double b = Double.parseDouble(TextUtil.getNumericString(product.groupedMaterialList.get(k).get(t).amount));
                                            total1 += b;
                                        }

                                    } else if (product.totalList.get(i).material_name.equalsIgnoreCase("diamond")) {
                                        if (product.groupedMaterialList.get(k).get(t).multiDiamondRates != null && product.groupedMaterialList.get(k).get(t).multiDiamondRates.size() > 0) {
                                            for (int v = 0; v < product.groupedMaterialList.get(k).get(t).multiDiamondRates.size(); v++) {

                                                if (product.groupedMaterialList.get(k).get(t).selectedDiamond != null && product.groupedMaterialList.get(k).get(t).selectedDiamond.equalsIgnoreCase(product.groupedMaterialList.get(k).get(t).multiDiamondRates.get(v).name)) {

                                                    double diamond_total = 0.0, multiRates = 0.0;
                                                    multiRates = Double.parseDouble(TextUtil.getNumericString(product.groupedMaterialList.get(k).get(t).multiDiamondRates.get(v).rate));

                                                    diamond_total = (Double.parseDouble(product.groupedMaterialList.get(k).get(t).cts) * multiRates) + Double.parseDouble(TextUtil.getNumericString(product.groupedMaterialList.get(k).get(t).other_charges));

                                                    total1 += diamond_total;
                                                }
                                            }
                                        } else {

                                            double mcRate = 0.0;
                                            // An empty amount counts as 0 here instead of being
                                            // parsed.
                                            if (!product.groupedMaterialList.get(k).get(t).amount.isEmpty()) {
                                                mcRate = Double.parseDouble(TextUtil.getNumericString(product.groupedMaterialList.get(k).get(t).amount));
                                            }
                                            total1 += mcRate;
                                        }

                                    } else {

                                        double mcRate = 0.0;
                                        if (!product.groupedMaterialList.get(k).get(t).amount.isEmpty()) {
                                            mcRate = Double.parseDouble(TextUtil.getNumericString(product.groupedMaterialList.get(k).get(t).amount));
                                        }
                                        total1 += mcRate;
                                    }
                                }

                                // Rounds once after summing, not per entry. For example, 100.4 +
                                // 100.4 gives 200.8, shown as 201, where rounding each entry first
                                // would give 200.
                                total1 = Math.round(total1);
                                txt1.setText(JfNumberFormatter.convertAndFormatMoney(total1));
                            } else if (product.totalList.get(i).material_name.equalsIgnoreCase("diamond")) {

                                double overridtotal = Double.parseDouble(TextUtil.getNumericString(total));

                                overridtotal = Math.round(overridtotal);

                                double diamond_total = 0.0, total_d = 0.0;
                                for (int t = 0; t < product.groupedMaterialList.get(k).size(); t++) {

                                    if (mode != null && mode.equalsIgnoreCase("UpdateCart")) {

                                        if (product.groupedMaterialList.get(k).get(t).multiDiamondRates != null && product.groupedMaterialList.get(k).get(t).multiDiamondRates.size() > 0) {
                                            for (int v = 0; v < product.groupedMaterialList.get(k).get(t).multiDiamondRates.size(); v++) {

                                                if (product.groupedMaterialList.get(k).get(t).selectedDiamond != null && product.groupedMaterialList.get(k).get(t).selectedDiamond.equalsIgnoreCase(product.groupedMaterialList.get(k).get(t).multiDiamondRates.get(v).name)) {

                                                    double multiRates = 0.0;
                                                    multiRates = Double.parseDouble(TextUtil.getNumericString(product.groupedMaterialList.get(k).get(t).multiDiamondRates.get(v).rate));

                                                    diamond_total = (Double.parseDouble(product.groupedMaterialList.get(k).get(t).cts) * multiRates) + Double.parseDouble(TextUtil.getNumericString(product.groupedMaterialList.get(k).get(t).other_charges));
                                                    total_d += diamond_total;
                                                }
                                            }
                                        } else {
                                            double b = Double.parseDouble(TextUtil.getNumericString(product.groupedMaterialList.get(k).get(t).amount));
                                            total_d += b;
                                        }
                                    } else if (product.groupedMaterialList.get(k).get(t).multiDiamondRates != null && product.groupedMaterialList.get(k).get(t).multiDiamondRates.size() > 0) {
                                        for (int v = 0; v < product.groupedMaterialList.get(k).get(t).multiDiamondRates.size(); v++) {

                                            if (product.groupedMaterialList.get(k).get(t).selectedDiamond != null && product.groupedMaterialList.get(k).get(t).selectedDiamond.equalsIgnoreCase(product.groupedMaterialList.get(k).get(t).multiDiamondRates.get(v).name)) {

                                                double multiRates = 0.0;
                                                multiRates = Double.parseDouble(TextUtil.getNumericString(product.groupedMaterialList.get(k).get(t).multiDiamondRates.get(v).rate));

                                                diamond_total = (Double.parseDouble(product.groupedMaterialList.get(k).get(t).cts) * multiRates) + Double.parseDouble(TextUtil.getNumericString(product.groupedMaterialList.get(k).get(t).other_charges));
                                                total_d += diamond_total;
                                            }
                                        }
                                    } else {

                                        if (!product.groupedMaterialList.get(k).get(t).amount.isEmpty()) {
                                            double b = Double.parseDouble(TextUtil.getNumericString(product.groupedMaterialList.get(k).get(t).amount));
                                            total_d += b;
                                        }
                                    }

                                    overridtotal = Math.round(total_d);
                                }

                                overridtotal = Math.round(overridtotal);

                                txt1.setText(JfNumberFormatter.convertAndFormatMoney(overridtotal));
                            } else if (product.totalList.get(i).total.isEmpty()) {

                                double total1 = 0.0;
                                for (int t = 0; t < product.groupedMaterialList.get(k).size(); t++) {
                                    double b = Double.parseDouble(TextUtil.getNumericString(product.groupedMaterialList.get(k).get(t).amount));
                                    total1 += b;
                                }

                                txt1.setText(JfNumberFormatter.convertAndFormatMoney(Math.round(total1)));
                            } else {
                                double total1 = Double.parseDouble(TextUtil.getNumericString(product.totalList.get(i).total));

                                txt1.setText(JfNumberFormatter.convertAndFormatMoney(Math.round(total1)));
                            }
                            txt1.setGravity(Gravity.END);
                            txt1.setMaxLines(1);
                            // The marquee scrolls only while the view is selected and single-line,
                            // so long totals scroll instead of being cut off.
                            txt1.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                            txt1.setSelected(true);
                            txt1.setSingleLine(true);
                            txt1.setPadding(5, 5, 5, 5);
                            txt1.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.0f));
                            txt1.setTextColor(JfColors.get("fullscreen_value_color"));
                            // The total cell is always built, but it is added only when the total
                            // flag is "1". This is the same flag that decides the header column,
                            // so values stay under their headings.
                            if (product.mtvSetting.total.equalsIgnoreCase("1")) {
                                tr1.addView(txt1);
                            }
                        }
                    }

                    tbl.addView(tr1);
                    View divider1 = new View(getActivity());
                    LinearLayout.LayoutParams dividerLayoutParams1 = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            2);
                    divider1.setId(findId());
                    divider1.setLayoutParams(dividerLayoutParams1);
                    divider1.setBackgroundColor(JfColors.get("fsv_hairline_color"));

                    // Dividers go between rows only, not after the last one.
                    if (product.totalList.size() - 1 > i) {
                        tbl.addView(divider1);
                    }
                }
                // The table is attached only after every row has been built. Any exception before
                // this point leaves matDetails empty, because it was cleared at the top, rather
                // than half-filled.
                matDetails.addView(tbl);
            } else {
                llMaterial.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
