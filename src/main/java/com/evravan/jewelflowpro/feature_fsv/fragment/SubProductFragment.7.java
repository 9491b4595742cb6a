package com.evravan.jewelflowpro.feature_fsv.fragment;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.Products;
import com.evravan.jewelflowpro.utils.Common;
import com.evravan.jewelflowpro.utils.DrawableUtil;
import com.evravan.jewelflowpro.utils.JfLogger;
import com.evravan.jewelflowpro.utils.JfNumberFormatter;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.TextUtil;
import com.evravan.jewelflowpro.utils.ViewUtil;
import com.evravan.jewelflowpro.utils.jflib.JfColors;
import java.util.ArrayList;

/**
 * Builds the material breakdown bottom sheet for a product. Each material group gets a header, a
 * fixed column of material names and a horizontally scrolling table of the other columns. Clicking
 * a diamond row opens a dialog to change its diamond grade, which recomputes that row and rebuilds
 * the sheet.
 */
public class SubProductFragment extends Fragment {
    private Activity activity;
    public ArrayList<Double> materialTotals;
    public View bsMaterialInfo;
    public int indexDiamondPosi;
    public int indexDiamondColorPosi;
    public int indexDiamondClarityPosi;
    public String selectedDiamond = "0";
    public String selectedDiamondColor = "0";
    public String selectedDiamondClarity = "0";
    public LinearLayout llDiamond,llDiamondColor,llDiamondClarity;
    public boolean hasDiamondSelection;
    public boolean hasDiamondColorSelection;
    public boolean hasDiamondClaritySelection;
    /**
     * Base width for the table columns; every column is a fixed fraction of it.
     */
    public int width = 0;
    /**
     * "UpdateCart" makes rate, subtotal and total come from the row's saved diamond selection.
     */
    public String mode;
    /**
     * Container that the group sections are added to, below the heading.
     */
    public LinearLayout llMaterialBottomSheet;
    public BottomSheetLayout materialBottomSheetHolder;
    public String productId="";
    

