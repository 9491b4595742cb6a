package com.evravan.jewelflowpro.feature_fsv.fragment;

import android.graphics.Color;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.Cart;
import com.evravan.jewelflowpro.common.models.Products;
import com.evravan.jewelflowpro.utils.JfLogger;
import com.evravan.jewelflowpro.utils.JfNumberFormatter;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.TextUtil;
import com.evravan.jewelflowpro.utils.helper_classes.ProductQtyInputFilter;
import com.evravan.jewelflowpro.utils.jflib.JfColors;
import com.evravan.jewelflowpro.utils.jfview.JfTBG;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills the sub-product panel for one product. It shows or hides each option row and orders the
 * rows by the product's selection list. It preselects defaults or values restored from a cart
 * line, then passes the chosen options to the material, labour and charge views. The listeners
 * created in setData read and write the public fields below.
 */
public class SubProductFragment extends Fragment {


    /**
     * Rebuilt in setData only when the product has a selection list. It holds one entry per extra
     * catalogue whose JSON value is a non-empty array, in the order those keys appear.
     */
    public ArrayList<Products.CustomCatalogue> customCatalogueList;
    /**
     * Each flag turns true only when the key for that row appears in selectionPosiList and also
     * exists in the product JSON. A row whose flag stays false is removed from
     * llSelectionCatalogues later in setData, even when the product has values for it. setData
     * sets these flags but never clears them.
     */
    public boolean hasGrossWtSelection = false,hasPiecesSelection = false,
            hasSizeSelection = false, hasKaratSelection = false,hasDiamondSelection = false,
            hasToneSelection = false, hasVariantSelection = false, hasCertificationSelection = false,
            hasHallmarkingSelection = false, hasDiamondColorSelection = false, hasDiamondClaritySelection = false;
    public RelativeLayout rlGrossWtDropdown, rlPieceDropDown, rlSizeDropDown, rlKaratDropDown,
            rlDiamondDropDown, rlToneDropDown, rlVariantDropDown, rlCertiDropDown, rlHallmarkDropDown,rlDiamondColorDropDown,rvDiamondClarityDropDown;
    public LinearLayout llGrossWt, llPiece, llSize, llKarat, llDiamond, llTone, llVariant, llCerti, llHallmark,llDiamondColor,llDiamondClarity;
    public LinearLayout llGrossWtButtons, llPieceButtons, llSizeButton, llKaratButtons, llDiamondButtons,llDiamondColorButtons,llDiamondClarityButton
            , llToneButton, llVariantButton, llCertiButton, llHallmarkButton;
    /**
     * Arrows for the dropdown rows, hidden when a row has a single option.
     */
    public ImageView iv_gross, iv_piece, iv_size, iv_karat, iv_diamond, iv_tone, iv_variant, iv_certification, iv_hallmark;
    /**
     * Position of the current choice within the matching product list. It is passed to the
     * bottom-sheet pickers as the item to mark and to the button groups through
     * updateSelectedIndex. When no entry matches, the previous value stays.
     */
    public int indexGrossPosi, indexPiecePosi, indexSizePosi, indexKaratPosi, indexTonePosi, indexVariantPosi
            , indexCertificationPosi, indexHallmarkPosi,indexDiamondPosi,indexDiamondColorPosi, indexDiamondClarityPosi;
    public String mode,whichMaster;
    /**
     * Button groups kept as fields. The diamond, piece, certificate and hallmark groups are locals
     * in setData.
     */
    public JfTBG tbgGrossWt,  tbgSize, toneTbg, varientTbg, tbgKarat,colorTbg,clarityTbg;
    public LinearLayout llShowVideo,ll_subProduct_quantity,ll_subProduct_remark,quantity_rmk_view;
    public EditText etSelectedGrossWt;
    public TextView tvSelectedGrossWt, tvSelectedPiece, tvSelectedSize, tvSelectedKarat, tvSelectedTone, tvSelectedVariant,
            tvSelectedCerti, tvSelectedHallmark, tvGrossLabel, tvPieceLabel, tvSizeLabel, tvKaratLabel, tvDiamondLabel,
            tvToneLabel, tvVariantLabel, tvCretiLabel, tvHallmarkLabel, tvSelectedDiamond,tvDiamondColorLabel,tvDiamondClarityLabel,
            tvSelectedDiamondColor,tvSelectedDiamondClarity;
    public TextView subProduct_etQuantity;
    public LinearLayout llSelectionCatalogues;
    /**
     * Filled from the cart line only in UpdateCart mode. Otherwise they stay empty strings, so
     * comparisons against them never match a non-empty option.
     */
    public String productId = "",cart_gross_wt = "", cart_net_wt = "", cart_karat = "", cart_diamond = "", cart_size = "", cart_piece = "", cart_tone = "",
            cart_certification = "", cart_hallmark = "",random="";
    /**
     * In UpdateCart mode, when cart_style is not "1", each of these keys is looked up in the cart
     * line's JSON to restore custom catalogue choices.
     */
    public ArrayList<String> catalogue_keys;
    public ArrayList<Cart.Product> cartProductList;
    /**
     * Cleared by the gross weight and diamond pickers before their bottom sheets open.
     */
    public boolean isFromCart = false;
    public TextView  tv_avl_qty;
    /**
     * Starting values only. setData overwrites them with the product defaults and then with cart
     * or chosen values. selectedSize can hold several sizes joined by commas when multi-select is
     * on.
     */
    public String  selectedGross = "0", selectedNetWt="", selectedSize = "0", selectedPiece = "0", selectedKarat = "0", selectedDiamond = "0",
            selectedTone = "0";
    /**
     * Filled only by the multi-select size listener and stays null until the first tap in that
     * mode.
     */
    public ArrayList<String> checkedSize;

