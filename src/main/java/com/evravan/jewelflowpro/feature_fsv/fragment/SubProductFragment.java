package com.evravan.jewelflowpro.feature_fsv.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.core.widget.TextViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.android.volley.VolleyError;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.evravan.jewelflowpro.Constants;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.common_adapter.ItemOptionsAdapter;
import com.evravan.jewelflowpro.common.interfaces.OnProductVariantChanged;
import com.evravan.jewelflowpro.common.interfaces.OnQuantityChangeListerer;
import com.evravan.jewelflowpro.common.models.Cart;
import com.evravan.jewelflowpro.common.models.Products;
import com.evravan.jewelflowpro.feature_account.LoginActivity;
import com.evravan.jewelflowpro.feature_fsv.FullScreenActivity;
import com.evravan.jewelflowpro.feature_matrix.ProductViewActivity;
import com.evravan.jewelflowpro.utils.CartTotalUtil;
import com.evravan.jewelflowpro.utils.CartUtil;
import com.evravan.jewelflowpro.utils.Common;
import com.evravan.jewelflowpro.utils.DateUtil;
import com.evravan.jewelflowpro.utils.DrawableUtil;
import com.evravan.jewelflowpro.utils.JfLogger;
import com.evravan.jewelflowpro.utils.JfNumberFormatter;
import com.evravan.jewelflowpro.utils.LoginUtil;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.TextUtil;
import com.evravan.jewelflowpro.utils.ViewUtil;
import com.evravan.jewelflowpro.utils.helper_classes.DiamondDataBaseHelper;
import com.evravan.jewelflowpro.utils.helper_classes.ProductQtyInputFilter;
import com.evravan.jewelflowpro.utils.jflib.JfColors;
import com.evravan.jewelflowpro.utils.jflib.JfInputBottomSheet;
import com.evravan.jewelflowpro.utils.jflib.JfServer;
import com.evravan.jewelflowpro.utils.jflib.JfToast;
import com.evravan.jewelflowpro.utils.jfview.JfTBG;
import com.evravan.jewelflowpro.utils.net.ConnectionDetector;
import com.evravan.jewelflowpro.utils.net.NetworkCommunication;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Panel for one product and its sub products inside the full-screen view. It holds the selectors,
 * detail sections, quantity and remark controls, and the per-product checkboxes. It must be hosted
 * as a child of FullScreenFragment.
 */
public class SubProductFragment extends Fragment {
    private OnProductVariantChanged productVariantChangedCallback;
    /**
     * Updated only while change_wt_based_on_qty is "Yes". It keeps its last parsed value whenever
     * the quantity text is not a number.
     */
    public int current_qty;
    public int page;
    /**
     * Only ids gets an initial value of 1. totalSubProduct starts at 0 until onCreate reads it.
     */
    public int totalSubProduct,ids = 1;
    public Products product;
    /**
     * When this is "UpdateCart", the quantity and remark are prefilled from the first entry of
     * cartProductList. Any other value, or null, starts from the minimum order quantity.
     */
    /**
     * Filled from the cart line only in UpdateCart mode. Otherwise they stay empty strings, so
     * comparisons against them never match a non-empty option.
     */
    /**
     * "UpdateCart" makes rate, subtotal and total come from the row's saved diamond selection.
     */
    /**
     * This is sent as random only in UpdateCart mode when from_where is not PAST_ORDER.
     */
    /**
     * Only random starts as "". mode, from_where and whichMaster stay null until onCreate assigns
     * them.
     */
    public String mode,from_where,whichMaster,random = "";
    /**
     * Cleared by the gross weight and diamond pickers before their bottom sheets open.
     */
    public boolean isFromCart = false;
    /**
     * Starting values only. setData overwrites them with the product defaults and then with cart
     * or chosen values. selectedSize can hold several sizes joined by commas when multi-select is
     * on.
     */
    // Selected attribute ids / values
    /**
     * Selections default to "0", except selectedNetWt, which defaults to "".
     */
    public String selectedGross = "0", selectedNetWt = "", selectedSize = "0", selectedPiece = "0", selectedKarat = "0", selectedDiamond = "0", selectedDiamondColor = "0", selectedDiamondClarity = "0", selectedTone = "0", selectedCertification = "0", selectedHallmark = "0", selectedWeightVariant = "0";
    public String selectedVariant = "";
    /**
     * When empty, gross_wt falls back to selectedGross.
     */
    /**
     * The previous values also start at "0", while the calculated weights start as "".
     */
    public String previousSize = "0", previousKarat = "0", previousGross = "0", previousNet = "0", previousDiamond = "0", calculatedGrossWt = "",calculatedNetWt = "";
    public String changedAmount = "";
    // Checked state of the main product (index 0) and each sub product
    public ArrayList<Boolean> subProductCheckedList;
    public ArrayList<Double> materialTotals;
    /**
     * Filled only by the multi-select size listener and stays null until the first tap in that
     * mode.
     */
    public ArrayList<String> checkedSize;
    /**
     * Rebuilt in setData only when the product has a selection list. It holds one entry per extra
     * catalogue whose JSON value is a non-empty array, in the order those keys appear.
     */
    public ArrayList<Products.CustomCatalogue> customCatalogueList;
    public boolean isKaratChange = false;
    /**
     * Base width for the table columns; every column is a fixed fraction of it.
     */
    public int width = 0;
    /**
     * This is handed to the add listener after a successful add.
     */
    public int matrix_position = 0;
    /**
     * Stays null unless the fragment was opened in "UpdateCart" mode.
     */
    public ArrayList<Boolean> ProductCheckedList = null;
    /**
     * Position of the current choice within the matching product list. It is passed to the
     * bottom-sheet pickers as the item to mark and to the button groups through
     * updateSelectedIndex. When no entry matches, the previous value stays.
     */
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
    /**
     * Button groups kept as fields. The diamond, piece, certificate and hallmark groups are locals
     * in setData.
     */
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
    /**
     * Arrows for the dropdown rows, hidden when a row has a single option.
     */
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
    /**
     * Each flag turns true only when the key for that row appears in selectionPosiList and also
     * exists in the product JSON. A row whose flag stays false is removed from
     * llSelectionCatalogues later in setData, even when the product has values for it. setData
     * sets these flags but never clears them.
     */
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
    /**
     * Lower bound for the decrement button. It is derived from product.min_order_quantity, with 0
     * when that is null.
     */
    public int subProduct_default_min_quantity;

    public TextView headerProductDetails, headerLabourDetails, headerMaterialDetails, headerTaxDetails;
    public LinearLayout productDetails, taxDetails, labourDetails;

    public BottomSheetLayout materialBottomSheetHolder;

