package com.evravan.jewelflowpro.feature_fsv.fragment;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.Cart;
import com.evravan.jewelflowpro.common.models.Products;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.jflib.JfColors;
import com.evravan.jewelflowpro.utils.jflib.JfInputBottomSheet;
import java.util.ArrayList;

/**
 * Panel for one product and its sub products inside the full-screen view. It holds the selectors,
 * detail sections, quantity and remark controls, and the per-product checkboxes. It must be hosted
 * as a child of FullScreenFragment.
 */
public class SubProductFragment extends Fragment {

    private FullScreenFragment fullScreenFragment;

    private Activity activity;

    public Products product;
    /**
     * When this is "UpdateCart", the quantity and remark are prefilled from the first entry of
     * cartProductList. Any other value, or null, starts from the minimum order quantity.
     */
    public String mode;
    public ArrayList<Cart.Product> cartProductList;
    /**
     * Updated only while change_wt_based_on_qty is "Yes". It keeps its last parsed value whenever
     * the quantity text is not a number.
     */
    public int current_qty;
    /**
     * Lower bound for the decrement button. It is derived from product.min_order_quantity, with 0
     * when that is null.
     */
    public int subProduct_default_min_quantity;

    // BottomSheet
    public View mBottomSheet;
    public BottomSheetBehavior<View> mBehavior;
    public BottomSheetLayout materialBottomSheetHolder;
    public View bsMaterialInfo;

    public LinearLayout llGrossWtButtons, llPieceButtons, llKaratButtons, llDiamondButtons,
            llDiamondColorButtons, llDiamondClarityButton, llSizeButton, llToneButton, llVariantButton,
            llCertiButton, llHallmarkButton;

    public LinearLayout llGrossWt, llKarat, llDiamond, llDiamondColor, llDiamondClarity, llSize, llPiece,
            llTone, llVariant, llCerti, llHallmark;

    public RelativeLayout rlGrossWtDropdown, rlPieceDropDown, rlKaratDropDown,
            rlDiamondDropDown, rlDiamondColorDropDown, rvDiamondClarityDropDown, rlSizeDropDown, rlToneDropDown,
            rlVariantDropDown, rlCertiDropDown, rlHallmarkDropDown;

    public LinearLayout layout_main, taxDetails, subproduct_Checkbox, labourDetails,
            matDetails, llSelectionCatalogues, productDetails, quantity_rmk_view, llTax, llLabour, llShowVideo,
            line_total_weight, line_grand_total , llMaterial, llTotal_weight, llTotal,
            ll_fullSelection, ll_subProduct_quantity, ll_subProduct_remark, llSubProductCheckBox;
    public LinearLayout subProduct_btnWishList, subProduct_btnCart, subProduct_btns, subProduct_btnUpdate;

    public TextView headerTaxDetails, headerLabourDetails, headerMaterialDetails, headerProductDetails,
            totalAmount, totalWeight, tvGrossLabel, tvKaratLabel, tvDiamondLabel, tvDiamondColorLabel,
            tvDiamondClarityLabel, tvSizeLabel, tvToneLabel, tvVariantLabel, tvCretiLabel, tvHallmarkLabel, tv_avl_qty,
            tvTotalAmount, tvTotalweight, tvNotes, tvNotesDesc,
            tvPieceLabel;

    public EditText subProduct_etremark, etSelectedGrossWt;

    public TextView tvSelectedGrossWt, tvSelectedKarat, tvSelectedDiamond, tvSelectedDiamondColor,
            tvSelectedSize, tvSelectedTone, tvSelectedVariant, tvSelectedCerti, tvSelectedHallmark, tvSelectedDiamondClarity,
            tvSelectedPiece, subProduct_tvBtnUpdate, subProduct_etQuantity;

    public ImageView iv_gross, iv_karat, iv_diamond, iv_diamond_color, iv_clarity, iv_size, iv_tone, iv_variant,
            iv_certification, iv_hallmark, iv_material_info, iv_piece, subProduct_img_dec, subProduct_img_inc;

    // Checked state of the main product (index 0) and each sub product
    public ArrayList<Boolean> subProductCheckedList;
    public String from_where;

    public ImageButton grossWtInfo;

