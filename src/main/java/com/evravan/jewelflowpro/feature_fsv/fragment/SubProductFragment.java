package com.evravan.jewelflowpro.feature_fsv.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.interfaces.OnProductVariantChanged;
import com.evravan.jewelflowpro.common.models.Cart;
import com.evravan.jewelflowpro.common.models.Products;
import com.evravan.jewelflowpro.utils.ViewUtil;
import com.evravan.jewelflowpro.utils.jfview.JfTBG;
import java.util.ArrayList;

public class SubProductFragment extends Fragment {
    private OnProductVariantChanged productVariantChangedCallback;
    public int current_qty;
    public int page;
    /**
     * Only ids gets an initial value of 1. totalSubProduct starts at 0 until onCreate reads it.
     */
    public int totalSubProduct,ids = 1;
    public Products product;
    /**
     * Only random starts as "". mode, from_where and whichMaster stay null until onCreate assigns
     * them.
     */
    public String mode,from_where,whichMaster,random = "";
    public boolean isFromCart = false;
    /**
     * Selections default to "0", except selectedNetWt, which defaults to "".
     */
    public String selectedGross = "0", selectedNetWt = "", selectedSize = "0", selectedPiece = "0", selectedKarat = "0", selectedDiamond = "0", selectedDiamondColor = "0", selectedDiamondClarity = "0", selectedTone = "0", selectedCertification = "0", selectedHallmark = "0", selectedWeightVariant = "0";
    public String selectedVariant = "";
    /**
     * The previous values also start at "0", while the calculated weights start as "".
     */
    public String previousSize = "0", previousKarat = "0", previousGross = "0", previousNet = "0", previousDiamond = "0", calculatedGrossWt = "",calculatedNetWt = "";
    public String changedAmount = "";
    public ArrayList<Boolean> subProductCheckedList;
    public ArrayList<Double> materialTotals;
    public ArrayList<String> checkedSize;
    public ArrayList<Products.CustomCatalogue> customCatalogueList;
    public boolean isKaratChange = false;
    public int width = 0;
    public int matrix_position = 0;
    /**
     * Stays null unless the fragment was opened in "UpdateCart" mode.
     */
    public ArrayList<Boolean> ProductCheckedList = null;
    public int indexVariantPosi;
    public int indexGrossPosi;
    public int indexKaratPosi;
    public int indexSizePosi;
    public int indexHallmarkPosi;
    public int indexPiecePosi;
    public int indexCertificationPosi;
    public int indexTonePosi;
    public int indexDiamondPosi;
    public int indexDiamondColorPosi;
    public int indexDiamondClarityPosi;
    public JfTBG varientTbg;
    public JfTBG tbgKarat;
    public JfTBG tbgGrossWt;
    public JfTBG tbgSize;
    public JfTBG toneTbg;
    public RelativeLayout rlVariantDropDown;
    public RelativeLayout rlKaratDropDown;
    public RelativeLayout rlSizeDropDown;
    public RelativeLayout rlPieceDropDown;
    public JfTBG colorTbg;
    public RelativeLayout rlToneDropDown;
    public JfTBG clarityTbg;
    public RelativeLayout rvDiamondClarityDropDown;
    public RelativeLayout rlDiamondColorDropDown;
    public RelativeLayout rlHallmarkDropDown;
    public RelativeLayout rlDiamondDropDown;
    public RelativeLayout rlCertiDropDown;
    public RelativeLayout rlGrossWtDropdown;
    public EditText etSelectedGrossWt;
    public TextView tvSelectedVariant;
    public TextView tvSelectedKarat;
    public TextView totalWeight;
    public double changedNetWt = 0, changedGrossWt, changedLabourCharges;
    public TextView tvTotalweight;
    public ImageView iv_gross;
    public ImageButton grossWtInfo;
    public ImageView iv_piece;
    public ImageView iv_variant;
    public ImageView iv_size;
    public ImageView iv_karat;
    public ImageView iv_clarity;
    public ImageView iv_diamond_color;
    public ImageView iv_tone;
    public ImageView iv_certification;
    public ImageView iv_hallmark;
    public ImageView iv_diamond;
    public LinearLayout llCerti;
    public LinearLayout llHallmark;
    public boolean hasGrossWtSelection;
    public boolean hasToneSelection;
    public boolean hasCertificationSelection;
    public boolean hasHallmarkingSelection;
    public LinearLayout llPiece;
    public LinearLayout llShowVideo;
    public LinearLayout matDetails;
    public LinearLayout line_total_weight;
    public boolean hasPiecesSelection;
    public LinearLayout llDiamondColor;
    public boolean hasDiamondColorSelection;
    public boolean hasDiamondClaritySelection;
    public LinearLayout llDiamondClarity;
    public LinearLayout llKarat;
    public boolean hasKaratSelection;
    public LinearLayout llVariant;
    public boolean hasVariantSelection;
    public boolean hasSizeSelection;
    public LinearLayout llSize;
    public boolean hasDiamondSelection;
    public LinearLayout llDiamond;
    public LinearLayout llDiamondButtons;
    public LinearLayout llKaratButtons;
    public LinearLayout llDiamondColorButtons;
    public LinearLayout llDiamondClarityButton;
    public LinearLayout llGrossWtButtons;
    public LinearLayout llPieceButtons;
    public LinearLayout llGrossWt;
    public LinearLayout llTone;
    public LinearLayout llToneButton;
    public LinearLayout llCertiButton;
    public LinearLayout llHallmarkButton;
    public LinearLayout llVariantButton;
    public LinearLayout llSizeButton;
    public LinearLayout llSubProductCheckBox;
    public Button view_details_btn;
    public LinearLayout llSelectionCatalogues;
    public LinearLayout ll_fullSelection;
    public LinearLayout llMaterial;
    public LinearLayout llLabour;
    public LinearLayout llTax;
    public TextView tvSelectedGrossWt;
    public TextView tvSelectedSize;
    public TextView tvSelectedPiece;
    public TextView tvSelectedDiamond;
    public TextView tvSelectedDiamondColor;
    public TextView tvSelectedDiamondClarity;
    public TextView tvSelectedTone;
    public TextView tvSelectedCerti;
    public TextView tvSelectedHallmark;
    public TextView tvGrossLabel;
    public TextView tvSizeLabel;
    public TextView tvPieceLabel;
    public TextView tvKaratLabel;
    public TextView tvDiamondLabel;
    public TextView tvDiamondColorLabel;
    public TextView tvDiamondClarityLabel;
    public TextView tvToneLabel;
    public TextView tvCretiLabel;
    public TextView tvHallmarkLabel;
    public TextView tvVariantLabel;
    public double incDescValue;
    public double defaultNetWt = 0.0;
    private Activity activity;
    public LinearLayout layout_main;
    /**
     * All cart fields stay "" outside "UpdateCart" mode. In that mode they are read from the
     * arguments and may be null if the caller passed null.
     */
    public String productId = "",  cart_productId = "", cart_gross_wt = "", cart_net_wt = "",
            cart_karat = "",  cart_diamond = "",  cart_size = "",
            cart_piece = "",  cart_quantity = "",  cart_remarks = "",
            cart_tone = "",  cart_certification = "", cart_hallmark = "";