    /**
     * Binds one product to the panel. position indexes cartProductList and ProductCheckedList and
     * is read only in UpdateCart mode. The steps run in a fixed order: defaults, cart values, row
     * visibility, row order, per-row preselection. The material, labour and charge totals come
     * last because they read the selected* fields set by the earlier steps.
     */
    private void setData(Products data, int position) {
        productId = data.designMasterId;
        JfLogger.logD("In FullScreenFragment" , "search_item_code = "+ data.search_item_code);
        // Defaults go in first, so every selected* field has a value even when the product offers
        // no list for it or no entry matches later.
        selectedGross = data.default_gross_wt;
        selectedNetWt = data.default_net_wt;
        selectedKarat = data.default_karat_id;
        selectedPiece = data.default_piece_id;
        selectedSize = data.default_size_id;
        selectedTone = data.default_tone_id;
        selectedDiamond = data.default_diamond_id;
        selectedDiamondClarity = data.default_diamond_clarity;
        selectedDiamondColor = data.default_diamond_color;
        selectedCertification = data.default_certi_id;
        selectedHallmark = data.default_hallmark_id;
        if (mode != null){
            if (mode.equals("UpdateCart")){
                // position must be a valid index into cartProductList in UpdateCart mode. random
                // comes from that one line, while the loop below scans every line.
                random = cartProductList.get(position).random;
                // Every cart line with this product id is copied, and the last one wins. Lines for
                // other products are skipped.
                for (int k = 0; k < cartProductList.size(); k++) {
                    if (productId.equals(cartProductList.get(k).product_id)) {
                        // The cart gross weight is reformatted with the gwt_decimal_count setting
                        // before it is stored. Later steps match it against multiGross entries as
                        // text. Both cart_gross_wt and selectedGross take the formatted value.
                        selectedGross = cart_gross_wt =  JfNumberFormatter.decimalFormat(cartProductList.get(k).grossWt,SingletonClass.getinstance().settings.get("gwt_decimal_count"));
                        cart_net_wt =  cartProductList.get(k).netWt;
                        selectedSize = cart_size =  cartProductList.get(k).sizee;
                        selectedKarat = cart_karat =  cartProductList.get(k).karat;
                        // cart_diamond and cart_certification are kept apart from selectedDiamond
                        // and selectedCertification here. The diamond and certification rows copy
                        // them in only when an option matches.
                        cart_diamond =  cartProductList.get(k).diamond;
                        cart_certification =  cartProductList.get(k).certi;
                    }
                }
            }
        }

        // The video row is shown only for a non-null, non-empty URL. The click handler reads
        // data.video_url at tap time.
        if (data.video_url != null && !data.video_url.isEmpty()) {
            llShowVideo.setVisibility(View.VISIBLE);
            llShowVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showVideo(data.video_url);
                }
            });
        } else {
            llShowVideo.setVisibility(View.GONE);
        }

        updateCatalogueList();

        // Visibility only: a row shows when its list has at least one item. With exactly one item
        // the choice is fixed, so the text is disabled and the arrow hidden. Whether the row stays
        // in the container is decided later by the has*Selection flags.
        if (data.multiGross != null && !data.multiGross.isEmpty()) {
            llGrossWt.setVisibility(View.VISIBLE);
            if (data.multiGross.size() == 1) {
                this.tvSelectedGrossWt.setEnabled(false);
                iv_gross.setVisibility(View.GONE);
            }
        } else {
            llGrossWt.setVisibility(View.GONE);
        }

        if (data.multiDiamond != null && !data.multiDiamond.isEmpty()) {
            llDiamond.setVisibility(View.VISIBLE);
            if (data.multiDiamond.size() == 1) {
                this.tvSelectedDiamond.setEnabled(false);
                iv_diamond.setVisibility(View.GONE);
            }
        } else {
            llDiamond.setVisibility(View.GONE);
        }

        if (data.multiKarat != null && !data.multiKarat.isEmpty()) {
            llKarat.setVisibility(View.VISIBLE);
            if (data.multiKarat.size() == 1) {
                this.tvSelectedKarat.setEnabled(false);
                iv_karat.setVisibility(View.GONE);
            }
        } else {
            llKarat.setVisibility(View.GONE);
        }

        if (data.multiSize != null && !data.multiSize.isEmpty()) {
            llSize.setVisibility(View.VISIBLE);
            if (data.multiSize.size() == 1) {
                this.tvSelectedSize.setEnabled(false);
                iv_size.setVisibility(View.GONE);
            }
        } else {
            llSize.setVisibility(View.GONE);
        }

        if (data.multiPiece != null && !data.multiPiece.isEmpty()) {
            llPiece.setVisibility(View.VISIBLE);
            if (data.multiPiece.size() == 1) {
                this.tvSelectedPiece.setEnabled(false);
                iv_piece.setVisibility(View.GONE);
            }
        } else {
            llPiece.setVisibility(View.GONE);
        }

        if (data.multiTone != null && !data.multiTone.isEmpty()) {
            llTone.setVisibility(View.VISIBLE);
            if (data.multiTone.size() == 1) {
                this.tvSelectedTone.setEnabled(false);
                iv_tone.setVisibility(View.GONE);
            }
        } else {
            llTone.setVisibility(View.GONE);
        }


        if (data.multiVariant != null && !data.multiVariant.isEmpty()) {
            llVariant.setVisibility(View.VISIBLE);
            if (data.multiVariant.size() == 1) {
                this.tvSelectedVariant.setEnabled(false);
                iv_variant.setVisibility(View.GONE);
            }
        } else {
            llVariant.setVisibility(View.GONE);
        }

        if (data.multiCertifications != null && !data.multiCertifications.isEmpty()) {
            llCerti.setVisibility(View.VISIBLE);
            if (data.multiCertifications.size() == 1) {
                this.tvSelectedCerti.setEnabled(false);
                iv_certification.setVisibility(View.GONE);
            }
        } else {
            llCerti.setVisibility(View.GONE);
        }


        if (data.multiHallmarks != null && !data.multiHallmarks.isEmpty()) {
            llHallmark.setVisibility(View.VISIBLE);
            if (data.multiHallmarks.size() == 1) {
                this.tvSelectedHallmark.setEnabled(false);
                iv_hallmark.setVisibility(View.GONE);
            }
        } else {
            llHallmark.setVisibility(View.GONE);
        }

        // Walks selectionPosiList in order. Each matching row is moved to the end of
        // llSelectionCatalogues, so the rows end up in the order of this list.
        // selectionPosiLabelList must hold a label at the same index as each key.
        if (data.selectionPosiList != null && data.selectionPosiList.size() > 0) {
            // Replaced on every call that has a selection list; without one, the previous list is
            // left as it was.
            customCatalogueList = new ArrayList<>();
            for (int i = 0; i < data.selectionPosiList.size(); i++) {
                // Keys absent from the product JSON are skipped, so their flags stay false and
                // their rows are removed further down.
                if (data.JSONData.has(data.selectionPosiList.get(i))) {
                    if (data.selectionPosiList.get(i).equalsIgnoreCase("selection_multiple_grosswt")) {
                        hasGrossWtSelection = true;
                        // removeView does nothing when the row is not a child, and addView throws
                        // if the view still has a parent. So the removal must come first. Together
                        // they move the row to the end of the container.
                        llSelectionCatalogues.removeView(llGrossWt);
                        llSelectionCatalogues.addView(llGrossWt);
                        tvGrossLabel.setText(data.selectionPosiLabelList.get(i));
                    } else if (data.selectionPosiList.get(i).equalsIgnoreCase("selection_piece_catalogue")) {
                        hasPiecesSelection = true;
                        llSelectionCatalogues.removeView(this.llPiece);
                        llSelectionCatalogues.addView(this.llPiece);
                        tvPieceLabel.setText(data.selectionPosiLabelList.get(i));
                    } else if (data.selectionPosiList.get(i).equalsIgnoreCase("selection_karat_catalogue")) {
                        hasKaratSelection = true;
                        llSelectionCatalogues.removeView(llKarat);
                        llSelectionCatalogues.addView(llKarat);
                        tvKaratLabel.setText(data.selectionPosiLabelList.get(i));
                    } else if (data.selectionPosiList.get(i).equalsIgnoreCase("selection_size_catalogue")) {
                        hasSizeSelection = true;
                        llSelectionCatalogues.removeView(llSize);
                        llSelectionCatalogues.addView(llSize);
                        tvSizeLabel.setText(data.selectionPosiLabelList.get(i));
                    } else if (data.selectionPosiList.get(i).equalsIgnoreCase("selection_tone_catalogue")) {
                        hasToneSelection = true;
                        llSelectionCatalogues.removeView(llTone);
                        llSelectionCatalogues.addView(llTone);
                        tvToneLabel.setText(data.selectionPosiLabelList.get(i));
                    } else if (data.selectionPosiList.get(i).equalsIgnoreCase("selection_variant_catalogue")) {
                        hasVariantSelection = true;
                        llSelectionCatalogues.removeView(llVariant);
                        llSelectionCatalogues.addView(llVariant);
                        tvVariantLabel.setText(data.selectionPosiLabelList.get(i));
                    } else if (data.selectionPosiList.get(i).equalsIgnoreCase("selection_diamond_catalogue")
                            && SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("diamond_group")){
                        hasDiamondSelection = true;
                        llSelectionCatalogues.removeView(llDiamond);
                        llSelectionCatalogues.addView(llDiamond);
                        tvDiamondLabel.setText(data.selectionPosiLabelList.get(i));
                    } else if (data.selectionPosiList.get(i).equalsIgnoreCase("selection_diamond_color_catalogue")
                            && SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("individual_color_clarity")){
                        hasDiamondColorSelection = true;
                        llSelectionCatalogues.removeView(llDiamondColor);
                        llSelectionCatalogues.addView(llDiamondColor);
                        tvDiamondColorLabel.setText(data.selectionPosiLabelList.get(i));
                    } else if (data.selectionPosiList.get(i).equalsIgnoreCase("selection_diamond_clarity_catalogue")
                            && SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("individual_color_clarity")){
                        hasDiamondClaritySelection = true;

                        llSelectionCatalogues.removeView(llDiamondClarity);
                        llSelectionCatalogues.addView(llDiamondClarity);
                        tvDiamondClarityLabel.setText(data.selectionPosiLabelList.get(i));
                    } else if (data.selectionPosiList.get(i).equalsIgnoreCase("certification_selection_query")) {
                        hasCertificationSelection = true;
                        llSelectionCatalogues.removeView(llCerti);
                        llSelectionCatalogues.addView(llCerti);
                        tvCretiLabel.setText(data.selectionPosiLabelList.get(i));
                    } else if (data.selectionPosiList.get(i).equalsIgnoreCase("hallmarking_selection_query")) {
                        hasHallmarkingSelection = true;
                        llSelectionCatalogues.removeView(llHallmark);
                        llSelectionCatalogues.addView(llHallmark);
                        tvHallmarkLabel.setText(data.selectionPosiLabelList.get(i));
                    } else {
                        try {
                            JSONArray array = data.JSONData.optJSONArray(data.selectionPosiList.get(i));
                            // An empty array adds no catalogue, which is why every stored list has
                            // at least one entry.
                            if (array != null && array.length() != 0) {
                                Products.CustomCatalogue customCatalogue = new Products.CustomCatalogue();
                                customCatalogue.catalgueList = new ArrayList<>();
                                customCatalogue.name = data.selectionPosiLabelList.get(i);
                                customCatalogue.shortCode = data.selectionPosiList.get(i);
                                // Every element is stored as text, whatever its JSON type.
                                for (int j = 0; j < array.length(); j++) {
                                    customCatalogue.catalgueList.add(array.getString(j));
                                }
                                // The default comes from the product JSON "defaults" object and
                                // stays empty when that object has no entry for this code.
                                // getJSONObject throws when "defaults" itself is missing. The
                                // catch below then drops this catalogue before it reaches
                                // customCatalogueList.
                                String checkDefaultValue = "";
                                if (data.JSONData.getJSONObject("defaults").has(customCatalogue.shortCode)){
                                    checkDefaultValue = data.JSONData.getJSONObject("defaults").getString(customCatalogue.shortCode);
                                }
                                customCatalogue.defaultValue = checkDefaultValue;
                                customCatalogueList.add(customCatalogue);
                                // view ends up as the row built for the last list entry, which is
                                // the catalogue just added above, and only that row is attached at
                                // the end. Each pass also inflates rows for the earlier entries
                                // and reruns their preselection. Their selectedCustomCatalgueValue
                                // and catalguePosiList are recomputed, but those rows are never
                                // attached.
                                LinearLayout view = null;
                                if (customCatalogueList != null && customCatalogueList.size() > 0) {
                                    for (int ListIndex = 0; ListIndex < customCatalogueList.size(); ListIndex++) {
                                        // setLayoutParams below replaces whatever layout params
                                        // the inflated row carried, so width, height and margin
                                        // come only from lparams.
                                        View inflate = getLayoutInflater().inflate(R.layout.extra_custom_field, null, false);
                                        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                        // LayoutParams margins are in pixels, so this gap is 40 px
                                        // on every screen density.
                                        lparams.bottomMargin = 40;
                                        view = (LinearLayout) inflate.findViewById(R.id.llextra);
                                        view.setLayoutParams(lparams);
                                        TextView tv = (TextView) inflate.findViewById(R.id.extra_lable);
                                        tv.setText(customCatalogueList.get(ListIndex).name);
                                        tv.setTextColor(JfColors.get("fullscreen_label_color"));
                                        // Always true for entries built above, because only
                                        // non-empty arrays are added. It guards the get(0)
                                        // fallbacks below.
                                        if (customCatalogueList.get(ListIndex).catalgueList.size() > 0) {
                                            // "button" and "buttonflow" both select the
                                            // button-group layout. Any other value uses the text
                                            // row that opens a bottom sheet.
                                            if (SingletonClass.getinstance().settings.get("catalogue_selection_based_on").equalsIgnoreCase("button") || SingletonClass.getinstance().settings.get("catalogue_selection_based_on").equalsIgnoreCase("buttonflow")) {
                                                RelativeLayout dropdownLayout = inflate.findViewById(R.id.rlExtraDropDown);
                                                dropdownLayout.setVisibility(View.GONE);
                                                LinearLayout linearLayout = (LinearLayout) inflate.findViewById(R.id.llextraButton);
                                                linearLayout.setVisibility(View.VISIBLE);
                                                boolean hasCustomField = false;
                                                // A free-text field is added only when the product
                                                // JSON has show_custom_input_for_<shortCode> equal
                                                // to "1", ignoring case.
                                                if (data.JSONData.has("show_custom_input_for_" + customCatalogueList.get(ListIndex).shortCode)){
                                                    if (data.JSONData.getString("show_custom_input_for_" + customCatalogueList.get(ListIndex).shortCode).equalsIgnoreCase("1")){
                                                        hasCustomField = true;
                                                    }
                                                }
                                                JfTBG jfTBG;
                                                // The listener needs a final copy of the loop index
                                                // to know which catalogue it reports for.
                                                final int catalogueIndex = ListIndex;
                                                if (hasCustomField){
                                                    // getString on
                                                    // custom_input_placeholder_for_<shortCode> throws
                                                    // when that key is absent. The catch below then
                                                    // skips attaching this row, while the catalogue
                                                    // stays in customCatalogueList.
                                                    jfTBG =  JfTBG.with(getActivity())
                                                            .setRecyclerViewHeight(48)
                                                            .setLayout_manager(JfTBG.LINEAR_LAYOUT_MANAGER)
                                                            .setOrientation(JfTBG.ORIENTATION_HORIZONTAL)
                                                            .setDataList(customCatalogueList.get(ListIndex).catalgueList)
                                                            .setSelectedIndex(0)
                                                            .setColors(JfColors.get("button_unselected_bg_color"), JfColors.get("btn_primary_color"), JfColors.get("button_unselected_fg_color"), JfColors.get("btn_primary_foreground_color"),
                                                                    JfColors.get("button_unselected_border_color"), JfColors.get("btn_primary_color"))
                                                            .setShowCustomField(true, data.JSONData.getString("custom_input_placeholder_for_" + customCatalogueList.get(ListIndex).shortCode),1)
                                                            .setSelectListener(new JfTBG.ItemListener() {
                                                                @Override
                                                                public void onItemClick(String text, int pos) {
                                                                    // Empty text leaves the last typed value in place.
                                                                    // This branch reports the change under the name
                                                                    // "cc", while the plain branch uses the catalogue
                                                                    // name.
                                                                    if (!text.isEmpty()){
                                                                        customCatalogueList.get(catalogueIndex).selectedCustomCatalgueValue = text;
                                                                    }
                                                                    OnCatalogueValueChange("cc", pos, catalogueIndex, customCatalogueList.get(catalogueIndex).catalgueList, null);
                                                                }
                                                            });
                                                }else {
                                                    jfTBG =  JfTBG.with(getActivity())
                                                            .setRecyclerViewHeight(48)
                                                            .setLayout_manager(JfTBG.LINEAR_LAYOUT_MANAGER)
                                                            .setOrientation(JfTBG.ORIENTATION_HORIZONTAL)
                                                            .setDataList(customCatalogueList.get(ListIndex).catalgueList)
                                                            .setSelectedIndex(0)
                                                            .setColors(JfColors.get("button_unselected_bg_color"), JfColors.get("btn_primary_color"), JfColors.get("button_unselected_fg_color"), JfColors.get("btn_primary_foreground_color"),
                                                                    JfColors.get("button_unselected_border_color"), JfColors.get("btn_primary_color"))
                                                            .setSelectListener(new JfTBG.ItemListener() {
                                                                @Override
                                                                public void onItemClick(String text, int pos) {
                                                                    OnCatalogueValueChange(customCatalogueList.get(catalogueIndex).name,pos, catalogueIndex, customCatalogueList.get(catalogueIndex).catalgueList, null);
                                                                }
                                                            });
                                                }
                                                linearLayout.addView(jfTBG.createView());
                                                if (mode != null && mode.equals("UpdateCart")){
                                                    try {
                                                        // In UpdateCart mode the cart line's JSON decides
                                                        // the selection. When nothing in it matches, the
                                                        // catalogue default applies below.
                                                        JSONObject cartJson = new JSONObject(cartProductList.get(position).json);
                                                        boolean findFromJson = false;
                                                        // There are two cart formats. Unless cart_style is
                                                        // "1", every key in catalogue_keys is tried and its
                                                        // value is matched against the list entries,
                                                        // ignoring case. With cart_style "1", the value is
                                                        // read directly under this catalogue's shortCode.
                                                        if (!SingletonClass.getinstance().settings.get("cart_style").equalsIgnoreCase("1")){
                                                            if (catalogue_keys != null && catalogue_keys.size() > 0) {
                                                                for (int m = 0; m < catalogue_keys.size(); m++) {
                                                                    if (cartJson.has(catalogue_keys.get(m))) {
                                                                        for (int n = 0; n < customCatalogueList.get(ListIndex).catalgueList.size(); n++) {
                                                                            if (cartJson.getString(catalogue_keys.get(m)) != null && !cartJson.getString(catalogue_keys.get(m)).isEmpty()){
                                                                                // With a custom field, the first matching entry ends
                                                                                // the scan over entries for that key. Without one
                                                                                // there is no break, so the last case-insensitive
                                                                                // match wins. A later key in catalogue_keys can
                                                                                // still replace the choice in both cases.
                                                                                if (data.JSONData.has("show_custom_input_for_" + customCatalogueList.get(ListIndex).shortCode) && data.JSONData.getString("show_custom_input_for_" + customCatalogueList.get(ListIndex).shortCode).equalsIgnoreCase("1")){
                                                                                    if (customCatalogueList.get(ListIndex).catalgueList.get(n).equalsIgnoreCase(cartJson.getString(catalogue_keys.get(m)))){
                                                                                        customCatalogueList.get(ListIndex).selectedCustomCatalgueValue = customCatalogueList.get(ListIndex).catalgueList.get(n);
                                                                                        jfTBG.setCustomFieldTextValue(cartJson.getString(catalogue_keys.get(m)));
                                                                                        findFromJson = true;
                                                                                        break;
                                                                                    }
                                                                                }else {
                                                                                    if (customCatalogueList.get(ListIndex).catalgueList.get(n).equalsIgnoreCase(cartJson.getString(catalogue_keys.get(m)))){
                                                                                        jfTBG.updateSelectedIndex(n);
                                                                                        customCatalogueList.get(ListIndex).selectedCustomCatalgueValue = customCatalogueList.get(ListIndex).catalgueList.get(n);
                                                                                        findFromJson = true;
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }else {
                                                            if (cartJson.has(customCatalogueList.get(ListIndex).shortCode)){
                                                                if (data.JSONData.has("show_custom_input_for_" + customCatalogueList.get(ListIndex).shortCode) && data.JSONData.getString("show_custom_input_for_" + customCatalogueList.get(ListIndex).shortCode).equalsIgnoreCase("1")){
                                                                    // contains and indexOf use exact, case-sensitive
                                                                    // equals, unlike the equalsIgnoreCase matching of
                                                                    // the other cart format. A stored value that is not
                                                                    // one of the entries goes into the free-text field
                                                                    // instead of selecting a button.
                                                                    if (customCatalogueList.get(ListIndex).catalgueList.contains(cartJson.getString(customCatalogueList.get(ListIndex).shortCode))){
                                                                        jfTBG.updateSelectedIndex(customCatalogueList.get(ListIndex).catalgueList.indexOf(cartJson.getString(customCatalogueList.get(ListIndex).shortCode)));
                                                                    }else {
                                                                        jfTBG.setCustomFieldTextValue(cartJson.getString(customCatalogueList.get(ListIndex).shortCode));
                                                                    }
                                                                }else {
                                                                    // Without a custom field, the stored value goes
                                                                    // through indexOf, which gives -1 when the value is
                                                                    // not in the list.
                                                                    jfTBG.updateSelectedIndex(customCatalogueList.get(ListIndex).catalgueList.indexOf(cartJson.getString(customCatalogueList.get(ListIndex).shortCode)));
                                                                }
                                                                // The stored cart value becomes the selection as
                                                                // written, whether or not it matched an entry.
                                                                customCatalogueList.get(ListIndex).selectedCustomCatalgueValue = cartJson.getString(customCatalogueList.get(ListIndex).shortCode);
                                                                findFromJson = true;
                                                            }
                                                        }
                                                        // Fallback when the cart JSON gave no value: use the
                                                        // catalogue default, or the first entry when there
                                                        // is no default.
                                                        if(!findFromJson){
                                                            // The scan keeps the last entry equal to the
                                                            // default, ignoring case. If the default matches no
                                                            // entry, catalguePosiList keeps its earlier value,
                                                            // while the selected value below is still set to the
                                                            // default text.
                                                            for (int m = 0; m < customCatalogueList.get(ListIndex).catalgueList.size(); m++) {
                                                                if (customCatalogueList.get(ListIndex).defaultValue != null && !customCatalogueList.get(ListIndex).defaultValue.isEmpty()){
                                                                    if (customCatalogueList.get(ListIndex).catalgueList.get(m).equalsIgnoreCase(customCatalogueList.get(ListIndex).defaultValue)){
                                                                        customCatalogueList.get(ListIndex).catalguePosiList = m;
                                                                    }
                                                                }else {
                                                                    customCatalogueList.get(ListIndex).catalguePosiList = 0;
                                                                }
                                                            }
                                                            if (customCatalogueList.get(ListIndex).defaultValue != null && !customCatalogueList.get(ListIndex).defaultValue.isEmpty()){
                                                                jfTBG.updateSelectedIndex(customCatalogueList.get(ListIndex).catalguePosiList);
                                                                customCatalogueList.get(ListIndex).selectedCustomCatalgueValue = customCatalogueList.get(ListIndex).defaultValue;
                                                            }else {
                                                                jfTBG.updateSelectedIndex(0);
                                                                // Safe because the catalogue list is never empty at
                                                                // this point.
                                                                customCatalogueList.get(ListIndex).selectedCustomCatalgueValue = customCatalogueList.get(ListIndex).catalgueList.get(0);
                                                            }
                                                        }
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }else {
                                                    // Outside UpdateCart, the same default-or-first rule
                                                    // applies with no cart lookup.
                                                    for (int m = 0; m < customCatalogueList.get(ListIndex).catalgueList.size(); m++) {
                                                        if (customCatalogueList.get(ListIndex).defaultValue != null && !customCatalogueList.get(ListIndex).defaultValue.isEmpty()){
                                                            if (customCatalogueList.get(ListIndex).catalgueList.get(m).equalsIgnoreCase(customCatalogueList.get(ListIndex).defaultValue)){
                                                                customCatalogueList.get(ListIndex).catalguePosiList = m;
                                                            }
                                                        }else {
                                                            customCatalogueList.get(ListIndex).catalguePosiList = 0;
                                                        }
                                                    }
                                                    if (customCatalogueList.get(ListIndex).defaultValue != null && !customCatalogueList.get(ListIndex).defaultValue.isEmpty()){
                                                        jfTBG.updateSelectedIndex(customCatalogueList.get(ListIndex).catalguePosiList);
                                                        customCatalogueList.get(ListIndex).selectedCustomCatalgueValue = customCatalogueList.get(ListIndex).defaultValue;
                                                    }else {
                                                        jfTBG.updateSelectedIndex(0);
                                                        customCatalogueList.get(ListIndex).selectedCustomCatalgueValue = customCatalogueList.get(ListIndex).catalgueList.get(0);
                                                    }
                                                }
                                            }else {
                                                // Dropdown layout: the text shows the chosen value
                                                // and opens a bottom sheet on tap.
                                                TextView tv2 = inflate.findViewById(R.id.selected_extra);
                                                ImageView iv_catalogue = (ImageView)inflate.findViewById(R.id.iv_extra);
                                                // Tints the arrow dark grey and forces it visible
                                                // for every custom catalogue.
                                                iv_catalogue.setColorFilter(Color.DKGRAY);
                                                iv_catalogue.setVisibility(View.VISIBLE);
                                                if (mode != null && mode.equals("UpdateCart")){
                                                    // isChecked records whether any cart value matched.
                                                    // When none did, the catalogue default or the first
                                                    // entry is used.
                                                    boolean isChecked = false;
                                                    try {
                                                        JSONObject cartJson = new JSONObject(cartProductList.get(position).json);
                                                        if (catalogue_keys != null && catalogue_keys.size() > 0) {
                                                            for (int m = 0; m < catalogue_keys.size(); m++) {
                                                                if (cartJson.has(catalogue_keys.get(m))) {
                                                                    // No break here, so the last case-insensitive match
                                                                    // across all keys and entries wins.
                                                                    for (int n = 0; n < customCatalogueList.get(ListIndex).catalgueList.size(); n++) {
                                                                        if (cartJson.getString(catalogue_keys.get(m)) != null && !cartJson.getString(catalogue_keys.get(m)).isEmpty()){
                                                                            if (customCatalogueList.get(ListIndex).catalgueList.get(n).equalsIgnoreCase(cartJson.getString(catalogue_keys.get(m)))){
                                                                                tv2.setText(customCatalogueList.get(ListIndex).catalgueList.get(n));
                                                                                customCatalogueList.get(ListIndex).selectedCustomCatalgueValue = customCatalogueList.get(ListIndex).catalgueList.get(n);
                                                                                isChecked = true;
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                    if(!isChecked){
                                                        for (int m = 0; m < customCatalogueList.get(ListIndex).catalgueList.size(); m++) {
                                                            if (customCatalogueList.get(ListIndex).defaultValue != null && !customCatalogueList.get(ListIndex).defaultValue.isEmpty()){
                                                                if (customCatalogueList.get(ListIndex).catalgueList.get(m).equalsIgnoreCase(customCatalogueList.get(ListIndex).defaultValue)){
                                                                    customCatalogueList.get(ListIndex).catalguePosiList = m;
                                                                }
                                                            }else {
                                                                customCatalogueList.get(ListIndex).catalguePosiList = 0;
                                                            }
                                                        }
                                                        if (customCatalogueList.get(ListIndex).defaultValue != null && !customCatalogueList.get(ListIndex).defaultValue.isEmpty()){
                                                            tv2.setText(customCatalogueList.get(ListIndex).defaultValue);
                                                            customCatalogueList.get(ListIndex).selectedCustomCatalgueValue = customCatalogueList.get(ListIndex).defaultValue;
                                                        }else {
                                                            tv2.setText(customCatalogueList.get(ListIndex).catalgueList.get(0));
                                                            customCatalogueList.get(ListIndex).selectedCustomCatalgueValue = customCatalogueList.get(ListIndex).catalgueList.get(0);
                                                        }
                                                    }
                                                }else {
                                                    for (int m = 0; m < customCatalogueList.get(ListIndex).catalgueList.size(); m++) {
                                                        if (customCatalogueList.get(ListIndex).defaultValue != null && !customCatalogueList.get(ListIndex).defaultValue.isEmpty()){
                                                            if (customCatalogueList.get(ListIndex).catalgueList.get(m).equalsIgnoreCase(customCatalogueList.get(ListIndex).defaultValue)){
                                                                customCatalogueList.get(ListIndex).catalguePosiList = m;
                                                            }
                                                        }else {
                                                            customCatalogueList.get(ListIndex).catalguePosiList = 0;
                                                        }
                                                    }
                                                    if (customCatalogueList.get(ListIndex).defaultValue != null && !customCatalogueList.get(ListIndex).defaultValue.isEmpty()){
                                                        tv2.setText(customCatalogueList.get(ListIndex).defaultValue);
                                                        customCatalogueList.get(ListIndex).selectedCustomCatalgueValue = customCatalogueList.get(ListIndex).defaultValue;
                                                    }else {
                                                        tv2.setText(customCatalogueList.get(ListIndex).catalgueList.get(0));
                                                        customCatalogueList.get(ListIndex).selectedCustomCatalgueValue = customCatalogueList.get(ListIndex).catalgueList.get(0);
                                                    }
                                                }

                                                // Stored as text. The click handler turns it back
                                                // into the list index with Integer.parseInt, so it
                                                // must stay a plain decimal number.
                                                tv2.setTag("" + ListIndex);
                                                tv2.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        // The catalogue index is kept in the view's tag
                                                        int index = Integer.parseInt(view.getTag().toString());
                                                        // catalguePosiList is passed as the position to
                                                        // mark. The preselection above must have set it for
                                                        // the picker to open on the shown value.
                                                        showBottomSheetDialog(customCatalogueList.get(index).name, customCatalogueList.get(index).catalgueList, customCatalogueList.get(index).catalguePosiList, (TextView) view, index);
                                                    }
                                                });
                                            }
                                        }
                                    }
                                    // The list always holds at least the catalogue added above, so
                                    // view has been set by the loop before it is attached.
                                    llSelectionCatalogues.addView(view);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // The container is shown only when the product has a selection list. With none it is
            // hidden, and the removals below act on a hidden container.
            llSelectionCatalogues.setVisibility(View.VISIBLE);
        } else {
            llSelectionCatalogues.setVisibility(View.GONE);
        }

        // Quantity and remarks sit inside this panel only with the inside_subproduct setting. Only
        // the inventory master consults the two per-item settings. For other masters, the quantity
        // and remark rows keep their layout visibility.
        if (SingletonClass.getinstance().settings.get("qty_remarks_position_in_fsv").equalsIgnoreCase("inside_subproduct")){
            quantity_rmk_view.setVisibility(View.VISIBLE);
            if (whichMaster.equalsIgnoreCase("inventory_master")){
                if (SingletonClass.getinstance().settings.get("show_qty_stepper_in_inventory").equalsIgnoreCase("Yes")){
                    ll_subProduct_quantity.setVisibility(View.VISIBLE);
                }else{
                    ll_subProduct_quantity.setVisibility(View.GONE);
                }

                if (SingletonClass.getinstance().settings.get("show_remarks_in_inventory").equalsIgnoreCase("Yes")){
                    ll_subProduct_remark.setVisibility(View.VISIBLE);
                }else{
                    ll_subProduct_remark.setVisibility(View.GONE);
                }
            }
        }

        if (data.multiGross != null) {
            if (!SingletonClass.getinstance().settings.get("catalogue_selection_based_on").equalsIgnoreCase("button") && !SingletonClass.getinstance().settings.get("catalogue_selection_based_on").equalsIgnoreCase("buttonflow")) {
                for (int m = 0; m < data.multiGross.size(); m++) {
                    if (mode != null && mode.equals("UpdateCart")){
                        if(ProductCheckedList.get(position)){
                            if (data.multiGross.get(m).equals(cart_gross_wt)) {
                                indexGrossPosi = m;
                                selectedGross = data.multiGross.get(m);
                                tvSelectedGrossWt.setText(selectedGross);
                            }else {
                                indexGrossPosi = m;
                                selectedGross = cart_gross_wt;
                                etSelectedGrossWt.setText(selectedGross);
                            }
                        }else {
                            // Compared as doubles after TextUtil.getNumericString, unlike the
                            // plain equals used in the button layout. Two strings that parse to
                            // the same number, such as "5.0" and "5.00", count as equal here.
                            // Double.parseDouble throws NumberFormatException on text that does
                            // not parse.
                            if (Double.parseDouble(TextUtil.getNumericString(data.multiGross.get(m))) == Double.parseDouble(TextUtil.getNumericString(data.default_gross_wt))){
                                indexGrossPosi = m;
                                selectedGross = data.multiGross.get(m);
                                tvSelectedGrossWt.setText(selectedGross);
                            }else {
                                indexGrossPosi = m;
                                selectedGross = cart_gross_wt;
                                etSelectedGrossWt.setText(selectedGross);
                            }
                        }
                    } else {
                        if (Double.parseDouble(TextUtil.getNumericString(data.multiGross.get(m))) == Double.parseDouble(TextUtil.getNumericString(data.default_gross_wt))){
                            indexGrossPosi = m;
                            selectedGross = data.multiGross.get(m);
                            tvSelectedGrossWt.setText(selectedGross);
                            // Outside UpdateCart, both the label and the editable field start from
                            // the matching gross weight.
                            etSelectedGrossWt.setText(selectedGross);
                        }
                    }
                }
                tvSelectedGrossWt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Choosing from the sheet is not a cart restore, so isFromCart is cleared
                        // before it opens.
                        isFromCart = false;
                        if (data.multiGross.size() > 0) {
                            showBottomSheetDialog("grossWt", data.multiGross, indexGrossPosi, tvSelectedGrossWt,0);
                        }
                    }
                });
            } else {
                rlGrossWtDropdown.setVisibility(View.GONE);
                llGrossWtButtons.setVisibility(View.VISIBLE);
                // The group is built with index 0 and moved by updateSelectedIndex below only when
                // an entry matches. When none matches, selectedGross keeps its earlier value.
                tbgGrossWt = JfTBG.with(getActivity())
                        .setRecyclerViewHeight(48)
                        .setLayout_manager(JfTBG.LINEAR_LAYOUT_MANAGER)
                        .setOrientation(JfTBG.ORIENTATION_HORIZONTAL)
                        .setDataList(data.multiGross)
                        .setSelectedIndex(0)
                        .setColors(JfColors.get("button_unselected_bg_color"), JfColors.get("btn_primary_color"),JfColors.get("button_unselected_fg_color"),JfColors.get("btn_primary_foreground_color"),
                                JfColors.get("button_unselected_border_color"), JfColors.get("btn_primary_color"))
                        .setSelectListener(new JfTBG.ItemListener() {
                            @Override
                            public void onItemClick(String text, int pos) {
                                // Every built-in row passes 0 as the third argument; custom
                                // catalogues pass their list index instead.
                                OnCatalogueValueChange("grossWt", pos, 0, data.multiGross, null);
                            }
                        });
                llGrossWtButtons.addView(tbgGrossWt.createView());
                for (int m = 0; m < data.multiGross.size(); m++) {
                    if (mode != null && mode.equals("UpdateCart")) {
                        if(ProductCheckedList.get(position)){
                            // The button layout matches exact strings, so the cart value must be
                            // written exactly like a list entry to be selected. This is why
                            // cart_gross_wt is reformatted when it is read from the cart.
                            if (data.multiGross.get(m).equals(cart_gross_wt)) {
                                indexGrossPosi = m;
                                selectedGross = data.multiGross.get(m);
                                tbgGrossWt.updateSelectedIndex(indexGrossPosi);
                            }
                        }else {
                            if (data.multiGross.get(m).equals(data.default_gross_wt)) {
                                indexGrossPosi = m;
                                selectedGross = data.multiGross.get(m);
                                tbgGrossWt.updateSelectedIndex(indexGrossPosi);
                            }
                        }
                    }else {
                        if (data.multiGross.get(m).equals(data.default_gross_wt)) {
                            indexGrossPosi = m;
                            selectedGross = data.multiGross.get(m);
                            tbgGrossWt.updateSelectedIndex(indexGrossPosi);
                        }
                    }
                }
                // Keeps the dropdown label in step with selectedGross in the button layout too.
                tvSelectedGrossWt.setText(selectedGross);
            }
        } else {
            // removeView does nothing when the row is not a child, so a row can be removed both
            // here and again by the flag check below.
            llSelectionCatalogues.removeView(llGrossWt);
        }

        // A row not named in the selection list is removed even when its list has values.
        if (!hasGrossWtSelection) {
            llSelectionCatalogues.removeView(llGrossWt);
        }

        if (data.multiKarat != null) {
            if (!SingletonClass.getinstance().settings.get("catalogue_selection_based_on").equalsIgnoreCase("button") && !SingletonClass.getinstance().settings.get("catalogue_selection_based_on").equalsIgnoreCase("buttonflow")) {
                for (int n = 0; n < data.multiKarat.size(); n++) {
                    if (mode != null && mode.equals("UpdateCart")){
                        if(ProductCheckedList.get(position)){
                            // Entries that are the literal text "null" are never matched, so they
                            // cannot become the selected karat.
                            if (!data.multiKarat.get(n).equals("null")) {
                                if (data.multiKarat.get(n).equals(cart_karat)) {
                                    indexKaratPosi = n;
                                    selectedKarat = data.multiKarat.get(n);
                                    tvSelectedKarat.setText(selectedKarat);
                                }
                            }
                        }else {
                            if (!data.multiKarat.get(n).equals("null")) {
                                if (data.multiKarat.get(n).equals(data.default_karat_id)) {
                                    indexKaratPosi = n;
                                    selectedKarat = data.multiKarat.get(n);
                                    tvSelectedKarat.setText(selectedKarat);
                                    Log.wtf("!!!! selectedKarat", selectedKarat);
                                }
                            }
                        }
                    } else {
                        if (!data.multiKarat.get(n).equals("null")) {
                            if (data.multiKarat.get(n).equals(data.default_karat_id)) {
                                indexKaratPosi = n;
                                selectedKarat = data.multiKarat.get(n);
                                tvSelectedKarat.setText(selectedKarat);
                            }
                        }
                    }
                }
                // The listener reads data.multiKarat at tap time.
                tvSelectedKarat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (data.multiKarat.size() > 0) {
                            showBottomSheetDialog("karat", data.multiKarat, indexKaratPosi, tvSelectedKarat,0);
                        }
                    }
                });
            } else {
                rlKaratDropDown.setVisibility(View.GONE);
                llKaratButtons.setVisibility(View.VISIBLE);
                tbgKarat = JfTBG.with(getActivity())
                        .setRecyclerViewHeight(48)
                        .setLayout_manager(JfTBG.LINEAR_LAYOUT_MANAGER)
                        .setOrientation(JfTBG.ORIENTATION_HORIZONTAL)
                        .setDataList(data.multiKarat)
                        .setSelectedIndex(0)
                        .setColors(JfColors.get("button_unselected_bg_color"), JfColors.get("btn_primary_color"),JfColors.get("button_unselected_fg_color"),JfColors.get("btn_primary_foreground_color"),
                                JfColors.get("button_unselected_border_color"), JfColors.get("btn_primary_color"))
                        .setSelectListener(new JfTBG.ItemListener() {
                            @Override
                            public void onItemClick(String text, int pos) {
                                Log.d("karat", text);
                                OnCatalogueValueChange("karat", pos, 0, data.multiKarat, null);
                            }
                        });
                llKaratButtons.addView(tbgKarat.createView());
                for (int n = 0; n < data.multiKarat.size(); n++) {
                    if (mode != null && mode.equals("UpdateCart")){
                        if(ProductCheckedList.get(position)){
                            if (!data.multiKarat.get(n).equals("null")) {
                                if (data.multiKarat.get(n).equals(cart_karat)) {
                                    indexKaratPosi = n;
                                    selectedKarat = data.multiKarat.get(n);
                                    tbgKarat.updateSelectedIndex(indexKaratPosi);
                                }
                            }
                        }else {
                            if (!data.multiKarat.get(n).equals("null")) {
                                if (data.multiKarat.get(n).equals(data.default_karat_id)) {
                                    indexKaratPosi = n;
                                    selectedKarat = data.multiKarat.get(n);
                                    tbgKarat.updateSelectedIndex(indexKaratPosi);
                                }
                            }
                        }
                    } else {
                        if (!data.multiKarat.get(n).equals("null")) {
                            if (data.multiKarat.get(n).equals(data.default_karat_id)) {
                                indexKaratPosi = n;
                                selectedKarat = data.multiKarat.get(n);
                                tbgKarat.updateSelectedIndex(indexKaratPosi);
                            }
                        }
                    }
                }
            }
        } else {
            llSelectionCatalogues.removeView(llKarat);
        }

        if (!hasKaratSelection) {
            llSelectionCatalogues.removeView(llKarat);
        }

        if (data.multiSize != null && data.multiSize.size() > 0) {
            if (!SingletonClass.getinstance().settings.get("catalogue_selection_based_on").equalsIgnoreCase("button") && !SingletonClass.getinstance().settings.get("catalogue_selection_based_on").equalsIgnoreCase("buttonflow")) {
                for (int l = 0; l < data.multiSize.size(); l++) {
                    if (mode != null && mode.equals("UpdateCart")){
                        if(ProductCheckedList.get(position)){
                            if (data.multiSize.get(l).equals(cart_size)) {
                                indexSizePosi = l;
                                selectedSize = data.multiSize.get(l);
                                tvSelectedSize.setText(selectedSize);
                                // With one size the arrow is hidden, in line with the
                                // single-option rule above.
                                if (data.multiSize.size() <= 1) {
                                    iv_size.setVisibility(View.GONE);
                                }
                            }
                        }else {
                            if (data.multiSize.get(l).equals(data.default_size_id)) {
                                indexSizePosi = l;
                                selectedSize = data.multiSize.get(l);
                                tvSelectedSize.setText(selectedSize);
                                if (data.multiSize.size() <= 1) {
                                    iv_size.setVisibility(View.GONE);
                                }
                            }
                        }
                    } else {
                        if (data.multiSize.get(l).equals(data.default_size_id)) {
                            indexSizePosi = l;
                            selectedSize = data.multiSize.get(l);
                            tvSelectedSize.setText(selectedSize);
                            if (data.multiSize.size() <= 1) {
                                iv_size.setVisibility(View.GONE);
                            }
                        }
                    }
                }
                tvSelectedSize.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Unlike the karat and most other rows, the size picker opens only when
                        // there are at least two sizes.
                        if (data.multiSize.size() > 1) {            //opendialog
                            showBottomSheetDialog("selectedSize", data.multiSize, indexSizePosi, tvSelectedSize,0);
                        }
                    }
                });
            } else {
                rlSizeDropDown.setVisibility(View.GONE);
                llSizeButton.setVisibility(View.VISIBLE);
                ArrayList<String> selectedItem = new ArrayList<>();
                // Multi-select follows the multi_select_size_fsv_dm setting but is forced off when
                // editing a cart line, so a restored line works with one size.
                String stringMultiSelect = SingletonClass.getinstance().settings.get("multi_select_size_fsv_dm");
                if (mode != null && mode.equals("UpdateCart")) {
                    stringMultiSelect = "No";
                }
                tbgSize = JfTBG.with(getActivity());

                tbgSize.setRecyclerViewHeight(48)
                        .setLayout_manager(JfTBG.LINEAR_LAYOUT_MANAGER)
                        .setOrientation(JfTBG.ORIENTATION_HORIZONTAL)
                        .setDataList(data.multiSize)
                        .setSelectedIndex(0)
                        .setColors(JfColors.get("button_unselected_bg_color"), JfColors.get("btn_primary_color"),JfColors.get("button_unselected_fg_color"),JfColors.get("btn_primary_foreground_color"),
                                JfColors.get("button_unselected_border_color"), JfColors.get("btn_primary_color"));

                if (stringMultiSelect != null && stringMultiSelect.equalsIgnoreCase("Yes")) {
                    tbgSize.setMultiSelect(true);
                    tbgSize.setMultiSelectListener(new JfTBG.MultiSelectItemListener() {
                        @Override
                        public void onMultiSelectItemClick(ArrayList<String> selectedItems, int selectedPosition,boolean checked) {
                            // Several checked sizes are stored as one comma-joined string.
                            // Example: "6" and "7" give "6,7".
                            selectedSize = TextUtils.join(",", selectedItems);
                            checkedSize = new ArrayList<>();
                            checkedSize.addAll(selectedItems);
                            int index = selectedPosition;
                            // With exactly one size left checked, the index points at that size
                            // rather than at the tapped one, because the tap may have unchecked a
                            // different size. Example: sizes 6, 7, 8 with 6 and 7 checked.
                            // Unchecking 7 reports position 1, and the index becomes 0 for the
                            // remaining 6.
                            if (checkedSize.size() == 1){
                                for (int mSize = 0; mSize < data.multiSize.size(); mSize++) {
                                    if (checkedSize.get(0).equalsIgnoreCase(data.multiSize.get(mSize))) {
                                        index = mSize;
                                        break;
                                    }
                                }
                            }
                            // With two or more sizes checked, quantity and remarks are hidden.
                            // Checking one more recalculates for the tapped size. Unchecking one
                            // while two or more remain clears the label values with empty
                            // overrides.
                            if (selectedItems.size() > 1){
                                quantity_rmk_view.setVisibility(View.GONE);
                                if (checked){
                                    OnCatalogueValueChange("selectedSize", index, 0, data.multiSize, null);
                                }else {
                                    setupLabelValuesData(data, "", "", "", "", "", "", "", "", "");
                                }
                            } else {
                                // Nothing checked: size, gross and net weight go back to the
                                // product defaults, and the index moves to the default size. If
                                // the default size is not in the list, the index stays at the
                                // tapped position.
                                if (checkedSize.size() == 0) {
                                    selectedSize = data.default_size_id;
                                    selectedGross = data.default_gross_wt;
                                    selectedNetWt = data.default_net_wt;
                                    for (int mSize = 0; mSize < data.multiSize.size(); mSize++) {
                                        if (selectedSize.equalsIgnoreCase(data.multiSize.get(mSize))) {
                                            index = mSize;
                                            break;
                                        }
                                    }
                                }
                                // Zero or one checked size brings quantity and remarks back before
                                // the recalculation.
                                quantity_rmk_view.setVisibility(View.VISIBLE);
                                OnCatalogueValueChange("selectedSize", index, 0, data.multiSize, null);
                            }
                        }
                    });
                } else {
                    tbgSize.setMultiSelect(false);
                    tbgSize.setSelectListener(new JfTBG.ItemListener() {
                        @Override
                        public void onItemClick(String text, int pos) {
                            // A negative position with non-empty text is taken as a typed size
                            // outside the list. selectedSize takes the text before the change
                            // handler runs.
                            if (pos < 0 && !text.isEmpty()) {
                                selectedSize = text;
                            }
                            OnCatalogueValueChange("selectedSize", pos, 0, data.multiSize, null);
                        }
                    });
                }

                llSizeButton.addView(tbgSize.createView());
                for (int l = 0; l < data.multiSize.size(); l++) {
                    if (mode != null && mode.equals("UpdateCart")){
                        if(ProductCheckedList.get(position)){
                            if (!data.multiSize.get(l).equals("null")) {
                                if (data.multiSize.get(l).equals(cart_size)) {
                                    indexSizePosi = l;
                                    // The matching size is both added to selectedItem and marked
                                    // as the selected index, so the group shows it in either
                                    // selection mode.
                                    selectedItem.add(selectedSize = data.multiSize.get(l));
                                    tbgSize.setSelectedItemList(selectedItem);
                                    tbgSize.updateSelectedIndex(indexSizePosi);
                                }
                            }
                        }else {
                            if (!data.multiSize.get(l).equals("null")) {
                                if (data.multiSize.get(l).equals(data.default_size_id)) {
                                    indexSizePosi = l;
                                    selectedItem.add(selectedSize = data.multiSize.get(l));
                                    tbgSize.setSelectedItemList(selectedItem);
                                    tbgSize.updateSelectedIndex(indexSizePosi);
                                }
                            }
                        }
                    } else {
                        if (!data.multiSize.get(l).equals("null")) {
                            if (data.multiSize.get(l).equals(data.default_size_id)) {
                                indexSizePosi = l;
                                selectedItem.add(selectedSize = data.multiSize.get(l));
                                tbgSize.setSelectedItemList(selectedItem);
                                tbgSize.updateSelectedIndex(indexSizePosi);
                            }
                        }
                    }
                }
            }
        } else {
            llSelectionCatalogues.removeView(llSize);
        }

        if (!hasSizeSelection) {
            llSelectionCatalogues.removeView(llSize);
        }
        // Diamond group row. The outer loop over materials repeats the whole match once per
        // material p, and the cart branches write the result to material p.
        if (hasDiamondSelection){
            if (data.materialList != null){
                for (int p = 0; p < data.materialList.size(); p++) {
                    if (data.multiDiamond != null) {
                        if (!SingletonClass.getinstance().settings.get("catalogue_selection_based_on").equalsIgnoreCase("button") && !SingletonClass.getinstance().settings.get("catalogue_selection_based_on").equalsIgnoreCase("buttonflow")) {
                            for (int o = 0; o < data.multiDiamond.size(); o++) {
                                if (mode != null && mode.equals("UpdateCart")) {
                                    if (ProductCheckedList.get(position)) {
                                        // With cart materials, a group matches when some diamond
                                        // material of the cart line has both its colour id and its
                                        // clarity id. Without cart materials, the cart line's
                                        // diamond text is compared with the group name, ignoring
                                        // case.
                                        if (cartProductList.get(position).materialList != null) {
                                            for (int m = 0; m < cartProductList.get(position).materialList.size(); m++) {
                                                if (cartProductList.get(position).materialList.get(m).material_type.equalsIgnoreCase("Diamond")){
                                                    if (cartProductList.get(position).materialList.get(m).colorId.equalsIgnoreCase(data.multiDiamondArr.get(o).color_id)
                                                            && cartProductList.get(position).materialList.get(m).clarityId.equalsIgnoreCase(data.multiDiamondArr.get(o).clarity_id)) {
                                                        indexDiamondPosi = o;
                                                        selectedDiamond = data.multiDiamond.get(o);
                                                        // If the matched option text differs from the cart
                                                        // line's diamond text, the cart text is shown and
                                                        // kept as the selection.
                                                        if (selectedDiamond.equalsIgnoreCase(cart_diamond)) {
                                                            tvSelectedDiamond.setText(selectedDiamond);
                                                        } else {
                                                            selectedDiamond = cart_diamond;
                                                            tvSelectedDiamond.setText(selectedDiamond);
                                                        }
                                                        if (data.materialList != null) {
                                                            data.materialList.get(p).selectedDiamond = selectedDiamond;
                                                        }
                                                    }
                                                }

                                            }
                                        } else if (cartProductList.get(position).diamond != null && !cartProductList.get(position).diamond.isEmpty()) {
                                            if (cartProductList.get(position).diamond.equalsIgnoreCase(data.multiDiamondArr.get(o).group_name)) {
                                                indexDiamondPosi = o;
                                                selectedDiamond = data.multiDiamond.get(o);
                                                tvSelectedDiamond.setText(selectedDiamond);
                                                data.materialList.get(p).selectedDiamond = selectedDiamond;
                                            }
                                        }
                                    } else {
                                        // A default match writes the diamond to every material of
                                        // type Diamond, not only to material p.
                                        if (data.multiDiamond.get(o).equals(data.default_diamond_id)) {
                                            indexDiamondPosi = o;
                                            selectedDiamond = data.multiDiamond.get(o);
                                            tvSelectedDiamond.setText(selectedDiamond);
                                            JfLogger.logD("!!!! selectedDiamond", selectedDiamond);
                                            if (data.materialList != null && data.materialList.size() > 0) {
                                                for (int m = 0; m < data.materialList.size(); m++) {
                                                    if (data.materialList.get(m).type.equalsIgnoreCase("Diamond")) {
                                                        data.materialList.get(m).selectedDiamond = selectedDiamond;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    if (data.multiDiamond.get(o).equals(data.default_diamond_id)) {
                                        indexDiamondPosi = o;
                                        selectedDiamond = data.multiDiamond.get(o);
                                        tvSelectedDiamond.setText(selectedDiamond);
                                        Log.wtf("!!!! selectedDiamond", selectedDiamond);
                                        if (data.materialList != null && data.materialList.size() > 0) {
                                            for (int m = 0; m < data.materialList.size(); m++) {
                                                if (data.materialList.get(m).type.equalsIgnoreCase("Diamond")) {
                                                    data.materialList.get(m).selectedDiamond = selectedDiamond;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // After the option scan, every diamond entry in the grouped materials
                            // gets the final selectedDiamond.
                            if (data.groupedMaterialList != null && data.groupedMaterialList.size() > 0){
                                for (int i = 0; i < data.groupedMaterialList.size(); i++) {
                                    for (int j = 0; j < data.groupedMaterialList.get(i).size(); j++) {
                                        if (data.groupedMaterialList.get(i).get(j).type.equalsIgnoreCase("Diamond")) {
                                            data.groupedMaterialList.get(i).get(j).selectedDiamond = selectedDiamond;
                                        }
                                    }
                                }
                            }
                        } else {
                            rlDiamondDropDown.setVisibility(View.GONE);
                            llDiamondButtons.setVisibility(View.VISIBLE);
                            JfTBG diamondTbg = JfTBG.with(getActivity())
                                    .setRecyclerViewHeight(48)
                                    .setLayout_manager(JfTBG.LINEAR_LAYOUT_MANAGER)
                                    .setOrientation(JfTBG.ORIENTATION_HORIZONTAL)
                                    .setDataList(data.multiDiamond)
                                    .setSelectedIndex(0)
                                    .setColors(JfColors.get("button_unselected_bg_color"), JfColors.get("btn_primary_color"), JfColors.get("button_unselected_fg_color"), JfColors.get("btn_primary_foreground_color"),
                                            JfColors.get("button_unselected_border_color"), JfColors.get("btn_primary_color"))
                                    .setSelectListener(new JfTBG.ItemListener() {
                                        @Override
                                        public void onItemClick(String text, int pos) {
                                            OnCatalogueValueChange("diamond", pos, 0, data.multiDiamond, null);
                                        }
                                    });
                            llDiamondButtons.addView(diamondTbg.createView());
                            for (int o = 0; o < data.multiDiamond.size(); o++) {
                                if (mode != null && mode.equals("UpdateCart")) {
                                    if (ProductCheckedList.get(position)) {
                                        if (cartProductList.get(position).materialList != null) {
                                            for (int m = 0; m < cartProductList.get(position).materialList.size(); m++) {
                                                if (cartProductList.get(position).materialList.get(m).material_type.equalsIgnoreCase("Diamond")){
                                                    if (cartProductList.get(position).materialList.get(m).colorId.equalsIgnoreCase(data.multiDiamondArr.get(o).color_id)
                                                            && cartProductList.get(position).materialList.get(m).clarityId.equalsIgnoreCase(data.multiDiamondArr.get(o).clarity_id)) {
                                                        indexDiamondPosi = o;
                                                        selectedDiamond = data.multiDiamond.get(o);
                                                        if (selectedDiamond.equalsIgnoreCase(cart_diamond)) {
                                                            diamondTbg.updateSelectedIndex(indexDiamondPosi);
                                                        } else {
                                                            selectedDiamond = cart_diamond;
                                                            diamondTbg.updateSelectedIndex(indexDiamondPosi);
                                                        }
                                                        if (data.materialList != null) {
                                                            data.materialList.get(p).selectedDiamond = selectedDiamond;
                                                        }
                                                    }
                                                }
                                            }
                                        } else if (cartProductList.get(position).diamond != null && !cartProductList.get(position).diamond.isEmpty()) {
                                            if (cartProductList.get(position).diamond.equalsIgnoreCase(data.multiDiamondArr.get(o).group_name)) {
                                                indexDiamondPosi = o;
                                                selectedDiamond = data.multiDiamond.get(o);
                                                diamondTbg.updateSelectedIndex(indexDiamondPosi);
                                                data.materialList.get(p).selectedDiamond = selectedDiamond;
                                            }
                                        }
                                    } else {
                                        if (data.multiDiamond.get(o).equals(data.default_diamond_id)) {
                                            indexDiamondPosi = o;
                                            selectedDiamond = data.multiDiamond.get(o);
                                            diamondTbg.updateSelectedIndex(indexDiamondPosi);
                                            if (data.materialList != null && data.materialList.size() > 0) {
                                                for (int m = 0; m < data.materialList.size(); m++) {
                                                    if (data.materialList.get(m).type.equalsIgnoreCase("Diamond")) {
                                                        data.materialList.get(m).selectedDiamond = selectedDiamond;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    if (data.multiDiamond.get(o).equals(data.default_diamond_id)) {
                                        indexDiamondPosi = o;
                                        selectedDiamond = data.multiDiamond.get(o);
                                        diamondTbg.updateSelectedIndex(indexDiamondPosi);
                                        if (data.materialList != null && data.materialList.size() > 0) {
                                            for (int m = 0; m < data.materialList.size(); m++) {
                                                if (data.materialList.get(m).type.equalsIgnoreCase("Diamond")) {
                                                    data.materialList.get(m).selectedDiamond = selectedDiamond;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            if (data.groupedMaterialList != null && data.groupedMaterialList.size() > 0){
                                for (int i = 0; i < data.groupedMaterialList.size(); i++) {
                                    for (int j = 0; j < data.groupedMaterialList.get(i).size(); j++) {
                                        if (data.groupedMaterialList.get(i).get(j).type.equalsIgnoreCase("Diamond")) {
                                            data.groupedMaterialList.get(i).get(j).selectedDiamond =  selectedDiamond;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Without a material list, only the default is applied and no material is updated.
                for (int o = 0; o < data.multiDiamond.size(); o++) {
                    if (data.multiDiamond.get(o).equals(data.default_diamond_id)) {
                        indexDiamondPosi = o;
                        selectedDiamond = data.multiDiamond.get(o);
                        tvSelectedDiamond.setText(selectedDiamond);
                        Log.wtf("!!!! selectedDiamond", selectedDiamond);
                    }
                }
            }
            // The sheet is offered in both layouts and reads data.multiDiamond at tap time.
            this.tvSelectedDiamond.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    isFromCart = false;
                    if (data.multiDiamond.size() > 0) {
                        showBottomSheetDialog("diamond", data.multiDiamond, indexDiamondPosi, tvSelectedDiamond,0);
                    }
                }
            });
        } else {
            // With no diamond-group row, the default diamond is still written to the diamond
            // materials before the row is removed.
            for (int o = 0; o < data.multiDiamond.size(); o++) {
                if (data.multiDiamond.get(o).equals(data.default_diamond_id)) {
                    indexDiamondPosi = o;
                    selectedDiamond = data.multiDiamond.get(o);
                    tvSelectedDiamond.setText(selectedDiamond);
                    Log.wtf("!!!! selectedDiamond", selectedDiamond);
                    if (data.materialList != null && data.materialList.size() > 0) {
                        for (int m = 0; m < data.materialList.size(); m++) {
                            if (data.materialList.get(m).type.equalsIgnoreCase("Diamond")) {
                                data.materialList.get(m).selectedDiamond = selectedDiamond;
                            }
                        }
                    }
                }
            }
            llSelectionCatalogues.removeView(llDiamond);
        }

        Log.d("multiDiamondColor: ", String.valueOf(data.multiDiamondColor));
        Log.d("mode: ", this.mode);
        Log.d("materialList: ", String.valueOf(data.materialList));

        // Individual diamond colour row. The combined selectedDiamond is colour, a space, then
        // clarity. Example: "G" and "VS1" give "G VS1".
        if (hasDiamondColorSelection){
            if (data.materialList != null){
                for (int p = 0; p < data.materialList.size(); p++) {
                    if (data.multiDiamondColor != null) {
                        if (!SingletonClass.getinstance().settings.get("catalogue_selection_based_on").equalsIgnoreCase("button") && !SingletonClass.getinstance().settings.get("catalogue_selection_based_on").equalsIgnoreCase("buttonflow")) {
                            for (int o = 0; o < data.multiDiamondColor.size(); o++) {
                                if (mode != null && mode.equals("UpdateCart")) {
                                    if (cartProductList.get(position).materialList != null) {
                                        // needToIgnore records that some diamond of the cart line
                                        // uses this colour. The break below then stops the scan
                                        // over colours, so a later colour cannot replace the
                                        // matched one.
                                        boolean needToIgnore = false;
                                        for (int m = 0; m < cartProductList.get(position).materialList.size(); m++) {
                                            if (cartProductList.get(position).materialList.get(m).material_type.equalsIgnoreCase("Diamond") && cartProductList.get(position).materialList.get(m).colorId.equalsIgnoreCase(data.multiDiamondColorArr.get(o).color_id)) {
                                                indexDiamondColorPosi = o;
                                                selectedDiamondColor = data.multiDiamondColor.get(o);
                                                tvSelectedDiamondColor.setText(selectedDiamondColor);
                                                // The combined text and the per-material colour
                                                // fields are written only for
                                                // individual_color_clarity or no_selection.
                                                if (SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("individual_color_clarity") ||
                                                        SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("no_selection")) {
                                                    selectedDiamond = selectedDiamondColor + " " + selectedDiamondClarity;
                                                    data.materialList.get(m).selectedDiamondColor = selectedDiamondColor;
                                                    data.materialList.get(m).selectedDiamondColorPosi = indexDiamondColorPosi;
                                                    data.materialList.get(m).selectedDiamond = data.materialList.get(m).selectedDiamondColor + " " + data.materialList.get(m).selectedDiamondClarity;
                                                }
                                                needToIgnore = true;
                                            }
                                        }
                                        if (!needToIgnore){
                                            indexDiamondColorPosi = 0;
                                            selectedDiamondColor = data.multiDiamondColor.get(o);
                                            tvSelectedDiamondColor.setText(selectedDiamondColor);
                                            if (SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("individual_color_clarity") ||
                                                    SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("no_selection")) {
                                                selectedDiamond = selectedDiamondColor + " " + selectedDiamondClarity;
                                                data.materialList.get(0).selectedDiamondColor = selectedDiamondColor;
                                                data.materialList.get(0).selectedDiamondColorPosi = indexDiamondColorPosi;
                                                data.materialList.get(0).selectedDiamond = data.materialList.get(0).selectedDiamondColor + " " + data.materialList.get(0).selectedDiamondClarity;
                                            }
                                        } else {
                                            break;
                                        }
                                    } else if (cartProductList.get(position).diamond != null && !cartProductList.get(position).diamond.isEmpty()) {
                                        // The cart line's diamond text is split on single spaces,
                                        // and the first part is compared as the colour name.
                                        // Example: "G VS1" gives "G" here and "VS1" for clarity.
                                        String[] diamondSplit = cartProductList.get(position).diamond.split(" ");
                                        if (diamondSplit[0].equalsIgnoreCase(data.multiDiamondColorArr.get(o).color_name)) {
                                            indexDiamondColorPosi = o;
                                            selectedDiamondColor = data.multiDiamondColor.get(o);
                                            tvSelectedDiamondColor.setText(selectedDiamondColor);
                                            if (SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("individual_color_clarity") ||
                                                    SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("no_selection")) {
                                                selectedDiamond = selectedDiamondColor + " " + selectedDiamondClarity;
                                            }
                                            data.materialList.get(p).selectedDiamond = selectedDiamond;
                                        }
                                    } else if (data.multiDiamondColor.get(o).equals(data.default_diamond_color)) {
                                        indexDiamondColorPosi = o;
                                        selectedDiamondColor = data.multiDiamondColor.get(o);
                                        tvSelectedDiamondColor.setText(selectedDiamondColor);
                                        // The default branch builds the combined text only for
                                        // individual_color_clarity, not for no_selection.
                                        if (SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("individual_color_clarity")) {
                                            selectedDiamond = selectedDiamondColor + " " + selectedDiamondClarity;
                                        }
                                        if (data.materialList != null && data.materialList.size() > 0) {
                                            for (int m = 0; m < data.materialList.size(); m++) {
                                                if (data.materialList.get(m).type.equalsIgnoreCase("Diamond")) {
                                                    data.materialList.get(m).selectedDiamond = selectedDiamond;
                                                    data.materialList.get(m).selectedDiamondColor = selectedDiamondColor;
                                                    data.materialList.get(m).selectedDiamondColorPosi = indexDiamondColorPosi;
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    if (data.multiDiamondColor.get(o).equals(data.default_diamond_color)) {
                                        indexDiamondColorPosi = o;
                                        selectedDiamondColor = data.multiDiamondColor.get(o);
                                        tvSelectedDiamondColor.setText(selectedDiamondColor);
                                        if (SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("individual_color_clarity")) {
                                            selectedDiamond = selectedDiamondColor + " " + selectedDiamondClarity;
                                        }
                                        if (data.materialList != null && data.materialList.size() > 0) {
                                            for (int m = 0; m < data.materialList.size(); m++) {
                                                if (data.materialList.get(m).type.equalsIgnoreCase("Diamond")) {
                                                    data.materialList.get(m).selectedDiamond = selectedDiamond;
                                                    data.materialList.get(m).selectedDiamondColor = selectedDiamondColor;
                                                    data.materialList.get(m).selectedDiamondColorPosi = indexDiamondColorPosi;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            this.tvSelectedDiamondColor.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    isFromCart = false;
                                    if (data.multiDiamondColor.size() > 0) {
                                        showBottomSheetDialog("diamond_color", data.multiDiamondColor, indexDiamondColorPosi, tvSelectedDiamondColor,0);
                                    }
                                }
                            });

                        } else {
                            rlDiamondColorDropDown.setVisibility(View.GONE);
                            llDiamondColorButtons.setVisibility(View.VISIBLE);
                            colorTbg = JfTBG.with(getActivity())
                                    .setRecyclerViewHeight(48)
                                    .setLayout_manager(JfTBG.LINEAR_LAYOUT_MANAGER)
                                    .setOrientation(JfTBG.ORIENTATION_HORIZONTAL)
                                    .setDataList(data.multiDiamondColor)
                                    .setSelectedIndex(0)
                                    .setColors(JfColors.get("button_unselected_bg_color"), JfColors.get("btn_primary_color"), JfColors.get("button_unselected_fg_color"), JfColors.get("btn_primary_foreground_color"),
                                            JfColors.get("button_unselected_border_color"), JfColors.get("btn_primary_color"))
                                    .setSelectListener(new JfTBG.ItemListener() {
                                        @Override
                                        public void onItemClick(String text, int pos) {
                                            OnCatalogueValueChange("diamond_color", pos, 0, data.multiDiamondColor, null);
                                        }
                                    });

                            llDiamondColorButtons.addView(colorTbg.createView());

                            for (int o = 0; o < data.multiDiamondColor.size(); o++) {
                                if (mode != null && mode.equals("UpdateCart")) {
                                    if (cartProductList.get(position).materialList != null) {
                                        boolean needToIgnore = false;
                                        for (int m = 0; m < cartProductList.get(position).materialList.size(); m++) {
                                            if (cartProductList.get(position).materialList.get(m).material_type.equalsIgnoreCase("Diamond") && cartProductList.get(position).materialList.get(m).colorId.equalsIgnoreCase(data.multiDiamondColorArr.get(o).color_id)) {
                                                indexDiamondColorPosi = o;
                                                selectedDiamondColor = data.multiDiamondColor.get(o);
                                                colorTbg.updateSelectedIndex(indexDiamondColorPosi);
                                                if (SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("individual_color_clarity") ||
                                                        SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("no_selection")) {
                                                    selectedDiamond = selectedDiamondColor + " " + selectedDiamondClarity;
                                                    data.materialList.get(m).selectedDiamondColor = selectedDiamondColor;
                                                    data.materialList.get(m).selectedDiamondColorPosi = indexDiamondColorPosi;
                                                    data.materialList.get(m).selectedDiamond = data.materialList.get(m).selectedDiamondColor + " " + data.materialList.get(m).selectedDiamondClarity;
                                                }

                                                needToIgnore = true;
                                            }
                                        }
                                        if (!needToIgnore){
                                            indexDiamondColorPosi = 0;
                                            selectedDiamondColor = data.multiDiamondColor.get(o);
                                            colorTbg.updateSelectedIndex(indexDiamondColorPosi);
                                            if (SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("individual_color_clarity") ||
                                                    SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("no_selection")) {
                                                selectedDiamond = selectedDiamondColor + " " + selectedDiamondClarity;
                                                data.materialList.get(0).selectedDiamondColor = selectedDiamondColor;
                                                data.materialList.get(0).selectedDiamondColorPosi = indexDiamondColorPosi;
                                                data.materialList.get(0).selectedDiamond = data.materialList.get(0).selectedDiamondColor + " " + data.materialList.get(0).selectedDiamondClarity;
                                            }
                                        }
                                    } else if (!cartProductList.get(position).diamond.isEmpty()) {
                                        String[] diamondSplit = cartProductList.get(position).diamond.split(" ");
                                        if (diamondSplit[0].equalsIgnoreCase(data.multiDiamondColorArr.get(o).color_name)) {
                                            indexDiamondColorPosi = o;
                                            selectedDiamondColor = data.multiDiamondColor.get(o);
                                            colorTbg.updateSelectedIndex(indexDiamondColorPosi);
                                            if (SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("individual_color_clarity") ||
                                                    SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("no_selection")) {
                                                selectedDiamond = selectedDiamondColor + " " + selectedDiamondClarity;
                                            }
                                            data.materialList.get(p).selectedDiamond = selectedDiamond;
                                        }
                                    }
                                } else {
                                    if (data.multiDiamondColor.get(o).equals(data.default_diamond_color)) {
                                        indexDiamondColorPosi = o;
                                        selectedDiamondColor = data.multiDiamondColor.get(o);
                                        colorTbg.updateSelectedIndex(indexDiamondColorPosi);
                                        if (SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("individual_color_clarity")) {
                                            selectedDiamond = selectedDiamondColor + " " + selectedDiamondClarity;
                                        }
                                        if (data.materialList != null && data.materialList.size() > 0) {
                                            for (int m = 0; m < data.materialList.size(); m++) {
                                                if (data.materialList.get(m).type.equalsIgnoreCase("Diamond")) {
                                                    data.materialList.get(m).selectedDiamond = selectedDiamond;
                                                    data.materialList.get(m).selectedDiamondColor = selectedDiamondColor;
                                                    data.materialList.get(m).selectedDiamondColorPosi = indexDiamondColorPosi;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // No colour row: the colour is still taken from the cart line or the default, so
            // materials carry it, and then the row is removed.
            if (data.materialList != null){
                for (int p = 0; p < data.materialList.size(); p++) {
                    if (data.multiDiamondColor != null) {
                        for (int o = 0; o < data.multiDiamondColor.size(); o++) {
                            if (mode != null && mode.equals("UpdateCart")) {
                                if (cartProductList.get(position).materialList != null) {
                                    for (int m = 0; m < cartProductList.get(position).materialList.size(); m++) {
                                        if (cartProductList.get(position).materialList.get(m).material_type.equalsIgnoreCase("Diamond") && cartProductList.get(position).materialList.get(m).colorId.equalsIgnoreCase(data.multiDiamondColorArr.get(o).color_id)) {
                                            indexDiamondColorPosi = o;
                                            selectedDiamondColor = data.multiDiamondColor.get(o);
                                            tvSelectedDiamondColor.setText(selectedDiamondColor);
                                            if (SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("individual_color_clarity")) {
                                                selectedDiamond = selectedDiamondColor + " " + selectedDiamondClarity;
                                            }
                                            if (SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("individual_color_clarity") || SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("no_selection")) {
                                                data.materialList.get(m).selectedDiamondColor = selectedDiamondColor;
                                                data.materialList.get(m).selectedDiamondColorPosi = indexDiamondColorPosi;
                                                data.materialList.get(m).selectedDiamond = data.materialList.get(m).selectedDiamondColor + " " + data.materialList.get(m).selectedDiamondClarity;
                                            }
                                        }
                                    }
                                }
                            } else {
                                if (data.multiDiamondColor.get(o).equals(data.default_diamond_color)) {
                                    indexDiamondColorPosi = o;
                                    selectedDiamondColor = data.multiDiamondColor.get(o);
                                    tvSelectedDiamondColor.setText(selectedDiamondColor);
                                    Log.wtf("!!!! selectedDiamondColor", selectedDiamondColor);
                                    if (SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("individual_color_clarity")) {
                                        selectedDiamond = selectedDiamondColor + " " + selectedDiamondClarity;
                                    }
                                    if (data.materialList != null && data.materialList.size() > 0) {
                                        for (int m = 0; m < data.materialList.size(); m++) {
                                            if (data.materialList.get(m).type.equalsIgnoreCase("Diamond")) {
                                                // With no_selection, each diamond material keeps its
                                                // own individual_selected_color and that colour's
                                                // position when the colour is in the list. Otherwise
                                                // the material is left unchanged.
                                                if (SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("no_selection")) {
                                                    for (int n = 0; n < data.multiDiamondColor.size(); n++) {
                                                        if (data.multiDiamondColor.get(n).equals(data.materialList.get(m).individual_selected_color)) {
                                                            data.materialList.get(m).selectedDiamondColor = data.materialList.get(m).individual_selected_color;
                                                            data.materialList.get(m).selectedDiamondColorPosi = n;
                                                            data.materialList.get(m).selectedDiamond = data.materialList.get(m).selectedDiamondColor + " " + data.materialList.get(m).selectedDiamondClarity;
                                                        }
                                                    }
                                                } else {
                                                    data.materialList.get(m).selectedDiamond = selectedDiamond;
                                                    data.materialList.get(m).selectedDiamondColor = selectedDiamondColor;
                                                    data.materialList.get(m).selectedDiamondColorPosi = indexDiamondColorPosi;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            llSelectionCatalogues.removeView(llDiamondColor);
        }

        if (hasDiamondClaritySelection){
            if (data.materialList != null){
                for (int p = 0; p < data.materialList.size(); p++) {
                    if (data.multiDiamondClarity != null) {
                        if (!SingletonClass.getinstance().settings.get("catalogue_selection_based_on").equalsIgnoreCase("button") && !SingletonClass.getinstance().settings.get("catalogue_selection_based_on").equalsIgnoreCase("buttonflow")) {
                            int o = 0;
                            for (; o < data.multiDiamondClarity.size(); o++) {
                                if (mode != null && mode.equals("UpdateCart")) {
                                    if (cartProductList.get(position).materialList != null) {
                                        boolean needToIgnore = false;
                                        for (int m = 0; m < cartProductList.get(position).materialList.size(); m++) {
                                            if (cartProductList.get(position).materialList.get(m).material_type.equalsIgnoreCase("Diamond") && cartProductList.get(position).materialList.get(m).clarityId.equalsIgnoreCase(data.multiDiamondClarityArr.get(o).clarity_id)) {
                                                indexDiamondClarityPosi = o;
                                                selectedDiamondClarity = data.multiDiamondClarity.get(o);
                                                tvSelectedDiamondClarity.setText(selectedDiamondClarity);
                                                if (SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("individual_color_clarity") ||
                                                        SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("no_selection")) {
                                                    selectedDiamond = selectedDiamondColor + " " + selectedDiamondClarity;
                                                    data.materialList.get(m).selectedDiamondClarity = selectedDiamondClarity;
                                                    data.materialList.get(m).selectedDiamondClarityPosi = indexDiamondClarityPosi;
                                                    data.materialList.get(m).selectedDiamond = data.materialList.get(m).selectedDiamondColor + " " + data.materialList.get(m).selectedDiamondClarity;
                                                }
                                                needToIgnore = true;
                                            }
                                        }
                                        if (!needToIgnore){
                                            // When no cart diamond uses this clarity, the first
                                            // clarity is taken as a provisional value. A later
                                            // match stops the scan at the break below and keeps
                                            // the matched clarity.
                                            indexDiamondClarityPosi = 0;
                                            selectedDiamondClarity = data.multiDiamondClarity.get(0);
                                            tvSelectedDiamondClarity.setText(selectedDiamondClarity);
                                            if (SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("individual_color_clarity") ||
                                                    SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("no_selection")) {
                                                selectedDiamond = selectedDiamondColor + " " + selectedDiamondClarity;
                                            }
                                            // With no_selection, the clarity is written to
                                            // material p and the combined text of material 0 is
                                            // rebuilt.
                                            if (SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("no_selection")) {
                                                data.materialList.get(p).selectedDiamondClarity = selectedDiamondClarity;
                                                data.materialList.get(p).selectedDiamondClarityPosi = indexDiamondClarityPosi;
                                                data.materialList.get(0).selectedDiamond = data.materialList.get(0).selectedDiamondColor + " " + data.materialList.get(0).selectedDiamondClarity;
                                            }
                                        } else {
                                            break;
                                        }
                                    } else if (cartProductList.get(position).diamond != null && !cartProductList.get(position).diamond.isEmpty()) {
                                        String[] diamondSplit = cartProductList.get(position).diamond.split(" ");
                                        // The second part of the split cart text is compared as
                                        // the clarity name. The stored text must contain a space,
                                        // or index 1 does not exist.
                                        if (diamondSplit[1].equalsIgnoreCase(data.multiDiamondClarityArr.get(o).clarity_name)) {
                                            indexDiamondClarityPosi = o;
                                            selectedDiamondClarity = data.multiDiamondClarity.get(o);
                                            tvSelectedDiamondClarity.setText(selectedDiamondClarity);
                                            if (SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("individual_color_clarity") ||
                                                    SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("no_selection")) {
                                                selectedDiamond = selectedDiamondColor + " " + selectedDiamondClarity;
                                            }
                                        }
                                    } else if (data.multiDiamondClarity.get(o).equals(data.default_diamond_clarity)) {
                                        indexDiamondClarityPosi = o;
                                        selectedDiamondClarity = data.multiDiamondClarity.get(o);
                                        tvSelectedDiamondClarity.setText(selectedDiamondClarity);
                                        Log.wtf("!!!! selectedDiamondClarity", selectedDiamondClarity);
                                        if (SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("individual_color_clarity") || SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("no_selection")) {
                                            selectedDiamond = selectedDiamondColor + " "+ selectedDiamondClarity;
                                        }
                                        if (data.materialList != null && data.materialList.size() > 0) {
                                            for (int m = 0; m < data.materialList.size(); m++) {
                                                if (data.materialList.get(m).type.equalsIgnoreCase("Diamond")) {
                                                    // Same per-material rule as for colour: with
                                                    // no_selection, a diamond material keeps its own
                                                    // individual_selected_clarity when it is in the
                                                    // list.
                                                    if (SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("no_selection")) {
                                                        for (int n = 0; n < data.multiDiamondClarity.size(); n++) {
                                                            if (data.multiDiamondClarity.get(n).equals(data.materialList.get(m).individual_selected_clarity)){
                                                                data.materialList.get(m).selectedDiamondClarity = data.materialList.get(m).individual_selected_clarity;
                                                                data.materialList.get(m).selectedDiamondClarityPosi = n;
                                                                data.materialList.get(m).selectedDiamond = data.materialList.get(m).selectedDiamondColor + " " + data.materialList.get(m).selectedDiamondClarity;
                                                            }
                                                        }
                                                    } else {
                                                        data.materialList.get(m).selectedDiamond = selectedDiamond;
                                                        data.materialList.get(m).selectedDiamondClarity = selectedDiamondClarity;
                                                        data.materialList.get(m).selectedDiamondClarityPosi = indexDiamondClarityPosi;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    if (data.multiDiamondClarity.get(o).equals(data.default_diamond_clarity)) {
                                        indexDiamondClarityPosi = o;
                                        selectedDiamondClarity = data.multiDiamondClarity.get(o);
                                        tvSelectedDiamondClarity.setText(selectedDiamondClarity);
                                        Log.wtf("!!!! selectedDiamondClarity", selectedDiamondClarity);
                                        if (SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("individual_color_clarity") || SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("no_selection")) {
                                            selectedDiamond = selectedDiamondColor + " "+ selectedDiamondClarity;
                                        }
                                        if (data.materialList != null && data.materialList.size() > 0) {
                                            for (int m = 0; m < data.materialList.size(); m++) {
                                                if (data.materialList.get(m).type.equalsIgnoreCase("Diamond")) {
                                                    if (SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("no_selection")) {
                                                        for (int n = 0; n < data.multiDiamondClarity.size(); n++) {
                                                            if (data.multiDiamondClarity.get(n).equals(data.materialList.get(m).individual_selected_clarity)){
                                                                data.materialList.get(m).selectedDiamondClarity = data.materialList.get(m).individual_selected_clarity;
                                                                data.materialList.get(m).selectedDiamondClarityPosi = n;
                                                                data.materialList.get(m).selectedDiamond = data.materialList.get(m).selectedDiamondColor + " " + data.materialList.get(m).selectedDiamondClarity;
                                                            }
                                                        }
                                                    } else {
                                                        data.materialList.get(m).selectedDiamond = selectedDiamond;
                                                        data.materialList.get(m).selectedDiamondClarity = selectedDiamondClarity;
                                                        data.materialList.get(m).selectedDiamondClarityPosi = indexDiamondClarityPosi;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                            }
                            this.tvSelectedDiamondClarity.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    isFromCart = false;
                                    if (data.multiDiamondClarity.size() > 0) {
                                        showBottomSheetDialog("diamond_clarity", data.multiDiamondClarity, indexDiamondClarityPosi, tvSelectedDiamondClarity,0);
                                    }
                                }
                            });
                        } else {
                            rvDiamondClarityDropDown.setVisibility(View.GONE);
                            llDiamondClarityButton.setVisibility(View.VISIBLE);
                            clarityTbg = JfTBG.with(getActivity())
                                    .setRecyclerViewHeight(48)
                                    .setLayout_manager(JfTBG.LINEAR_LAYOUT_MANAGER)
                                    .setOrientation(JfTBG.ORIENTATION_HORIZONTAL)
                                    .setDataList(data.multiDiamondClarity)
                                    .setSelectedIndex(0)
                                    .setColors(JfColors.get("button_unselected_bg_color"), JfColors.get("btn_primary_color"), JfColors.get("button_unselected_fg_color"), JfColors.get("btn_primary_foreground_color"),
                                            JfColors.get("button_unselected_border_color"), JfColors.get("btn_primary_color"))
                                    .setSelectListener(new JfTBG.ItemListener() {
                                        @Override
                                        public void onItemClick(String text, int pos) {
                                            OnCatalogueValueChange("diamond_clarity", pos, 0, data.multiDiamondClarity, null);
                                        }
                                    });
                            llDiamondClarityButton.addView(clarityTbg.createView());

                            int o = 0;
                            for (; o < data.multiDiamondClarity.size(); o++) {
                                if (mode != null && mode.equals("UpdateCart")) {
                                    if (cartProductList.get(position).materialList != null) {
                                        boolean needToIgnore = false;
                                        for (int m = 0; m < cartProductList.get(position).materialList.size(); m++) {
                                            if (cartProductList.get(position).materialList.get(m).material_type.equalsIgnoreCase("Diamond") && cartProductList.get(position).materialList.get(m).clarityId.equalsIgnoreCase(data.multiDiamondClarityArr.get(o).clarity_id)) {
                                                indexDiamondClarityPosi = o;
                                                selectedDiamondClarity = data.multiDiamondClarity.get(o);
                                                clarityTbg.updateSelectedIndex(indexDiamondClarityPosi);
                                                if (SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("individual_color_clarity") ||
                                                        SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("no_selection")) {
                                                    selectedDiamond = selectedDiamondColor + " " + selectedDiamondClarity;
                                                }
                                                // In the button layout, per-material clarity fields
                                                // are written to material p, and only for
                                                // no_selection.
                                                if (SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("no_selection")) {
                                                    data.materialList.get(p).selectedDiamondClarity = selectedDiamondClarity;
                                                    data.materialList.get(p).selectedDiamondClarityPosi = indexDiamondClarityPosi;
                                                    data.materialList.get(m).selectedDiamond = data.materialList.get(m).selectedDiamondColor + " " + data.materialList.get(m).selectedDiamondClarity;
                                                }
                                                needToIgnore = true;
                                            }
                                        }
                                        if (!needToIgnore){
                                            indexDiamondClarityPosi = 0;
                                            selectedDiamondClarity = data.multiDiamondClarity.get(0);
                                            clarityTbg.updateSelectedIndex(indexDiamondClarityPosi);
                                            if (SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("individual_color_clarity") ||
                                                    SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("no_selection")) {
                                                selectedDiamond = selectedDiamondColor + " " + selectedDiamondClarity;
                                            }
                                            if (SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("no_selection")) {
                                                data.materialList.get(p).selectedDiamondClarity = selectedDiamondClarity;
                                                data.materialList.get(p).selectedDiamondClarityPosi = indexDiamondClarityPosi;
                                                data.materialList.get(0).selectedDiamond = data.materialList.get(0).selectedDiamondColor + " " + data.materialList.get(0).selectedDiamondClarity;
                                            }
                                        }
                                    } else if (!cartProductList.get(position).diamond.isEmpty()) {
                                        JfLogger.logD("UPDATE", "Diamond = " + cartProductList.get(position).diamond.split(" ")[1]);
                                        JfLogger.logD("UPDATE", "Diamond = " + cartProductList.get(position).diamond.split(" ")[0]);
                                        String[] diamondSplit = cartProductList.get(position).diamond.split(" ");
                                        if (diamondSplit[1].equalsIgnoreCase(data.multiDiamondClarityArr.get(o).clarity_name)) {
                                            indexDiamondClarityPosi = o;
                                            selectedDiamondClarity = data.multiDiamondClarity.get(o);
                                            clarityTbg.updateSelectedIndex(indexDiamondClarityPosi);
                                            if (SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("individual_color_clarity") ||
                                                    SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("no_selection")) {
                                                selectedDiamond = selectedDiamondColor + " " + selectedDiamondClarity;
                                            }
                                        }
                                    }
                                } else {
                                    if (data.multiDiamondClarity.get(o).equals(data.default_diamond_clarity)) {
                                        indexDiamondClarityPosi = o;
                                        selectedDiamondClarity = data.multiDiamondClarity.get(o);
                                        clarityTbg.updateSelectedIndex(indexDiamondClarityPosi);
                                        if (SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("individual_color_clarity") || SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("no_selection")) {
                                            selectedDiamond = selectedDiamondColor + " "+ selectedDiamondClarity;
                                        }
                                        if (data.materialList != null && data.materialList.size() > 0) {
                                            for (int m = 0; m < data.materialList.size(); m++) {
                                                if (data.materialList.get(m).type.equalsIgnoreCase("Diamond")) {
                                                    if (SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("no_selection")) {
                                                        for (int n = 0; n < data.multiDiamondClarity.size(); n++) {
                                                            if (data.multiDiamondClarity.get(n).equals(data.materialList.get(m).individual_selected_clarity)){
                                                                data.materialList.get(m).selectedDiamondClarity = data.materialList.get(m).individual_selected_clarity;
                                                                data.materialList.get(m).selectedDiamondClarityPosi = n;
                                                                data.materialList.get(m).selectedDiamond = data.materialList.get(m).selectedDiamondColor + " " + data.materialList.get(m).selectedDiamondClarity;
                                                            }
                                                        }
                                                    } else {
                                                        data.materialList.get(m).selectedDiamond = selectedDiamond;
                                                        data.materialList.get(m).selectedDiamondClarity = selectedDiamondClarity;
                                                        data.materialList.get(m).selectedDiamondClarityPosi = indexDiamondClarityPosi;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // No clarity row: the clarity is still taken from the cart line or the default, so
            // materials carry it, and then the row is removed.
            if (data.materialList != null){
                for (int p = 0; p < data.materialList.size(); p++) {
                    if (data.multiDiamondClarity != null) {
                        for (int o = 0; o < data.multiDiamondClarity.size(); o++) {
                            if (mode != null && mode.equals("UpdateCart")) {
                                if (cartProductList.get(position).materialList != null) {
                                    for (int m = 0; m < cartProductList.get(position).materialList.size(); m++) {
                                        if (cartProductList.get(position).materialList.get(m).material_type.equalsIgnoreCase("Diamond") && cartProductList.get(position).materialList.get(m).clarityId.equalsIgnoreCase(data.multiDiamondClarityArr.get(o).clarity_id)) {
                                            indexDiamondClarityPosi = o;
                                            selectedDiamondClarity = data.multiDiamondClarity.get(o);
                                            tvSelectedDiamondClarity.setText(selectedDiamondClarity);
                                            if (SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("individual_color_clarity") ||
                                                    SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("no_selection")) {
                                                selectedDiamond = selectedDiamondColor + " " + selectedDiamondClarity;
                                                data.materialList.get(m).selectedDiamondClarity = selectedDiamondClarity;
                                                data.materialList.get(m).selectedDiamondClarityPosi = indexDiamondClarityPosi;
                                                data.materialList.get(m).selectedDiamond = data.materialList.get(m).selectedDiamondColor + " " + data.materialList.get(m).selectedDiamondClarity;
                                            }
                                        }
                                    }
                                }
                            } else {
                                if (data.multiDiamondClarity.get(o).equals(data.default_diamond_clarity)) {
                                    indexDiamondClarityPosi = o;
                                    selectedDiamondClarity = data.multiDiamondClarity.get(o);
                                    tvSelectedDiamondClarity.setText(selectedDiamondClarity);
                                    Log.wtf("!!!! selectedDiamondClarity", selectedDiamondClarity);
                                    if (SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("individual_color_clarity")) {
                                        selectedDiamond = selectedDiamondColor + " " + selectedDiamondClarity;
                                    }
                                    if (data.materialList != null && data.materialList.size() > 0) {
                                        for (int m = 0; m < data.materialList.size(); m++) {
                                            if (data.materialList.get(m).type.equalsIgnoreCase("Diamond")) {
                                                data.materialList.get(m).selectedDiamond = selectedDiamond;
                                                data.materialList.get(m).selectedDiamondClarity = selectedDiamondClarity;
                                                data.materialList.get(m).selectedDiamondClarityPosi = indexDiamondClarityPosi;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            llSelectionCatalogues.removeView(llDiamondClarity);
        }

        if (data.multiPiece != null) {
            if (!SingletonClass.getinstance().settings.get("catalogue_selection_based_on").equalsIgnoreCase("button") && !SingletonClass.getinstance().settings.get("catalogue_selection_based_on").equalsIgnoreCase("buttonflow")) {
                for (int q = 0; q < data.multiPiece.size(); q++) {
                    if (mode != null && mode.equals("UpdateCart")){
                        if(ProductCheckedList.get(position)){
                            if (data.multiPiece.get(q).equals(cart_piece)) {
                                indexPiecePosi = q;
                                selectedPiece = data.multiPiece.get(q);
                                tvSelectedPiece.setText(selectedPiece);
                            }
                        }else {
                            if (data.multiPiece.get(q).equals(data.default_piece_id)) {
                                indexPiecePosi = q;
                                selectedPiece = data.multiPiece.get(q);
                                tvSelectedPiece.setText(selectedPiece);
                            }
                        }
                    } else {
                        if (data.multiPiece.get(q).equals(data.default_piece_id)) {
                            indexPiecePosi = q;
                            selectedPiece = data.multiPiece.get(q);
                            tvSelectedPiece.setText(selectedPiece);
                        }
                    }
                }
                tvSelectedPiece.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (data.multiPiece.size() > 0) {
                            showBottomSheetDialog("piece", data.multiPiece, indexPiecePosi, tvSelectedPiece,0);
                        }
                    }
                });
            } else {
                rlPieceDropDown.setVisibility(View.GONE);
                llPieceButtons.setVisibility(View.VISIBLE);
                JfTBG pieceTbg = JfTBG.with(getActivity())
                        .setRecyclerViewHeight(48)
                        .setLayout_manager(JfTBG.LINEAR_LAYOUT_MANAGER)
                        .setOrientation(JfTBG.ORIENTATION_HORIZONTAL)
                        .setDataList(data.multiPiece)
                        .setSelectedIndex(0)
                        .setColors(JfColors.get("button_unselected_bg_color"), JfColors.get("btn_primary_color"),JfColors.get("button_unselected_fg_color"),JfColors.get("btn_primary_foreground_color"),
                                JfColors.get("button_unselected_border_color"), JfColors.get("btn_primary_color"))
                        .setSelectListener(new JfTBG.ItemListener() {
                            @Override
                            public void onItemClick(String text, int pos) {
                                OnCatalogueValueChange("piece", pos, 0, data.multiPiece, null);
                            }
                        });
                llPieceButtons.addView(pieceTbg.createView());
                // With an empty piece list, a non-empty cart_piece is taken as the selection
                // directly.
                if (data.multiPiece.size() == 0 && !cart_piece.isEmpty()){
                    selectedPiece = cart_piece;
                }
                for (int q = 0; q < data.multiPiece.size(); q++) {
                    if (mode != null && mode.equals("UpdateCart")){
                        if(ProductCheckedList.get(position)){
                            if (data.multiPiece.get(q).equals(cart_piece)) {
                                indexPiecePosi = q;
                                selectedPiece = data.multiPiece.get(q);
                                pieceTbg.updateSelectedIndex(indexPiecePosi);
                            }
                        }else {
                            if (data.multiPiece.get(q).equals(data.default_piece_id)) {
                                indexPiecePosi = q;
                                selectedPiece = data.multiPiece.get(q);
                                pieceTbg.updateSelectedIndex(indexPiecePosi);
                            }
                        }
                    } else {
                        if (data.multiPiece.get(q).equals(data.default_piece_id)) {
                            indexPiecePosi = q;
                            selectedPiece = data.multiPiece.get(q);
                            pieceTbg.updateSelectedIndex(indexPiecePosi);
                        }
                    }
                }
            }
        } else {
            llSelectionCatalogues.removeView(llPiece);
        }

        if (!hasPiecesSelection) {
            llSelectionCatalogues.removeView(llPiece);
        }

        if (data.multiTone != null) {
            if (!SingletonClass.getinstance().settings.get("catalogue_selection_based_on").equalsIgnoreCase("button") && !SingletonClass.getinstance().settings.get("catalogue_selection_based_on").equalsIgnoreCase("buttonflow")) {
                for (int r = 0; r < data.multiTone.size(); r++) {
                    if (mode != null && mode.equals("UpdateCart")){
                        if(ProductCheckedList.get(position)){
                            if (data.multiTone.get(r).equals(cart_tone)) {
                                indexTonePosi = r;
                                selectedTone = data.multiTone.get(r);
                                tvSelectedTone.setText(selectedTone);
                            }
                        }else {
                            if (data.multiTone.get(r).equals(data.default_tone_id)) {
                                indexTonePosi = r;
                                selectedTone = data.multiTone.get(r);
                                tvSelectedTone.setText(selectedTone);
                            }
                        }
                    } else {
                        if (data.multiTone.get(r).equals(data.default_tone_id)) {
                            indexTonePosi = r;
                            selectedTone = data.multiTone.get(r);
                            tvSelectedTone.setText(selectedTone);
                        }
                    }
                }
                tvSelectedTone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (data.multiTone.size() > 0) {
                            showBottomSheetDialog("tone", data.multiTone, indexTonePosi, tvSelectedTone,0);
                        }
                    }
                });
            } else {
                rlToneDropDown.setVisibility(View.GONE);
                llToneButton.setVisibility(View.VISIBLE);
                toneTbg = JfTBG.with(getActivity())
                        .setRecyclerViewHeight(48)
                        .setLayout_manager(JfTBG.LINEAR_LAYOUT_MANAGER)
                        .setOrientation(JfTBG.ORIENTATION_HORIZONTAL)
                        .setDataList(data.multiTone)
                        .setSelectedIndex(0)
                        .setColors(JfColors.get("button_unselected_bg_color"), JfColors.get("btn_primary_color"),JfColors.get("button_unselected_fg_color"),JfColors.get("btn_primary_foreground_color"),
                                JfColors.get("button_unselected_border_color"), JfColors.get("btn_primary_color"))
                        .setSelectListener(new JfTBG.ItemListener() {
                            @Override
                            public void onItemClick(String text, int pos) {
                                OnCatalogueValueChange("tone", pos, 0, data.multiTone, null);
                            }
                        });
                llToneButton.addView(toneTbg.createView());
                for (int r = 0; r < data.multiTone.size(); r++) {
                    if (mode != null && mode.equals("UpdateCart")){
                        if(ProductCheckedList.get(position)){
                            if (data.multiTone.get(r).equals(cart_tone)) {
                                indexTonePosi = r;
                                selectedTone = data.multiTone.get(r);
                                toneTbg.updateSelectedIndex(indexTonePosi);
                            }
                        }else {
                            if (data.multiTone.get(r).equals(data.default_tone_id)) {
                                indexTonePosi = r;
                                selectedTone = data.multiTone.get(r);
                                toneTbg.updateSelectedIndex(indexTonePosi);
                            }
                        }
                    } else {
                        if (data.multiTone.get(r).equals(data.default_tone_id)) {
                            indexTonePosi = r;
                            selectedTone = data.multiTone.get(r);
                            toneTbg.updateSelectedIndex(indexTonePosi);
                        }
                    }
                }
            }
        } else {
            llSelectionCatalogues.removeView(llTone);
        }

        if (!hasToneSelection) {
            llSelectionCatalogues.removeView(llTone);
        }

        if (data.multiVariant != null) {
            // Variant names feed both pickers. Their positions line up with multiVariant, so one
            // position indexes both lists.
            ArrayList<String> variantList = new ArrayList<>();
            for (Products.ProductVariant productVariant : data.multiVariant) {
                variantList.add(productVariant.variant_name);
            }

            if (!SingletonClass.getinstance().settings.get("catalogue_selection_based_on").equalsIgnoreCase("button") && !SingletonClass.getinstance().settings.get("catalogue_selection_based_on").equalsIgnoreCase("buttonflow")) {
                for (int r = 0; r < data.multiVariant.size(); r++) {
                    if (mode != null && mode.equals("UpdateCart")){
                        if(ProductCheckedList.get(position)){
                            String variantId = "";
                            // Checks the cart index before reading the variant. An empty id
                            // matches no variant whose name is non-empty.
                            if (cartProductList != null && cartProductList.size() > position && cartProductList.get(position).variant != null){
                                variantId = cartProductList.get(position).variant;
                            }

                            if (data.multiVariant.get(r).variant_name.equals(variantId)) {
                                indexVariantPosi = r;
                                selectedVariant = data.multiVariant.get(r).variant_name;
                                tvSelectedVariant.setText(selectedVariant);
                            }
                        }else {
                            if (data.multiVariant.get(r).variant_name.equals(data.default_variant_id)) {
                                indexVariantPosi = r;
                                selectedVariant = data.multiVariant.get(r).variant_name;
                                tvSelectedVariant.setText(selectedVariant);
                            }
                        }
                    } else {
                        if (data.multiVariant.get(r).variant_name.equals(data.default_variant_id)) {
                            indexVariantPosi = r;
                            selectedVariant = data.multiVariant.get(r).variant_name;
                            tvSelectedVariant.setText(selectedVariant);
                        }
                    }
                }
                tvSelectedVariant.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (data.multiVariant.size() > 0) {
                            // The sheet receives the variant names, not the variant objects.
                            showBottomSheetDialog("Variant", variantList, indexVariantPosi, tvSelectedVariant,0);
                        }
                    }
                });
            } else {
                rlVariantDropDown.setVisibility(View.GONE);
                llVariantButton.setVisibility(View.VISIBLE);
                varientTbg = JfTBG.with(getActivity())
                        .setRecyclerViewHeight(48)
                        .setLayout_manager(JfTBG.LINEAR_LAYOUT_MANAGER)
                        .setOrientation(JfTBG.ORIENTATION_HORIZONTAL)
                        .setDataList(variantList)
                        .setSelectedIndex(0)
                        .setColors(JfColors.get("button_unselected_bg_color"), JfColors.get("btn_primary_color"),JfColors.get("button_unselected_fg_color"),JfColors.get("btn_primary_foreground_color"),
                                JfColors.get("button_unselected_border_color"), JfColors.get("btn_primary_color"))
                        .setSelectListener(new JfTBG.ItemListener() {
                            @Override
                            public void onItemClick(String text, int pos) {
                                // A variant button switches to that variant's product through
                                // updateProductVariant instead of changing an option value.
                                updateProductVariant(data.multiVariant.get(pos).product_id,data.multiVariant.get(pos).variant_name);
                            }
                        });
                llVariantButton.addView(varientTbg.createView());
                for (int r = 0; r < data.multiVariant.size(); r++) {
                    if (mode != null && mode.equals("UpdateCart")){
                        if(ProductCheckedList.get(position)){
                            String variantId = "";
                            if (cartProductList != null && cartProductList.size() > position && cartProductList.get(position).variant != null){
                                variantId = cartProductList.get(position).variant;
                            }
                            if (data.multiVariant.get(r).variant_name.equals(variantId)) {
                                indexVariantPosi = r;
                                selectedVariant = data.multiVariant.get(r).variant_name;
                                varientTbg.updateSelectedIndex(indexVariantPosi);
                            }
                        }else {
                            if (data.multiVariant.get(r).variant_name.equals(data.default_variant_id)) {
                                indexVariantPosi = r;
                                selectedVariant = data.multiVariant.get(r).variant_name;
                                varientTbg.updateSelectedIndex(indexVariantPosi);
                            }
                        }
                    } else {
                        if (data.multiVariant.get(r).variant_name.equals(data.default_variant_id)) {
                            indexVariantPosi = r;
                            selectedVariant = data.multiVariant.get(r).variant_name;
                            varientTbg.updateSelectedIndex(indexVariantPosi);
                        }
                    }
                }
            }
        } else {
            llSelectionCatalogues.removeView(llVariant);
        }

        if (!hasVariantSelection) {
            llSelectionCatalogues.removeView(llVariant);
        }

        if (data.multiCertifications != null) {
            if (!SingletonClass.getinstance().settings.get("catalogue_selection_based_on").equalsIgnoreCase("button") && !SingletonClass.getinstance().settings.get("catalogue_selection_based_on").equalsIgnoreCase("buttonflow")) {
                for (int s = 0; s < data.multiCertifications.size(); s++) {
                    if (mode != null && mode.equals("UpdateCart")){
                        if(ProductCheckedList.get(position)){
                            if (data.multiCertifications.get(s).equals(cart_certification)) {
                                indexCertificationPosi = s;
                                selectedCertification = data.multiCertifications.get(s);
                                tvSelectedCerti.setText(selectedCertification);
                            }
                        }else {
                            if (data.multiCertifications.get(s).equals(data.default_certi_id)) {
                                indexCertificationPosi = s;
                                selectedCertification = data.multiCertifications.get(s);
                                tvSelectedCerti.setText(selectedCertification);
                            }
                        }
                    } else {
                        if (data.multiCertifications.get(s).equals(data.default_certi_id)) {
                            indexCertificationPosi = s;
                            selectedCertification = data.multiCertifications.get(s);
                            tvSelectedCerti.setText(selectedCertification);
                        }
                    }
                }
                tvSelectedCerti.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (data.multiCertifications.size() > 0) {
                            showBottomSheetDialog("certificate", data.multiCertifications, indexCertificationPosi, tvSelectedCerti,0);
                        }
                    }
                });
            } else {
                rlCertiDropDown.setVisibility(View.GONE);
                llCertiButton.setVisibility(View.VISIBLE);
                JfTBG certificateTbg = JfTBG.with(getActivity())
                        .setRecyclerViewHeight(48)
                        .setLayout_manager(JfTBG.LINEAR_LAYOUT_MANAGER)
                        .setOrientation(JfTBG.ORIENTATION_HORIZONTAL)
                        .setDataList(data.multiCertifications)
                        .setSelectedIndex(0)
                        .setColors(JfColors.get("button_unselected_bg_color"), JfColors.get("btn_primary_color"),JfColors.get("button_unselected_fg_color"),JfColors.get("btn_primary_foreground_color"),
                                JfColors.get("button_unselected_border_color"), JfColors.get("btn_primary_color"))
                        .setSelectListener(new JfTBG.ItemListener() {
                            @Override
                            public void onItemClick(String text, int pos) {
                                OnCatalogueValueChange("certificate", pos, 0, data.multiCertifications, null);
                            }
                        });
                llCertiButton.addView(certificateTbg.createView());
                for (int s = 0; s < data.multiCertifications.size(); s++) {
                    if (mode != null && mode.equals("UpdateCart")){
                        if(ProductCheckedList.get(position)){
                            if (data.multiCertifications.get(s).equals(cart_certification)) {
                                indexCertificationPosi = s;
                                selectedCertification = data.multiCertifications.get(s);
                                certificateTbg.updateSelectedIndex(indexCertificationPosi);
                            }
                        }else {
                            if (data.multiCertifications.get(s).equals(data.default_certi_id)) {
                                indexCertificationPosi = s;
                                selectedCertification = data.multiCertifications.get(s);
                                certificateTbg.updateSelectedIndex(indexCertificationPosi);
                            }
                        }
                    } else {
                        if (data.multiCertifications.get(s).equals(data.default_certi_id)) {
                            indexCertificationPosi = s;
                            selectedCertification = data.multiCertifications.get(s);
                            certificateTbg.updateSelectedIndex(indexCertificationPosi);
                        }
                    }
                }
            }
        } else {
            llSelectionCatalogues.removeView(llCerti);
        }

        if (!hasCertificationSelection) {
            llSelectionCatalogues.removeView(llCerti);
        }

        if (data.multiHallmarks != null) {
            if (!SingletonClass.getinstance().settings.get("catalogue_selection_based_on").equalsIgnoreCase("button") && !SingletonClass.getinstance().settings.get("catalogue_selection_based_on").equalsIgnoreCase("buttonflow")) {
                for (int t = 0; t < data.multiHallmarks.size(); t++) {
                    if (mode != null && mode.equals("UpdateCart")){
                        if(ProductCheckedList.get(position)){
                            if (data.multiHallmarks.get(t).equals(cart_hallmark)) {
                                indexHallmarkPosi = t;
                                selectedHallmark = data.multiHallmarks.get(t);
                                tvSelectedHallmark.setText(selectedHallmark);
                            }
                        }else {
                            if (data.multiHallmarks.get(t).equals(data.default_hallmark_id)) {
                                indexHallmarkPosi = t;
                                selectedHallmark = data.multiHallmarks.get(t);
                                tvSelectedHallmark.setText(selectedHallmark);
                            }
                        }
                    } else {
                        if (data.multiHallmarks.get(t).equals(data.default_hallmark_id)) {
                            indexHallmarkPosi = t;
                            selectedHallmark = data.multiHallmarks.get(t);
                            tvSelectedHallmark.setText(selectedHallmark);
                        }
                    }
                }
                tvSelectedHallmark.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The hallmark sheet opens only with at least two entries.
                        if (data.multiHallmarks.size() > 1) {            //opendialog
                            showBottomSheetDialog("hallmark", data.multiHallmarks, indexHallmarkPosi, tvSelectedHallmark,0);
                        }
                    }
                });
            } else {
                rlHallmarkDropDown.setVisibility(View.GONE);
                llHallmarkButton.setVisibility(View.VISIBLE);
                JfTBG hallmarkTbg = JfTBG.with(getActivity())
                        .setRecyclerViewHeight(48)
                        .setLayout_manager(JfTBG.LINEAR_LAYOUT_MANAGER)
                        .setOrientation(JfTBG.ORIENTATION_HORIZONTAL)
                        .setDataList(data.multiHallmarks)
                        .setSelectedIndex(0)
                        .setColors(JfColors.get("button_unselected_bg_color"), JfColors.get("btn_primary_color"),JfColors.get("button_unselected_fg_color"),JfColors.get("btn_primary_foreground_color"),
                                JfColors.get("button_unselected_border_color"), JfColors.get("btn_primary_color"))
                        .setSelectListener(new JfTBG.ItemListener() {
                            @Override
                            public void onItemClick(String text, int pos) {
                                OnCatalogueValueChange("hallmark", pos, 0, data.multiHallmarks, null);
                            }
                        });
                llHallmarkButton.addView(hallmarkTbg.createView());
                for (int t = 0; t < data.multiHallmarks.size(); t++) {
                    if (mode != null && mode.equals("UpdateCart")) {
                        if(ProductCheckedList.get(position)){
                            if (data.multiHallmarks.get(t).equals(cart_hallmark)) {
                                indexHallmarkPosi = t;
                                selectedHallmark = data.multiHallmarks.get(t);
                                hallmarkTbg.updateSelectedIndex(indexHallmarkPosi);
                            }
                        }else {
                            if (data.multiHallmarks.get(t).equals(data.default_hallmark_id)) {
                                indexHallmarkPosi = t;
                                selectedHallmark = data.multiHallmarks.get(t);
                                hallmarkTbg.updateSelectedIndex(indexHallmarkPosi);
                            }
                        }
                    } else {
                        if (data.multiHallmarks.get(t).equals(data.default_hallmark_id)) {
                            indexHallmarkPosi = t;
                            selectedHallmark = data.multiHallmarks.get(t);
                            hallmarkTbg.updateSelectedIndex(indexHallmarkPosi);
                        }
                    }
                }
            }
        } else {
            llSelectionCatalogues.removeView(llHallmark);
        }

        if (!hasHallmarkingSelection) {
            llSelectionCatalogues.removeView(llHallmark);
        }


        // Passes the default gross weight plus values read from data.values at the positions given
        // by the index* strings. An empty index stands for "0". Example: indexNetWt "3" reads
        // data.values.get(3). Each non-empty index must be an integer within data.values. The
        // labour charge text goes to Double.parseDouble without getNumericString, so it must
        // already be a plain number.
        showMaterialBottomSheet(data, "", null, null,"",
                "", Double.parseDouble(TextUtil.getNumericString(data.default_gross_wt.isEmpty() ? "0" : data.default_gross_wt)),
                Double.parseDouble(TextUtil.getNumericString(data.indexNetWt.isEmpty() ? "0" : data.values.get(Integer.parseInt(data.indexNetWt)))), data.indexKaratRate.isEmpty() ? "0" : data.values.get(Integer.parseInt(data.indexKaratRate))+"",
                Double.parseDouble(TextUtil.getNumericString(data.indexGoldCharges.isEmpty() ? "0" : data.values.get(Integer.parseInt(data.indexGoldCharges)))), 0, data.indexSize.isEmpty() ? "0" : data.values.get(Integer.parseInt(data.indexSize)),
                Double.parseDouble(data.indexLabourCharges.isEmpty() ? "0" : data.values.get(Integer.parseInt(data.indexLabourCharges))), data.indexKarat.isEmpty() ? "0" : data.values.get(Integer.parseInt(data.indexKarat)));


        // The material total is refreshed here only outside UpdateCart.
        if (!mode.equals("UpdateCart")){
            showMaterialTotal(data, "");
        }
        showLabourTotal(data, "", "");

        showOtherChargesTotal(data, "","", null);
        if (mode != null) {
            if (mode.equals("UpdateCart")) {
                // In UpdateCart, the details are recalculated from the restored selections when
                // karat rates exist. Otherwise, and in every other mode, the labels are filled
                // with empty overrides.
                if(data.multiKaratRates.size() > 0){
                    Onchange_product_detail(data, selectedGross, selectedSize, selectedKarat, data.default_karat_id, selectedDiamond, selectedCertification, selectedHallmark);
                }else {
                    setupLabelValuesData(data, "", "", "", "", "", "", "", "", "");
                }
            } else {
                setupLabelValuesData(data, "", "", "", "", "", "", "", "", "");
            }
        }else {
            setupLabelValuesData(data, "", "", "", "", "", "", "", "", "");
        }

        // min_order_quantity must be an integer string; Integer.parseInt throws on anything else.
        ProductQtyInputFilter inputFilter = new ProductQtyInputFilter(Integer.parseInt(data.min_order_quantity));
        subProduct_etQuantity.setFilters(new InputFilter[]{inputFilter});
        // Applies only with unique inventory designs on and the inventory master. The quantity is
        // then capped by the stock count for the chosen gross weight, karat, size and tone. A
        // count of 0 or less keeps only the minimum-quantity filter and hides the stock label.
        if (SingletonClass.getinstance().settings.get("show_unique_inventory_designs").equalsIgnoreCase("Yes")){
            if(whichMaster.equalsIgnoreCase("inventory_master")){
                int avl_count = getAvlCount(selectedGross, selectedKarat, selectedSize, selectedTone);
                if (avl_count > 0){
                    ProductQtyInputFilter inputFilter2 = new ProductQtyInputFilter(Integer.parseInt(data.min_order_quantity),avl_count,true);
                    subProduct_etQuantity.setFilters(new InputFilter[]{inputFilter2});
                    tv_avl_qty.setVisibility(View.VISIBLE);
                    tv_avl_qty.setText(getString(R.string.available_qty)+ avl_count);
                    // The current quantity text must parse as an integer. Example: with 3
                    // available and the field showing 5, both the field and subProduct_quantity
                    // become 3.
                    if (Integer.parseInt(subProduct_etQuantity.getText().toString()) >  avl_count){
                        subProduct_quantity = avl_count;
                        subProduct_etQuantity.setText(avl_count+"");
                    }
                }else{
                    tv_avl_qty.setVisibility(View.GONE);
                }
            }else{
                tv_avl_qty.setVisibility(View.GONE);
            }
        }else{
            tv_avl_qty.setVisibility(View.GONE);
        }
    }
}