    public View bsMaterialInfo;
    /**
     * Container that the group sections are added to, below the heading.
     */
    public LinearLayout llMaterialBottomSheet;
    public ArrayList<Cart.Product> cartProductList;
    /**
     * In UpdateCart mode, when cart_style is not "1", each of these keys is looked up in the cart
     * line's JSON to restore custom catalogue choices.
     */
    public ArrayList<String> catalogue_keys;
    public BottomSheetBehavior<View> mBehavior;
    public BottomSheetBehavior<View> mDialogBehavior;
    public BottomSheetDialog mBottomSheetDialog;
    // BottomSheet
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
        super.onViewCreated(view, savedInstanceState);
        initialize(view);
        try {
            setData(product, page);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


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

        // The update button row starts hidden; only UpdateCart mode shows it.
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
                            subProductCheckBox.setText(cat_alias + " (" + this.product.subProductList.get(i - 1).search_item_code + ")");

                        } else if (SingletonClass.getinstance().settings.get("sub_product_naming_format").equalsIgnoreCase("productname_mfg_code")) {
                            String Product_name = this.product.subProductList.get(i - 1).Product_name;
                            if (!this.product.subProductList.get(i - 1).mfg_code.isEmpty()) {
                                Product_name = Product_name + " (" + this.product.subProductList.get(i - 1).mfg_code + ")";
                            }
                            subProductCheckBox.setText(Product_name);

                        } else if (SingletonClass.getinstance().settings.get("sub_product_naming_format").equalsIgnoreCase("subcat")) {
                            cat_alias = cat_alias.isEmpty() ? "" : cat_alias;
                            subProductCheckBox.setText(cat_alias);

                        } else {
                            if (!this.product.subProductList.get(i - 1).mfg_code.isEmpty()) {
                                cat_alias = cat_alias + " (" + this.product.subProductList.get(i - 1).mfg_code + ")";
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
                            subProductCheckBox.setText(cat_alias + " (" + this.product.search_item_code + ")");

                        } else if (SingletonClass.getinstance().settings.get("sub_product_naming_format").equalsIgnoreCase("productname_mfg_code")) {
                            String Product_name = this.product.Product_name;
                            if (!this.product.mfg_code.isEmpty()) {
                                Product_name = Product_name + " (" + this.product.mfg_code + ")";
                            }
                            subProductCheckBox.setText(Product_name);

                        } else if (SingletonClass.getinstance().settings.get("sub_product_naming_format").equalsIgnoreCase("subcat")) {
                            cat_alias = cat_alias.isEmpty() ? "" : cat_alias;
                            subProductCheckBox.setText(cat_alias);

                        } else {
                            if (!this.product.mfg_code.isEmpty()) {
                                cat_alias = cat_alias + " (" + this.product.mfg_code + ")";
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
                                    subProduct_etQuantity.setText(value);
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
                    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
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
                // The line being edited is updated from this page's own button row.
                subProduct_btns.setVisibility(View.VISIBLE);
                // With a null or empty cart list, neither the quantity nor the remark field is
                // touched.
                if (cartProductList != null && cartProductList.size() > 0) {
                    // Only the first cart entry is used for the prefill, and a null quantity shows
                    // as "1".
                    Cart.Product cartLine = cartProductList.get(0);
                    if (cartLine.quantity == null) {
                        subProduct_etQuantity.setText("1");
                    } else {
                        subProduct_etQuantity.setText(cartLine.quantity);
                    }
                    if (cartLine.remarks == null) {
                        subProduct_etremark.setText("");
                    } else {
                        subProduct_etremark.setText(cartLine.remarks);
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

    /*
     * Holds the gross, karat and size chosen for one product and refills the toggle groups from the
     * nested "selection_multiple_inventory" object, keyed gross → karat → size.
     */


    /**
     * The levels must be filled in this order, because each level's keys come from the entry
     * chosen one level up.
     */
    private void updateCatalogueList() {
        if (SingletonClass.getinstance().settings.get("show_unique_inventory_designs").equalsIgnoreCase("Yes")) {
            if (whichMaster.equalsIgnoreCase("inventory_master")) {
                try {
                    if (product.JSONData != null && product.JSONData.has("selection_multiple_inventory") && product.JSONData.getJSONObject("selection_multiple_inventory").length() > 0) {
                        // A null, empty or "0" value counts as unset and takes the product
                        // default.
                        if (selectedGross == null || selectedGross.equalsIgnoreCase("") || selectedGross.equalsIgnoreCase("0")) {
                            selectedGross = product.default_gross_wt;
                        }
                        if (selectedKarat == null || selectedKarat.equalsIgnoreCase("") || selectedKarat.equalsIgnoreCase("0")) {
                            selectedKarat = product.default_karat_id;
                        }
                        if (selectedSize == null || selectedSize.equalsIgnoreCase("") || selectedSize.equalsIgnoreCase("0")) {
                            selectedSize = product.default_size_id;
                        }

                        // Populate Multi Gross Parameters
                        JSONObject jsonMultiGross = product.JSONData.getJSONObject("selection_multiple_inventory");
                        ArrayList<String> multiGross = getKeyList(jsonMultiGross);
                        // Clearing and refilling keeps the product's lists equal to what the group
                        // shows.
                        product.multiGross.clear();
                        product.multiGross.addAll(multiGross);
                        if (tbgGrossWt != null) {
                            tbgGrossWt.updateItemList(multiGross);
                            // A choice is checked against the keys only when its group exists;
                            // without the group the stored value is used as is.
                            if(multiGross.contains(selectedGross)) {
                                tbgGrossWt.updateSelectedItemWithINFSupport(selectedGross);
                            }
                            else {
                                // If the current choice is not a key at this level, it falls back
                                // to the first key the iterator yields. An empty level throws
                                // here, the catch below logs it, and later levels are left as they
                                // were.
                                selectedGross = multiGross.get(0);
                                tbgGrossWt.updateSelectedItemWithINFSupport(selectedGross);
                            }

                        }

                        // Populate Multi Karat Parameters
                        JSONObject jsonMultiKarat = jsonMultiGross.getJSONObject(selectedGross);
                        ArrayList<String> multiKarat = getKeyList(jsonMultiKarat);
                        product.multiKarat.clear();
                        product.multiKarat.addAll(multiKarat);
                        if (tbgKarat != null) {
                            tbgKarat.updateItemList(multiKarat);
                            if(multiKarat.contains(selectedKarat)) {
                                tbgKarat.updateSelectedItemWithINFSupport(selectedKarat);
                            }
                            else {
                                selectedKarat = multiKarat.get(0);
                                tbgKarat.updateSelectedItemWithINFSupport(selectedKarat);
                            }
                        }

                        // Populate Multi Sizes Parameters
                        JSONObject jsonMultiSize = jsonMultiKarat.getJSONObject(selectedKarat);
                        ArrayList<String> multiSize = getKeyList(jsonMultiSize);
                        product.multiSize.clear();
                        product.multiSize.addAll(multiSize);
                        if (tbgSize != null) {
                            tbgSize.updateItemList(multiSize);

                            if(multiSize.contains(selectedSize)) {
                                tbgSize.updateSelectedItemWithINFSupport(selectedSize);
                            }
                            else {
                                selectedSize = multiSize.get(0);
                                tbgSize.updateSelectedItemWithINFSupport(selectedSize);
                            }
                        }

                        Onchange_product_detail(product, selectedGross,selectedSize,selectedKarat,product.default_karat_id,selectedDiamond,selectedCertification,selectedHallmark);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    private int getAvlCount(String gross,String karat,String size, String tone){
        int count = 0;
        if(product.JSONData != null && product.JSONData.has("selection_multiple_inventory") && whichMaster.equalsIgnoreCase("inventory_master")){
            try {
                JSONObject jsonObject = product.JSONData.getJSONObject("selection_multiple_inventory");
                // Any missing level raises a JSONException, which is logged, and the count stays
                // 0.
                count = Integer.parseInt(jsonObject.getJSONObject(gross).getJSONObject(karat).getJSONObject(size).getJSONObject(tone).getString("available_quantity"));
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
        return count;
    }

    private ArrayList<String> getKeyList(JSONObject object){
        ArrayList<String> keyList = new ArrayList<>();
        Iterator<String> keys = object.keys();
        while(keys.hasNext()){
            String key = keys.next();
            // Keys are stored in their numeric form, so selections are compared in that form.
            keyList.add(TextUtil.getNumericString(key));
        }
        return keyList;
    }

    /*
     * Fills the sub-product panel for one product. It shows or hides each option row and orders the
     * rows by the product's selection list. It preselects defaults or values restored from a cart
     * line, then passes the chosen options to the material, labour and charge views. The listeners
     * created in setData read and write the public fields below.
     */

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
                // comes from that one line, the line being edited.
                random = cartProductList.get(position).random;
                // The first cart line with this product id, the one being edited, is copied. Later
                // lines of the same product and lines for other products are skipped.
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
                        break;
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
                                        view = inflate.findViewById(R.id.llextra);
                                        view.setLayoutParams(lparams);
                                        TextView tv = inflate.findViewById(R.id.extra_lable);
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
                                                LinearLayout linearLayout = inflate.findViewById(R.id.llextraButton);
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
                                                            .setShowCustomField(true, data.JSONData.getString("custom_input_placeholder_for_" + customCatalogueList.get(ListIndex).shortCode), InputType.TYPE_CLASS_TEXT)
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
                                                TextView tvSelectedExtra = inflate.findViewById(R.id.selected_extra);
                                                ImageView iv_catalogue = inflate.findViewById(R.id.iv_extra);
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
                                                                                tvSelectedExtra.setText(customCatalogueList.get(ListIndex).catalgueList.get(n));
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
                                                            tvSelectedExtra.setText(customCatalogueList.get(ListIndex).defaultValue);
                                                            customCatalogueList.get(ListIndex).selectedCustomCatalgueValue = customCatalogueList.get(ListIndex).defaultValue;
                                                        }else {
                                                            tvSelectedExtra.setText(customCatalogueList.get(ListIndex).catalgueList.get(0));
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
                                                        tvSelectedExtra.setText(customCatalogueList.get(ListIndex).defaultValue);
                                                        customCatalogueList.get(ListIndex).selectedCustomCatalgueValue = customCatalogueList.get(ListIndex).defaultValue;
                                                    }else {
                                                        tvSelectedExtra.setText(customCatalogueList.get(ListIndex).catalgueList.get(0));
                                                        customCatalogueList.get(ListIndex).selectedCustomCatalgueValue = customCatalogueList.get(ListIndex).catalgueList.get(0);
                                                    }
                                                }

                                                // Stored as text. The click handler turns it back
                                                // into the list index with Integer.parseInt, so it
                                                // must stay a plain decimal number.
                                                tvSelectedExtra.setTag("" + ListIndex);
                                                tvSelectedExtra.setOnClickListener(new View.OnClickListener() {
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
                                break;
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
                                break;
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
                                // the recalculation, where the page holds them.
                                if (SingletonClass.getinstance().settings.get("qty_remarks_position_in_fsv").equalsIgnoreCase("inside_subproduct"))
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
                            llDiamondButtons.removeAllViews();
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
            // materials before the row is removed. A product without a diamond list has none.
            for (int o = 0; data.multiDiamond != null && o < data.multiDiamond.size(); o++) {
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
                                                    data.materialList.get(p).selectedDiamondColor = selectedDiamondColor;
                                                    data.materialList.get(p).selectedDiamondColorPosi = indexDiamondColorPosi;
                                                    data.materialList.get(p).selectedDiamond = data.materialList.get(p).selectedDiamondColor + " " + data.materialList.get(p).selectedDiamondClarity;
                                                }
                                                needToIgnore = true;
                                            }
                                        }
                                        if (!needToIgnore){
                                            indexDiamondColorPosi = 0;
                                            selectedDiamondColor = data.multiDiamondColor.get(0);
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
                                            if (SingletonClass.getinstance().settings.get("pick_diamond_rate_from_db_in_online").equalsIgnoreCase("yes"))
                                                getClarityBasedOnColor("color", 0, data.multiDiamondColor.get(pos), selectedDiamondClarity);
                                            else
                                                OnCatalogueValueChange("diamond_color", pos, 0, data.multiDiamondColor, null);
                                        }
                                    });

                            llDiamondColorButtons.removeAllViews();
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
                                                    data.materialList.get(p).selectedDiamondColor = selectedDiamondColor;
                                                    data.materialList.get(p).selectedDiamondColorPosi = indexDiamondColorPosi;
                                                    data.materialList.get(p).selectedDiamond = data.materialList.get(p).selectedDiamondColor + " " + data.materialList.get(p).selectedDiamondClarity;
                                                }

                                                needToIgnore = true;
                                            }
                                        }
                                        if (!needToIgnore){
                                            indexDiamondColorPosi = 0;
                                            selectedDiamondColor = data.multiDiamondColor.get(0);
                                            colorTbg.updateSelectedIndex(indexDiamondColorPosi);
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
                                                data.materialList.get(p).selectedDiamondColor = selectedDiamondColor;
                                                data.materialList.get(p).selectedDiamondColorPosi = indexDiamondColorPosi;
                                                data.materialList.get(p).selectedDiamond = data.materialList.get(p).selectedDiamondColor + " " + data.materialList.get(p).selectedDiamondClarity;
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
                            for (int o = 0; o < data.multiDiamondClarity.size(); o++) {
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
                                                    data.materialList.get(p).selectedDiamondClarity = selectedDiamondClarity;
                                                    data.materialList.get(p).selectedDiamondClarityPosi = indexDiamondClarityPosi;
                                                    data.materialList.get(p).selectedDiamond = data.materialList.get(p).selectedDiamondColor + " " + data.materialList.get(p).selectedDiamondClarity;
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
                                        // the clarity name. Text without a space, such as a group
                                        // name, has no clarity part and matches none.
                                        if (diamondSplit.length > 1 && diamondSplit[1].equalsIgnoreCase(data.multiDiamondClarityArr.get(o).clarity_name)) {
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
                                            if (SingletonClass.getinstance().settings.get("pick_diamond_rate_from_db_in_online").equalsIgnoreCase("yes"))
                                                getClarityBasedOnColor("clarity", 0, selectedDiamondColor, data.multiDiamondClarity.get(pos));
                                            else
                                                OnCatalogueValueChange("diamond_clarity", pos, 0, data.multiDiamondClarity, null);
                                        }
                                    });
                            llDiamondClarityButton.removeAllViews();
                            llDiamondClarityButton.addView(clarityTbg.createView());

                            for (int o = 0; o < data.multiDiamondClarity.size(); o++) {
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
                                                    data.materialList.get(p).selectedDiamond = data.materialList.get(p).selectedDiamondColor + " " + data.materialList.get(p).selectedDiamondClarity;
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
                                        } else {
                                            break;
                                        }
                                    } else if (cartProductList.get(position).diamond != null && !cartProductList.get(position).diamond.isEmpty()) {
                                        JfLogger.logD("UPDATE", "Diamond = " + cartProductList.get(position).diamond);
                                        JfLogger.logD("UPDATE", "Diamond = " + cartProductList.get(position).diamond.split(" ")[0]);
                                        String[] diamondSplit = cartProductList.get(position).diamond.split(" ");
                                        if (diamondSplit.length > 1 && diamondSplit[1].equalsIgnoreCase(data.multiDiamondClarityArr.get(o).clarity_name)) {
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
                                                data.materialList.get(p).selectedDiamondClarity = selectedDiamondClarity;
                                                data.materialList.get(p).selectedDiamondClarityPosi = indexDiamondClarityPosi;
                                                data.materialList.get(p).selectedDiamond = data.materialList.get(p).selectedDiamondColor + " " + data.materialList.get(p).selectedDiamondClarity;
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

        // min_order_quantity must be an integer string or null, which counts as 0; Integer.parseInt
        // throws on anything else.
        ProductQtyInputFilter inputFilter = new ProductQtyInputFilter(data.min_order_quantity == null ? 0 : Integer.parseInt(data.min_order_quantity));
        subProduct_etQuantity.setFilters(new InputFilter[]{inputFilter});
        // Applies only with unique inventory designs on and the inventory master. The quantity is
        // then capped by the stock count for the chosen gross weight, karat, size and tone. A
        // count of 0 or less keeps only the minimum-quantity filter and hides the stock label.
        if (SingletonClass.getinstance().settings.get("show_unique_inventory_designs").equalsIgnoreCase("Yes")){
            if(whichMaster.equalsIgnoreCase("inventory_master")){
                int avl_count = getAvlCount(selectedGross, selectedKarat, selectedSize, selectedTone);
                if (avl_count > 0){
                    ProductQtyInputFilter inputFilter2 = new ProductQtyInputFilter(data.min_order_quantity == null ? 0 : Integer.parseInt(data.min_order_quantity),avl_count,true);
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

    /*
     * The fragment builds the labour and the other-charges/tax tables at runtime, and column
     * visibility, rounding and symbols are driven by values in the SingletonClass settings.
     */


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



            TableLayout labourTable = new TableLayout(getActivity());
            labourTable.setId(findId());
            if(ViewUtil.init().isLandScapeMode(getActivity()))
                labourTable.setPadding(10, 5, 10, 5);
            else
                labourTable.setPadding(10, 10, 10, 10);

            TableRow headerRow = new TableRow(activity);
            TableLayout.LayoutParams lp = new TableLayout.LayoutParams(
                    TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);

            if(ViewUtil.init().isLandScapeMode(getActivity()))
                lp.setMargins(0, 0, 0, 5);
            else
                lp.setMargins(0, 0, 0, 10);

            headerRow.setLayoutParams(lp);
            headerRow.setBackgroundColor(Color.TRANSPARENT);

            if(ViewUtil.init().isLandScapeMode(getActivity()))
                headerRow.setPadding(0, 5, 0, 5);
            else
                headerRow.setPadding(0, 10, 0, 10);


            // Only the exact value "No", in any case, hides the amount column. Any other value
            // keeps it.
            boolean isHideLabour = SingletonClass.getinstance().settings.get("show_labour_amount_column").equalsIgnoreCase("No");

            // Each column has weight 3. A sum of 9 fits three columns and a sum of 6 fits two.
            if (isHideLabour)
                headerRow.setWeightSum(6);
            else
                headerRow.setWeightSum(9);

            // When the rate column is hidden, this overrides the sum chosen above and sets it to
            // 6.
            if (SingletonClass.getinstance().settings.get("show_labour_rate_column").equalsIgnoreCase("No"))
                headerRow.setWeightSum(6);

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
            headerRow.addView(labour_name_title);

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

                headerRow.addView(labour_rate_title);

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

                headerRow.addView(labour_amount_title);
            }
            // The new table starts from an empty state, and the header row is always its first
            // child.
            labourTable.removeAllViews();
            labourTable.addView(headerRow);


            for (int i = 0; i < products.multiLabour.size(); i++) {


                TableRow tbrow = new TableRow(activity);

                tbrow.setId(findId());
                tbrow.setLayoutParams(lp);
                tbrow.setBackgroundColor(Color.TRANSPARENT);
                if(ViewUtil.init().isLandScapeMode(getActivity()))
                    tbrow.setPadding(0, 5, 0, 5);
                else
                    tbrow.setPadding(0, 10, 0, 10);

                if (isHideLabour)
                    tbrow.setWeightSum(6);
                else
                    tbrow.setWeightSum(9);

                if (SingletonClass.getinstance().settings.get("show_labour_rate_column").equalsIgnoreCase("No"))
                    tbrow.setWeightSum(6);


                // Name
                final TextView nameCell = new TextView(activity);

                nameCell.setId(findId());
                // An empty labour name is shown as an empty cell.
                if (products.multiLabour.get(i).labour_name.isEmpty())
                    nameCell.setText("");
                else
                    nameCell.setText(products.multiLabour.get(i).labour_name);

                nameCell.setGravity(Gravity.START);
                nameCell.setMaxLines(1);
                nameCell.setPadding(5, 5, 5, 5);
                nameCell.setLayoutParams(new TableRow.LayoutParams(0,
                        TableRow.LayoutParams.WRAP_CONTENT, 3f));
                nameCell.setTextColor(JfColors.get("fullscreen_value_color"));

                tbrow.addView(nameCell);


                if (SingletonClass.getinstance().settings.get("show_labour_rate_column").equalsIgnoreCase("Yes")) {

                    // Rate
                    final TextView rateCell = new TextView(activity);

                    rateCell.setId(findId());
                    if (products.multiLabour.get(i).rate.isEmpty())
                        rateCell.setText("");

                    else {
                        // The rate must be a plain numeric string, because it is parsed without
                        // getNumericString. Nothing in this method catches the
                        // NumberFormatException.
                        double rate = Double.parseDouble(products.multiLabour.get(i).rate);

                        // A type "1" rate is shown as a raw double, such as "2.5", optionally
                        // followed by a percent sign. Other types are formatted as money.
                        if (products.multiLabour.get(i).type.equals("1")) {
                            rateCell.setText("" + rate);
                            if (SingletonClass.getinstance().settings.get("labour_rate_column_show_percent_symbol").equalsIgnoreCase("Yes"))
                                rateCell.append(" %");
                        } else
                            rateCell.setText(JfNumberFormatter.convertAndFormatMoneyNoRound(rate));
                    }

                    rateCell.setGravity(Gravity.END);
                    rateCell.setMaxLines(1);
                    rateCell.setPadding(5, 5, 5, 5);
                    rateCell.setLayoutParams(new TableRow.LayoutParams(0,
                            TableRow.LayoutParams.WRAP_CONTENT, 3));
                    rateCell.setTextColor(JfColors.get("fullscreen_value_color"));

                    tbrow.addView(rateCell);
                }

                // The amount counts in the total even when its column is hidden.
                {

                    // Labour Charges
                    final TextView amountCell = new TextView(activity);

                    amountCell.setId(findId());
                    if (products.multiLabour.get(i).amount.isEmpty())
                        amountCell.setText("");

                    else {

                        // Since && binds tighter than ||, this is true when either weight or grams
                        // is non-empty. In that case the amount is recomputed from the rate, and
                        // the stored amount is used only when both are missing. A row still needs
                        // a non-empty stored amount to reach this point.
                        if (weight != null && !weight.isEmpty() ||
                                grams != null && !grams.isEmpty()) {
                            Log.d("labour_amount_", "1st");
                            double labourAmount = 0;
                            if (products.multiLabour.get(i).type.equalsIgnoreCase("1")) {
                                Log.d("labour_amount_", "2st");

                                if (SingletonClass.getinstance().settings.get("labour_amount_column_type").equalsIgnoreCase("fine")) {

                                    Log.d("labour_amount_", "3st");

                                    if (products.karatFinePercentList != null && products.karatFinePercentList.size() != 0) {

                                        double per_gram = Double.parseDouble(products.multiLabour.get(i).rate);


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
                                        labourAmount = (per_gram *
                                                Double.parseDouble(SingletonClass.getinstance().settings.get("calc_labour_per_gram_amt_on")
                                                        .equalsIgnoreCase("1") ? TextUtil.getNumericString(weight) : TextUtil.getNumericString(grams))) / 100;

                                    } else {
                                        // This path gives rate / 100 × chosen weight ×
                                        // karat_type_rate. For example, rate 10, weight 5 and
                                        // karat_type_rate 6000 give 0.1 × 5 × 6000 = 3000.
                                        labourAmount = (Double.parseDouble(products.multiLabour.get(i).rate) / 100)
                                                * Double.parseDouble(SingletonClass.getinstance().settings
                                                .get("calc_labour_per_gram_amt_on").equalsIgnoreCase("1") ? TextUtil.getNumericString(weight) : TextUtil.getNumericString(grams));

                                        labourAmount *= Double.parseDouble(TextUtil
                                                .getNumericString(products.multiLabour.get(i).karat_type_rate));
                                    }
                                } else if (SingletonClass.getinstance().settings.get("labour_amount_column_type").equalsIgnoreCase("amount")) {
                                    if (products.karatFinePercentList != null && products.karatFinePercentList.size() != 0) {

                                        labourAmount = (Double.parseDouble(products.multiLabour.get(i).rate) *
                                                Double.parseDouble(SingletonClass.getinstance().settings
                                                        .get("calc_labour_per_gram_amt_on").equalsIgnoreCase("1") ? TextUtil.getNumericString(weight) : TextUtil.getNumericString(grams))) / 100;
                                        // Unlike the other branches, karat_type_rate is parsed
                                        // here without getNumericString, so it must already be a
                                        // plain number.
                                        labourAmount *= Double.parseDouble(products.multiLabour.get(i).karat_type_rate);


                                    } else {
                                        labourAmount = (Double.parseDouble(products.multiLabour.get(i).rate) / 100) *
                                                Double.parseDouble(SingletonClass.getinstance().settings
                                                        .get("calc_labour_per_gram_amt_on").equalsIgnoreCase("1") ? TextUtil.getNumericString(weight) : TextUtil.getNumericString(grams));
                                        labourAmount *= Double.parseDouble(TextUtil
                                                .getNumericString(products.multiLabour.get(i).karat_type_rate));
                                    }
                                }

                            } else if (products.multiLabour.get(i).type.equalsIgnoreCase("2")) {
                                // For type "2" the rate is per unit of weight. For example, rate
                                // 50 with weight 10 gives 500.
                                labourAmount = Double.parseDouble(TextUtil
                                        .getNumericString(products.multiLabour.get(i).rate)) *
                                        Double.parseDouble(SingletonClass.getinstance().settings
                                                .get("calc_labour_per_gram_amt_on").equalsIgnoreCase("1") ? TextUtil.getNumericString(weight) : TextUtil.getNumericString(grams));

                            } else {
                                // Any type other than "1" or "2" uses the rate as a flat amount,
                                // whatever the weight.
                                labourAmount = Double.parseDouble(TextUtil
                                        .getNumericString(products.multiLabour.get(i).rate));
                            }

                            // The running total takes the unrounded value, so rounding further
                            // down changes only the displayed cell. For example, 12.01 adds 12.01
                            // to the total but is shown as 13 when rounding is on.
                            res_labour += labourAmount;

                            if (SingletonClass.getinstance().settings.get("labour_amount_rounding").equalsIgnoreCase("Yes")) {
                                // With rounding on, the value always goes up to the next whole
                                // number, so 12.01 becomes 13.
                                labourAmount = Math.ceil(labourAmount);
                            }


                            // The value is formatted to the configured number of decimals and then
                            // parsed back to a double for the money formatter.
                            labourAmount = Double.parseDouble(JfNumberFormatter.decimalFormat(labourAmount, SingletonClass.getinstance().settings.get("labour_amount_decimal")));

                            amountCell.setText(JfNumberFormatter.convertAndFormatMoneyNoRS(labourAmount));
                            // The rupee sign is added as a prefix after the money formatting.
                            if (SingletonClass.getinstance().settings.get("labour_amount_column_show_rupee_symbol").equalsIgnoreCase("Yes"))
                                amountCell.setText("\u20b9" + amountCell.getText().toString());

                        } else {

                            double storedAmount = Double.parseDouble(TextUtil
                                    .getNumericString(products.multiLabour.get(i).amount));

                            res_labour += storedAmount;

                            if (SingletonClass.getinstance().settings.get("labour_amount_rounding").equalsIgnoreCase("Yes")) {
                                storedAmount = Math.ceil(storedAmount);
                            }

                            amountCell.setText(JfNumberFormatter.convertAndFormatMoneyNoRS(Double.parseDouble(JfNumberFormatter.decimalFormat(storedAmount,
                                    SingletonClass.getinstance().settings.get("labour_amount_decimal")))));

                            if (SingletonClass.getinstance().settings.get("labour_amount_column_show_rupee_symbol").equalsIgnoreCase("Yes"))
                                amountCell.setText("\u20b9 " + amountCell.getText().toString());

                        }

                    }

                    amountCell.setGravity(Gravity.END);
                    amountCell.setMaxLines(1);
                    amountCell.setPadding(5, 5, 5, 5);
                    amountCell.setLayoutParams(new TableRow.LayoutParams(0,
                            TableRow.LayoutParams.WRAP_CONTENT, 3));
                    amountCell.setTextColor(JfColors.get("fullscreen_value_color"));

                    if (!isHideLabour)
                        tbrow.addView(amountCell);

                }

                labourTable.addView(tbrow);

                View view = new View(getActivity());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 2);

                view.setId(findId());
                view.setLayoutParams(params);
                view.setBackgroundColor(JfColors.get("fsv_hairline_color"));

                // A hairline divider is added only between rows, never after the last one.
                if (products.multiLabour.size() - 1 > i) {
                    labourTable.addView(view);
                }


            }


            labourDetails.addView(labourTable);
        } else
            llLabour.setVisibility(View.GONE);

        // show_wastage "0" hides the labour section even after the table was built. The total is
        // still computed and returned.
        if (SingletonClass.getinstance().show_wastage.equalsIgnoreCase("0")) {
            llLabour.setVisibility(View.GONE);
        }

        // Returns the sum of the per-row labour amounts before the ceiling and the decimal
        // formatting are applied. It stays 0 when there are no labour rows,
        // or when every row has an empty amount.
        return res_labour;
    }

    /**
     * Fills taxDetails with an optional other-charges table followed by a tax table. certification
     * and hallmarking replace the stored values at their configured row indexes, and taxValues,
     * when given, supplies the tax amounts directly.
     */
    private void showOtherChargesTotal(Products products, String certification, String hallmarking, ArrayList<String> taxValues) {


        Log.d("RELOAD-" + productId, "reload showOtherChargesTotal");
        // Any exception below, from parsing, an index or a missing setting, is only printed.
        // Tables not yet added at that point stay absent.
        try {

            // Old tables are cleared so that each call rebuilds the section from scratch.
            taxDetails.removeAllViews();
            taxDetails.setBackgroundColor(JfColors.get("fullscreen_bg_color"));
            // The section is hidden only when both the other-charges list and the tax list are
            // empty.
            if ((products.otherLabel != null && products.otherLabel.size() > 0) ||
                    (products.multiTaxes != null && products.multiTaxes.size() > 0)) {
                // The other-charges table depends on this flag, while the tax table below is added
                // regardless of it.
                if (SingletonClass.getinstance().show_other_charges_details.equalsIgnoreCase("1")) {


                    if (products.otherLabel != null && products.otherLabel.size() > 0) {
                        llTax.setVisibility(View.VISIBLE);

                        TableLayout otherChargesTable = new TableLayout(getActivity());
                        otherChargesTable.setId(findId());
                        TableLayout.LayoutParams lp = new TableLayout.LayoutParams(
                                TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
                        lp.setMargins(0, 0, 0, 0);

                        otherChargesTable.setBackgroundColor(JfColors.get("fullscreen_bg_color"));


                        otherChargesTable.removeAllViews();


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
                            final TextView labelCell = new TextView(activity);
                            labelCell.setId(findId());

                            labelCell.setText(products.otherLabel.get(i));

                            labelCell.setGravity(Gravity.START);
                            labelCell.setPadding(5, 5, 5, 5);
                            labelCell.setTextAppearance(getActivity(), R.style.subtitle);
                            labelCell.setLayoutParams(new TableRow.LayoutParams(0,
                                    TableRow.LayoutParams.WRAP_CONTENT, 1f));
                            labelCell.setTextSize(14);
                            labelCell.setTextColor(JfColors.get("fullscreen_label_color"));


                            tbrow.addView(labelCell);

                            final TextView valueCell = new TextView(activity);
                            valueCell.setId(findId());

                            // With no certification value, each row shows its stored otherValues
                            // entry rounded to a whole number. otherValues needs at least as many
                            // entries as otherLabel.
                            if (certification.isEmpty()) {
                                if (products.otherValues.get(i).isEmpty())
                                    valueCell.setText("");

                                else {


                                    // Math.round rounds halves up, so 12.5 is shown as 13.
                                    valueCell.setText(JfNumberFormatter.convertAndFormatMoney(products.otherValues.get(i).isEmpty() ? 0.0 : Math.round(Double.parseDouble(TextUtil
                                            .getNumericString(products.otherValues.get(i))))));


                                }
                            } else {


                                // When a certification value is given, only the rows at
                                // indexCertification and indexHallmarking show values and every
                                // other row is blank. Both indexes must parse as integers.
                                if (i == Integer.parseInt(products.indexCertification)) {
                                    valueCell.setText(JfNumberFormatter.convertAndFormatMoney(certification.isEmpty() ? 0.0 : Math.round(Double.parseDouble(TextUtil
                                            .getNumericString(certification)))));


                                } else if (i == Integer.parseInt(products.indexHallmarking)) {
                                    valueCell.setText(JfNumberFormatter.convertAndFormatMoney(hallmarking.isEmpty() ? 0.0 : Math.round(Double.parseDouble(TextUtil
                                            .getNumericString(hallmarking)))));


                                } else valueCell.setText("");
                            }


                            valueCell.setGravity(Gravity.END);
                            valueCell.setMaxLines(1);
                            valueCell.setPadding(5, 5, 5, 5);
                            valueCell.setLayoutParams(new TableRow.LayoutParams(0,
                                    TableRow.LayoutParams.WRAP_CONTENT, 1f));
                            valueCell.setTextColor(JfColors.get("fullscreen_value_color"));

                            tbrow.addView(valueCell);

                            otherChargesTable.addView(tbrow);

                            View view = new View(getActivity());
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, 2);

                            view.setId(findId());
                            view.setLayoutParams(params);
                            view.setBackgroundColor(JfColors.get("fsv_hairline_color"));

                            if (products.otherLabel.size() - 1 > i) {
                                otherChargesTable.addView(view);
                            }

                        }
                        taxDetails.addView(otherChargesTable);
                    }
                }

                if (products.multiTaxes != null && products.multiTaxes.size() > 0) {
                    llTax.setVisibility(View.VISIBLE);
                    TableLayout taxTable = new TableLayout(getActivity());
                    taxTable.setId(findId());

                    for (int i = 0; i < products.multiTaxes.size(); i++) {
                        TableRow tbrow = new TableRow(activity);
                        tbrow.setId(findId());
                        tbrow.setBackgroundColor(Color.TRANSPARENT);
                        if(ViewUtil.init().isLandScapeMode(getActivity()))
                            tbrow.setPadding(0, 10, 0, 10);
                        else
                            tbrow.setPadding(0, 15, 0, 15);
                        tbrow.setWeightSum(2);
                        final TextView labelCell = new TextView(activity);
                        labelCell.setId(findId());

                        labelCell.setText(products.multiTaxes.get(i).tax_name);

                        labelCell.setGravity(Gravity.START);
                        labelCell.setPadding(5, 5, 5, 5);
                        labelCell.setTextAppearance(getActivity(), R.style.subtitle);
                        labelCell.setLayoutParams(new TableRow.LayoutParams(0,
                                TableRow.LayoutParams.WRAP_CONTENT, 1f));
                        labelCell.setTextSize(14);
                        labelCell.setTextColor(JfColors.get("fullscreen_label_color"));


                        tbrow.addView(labelCell);

                        final TextView valueCell = new TextView(activity);
                        valueCell.setId(findId());
                        // Without taxValues, the tax is the value of getFinalProductTotal ×
                        // tax_percentage / 100, taken to 2 decimals. For example, 10000 at 3 gives
                        // 300.00. With taxValues, entry i is used as given, so the list needs an
                        // entry for every tax. An empty final_cost yields 0.
                        valueCell.setText(JfNumberFormatter.convertAndFormatMoney(
                                taxValues == null ?
                                        (products.multiTaxes.get(i).final_cost.isEmpty() ? 0 : pd(JfNumberFormatter.decimalFormat(getFinalProductTotal(products)
                                                * (Double.parseDouble(TextUtil
                                                .getNumericString(products.multiTaxes.get(i).tax_percentage)) / 100), "2"))) :
                                        pd(JfNumberFormatter.decimalFormat(pd(TextUtil
                                                .getNumericString(taxValues.get(i))), "2"))));

                        valueCell.setGravity(Gravity.END);
                        valueCell.setMaxLines(1);
                        valueCell.setPadding(5, 5, 5, 5);
                        valueCell.setLayoutParams(new TableRow.LayoutParams(0,
                                TableRow.LayoutParams.WRAP_CONTENT, 1f));
                        valueCell.setTextColor(JfColors.get("fullscreen_value_color"));

                        tbrow.addView(valueCell);

                        taxTable.addView(tbrow);

                        View view = new View(getActivity());
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, 2);

                        view.setId(findId());
                        view.setLayoutParams(params);
                        view.setBackgroundColor(JfColors.get("fsv_hairline_color"));

                        if (products.multiTaxes.size() - 1 > i) {
                            taxTable.addView(view);
                        }

                    }
                    taxDetails.addView(taxTable);
                }


            } else
                llTax.setVisibility(View.GONE);


        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * Rebuilds the material table in matDetails. The first column is the material name; the other
     * columns follow materialPositionArrayList and the mtvSetting flags. total, when non-empty,
     * changes how the total cell is worked out.
     */
    private void showMaterialTotal(Products product, String total) {

        Log.d("RELOAD-" + productId, "reload showMaterialTotal");
        boolean tableRates = diamondRatesFromTable();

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
                    tr1.setLayoutParams(params);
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
                                double otherCharges = 0.0;
                                // Other charges are summed over every entry of the matched group,
                                // not taken from the row. For example, 120.4 + 35.3 = 155.7 is
                                // shown as 156.
                                for (int t = 0; t < product.groupedMaterialList.get(k).size(); t++) {
                                    otherCharges += Double.parseDouble(TextUtil.getNumericString(product.groupedMaterialList.get(k).get(t).other_charges));
                                }

                                // Math.round rounds to the nearest whole unit, with halves going
                                // up, before the amount is formatted as money.
                                txt1.setText(JfNumberFormatter.convertAndFormatMoney(Math.round(otherCharges)));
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
                            // name matches selectedDiamond (the local table's rate when
                            // diamondRatesFromTable), plus its other_charges. For example,
                            // cts "0.5", rate 40000 and other charges 500 give 20500. Such an
                            // entry adds nothing if selectedDiamond is null or matches no rate
                            // name.
                            if (total.isEmpty()) {
                                double groupTotal = 0.0;
                                for (int t = 0; t < product.groupedMaterialList.get(k).size(); t++) {

                                    if (mode != null && mode.equalsIgnoreCase("UpdateCart")) {

                                        double diamond_total = 0.0;
                                        if (product.groupedMaterialList.get(k).get(t).multiDiamondRates != null && product.groupedMaterialList.get(k).get(t).multiDiamondRates.size() > 0) {
                                            for (int v = 0; v < product.groupedMaterialList.get(k).get(t).multiDiamondRates.size(); v++) {

                                                if (product.groupedMaterialList.get(k).get(t).selectedDiamond != null && product.groupedMaterialList.get(k).get(t).selectedDiamond.equalsIgnoreCase(product.groupedMaterialList.get(k).get(t).multiDiamondRates.get(v).name)) {

                                                    double multiRates = 0.0;
                                                    multiRates = tableRates ? pd(product.groupedMaterialList.get(k).get(t).rate) : Double.parseDouble(TextUtil.getNumericString(product.groupedMaterialList.get(k).get(t).multiDiamondRates.get(v).rate));

                                                    // cts is parsed directly, without getNumericString,
                                                    // so it must already be a plain number string.
                                                    diamond_total = (Double.parseDouble(product.groupedMaterialList.get(k).get(t).cts) * multiRates) + Double.parseDouble(TextUtil.getNumericString(product.groupedMaterialList.get(k).get(t).other_charges));
                                                    groupTotal += diamond_total;
                                                }
                                            }
                                        } else {
                                            groupTotal += Double.parseDouble(TextUtil.getNumericString(product.groupedMaterialList.get(k).get(t).amount));
                                        }

                                    } else if (product.totalList.get(i).material_name.equalsIgnoreCase("diamond")) {
                                        if (product.groupedMaterialList.get(k).get(t).multiDiamondRates != null && product.groupedMaterialList.get(k).get(t).multiDiamondRates.size() > 0) {
                                            for (int v = 0; v < product.groupedMaterialList.get(k).get(t).multiDiamondRates.size(); v++) {

                                                if (product.groupedMaterialList.get(k).get(t).selectedDiamond != null && product.groupedMaterialList.get(k).get(t).selectedDiamond.equalsIgnoreCase(product.groupedMaterialList.get(k).get(t).multiDiamondRates.get(v).name)) {

                                                    double diamond_total = 0.0, multiRates = 0.0;
                                                    multiRates = tableRates ? pd(product.groupedMaterialList.get(k).get(t).rate) : Double.parseDouble(TextUtil.getNumericString(product.groupedMaterialList.get(k).get(t).multiDiamondRates.get(v).rate));

                                                    diamond_total = (Double.parseDouble(product.groupedMaterialList.get(k).get(t).cts) * multiRates) + Double.parseDouble(TextUtil.getNumericString(product.groupedMaterialList.get(k).get(t).other_charges));

                                                    groupTotal += diamond_total;
                                                }
                                            }
                                        } else {

                                            double mcRate = 0.0;
                                            // An empty amount counts as 0 here instead of being
                                            // parsed.
                                            if (!product.groupedMaterialList.get(k).get(t).amount.isEmpty()) {
                                                mcRate = Double.parseDouble(TextUtil.getNumericString(product.groupedMaterialList.get(k).get(t).amount));
                                            }
                                            groupTotal += mcRate;
                                        }

                                    } else {

                                        double mcRate = 0.0;
                                        if (!product.groupedMaterialList.get(k).get(t).amount.isEmpty()) {
                                            mcRate = Double.parseDouble(TextUtil.getNumericString(product.groupedMaterialList.get(k).get(t).amount));
                                        }
                                        groupTotal += mcRate;
                                    }
                                }

                                // Rounds once after summing, not per entry. For example, 100.4 +
                                // 100.4 gives 200.8, shown as 201, where rounding each entry first
                                // would give 200.
                                groupTotal = Math.round(groupTotal);
                                txt1.setText(JfNumberFormatter.convertAndFormatMoney(groupTotal));
                            } else if (product.totalList.get(i).material_name.equalsIgnoreCase("diamond")) {

                                double overrideTotal = Double.parseDouble(TextUtil.getNumericString(total));

                                overrideTotal = Math.round(overrideTotal);

                                double diamond_total = 0.0, total_d = 0.0;
                                for (int t = 0; t < product.groupedMaterialList.get(k).size(); t++) {

                                    if (mode != null && mode.equalsIgnoreCase("UpdateCart")) {

                                        if (product.groupedMaterialList.get(k).get(t).multiDiamondRates != null && product.groupedMaterialList.get(k).get(t).multiDiamondRates.size() > 0) {
                                            for (int v = 0; v < product.groupedMaterialList.get(k).get(t).multiDiamondRates.size(); v++) {

                                                if (product.groupedMaterialList.get(k).get(t).selectedDiamond != null && product.groupedMaterialList.get(k).get(t).selectedDiamond.equalsIgnoreCase(product.groupedMaterialList.get(k).get(t).multiDiamondRates.get(v).name)) {

                                                    double multiRates = 0.0;
                                                    multiRates = tableRates ? pd(product.groupedMaterialList.get(k).get(t).rate) : Double.parseDouble(TextUtil.getNumericString(product.groupedMaterialList.get(k).get(t).multiDiamondRates.get(v).rate));

                                                    diamond_total = (Double.parseDouble(product.groupedMaterialList.get(k).get(t).cts) * multiRates) + Double.parseDouble(TextUtil.getNumericString(product.groupedMaterialList.get(k).get(t).other_charges));
                                                    total_d += diamond_total;
                                                }
                                            }
                                        } else {
                                            total_d += Double.parseDouble(TextUtil.getNumericString(product.groupedMaterialList.get(k).get(t).amount));
                                        }
                                    } else if (product.groupedMaterialList.get(k).get(t).multiDiamondRates != null && product.groupedMaterialList.get(k).get(t).multiDiamondRates.size() > 0) {
                                        for (int v = 0; v < product.groupedMaterialList.get(k).get(t).multiDiamondRates.size(); v++) {

                                            if (product.groupedMaterialList.get(k).get(t).selectedDiamond != null && product.groupedMaterialList.get(k).get(t).selectedDiamond.equalsIgnoreCase(product.groupedMaterialList.get(k).get(t).multiDiamondRates.get(v).name)) {

                                                double multiRates = 0.0;
                                                multiRates = tableRates ? pd(product.groupedMaterialList.get(k).get(t).rate) : Double.parseDouble(TextUtil.getNumericString(product.groupedMaterialList.get(k).get(t).multiDiamondRates.get(v).rate));

                                                diamond_total = (Double.parseDouble(product.groupedMaterialList.get(k).get(t).cts) * multiRates) + Double.parseDouble(TextUtil.getNumericString(product.groupedMaterialList.get(k).get(t).other_charges));
                                                total_d += diamond_total;
                                            }
                                        }
                                    } else {

                                        if (!product.groupedMaterialList.get(k).get(t).amount.isEmpty()) {
                                            total_d += Double.parseDouble(TextUtil.getNumericString(product.groupedMaterialList.get(k).get(t).amount));
                                        }
                                    }

                                    overrideTotal = Math.round(total_d);
                                }

                                overrideTotal = Math.round(overrideTotal);

                                txt1.setText(JfNumberFormatter.convertAndFormatMoney(overrideTotal));
                            } else if (product.totalList.get(i).total.isEmpty()) {

                                double groupTotal = 0.0;
                                for (int t = 0; t < product.groupedMaterialList.get(k).size(); t++) {
                                    groupTotal += Double.parseDouble(TextUtil.getNumericString(product.groupedMaterialList.get(k).get(t).amount));
                                }

                                txt1.setText(JfNumberFormatter.convertAndFormatMoney(Math.round(groupTotal)));
                            } else {
                                double groupTotal = Double.parseDouble(TextUtil.getNumericString(product.totalList.get(i).total));

                                txt1.setText(JfNumberFormatter.convertAndFormatMoney(Math.round(groupTotal)));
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
                    View rowDivider = new View(getActivity());
                    LinearLayout.LayoutParams rowDividerLayoutParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            2);
                    rowDivider.setId(findId());
                    rowDivider.setLayoutParams(rowDividerLayoutParams);
                    rowDivider.setBackgroundColor(JfColors.get("fsv_hairline_color"));

                    // Dividers go between rows only, not after the last one.
                    if (product.totalList.size() - 1 > i) {
                        tbl.addView(rowDivider);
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

    /*
     * Builds the material breakdown bottom sheet for a product. Each material group gets a header, a
     * fixed column of material names and a horizontally scrolling table of the other columns. Clicking
     * a diamond row opens a dialog to change its diamond grade, which recomputes that row and rebuilds
     * the sheet.
     */
    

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
            String diamondChargesText = "";
            // diamondCharges and its text form diamondChargesText carry across all groups and rows. The
            // text is pushed to showMaterialTotal after every row, so the last push reflects all
            // rows that contributed.
            double diamondCharges = 0;

            // Material_name_List must hold a name at each group index; a shorter list throws and
            // ends the build at that group.
            for (int a = 0; a < products.groupedMaterialList.size(); a++) {
                // Inflated without a parent, so the heading container's layout params are set by
                // hand just below.
                View groupHeader = getLayoutInflater().inflate(R.layout.featrured_header, null, false);
                groupHeader.setPadding(0, 0, 0, 0);
                groupHeader.setBackgroundColor(JfColors.get("fullscreen_tab_color"));
                TextView groupName = groupHeader.findViewById(R.id.mycat_name);
                LinearLayout llheading = groupHeader.findViewById(R.id.llheading);
                RelativeLayout.LayoutParams paramsHeading = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtil.init().getPixelsInDP(getActivity(), 40));
                // Margins here and the paddings below are raw pixel values, not converted units.
                paramsHeading.setMargins(32, 0, 0, 0);
                llheading.setLayoutParams(paramsHeading);
                llheading.setGravity(Gravity.START);
                groupName.setText(products.Material_name_List.get(a));
                groupName.setTextColor(JfColors.get("fullscreen_title_color"));
                groupName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                // Called after the size and color above, so any text size or color defined in the
                // style replaces them.
                groupName.setTextAppearance(getActivity(), R.style.title);
                groupName.setAllCaps(true);
                groupName.setBackground(null);
                View view = groupHeader.findViewById(R.id.line);
                view.setBackgroundColor(JfColors.get("fsv_hairline_color"));
                RelativeLayout.LayoutParams viewParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                viewParams.height = ViewUtil.init().getPixelsInDP(getActivity(), 1);
                view.setLayoutParams(viewParams);
                llMaterialBottomSheet.addView(groupHeader);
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
                                // The id and material_master_id are copied whether or not the
                                // material column is visible.
                                materialChanges.id = rowMaterial.id;
                                materialChanges.material_master_id = rowMaterial.material_master_id;
                                if (products.materialPositionArrayList.get(i).visible.equalsIgnoreCase("1")) {
                                    TextView tv = new TextView(activity);
                                    tv.setId(findId());
                                    if (rowMaterial.mat_name != null && !rowMaterial.mat_name.isEmpty()) {
                                        String materialText = rowMaterial.mat_name;
                                        // With vertical details, the name is followed by labelled
                                        // lines for shape, color, clarity, cut and pieces.
                                        // Materials of type "Stone" show only the pieces line.
                                        if (SingletonClass.getinstance().settings.get("show_full_diamond_details_vertically").equalsIgnoreCase("Yes")) {
                                            materialText += "\n";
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
                                                materialText = materialText + tempPiecesName;
                                            } else {
                                                materialText = materialText + tempShapeName + tempColorName + tempClarityName + tempCutName + tempPiecesName;
                                            }
                                        }
                                        tv.setText(materialText);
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
                                                materialChanges.shape_name = products.groupedMaterialList.get(a).get(Integer.parseInt(selectedIndex)).shape_name;
                                                materialChanges.shape_id = products.groupedMaterialList.get(a).get(Integer.parseInt(selectedIndex)).shape_id;
                                            } else {
                                                tvShape.setText("");
                                                materialChanges.shape_name = "";
                                                materialChanges.shape_id = "";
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
                                        double shownRate;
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
                                            shownRate = Math.round(mRate);
                                        } else if (!rowMaterial.rate.equalsIgnoreCase("0") && !rowMaterial.rate.isEmpty()) {
                                            shownRate = Math.round(Double.parseDouble(TextUtil.getNumericString(rowMaterial.rate)));
                                        } else if (rowMaterial.multiDiamondRates == null || rowMaterial.multiDiamondRates.size() <= 0) {
                                            // Reached only when the row rate is "0" or empty and
                                            // there are no multi rates. This value is not rounded.
                                            shownRate = Double.parseDouble(TextUtil.getNumericString(rowMaterial.rate));
                                        } else {
                                            shownRate = Math.round(Double.parseDouble(TextUtil.getNumericString(rowMaterial.multiDiamondRates.get(0).rate)));
                                        }
                                        tvRate.setText(JfNumberFormatter.convertAndFormatMoney(shownRate));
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
                                    TextView tvOtherCharges = new TextView(activity);
                                    tvOtherCharges.setId(findId());
                                    tvOtherCharges.setText(JfNumberFormatter.convertAndFormatMoney(Math.round(Double.parseDouble(TextUtil.getNumericString(rowMaterial.other_charges)))));
                                    tvOtherCharges.setGravity(Gravity.CENTER);
                                    if (ViewUtil.init().isLandScapeMode(getActivity())) {
                                        tvOtherCharges.setPadding(15, 10, 15, 10);
                                    } else {
                                        tvOtherCharges.setPadding(15, 15, 15, 15);
                                    }
                                    tvOtherCharges.setLayoutParams(new TableRow.LayoutParams(width / 5, textHeight));
                                    tvOtherCharges.setTextColor(JfColors.get("fullscreen_value_color"));
                                    tvOtherCharges.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                                    bRow.addView(tvOtherCharges);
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
                                            diamondChargesText = "" + diamondCharges;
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
                                                double firstRate = Double.parseDouble(TextUtil.getNumericString(rowMaterial.multiDiamondRates.get(0).rate));
                                                double roundedTotal = Math.round(Double.parseDouble(rowMaterial.cts) * firstRate + Double.parseDouble(TextUtil.getNumericString(rowMaterial.other_charges)));
                                                tvTotal.setText(JfNumberFormatter.convertAndFormatMoney(roundedTotal));
                                                materialTotals.add(roundedTotal);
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
                                        diamondChargesText = "" + diamondCharges;
                                        materialTotals.add(amount);
                                    } else if (diamondTotal != null && diamondTotal.size() > 0) {
                                        double amount = Math.round(Double.parseDouble(TextUtil.getNumericString(diamondTotal.get(c))));
                                        tvTotal.setText(JfNumberFormatter.convertAndFormatMoney(amount));
                                        diamondCharges += amount;
                                        diamondChargesText = "" + diamondCharges;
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
                                        diamondChargesText = "" + diamondCharges;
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
                        showMaterialTotal(products, diamondChargesText);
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
                                                    // This appends the change to the row's total.
                                                    // finalTotal is then the sum of the whole list,
                                                    // including the appended value. The list is rebuilt
                                                    // from scratch by the showMaterialBottomSheet call
                                                    // below.
                                                    materialTotals.add(Total);
                                                    double finalTotal = 0;
                                                    for (int k = 0; k < materialTotals.size(); k++) {
                                                        finalTotal += materialTotals.get(k);
                                                    }
                                                    products.groupedMaterialList.get(groupPos).get(tag).rate = rate + "";
                                                    products.groupedMaterialList.get(groupPos).get(tag).subtotal = itemTotal + "";
                                                    products.groupedMaterialList.get(groupPos).get(tag).amount = amount;
                                                    products.groupedMaterialList.get(groupPos).get(tag).total = (itemTotal + pdn(products.groupedMaterialList.get(groupPos).get(tag).other_charges)) + "";
                                                    String displayMoney = JfNumberFormatter.decimalFormat(String.valueOf(finalTotal), SingletonClass.getinstance().settings.get("material_decimal_count"));
                                                    showMaterialTotal(products, displayMoney);

                                                    // Rebuilds the sheet with this row as the selected
                                                    // index. The new rate and amount become
                                                    // selectedDiamondRate and selectedDiamondTotal, so
                                                    // this row's rate and total cells show them. The
                                                    // price and the shown sheet follow at once, so a
                                                    // dialog closed without OK leaves no hidden change.
                                                    showMaterialBottomSheet(products, tag + "", diamondRate, diamondTotal,
                                                            rate + "", amount, newgrossWt, newnetWt, selectedKaratRateD,  newGoldAmount,
                                                            newTotal,  changedSize,  newLabourAmount,  changedKarat);
                                                    reCalculateTotalCost(products,  newgrossWt,  newnetWt,  selectedKaratRateD,  newGoldAmount,
                                                            newTotal,  changedSize,  newLabourAmount,  changedKarat);
                                                    if (materialBottomSheetHolder != null) {
                                                        materialBottomSheetHolder.dismissSheet();
                                                        materialBottomSheetHolder.showWithSheetView(bsMaterialInfo);
                                                    }
                                                }

                                                @Override
                                                public void onNothingSelected(AdapterView<?> parent) {

                                                }
                                            });

                                            if (SingletonClass.getinstance().settings.get("pick_diamond_rate_from_db_in_online").equalsIgnoreCase("yes")) {
                                                layDiamondColor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                    @Override
                                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                                        replaceClarity(layDiamondClarity, groupPos, tag, 0, products.groupedMaterialList.get(groupPos).get(tag).selection_diamond_color_list.get(position), products.groupedMaterialList.get(groupPos).get(tag).selectedDiamondClarity);
                                                    }

                                                    @Override
                                                    public void onNothingSelected(AdapterView<?> parent) {

                                                    }
                                                });
                                            }

                                            btnDiamond.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // In diamond_group mode the group spinner has already repriced the row.
                                                    if (layDiamondColor.getAdapter() == null) {
                                                        reCalculateTotalCost(products,  newgrossWt,  newnetWt,  selectedKaratRateD,  newGoldAmount,
                                                                newTotal,  changedSize,  newLabourAmount,  changedKarat);
                                                        alertDialog.dismiss();
                                                        if (materialBottomSheetHolder != null) {
                                                            materialBottomSheetHolder.dismissSheet();
                                                            materialBottomSheetHolder.showWithSheetView(bsMaterialInfo);
                                                        }
                                                        return;
                                                    }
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

                                                    materialTotals.add(Total);
                                                    products.groupedMaterialList.get(groupPos).get(tag).rate = rate + "";
                                                    products.groupedMaterialList.get(groupPos).get(tag).subtotal = totalCharges + "";
                                                    products.groupedMaterialList.get(groupPos).get(tag).amount = amount;
                                                    // The price (reCalculateTotalCost) sums the materials' totals.
                                                    products.groupedMaterialList.get(groupPos).get(tag).total = (totalCharges + pdn(products.groupedMaterialList.get(groupPos).get(tag).other_charges)) + "";

                                                    Products.Material groupedMaterial = products.groupedMaterialList.get(groupPos).get(tag);
                                                    showMaterialTotal(products, "");
                                                    // This call passes the new amount as the selected total. It runs
                                                    // before reCalculateTotalCost, so the rebuilt sheet
                                                    // already reflects the updated rate, subtotal and
                                                    // amount fields.
                                                    showMaterialBottomSheet(products, tag + "", diamondRate, diamondTotal,
                                                            groupedMaterial.rate, groupedMaterial.amount, newgrossWt, newnetWt, selectedKaratRateD,  newGoldAmount,
                                                            newTotal,  changedSize,  newLabourAmount,  changedKarat);

                                                    // This runs after the clicked material's rate,
                                                    // subtotal, amount, color and clarity have been
                                                    // written, so it sees the new values.
                                                    reCalculateTotalCost(products,  newgrossWt,  newnetWt,  selectedKaratRateD,  newGoldAmount,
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

        ItemOptionsAdapter optionsAdapter = new ItemOptionsAdapter(list, posi, new ItemOptionsAdapter.ItemListener(){
            @Override
            public void onItemClick(String item, int i) {
                //listen on click event on dropdownlist
                if(SingletonClass.getinstance().settings.get("pick_diamond_rate_from_db_in_online").equalsIgnoreCase("yes")){
                        if(tag.equalsIgnoreCase("diamond_color") || tag.equalsIgnoreCase("diamond_clarity")){
                            if (tag.equalsIgnoreCase("Variant")){
                                updateProductVariant(product.multiVariant.get(i).product_id,product.multiVariant.get(i).variant_name);
                            }else if (tag.equalsIgnoreCase("diamond_color")){
                                getClarityBasedOnColor("color", 0, list.get(i), selectedDiamondClarity);
                            }else{
                                getClarityBasedOnColor("clarity", 0, selectedDiamondColor, list.get(i));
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

        recyclerView.setAdapter(optionsAdapter);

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
                        product.min_order_quantity == null ? 0 : Integer.parseInt(product.min_order_quantity),
                        avlCount,
                        true
                );

                subProduct_etQuantity.setFilters(new InputFilter[]{ productQtyInputFilter});
                tv_avl_qty.setVisibility(View.VISIBLE);
                tv_avl_qty.setText("Available Qty: "+avlCount);
                // setFilters only checks new edits, not the text already in the field, so a
                // quantity above the new limit is cut down here by hand; for example, quantity 5
                // with 3 available becomes 3. The field is empty when the quantity sits above the
                // sub-products (the page never fills it), which counts as 0.
                if (pdn(subProduct_etQuantity.getText().toString()) > avlCount) {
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

    /*
     * Recomputes a product's net and gross weight, labour, metal and diamond values when size, karat,
     * diamond, certificate or hallmark selection changes. The chain runs Onchange_product_detail,
     * changeGrossWt, changeLabourRate, changeGoldRate, makeDiamondRateTotalList. Weights travel as
     * strings and are parsed through TextUtil.getNumericString.
     */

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
            previousKaratValue = Double.parseDouble(TextUtil.getNumericString(previousKarat));

        double selectedKaratValue = 0;
        if (!selectedKaratText.isEmpty())
            selectedKaratValue = Double.parseDouble(TextUtil.getNumericString(selectedKaratText));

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
                    for (int i = 0; products.multiKaratChangesRates != null && i < products.multiKaratChangesRates.size(); i++) {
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
                    for (int i = 0; products.multiKaratChangesRates != null && i < products.multiKaratChangesRates.size(); i++) {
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
                    for (int i = 0; products.multiKaratChangesRates != null && i < products.multiKaratChangesRates.size(); i++) {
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
                        // Net is scaled by the ratio of the diameters of the two sizes. A size
                        // with no entry or an empty diameter leaves its diameter at 0.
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
                                    previousDiameter = pdn(products.diameterForSizesList.get(i).diameter);
                                    break;
                                }
                            }
                            // e.g. net 4 with selected diameter 18 and previous diameter 16 gives
                            // 4.5. When either diameter is 0, net stays as it is.
                            double res = previousDiameter == 0 || sizeDiameter == 0 ? defaultNetWt : defaultNetWt * sizeDiameter / (previousDiameter);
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
                            // it is divided by 10, so 12 to 14 gives 2 steps; when it ends in 5 it
                            // holds a half size and counts in tenths, so 12 to 12.5 gives 0.5 and
                            // 12 to 13.5 gives 1.5. Bangle sizes 2.4 to 2.6 give 2.
                            int extra_increase = 0, value = 10;
                            if (previousSizeValC < selectedSizeVal1) {
                                extra_increase = (int) Math.round((selectedSizeVal1 - previousSizeValC) * value);
                                String sValue = "" + extra_increase;
                                if (sValue.charAt(sValue.length() - 1) == '0') {
                                    extra_increase = extra_increase / 10;
                                }
                                // multiSizeRates index 1 holds the increase percent per step and
                                // index 0 the decrease percent. The list must have both entries,
                                // e.g. net 10 at 2 percent over 2 steps gives 10.4.
                                if (products.multiSizeRates.get(1) != null &&
                                        !products.multiSizeRates.get(1).isEmpty()) {
                                    incDescValue = Double.parseDouble(TextUtil.getNumericString(products.multiSizeRates.get(1)));
                                    double netWtVal = defaultNetWt * incDescValue / 100 * extra_increase / (sValue.endsWith("5") ? value : 1);
                                    double res = defaultNetWt + netWtVal;
                                    BigDecimal bigDecimal = new BigDecimal(res);
                                    defaultNetWt = bigDecimal.doubleValue();
                                }

                            } else {
                                extra_increase = (int) Math.round((previousSizeValC - selectedSizeVal1) * value);
                                String sValue = "" + extra_increase;
                                if (sValue.charAt(sValue.length() - 1) == '0') {
                                    extra_increase = extra_increase / 10;
                                }

                                if (products.multiSizeRates.get(0) != null &&
                                        !products.multiSizeRates.get(0).isEmpty()) {
                                    incDescValue = Double.parseDouble(TextUtil.getNumericString(products.multiSizeRates.get(0)));
                                    double netWtVal = defaultNetWt * incDescValue / 100 * extra_increase / (sValue.endsWith("5") ? value : 1);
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
                    JSONObject inventoryEntry = products.JSONData.getJSONObject("selection_multiple_inventory").getJSONObject(selectedGross).getJSONObject(this.selectedKarat).getJSONObject(this.selectedSize).getJSONObject(selectedTone);
                    get_gross_wt = inventoryEntry.getString("max_gross_wt");
                    defaultNetWt = Double.parseDouble(inventoryEntry.getString("max_net_wt"));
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
                    // Only the first karat whose karat_value matches is priced. With no match, or
                    // no rate list, goldRate and the metal value stay 0.
                    if (selectedKarat.equalsIgnoreCase(products.multiKaratRates.get(i).karat_value)) {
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
        boolean tableRates = diamondRatesFromTable();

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
                                                    diamondRateSingle = tableRates ? pd(products.groupedMaterialList.get(i).get(j).rate) : Double.parseDouble(TextUtil.getNumericString(products.groupedMaterialList.get(i).get(j).multiDiamondRates.get(k).rate));
                                                    String diaRate = JfNumberFormatter.decimalFormat("" + diamondRateSingle, "2");
                                                    // Value is rate times carats, e.g. 50000 at 0.25 ct
                                                    // gives 12500. The rate is formatted to 2 places,
                                                    // while the value is stored unformatted.
                                                    diamondValue = diamondRateSingle * diamondWt;
                                                    diamondRateList.add(diaRate);
                                                    diamondTotalList.add("" + diamondValue);
                                                    // The material's total follows the picked diamond, so the price does too.
                                                    if (!tableRates)
                                                        products.groupedMaterialList.get(i).get(j).total = "" + (diamondValue + Double.parseDouble(TextUtil.getNumericString(products.groupedMaterialList.get(i).get(j).other_charges)));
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

        // TotalTag stays 0 for both calls below. The sheet gets no selected index, diamond rate or
        // diamond total.
        String selectedDiamondTotal = "";
        String selectedDiamondRate = "";
        String selectedIndex = "";

        // The bottom sheet is filled before the total is recalculated, from the same values.
        showMaterialBottomSheet(products, selectedIndex, diamondRateList, diamondTotalList, selectedDiamondRate, selectedDiamondTotal, defaultGrossWt, defaultNetWt, goldRate + "", netWtKaratRate, TotalTag, selectedSize, labourTotal, selectedKarat);

        reCalculateTotalCost(products, defaultGrossWt, defaultNetWt, goldRate + "", netWtKaratRate, TotalTag, selectedSize, labourTotal, selectedKarat);
    }

    // Recalculates a product's total cost from materials, labour, certification, hallmarking,
    // MRP markup and taxes, then passes the results on for display.

    /**
     * Order matters: materials, labour, certification and hallmarking form the subtotal, the MRP
     * markup applies to that subtotal, and taxes apply last on the marked-up amount.
     */
    public void reCalculateTotalCost(Products productsObj, double grossWt, double netWt, String karatRate,
                                     double goldAmount, double materialsTotal, String size, double labourCost, String karat) {

        if (productsObj.materialList != null) {
            for (int j = 0; j < productsObj.materialList.size(); j++) {
                Products.Material material = productsObj.materialList.get(j);
                // This adds onto the materialsTotal passed in, so that parameter is a starting
                // amount rather than being replaced.
                materialsTotal += pd(material.total);
            }
        }

        double totalGrandList = goldAmount;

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
            // With no selection, the product's default certification is priced, when the product
            // has certification rates.
            for (int c = 0; productsObj.multiCertificationRates != null && c < productsObj.multiCertificationRates.size(); c++) {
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
            for (int i = 0; productsObj.multiHallmarkingRates != null && i < productsObj.multiHallmarkingRates.size(); i++) {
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


        // The weights, karat rate and gold amount passed in are handed on as text for display; the
        // materialsTotal summed above only feeds the grand total.
        String grossWtText = "" + grossWt;
        String netWtText = "" + netWt;
        String karatRateText = "" + karatRate;
        String goldAmountText = "" + goldAmount;
        String grandTotal = "" + totalGrandList;
        String grandLabourTotal = "" + labour_cost;
        setupLabelValuesData(productsObj, grossWtText, netWtText, karatRateText, goldAmountText, grandTotal, size, grandLabourTotal, karat, certificationValue);
    }

    /**
     * Rebuilds the product detail rows from products.labels and products.values, one row per
     * index. It also updates the total amount, the total weight and the calculated gross and net
     * weights. Special rows are recognised by comparing the index with the product's index fields.
     */
    private void setupLabelValuesData(Products products, String grossWtText, String netWtText, String karatRate, String goldAmount, String totalCost, String selectedSize, String labourCost, String karat, String certificationValue) {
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

                    // When indexTotalCost is null, every row gets its label, as with an empty
                    // index.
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
                    } else {
                        txtvalue.setText(products.labels.get(i));
                        tablerow.addView(txtvalue);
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
                        boolean not_calc_total_cost_on_app = SingletonClass.getinstance().settings.get("calc_total_cost_on_app").equalsIgnoreCase("No");
                        // When gross weight, net weight, gold amount and total cost are all given, the rows show
                        // these passed values. Otherwise they show the product's stored values.
                        if (grossWtText.length() > 0 && netWtText.length() > 0 && goldAmount.length() > 0 && totalCost.length() > 0) {
                            if (!products.indexGrossWt.isEmpty() && i == Integer.parseInt(products.indexGrossWt)) {
                                if (grossWtText.isEmpty()) {
                                    etvalue.setText("");
                                } else {
                                    calculatedGrossWt = JfNumberFormatter.decimalFormat(grossWtText, SingletonClass.getinstance().settings.get("gwt_decimal_count"));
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
                                if (netWtText.isEmpty()) {
                                    etvalue.setText("");
                                } else {
                                    calculatedNetWt = JfNumberFormatter.decimalFormat(netWtText, SingletonClass.getinstance().settings.get("nwt_decimal_count"));
                                    etvalue.setText(calculatedNetWt);
                                }
                                if (fullScreenFragment.onProductGrossNetWtChangeListener != null)
                                    fullScreenFragment.onProductGrossNetWtChangeListener.onProductGrossNetWtChangeL("net", etvalue.getText().toString());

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
                                        if (karat.isEmpty()) {
                                            etvalue.setText("");
                                        } else {

                                            // When append_kt_to_karat_in_app is "Yes", the karat
                                            // is shown with a "KT" suffix, so 18 becomes 18KT.
                                            if (SingletonClass.getinstance().settings.get("append_kt_to_karat_in_app").equalsIgnoreCase("Yes")) {
                                                karat = karat + "KT";
                                            }
                                            etvalue.setText(karat);
                                        }
                                        tablerow.addView(etvalue);
                                    } else {
                                        if (!products.indexMaterialPercent.isEmpty() && i == Integer.parseInt(products.indexMaterialPercent)) {
                                            if (grossWtText.isEmpty() || netWtText.isEmpty()) {
                                                etvalue.setText("");
                                            } else {
                                                double gwt = Double.parseDouble(TextUtil.getNumericString(grossWtText));
                                                double diff = gwt - Double.parseDouble(TextUtil.getNumericString(netWtText));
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
                                                        selectedWeightVariant = JfNumberFormatter.decimalFormat(grossWtText, SingletonClass.getinstance().settings.get("gwt_decimal_count"));
                                                        etvalue.setText(selectedWeightVariant);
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
                                                    // being chosen. When karat is empty the cell
                                                    // is blank, even if the amount is set.
                                                    if (karat.isEmpty()) {
                                                        etvalue.setText("");
                                                    } else {
                                                        etvalue.setText(JfNumberFormatter.convertAndFormatMoney(Math.round(Double.parseDouble(TextUtil.getNumericString(labourCost)))));
                                                    }
                                                    tablerow.addView(etvalue);
                                                } else if (!products.indexGoldCharges.isEmpty() && i == Integer.parseInt(products.indexGoldCharges)) {
                                                    if (karat.isEmpty()) {
                                                        etvalue.setText("");
                                                    } else {
                                                        etvalue.setText(JfNumberFormatter.convertAndFormatMoney(Math.round(Double.parseDouble(TextUtil.getNumericString(goldAmount)))));
                                                    }

                                                    tablerow.addView(etvalue);
                                                } else if (products.indexTotalCost != null && !products.indexTotalCost.isEmpty() && i == Integer.parseInt(products.indexTotalCost)) {

                                                    if (not_calc_total_cost_on_app) {
                                                        totalAmount.setText(JfNumberFormatter.convertAndFormatMoney(TextUtil.getNumericString(products.values.get(i))));
                                                        changedAmount = TextUtil.getNumericString(products.values.get(i));
                                                        // the remaining rows are not built
                                                        return;
                                                    }

                                                    // the total is the given cost, less any MRP discount
                                                    double roundedTotal = Math.round(Double.parseDouble(TextUtil.getNumericString(totalCost)));
                                                    changedAmount = TextUtil.getNumericString("" + roundedTotal);
                                                    if (products.productMRPDiscount != null && !products.productMRPDiscount.isEmpty() && products.productMRPDiscount.size() != 0) {
                                                        float discountedTotal = calculateMRPDiscountTotal(products, (float) roundedTotal);
                                                        changedAmount = String.valueOf(discountedTotal);
                                                        totalAmount.setText(JfNumberFormatter.convertAndFormatMoney(discountedTotal));
                                                    } else {
                                                        totalAmount.setText(JfNumberFormatter.convertAndFormatMoney(roundedTotal));
                                                    }
                                                    if (changedAmount.isEmpty()) {
                                                        llTotal.setVisibility(View.GONE);
                                                    } else {
                                                        llTotal.setVisibility(View.VISIBLE);
                                                    }
                                                } else {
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
                                                    etvalue.setText(products.values.get(i));
                                                    this.selectedSize = products.values.get(i);
                                                } else {
                                                    this.selectedSize = selectedSize;
                                                    etvalue.setText(selectedSize);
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

                                if (products.values.get(i).isEmpty()) {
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

                                if (products.values.get(i).isEmpty()) {
                                    etvalue.setText("");
                                } else {
                                    calculatedNetWt = JfNumberFormatter.decimalFormat(products.values.get(i), SingletonClass.getinstance().settings.get("nwt_decimal_count"));
                                    etvalue.setText(calculatedNetWt);
                                }
                                tablerow.addView(etvalue);
                                if (fullScreenFragment.onProductGrossNetWtChangeListener != null)
                                    fullScreenFragment.onProductGrossNetWtChangeListener.onProductGrossNetWtChangeL("net", etvalue.getText().toString());
                            } else if (!products.indexKaratRate.isEmpty() && i == Integer.parseInt(products.indexKaratRate)) {

                                if (products.values.get(i).isEmpty()) {
                                    etvalue.setText("");
                                } else {
                                    double rate = Double.parseDouble(TextUtil.getNumericString(products.values.get(i)));
                                    etvalue.setText(JfNumberFormatter.convertAndFormatMoney(Math.round(rate)));
                                }
                                tablerow.addView(etvalue);

                            } else if (!products.indexKarat.isEmpty() && i == Integer.parseInt(products.indexKarat)) {
                                if (products.values.get(i).isEmpty()) {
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

                                if (products.values.get(i).isEmpty()) {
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

                                if (products.values.get(i).isEmpty()) {
                                    etvalue.setText("");
                                } else {
                                    double labCharges = Double.parseDouble(TextUtil.getNumericString(products.values.get(i)));
                                    etvalue.setText(JfNumberFormatter.convertAndFormatMoney(Math.round(labCharges)));
                                }
                                tablerow.addView(etvalue);


                            } else if (!products.indexGoldCharges.isEmpty() && i == Integer.parseInt(products.indexGoldCharges)) {

                                if (products.values.get(i).isEmpty()) {
                                    etvalue.setText("");
                                } else {
                                    double goldCharges = Double.parseDouble(TextUtil.getNumericString(products.values.get(i)));
                                    etvalue.setText(JfNumberFormatter.convertAndFormatMoney(Math.round(goldCharges)));
                                }
                                tablerow.addView(etvalue);


                            } else if (products.indexTotalCost != null && !products.indexTotalCost.isEmpty() && i == Integer.parseInt(products.indexTotalCost)) {

                                if (not_calc_total_cost_on_app) {
                                    totalAmount.setText(JfNumberFormatter.convertAndFormatMoney(TextUtil.getNumericString(products.values.get(i))));
                                    changedAmount = TextUtil.getNumericString(products.values.get(i));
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
                                    if (grossWtText == null || grossWtText.isEmpty()) {
                                        labour = Double.parseDouble(TextUtil.getNumericString(products.multiLabour.get(l).amount));
                                    } else if (products.multiLabour.get(l).type.equalsIgnoreCase("1")) {
                                        // Labour type "1" is the rate as a percent of the weight,
                                        // times the karat type rate. The weight is gross when
                                        // calc_labour_per_gram_amt_on is "1", otherwise net. For
                                        // example, rate 150 on 10 g at a karat type rate of 5000
                                        // gives 1.5 * 10 * 5000 = 75000.
                                        labour = Double.parseDouble(TextUtil.getNumericString(products.multiLabour.get(l).rate)) / 100.0
                                                * Double.parseDouble(SingletonClass.getinstance().settings.get("calc_labour_per_gram_amt_on").equalsIgnoreCase("1")
                                                ? TextUtil.getNumericString(grossWtText)
                                                : TextUtil.getNumericString(netWtText))
                                                * Double.parseDouble(TextUtil.getNumericString(products.multiLabour.get(l).karat_type_rate));
                                    } else if (products.multiLabour.get(l).type.equalsIgnoreCase("2")) {
                                        // Type "2" is the rate as a percent of the weight alone.
                                        // For example, rate 150 on 10 g gives 15.
                                        labour = Double.parseDouble(TextUtil.getNumericString(products.multiLabour.get(l).rate)) / 100.0
                                                * Double.parseDouble(SingletonClass.getinstance().settings.get("calc_labour_per_gram_amt_on").equalsIgnoreCase("1")
                                                ? TextUtil.getNumericString(grossWtText)
                                                : TextUtil.getNumericString(netWtText));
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
                                    totalAmount.setText(JfNumberFormatter.convertAndFormatMoney(discountedTotal));
                                } else {
                                    totalAmount.setText(JfNumberFormatter.convertAndFormatMoney(roundedTotal));
                                }
                                if (changedAmount.isEmpty()) {
                                    llTotal.setVisibility(View.GONE);
                                } else {
                                    llTotal.setVisibility(View.VISIBLE);
                                }

                            } else {
                                etvalue.setText(products.values.get(i));

                                // In this path, any label containing "pieces", in any case, is
                                // treated as the pieces row.
                                if (products.labels.get(i).equalsIgnoreCase("pieces") || products.labels.get(i).toLowerCase().contains("pieces"))
                                {
                                    etvalue.setText(selectedPiece);
                                    tv_piece = etvalue;
                                }

                                tablerow.addView(etvalue);
                            }
                        }

                        // without a net weight column the net weight falls back to the default one
                        if ((products.indexNetWt != null || !products.indexNetWt.equals("")) && products.indexNetWt.isEmpty()) {
                            if (changedNetWt != 0.0) {
                                calculatedNetWt = String.valueOf(changedNetWt);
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
                    // A product without a pieces count (null, empty or "0") counts as one piece.
                    String pcs = TextUtils.isEmpty(products.no_pcs) || products.no_pcs.equals("0") ? "1" : products.no_pcs;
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

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * This appends a label/value row and a 2 px divider to productDetails. Only the title "Mrp",
     * in any case, is shown as formatted money; other values are shown as given.
     */
    private void setProductMRPDiscount(String title, String value) {

        Log.d("RELOAD-" + productId, "reload setProductMRPDiscount");

        // label / value row
        LinearLayout row = new LinearLayout(getActivity());
        row.setId(findId());
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setWeightSum(1.0f);
        row.setPadding(15, 15, 15, 15);

        TextView tvTitle = new TextView(getActivity());
        tvTitle.setId(findId());
        TableRow.LayoutParams titleLayoutParams = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.5f);
        tvTitle.setLayoutParams(titleLayoutParams);
        tvTitle.setPadding(5, 5, 5, 5);
        tvTitle.setGravity(Gravity.START);
        tvTitle.setTextAppearance(getActivity(), R.style.bold_label);
        tvTitle.setId(findId());
        tvTitle.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
        tvTitle.setTag("label" + product.designMasterId);
        tvTitle.setText(title);
        row.addView(tvTitle);
        //value
        TextView tvValue = new TextView(getActivity());
        TableRow.LayoutParams valueLayoutParams = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.5f);
        tvValue.setLayoutParams(valueLayoutParams);
        tvValue.setPadding(5, 5, 5, 5);
        tvValue.setGravity(Gravity.END);
        tvValue.setId(findId());
        tvValue.setTextColor(JfColors.get("fullscreen_value_color"));
        tvValue.setTag("value" + product.designMasterId);
        if (title.equalsIgnoreCase("Mrp")) {
            tvValue.setText(JfNumberFormatter.convertAndFormatMoney(value));
        } else {
            tvValue.setText(value);
        }
        row.addView(tvValue);
        // hairline divider below the row
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);
        View line = new View(getActivity());
        line.setId(findId());
        line.setLayoutParams(lineParams);
        line.setBackgroundColor(JfColors.get("fsv_hairline_color"));
        // The row is added before the divider so the divider sits below it.
        productDetails.addView(row);
        productDetails.addView(line);

    }

    /**
     * Only the first entry of productMRPDiscount is used. Its mrp and discount must be numeric
     * strings, or parseFloat throws; an empty list throws on get(0). With mrp 1000 and discount
     * 10, discAmount is 100, so total grows by 900.
     */
    private Float calculateMRPDiscountTotal(Products product, Float total) {
        Float productMRP = Float.parseFloat(product.productMRPDiscount.get(0).mrp);
        Float productDiscount = Float.parseFloat(product.productMRPDiscount.get(0).discount);
        Float discAmount = (productMRP * (productDiscount)) / 100;
        Float discountMrpInFloat = productMRP - discAmount;
        return total + discountMrpInFloat;
    }


    /**
     * When loginFlag is "0", the login screen opens and nothing is sent.
     */
    public void subProduct_addToCart() {
        if (SingletonClass.getinstance().loginFlag.equals("0")) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        } else {
            JSONArray jsonArray = new JSONArray();

            // The parent id is always the productId of the first fragment in the full-screen list,
            // including when this fragment is that first one.
            JSONObject singleObj = subProduct_generateJSONString(subProduct_etQuantity.getText().toString(), subProduct_etremark.getText().toString(),
                    this, SingletonClass.getinstance().userId, "temp_cart", productId, ((SubProductFragment) fullScreenFragment.subProductFragmentList.get(0)).productId,
                    selectedGross, calculatedNetWt, calculatedGrossWt, selectedSize, selectedPiece, selectedKarat, selectedTone, selectedDiamond, selectedDiamondClarity,
                    selectedDiamondColor, selectedCertification, selectedHallmark, random, changedAmount, customCatalogueList);
            jsonArray.put(singleObj);
            ConnectionDetector connectionDetector = new ConnectionDetector(getActivity());
            connectionDetector.isConnectingToInternet();
            // The duplicate prompt appears only when the product is already in the cart and
            // alert_duplicate_entry_cart is "yes". Otherwise the add is sent straight away.
            if (product.inCart.equalsIgnoreCase("1") && SingletonClass.getinstance().settings.get("alert_duplicate_entry_cart").equalsIgnoreCase("yes")) {
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View dialogView = inflater.inflate(R.layout.alert_duplicate_entry, null);
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
                builder.setView(dialogView);
                android.app.AlertDialog alertDialog = builder.create();
                // The dialog is not cancelable, so it closes only through Continue or Cancel.
                alertDialog.setCancelable(false);
                alertDialog.show();
                TextView dialog_title = dialogView.findViewById(R.id.alertTitle);
                dialog_title.setText(getString(R.string.Alert));
                dialog_title.setBackgroundColor(JfColors.get("nav_bar_bg_color"));
                dialog_title.setTextColor(JfColors.get("nav_bar_foreground_color"));
                TextView dialog_message = dialogView.findViewById(R.id.alertMsg);
                dialog_message.setText(getProductName() + getString(R.string.already_in_cart_want_again_add));
                Button buttonSave = dialogView.findViewById(R.id.btnDialogContinue);
                Button buttonCancel = dialogView.findViewById(R.id.btnDialogCancel);
                buttonCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });

                // The payload was built before the dialog opened, so confirming sends the
                // selections as they were when add was tapped, not any changed while the dialog is
                // up.
                buttonSave.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //clicking yes means adding to cart
                        addToCart(jsonArray.toString(), "temp_cart");
                        alertDialog.dismiss();
                    }
                });
            } else {
                addToCart(jsonArray.toString(), "temp_cart");
            }
        }
    }

    /**
     * This follows the same steps as adding to the cart, but targets temp_wishlist and checks
     * inWishList for the duplicate prompt.
     */
    public void subProduct_addToWishlist() {
        if (SingletonClass.getinstance().loginFlag.equals("0")) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        } else {
            JSONArray jsonArray = new JSONArray();

            JSONObject singleObj = subProduct_generateJSONString(subProduct_etQuantity.getText().toString(), subProduct_etremark.getText().toString(),
                    this, SingletonClass.getinstance().userId, "temp_wishlist", productId, ((SubProductFragment) fullScreenFragment.subProductFragmentList.get(0)).productId,
                    selectedGross, calculatedNetWt, calculatedGrossWt, selectedSize, selectedPiece, selectedKarat, selectedTone, selectedDiamond, selectedDiamondClarity,
                    selectedDiamondColor, selectedCertification, selectedHallmark, random, changedAmount, customCatalogueList);
            jsonArray.put(singleObj);
            ConnectionDetector connectionDetector = new ConnectionDetector(getActivity());
            connectionDetector.isConnectingToInternet();
            // The wishlist path reads the same alert_duplicate_entry_cart setting and the same
            // message string as the cart path.
            if (product.inWishList.equalsIgnoreCase("1") && SingletonClass.getinstance().settings.get("alert_duplicate_entry_cart").equalsIgnoreCase("yes")) {
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View dialogView = inflater.inflate(R.layout.alert_duplicate_entry, null);
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
                builder.setView(dialogView);
                android.app.AlertDialog alertDialog = builder.create();
                alertDialog.setCancelable(false);
                alertDialog.show();
                TextView dialog_title = dialogView.findViewById(R.id.alertTitle);
                dialog_title.setText(getString(R.string.Alert));
                dialog_title.setBackgroundColor(JfColors.get("nav_bar_bg_color"));
                dialog_title.setTextColor(JfColors.get("nav_bar_foreground_color"));
                TextView dialog_message = dialogView.findViewById(R.id.alertMsg);
                dialog_message.setText(getProductName() + getString(R.string.already_in_cart_want_again_add));
                Button buttonSave = dialogView.findViewById(R.id.btnDialogContinue);
                Button buttonCancel = dialogView.findViewById(R.id.btnDialogCancel);
                buttonCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });

                buttonSave.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //clicking yes means adding to wishlist
                        addToCart(jsonArray.toString(), "temp_wishlist");
                        alertDialog.dismiss();
                    }
                });
            } else {
                addToCart(jsonArray.toString(), "temp_wishlist");
            }
        }
    }


    public void subProduct_updateCart() {
        String tableName;
        // UPDATE SHORTLIST and UPDATE FAVOURITE update the wishlist table, and every other
        // from_where updates the cart. No login check is made on this path.
        if (from_where.equalsIgnoreCase("UPDATE SHORTLIST") || from_where.equalsIgnoreCase("UPDATE FAVOURITE")) {
            tableName = "temp_wishlist";
        } else {
            tableName = "temp_cart";
        }
        JSONArray jsonArray = new JSONArray();
        JSONObject singleObj = subProduct_generateJSONString(subProduct_etQuantity.getText().toString(), subProduct_etremark.getText().toString(),
                this, SingletonClass.getinstance().userId, tableName, productId, ((SubProductFragment) fullScreenFragment.subProductFragmentList.get(0)).productId,
                selectedGross, calculatedNetWt, calculatedGrossWt, selectedSize, selectedPiece, selectedKarat, selectedTone, selectedDiamond,
                selectedDiamondClarity, selectedDiamondColor, selectedCertification, selectedHallmark, random, changedAmount, customCatalogueList);

        jsonArray.put(singleObj);
        updateCart(jsonArray.toString());
    }

    /**
     * This text prefixes the duplicate-entry message. With productname_mfg_code, "Ring" and
     * mfg_code "R12" give "Ring (R12)", and an empty mfg_code gives just "Ring". An unknown format
     * falls back to "This".
     */
    private String getProductName() {
        if (SingletonClass.getinstance().settings.get("sub_product_naming_format").equalsIgnoreCase("subcat_search_item_code")) {
            return product.search_item_code;

        } else if (SingletonClass.getinstance().settings.get("sub_product_naming_format").equalsIgnoreCase("productname_mfg_code")) {
            String result = product.Product_name;
            if (!product.mfg_code.isEmpty()) {
                result += " (" + product.mfg_code + ")";
            }
            return result;
        } else {
            return "This";
        }
    }

    /**
     * This builds one row for the cart or wishlist table from the current selections. The material
     * entries come from the given fragment's product.
     */
    private JSONObject subProduct_generateJSONString(String quantity, String remarks, SubProductFragment subProductFragment,
                                                     String userId, String tableName, String productId, String parentId, String gross, String net_wt,
                                                     String calculatedGrossWt, String size, String piece, String karat, String tone, String diamond, String diamondClarity,
                                                     String diamondColor, String certification, String hallmarking, String randomTimeStamp, String changedPrice,
                                                     ArrayList<Products.CustomCatalogue> customCatalogueList) {
        JSONObject singleObj = new JSONObject();

        try {
            singleObj.put("user_id", userId);
            singleObj.put("type_of_user", "normal_user");
            // Only salesperson users send their session id, and everyone else sends an empty one.
            if (SingletonClass.getinstance().userType.equalsIgnoreCase("salesperson")) {
                singleObj.put("session_id", SingletonClass.getinstance().session_id);
            } else {
                singleObj.put("session_id", "");
            }
            singleObj.put("table", tableName);
            singleObj.put("product_id", productId);
            singleObj.put("parent_id", parentId);
            // mode must be non-null here, because equals is called on it. Every branch takes
            // design_master or inventory_master from whichMaster, except the order and past-order
            // modes, which always send design_master.
            if (mode.equals("filter")) {

                if (whichMaster.equalsIgnoreCase("design_master")) {
                    singleObj.put("design_inventory", "design_master");
                } else {
                    singleObj.put("design_inventory", "inventory_master");
                }
            } else if (mode.equals("my_catalogue") || mode.equals("catalogue_filter")) {
                if (whichMaster.equalsIgnoreCase("design_master")) {
                    singleObj.put("design_inventory", "design_master");
                } else {
                    singleObj.put("design_inventory", "inventory_master");
                }
            } else if (mode.equals("UpdateCart")) {
                if (whichMaster.equalsIgnoreCase("design_master")) {
                    singleObj.put("design_inventory", "design_master");
                } else {
                    singleObj.put("design_inventory", "inventory_master");
                }
            } else if (mode.equals("all") || mode.equals("all_filter")) {
                if (whichMaster.equalsIgnoreCase("design_master")) {
                    singleObj.put("design_inventory", "design_master");
                } else {
                    singleObj.put("design_inventory", "inventory_master");
                }
            } else if (mode.equals("order") || mode.equals("order_filter")) {
                singleObj.put("design_inventory", "design_master");
            } else if (mode.equals("all_past_orders") || mode.equals("past_orders") || mode.equals("all_past_orders_filter")) {
                singleObj.put("design_inventory", "design_master");
            } else if (mode.equalsIgnoreCase("featuredBased") || mode.equalsIgnoreCase("featuredBased_filter")) {
                if (whichMaster.equalsIgnoreCase("design_master")) {
                    singleObj.put("design_inventory", "design_master");
                } else {
                    singleObj.put("design_inventory", "inventory_master");
                }
            } else {
                if (whichMaster.equalsIgnoreCase("design_master")) {
                    singleObj.put("design_inventory", "design_master");
                } else {
                    singleObj.put("design_inventory", "inventory_master");
                }
            }
            // The calculated gross weight wins when set. selected_gross_wt always carries the
            // selected value, so both reach the server.
            if (calculatedGrossWt.isEmpty()) {
                singleObj.put("gross_wt", gross);
            } else {
                singleObj.put("gross_wt", calculatedGrossWt);
            }
            singleObj.put("net_wt", net_wt);
            singleObj.put("selected_gross_wt", gross);
            singleObj.put("size", size);
            singleObj.put("piece", piece);
            singleObj.put("karat", karat);
            singleObj.put("tone", tone);
            singleObj.put("certification", certification);
            singleObj.put("hallmarking", hallmarking);

            //custom catalogue values
            if (customCatalogueList != null) {
                for (int i = 0; i < customCatalogueList.size(); i++) {
                    singleObj.put(customCatalogueList.get(i).shortCode, customCatalogueList.get(i).selectedCustomCatalgueValue);
                }
            }
            //Diamond catalogue
            if (SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("individual_color_clarity")) {
                singleObj.put("diamond_catalogue_id", "");
                singleObj.put("diamond_clarity_id", diamondClarity);
                singleObj.put("diamond_color_id", diamondColor);
            } else if (SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("diamond_group")) {
                singleObj.put("diamond_catalogue_id", diamond);
                singleObj.put("diamond_clarity_id", "");
                singleObj.put("diamond_color_id", "");
            } else {
                singleObj.put("diamond_catalogue_id", "");
                singleObj.put("diamond_clarity_id", "");
                singleObj.put("diamond_color_id", "");
            }

            singleObj.put("price", changedPrice);
            // With an empty quantity field, the quantity key is left out entirely rather than sent
            // empty.
            if (!quantity.isEmpty()) {
                singleObj.put("quantity", quantity);
            }
            singleObj.put("remarks", remarks);
            // In UpdateCart mode the caller's random value is kept, except that PAST_ORDER gets
            // the current time. Every other mode always gets the current time in dd-MM-yyyy
            // HH:mm:ss.
            if (mode != null && mode.equalsIgnoreCase("UpdateCart")) {
                singleObj.put("random", randomTimeStamp);
                if (from_where.equalsIgnoreCase("PAST_ORDER")) {
                    String date = DateUtil.getFormattedDate("dd-MM-yyyy HH:mm:ss", Calendar.getInstance());
                    singleObj.put("random", date);
                }
            } else {
                String date = DateUtil.getFormattedDate("dd-MM-yyyy HH:mm:ss", Calendar.getInstance());
                singleObj.put("random", date);
            }
            singleObj.put("device", "android-mobile");
            //material list
            JSONArray materials = new JSONArray();
            if (subProductFragment.product.changeMaterialList != null) {
                for (int i = 0; i < subProductFragment.product.changeMaterialList.size(); i++) {
                    // missing weight is taken from the first grouped material list
                    if (subProductFragment.product.changeMaterialList.get(i).weight == null) {

                        if (product.groupedMaterialList.size() >= subProductFragment.product.changeMaterialList.size()) {
                            if (product.groupedMaterialList.get(0).size() >= (i + 1)) {
                                subProductFragment.product.changeMaterialList.get(i).weight = product.groupedMaterialList.get(0).get(i).weight;
                            }
                        }

                    }

                    JSONObject mainObj = new JSONObject();
                    // String concatenation turns a null id, weight, cts or pieces into the text
                    // "null". The shape, cut, color, clarity and sieve fields below send an empty
                    // string for null instead.
                    mainObj.put("material_table_id", "" + subProductFragment.product.changeMaterialList.get(i).id);
                    mainObj.put("material_id", "" + subProductFragment.product.changeMaterialList.get(i).material_master_id);
                    mainObj.put("weight", "" + subProductFragment.product.changeMaterialList.get(i).weight);
                    mainObj.put("cts", "" + subProductFragment.product.changeMaterialList.get(i).cts);
                    mainObj.put("pieces", "" + subProductFragment.product.changeMaterialList.get(i).pieces);

                    mainObj.put("shape_id", subProductFragment.product.changeMaterialList.get(i).shape_id == null ? ""
                            : subProductFragment.product.changeMaterialList.get(i).shape_id);
                    mainObj.put("cut_id", subProductFragment.product.changeMaterialList.get(i).cut_id == null ? ""
                            : subProductFragment.product.changeMaterialList.get(i).cut_id);

                    mainObj.put("color_id", subProductFragment.product.changeMaterialList.get(i).exColor_id == null ? ""
                            : subProductFragment.product.changeMaterialList.get(i).exColor_id);

                    mainObj.put("clarity_id", subProductFragment.product.changeMaterialList.get(i).exClarity_id == null ? ""
                            : subProductFragment.product.changeMaterialList.get(i).exClarity_id);


                    // The sieve_size_id key carries the seive_size_name value as stored on the
                    // material.
                    mainObj.put("sieve_size_id", subProductFragment.product.changeMaterialList.get(i).seive_size_name == null ? ""
                            : subProductFragment.product.changeMaterialList.get(i).seive_size_name);


                    materials.put(mainObj);
                }
            }

            singleObj.put("materials", materials);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return singleObj;
    }


    /**
     * This posts the JSON array as Add_Cart, with the company code, to Cart/AddtoCart. tableName
     * decides which local flags and id lists change on success.
     */
    public void addToCart(String jsonData, final String tableName) {
        NetworkCommunication nc = new NetworkCommunication(getActivity());
        String url = nc.Server + nc.Folder + "Cart/AddtoCart";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("Add_Cart", jsonData);
        params.put("company_code", Constants.getCompanyCode());

        JfServer.request(getActivity(), url, params, "SubProductFragment",
                "AddtoCart", new JfServer.onJfSResponse() {
                    @Override
                    public void onRequestStart() {
                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            // Replies without msg show their error text, or a generic server error
                            // when there is none.
                            if (json.has("msg")) {
                                String ack = json.getString("ack");
                                String msg = json.getString("msg");
                                JfToast.makeText(getActivity(), msg, Toast.LENGTH_LONG);

                                // Local flags, id lists, the listener and the badges change only
                                // when ack is "1". The msg toast is shown whatever the ack.
                                if (ack.equalsIgnoreCase("1")) {
                                    if (tableName.equalsIgnoreCase("temp_cart")) {
                                        product.inCart = "1";
                                        // The id list is chosen by the global whichMaster in
                                        // SingletonClass, not by this fragment's whichMaster
                                        // field.
                                        if (SingletonClass.getinstance().whichMaster.equalsIgnoreCase("design_master")) {
                                            CartUtil.addItemInCartWishList(SingletonClass.getinstance().in_cart_id_list_design, product.designMasterId);
                                        } else {
                                            CartUtil.addItemInCartWishList(SingletonClass.getinstance().in_cart_id_list_inventory, product.designMasterId);
                                        }
                                        if (ProductViewActivity.onProductAddToCartFromFullScreenListener != null) {
                                            // The listener gets matrix_position so the matching
                                            // grid cell can be updated. Cart passes the remark
                                            // text, and wishlist passes "1" in that slot.
                                            ProductViewActivity.onProductAddToCartFromFullScreenListener.onProductAddRemove("cart", 1, matrix_position, subProduct_etremark.getText().toString());
                                        }

                                    } else {
                                        product.inWishList = "1";
                                        if (SingletonClass.getinstance().whichMaster.equalsIgnoreCase("design_master")) {
                                            CartUtil.addItemInCartWishList(SingletonClass.getinstance().in_wishList_id_list_design, product.designMasterId);
                                        } else {
                                            CartUtil.addItemInCartWishList(SingletonClass.getinstance().in_wishList_id_list_inventory, product.designMasterId);
                                        }
                                        if (ProductViewActivity.onProductAddToCartFromFullScreenListener != null) {
                                            ProductViewActivity.onProductAddToCartFromFullScreenListener.onProductAddRemove("wishlist", 1, matrix_position, "1");
                                        }
                                    }
                                    fullScreenFragment.onAddToCartAndWishList.onAddToCartAndWishList(product);
                                    // Badge counts come from cart_total when the response has it.
                                    // Otherwise only the cart count is fetched again.
                                    if (json.has("cart_total")) {
                                        CartTotalUtil.setCartTotalData(json.getJSONObject("cart_total"));
                                        ViewUtil.init().setFsvCartBadgeCount(getActivity(), FullScreenActivity.cartIcon, "" + SingletonClass.getinstance().cartCount, "fullScreen");
                                        ViewUtil.init().setFsvCartBadgeCount(getActivity(), FullScreenActivity.shortListIcon, "" + SingletonClass.getinstance().shortlistCount, "fullScreen");


                                    } else {
                                        fetchCartProductsCount("temp_cart", SingletonClass.getinstance().userId, FullScreenActivity.cartIcon);
                                    }
                                }
                            } else if (json.has("error")) {
                                String error = json.getString("error");
                                JfToast.makeText(getActivity(), error, Toast.LENGTH_LONG);
                            } else {
                                JfToast.makeText(getActivity(), getString(R.string.servererror_tryaftersome), Toast.LENGTH_LONG);
                            }
                            // The expiry check runs after any of the branches above, including
                            // error replies.
                            if (json.has("user_expired")) {
                                LoginUtil.init().isUserNotExpiredWithAction(getActivity(), "main", json.getString("user_expired"), "");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                    }
                });
    }

    public void updateCart(final String updateType) {
        NetworkCommunication networkCommunication = new NetworkCommunication(this.getActivity());
        String url = networkCommunication.Server + networkCommunication.Folder + "Cart/UpdateCart";
        final HashMap<String, String> params = new HashMap<>();
        params.put("Update_Cart", updateType);
        params.put("company_code", Constants.getCompanyCode());

        JfServer.onJfSResponse onJfSResponse = new JfServer.onJfSResponse(){

            public void onError(VolleyError error) {
            }

            public void onRequestStart() {
            }

            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = "";
                    // A "msg" response is shown first. When the response also carries cart_total,
                    // badges are refreshed from it; otherwise the counts are fetched separately.
                    if (jsonObject.has("msg")) {
                        msg = jsonObject.getString("msg");
                        JfToast.makeText(SubProductFragment.this.getActivity(), msg, Toast.LENGTH_LONG);
                        if (jsonObject.has("cart_total")) {
                            CartTotalUtil.setCartTotalData(jsonObject.getJSONObject("cart_total"));
                            ViewUtil.init().setFsvCartBadgeCount(SubProductFragment.this.getActivity(), FullScreenActivity.cartIcon, "" + SingletonClass.getinstance().cartCount, "fullScreen");
                            ViewUtil.init().setFsvCartBadgeCount(SubProductFragment.this.activity, FullScreenActivity.shortListIcon, "" + SingletonClass.getinstance().shortlistCount, "fullScreen");
                        } else {
                            SubProductFragment.this.fetchCartProductsCount("temp_cart", SingletonClass.getinstance().userId, FullScreenActivity.cartIcon);
                        }
                    } else if (jsonObject.has("error")) {
                        String error = jsonObject.getString("error");
                        JfToast.makeText(SubProductFragment.this.getActivity(), error, Toast.LENGTH_LONG);
                    } else {
                        JfToast.makeText(SubProductFragment.this.getActivity(), SubProductFragment.this.getString(R.string.servererror_tryaftersome), Toast.LENGTH_LONG);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        JfServer.request(getActivity(), url, params, "Style1CartShortListFragment", "UpdateCart", onJfSResponse);
    }

    public void fetchCartProductsCount(String table, String user_id, final LayerDrawable cartIcon) {
        NetworkCommunication networkCommunication = new NetworkCommunication(this.getActivity());
        String url = networkCommunication.Server + networkCommunication.Folder + "Cart/CartCount";
        HashMap<String, String> params = new HashMap<>();
        params.put("table", table);
        params.put("company_code", Constants.getCompanyCode());
        if (SingletonClass.getinstance().loginFlag.equals("0")) {
            params.put("user_id", user_id);
        } else {
            params.put("user_id", user_id);

        }
        // Only salespersons send their session id; all other users send an empty session_id.
        if (SingletonClass.getinstance().userType.equalsIgnoreCase("salesperson")) {
            params.put("session_id", SingletonClass.getinstance().session_id);
        } else {
            params.put("session_id", "");
        }

        JfServer.onJfSResponse onJfSResponse = new JfServer.onJfSResponse(){

            public void onError(VolleyError error) {
                // On error both counts drop to 0, but the badges are not redrawn here.
                SingletonClass.getinstance().cartCount = 0;
                SingletonClass.getinstance().shortlistCount = 0;
            }

            public void onRequestStart() {
            }

            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // "count" is required. If it is missing, a JSONException is caught below and
                    // nothing further is updated. Non-integer text throws NumberFormatException,
                    // which is not caught.
                    SingletonClass.getinstance().cartCount = Integer.parseInt(jsonObject.getString("count"));
                    String wishlistCount = "0";
                    if (jsonObject.has("shortlist_count")) {
                        wishlistCount = jsonObject.getString("shortlist_count");
                    }
                    SingletonClass.getinstance().shortlistCount = Integer.parseInt(wishlistCount);
                    // A missing total_weight is stored as "0.00".
                    SingletonClass.getinstance().totalWt = jsonObject.has("total_weight") ? jsonObject.getString("total_weight") : "0.00";


                    ViewUtil.init().setFsvCartBadgeCount(SubProductFragment.this.getActivity(), cartIcon, "" + SingletonClass.getinstance().cartCount, "fullScreen");
                    ViewUtil.init().setFsvCartBadgeCount(SubProductFragment.this.getActivity(), FullScreenActivity.shortListIcon, "" + SingletonClass.getinstance().shortlistCount, "fullScreen");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        JfServer.request(getActivity(), url, params, "SubProductFragment", "CartCount", onJfSResponse);
    }

    // Returns the next view id not yet used in the activity.
    private int findId() {
        // Probing starts one past the current counter. With ids at 1 and no view using 2, this
        // returns 2 and leaves ids at 3, so the next call starts probing at 4. The fragment must
        // be attached, because getActivity() is dereferenced.
        while (this.getActivity().findViewById(++this.ids) != null) {
        }
        return this.ids++;
    }

    public void updateToneSelection(String toneName) {
        // A tone not in multiTone falls back to index 0. Nothing happens when the product has no
        // tones.
        if (this.product != null && this.product.multiTone != null && this.product.multiTone.size() > 0) {
            int posi = 0;
            if (this.product.multiTone.contains(toneName)) {
                posi = this.product.multiTone.indexOf(toneName);
            }

            if (this.toneTbg != null) {
                this.toneTbg.updateSelectedIndex(posi);
            }

            this.OnCatalogueValueChange("tone", posi, 0, this.product.multiTone, null);
        }
    }

    /**
     * True for two or more Diamond materials. materialList must be non-null.
     */
    public boolean isMultiDiamondProduct() {
        int count = 0;
        for (Products.Material material : this.product.materialList) {
            if (material.type.equalsIgnoreCase("Diamond")) {
                ++count;
            }
        }
        return count >= 2;
    }

    private void getClarityBasedOnColor(String type, int prodPosi, String color, String clarity) {
        DiamondDataBaseHelper diamondDataBaseHelper = new DiamondDataBaseHelper(this.activity);
        Products mainProduct = prodPosi == 0 ? this.product : this.product.subProductList.get(prodPosi - 1);
        Products.Material diamondMaterial = null;

        String selectedClarity = "";
        if (clarity == null || clarity.isEmpty()) {
            selectedClarity = mainProduct.default_diamond_clarity;
        } else {
            selectedClarity = clarity;
        }


        ArrayList<ArrayList<Products.Material>> materialGroups = mainProduct.groupedMaterialList;
        ArrayList<String> materialNameList = mainProduct.Material_name_List;
        // diamondMaterial is the first Diamond, or the last material when no group has a Diamond.
        // Material_name_List and the last group must be non-empty, or diamondMaterial is still null at the
        // next line.
        search:
        for (int j = 0; j < materialNameList.size(); ++j) {
            ArrayList<Products.Material> group = materialGroups.get(j);
            for (int k = 0; k < group.size(); ++k) {
                diamondMaterial = group.get(k);
                if (diamondMaterial.type.equalsIgnoreCase("Diamond")) {
                    break search;
                }
            }
        }
        String shape_id = diamondMaterial.shape_id;
        String cut_id = diamondMaterial.cut_id;
        String selectedColorId = "";
        for (Products.Diamond cl : mainProduct.multiDiamondColorArr) {
            if (cl.color_name.equalsIgnoreCase(color)) {
                selectedColorId = cl.color_id;
                break;
            }
        }
        // Average carats per piece, e.g. cts "0.50" over pieces "10" gives 0.05. This is passed as
        // both the lower and upper bound of the lookups. Pieces of "0" gives Infinity or NaN
        // rather than an exception.
        double ctsPerPiece = pd(diamondMaterial.cts) / pd(diamondMaterial.pieces);
        // Only a color change reloads the clarity choices. For any other type, the existing
        // multiDiamondClarityArr is used to resolve the id.
        if (type.equalsIgnoreCase("color")) {
            ArrayList<Products.Diamond> clarityList = diamondDataBaseHelper.getClarity(selectedColorId, ctsPerPiece + "", ctsPerPiece + "");
            if (clarityList.size() > 0) {

                boolean isExist = false;
                for (Products.Diamond offeredClarity : clarityList) {
                    if (offeredClarity.clarity_name.equalsIgnoreCase(selectedClarity)) {
                        isExist = true;
                        break;
                    }
                }
                // If the current clarity is not offered for the new color, the first
                // offered clarity becomes the default and the selection.
                if (!isExist) {
                    mainProduct.default_diamond_clarity = clarityList.get(0).clarity_name;
                    selectedClarity = mainProduct.default_diamond_clarity;
                }

                mainProduct.multiDiamondClarityArr.clear();
                mainProduct.multiDiamondClarityArr.addAll(clarityList);
                mainProduct.multiDiamondClarity.clear();

                for (Products.Diamond offeredClarity : clarityList) {
                    mainProduct.multiDiamondClarity.add(offeredClarity.clarity_name);
                }

                if (SingletonClass.getinstance().settings.get("catalogue_selection_based_on").equalsIgnoreCase("dropdown")) {
                    this.tvSelectedDiamondClarity.setText(selectedClarity);

                } else {
                    if (this.clarityTbg != null) {
                        this.clarityTbg.updateItemList(mainProduct.multiDiamondClarity);
                        this.clarityTbg.updateSelectedItemWithINFSupport(selectedClarity);
                    }
                }
            }
        }


        // If selectedClarity is not in the list, the id stays "" and is passed to getRate as is.
        String selectedClarityId = "";
        for (Products.Diamond cl : mainProduct.multiDiamondClarityArr) {
            if (cl.clarity_name.equalsIgnoreCase(selectedClarity)) {
                selectedClarityId = cl.clarity_id;
                break;
            }
        }


        double rate = diamondDataBaseHelper.getRate(selectedColorId, selectedClarityId, shape_id, cut_id, SingletonClass.getinstance().user_slab_id, ctsPerPiece + "", "" + ctsPerPiece);
        ArrayList<ArrayList<Products.Material>> groupedMaterialList = mainProduct.groupedMaterialList;
        // A rate of zero or less leaves every material and total unchanged.
        if (rate > 0.0D && mainProduct.materialList.size() > 0) {

            ArrayList<Products.Total> totalList = mainProduct.totalList;
            // Totals are zeroed before re-summing, so repeated calls do not accumulate.
            for (Products.Total tot : totalList) {
                tot.total = "0.0";
            }

            for (int j = 0; j < materialNameList.size(); ++j) {
                ArrayList<Products.Material> group = groupedMaterialList.get(j);
                for (int k = 0; k < group.size(); ++k) {
                    Products.Material material = group.get(k);

                    if (material.type.equalsIgnoreCase("Diamond")) {
                        double cts = pd(material.cts);
                        // Example: cts 0.50 at rate 40000 gives a subtotal of 20000.00. Adding
                        // other_charges of 500 gives a total and amount of 20500.00.
                        double subTotal = cts * rate;
                        double total = subTotal + pd(material.other_charges);
                        material.clarity_id = selectedClarityId;
                        material.clarity_name = selectedClarity;
                        material.rate = JfNumberFormatter.decimalFormat(rate, "2");
                        material.subtotal = JfNumberFormatter.decimalFormat(subTotal, "2");
                        material.total = JfNumberFormatter.decimalFormat(total, "2");
                        material.amount = JfNumberFormatter.decimalFormat(total, "2");
                    }


                    // Every material, not only diamonds, adds its total to the Total entry with
                    // the matching material type id.
                    for (Products.Total tot : totalList) {
                        if (material.mat_type_id.equalsIgnoreCase(tot.material_type_id)) {
                            double typeTotal = pd(tot.total);
                            typeTotal += pd(material.total);
                            tot.total = "" + typeTotal;
                        }
                    }
                }
            }
        }


        // indexOf gives -1 when the color or clarity is absent from the list.
        int posiColor = mainProduct.multiDiamondColor.indexOf(color);
        int posiClarity = mainProduct.multiDiamondClarity.indexOf(selectedClarity);

        // Both calls pass the fragment product's clarity list, even when prodPosi selects a sub
        // product.
        this.OnCatalogueValueChange("diamond_color", posiColor, 0, this.product.multiDiamondClarity, null);
        this.OnCatalogueValueChange("diamond_clarity", posiClarity, 0, this.product.multiDiamondClarity, null);
    }

    private void replaceClarity(Spinner claritySpinner, int groupPos, int materialPos, int mainPosi, String color, String clarity) {
        DiamondDataBaseHelper diamondDataBaseHelper = new DiamondDataBaseHelper(this.activity);
        // mainPosi 0 means the fragment's own product. Any n > 0 selects subProductList entry n -
        // 1. groupPos and materialPos then index the group and the material within it.
        Products mainProduct = mainPosi == 0 ? this.product : this.product.subProductList.get(mainPosi - 1);
        Products.Material diamondMaterial = mainProduct.groupedMaterialList.get(groupPos).get(materialPos);
        ArrayList<Products.Diamond> diamondColorList = diamondMaterial.selection_diamond_color_catalogue;
        String selectedColorId = "";
        for (Products.Diamond cl : diamondColorList) {
            if (cl.color_name.equalsIgnoreCase(color)) {
                selectedColorId = cl.color_id;
                break;
            }
        }
        double ctsPerPiece = pd(diamondMaterial.cts) / pd(diamondMaterial.pieces);
        ArrayList<Products.Diamond> clarityList = diamondDataBaseHelper.getClarity(selectedColorId, ctsPerPiece + "", ctsPerPiece + "");
        if (clarityList.size() > 0) {
            int posi = 0;
            for (int i = 0; i < clarityList.size(); ++i) {

                // If clarity is not offered for the new color, posi stays 0 and the first clarity
                // is selected.
                if (clarityList.get(i).clarity_name.equalsIgnoreCase(clarity)) {
                    posi = i;
                    break;
                }
            }

            // The existing list objects are cleared and refilled rather than replaced. The adapter
            // below wraps selection_diamond_clarity_list itself.
            diamondMaterial.selection_diamond_clarity_catalogue.clear();
            diamondMaterial.selection_diamond_clarity_catalogue.addAll(clarityList);
            diamondMaterial.selection_diamond_clarity_list.clear();
            for (Products.Diamond offeredClarity : clarityList) {
                diamondMaterial.selection_diamond_clarity_list.add(offeredClarity.clarity_name);
            }

            diamondMaterial.selectedDiamondClarityPosi = posi;
            diamondMaterial.selectedDiamondClarity = diamondMaterial.selection_diamond_clarity_list.get(posi);

            ArrayAdapter adapter = new ArrayAdapter(this.getActivity(), android.R.layout.simple_spinner_item, diamondMaterial.selection_diamond_clarity_list);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            claritySpinner.setAdapter(adapter);
            claritySpinner.setSelection(posi);
        }
    }

    /**
     * Grand total is karat metal value, plus material totals, plus labour rounded to whole units,
     * plus certification, plus hallmarking.
     */
    private double getFinalProductTotal(Products mainProduct) {
        double totalOthers = 0.0D;
        double totalLabour = 0.0D;
        String grossWt = mainProduct.default_gross_wt;
        String netWt = mainProduct.default_net_wt;
        if (mainProduct.multiKaratRates != null && mainProduct.multiKaratRates.size() > 0) {
            for (int j = 0; j < mainProduct.multiKaratRates.size(); ++j) {
                // Every rate entry whose karat_value matches default_karat_id adds to the total,
                // e.g. a rate of 5000 on 10.5 g adds 52500.
                if (mainProduct.default_karat_id.equalsIgnoreCase(mainProduct.multiKaratRates.get(j).karat_value)) {
                    double kRate = Double.parseDouble(TextUtil.getNumericString(mainProduct.multiKaratRates.get(j).rate));
                    // Setting "1" prices metal on gross weight; any other value uses net weight.
                    String wt = SingletonClass.getinstance().settings.get("calc_karat_amt_on").equalsIgnoreCase("1") ? grossWt : netWt;
                    totalOthers += kRate * pd(wt);
                }
            }
        }

        if (mainProduct.materialList != null) {
            for (int j = 0; j < mainProduct.materialList.size(); ++j) {
                totalOthers += pd(mainProduct.materialList.get(j).total);
            }
        }

        // Labour rates and fine percentages are taken from the fragment's product.
        if (mainProduct.multiLabour != null) {
            for (int j = 0; j < mainProduct.multiLabour.size(); ++j) {
                double labour = 0.0;

                // When both weights are blank, labour is the stored flat amount.
                if ((netWt == null || netWt.isEmpty()) && (grossWt == null || grossWt.isEmpty())) {
                    labour = Double.parseDouble(TextUtil.getNumericString(this.product.multiLabour.get(j).amount));
                } else if (this.product.multiLabour.get(j).type.equalsIgnoreCase("1")) {
                    if (SingletonClass.getinstance().settings.get("labour_amount_column_type").equalsIgnoreCase("fine")) {
                        if (this.product.karatFinePercentList != null && this.product.karatFinePercentList.size() != 0) {
                            // Fine mode: (labour rate + fine percent of selectedKarat) × weight /
                            // 100. For example, rate 2 plus percent 91.6 on 10 g gives 9.36. A
                            // karat with no percent entry adds nothing.
                            labour = Double.parseDouble(this.product.multiLabour.get(j).rate);

                            for (Products.KaratFinePercent finePercent : this.product.karatFinePercentList) {
                                if (finePercent.karat.equalsIgnoreCase(this.selectedKarat)) {
                                    labour += Double.parseDouble(finePercent.percent);
                                    break;
                                }
                            }

                            labour = labour * Double.parseDouble(SingletonClass.getinstance().settings.get("calc_labour_per_gram_amt_on").equalsIgnoreCase("1") ? TextUtil.getNumericString(grossWt) : TextUtil.getNumericString(netWt)) / 100.0D;
                        } else {
                            // Rate is a percentage of weight times karat_type_rate, e.g. 12 / 100
                            // × 10 g × 5000 = 6000.
                            labour = Double.parseDouble(this.product.multiLabour.get(j).rate) / 100.0D * Double.parseDouble(SingletonClass.getinstance().settings.get("calc_labour_per_gram_amt_on").equalsIgnoreCase("1") ? TextUtil.getNumericString(grossWt) : TextUtil.getNumericString(netWt)) * Double.parseDouble(TextUtil.getNumericString(this.product.multiLabour.get(j).karat_type_rate));
                        }
                    } else if (SingletonClass.getinstance().settings.get("labour_amount_column_type").equalsIgnoreCase("amount")) {
                        if (this.product.karatFinePercentList != null && this.product.karatFinePercentList.size() != 0) {
                            labour = Double.parseDouble(this.product.multiLabour.get(j).rate) * Double.parseDouble(SingletonClass.getinstance().settings.get("calc_labour_per_gram_amt_on").equalsIgnoreCase("1") ? TextUtil.getNumericString(grossWt) : TextUtil.getNumericString(netWt)) / 100.0D * Double.parseDouble(this.product.multiLabour.get(j).karat_type_rate);
                        } else {
                            labour = Double.parseDouble(this.product.multiLabour.get(j).rate) / 100.0D * Double.parseDouble(SingletonClass.getinstance().settings.get("calc_labour_per_gram_amt_on").equalsIgnoreCase("1") ? TextUtil.getNumericString(grossWt) : TextUtil.getNumericString(netWt)) * Double.parseDouble(TextUtil.getNumericString(this.product.multiLabour.get(j).karat_type_rate));
                        }
                    }
                } else if (this.product.multiLabour.get(j).type.equalsIgnoreCase("2")) {
                    // Type "2" is a per-gram rate times the chosen weight. Any other type is a
                    // flat rate.
                    labour = Double.parseDouble(TextUtil.getNumericString(this.product.multiLabour.get(j).rate)) * Double.parseDouble(SingletonClass.getinstance().settings.get("calc_labour_per_gram_amt_on").equalsIgnoreCase("1") ? TextUtil.getNumericString(grossWt) : TextUtil.getNumericString(netWt));
                } else {
                    labour = Double.parseDouble(TextUtil.getNumericString(this.product.multiLabour.get(j).rate));
                }

                totalLabour += labour;
            }
        }


        // Only labour is rounded, e.g. 6000.4 becomes 6000. Metal, materials and charges keep
        // their fractions.
        totalLabour = Math.round(totalLabour);
        double grandTotal = totalOthers + totalLabour;
        // With a user selection, the selected certification name is priced. Otherwise the default
        // is priced and recorded as selectedCertification.
        if (this.hasCertificationSelection) {
            if (this.product.multiCertificationRates != null && !this.product.multiCertificationRates.isEmpty()) {
                for (int w = 0; w < this.product.multiCertificationRates.size(); ++w) {
                    if (this.selectedCertification.equalsIgnoreCase(this.product.multiCertificationRates.get(w).name)) {
                        String rate = this.product.multiCertificationRates.get(w).rate;
                        // Calc type "1" multiplies the rate by the certification cts; other types
                        // add the rate once.
                        if (this.product.multiCertificationRates.get(w).certification_calc_type.equalsIgnoreCase("1")) {
                            grandTotal += Double.parseDouble(TextUtil.getNumericString(rate)) * Double.parseDouble(TextUtil.getNumericString(this.product.multiCertificationRates.get(w).cts));
                        } else {
                            grandTotal += Double.parseDouble(TextUtil.getNumericString(rate));
                        }
                    }
                }
            }
        } else {
            for (int j = 0; this.product.multiCertificationRates != null && j < this.product.multiCertificationRates.size(); ++j) {
                if (this.product.default_certi_id.equalsIgnoreCase(this.product.multiCertificationRates.get(j).name)) {
                    String rate = this.product.multiCertificationRates.get(j).rate;
                    if (this.product.multiCertificationRates.get(j).certification_calc_type.equalsIgnoreCase("1")) {
                        grandTotal += Double.parseDouble(TextUtil.getNumericString(rate)) * Double.parseDouble(TextUtil.getNumericString(this.product.multiCertificationRates.get(j).cts));
                    } else {
                        grandTotal += Double.parseDouble(TextUtil.getNumericString(rate));
                    }

                    this.selectedCertification = this.product.default_certi_id;
                }
            }
        }

        if (this.hasHallmarkingSelection) {
            if (this.product.multiHallmarkingRates != null && !this.product.multiHallmarkingRates.isEmpty()) {
                for (int w = 0; w < this.product.multiHallmarkingRates.size(); ++w) {
                    if (this.selectedHallmark.equalsIgnoreCase(this.product.multiHallmarkingRates.get(w).name)) {
                        String rate = this.product.multiHallmarkingRates.get(w).rate;
                        // The hallmark rate is charged per piece, using default_piece_id as the
                        // count. An empty value counts as 0.
                        grandTotal += Double.parseDouble(TextUtil.getNumericString(rate)) * Double.parseDouble(TextUtil.getNumericString(this.product.default_piece_id.isEmpty() ? "0" : this.product.default_piece_id));
                    }
                }
            }
        } else {
            for (int j = 0; this.product.multiHallmarkingRates != null && j < this.product.multiHallmarkingRates.size(); ++j) {
                if (this.product.default_hallmark_id.equalsIgnoreCase(this.product.multiHallmarkingRates.get(j).name)) {
                    String rate = this.product.multiHallmarkingRates.get(j).rate;
                    grandTotal += Double.parseDouble(TextUtil.getNumericString(rate)) * Double.parseDouble(TextUtil.getNumericString(this.product.default_piece_id.isEmpty() ? "0" : this.product.default_piece_id));
                    this.selectedHallmark = this.product.default_hallmark_id;
                }
            }
        }

        return grandTotal;
    }

    /** Colour and clarity priced from the local rate table (getClarityBasedOnColor) keep that rate and total. */
    private boolean diamondRatesFromTable() {
        return SingletonClass.getinstance().settings.get("pick_diamond_rate_from_db_in_online").equalsIgnoreCase("yes")
                && !SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("diamond_group");
    }

    private double pd(String value) {
        // Throws NumberFormatException on non-numeric text and NullPointerException on null. pdn
        // runs the value through TextUtil.getNumericString first.
        return Double.parseDouble(value);
    }

    private double pdn(String value) {
        return Double.parseDouble(TextUtil.getNumericString(value));
    }

    private void updateProductVariant(String variantProductId, String variantName) {
        // Variant changes are dropped when no callback is set.
        if (this.productVariantChangedCallback != null) {
            this.productVariantChangedCallback.productVariantChanged(variantProductId, variantName);
        }

    }
}