    public TextView tvTotalAmount, totalAmount;

    public LinearLayout subProduct_btns, subProduct_btnUpdate, subProduct_btnWishList, subProduct_btnCart, line_grand_total, subproduct_Checkbox;
    public ImageView subProduct_img_dec, subProduct_img_inc;

    public TextView subProduct_tvBtnUpdate, subProduct_etQuantity;
    public EditText subProduct_etremark;
    public LinearLayout ll_subProduct_quantity, ll_subProduct_remark,quantity_rmk_view;
    /**
     * The quantity starts at 1 before any cart quantity is applied.
     */
    public int subProduct_quantity = 1;
    public int subProduct_default_min_quantity;

    public TextView headerProductDetails, headerLabourDetails, headerMaterialDetails, headerTaxDetails;
    public LinearLayout productDetails, taxDetails, labourDetails;

    public BottomSheetLayout materialBottomSheetHolder;

    public View bsMaterialInfo;
    public LinearLayout llMaterialBottomSheet;
    public ArrayList<Cart.Product> cartProductList;
    public ArrayList<String> catalogue_keys;
    public BottomSheetBehavior<View> mBehavior;
    public BottomSheetBehavior<View> mDialogBehavior;
    public BottomSheetDialog mBottomSheetDialog;
    public View mBottomSheet;
    public ImageView iv_material_info;
    public TextView tvNotes,tvNotesDesc;
    public TextView tv_avl_qty;
    public TextView tvquantity_name;

    public TextView tvgrosswt_oro,tv_netwt_oro,tvgrosswt_arihanth,tv_piece;
    public LinearLayout llTotal_weight,llTotal;
    private FullScreenFragment fullScreenFragment;



