package com.evravan.jewelflowpro.feature_fsv.fragment;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.common_adapter.ItemOptionsAdapter;
import com.evravan.jewelflowpro.common.models.Products;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.TextUtil;
import com.evravan.jewelflowpro.utils.ViewUtil;
import com.evravan.jewelflowpro.utils.helper_classes.ProductQtyInputFilter;
import com.evravan.jewelflowpro.utils.jflib.JfColors;
import java.util.ArrayList;

/**
 * Holds the option choices for one product. Each option keeps the index picked in its dropdown
 * list and the picked text. The string "0" marks an option not yet chosen.
 */
public class SubProductFragment extends Fragment {
    public TextView subProduct_etQuantity;
    public int subProduct_quantity = 1;

    public ArrayList<Products.CustomCatalogue> customCatalogueList;

    public Products product;

    public BottomSheetDialog mBottomSheetDialog;
    public BottomSheetBehavior<View> mDialogBehavior;
    public boolean isFromCart=false;
    public int indexGrossPosi, indexSizePosi, indexPiecePosi, indexKaratPosi, indexDiamondPosi, indexTonePosi,
            indexDiamondColorPosi,indexDiamondClarityPosi,indexCertificationPosi,indexHallmarkPosi;
    public String selectedGross = "0",
            selectedSize = "0",
            selectedPiece = "0", selectedKarat = "0",
            selectedDiamond = "0",
            selectedDiamondColor = "0",selectedDiamondClarity = "0",selectedTone="0",
            selectedCertification="0",selectedHallmark="0";
    public String whichMaster;
    public boolean isKaratChange=false;

    public ImageView iv_certification, iv_clarity, iv_diamond, iv_diamond_color, iv_gross, iv_karat, iv_piece,
            iv_size, iv_tone;
    public TextView tvSelectedCerti, tvSelectedDiamond, tvSelectedDiamondClarity, tvSelectedDiamondColor,
            tvSelectedGrossWt, tvSelectedHallmark, tvSelectedKarat, tvSelectedPiece, tvSelectedSize, tvSelectedTone;
    public TextView tv_avl_qty;

    public double changedGrossWt,changedNetWt=0.0,changedLabourCharges;