    /**
     * Rebuilds the whole sheet into a newly inflated view. selectedIndex is either empty or the
     * decimal index of a row within each group; when set, shape, cut, rate and total for diamond
     * groups follow that row. diamondRate and diamondTotal, when given, are indexed by row
     * position within a group.
     */
    private void showMaterialBottomSheet(final Products products, final String selectedIndex,
                                         final ArrayList<String> diamondRate,
                                         final ArrayList<String> diamondTotal,
                                         final String selectedDiamondRate,
                                         final String selectedDiamondTotal,
                                         final double newgrossWt, final double newnetWt,
                                         final String selectedKaratRateD, final double newGoldAmount,
                                         final double newTotal, final String changedSize,
                                         final double newLabourAmount, final String changedKarat) {
        Log.d("RELOAD-"+productId,"reload showMaterialBottomSheet");
        try {
            bsMaterialInfo = LayoutInflater.from(getActivity()).inflate(R.layout.bottomsheet_material_info, materialBottomSheetHolder, false);
            NestedScrollView nsvMaterial = bsMaterialInfo.findViewById(R.id.nsv_material);
            nsvMaterial.setBackgroundColor(JfColors.get("fullscreen_bg_color"));
            ViewGroup.LayoutParams paramsMaterial = nsvMaterial.getLayoutParams();
            int height = activity.getResources().getDisplayMetrics().heightPixels;
            // The scroll area is the screen height minus the pixel value ViewUtil returns for 225.
            paramsMaterial.height = height - ViewUtil.init().getPixelsInDP(activity, 225);
            nsvMaterial.setLayoutParams(paramsMaterial);
            llMaterialBottomSheet = bsMaterialInfo.findViewById(R.id.llMaterialBottomSheet);
            llMaterialBottomSheet.setBackgroundColor(JfColors.get("fullscreen_bg_color"));

            LinearLayout llHeading = bsMaterialInfo.findViewById(R.id.llHeading);
            llHeading.setBackgroundColor(JfColors.get("fullscreen_tab_color"));
            TextView heading = bsMaterialInfo.findViewById(R.id.heading);
            heading.setTextColor(JfColors.get("fullscreen_title_color"));
            ImageView ivClose = bsMaterialInfo.findViewById(R.id.ivClose);
            ivClose.setColorFilter(JfColors.get("fullscreen_title_color"));
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The holder may be null, in which case the close button does nothing.
                    if(materialBottomSheetHolder != null){
                        materialBottomSheetHolder.dismissSheet();
                    }
                }
            });
            View line = bsMaterialInfo.findViewById(R.id.headingLine);
            line.setBackgroundColor(JfColors.get("fsv_hairline_color"));

            // Both lists are recreated on every rebuild. materialTotals gets one entry for each
            // row whose total cell adds one, in build order across all groups. changeMaterialList
            // gets exactly one entry per row.
            materialTotals = new ArrayList<>();
            products.changeMaterialList = new ArrayList<>();

            // The heading and hairline come from the inflated layout. Clearing the container and
            // adding them back first keeps them at the top, above the group sections added below.
            llMaterialBottomSheet.removeAllViews();
            llMaterialBottomSheet.addView(llHeading);
            llMaterialBottomSheet.addView(line);

            // With no grouped materials the sheet shows only the heading and hairline.
            if (products.groupedMaterialList == null) {
                return;
            }

            // Running total text and amount, carried over all material groups
            String tempToatal = "";
            // diamondCharges and its text form tempToatal carry across all groups and rows. The
            // text is pushed to showMaterialTotal after every row, so the last push reflects all
            // rows that contributed.
            double diamondCharges = 0;

            // Material_name_List must hold a name at each group index; a shorter list throws and
            // ends the build at that group.
            for (int a = 0; a < products.groupedMaterialList.size(); a++) {
                // Inflated without a parent, so the heading container's layout params are set by
                // hand just below.
                View libucket = getLayoutInflater().inflate(R.layout.featrured_header, null, false);
                libucket.setPadding(0, 0, 0, 0);
                libucket.setBackgroundColor(JfColors.get("fullscreen_tab_color"));
                TextView libucketName = libucket.findViewById(R.id.mycat_name);
                LinearLayout llheading = libucket.findViewById(R.id.llheading);
                RelativeLayout.LayoutParams paramsHeading = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtil.init().getPixelsInDP(getActivity(), 40));
                // Margins here and the paddings below are raw pixel values, not converted units.
                paramsHeading.setMargins(32, 0, 0, 0);
                llheading.setLayoutParams(paramsHeading);
                llheading.setGravity(Gravity.START);
                libucketName.setText(products.Material_name_List.get(a));
                libucketName.setTextColor(JfColors.get("fullscreen_title_color"));
                libucketName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                // Called after the size and color above, so any text size or color defined in the
                // style replaces them.
                libucketName.setTextAppearance(getActivity(), R.style.title);
                libucketName.setAllCaps(true);
                libucketName.setBackground(null);
                View view = libucket.findViewById(R.id.line);
                view.setBackgroundColor(JfColors.get("fsv_hairline_color"));
                RelativeLayout.LayoutParams viewParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                viewParams.height = ViewUtil.init().getPixelsInDP(getActivity(), 1);
                view.setLayoutParams(viewParams);
                llMaterialBottomSheet.addView(libucket);
                LinearLayout matLinearLayout = new LinearLayout(getActivity());
                matLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // Vertical column holding the material names
                LinearLayout headerLinearLayout = new LinearLayout(getActivity());
                headerLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                headerLinearLayout.setOrientation(LinearLayout.VERTICAL);
                if (!ViewUtil.init().isLandScapeMode(getActivity())) {
                    headerLinearLayout.setPadding(32, 10, 16, 10);
                } else {
                    headerLinearLayout.setPadding(32, 0, 16, 0);
                }
                // Holder of the horizontally scrolling table with the other columns
                LinearLayout llTableHolder = new LinearLayout(getActivity());
                llTableHolder.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
                TableLayout tableLayout = new TableLayout(getActivity());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 0, 0, 20);
                tableLayout.setLayoutParams(layoutParams);
                tableLayout.setBackgroundColor(JfColors.get("fullscreen_bg_color"));
                TableRow aRow = new TableRow(activity);
                // One border drawable is reused as the background of the label row and every value
                // row in the group.
                Drawable border = DrawableUtil.init().createBottomBorderDrawable(getActivity(), JfColors.get("fullscreen_bg_color"), JfColors.get("fsv_hairline_color"), 1);
                aRow.setBackground(border);
                if (!ViewUtil.init().isLandScapeMode(getActivity())) {
                    aRow.setPadding(0, 10, 0, 10);
                } else {
                    aRow.setPadding(0, 5, 0, 5);
                }

                // Column labels
                for (int i = 0; i < products.materialPositionArrayList.size(); i++) {
                    if (products.materialPositionArrayList.get(i).short_code.equalsIgnoreCase("material")) {
                        if (products.materialPositionArrayList.get(i).visible.equalsIgnoreCase("1")) {
                            TextView tv = new TextView(activity);
                            tv.setId(findId());
                            tv.setText(products.materialPositionArrayList.get(i).custom_label);
                            tv.setGravity(Gravity.START);
                            if (ViewUtil.init().isLandScapeMode(getActivity())) {
                                tv.setPadding(15, 10, 15, 10);
                            } else {
                                tv.setPadding(15, 15, 15, 15);
                            }
                            // setTextAppearance applies the style's text attributes, so the 14
                            // size set right after it is the one that stays.
                            tv.setTextAppearance(getActivity(), R.style.subtitle);
                            tv.setTextSize(14);
                            tv.setMaxLines(1);
                            tv.setEllipsize(TextUtils.TruncateAt.END);
                            tv.setAllCaps(true);
                            tv.setTextColor(JfColors.get("fullscreen_label_color"));
                            headerLinearLayout.addView(tv);
                        }
                    } else {
                        boolean showLabel = false;
                        // Columns are sized from width, which starts at 0, so it needs a real
                        // value before the sheet is built. Most columns take a fifth of it and
                        // sieve size takes a quarter; with width 1000, that is 200 and 250.
                        int labelWidth = width / 5;
                        if (products.materialPositionArrayList.get(i).short_code.equalsIgnoreCase("shape")) {
                            showLabel = products.materialPositionArrayList.get(i).visible.equalsIgnoreCase("1");
                        } else if (products.materialPositionArrayList.get(i).short_code.equalsIgnoreCase("color")
                                || products.materialPositionArrayList.get(i).short_code.equalsIgnoreCase("clarity")
                                || products.materialPositionArrayList.get(i).short_code.equalsIgnoreCase("setting")) {
                            // A group's type is read from its first material, so the group must
                            // not be empty. Color, clarity and setting labels appear only for
                            // diamond groups and groups that Common treats as precious or CZ
                            // stones.
                            showLabel = products.materialPositionArrayList.get(i).visible.equalsIgnoreCase("1")
                                    && (products.groupedMaterialList.get(a).get(0).type.equalsIgnoreCase("diamond") || Common.init().isRmPreciousCzStone(products.groupedMaterialList.get(a).get(0).type));
                        } else if (products.materialPositionArrayList.get(i).short_code.equalsIgnoreCase("cut")) {
                            showLabel = products.materialPositionArrayList.get(i).visible.equalsIgnoreCase("1");
                        } else if (products.materialPositionArrayList.get(i).short_code.equalsIgnoreCase("sieve_size")) {
                            showLabel = products.materialPositionArrayList.get(i).visible.equalsIgnoreCase("1");
                            labelWidth = width / 4;
                        } else if (products.materialPositionArrayList.get(i).short_code.equalsIgnoreCase("cts")) {
                            if (products.materialPositionArrayList.get(i).visible.equalsIgnoreCase("1")) {
                                ArrayList<String> materialTypes = new ArrayList<>();
                                for (Products.Material materials : products.groupedMaterialList.get(a)) {
                                    if (!materialTypes.contains(materials.type)) {
                                        materialTypes.add(materials.type);
                                    }
                                }
                                // Carats are shown only for a single material type
                                showLabel = materialTypes.size() == 1 && (SingletonClass.getinstance().settings.get("show_cts_for_other_material").equalsIgnoreCase("yes") || materialTypes.get(0).equalsIgnoreCase("Diamond"));
                            }
                        } else if (products.materialPositionArrayList.get(i).short_code.equalsIgnoreCase("weight")
                                || products.materialPositionArrayList.get(i).short_code.equalsIgnoreCase("pieces")
                                || products.materialPositionArrayList.get(i).short_code.equalsIgnoreCase("rate")
                                || products.materialPositionArrayList.get(i).short_code.equalsIgnoreCase("subtotal")
                                || products.materialPositionArrayList.get(i).short_code.equalsIgnoreCase("other_charges")
                                || products.materialPositionArrayList.get(i).short_code.equalsIgnoreCase("total")) {
                            showLabel = products.materialPositionArrayList.get(i).visible.equalsIgnoreCase("1");
                        }

                        if (showLabel) {
                            TextView tv = new TextView(activity);
                            tv.setId(findId());
                            tv.setText(products.materialPositionArrayList.get(i).custom_label);
                            tv.setGravity(Gravity.CENTER);
                            if (ViewUtil.init().isLandScapeMode(getActivity())) {
                                tv.setPadding(15, 10, 15, 10);
                            } else {
                                tv.setPadding(15, 15, 15, 15);
                            }
                            tv.setLayoutParams(new TableRow.LayoutParams(labelWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
                            tv.setTextAppearance(getActivity(), R.style.subtitle);
                            tv.setTextSize(14);
                            tv.setMaxLines(1);
                            tv.setEllipsize(TextUtils.TruncateAt.END);
                            tv.setAllCaps(true);
                            tv.setTextColor(JfColors.get("fullscreen_label_color"));
                            aRow.addView(tv);
                        }
                    }
                }

                tableLayout.addView(aRow);

                if (products.groupedMaterialList.get(a) != null) {
                    for (int c = 0; c < products.groupedMaterialList.get(a).size(); c++) {
                        Products.Material rowMaterial = products.groupedMaterialList.get(a).get(c);
                        // materialChanges collects this row's values for changeMaterialList.
                        // Fields of hidden columns are still copied from the row, so the list is
                        // complete whatever is displayed.
                        Products.Material materialChanges = new Products.Material();
                        materialChanges.other_charges = rowMaterial.other_charges;

                        TableRow bRow = new TableRow(activity);
                        bRow.setId(findId());
                        bRow.setBackground(border);
                        if (!ViewUtil.init().isLandScapeMode(getActivity())) {
                            bRow.setPadding(0, 10, 0, 10);
                        } else {
                            bRow.setPadding(0, 5, 0, 5);
                        }

                        // colorId and clarityId hold the display names for the color and clarity
                        // cells, not ids. Precious and CZ stone groups start from the row's own
                        // color name, and the diamond branches below may replace it.
                        String colorId = "";
                        if (Common.init().isRmPreciousCzStone(products.groupedMaterialList.get(a).get(0).type)) {
                            colorId = rowMaterial.color_name;
                        }
                        String clarityId = "";
                        if (rowMaterial.type.equalsIgnoreCase("diamond")) {
                            // The diamond_group_or_individual_color_clarity setting selects how
                            // color and clarity are chosen. individual_color_clarity and
                            // no_selection use separate color and clarity lists; diamond_group
                            // uses one combined list. Any other value leaves both names empty.
                            if (SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("individual_color_clarity") || SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("no_selection")) {
                                // A user choice is used only when the lists are non-empty and the
                                // matching has…Selection flag is set. In the loop, the last entry
                                // whose name matches wins.
                                if (products.multiDiamondColorArr.size() > 0 && hasDiamondColorSelection) {
                                    for (int j = 0; j < products.multiDiamondColorArr.size(); j++) {
                                        if (rowMaterial.selectedDiamondColor != null && rowMaterial.selectedDiamondColor.equalsIgnoreCase(products.multiDiamondColorArr.get(j).color_name)) {
                                            colorId = products.multiDiamondColorArr.get(j).color_name;
                                            materialChanges.exColor_id = products.multiDiamondColorArr.get(j).color_id;
                                        }
                                    }
                                } else {
                                    if (SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("no_selection")){
                                        colorId = rowMaterial.individual_selected_color;
                                        // In no_selection mode, selectedDiamond is built as the
                                        // color followed by a space. The clarity step below
                                        // appends the clarity to it, giving "color clarity", so
                                        // this line must run first.
                                        rowMaterial.selectedDiamond = rowMaterial.individual_selected_color + " ";
                                    }
                                    materialChanges.exColor_id = rowMaterial.color_id;
                                }

                                if (products.multiDiamondClarityArr.size() > 0 && hasDiamondClaritySelection) {
                                    for (int j = 0; j < products.multiDiamondClarityArr.size(); j++) {
                                        if (rowMaterial.selectedDiamondClarity != null && rowMaterial.selectedDiamondClarity.equalsIgnoreCase(products.multiDiamondClarityArr.get(j).clarity_name)) {
                                            clarityId = products.multiDiamondClarityArr.get(j).clarity_name;
                                            materialChanges.exClarity_id = products.multiDiamondClarityArr.get(j).clarity_id;
                                        }
                                    }
                                } else {
                                    if (SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("no_selection")) {
                                        String individual_clarity = rowMaterial.individual_selected_clarity;
                                        // Completes the "color clarity" key started in the color
                                        // step above, for example "C1 " plus "Q2".
                                        rowMaterial.selectedDiamond = rowMaterial.selectedDiamond + individual_clarity;
                                        clarityId = individual_clarity;
                                    }
                                    materialChanges.exClarity_id = rowMaterial.clarity_id;
                                }
                            } else if (SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("diamond_group")) {
                                if (products.multiDiamondArr != null && products.multiDiamondArr.size() > 0 && hasDiamondSelection) {
                                    for (int j = 0; j < products.multiDiamondArr.size(); j++) {
                                        if (rowMaterial.selectedDiamond != null && rowMaterial.selectedDiamond.equalsIgnoreCase(products.multiDiamondArr.get(j).group_name)) {
                                            clarityId = products.multiDiamondArr.get(j).clarity_name;
                                            materialChanges.exClarity_id = products.multiDiamondArr.get(j).clarity_id;
                                            materialChanges.exColor_id = products.multiDiamondArr.get(j).color_id;
                                            colorId = products.multiDiamondArr.get(j).color_name;
                                        }
                                    }
                                } else {
                                    String clarityName = rowMaterial.clarity_name;
                                    String colorName = rowMaterial.color_name;
                                    materialChanges.exClarity_id = rowMaterial.clarity_id;
                                    materialChanges.exColor_id = rowMaterial.color_id;
                                    // The literal text "null" is shown as an empty cell, while the
                                    // ids are still copied.
                                    clarityId = clarityName.equalsIgnoreCase("null") ? "" : clarityName;
                                    colorId = colorName.equalsIgnoreCase("null") ? "" : colorName;
                                }
                            }
                        }
                        materialChanges.seive_size_name = rowMaterial.seive_size_name;

                        // seive_size is copied only when it is neither null nor the text "null";
                        // otherwise the field keeps its default.
                        if (rowMaterial.seive_size != null && !rowMaterial.seive_size.equals("null")) {
                            materialChanges.seive_size = rowMaterial.seive_size;
                        }
                        // Stays WRAP_CONTENT unless full details are shown vertically. In that
                        // case it becomes the height of the multi-line name text. Only cells built
                        // after the material entry in the position list get that height; earlier
                        // cells keep WRAP_CONTENT.
                        int textHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
                        for (int i = 0; i < products.materialPositionArrayList.size(); i++) {
                            if (products.materialPositionArrayList.get(i).short_code.equalsIgnoreCase("material")) {
                                if (products.materialPositionArrayList.get(i).visible.equalsIgnoreCase("1")) {
                                    TextView tv = new TextView(activity);
                                    tv.setId(findId());
                                    // The id and material_master_id are copied only when the
                                    // material column is visible.
                                    materialChanges.id = rowMaterial.id;
                                    materialChanges.material_master_id = rowMaterial.material_master_id;
                                    if (rowMaterial.mat_name != null && !rowMaterial.mat_name.isEmpty()) {
                                        String tempMinitName = rowMaterial.mat_name;
                                        // With vertical details, the name is followed by labelled
                                        // lines for shape, color, clarity, cut and pieces.
                                        // Materials of type "Stone" show only the pieces line.
                                        if (SingletonClass.getinstance().settings.get("show_full_diamond_details_vertically").equalsIgnoreCase("Yes")) {
                                            tempMinitName += "\n";
                                            String tempShapeName = "";
                                            if (rowMaterial.shape_name != null && !rowMaterial.shape_name.isEmpty()) {
                                                tempShapeName = getString(R.string.shape_label) + rowMaterial.shape_name;
                                                tempShapeName += "\n";
                                                if (!rowMaterial.shape_name.equalsIgnoreCase("null")) {
                                                    materialChanges.shape_name = rowMaterial.shape_name;
                                                    materialChanges.shape_id = rowMaterial.shape_id;
                                                } else {
                                                    materialChanges.shape_name = "";
                                                    materialChanges.shape_id = "";
                                                }
                                            }
                                            isMultiDiamondProduct();
                                            String tempColorName = "";
                                            if (rowMaterial.selectedDiamondColor != null && !rowMaterial.selectedDiamondColor.isEmpty()) {
                                                tempColorName = getString(R.string.color_label) + rowMaterial.selectedDiamondColor;
                                                tempColorName += "\n";
                                            }

                                            String tempClarityName = "";
                                            if (rowMaterial.selectedDiamondClarity != null && !rowMaterial.selectedDiamondClarity.isEmpty()) {
                                                tempClarityName = getString(R.string.clarity_label) + rowMaterial.selectedDiamondClarity;
                                                tempClarityName += "\n";
                                            }

                                            String tempCutName = "";
                                            if (rowMaterial.cut_name != null && !rowMaterial.cut_name.isEmpty()) {
                                                tempCutName = getString(R.string.cut) + rowMaterial.cut_name;
                                                tempCutName += "\n";
                                                if (!rowMaterial.cut_name.equalsIgnoreCase("null")) {
                                                    materialChanges.cut_name = rowMaterial.cut_name;
                                                    materialChanges.cut_id = rowMaterial.cut_id;
                                                } else {
                                                    materialChanges.cut_name = "";
                                                    materialChanges.cut_id = "";
                                                }
                                            }

                                            String tempPiecesName = "";
                                            if (rowMaterial.pieces != null && !rowMaterial.pieces.isEmpty()) {
                                                tempPiecesName = getString(R.string.pcs_label) + rowMaterial.pieces;
                                                materialChanges.pieces = rowMaterial.pieces;
                                            }

                                            if (rowMaterial.type.equalsIgnoreCase("Stone")) {
                                                tempMinitName = tempMinitName + tempPiecesName;
                                            } else {
                                                tempMinitName = tempMinitName + tempShapeName + tempColorName + tempClarityName + tempCutName + tempPiecesName;
                                            }
                                        }
                                        tv.setText(tempMinitName);
                                        materialChanges.mat_name = rowMaterial.mat_name;
                                    } else {
                                        tv.setText("");
                                    }
                                    tv.setGravity(Gravity.START);
                                    if (ViewUtil.init().isLandScapeMode(getActivity())) {
                                        tv.setPadding(15, 10, 15, 10);
                                    } else {
                                        tv.setPadding(15, 15, 15, 15);
                                    }
                                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                                    tv.setTextColor(JfColors.get("fullscreen_value_color"));
                                    headerLinearLayout.addView(tv);
                                    if (SingletonClass.getinstance().settings.get("show_full_diamond_details_vertically").equalsIgnoreCase("Yes")) {
                                        // The height is measured for the text laid out at the
                                        // width ViewUtil gives for 200. The following cells in
                                        // this row use it as their fixed height.
                                        textHeight = ViewUtil.init().getTextHeight(activity, tv.getText().toString(), ViewUtil.init().getPixelsInDP(activity, 200));
                                    }
                                }
                            } else if (products.materialPositionArrayList.get(i).short_code.equalsIgnoreCase("shape")) {
                                if (products.materialPositionArrayList.get(i).visible.equalsIgnoreCase("1")) {
                                    TextView tvShape = new TextView(activity);
                                    tvShape.setId(findId());
                                    if (rowMaterial.shape_name != null && !rowMaterial.shape_name.isEmpty()) {
                                        // With no selected row, each row shows its own shape. With
                                        // a selected row, every row of a diamond or precious/CZ
                                        // stone group shows the selected row's shape, so
                                        // selectedIndex must be a valid row in each such group.
                                        if (selectedIndex.isEmpty()) {
                                            if (!rowMaterial.shape_name.equalsIgnoreCase("null")) {
                                                tvShape.setText(rowMaterial.shape_name);
                                                materialChanges.shape_name = rowMaterial.shape_name;
                                                materialChanges.shape_id = rowMaterial.shape_id;
                                            } else {
                                                tvShape.setText("");
                                                materialChanges.shape_name = "";
                                                materialChanges.shape_id = "";
                                            }
                                        } else if (products.groupedMaterialList.get(a).get(0).type.equalsIgnoreCase("diamond") || Common.init().isRmPreciousCzStone(products.groupedMaterialList.get(a).get(0).type)) {
                                            if (!products.groupedMaterialList.get(a).get(Integer.parseInt(selectedIndex)).shape_name.equals("null")) {
                                                tvShape.setText(products.groupedMaterialList.get(a).get(Integer.parseInt(selectedIndex)).shape_name);
                                            } else {
                                                tvShape.setText("");
                                                materialChanges.shape_name = products.groupedMaterialList.get(a).get(Integer.parseInt(selectedIndex)).shape_name;
                                                materialChanges.shape_id = products.groupedMaterialList.get(a).get(Integer.parseInt(selectedIndex)).shape_id;
                                            }
                                        }
                                    } else {
                                        tvShape.setText("");
                                        materialChanges.shape_name = "";
                                        materialChanges.shape_id = "";
                                    }
                                    tvShape.setGravity(Gravity.CENTER);
                                    if (ViewUtil.init().isLandScapeMode(getActivity())) {
                                        tvShape.setPadding(15, 10, 15, 10);
                                    } else {
                                        tvShape.setPadding(15, 15, 15, 15);
                                    }
                                    tvShape.setLayoutParams(new TableRow.LayoutParams(width / 5, textHeight));
                                    tvShape.setTextColor(JfColors.get("fullscreen_value_color"));
                                    tvShape.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                                    bRow.addView(tvShape);
                                } else {
                                    materialChanges.shape_name = rowMaterial.shape_name;
                                    materialChanges.shape_id = rowMaterial.shape_id;
                                }
                            } else if (products.materialPositionArrayList.get(i).short_code.equalsIgnoreCase("color")) {
                                if (products.materialPositionArrayList.get(i).visible.equalsIgnoreCase("1")) {
                                    if (products.groupedMaterialList.get(a).get(0).type.equalsIgnoreCase("diamond") || Common.init().isRmPreciousCzStone(products.groupedMaterialList.get(a).get(0).type)) {
                                        TextView tvColor = new TextView(activity);
                                        tvColor.setId(findId());
                                        if (colorId != null && !colorId.isEmpty()) {
                                            tvColor.setText(colorId);
                                        } else {
                                            tvColor.setText("");
                                        }
                                        tvColor.setGravity(Gravity.CENTER);
                                        if (ViewUtil.init().isLandScapeMode(getActivity())) {
                                            tvColor.setPadding(15, 10, 15, 10);
                                        } else {
                                            tvColor.setPadding(15, 15, 15, 15);
                                        }
                                        tvColor.setLayoutParams(new TableRow.LayoutParams(width / 5, textHeight));
                                        tvColor.setTextColor(JfColors.get("fullscreen_value_color"));
                                        tvColor.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                                        bRow.addView(tvColor);
                                    }
                                }
                            } else if (products.materialPositionArrayList.get(i).short_code.equalsIgnoreCase("clarity")) {
                                if (products.materialPositionArrayList.get(i).visible.equalsIgnoreCase("1")) {
                                    if (products.groupedMaterialList.get(a).get(0).type.equalsIgnoreCase("diamond") || Common.init().isRmPreciousCzStone(products.groupedMaterialList.get(a).get(0).type)) {
                                        TextView tvClarity = new TextView(activity);
                                        tvClarity.setId(findId());
                                        if (clarityId != null && !clarityId.isEmpty()) {
                                            tvClarity.setText(clarityId);
                                        } else {
                                            tvClarity.setText("");
                                        }
                                        tvClarity.setGravity(Gravity.CENTER);
                                        if (ViewUtil.init().isLandScapeMode(getActivity())) {
                                            tvClarity.setPadding(15, 10, 15, 10);
                                        } else {
                                            tvClarity.setPadding(15, 15, 15, 15);
                                        }
                                        tvClarity.setLayoutParams(new TableRow.LayoutParams(width / 5, textHeight));
                                        tvClarity.setTextColor(JfColors.get("fullscreen_value_color"));
                                        tvClarity.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                                        bRow.addView(tvClarity);
                                    }
                                }
                            } else if (products.materialPositionArrayList.get(i).short_code.equalsIgnoreCase("setting")) {
                                if (products.materialPositionArrayList.get(i).visible.equalsIgnoreCase("1")) {
                                    if (products.groupedMaterialList.get(a).get(0).type.equalsIgnoreCase("diamond") || Common.init().isRmPreciousCzStone(products.groupedMaterialList.get(a).get(0).type)) {
                                        TextView tvSetting = new TextView(activity);
                                        tvSetting.setId(findId());
                                        // A setting name of "0" is shown as an empty cell.
                                        if (!rowMaterial.setting_name.isEmpty() && !rowMaterial.setting_name.equalsIgnoreCase("0")) {
                                            tvSetting.setText(rowMaterial.setting_name);
                                        } else {
                                            tvSetting.setText("");
                                        }
                                        tvSetting.setGravity(Gravity.CENTER);
                                        if (ViewUtil.init().isLandScapeMode(getActivity())) {
                                            tvSetting.setPadding(15, 10, 15, 10);
                                        } else {
                                            tvSetting.setPadding(15, 15, 15, 15);
                                        }
                                        tvSetting.setLayoutParams(new TableRow.LayoutParams(width / 5, textHeight));
                                        tvSetting.setTextColor(JfColors.get("fullscreen_value_color"));
                                        tvSetting.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                                        bRow.addView(tvSetting);
                                    }
                                }
                            } else if (products.materialPositionArrayList.get(i).short_code.equalsIgnoreCase("cut")) {
                                if (products.materialPositionArrayList.get(i).visible.equalsIgnoreCase("1")) {
                                    TextView tvSize = new TextView(activity);
                                    tvSize.setId(findId());
                                    if (rowMaterial.cut_name != null && !rowMaterial.cut_name.isEmpty()) {
                                        // This follows the same rule as shape. The selected row's
                                        // cut applies to every row when selectedIndex is set, and
                                        // the text "null" becomes an empty value.
                                        if (selectedIndex.isEmpty()) {
                                            if (!rowMaterial.cut_name.equalsIgnoreCase("null")) {
                                                tvSize.setText(rowMaterial.cut_name);
                                                materialChanges.cut_name = rowMaterial.cut_name;
                                                materialChanges.cut_id = rowMaterial.cut_id;
                                            } else {
                                                tvSize.setText("");
                                                materialChanges.cut_name = "";
                                                materialChanges.cut_id = "";
                                            }
                                        } else if (!products.groupedMaterialList.get(a).get(Integer.parseInt(selectedIndex)).cut_name.equalsIgnoreCase("null")) {
                                            tvSize.setText(products.groupedMaterialList.get(a).get(Integer.parseInt(selectedIndex)).cut_name);
                                            materialChanges.cut_name = products.groupedMaterialList.get(a).get(Integer.parseInt(selectedIndex)).cut_name;
                                            materialChanges.cut_id = products.groupedMaterialList.get(a).get(Integer.parseInt(selectedIndex)).cut_id;
                                        } else {
                                            tvSize.setText("");
                                            materialChanges.cut_name = "";
                                            materialChanges.cut_id = "";
                                        }
                                    } else {
                                        tvSize.setText("");
                                        materialChanges.cut_name = "";
                                        materialChanges.cut_id = "";
                                    }
                                    tvSize.setGravity(Gravity.CENTER);
                                    if (ViewUtil.init().isLandScapeMode(getActivity())) {
                                        tvSize.setPadding(15, 10, 15, 10);
                                    } else {
                                        tvSize.setPadding(15, 15, 15, 15);
                                    }
                                    tvSize.setLayoutParams(new TableRow.LayoutParams(width / 5, textHeight));
                                    tvSize.setTextColor(JfColors.get("fullscreen_value_color"));
                                    tvSize.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                                    bRow.addView(tvSize);
                                } else {
                                    materialChanges.cut_name = rowMaterial.cut_name;
                                    materialChanges.cut_id = rowMaterial.cut_id;
                                }
                            } else if (products.materialPositionArrayList.get(i).short_code.equalsIgnoreCase("sieve_size")) {
                                if (products.materialPositionArrayList.get(i).visible.equalsIgnoreCase("1")) {
                                    TextView tvSize = new TextView(activity);
                                    tvSize.setId(findId());
                                    if (products.groupedMaterialList.get(a) != null) {
                                        // The text "null" in either the sieve size or its name
                                        // clears both recorded values and leaves the cell empty.
                                        if (rowMaterial.seive_size_name != null && !rowMaterial.seive_size_name.equalsIgnoreCase("null")) {
                                            tvSize.setText(rowMaterial.seive_size);
                                            materialChanges.seive_size_name = rowMaterial.seive_size_name;
                                            if (!rowMaterial.seive_size.equals("null")) {
                                                materialChanges.seive_size = rowMaterial.seive_size;
                                            } else {
                                                materialChanges.seive_size_name = "";
                                                materialChanges.seive_size = "";
                                                tvSize.setText("");
                                            }
                                        } else {
                                            materialChanges.seive_size_name = "";
                                            materialChanges.seive_size = "";
                                            tvSize.setText("");
                                        }
                                    } else {
                                        materialChanges.seive_size_name = "";
                                        materialChanges.seive_size = "";
                                        tvSize.setText("");
                                    }
                                    tvSize.setGravity(Gravity.CENTER);
                                    if (ViewUtil.init().isLandScapeMode(getActivity())) {
                                        tvSize.setPadding(15, 10, 15, 10);
                                    } else {
                                        tvSize.setPadding(15, 15, 15, 15);
                                    }
                                    tvSize.setLayoutParams(new TableRow.LayoutParams(width / 4, textHeight));
                                    tvSize.setTextColor(JfColors.get("fullscreen_value_color"));
                                    tvSize.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                                    bRow.addView(tvSize);
                                } else {
                                    materialChanges.seive_size_name = rowMaterial.seive_size_name;
                                    materialChanges.seive_size = rowMaterial.seive_size;
                                }
                            } else if (products.materialPositionArrayList.get(i).short_code.equalsIgnoreCase("cts")) {
                                // The carats cell needs the row itself to be "Diamond", unless
                                // show_cts_for_other_material is "yes".
                                if (products.materialPositionArrayList.get(i).visible.equalsIgnoreCase("1")
                                        && (SingletonClass.getinstance().settings.get("show_cts_for_other_material").equalsIgnoreCase("yes") || rowMaterial.type.equalsIgnoreCase("Diamond"))) {
                                    TextView tvCts = new TextView(activity);
                                    tvCts.setId(findId());
                                    // Decimal places come from diamond_cts_decimal_count; weight
                                    // uses material_decimal_count instead.
                                    tvCts.setText(JfNumberFormatter.decimalFormat(rowMaterial.cts, SingletonClass.getinstance().settings.get("diamond_cts_decimal_count")));
                                    materialChanges.cts = rowMaterial.cts;
                                    tvCts.setGravity(Gravity.CENTER);
                                    if (ViewUtil.init().isLandScapeMode(getActivity())) {
                                        tvCts.setPadding(15, 10, 15, 10);
                                    } else {
                                        tvCts.setPadding(15, 15, 15, 15);
                                    }
                                    tvCts.setLayoutParams(new TableRow.LayoutParams(width / 5, textHeight));
                                    tvCts.setTextColor(JfColors.get("fullscreen_value_color"));
                                    tvCts.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                                    bRow.addView(tvCts);
                                }
                            } else if (products.materialPositionArrayList.get(i).short_code.equalsIgnoreCase("weight")) {
                                if (products.materialPositionArrayList.get(i).visible.equalsIgnoreCase("1")) {
                                    TextView tvWeight = new TextView(activity);
                                    tvWeight.setId(findId());
                                    tvWeight.setText(JfNumberFormatter.decimalFormat(rowMaterial.weight, SingletonClass.getinstance().settings.get("material_decimal_count")));
                                    materialChanges.weight = rowMaterial.weight;
                                    materialChanges.weight = rowMaterial.weight;
                                    tvWeight.setGravity(Gravity.CENTER);
                                    if (ViewUtil.init().isLandScapeMode(getActivity())) {
                                        tvWeight.setPadding(15, 10, 15, 10);
                                    } else {
                                        tvWeight.setPadding(15, 15, 15, 15);
                                    }
                                    tvWeight.setLayoutParams(new TableRow.LayoutParams(width / 5, textHeight));
                                    tvWeight.setTextColor(JfColors.get("fullscreen_value_color"));
                                    tvWeight.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                                    bRow.addView(tvWeight);
                                }
                            } else if (products.materialPositionArrayList.get(i).short_code.equalsIgnoreCase("pieces")) {
                                if (products.materialPositionArrayList.get(i).visible.equalsIgnoreCase("1")) {
                                    TextView tvPieces = new TextView(activity);
                                    tvPieces.setId(findId());
                                    // A piece count of "0" or empty is shown as an empty cell, but
                                    // the raw value is still recorded.
                                    if (!rowMaterial.pieces.isEmpty() && !rowMaterial.pieces.equalsIgnoreCase("0")) {
                                        tvPieces.setText(rowMaterial.pieces);
                                    } else {
                                        tvPieces.setText("");
                                    }
                                    materialChanges.pieces = rowMaterial.pieces;
                                    tvPieces.setGravity(Gravity.CENTER);
                                    if (ViewUtil.init().isLandScapeMode(getActivity())) {
                                        tvPieces.setPadding(15, 10, 15, 10);
                                    } else {
                                        tvPieces.setPadding(15, 15, 15, 15);
                                    }
                                    tvPieces.setLayoutParams(new TableRow.LayoutParams(width / 5, textHeight));
                                    tvPieces.setTextColor(JfColors.get("fullscreen_value_color"));
                                    tvPieces.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                                    bRow.addView(tvPieces);
                                }
                            } else if (products.materialPositionArrayList.get(i).short_code.equalsIgnoreCase("rate")) {
                                if (products.materialPositionArrayList.get(i).visible.equalsIgnoreCase("1")) {
                                    TextView tvRate = new TextView(activity);
                                    tvRate.setId(findId());
                                    // This branch runs when no per-row rates were passed and no
                                    // row is selected. In UpdateCart mode the rate is the
                                    // multiDiamondRates entry named like the row's
                                    // selectedDiamond, or 0 if none matches. Otherwise it is the
                                    // row's own rate, falling back to the first multi rate.
                                    if (diamondRate == null && selectedIndex.isEmpty()) {
                                        double madditionalRate;
                                        if (mode != null && mode.equalsIgnoreCase("UpdateCart")) {
                                            double mRate;
                                            if (rowMaterial.multiDiamondRates != null && rowMaterial.multiDiamondRates.size() > 0) {
                                                mRate = 0;
                                                for (int k = 0; k < rowMaterial.multiDiamondRates.size(); k++) {
                                                    if (rowMaterial.selectedDiamond != null && rowMaterial.selectedDiamond.equalsIgnoreCase(rowMaterial.multiDiamondRates.get(k).name)) {
                                                        mRate = Double.parseDouble(TextUtil.getNumericString(rowMaterial.multiDiamondRates.get(k).rate));
                                                    }
                                                }
                                            } else {
                                                mRate = !rowMaterial.rate.equalsIgnoreCase("0") && !rowMaterial.rate.isEmpty() ? Double.parseDouble(TextUtil.getNumericString(rowMaterial.rate)) : rowMaterial.multiDiamondRates != null && rowMaterial.multiDiamondRates.size() > 0 ? Double.parseDouble(TextUtil.getNumericString(rowMaterial.multiDiamondRates.get(0).rate)) : 0;
                                            }
                                            // Rates are shown as whole units; for example, 1234.6
                                            // shows as 1235.
                                            madditionalRate = Math.round(mRate);
                                        } else if (!rowMaterial.rate.equalsIgnoreCase("0") && !rowMaterial.rate.isEmpty()) {
                                            madditionalRate = Math.round(Double.parseDouble(TextUtil.getNumericString(rowMaterial.rate)));
                                        } else if (rowMaterial.multiDiamondRates == null || rowMaterial.multiDiamondRates.size() <= 0) {
                                            // Reached only when the row rate is "0" or empty and
                                            // there are no multi rates. This value is not rounded.
                                            madditionalRate = Double.parseDouble(TextUtil.getNumericString(rowMaterial.rate));
                                        } else {
                                            madditionalRate = Math.round(Double.parseDouble(TextUtil.getNumericString(rowMaterial.multiDiamondRates.get(0).rate)));
                                        }
                                        tvRate.setText(JfNumberFormatter.convertAndFormatMoney(madditionalRate));
                                    } else if (rowMaterial.type.equalsIgnoreCase("diamond")) {
                                        // For diamond rows the selected row shows
                                        // selectedDiamondRate. Other rows use diamondRate.get(c)
                                        // when it has entries, or else the rate named like the
                                        // fragment's selectedDiamond.
                                        if (!selectedIndex.isEmpty() && c == Integer.parseInt(selectedIndex)) {
                                            tvRate.setText(JfNumberFormatter.convertAndFormatMoney(Math.round(Double.parseDouble(TextUtil.getNumericString(selectedDiamondRate)))));
                                        } else if (diamondRate == null || diamondRate.size() <= 0) {
                                            String rate;
                                            if (rowMaterial.multiDiamondRates != null && rowMaterial.multiDiamondRates.size() > 0) {
                                                rate = "";
                                                for (int dr = 0; dr < rowMaterial.multiDiamondRates.size(); dr++) {
                                                    Products.Material.DiamondRates drt = rowMaterial.multiDiamondRates.get(dr);
                                                    if (drt.name.equalsIgnoreCase(selectedDiamond)) {
                                                        rate = drt.rate;
                                                    }
                                                }
                                            } else {
                                                rate = rowMaterial.rate;
                                            }
                                            // An empty rate, including when no name matches, is
                                            // shown as 0.
                                            tvRate.setText(JfNumberFormatter.convertAndFormatMoney(Math.round(Double.parseDouble(TextUtil.getNumericString(!rate.isEmpty() ? rate : "0")))));
                                        } else {
                                            tvRate.setText(JfNumberFormatter.convertAndFormatMoney(Math.round(Double.parseDouble(TextUtil.getNumericString(diamondRate.get(c))))));
                                        }
                                    } else {
                                        tvRate.setText(JfNumberFormatter.convertAndFormatMoney(Math.round(Double.parseDouble(TextUtil.getNumericString(rowMaterial.rate)))));
                                    }
                                    tvRate.setGravity(Gravity.CENTER);
                                    if (ViewUtil.init().isLandScapeMode(getActivity())) {
                                        tvRate.setPadding(15, 10, 15, 10);
                                    } else {
                                        tvRate.setPadding(15, 15, 15, 15);
                                    }
                                    tvRate.setLayoutParams(new TableRow.LayoutParams(width / 5, textHeight));
                                    tvRate.setTextColor(JfColors.get("fullscreen_value_color"));
                                    tvRate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                                    bRow.addView(tvRate);
                                }
                            } else if (products.materialPositionArrayList.get(i).short_code.equalsIgnoreCase("subtotal")) {
                                if (products.materialPositionArrayList.get(i).visible.equalsIgnoreCase("1")) {
                                    TextView tvSubTotal = new TextView(activity);
                                    tvSubTotal.setId(findId());
                                    if (diamondTotal == null && selectedIndex.isEmpty()) {
                                        long roundedSubTotal;
                                        if (mode != null && mode.equalsIgnoreCase("UpdateCart")) {
                                            double amount;
                                            if (rowMaterial.multiDiamondRates != null && rowMaterial.multiDiamondRates.size() > 0) {
                                                amount = 0;
                                                for (int k = 0; k < rowMaterial.multiDiamondRates.size(); k++) {
                                                    if (rowMaterial.selectedDiamond != null && rowMaterial.selectedDiamond.equalsIgnoreCase(rowMaterial.multiDiamondRates.get(k).name)) {
                                                        // In UpdateCart mode the subtotal is rate × carats.
                                                        // For example, 50000 × 0.25 = 12500.
                                                        amount = Double.parseDouble(TextUtil.getNumericString(rowMaterial.multiDiamondRates.get(k).rate)) * Double.parseDouble(rowMaterial.cts);
                                                    }
                                                }
                                            } else {
                                                amount = Double.parseDouble(TextUtil.getNumericString(rowMaterial.subtotal));
                                            }
                                            roundedSubTotal = Math.round(amount);
                                        } else {
                                            roundedSubTotal = Math.round(Double.parseDouble(TextUtil.getNumericString(rowMaterial.subtotal)));
                                        }
                                        tvSubTotal.setText(JfNumberFormatter.convertAndFormatMoney(roundedSubTotal));
                                    } else if (rowMaterial.type.equalsIgnoreCase("diamond")) {
                                        // The selected row uses selectedDiamondTotal only when it
                                        // is non-empty. Otherwise the per-row list or the row's
                                        // own subtotal is used.
                                        if (!selectedIndex.isEmpty() && c == Integer.parseInt(selectedIndex) && !selectedDiamondTotal.isEmpty()) {
                                            tvSubTotal.setText(JfNumberFormatter.convertAndFormatMoney(Math.round(Double.parseDouble(TextUtil.getNumericString(selectedDiamondTotal)))));
                                        } else if (diamondTotal != null && diamondTotal.size() > 0) {
                                            tvSubTotal.setText(JfNumberFormatter.convertAndFormatMoney(Math.round(Double.parseDouble(TextUtil.getNumericString(diamondTotal.get(c))))));
                                        } else {
                                            tvSubTotal.setText(JfNumberFormatter.convertAndFormatMoney(Math.round(Double.parseDouble(TextUtil.getNumericString(rowMaterial.subtotal)))));
                                        }
                                    } else {
                                        tvSubTotal.setText(JfNumberFormatter.convertAndFormatMoney(Math.round(Double.parseDouble(TextUtil.getNumericString(rowMaterial.subtotal)))));
                                    }
                                    tvSubTotal.setGravity(Gravity.CENTER);
                                    if (ViewUtil.init().isLandScapeMode(getActivity())) {
                                        tvSubTotal.setPadding(15, 10, 15, 10);
                                    } else {
                                        tvSubTotal.setPadding(15, 15, 15, 15);
                                    }
                                    tvSubTotal.setLayoutParams(new TableRow.LayoutParams(width / 5, textHeight));
                                    tvSubTotal.setTextColor(JfColors.get("fullscreen_value_color"));
                                    tvSubTotal.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                                    bRow.addView(tvSubTotal);
                                }
                            } else if (products.materialPositionArrayList.get(i).short_code.equalsIgnoreCase("other_charges")) {
                                if (products.materialPositionArrayList.get(i).visible.equalsIgnoreCase("1")) {
                                    TextView tvOhterCharges = new TextView(activity);
                                    tvOhterCharges.setId(findId());
                                    tvOhterCharges.setText(JfNumberFormatter.convertAndFormatMoney(Math.round(Double.parseDouble(TextUtil.getNumericString(rowMaterial.other_charges)))));
                                    tvOhterCharges.setGravity(Gravity.CENTER);
                                    if (ViewUtil.init().isLandScapeMode(getActivity())) {
                                        tvOhterCharges.setPadding(15, 10, 15, 10);
                                    } else {
                                        tvOhterCharges.setPadding(15, 15, 15, 15);
                                    }
                                    tvOhterCharges.setLayoutParams(new TableRow.LayoutParams(width / 5, textHeight));
                                    tvOhterCharges.setTextColor(JfColors.get("fullscreen_value_color"));
                                    tvOhterCharges.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                                    bRow.addView(tvOhterCharges);
                                }
                            } else if (products.materialPositionArrayList.get(i).short_code.equalsIgnoreCase("total")
                                    && products.materialPositionArrayList.get(i).visible.equalsIgnoreCase("1")) {
                                TextView tvTotal = new TextView(activity);
                                tvTotal.setId(findId());
                                if (diamondTotal == null && selectedIndex.isEmpty()) {
                                    if (mode != null && mode.equalsIgnoreCase("UpdateCart")) {
                                        double total;
                                        if (rowMaterial.multiDiamondRates != null && rowMaterial.multiDiamondRates.size() > 0) {
                                            total = 0;
                                            for (int k = 0; k < rowMaterial.multiDiamondRates.size(); k++) {
                                                if (rowMaterial.selectedDiamond != null && rowMaterial.selectedDiamond.equalsIgnoreCase(rowMaterial.multiDiamondRates.get(k).name)) {
                                                    double mRate = Double.parseDouble(TextUtil.getNumericString(rowMaterial.multiDiamondRates.get(k).rate));
                                                    // total = carats × rate + other charges. For
                                                    // example, 0.25 × 50000 + 300 = 12800.
                                                    total = Double.parseDouble(rowMaterial.cts) * mRate + Double.parseDouble(TextUtil.getNumericString(rowMaterial.other_charges));
                                                }
                                            }
                                        } else if (rowMaterial.total.equalsIgnoreCase("0")) {
                                            if (rowMaterial.multiDiamondRates != null && rowMaterial.multiDiamondRates.size() > 0) {
                                                double mRate = Double.parseDouble(TextUtil.getNumericString(rowMaterial.multiDiamondRates.get(0).rate));
                                                diamondCharges = Double.parseDouble(rowMaterial.cts) * mRate + Double.parseDouble(TextUtil.getNumericString(rowMaterial.other_charges));
                                                total = diamondCharges;
                                            } else {
                                                total = 0;
                                            }
                                        } else {
                                            total = Double.parseDouble(TextUtil.getNumericString(rowMaterial.total));
                                            diamondCharges = diamondCharges + total;
                                            tempToatal = "" + diamondCharges;
                                        }
                                        // Rounded to whole units before display and before it is
                                        // added to materialTotals; for example, 12800.4 becomes
                                        // 12800.
                                        double roundedTotal = Math.round(total);
                                        tvTotal.setText(JfNumberFormatter.convertAndFormatMoney(roundedTotal));
                                        materialTotals.add(roundedTotal);
                                    } else if (rowMaterial.type.equalsIgnoreCase("diamond")) {
                                        // For a diamond row with a stored total of "0" and no
                                        // multi rates, no text is set and nothing is added to
                                        // materialTotals.
                                        if (rowMaterial.total.equalsIgnoreCase("0")) {
                                            if (rowMaterial.multiDiamondRates != null && rowMaterial.multiDiamondRates.size() > 0) {
                                                double mAdditionalRate = Double.parseDouble(TextUtil.getNumericString(rowMaterial.multiDiamondRates.get(0).rate));
                                                double tMatRate = Math.round(Double.parseDouble(rowMaterial.cts) * mAdditionalRate + Double.parseDouble(TextUtil.getNumericString(rowMaterial.other_charges)));
                                                tvTotal.setText(JfNumberFormatter.convertAndFormatMoney(tMatRate));
                                                materialTotals.add(tMatRate);
                                            }
                                        } else {
                                            double amount = Math.round(Double.parseDouble(TextUtil.getNumericString(rowMaterial.amount)));
                                            tvTotal.setText(JfNumberFormatter.convertAndFormatMoney(amount));
                                            materialTotals.add(amount);
                                        }
                                    } else {
                                        double amount = Math.round(Double.parseDouble(TextUtil.getNumericString(rowMaterial.amount)));
                                        tvTotal.setText(JfNumberFormatter.convertAndFormatMoney(amount));
                                        materialTotals.add(amount);
                                    }
                                } else if (rowMaterial.type.equalsIgnoreCase("diamond")) {
                                    // For diamond rows each displayed amount is also added to
                                    // diamondCharges, so the running total text grows row by row.
                                    if (!selectedIndex.isEmpty() && c == Integer.parseInt(selectedIndex) && !selectedDiamondTotal.isEmpty()) {
                                        double amount = Math.round(Double.parseDouble(TextUtil.getNumericString(selectedDiamondTotal)));
                                        tvTotal.setText(JfNumberFormatter.convertAndFormatMoney(amount));
                                        diamondCharges += amount;
                                        tempToatal = "" + diamondCharges;
                                        materialTotals.add(amount);
                                    } else if (diamondTotal != null && diamondRate.size() > 0) {
                                        double amount = Math.round(Double.parseDouble(TextUtil.getNumericString(diamondTotal.get(c))));
                                        tvTotal.setText(JfNumberFormatter.convertAndFormatMoney(amount));
                                        diamondCharges += amount;
                                        tempToatal = "" + diamondCharges;
                                        materialTotals.add(amount);
                                    } else {
                                        // An empty stored amount counts as 0.
                                        String existingAmount = "0";
                                        if (!rowMaterial.amount.isEmpty()) {
                                            existingAmount = rowMaterial.amount;
                                        }
                                        double amount = Math.round(Double.parseDouble(TextUtil.getNumericString(existingAmount)));
                                        tvTotal.setText(JfNumberFormatter.convertAndFormatMoney(amount));
                                        diamondCharges += amount;
                                        tempToatal = "" + diamondCharges;
                                        materialTotals.add(amount);
                                    }
                                } else {
                                    double amount = Math.round(Double.parseDouble(TextUtil.getNumericString(rowMaterial.amount)));
                                    tvTotal.setText(JfNumberFormatter.convertAndFormatMoney(amount));
                                    materialTotals.add(amount);
                                }
                                tvTotal.setGravity(Gravity.CENTER);
                                if (ViewUtil.init().isLandScapeMode(getActivity())) {
                                    tvTotal.setPadding(15, 10, 15, 10);
                                } else {
                                    tvTotal.setPadding(15, 15, 15, 15);
                                }
                                tvTotal.setLayoutParams(new TableRow.LayoutParams(width / 5, textHeight));
                                tvTotal.setTextColor(JfColors.get("fullscreen_value_color"));
                                tvTotal.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                                bRow.addView(tvTotal);
                            }
                            // Carats are always carried over, even when the carats column is
                            // hidden or skipped.
                            if (materialChanges.cts == null) {
                                materialChanges.cts = rowMaterial.cts;
                            }
                        }

                        if (rowMaterial.pieces != null) {
                            materialChanges.pieces = rowMaterial.pieces;
                        }
                        products.changeMaterialList.add(materialChanges);
                        // Called after every row with the running total text. That text stays
                        // empty until a row adds to diamondCharges.
                        showMaterialTotal(products, "" + tempToatal);
                        // Tag holds "row group" for the click handler
                        bRow.setTag(c + " " + a);

                        // Only diamond rows respond to clicks.
                        if (products.groupedMaterialList.get(a) != null && products.groupedMaterialList.get(a).size() >= 1 && products.groupedMaterialList.get(a).get(c).type.equalsIgnoreCase("diamond")) {
                            bRow.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    isMultiDiamondProduct();
                                    final int tag = Integer.parseInt(v.getTag().toString().split(" ")[0]);
                                    final int groupPos = Integer.parseInt(v.getTag().toString().split(" ")[1]);
                                    if (products.groupedMaterialList.get(groupPos).get(tag).type.equalsIgnoreCase("diamond")) {
                                        final ArrayList multiDiamond = products.multiDiamond;
                                        ArrayList multiDiamondColor = products.multiDiamondColor;
                                        ArrayList multiDiamondClarity = products.multiDiamondClarity;
                                        isMultiDiamondProduct();
                                        // The dialog opens only when at least one of the diamond,
                                        // color or clarity choice lists has entries.
                                        if (multiDiamond != null && multiDiamond.size() > 0 || multiDiamondColor != null && multiDiamondColor.size() > 0 || multiDiamondClarity != null && multiDiamondClarity.size() > 0) {
                                            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
                                            View dialogView = getActivity().getLayoutInflater().inflate(R.layout.alert_select_diamond, null);
                                            dialogBuilder.setView(dialogView);
                                            TextView textView = dialogView.findViewById(R.id.textView2);
                                            textView.setTextColor(JfColors.get("btn_primary_foreground_color"));
                                            textView.setBackgroundColor(JfColors.get("btn_primary_color"));
                                            Button btnDiamond = dialogView.findViewById(R.id.btnOkay);
                                            btnDiamond.setBackgroundColor(JfColors.get("btn_primary_color"));
                                            btnDiamond.setTextColor(JfColors.get("btn_primary_foreground_color"));
                                            LinearLayout llDiamondLayout = dialogView.findViewById(R.id.llDiamond);
                                            LinearLayout llDiamondColorLayout = dialogView.findViewById(R.id.llDiamondColor);
                                            LinearLayout llDiamondClarityLayout = dialogView.findViewById(R.id.llDiamondClarity);
                                            Spinner layDiamond = dialogView.findViewById(R.id.layDiamond);
                                            final Spinner layDiamondColor = dialogView.findViewById(R.id.layDiamondColor);
                                            final Spinner layDiamondClarity = dialogView.findViewById(R.id.layDiamondClarity);
                                            // diamond_group shows a single combined spinner.
                                            // individual_color_clarity and no_selection show
                                            // separate color and clarity spinners preset to the
                                            // row's saved positions. Any other value leaves the
                                            // layouts as inflated and sets no adapter.
                                            if (!SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("individual_color_clarity") && !SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("no_selection")) {
                                                if (SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("diamond_group")) {
                                                    llDiamondLayout.setVisibility(View.VISIBLE);
                                                    llDiamondColorLayout.setVisibility(View.GONE);
                                                    llDiamondClarityLayout.setVisibility(View.GONE);
                                                    ArrayAdapter diamondAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, multiDiamond);
                                                    diamondAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                                    layDiamond.setAdapter(diamondAdapter);
                                                    layDiamond.setSelection(indexDiamondPosi);
                                                }
                                            } else {
                                                llDiamondLayout.setVisibility(View.GONE);
                                                llDiamondColorLayout.setVisibility(View.VISIBLE);
                                                llDiamondClarityLayout.setVisibility(View.VISIBLE);
                                                ArrayAdapter mColorAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, multiDiamondColor);
                                                mColorAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                                layDiamondColor.setAdapter(mColorAdapter);
                                                layDiamondColor.setSelection(products.groupedMaterialList.get(groupPos).get(tag).selectedDiamondColorPosi);
                                                ArrayAdapter mClarityAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, multiDiamondClarity);
                                                mClarityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                                layDiamondClarity.setAdapter(mClarityAdapter);
                                                layDiamondClarity.setSelection(products.groupedMaterialList.get(groupPos).get(tag).selectedDiamondClarityPosi);
                                            }
                                            final AlertDialog alertDialog = dialogBuilder.create();
                                            alertDialog.show();

                                            // The listener is attached after show(). A Spinner
                                            // reports its current selection once it is laid out,
                                            // so in diamond_group mode this callback also runs
                                            // when the dialog first opens, not only on a user
                                            // change.
                                            layDiamond.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                @Override
                                                public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {
                                                    indexDiamondPosi = i;
                                                    selectedDiamond = (String) multiDiamond.get(i);
                                                    products.groupedMaterialList.get(groupPos).get(tag).selectedDiamond = selectedDiamond;
                                                    double weight = Double.parseDouble(TextUtil.getNumericString(products.groupedMaterialList.get(groupPos).get(tag).cts));
                                                    double rate = 0;
                                                    double itemTotal = 0;
                                                    double Total = 0;
                                                    String amount = "";
                                                    if (products.groupedMaterialList.get(groupPos).get(tag).multiDiamondRates != null) {
                                                        for (int k = 0; k < products.groupedMaterialList.get(groupPos).get(tag).multiDiamondRates.size(); k++) {
                                                            if (selectedDiamond.equalsIgnoreCase(products.groupedMaterialList.get(groupPos).get(tag).multiDiamondRates.get(k).name)) {
                                                                rate = Double.parseDouble(TextUtil.getNumericString(products.groupedMaterialList.get(groupPos).get(tag).multiDiamondRates.get(k).rate));
                                                                itemTotal = weight * rate;
                                                                // Total starts at 0, so this works out to cts × rate
                                                                // − old amount + other charges. For example, cts 0.5
                                                                // at rate 40000 with an old amount of 15000 and
                                                                // other charges of 500 gives itemTotal 20000 and
                                                                // Total 5500.
                                                                Total = Total - Double.parseDouble(TextUtil.getNumericString(products.groupedMaterialList.get(groupPos).get(tag).amount)) + itemTotal
                                                                        + Double.parseDouble(TextUtil.getNumericString(products.groupedMaterialList.get(groupPos).get(tag).other_charges));
                                                                amount = JfNumberFormatter.decimalFormat(String.valueOf(itemTotal), SingletonClass.getinstance().settings.get("material_decimal_count"));
                                                            }
                                                        }
                                                    }
                                                    // This inserts at index tag and shifts every later
                                                    // entry up one place; it does not replace the entry.
                                                    // finalTotal is then the sum of the whole list,
                                                    // including the inserted value. The list is rebuilt
                                                    // from scratch by the showMaterialBottomSheet call
                                                    // below.
                                                    materialTotals.add(tag, Total);
                                                    double finalTotal = 0;
                                                    for (int k = 0; k < materialTotals.size(); k++) {
                                                        finalTotal += materialTotals.get(k);
                                                    }
                                                    products.groupedMaterialList.get(groupPos).get(tag).rate = rate + "";
                                                    products.groupedMaterialList.get(groupPos).get(tag).subtotal = itemTotal + "";
                                                    products.groupedMaterialList.get(groupPos).get(tag).amount = amount + "";
                                                    String displayMoney = JfNumberFormatter.decimalFormat(String.valueOf(finalTotal), SingletonClass.getinstance().settings.get("material_decimal_count"));
                                                    showMaterialTotal(products, displayMoney);

                                                    // Rebuilds the sheet with this row as the selected
                                                    // index. The new rate and amount become
                                                    // selectedDiamondRate and selectedDiamondTotal, so
                                                    // this row's rate and total cells show them.
                                                    showMaterialBottomSheet(products, tag + "", diamondRate, diamondTotal,
                                                            rate + "", amount, newgrossWt, newnetWt, selectedKaratRateD+"",  newGoldAmount,
                                                            newTotal,  changedSize,  newLabourAmount,  changedKarat);
                                                }

                                                @Override
                                                public void onNothingSelected(AdapterView<?> parent) {

                                                }
                                            });

                                            if (SingletonClass.getinstance().settings.get("pick_diamond_rate_from_db_in_online").equalsIgnoreCase("yes")) {
                                                layDiamondColor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                    @Override
                                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                                    }

                                                    @Override
                                                    public void onNothingSelected(AdapterView<?> parent) {

                                                    }
                                                });
                                            }

                                            btnDiamond.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    indexDiamondColorPosi = layDiamondColor.getSelectedItemPosition();
                                                    // The spinner position is used to index the
                                                    // material's own selection lists, while the adapter
                                                    // shows products.multiDiamondColor. Both must list
                                                    // the entries in the same order and with at least as
                                                    // many items, or the wrong color is stored or an
                                                    // index error is thrown.
                                                    selectedDiamondColor = products.groupedMaterialList.get(groupPos).get(tag).selection_diamond_color_list.get(indexDiamondColorPosi);

                                                    indexDiamondClarityPosi = layDiamondClarity.getSelectedItemPosition();
                                                    selectedDiamondClarity = products.groupedMaterialList.get(groupPos).get(tag).selection_diamond_clarity_list.get(indexDiamondClarityPosi);

                                                    // This builds the key in the form "color clarity",
                                                    // for example "C1 Q2". It is matched
                                                    // case-insensitively against multiDiamondRates names
                                                    // below, the same format that the no_selection path
                                                    // assembles.
                                                    selectedDiamond = selectedDiamondColor + " " + selectedDiamondClarity;

                                                    products.groupedMaterialList.get(groupPos).get(tag).selectedDiamond = selectedDiamond;
                                                    products.groupedMaterialList.get(groupPos).get(tag).selectedDiamondColor = selectedDiamondColor;
                                                    products.groupedMaterialList.get(groupPos).get(tag).selectedDiamondColorPosi = indexDiamondColorPosi;
                                                    // The catalogue entry at the same position supplies
                                                    // the id, so the catalogue must be ordered like
                                                    // selection_diamond_color_list. The cast assumes its
                                                    // entries are Products.Diamond.
                                                    products.groupedMaterialList.get(groupPos).get(tag).color_id = ((Products.Diamond) products.groupedMaterialList.get(groupPos).get(tag).selection_diamond_color_catalogue.get(indexDiamondColorPosi)).color_id;
                                                    products.groupedMaterialList.get(groupPos).get(tag).color_name = selectedDiamondColor;
                                                    products.groupedMaterialList.get(groupPos).get(tag).selectedDiamondClarity = selectedDiamondClarity;
                                                    products.groupedMaterialList.get(groupPos).get(tag).selectedDiamondClarityPosi = indexDiamondClarityPosi;
                                                    products.groupedMaterialList.get(groupPos).get(tag).clarity_id = ((Products.Diamond) products.groupedMaterialList.get(groupPos).get(tag).selection_diamond_clarity_catalogue.get(indexDiamondClarityPosi)).clarity_id;
                                                    products.groupedMaterialList.get(groupPos).get(tag).clarity_name = selectedDiamondClarity;

                                                    double weight = Double.parseDouble(TextUtil.getNumericString(products.groupedMaterialList.get(groupPos).get(tag).weight));
                                                    double cts = Double.parseDouble(TextUtil.getNumericString(products.groupedMaterialList.get(groupPos).get(tag).cts));

                                                    double rate = 0;
                                                    double Total = 0;
                                                    double totalCharges = 0;
                                                    String amount = "";

                                                    if (products.groupedMaterialList.get(groupPos).get(tag).multiDiamondRates != null) {
                                                        double totalDouble = 0;
                                                        for (int k = 0; k < products.groupedMaterialList.get(groupPos).get(tag).multiDiamondRates.size(); k++) {
                                                            if (selectedDiamond.equalsIgnoreCase(products.groupedMaterialList.get(groupPos).get(tag).multiDiamondRates.get(k).name)) {
                                                                rate = Double.parseDouble(TextUtil.getNumericString(products.groupedMaterialList.get(groupPos).get(tag).multiDiamondRates.get(k).rate));
                                                                totalCharges = cts * rate;
                                                                double amountDouble = totalDouble;
                                                                String existingAmount = products.groupedMaterialList.get(groupPos).get(tag).amount;
                                                                if (existingAmount.isEmpty()) {
                                                                    existingAmount = "0";
                                                                }
                                                                // The running value is the previous total minus the
                                                                // old stored amount, plus cts × rate and other
                                                                // charges. For example, 0 − 15000 + (0.5 × 40000) +
                                                                // 500 = 5500. An empty amount or other_charges
                                                                // counts as 0.
                                                                amountDouble -= Double.parseDouble(TextUtil.getNumericString(existingAmount));
                                                                amountDouble += totalCharges;
                                                                String existingOtherCharges = "0";
                                                                if (!products.groupedMaterialList.get(groupPos).get(tag).other_charges.isEmpty()) {
                                                                    existingOtherCharges = products.groupedMaterialList.get(groupPos).get(tag).other_charges;
                                                                }
                                                                amountDouble += Double.parseDouble(TextUtil.getNumericString(existingOtherCharges));
                                                                // If several rate entries share the selected name,
                                                                // each later match starts from the previous result
                                                                // and the last one decides amount and rate.
                                                                totalDouble = amountDouble;
                                                                amount = JfNumberFormatter.decimalFormat(String.valueOf(totalCharges), SingletonClass.getinstance().settings.get("material_decimal_count"));
                                                            }
                                                        }

                                                        Total = totalDouble;
                                                    }

                                                    materialTotals.add(tag, Total);
                                                    products.groupedMaterialList.get(groupPos).get(tag).rate = rate + "";
                                                    products.groupedMaterialList.get(groupPos).get(tag).subtotal = totalCharges + "";
                                                    products.groupedMaterialList.get(groupPos).get(tag).amount = amount + "";

                                                    Products.Material groupedMaterial = products.groupedMaterialList.get(groupPos).get(tag);
                                                    showMaterialTotal(products, "");
                                                    // This call passes the stored total, not the
                                                    // recomputed Total, as the selected total. It runs
                                                    // before reCalculateTotalCost, so the rebuilt sheet
                                                    // already reflects the updated rate, subtotal and
                                                    // amount fields.
                                                    showMaterialBottomSheet(products, tag + "", diamondRate, diamondTotal,
                                                            groupedMaterial.rate, groupedMaterial.total, newgrossWt, weight, selectedKaratRateD+"",  newGoldAmount,
                                                            newTotal,  changedSize,  newLabourAmount,  changedKarat);

                                                    // This runs after the clicked material's rate,
                                                    // subtotal, amount, color and clarity have been
                                                    // written, so it sees the new values.
                                                    reCalculateTotalCost(products,  newgrossWt,  newnetWt,  ""+ selectedKaratRateD,  newGoldAmount,
                                                            newTotal,  changedSize,  newLabourAmount,  changedKarat);

                                                    // The dialog is dismissed before the sheet is
                                                    // swapped, so only the rebuilt sheet remains on
                                                    // screen.
                                                    alertDialog.dismiss();

                                                    if (materialBottomSheetHolder != null) {
                                                        materialBottomSheetHolder.dismissSheet();
                                                        // The rebuild above reassigned bsMaterialInfo to a
                                                        // newly inflated view. The sheet still shows the old
                                                        // view until it is dismissed and shown again with
                                                        // the new one.
                                                        materialBottomSheetHolder.showWithSheetView(bsMaterialInfo);
                                                    }
                                                }
                                            });
                                        }
                                    }
                                }
                            });
                        }

                        tableLayout.addView(bRow);
                    }
                }

                // Only the table scrolls sideways; the name column added next to it stays fixed.
                HorizontalScrollView hsv = new HorizontalScrollView(getActivity());
                hsv.addView(tableLayout);
                llTableHolder.addView(hsv);
                matLinearLayout.addView(headerLinearLayout);
                matLinearLayout.addView(llTableHolder);
                llMaterialBottomSheet.addView(matLinearLayout);

                // Match the height of each material name with its table row
                if (SingletonClass.getinstance().settings.get("show_full_diamond_details_vertically").equalsIgnoreCase("No")) {
                    final TableLayout finaltableLayout = tableLayout;
                    final LinearLayout llHeaderParent = headerLinearLayout;
                    // Copies each table row's measured height onto the matching child of the fixed
                    // name column, so every material name lines up with its row. Child i of the
                    // name column pairs with row i of the table: child 0 is the "material" label
                    // and row 0 is the label row. A null child on either side is skipped.
                    tableLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            for (int i = 0; i < finaltableLayout.getChildCount(); i++) {
                                if (finaltableLayout.getChildAt(i) != null && llHeaderParent.getChildAt(i) != null) {
                                    int height = finaltableLayout.getChildAt(i).getHeight();
                                    JfLogger.logD("bs_gl", "c: " + i + " height: " + height);
                                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) llHeaderParent.getChildAt(i).getLayoutParams();
                                    params.height = height;
                                    llHeaderParent.getChildAt(i).setLayoutParams(params);
                                }
                            }

                            // The listener removes itself after one pass. The setLayoutParams
                            // calls above request another layout, so a listener left in place
                            // would run again on every following layout.
                            finaltableLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    });
                }
            }
        } catch (Exception e) {
            // Any failure, such as a number that cannot be parsed or an index outside a group,
            // ends the build here. Views already added stay on the sheet.
            e.printStackTrace();
        }
    }

}