    /**
     * Builds the fragment with its state in the arguments Bundle so the framework can recreate it.
     * mode must not be null, because mode.equals is called on it directly. The cart values, the
     * checked list, the cart product list and the catalogue keys are only put in the Bundle for
     * "UpdateCart". In every other mode they keep their field defaults, which are "" for the cart
     * strings and null for the lists.
     */
    public static SubProductFragment newInstance(String mode, String from_where, String whichMaster, int matrix_position, Products product, int page, int totalSubProduct, String cart_productId, String cart_gross_wt, String cart_net_wt, String cart_karat, String cart_diamond, String cart_size, String cart_piece, String cart_quantity, String cart_remarks, String cart_tone, String cart_certification, String cart_hallmark, ArrayList<Boolean> ProductCheckedList, ArrayList<Cart.Product> cartProductList, ArrayList<String> catalogue_keys, OnProductVariantChanged productVariantChangedCallback) {
        SubProductFragment fragment = new SubProductFragment();
        Bundle args = new Bundle();
        args.putInt("page", page);
        args.putInt("totalSubProduct", totalSubProduct);
        args.putParcelable("product", product);
        args.putString("mode", mode);
        args.putString("from_where", from_where);
        args.putString("whichMaster", whichMaster);
        args.putInt("matrix_position",matrix_position);
        if (mode.equals("UpdateCart")) {
            args.putString("product_id", cart_productId);
            args.putString("gross_wt", cart_gross_wt);
            args.putString("net_wt", cart_net_wt);
            args.putString("karat", cart_karat);
            args.putString("diamond", cart_diamond);
            args.putString("size", cart_size);
            args.putString("piece", cart_piece);
            args.putString("tone", cart_tone);
            // "quantityy" must match the key read in onCreate exactly.
            args.putString("quantityy", cart_quantity);
            args.putString("remarks", cart_remarks);
            args.putString("certi", cart_certification);
            args.putString("hallmark", cart_hallmark);
            // The lists go in as Serializable, and onCreate casts them back unchecked. Both sides
            // must keep using ArrayList.
            args.putSerializable("productcheckedlist", ProductCheckedList);
            args.putSerializable("cartProductList", cartProductList);
            args.putStringArrayList("catalogue_keys",catalogue_keys);
        }
        fragment.setArguments(args);
        // The callback lives only in this field, not in the arguments. A fragment that the system
        // rebuilds from its arguments therefore has this field null.
        fragment.productVariantChangedCallback = productVariantChangedCallback;
        return fragment;
    }

    /**
     * Only product is saved here. Every other field is rebuilt from the arguments in onCreate.
     */
    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putParcelable("product", product);
    }

    /**
     * Runs after onViewCreated, so setData has already used the product from the arguments. A
     * saved product then replaces the field for any later use.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            product = savedInstanceState.getParcelable("product");
        }

    }

    /**
     * getArguments is assumed non-null, which holds when the fragment is created through
     * newInstance. Missing int keys read as 0 and missing string keys as null.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtil.init().adjustFontScale(getActivity());
        activity = getActivity();
        // Width is in raw pixels, not dp.
        width = activity.getResources().getDisplayMetrics().widthPixels;
        page = getArguments().getInt("page");
        totalSubProduct = getArguments().getInt("totalSubProduct");
        product = getArguments().getParcelable("product");
        mode = getArguments().getString("mode");
        from_where = getArguments().getString("from_where");
        whichMaster = getArguments().getString("whichMaster");
        matrix_position = getArguments().getInt("matrix_position");
        // Guards against a null mode, unlike newInstance. Any other value, null included, counts
        // as not coming from the cart.
        if (mode != null && mode.equals("UpdateCart")) {
            isFromCart = true;
            cart_productId = getArguments().getString("product_id");
            cart_gross_wt = getArguments().getString("gross_wt");
            cart_net_wt = getArguments().getString("net_wt");
            cart_karat = getArguments().getString("karat");
            cart_diamond = getArguments().getString("diamond");
            cart_size = getArguments().getString("size");
            cart_piece = getArguments().getString("piece");
            cart_tone = getArguments().getString("tone");
            cart_certification = getArguments().getString("certi");
            cart_hallmark = getArguments().getString("hallmark");
            cart_quantity = getArguments().getString("quantityy");
            cart_remarks = getArguments().getString("remarks");
            ProductCheckedList = (ArrayList<Boolean>) getArguments().getSerializable("productcheckedlist");
            cartProductList = (ArrayList<Cart.Product>) getArguments().getSerializable("cartProductList");
            catalogue_keys = getArguments().getStringArrayList("catalogue_keys");
        } else {
            isFromCart = false;
        }
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_product_details, container, false);
    }

    /**
     * initialize must run before setData, since setData fills the views that initialize binds. Any
     * exception from setData is only printed, which leaves the inflated layout showing with
     * whatever was filled before the failure.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initialize(view);
        try {
            setData(product, page);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