    /**
     * Opens a single-choice sheet for one option. The tag sets the title, and an unrecognised tag
     * is shown verbatim as the title. posi is the row shown as selected. A pick on "Variant"
     * switches the product to another variant; any other pick goes to OnCatalogueValueChange, and
     * the sheet then closes.
     */
    private void showBottomSheetDialog(String tag, ArrayList<String> list, int posi, TextView textInputTilMR, int catalauge_position) {


        View view = getActivity().getLayoutInflater().inflate(R.layout.selection_bottomsheet, null);

        TextView tvTitle = view.findViewById(R.id.tvTitle);
        if (tag.equalsIgnoreCase("grosswt")) {
            tvTitle.setText(getString(R.string.select_gross_weigh));
        } else if (tag.equalsIgnoreCase("diamond")) {
            tvTitle.setText(getString(R.string.select_diamond_group));
        } else if (tag.equalsIgnoreCase("diamond_color")) {
            tvTitle.setText(getString(R.string.select_daimond_color));
        } else if (tag.equalsIgnoreCase("diamond_clarity")) {
            tvTitle.setText(getString(R.string.select_daimond_clarity));
        } else if (tag.equalsIgnoreCase("piece")) {
            tvTitle.setText(getString(R.string.select_piece));
        } else if (tag.equalsIgnoreCase("karat")) {
            tvTitle.setText(getString(R.string.select_karat));
        } else if (tag.equalsIgnoreCase("selectedSize")) {
            tvTitle.setText(getString(R.string.select_size));
        } else if (tag.equalsIgnoreCase("Tone")) {
            tvTitle.setText(getString(R.string.select_tone));
        } else if (tag.equalsIgnoreCase("Variant")) {
            tvTitle.setText("Variant");
        } else if (tag.equalsIgnoreCase("certificate")) {
            tvTitle.setText(getString(R.string.select_certificate));
        }else if (tag.equalsIgnoreCase("hallmark")) {
            tvTitle.setText(getString(R.string.select_hallmark));
        } else {
            tvTitle.setText(tag);
        }

        tvTitle.setTextColor(JfColors.get("highlight_color"));

        //list create here..
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        ItemOptionsAdapter array = new ItemOptionsAdapter(list, posi, new ItemOptionsAdapter.ItemListener(){
            @Override
            public void onItemClick(String item, int i) {
                //listen on click event on dropdownlist
                if(SingletonClass.getinstance().settings.get("pick_diamond_rate_from_db_in_online").equalsIgnoreCase("yes")){
                        if(tag.equalsIgnoreCase("diamond_color") || tag.equalsIgnoreCase("diamond_clarity")){
                            if (tag.equalsIgnoreCase("Variant")){
                                updateProductVariant(product.multiVariant.get(i).product_id,product.multiVariant.get(i).variant_name);
                            }else{
                                OnCatalogueValueChange( tag,  i,  catalauge_position,  list,  textInputTilMR);
                            }
                        }else{
                            if (tag.equalsIgnoreCase("Variant")){
                                updateProductVariant(product.multiVariant.get(i).product_id,product.multiVariant.get(i).variant_name);
                            }else{
                                OnCatalogueValueChange( tag,  i,  catalauge_position,  list,  textInputTilMR);
                            }
                        }

                }
                else {
                    if (tag.equalsIgnoreCase("Variant")){
                        updateProductVariant(product.multiVariant.get(i).product_id,product.multiVariant.get(i).variant_name);
                    }else{
                        OnCatalogueValueChange(tag, i, catalauge_position, list, textInputTilMR);
                    }

                }
                mBottomSheetDialog.dismiss();
            }

        });

        recyclerView.setAdapter(array);

        ImageView ivClose = view.findViewById(R.id.ivClose);
        ivClose.setVisibility(View.VISIBLE);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {mBottomSheetDialog.dismiss();}
        });

        // The sheet's container is the parent that setContentView wraps the layout in, so
        // BottomSheetBehavior.from(view.getParent()) only works after setContentView; swapping
        // these lines would pass a null parent.
        mBottomSheetDialog = new BottomSheetDialog(getActivity());
        mBottomSheetDialog.setContentView(view);

        mDialogBehavior = BottomSheetBehavior.from((View) view.getParent());
        // Swiping down cannot hide the sheet. The close icon or picking an item dismisses it.
        mDialogBehavior.setHideable(false);
        if (ViewUtil.init().isLandScapeMode(getActivity())) {
            // In landscape the sheet opens partly expanded, 600 px tall.
            mDialogBehavior.setPeekHeight(600);
        }


        ((View) view.getParent()).setBackgroundColor(getResources().getColor(android.R.color.transparent));


        mBottomSheetDialog.show();
        // This listener is attached after show() and clears the field on every dismissal,
        // including the one after an item pick, so each call to this method builds a new dialog
        // rather than reusing the old one.
        mBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mBottomSheetDialog = null;

            }
        });


    }



    /**
     * Applies a pick from a dropdown. i indexes the product's list for that tag, or list itself
     * for "cc" and custom catalogue tags. Every branch then refreshes the product details with all
     * current selections and rebuilds the catalogue list.
     */
    void OnCatalogueValueChange(String tag, int i, int catalauge_position, ArrayList<String> list, TextView textInputTilMR) {
        // Any pick made here marks the selection as no longer coming from the cart.
        isFromCart=false;
        if (tag.equalsIgnoreCase("grosswt")) {

            indexGrossPosi=i;
            selectedGross=product.multiGross.get(indexGrossPosi);

            tvSelectedGrossWt.setText(selectedGross);

            // With one choice or fewer there is nothing to switch to, so the dropdown icon is
            // hidden.
            if (product.multiGross.size() <= 1) {
                iv_gross.setVisibility(View.GONE);
            }
           // A size of "0" means none has been picked yet, so the product's default size id is
           // sent instead. Only the gross-weight branch makes this substitution.
           if (selectedSize.equals("0")){
               Onchange_product_detail(product, selectedGross, product.default_size_id, selectedKarat,product.default_karat_id, selectedDiamond,selectedCertification,selectedHallmark);
           }else{
               Onchange_product_detail(product, selectedGross, selectedSize, selectedKarat,product.default_karat_id, selectedDiamond,selectedCertification,selectedHallmark);
           }
        } else if (tag.equalsIgnoreCase("diamond")) {

            indexDiamondPosi=i;
            selectedDiamond = product.multiDiamond.get(indexDiamondPosi);
            // Every material of type "Diamond" (case-insensitive) takes the chosen diamond, so a
            // product with several diamond materials keeps them in step.
            if(product.materialList!=null) {
                if (product.materialList.size() > 0) {
                    for (int j = 0; j < product.materialList.size(); j++) {
                        if (product.materialList.get(j).type.equalsIgnoreCase("Diamond")) {
                            product.materialList.get(j).selectedDiamond = selectedDiamond;
                        }
                    }
                }
            }
            tvSelectedDiamond.setText(selectedDiamond);

            if (product.multiDiamond.size() <= 1) {
                iv_diamond.setVisibility(View.GONE);
            }
            Onchange_product_detail(product, selectedGross, selectedSize, selectedKarat,product.default_karat_id, selectedDiamond,selectedCertification,selectedHallmark);

        }

        else if (tag.equalsIgnoreCase("diamond_color")) {
            indexDiamondColorPosi = i;
            selectedDiamondColor =product.multiDiamondColor.get(indexDiamondColorPosi);
            //diamond group or individual color clarity
            if (SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("individual_color_clarity")) {
                selectedDiamond = selectedDiamondColor + " " + selectedDiamondClarity;
            }
            if(product.materialList!=null) {
                if (product.materialList.size() > 0) {
                    for (int j = 0; j < product.materialList.size(); j++) {
                        if (product.materialList.get(j).type.equalsIgnoreCase("Diamond")) {
                            product.materialList.get(j).selectedDiamond = selectedDiamond;
                            product.materialList.get(j).selectedDiamondColor=selectedDiamondColor;
                            product.materialList.get(j).selectedDiamondColorPosi = indexDiamondColorPosi;

                        }
                    }
                }
            }

            tvSelectedDiamondColor.setText(selectedDiamondColor);
            if (product.multiDiamondColor.size() <= 1) {
                iv_diamond_color.setVisibility(View.GONE);
            }
            Onchange_product_detail(product, selectedGross, selectedSize, selectedKarat,product.default_karat_id, selectedDiamond,selectedCertification,selectedHallmark);
        }
        else if (tag.equalsIgnoreCase("diamond_clarity")) {
            indexDiamondClarityPosi = i;
            selectedDiamondClarity =product.multiDiamondClarity.get(indexDiamondClarityPosi);
            //diamond group or individual color clarity
            if (SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("individual_color_clarity")) {
                selectedDiamond = selectedDiamondColor + " " + selectedDiamondClarity;
            }
            if(product.materialList!=null) {
                if (product.materialList.size() > 0) {
                    for (int j = 0; j < product.materialList.size(); j++) {
                        if (product.materialList.get(j).type.equalsIgnoreCase("Diamond")) {
                            product.materialList.get(j).selectedDiamond = selectedDiamond;
                            product.materialList.get(j).selectedDiamondClarity=selectedDiamondClarity;
                            product.materialList.get(j).selectedDiamondClarityPosi = indexDiamondClarityPosi;
                        }
                    }
                }
            }

            tvSelectedDiamondClarity.setText(selectedDiamondClarity);
            if (product.multiDiamondClarity.size() <= 1) {
                iv_clarity.setVisibility(View.GONE);
            }
            Onchange_product_detail(product, selectedGross, selectedSize, selectedKarat,product.default_karat_id, selectedDiamond,selectedCertification,selectedHallmark);
        }


        else if (tag.equalsIgnoreCase("piece")) {

            indexPiecePosi=i;
            selectedPiece =product.multiPiece.get(indexPiecePosi);
            tvSelectedPiece.setText(selectedPiece);
            if (product.multiPiece.size() <= 1) {
                iv_piece.setVisibility(View.GONE);
            }
            Onchange_product_detail(product, selectedGross, selectedSize, selectedKarat,product.default_karat_id, selectedDiamond,selectedCertification,selectedHallmark);
        }
        else if (tag.equalsIgnoreCase("karat")) {
            // Gross weight, net weight and labour charges are read from the current product values
            // before the karat refresh can replace them. The index fields are numeric strings; an
            // empty index skips that value. A value that parses to no number throws.
            isKaratChange=true;
            if (!product.indexGrossWt.isEmpty() && !product.values.get(Integer.parseInt(product.indexGrossWt)).isEmpty()) {
                changedGrossWt=Double.parseDouble(TextUtil.getNumericString(product.values.get(Integer.parseInt(product.indexGrossWt))));
            }
            if (!product.indexNetWt.isEmpty() && !product.values.get(Integer.parseInt(product.indexNetWt)).isEmpty()) {
                changedNetWt=Double.parseDouble(TextUtil.getNumericString(product.values.get(Integer.parseInt(product.indexNetWt))));
            }
            if (!product.indexLabourCharges.isEmpty() && !product.values.get(Integer.parseInt(product.indexLabourCharges)).isEmpty()) {
                changedLabourCharges=Double.parseDouble(TextUtil.getNumericString(product.values.get(Integer.parseInt(product.indexLabourCharges))));
            }
            indexKaratPosi=i;
            selectedKarat =product.multiKarat.get(indexKaratPosi);
            tvSelectedKarat.setText(selectedKarat);
            if (product.multiKarat.size() <= 1) {
                iv_karat.setVisibility(View.GONE);
            }
            Log.d("karat----",selectedKarat);
            // This passes the same value as selectedKarat, taken straight from the list at the
            // clicked index.
            Onchange_product_detail(product, selectedGross, selectedSize, product.multiKarat.get(i),product.default_karat_id, selectedDiamond,selectedCertification,selectedHallmark);
        } else if (tag.equalsIgnoreCase("selectedSize")) {

            indexSizePosi=i;
            // A negative index is stored as is, but it leaves the previous size value and label
            // unchanged. The detail refresh still runs.
            if(i>=0) {
                selectedSize =product.multiSize.get(indexSizePosi);
                tvSelectedSize.setText(selectedSize);
                if (product.multiSize.size() <= 1) {
                    iv_size.setVisibility(View.GONE);
                }
            }
            Onchange_product_detail(product, selectedGross, selectedSize, selectedKarat,product.default_karat_id, selectedDiamond,selectedCertification,selectedHallmark);
        }
        else if (tag.equalsIgnoreCase("tone")) {
            indexTonePosi = i;
            selectedTone =product.multiTone.get(indexTonePosi);
            tvSelectedTone.setText(selectedTone);
            if (product.multiTone.size() <= 1) {
                iv_tone.setVisibility(View.GONE);
            }
            Onchange_product_detail(product, selectedGross, selectedSize, selectedKarat,product.default_karat_id, selectedDiamond,selectedCertification,selectedHallmark);
        }

        else if (tag.equalsIgnoreCase("certificate")) {
            indexCertificationPosi=i;
            selectedCertification =product.multiCertifications.get(indexCertificationPosi);
            tvSelectedCerti.setText(selectedCertification);
            if (product.multiCertifications.size() <= 1) {
                iv_certification.setVisibility(View.GONE);
            }
            Onchange_product_detail(product, selectedGross, selectedSize, selectedKarat,product.default_karat_id, selectedDiamond,selectedCertification,selectedHallmark);
        }

        else if (tag.equalsIgnoreCase("hallmark")) {
            indexHallmarkPosi=i;
            selectedHallmark =product.multiHallmarks.get(indexHallmarkPosi);
            tvSelectedHallmark.setText(selectedHallmark);

            Onchange_product_detail(product, selectedGross, selectedSize, selectedKarat,product.default_karat_id, selectedDiamond,selectedCertification,selectedHallmark);
        }
         else if (tag.equalsIgnoreCase("cc")) {
              if(textInputTilMR!=null){ textInputTilMR.setText(""+list.get(i));}
            Onchange_product_detail(product, selectedGross, selectedSize, selectedKarat,product.default_karat_id, selectedDiamond,selectedCertification,selectedHallmark);
        } else {
            customCatalogueList.get(catalauge_position).catalguePosiList =i;
            customCatalogueList.get(catalauge_position).selectedCustomCatalgueValue =list.get(i);
           if(textInputTilMR!=null){ textInputTilMR.setText(""+list.get(i));}

            Onchange_product_detail(product, selectedGross, selectedSize, selectedKarat,product.default_karat_id, selectedDiamond,selectedCertification,selectedHallmark);
        }
        updateCatalogueList();
        // The availability cap applies only when unique inventory designs are enabled and the
        // product comes from the inventory master. It is computed from gross, karat, size and tone
        // only.
        if(SingletonClass.getinstance().settings.get("show_unique_inventory_designs").equalsIgnoreCase("Yes") && whichMaster.equalsIgnoreCase("inventory_master")){

            int avlCount=getAvlCount(selectedGross,selectedKarat,selectedSize,selectedTone);
            if(avlCount>0) {
                // This replaces every existing input filter on the quantity field with one bounded
                // by the minimum order quantity and the available count.
                ProductQtyInputFilter productQtyInputFilter = new ProductQtyInputFilter(
                        Integer.parseInt(product.min_order_quantity),
                        avlCount,
                        true
                );

                subProduct_etQuantity.setFilters(new InputFilter[]{ productQtyInputFilter});
                tv_avl_qty.setVisibility(View.VISIBLE);
                tv_avl_qty.setText("Available Qty: "+avlCount);
                // setFilters only checks new edits, not the text already in the field, so a
                // quantity above the new limit is cut down here by hand; for example, quantity 5
                // with 3 available becomes 3. parseInt throws if the field is empty or not
                // numeric.
                if (Integer.parseInt(subProduct_etQuantity.getText().toString()) > avlCount) {
                    subProduct_quantity = avlCount;
                    subProduct_etQuantity.setText("" + avlCount);
                }
            }else {

                // With no stock counted, the label is hidden but any filter set by an earlier pick
                // stays on the field.
                tv_avl_qty.setVisibility(View.GONE);

            }

           }
        else{

            tv_avl_qty.setVisibility(View.GONE);
        }

    }


}