    /**
     * Needs activity and product set first, along with mode, from_where and cartProductList when
     * used. Each settings key read through equalsIgnoreCase must be present, because its value is
     * dereferenced directly.
     */
    private void initialize(View view) {
        // The cast throws ClassCastException if the parent fragment is of another type or absent.
        fullScreenFragment = (FullScreenFragment) getParentFragment();

        headerProductDetails = view.findViewById(R.id.header_productdetails);
        LinearLayout ll_product_details_shadow = view.findViewById(R.id.ll_product_details_shadow);
        
        if (SingletonClass.getinstance().settings.get("show_productdetails_bar_fsv").equalsIgnoreCase("No")) {
            headerProductDetails.setVisibility(View.GONE);
            ll_product_details_shadow.setVisibility(View.GONE);
        }

        CoordinatorLayout cl = view.findViewById(R.id.cl_sub_product);
        cl.setBackgroundColor(JfColors.get("fullscreen_bg_color"));

        layout_main = view.findViewById(R.id.layout_main);
        productDetails = view.findViewById(R.id.prodetails);
        headerLabourDetails = view.findViewById(R.id.header_labourdetails);
        headerMaterialDetails = view.findViewById(R.id.header_materialdetails);
        headerTaxDetails = view.findViewById(R.id.header_taxdetails);
        labourDetails = view.findViewById(R.id.labourdetails);
        matDetails = view.findViewById(R.id.matdetails);
        taxDetails = view.findViewById(R.id.taxdetails);
        llShowVideo = view.findViewById(R.id.llShowVideo);
        llSelectionCatalogues = view.findViewById(R.id.llSelectionCatalogues);
        ll_fullSelection = view.findViewById(R.id.ll_fullSelection);
        llGrossWt = view.findViewById(R.id.llGrossWt);
        llKarat = view.findViewById(R.id.llKarat);
        llDiamond = view.findViewById(R.id.llDiamond);
        llDiamondColor = view.findViewById(R.id.llDiamondColor);
        llDiamondClarity = view.findViewById(R.id.llDiamondClarity);
        llSize = view.findViewById(R.id.llSize);
        llPiece = view.findViewById(R.id.llPiece);
        llTone = view.findViewById(R.id.llTone);
        llVariant = view.findViewById(R.id.llVariant);
        llCerti = view.findViewById(R.id.llCerti);
        llHallmark = view.findViewById(R.id.llHallmark);
        llLabour = view.findViewById(R.id.llLabour);
        llMaterial = view.findViewById(R.id.llMaterial);
        llTax = view.findViewById(R.id.llTax);
        llTotal_weight = view.findViewById(R.id.llTotal_weight);
        line_grand_total = view.findViewById(R.id.line_grand_total);
        line_total_weight = view.findViewById(R.id.line_total_weight);
        tvTotalweight = view.findViewById(R.id.tvTotalweight);
        totalWeight = view.findViewById(R.id.totalWeight);
        tvNotes = view.findViewById(R.id.tvNotesLabel);
        tvNotesDesc = view.findViewById(R.id.tvNotesDecs);
        LinearLayout llMaterialHeader = view.findViewById(R.id.ll_material_detail_header);
        tv_avl_qty = view.findViewById(R.id.tv_avl_qty);

        // SRC_IN tints the background drawable with the tab colour but keeps the drawable's own
        // shape and transparency.
        headerProductDetails.getBackground().setColorFilter(JfColors.get("fullscreen_tab_color"), PorterDuff.Mode.SRC_IN);
        llMaterialHeader.getBackground().setColorFilter(JfColors.get("fullscreen_tab_color"), PorterDuff.Mode.SRC_IN);
        headerLabourDetails.getBackground().setColorFilter(JfColors.get("fullscreen_tab_color"), PorterDuff.Mode.SRC_IN);
        headerTaxDetails.getBackground().setColorFilter(JfColors.get("fullscreen_tab_color"), PorterDuff.Mode.SRC_IN);

        headerProductDetails.setTextColor(JfColors.get("fullscreen_title_color"));
        headerMaterialDetails.setTextColor(JfColors.get("fullscreen_title_color"));
        headerLabourDetails.setTextColor(JfColors.get("fullscreen_title_color"));
        headerTaxDetails.setTextColor(JfColors.get("fullscreen_title_color"));
        headerProductDetails.setText(SingletonClass.getinstance().settings.get("fsv_product_details_title"));
        headerTaxDetails.setText(SingletonClass.getinstance().settings.get("fsv_other_charges_details_title"));

        quantity_rmk_view = view.findViewById(R.id.quantity_rmk_view);
        subProduct_btnWishList = view.findViewById(R.id.subProduct_btnWishList);
        subProduct_btns = view.findViewById(R.id.subProduct_btns);
        subProduct_btnCart = view.findViewById(R.id.subProduct_btnCart);
        subProduct_btnUpdate = view.findViewById(R.id.subProduct_btnUpdate);
        subProduct_tvBtnUpdate = view.findViewById(R.id.subProduct_tvBtnUpdate);
        subProduct_img_dec = view.findViewById(R.id.subProduct_img_dec);
        subProduct_img_inc = view.findViewById(R.id.subProduct_img_inc);
        subProduct_etQuantity = view.findViewById(R.id.subProduct_etQuantity);
        subProduct_etremark = view.findViewById(R.id.subProduct_etremark);
        subproduct_Checkbox = view.findViewById(R.id.subproduct_Checkbox);
        llSubProductCheckBox = view.findViewById(R.id.llSubProductCheckBox);
        ll_subProduct_quantity = view.findViewById(R.id.subProduct_quantity);
        ll_subProduct_remark = view.findViewById(R.id.subProduct_remark);
        tvquantity_name = view.findViewById(R.id.tvquantity_name);

        tvGrossLabel = view.findViewById(R.id.tvGrossLabel);
        tvPieceLabel = view.findViewById(R.id.tvPieceLabel);
        tvKaratLabel = view.findViewById(R.id.tvKaratLabel);
        tvDiamondLabel = view.findViewById(R.id.tvDiamondLabel);
        tvDiamondColorLabel = view.findViewById(R.id.tvDiamondColorLabel);
        tvDiamondClarityLabel = view.findViewById(R.id.tvDiamondClarityLabel);
        tvSizeLabel = view.findViewById(R.id.tvSizeLabel);
        tvToneLabel = view.findViewById(R.id.tvToneLabel);
        tvVariantLabel = view.findViewById(R.id.tvVariantLabel);
        tvCretiLabel = view.findViewById(R.id.tvCretiLabel);
        tvHallmarkLabel = view.findViewById(R.id.tvHallmarkLabel);

        tvGrossLabel.setTextColor(JfColors.get("fullscreen_label_color"));
        tvPieceLabel.setTextColor(JfColors.get("fullscreen_label_color"));
        tvKaratLabel.setTextColor(JfColors.get("fullscreen_label_color"));
        tvDiamondLabel.setTextColor(JfColors.get("fullscreen_label_color"));
        tvDiamondColorLabel.setTextColor(JfColors.get("fullscreen_label_color"));
        tvDiamondClarityLabel.setTextColor(JfColors.get("fullscreen_label_color"));
        tvSizeLabel.setTextColor(JfColors.get("fullscreen_label_color"));
        tvToneLabel.setTextColor(JfColors.get("fullscreen_label_color"));
        tvVariantLabel.setTextColor(JfColors.get("fullscreen_label_color"));
        tvCretiLabel.setTextColor(JfColors.get("fullscreen_label_color"));
        tvHallmarkLabel.setTextColor(JfColors.get("fullscreen_label_color"));

        rlGrossWtDropdown = view.findViewById(R.id.rlGrossWtDropdown);
        rlPieceDropDown = view.findViewById(R.id.rlPieceDropDown);
        rlKaratDropDown = view.findViewById(R.id.rlKaratDropDown);
        rlDiamondDropDown = view.findViewById(R.id.rlDiamondDropDown);
        rlDiamondColorDropDown = view.findViewById(R.id.rlDiamondColorDropDown);
        rvDiamondClarityDropDown = view.findViewById(R.id.rvDiamondClarityDropDown);
        rlSizeDropDown = view.findViewById(R.id.rlSizeDropDown);
        rlToneDropDown = view.findViewById(R.id.rlToneDropDown);
        rlVariantDropDown = view.findViewById(R.id.rlVariantDropDown);
        rlCertiDropDown = view.findViewById(R.id.rlCertiDropDown);
        rlHallmarkDropDown = view.findViewById(R.id.rlHallmarkDropDown);

        grossWtInfo = view.findViewById(R.id.grossWtInfo);

        llGrossWtButtons = view.findViewById(R.id.llGrossWtButtons);
        llPieceButtons = view.findViewById(R.id.llPieceButtons);
        llKaratButtons = view.findViewById(R.id.llKaratButton);
        llDiamondButtons = view.findViewById(R.id.llDiamondButtons);
        llDiamondColorButtons = view.findViewById(R.id.llDiamondColorButtons);
        llDiamondClarityButton = view.findViewById(R.id.llDiamondClarityButton);
        llSizeButton = view.findViewById(R.id.llSizeButton);
        llToneButton = view.findViewById(R.id.llToneButton);
        llVariantButton = view.findViewById(R.id.llVariantButton);
        llCertiButton = view.findViewById(R.id.llCertiButton);
        llHallmarkButton = view.findViewById(R.id.llHallmarkButton);
        llTotal = view.findViewById(R.id.llTotal);
        tvTotalAmount = view.findViewById(R.id.tvTotalAmount);
        totalAmount = view.findViewById(R.id.totalAmount);
        if (SingletonClass.getinstance().settings.get("custom_product_note").equalsIgnoreCase("Yes")) {
            // Null is checked before equalsIgnoreCase so that a missing note hides the section
            // instead of throwing. When custom_product_note is not "Yes", visibility stays as the
            // layout defines it.
            if (SingletonClass.getinstance().settings.get("product_note") == null) {
                tvNotes.setVisibility(View.GONE);
                tvNotesDesc.setVisibility(View.GONE);
            } else if (SingletonClass.getinstance().settings.get("product_note").equalsIgnoreCase("") || SingletonClass.getinstance().settings.get("product_note").isEmpty()) {
                tvNotes.setVisibility(View.GONE);
                tvNotesDesc.setVisibility(View.GONE);
            } else {
                tvNotes.setVisibility(View.VISIBLE);
                tvNotesDesc.setVisibility(View.VISIBLE);
                tvNotesDesc.setText(SingletonClass.getinstance().settings.get("product_note"));
                tvNotes.setTextColor(JfColors.get("fullscreen_label_color"));
                tvNotesDesc.setTextColor(JfColors.get("fullscreen_label_color"));
            }
        }
        tvSelectedGrossWt = view.findViewById(R.id.selectedGrossWt);
        etSelectedGrossWt = view.findViewById(R.id.selectedgrosswtedit);
        tvSelectedPiece = view.findViewById(R.id.selectedPiece);
        tvSelectedKarat = view.findViewById(R.id.selectedKarat);
        tvSelectedDiamond = view.findViewById(R.id.selectedDiamond);
        tvSelectedDiamondColor = view.findViewById(R.id.selectedDiamondColor);
        tvSelectedDiamondClarity = view.findViewById(R.id.selectedDiamondClarity);
        tvSelectedSize = view.findViewById(R.id.selectedSize);
        tvSelectedTone = view.findViewById(R.id.selectedTone);
        tvSelectedVariant = view.findViewById(R.id.selectedVariant);
        tvSelectedCerti = view.findViewById(R.id.selectedCerti);
        tvSelectedHallmark = view.findViewById(R.id.selectedHallmark);

        iv_gross = view.findViewById(R.id.iv_gross);
        iv_piece = view.findViewById(R.id.iv_piece);
        iv_karat = view.findViewById(R.id.iv_karat);
        iv_diamond = view.findViewById(R.id.iv_diamond);
        iv_diamond_color = view.findViewById(R.id.iv_dcolor);
        iv_clarity = view.findViewById(R.id.iv_clarity);
        iv_size = view.findViewById(R.id.iv_size);
        iv_tone = view.findViewById(R.id.iv_tone);
        iv_variant = view.findViewById(R.id.iv_variant);
        iv_certification = view.findViewById(R.id.iv_certification);
        iv_hallmark = view.findViewById(R.id.iv_hallmark);
        iv_material_info = view.findViewById(R.id.iv_material_info);
        view_details_btn = view.findViewById(R.id.view_details_btn);
    
        view_details_btn.getBackground().setColorFilter(Color.parseColor("#707070"), PorterDuff.Mode.SRC_IN);
        view_details_btn.setTextColor(Color.parseColor("#707070"));
        iv_gross.setColorFilter(Color.DKGRAY);
        iv_piece.setColorFilter(Color.DKGRAY);
        iv_karat.setColorFilter(Color.DKGRAY);
        iv_diamond.setColorFilter(Color.DKGRAY);
        iv_diamond_color.setColorFilter(Color.DKGRAY);
        iv_clarity.setColorFilter(Color.DKGRAY);
        iv_size.setColorFilter(Color.DKGRAY);
        iv_tone.setColorFilter(Color.DKGRAY);
        iv_variant.setColorFilter(Color.DKGRAY);
        iv_certification.setColorFilter(Color.DKGRAY);
        iv_hallmark.setColorFilter(Color.DKGRAY);

        // The button row starts hidden whatever the settings are.
        subProduct_btns.setVisibility(View.GONE);

        // The checkboxes, quantity stepper, remark, and cart, wishlist and update buttons are only
        // wired in this mode. Otherwise none of their listeners are attached and the quantity
        // field is never prefilled.
        if (SingletonClass.getinstance().settings.get("qty_remarks_position_in_fsv").equalsIgnoreCase("inside_subproduct")) {

            if (SingletonClass.getinstance().settings.get("enable_shortlist").equalsIgnoreCase("no")) {
                subProduct_btnWishList.setVisibility(View.GONE);
            }

            if (SingletonClass.getinstance().settings.get("fsv_checkbox_visible").equalsIgnoreCase("Yes")) {
                // The list exists only when checkboxes are shown. Outside this branch it is not
                // assigned here.
                subProductCheckedList = new ArrayList<>();
                subproduct_Checkbox.setVisibility(View.VISIBLE);
                llSubProductCheckBox.removeAllViews();

                // Only the enabled state is listed, so enabled boxes take highlight_color.
                int[][] colorStates = new int[][]{
                        new int[]{android.R.attr.state_enabled} // enabled
                };

                int[] colors = new int[]{
                        JfColors.get("highlight_color")
                };

                ColorStateList colorStateList = new ColorStateList(colorStates, colors);


                llSubProductCheckBox.setVisibility(View.VISIBLE);
                // Index 0 is the main product and index i is subProductList.get(i - 1). This
                // requires subProductList to hold at least subProductCount entries. With
                // subProductCount 2 there are three boxes, tagged "0", "1" and "2".
                for (int i = 0; i < this.product.subProductCount + 1; i++) {
                    CheckBox subProductCheckBox = new CheckBox(activity);
                    // Gives each box a distinct id: index 0 gets 1, index 1 gets 1001, index 2
                    // gets 2001.
                    subProductCheckBox.setId((i * 1000) + 1);
                    // The listener parses this tag back into a position in subProductCheckedList,
                    // so the tag must equal the box's index in that list.
                    subProductCheckBox.setTag("" + i);
                    subProductCheckBox.setAllCaps(true);
                    subProductCheckBox.setChecked(true);
                    subProductCheckBox.setButtonTintList(colorStateList);
                    // Every box starts checked, so the list ends with subProductCount + 1 entries,
                    // all true, in box order.
                    subProductCheckedList.add(subProductCheckBox.isChecked());
                    if (i != 0) {

                        String cat_alias;
                        // With any value but "no", the text from "(" onward is dropped together
                        // with the one character before it. "Ring (RG)" becomes "Ring". A "(" at
                        // position 0 would make the end index -1 and substring would throw.
                        if (!SingletonClass.getinstance().settings.get("show_short_code_in_category").equalsIgnoreCase("no")) {
                            if (this.product.subProductList.get(i - 1).cat_alias.contains("(")) {
                                cat_alias = this.product.subProductList.get(i - 1).cat_alias.substring(0, this.product.subProductList.get(i - 1).cat_alias.indexOf('(') - 1);
                            } else {
                                cat_alias = this.product.subProductList.get(i - 1).cat_alias;
                            }
                        } else {
                            cat_alias = this.product.subProductList.get(i - 1).cat_alias;
                        }

                        // Naming formats. "subcat_search_item_code" gives "Ring (S12)".
                        // "productname_mfg_code" appends the mfg code only when it is non-empty.
                        // "subcat" shows the alias alone. Anything else appends an mfg code in
                        // brackets.
                        if (SingletonClass.getinstance().settings.get("sub_product_naming_format").equalsIgnoreCase("subcat_search_item_code")) {
                            subProductCheckBox.setText(cat_alias + " " + "(" + this.product.subProductList.get(i - 1).search_item_code + ")");

                        } else if (SingletonClass.getinstance().settings.get("sub_product_naming_format").equalsIgnoreCase("productname_mfg_code")) {
                            String Product_name = this.product.subProductList.get(i - 1).Product_name;
                            if (!this.product.subProductList.get(i - 1).mfg_code.isEmpty()) {
                                Product_name = Product_name + " " + "(" + this.product.subProductList.get(i - 1).mfg_code + ")";
                            }
                            subProductCheckBox.setText(Product_name);

                        } else if (SingletonClass.getinstance().settings.get("sub_product_naming_format").equalsIgnoreCase("subcat")) {
                            cat_alias = cat_alias.isEmpty() ? "" : cat_alias;
                            subProductCheckBox.setText(cat_alias);

                        } else {
                            if (!this.product.mfg_code.isEmpty()) {
                                cat_alias = cat_alias + " " + "(" + this.product.subProductList.get(i - 1).mfg_code + ")";
                            }
                            subProductCheckBox.setText(cat_alias);
                        }
                    } else {
                        String cat_alias;
                        if (!SingletonClass.getinstance().settings.get("show_short_code_in_category").equalsIgnoreCase("no")) {
                            if (this.product.cat_alias.contains("(")) {
                                cat_alias = this.product.cat_alias.substring(0, this.product.cat_alias.indexOf('(') - 1);
                            } else {
                                cat_alias = this.product.cat_alias;
                            }
                        } else {
                            cat_alias = this.product.cat_alias;
                        }
                        // Same naming rules as the sub-product branch, but every value is read
                        // from the main product.
                        if (SingletonClass.getinstance().settings.get("sub_product_naming_format").equalsIgnoreCase("subcat_search_item_code")) {
                            subProductCheckBox.setText(cat_alias + " " + "(" + this.product.search_item_code + ")");

                        } else if (SingletonClass.getinstance().settings.get("sub_product_naming_format").equalsIgnoreCase("productname_mfg_code")) {
                            String Product_name = this.product.Product_name;
                            if (!this.product.mfg_code.isEmpty()) {
                                Product_name = Product_name + " " + "(" + this.product.mfg_code + ")";
                            }
                            subProductCheckBox.setText(Product_name);

                        } else if (SingletonClass.getinstance().settings.get("sub_product_naming_format").equalsIgnoreCase("subcat")) {
                            cat_alias = cat_alias.isEmpty() ? "" : cat_alias;
                            subProductCheckBox.setText(cat_alias);

                        } else {
                            if (!this.product.mfg_code.isEmpty()) {
                                cat_alias = cat_alias + " " + "(" + this.product.mfg_code + ")";
                            }
                            subProductCheckBox.setText(cat_alias);
                        }

                    }
                    // Checking a box is always recorded. Unchecking is recorded only when another
                    // box stays checked; otherwise the box is forced back on. That
                    // setChecked(true) re-enters this listener with isChecked true and writes true
                    // again, so the list stays in step.
                    subProductCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                        // At least one entry must stay checked
                        if (isChecked) {
                            int index = Integer.parseInt(buttonView.getTag().toString());
                            subProductCheckedList.set(index, isChecked);
                        } else {
                            int selectedCount = 0;
                            // The count still includes the box being unchecked, because its entry
                            // is true until set below. So a count above 1 means at least one other
                            // box remains checked.
                            for (int k = 0; k < subProductCheckedList.size(); k++) {
                                if (subProductCheckedList.get(k)) {
                                    selectedCount++;
                                }
                            }
                            if (selectedCount > 1) {
                                int index = Integer.parseInt(buttonView.getTag().toString());
                                subProductCheckedList.set(index, isChecked);
                            } else {
                                buttonView.setChecked(true);
                            }
                        }
                    });
                    llSubProductCheckBox.addView(subProductCheckBox);
                }
            }
            // Empty text is treated as the minimum, and the value never drops below the minimum.
            // With minimum 2, "3" becomes 2 and "2" stays 2. A value already under the minimum is
            // left as is. Non-numeric text makes parseInt throw.
            subProduct_img_dec.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!subProduct_etQuantity.getText().toString().isEmpty()) {
                        subProduct_quantity = Integer.parseInt(subProduct_etQuantity.getText().toString());
                    } else {
                        subProduct_quantity = subProduct_default_min_quantity;
                    }
                    // The minimum is read when the button is clicked, so the assignment made
                    // further down in this method applies to it.
                    if (subProduct_quantity >= subProduct_default_min_quantity + 1) {
                        subProduct_quantity--;
                    }
                    subProduct_etQuantity.setText("" + subProduct_quantity);
                }
            });

            // A count of 0 or less means no cap. With an available count of 5, "5" steps to 6 and
            // is clamped back to 5.
            subProduct_img_inc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!subProduct_etQuantity.getText().toString().isEmpty()) {
                        subProduct_quantity = Integer.parseInt(subProduct_etQuantity.getText().toString());
                    } else {
                        subProduct_quantity = subProduct_default_min_quantity;
                    }
                    subProduct_quantity++;
                    int count = getAvlCount(selectedGross, selectedKarat, selectedSize, selectedTone);
                    if (count > 0 && subProduct_quantity > count) {
                        subProduct_quantity = count;
                    }
                    subProduct_etQuantity.setText("" + subProduct_quantity);
                }
            });

            subProduct_etQuantity.setClickable(true);
            subProduct_etQuantity.setFocusable(true);
            subProduct_etQuantity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The value entered in the sheet is written back unchanged. It is not clamped
                    // to the minimum or to the available count, unlike the stepper buttons.
                    JfInputBottomSheet.with(activity)
                            .setInput(subProduct_etQuantity.getText().toString())
                            .setKeyboardType(JfInputBottomSheet.KeyboardType.NUMBER)
                            .setListener(new JfInputBottomSheet.OnInputSubmitListener() {
                                @Override
                                public void onInputSubmit(String value) {
                                    subProduct_etQuantity.setText("" + value);
                                }
                            }).openBs();
                }
            });

            // The watcher is added before the quantity is prefilled below, so the initial value
            // also reaches current_qty and the parent's listener.
            if (SingletonClass.getinstance().settings.get("change_wt_based_on_qty").equalsIgnoreCase("Yes")) {
                tvquantity_name.setText("Pcs:");
                subProduct_etQuantity.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        try {
                            // Empty or non-numeric text throws NumberFormatException here. It is
                            // caught, which leaves current_qty and the parent listener untouched
                            // for that edit.
                            current_qty = Integer.parseInt(charSequence.toString());
                            // The parent listener is optional and is skipped when null.
                            if (fullScreenFragment.onQuantityChangeListerer_oro != null) {
                                fullScreenFragment.onQuantityChangeListerer_oro.OnQuantityChange(
                                        Integer.parseInt(charSequence.toString()));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });
            }

            subProduct_tvBtnUpdate.setText(from_where);
            if (this.product.min_order_quantity != null) {
                // A non-numeric min_order_quantity makes parseInt throw.
                subProduct_default_min_quantity = Integer.parseInt(this.product.min_order_quantity);
            } else {
                subProduct_default_min_quantity = 0;
            }
            if (mode != null && mode.equals("UpdateCart")) {
                // With a null or empty cart list, neither the quantity nor the remark field is
                // touched.
                if (cartProductList != null && cartProductList.size() > 0) {
                    // Only the first cart entry is used for the prefill, and a null quantity shows
                    // as "1".
                    Cart.Product product = cartProductList.get(0);
                    if (product.quantity == null) {
                        subProduct_etQuantity.setText("1");
                    } else {
                        subProduct_etQuantity.setText("" + product.quantity);
                    }
                    if (product.remarks == null) {
                        subProduct_etremark.setText("");
                    } else {
                        subProduct_etremark.setText("" + product.remarks);
                    }
                }

            } else {
                // A minimum of 0 or less falls back to "1". For example, min_order_quantity "5"
                // shows "5" and a null value shows "1".
                if (subProduct_default_min_quantity > 0) {
                    subProduct_etQuantity.setText("" + subProduct_default_min_quantity);
                } else {
                    subProduct_etQuantity.setText("1");
                }
            }

            subProduct_btnCart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    subProduct_addToCart();
                }
            });

            subProduct_btnWishList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    subProduct_addToWishlist();
                }
            });
            subProduct_btnUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    subProduct_updateCart();
                }
            });
        }

        // The holder is taken from the parent at setup time, while bsMaterialInfo is read on each
        // click. Any sheet already open is dismissed before the material info sheet is shown.
        materialBottomSheetHolder = fullScreenFragment.main_holder;
        llMaterial.setOnClickListener(v -> {
            if (materialBottomSheetHolder != null) {
                materialBottomSheetHolder.dismissSheet();
                materialBottomSheetHolder.showWithSheetView(bsMaterialInfo);
            }
        });
    
        mBottomSheet = view.findViewById(R.id.bottomSheet);
        // BottomSheetBehavior.from throws IllegalArgumentException unless bottomSheet is a direct
        // child of a CoordinatorLayout and carries a BottomSheetBehavior.
        mBehavior = BottomSheetBehavior.from(mBottomSheet);
    }
}
