/*
 * Shows one product full screen and lets the user add it and its sub-products to the cart or
 * wishlist, or update an existing cart row. onCreateView copies the arguments into fields and
 * calls getFsvData, which fetches the products on an io thread. Back on the main thread it calls
 * initialize, which binds every view, listener and sub-product page for productList.get(0). The
 * action buttons turn each ticked SubProductFragment page into a JSON object and send the array
 * through addToCart or updateCart. Replies update the id lists and counts kept in SingletonClass,
 * and refreshInCartInWishList redraws the badges and marks.
 */
package com.evravan.jewelflowpro.feature_fsv.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;
import com.android.volley.VolleyError;
import com.bumptech.glide.request.RequestOptions;
import com.evravan.jewelflowpro.Constants;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.interfaces.OnProductAddRemoveListener;
import com.evravan.jewelflowpro.common.interfaces.OnProductGrossNetWtChangeListener;
import com.evravan.jewelflowpro.common.interfaces.OnProductMoqChangeListener;
import com.evravan.jewelflowpro.common.interfaces.OnProductVariantChanged;
import com.evravan.jewelflowpro.common.interfaces.OnQuantityChangeListerer;
import com.evravan.jewelflowpro.common.models.Cart;
import com.evravan.jewelflowpro.common.models.Products;
import com.evravan.jewelflowpro.feature_account.LoginActivity;
import com.evravan.jewelflowpro.feature_cart_v2.ProductCartShortlistV2Activity;
import com.evravan.jewelflowpro.feature_fsv.FullScreenActivity;
import com.evravan.jewelflowpro.feature_fsv.adapter.AdpSizeQtyDialog;
import com.evravan.jewelflowpro.feature_fsv.adapter.FullScreenViewPagerAdapter;
import com.evravan.jewelflowpro.feature_fsv.adapter.SubProductPagerAdapter;
import com.evravan.jewelflowpro.feature_home.adapter.HotProductAdapter;
import com.evravan.jewelflowpro.feature_matrix.ProductViewActivity;
import com.evravan.jewelflowpro.feature_mirrar.MirrarJewelleryTryOnActivity;
import com.evravan.jewelflowpro.utils.AlertUtil;
import com.evravan.jewelflowpro.utils.CartTotalUtil;
import com.evravan.jewelflowpro.utils.CartUtil;
import com.evravan.jewelflowpro.utils.DateUtil;
import com.evravan.jewelflowpro.utils.DrawableUtil;
import com.evravan.jewelflowpro.utils.FsvUtil;
import com.evravan.jewelflowpro.utils.JfLogger;
import com.evravan.jewelflowpro.utils.LoginUtil;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.ViewUtil;
import com.evravan.jewelflowpro.utils.helper_classes.EqualSpacingItemDecoration;
import com.evravan.jewelflowpro.utils.helper_classes.GlideApp;
import com.evravan.jewelflowpro.utils.helper_classes.KeyboardEventListener;
import com.evravan.jewelflowpro.utils.helper_classes.ProductQtyInputFilter;
import com.evravan.jewelflowpro.utils.jflib.JfAlerts;
import com.evravan.jewelflowpro.utils.jflib.JfColors;
import com.evravan.jewelflowpro.utils.jflib.JfInputBottomSheet;
import com.evravan.jewelflowpro.utils.jflib.JfServer;
import com.evravan.jewelflowpro.utils.jflib.JfToast;
import com.evravan.jewelflowpro.utils.jfview.InkPageIndicatorForViewPager2;
import com.evravan.jewelflowpro.utils.jfview.JfScrollView;
import com.evravan.jewelflowpro.utils.net.ConnectionDetector;
import com.evravan.jewelflowpro.utils.net.NetworkCommunication;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The instance is retained across configuration changes by onCreate, so these fields, including
 * productList and product, outlive each rebuilt view. Most fields are public. Within this class
 * they are written from the arguments in onCreateView, from the fetched data in initialize, or by
 * an action handler just before it sends a request.
 */
public class FullScreenFragment extends Fragment {
    /**
     * These two rows are filled only through onProductGrossNetWtChangeListener. Until a page
     * reports a weight they keep their layout text, and their parent rows keep their layout
     * visibility.
     */
    TextView tv_total_gross_wt, tv_total_net_wt;
    /**
     * Declared as a TextView but bound to the quantity field. It carries the MOQ input filter, the
     * text watcher that keeps current_qty in step, and the click that opens a numeric input sheet.
     * generateJSONString sends its text as quantity, and for weight-based MOQ both builders divide
     * it by the default gross weight.
     */
    TextView etQuantity;
    /**
     * The product on screen. initialize sets it to productList.get(0) after each successful load.
     * Every click handler, both JSON builders and the badge refresh read it, so none of them can
     * run before the first load succeeds.
     */
    public Products product;
    /**
     * Passed unchanged to fetchFullScreen. The bundle value replaces the empty default, so it
     * becomes null when the search_key argument is absent.
     */
    public String searchkey = "";

    public View view;
    private ProgressBar loader_progress;
    private TextView loader_text;
    public BottomSheetLayout main_holder;
    /**
     * Quantity observers that the text watcher in initialize calls with each parsed quantity: the
     * first only when show_big_total_wt_in_fsv is Yes, the second only when change_wt_based_on_qty
     * is Yes. Nothing in this class assigns either one, and while one is null its call is skipped.
     */
    public OnQuantityChangeListerer onQuantityChangeListerer, onQuantityChangeListerer_oro;
    public OnProductMoqChangeListener onProductMoqChangeListener;
    /**
     * Created in initialize. A report whose type is gross, in any case, fills the total gross row
     * and shows it. Any other type string fills the net row instead, so a misspelt type lands in
     * the net row.
     */
    public OnProductGrossNetWtChangeListener onProductGrossNetWtChangeListener;
    /**
     * Replaced in every load_product_image call. Only its onAddToCartAndWishList callback does
     * work, redrawing the badges and the in-cart and in-wishlist marks for the product passed in.
     * onProductAddRemove is empty.
     */
    public OnProductAddRemoveListener onAddToCartAndWishList;
    /**
     * Screen size in pixels. load_product_image reads both from the display metrics to size the
     * image pager. initialize also writes width, from the resources' display metrics, before using
     * it for the cart button width.
     */
    public int width, height;
    /**
     * Working value for the minus and plus steppers. Each click parses it again from the field
     * text, or takes the MOQ when the field is empty, so the field text is the real quantity and
     * this only holds the step result.
     */
    public int quantity = 1;
    /**
     * Index into product.imageToneList of the highlighted tone icon. updateProductSelectedTon
     * compares each tap with it and returns at once on a match, so tapping the highlighted tone
     * does not rebuild the images.
     */
    public int selectedTone = 0;
    /**
     * The ack string from the most recent AddtoCart or UpdateCart reply. addToCart treats 1 as
     * success, while updateCart only stores it.
     */
    public String ack;
    /**
     * initialize sets the starting quantity text after it attaches the text watcher, so that text
     * also passes through the watcher. current_qty then equals the field, for example the cart
     * row's quantity in edit mode. An entry that does not parse leaves the previous value.
     */
    public int current_qty;
    /**
     * Screen mode from the arguments, such as UpdateCart, homescreen, filter or order. initialize
     * and both JSON builders call mode.equals without a null check, so a product can only be shown
     * when a mode was passed.
     */
    public String mode;
    private ImageView iv_tap_to_zoom;
    /**
     * from_where takes values such as UPDATE CART, UPDATE SHORTLIST, UPDATE FAVOURITE or
     * PAST_ORDER. It picks the table for updates and the update button label. initialize reads it
     * without a null check, so it must be passed. sort only goes to fetchFullScreen.
     */
    public String from_where, sort;
    /**
     * MOQ of the current product as an int, 0 when min_order_quantity is null. It is the floor for
     * the minus stepper, the value used when the field is empty, and the starting quantity for
     * every size in the size dialog.
     */
    public int default_min_quantity;

    /**
     * Host activity. onCreateView captures it only when arguments exist, so without arguments it
     * stays null, and most methods here dereference it. The prev and next clicks cast it to
     * FullScreenActivity.
     */
    Activity activity;
    /**
     * The success handler of addToCart reads this field when the reply arrives, so it sees the
     * value written by the last handler that sent, not one captured with the request.
     */
    public String table;//whether to add into cart or wishlist


    /**
     * The id the screen was opened for, sent to fetchFullScreen. The variant listener built in
     * initialize replaces it and reloads the screen when a page reports a different product id.
     */
    public String product_id = "";

    /**
     * Read from the cat_id argument and passed to fetchFullScreen. In UpdateCart mode the same
     * cat_id value is also copied into cartId.
     */
    public String catId;

    /**
     * Null until the first fetch succeeds. onNext uses that null state to ask for the badge counts
     * once per instance, and since the instance is retained, a rotation does not ask again.
     */
    public ArrayList<Products> productList;

    private LinearLayout thumbnails;
    private LinearLayout ll_image_tone;
    private EditText etref_no;
    private EditText etRemark;
    private LinearLayout loader;
    private ImageView ivDot;
    private ImageView fab_prev;
    private ImageView fab_next;

    /**
     * Pager of sub-product pages. Page 0 is the main product and page i is
     * product.subProductList.get(i - 1). Its current item picks the page that the size check, the
     * size dialog and the keyboard scroll read.
     */
    private ViewPager productDetailsPager;
    /**
     * ViewPager2 of product images. Its adapter is replaced whenever the tone or the image
     * changes, and indicator is bound to it again each time.
     */
    public ViewPager2 imageViewPager;
    private InkPageIndicatorForViewPager2 indicator;
    /* THUMBNAIL VIEW */
    private HorizontalScrollView hs_thumb_view;
    /**
     * Thumbnail views in the same order as the pager's images, so thumbnail i and page i show the
     * same image. reloadThumb clears and refills the list, and selectThumb relies on that
     * alignment.
     */
    private ArrayList<ImageView> thumbViewList = new ArrayList<>();

    private LinearLayout btnWishList;
    private LinearLayout btnCart;
    private LinearLayout btnRemove;
    private LinearLayout btnTryOn;
    private LinearLayout btnUpdate;
    private LinearLayout ll_action_btn;
    private LinearLayout ll_action_View;
    private LinearLayout llUsp;
    LinearLayout llSubProductCheckBox;
    private ImageView ivBtnWishList;
    private ImageView ivBtnCart;
    private ImageView ivBtnUpdate;
    private ImageView btnDec, btnInc;
    private TextView tvquantity_name;
    private TextView tv_select;
    private TextView tvcart;
    private TextView tvwishlist;
    private TextView tvBtnRemove;
    private TextView tvBtnTryOn;
    private TextView tvBtnUpdate;
    private ImageView ivInCart;
    private ImageView ivInWishList;
    private TextView tv_product_name;
    private TextView tv_tap_to_zoom;
    private TextView tv_product_code;
    private TextView tvProductCode;
    private TextView tv_vendor_mfg_code;
    private TextView tv_total_diamond_cts;
    private TextView tv_fslv_total_gwt_label;
    private TextView tv_avl_qty;
    private RelativeLayout rl_product_image;
    private LinearLayout ll_product_details_main, ll_tone_list;
    private LinearLayout ll_recommended_products;
    private LinearLayout ll_tap_to_zoom;
    private Button btn_addtocart_secoundry;
    private Button btn_updatecart_secoundry;
    private LinearLayout llScrollToTop;
    private SmartTabLayout subProductTabLayout;
    /**
     * Pages of the sub-product pager. This class hands the list object to SubProductPagerAdapter
     * and then only reads it, casting each entry to SubProductFragment. Entry 0 is the main
     * product, and its productId goes out as parent_id for every item.
     */
    public ArrayList<Fragment> subProductFragmentList = new ArrayList<>();
    private SubProductPagerAdapter mSubProductPagerAdapter;
    /**
     * One Boolean per checkbox in checkbox order, so index i matches subProductFragmentList entry
     * i. initialize replaces it with a new list on each load, and the checkbox listener keeps at
     * least one entry true.
     */
    public ArrayList<Boolean> subProductCheckedList;
    private FullScreenViewPagerAdapter productImageViewPagerAdapter;

    private NetworkCommunication net;
    public int buttonPrimary, buttonForePrimary, buttonForeSecondary, navigationBg, navigationFg;
    public View Fullscreen;
    /**
     * cartId takes cat_id in UpdateCart mode, and orderId goes to the fetch. whichMaster comes
     * from the arguments and drives the fetch, the stock cap and design_inventory. The id lists,
     * the quantity rows and the badges follow SingletonClass's own whichMaster.
     */
    public String cartId = "", orderId = "", whichMaster = "";
    public String cartItemId = "";
    /**
     * Filter, search and advanced filter maps from the arguments. They are passed unchanged to
     * fetchFullScreen, so a variant reload repeats the same query.
     */
    private HashMap<String, String> filterSendMap;
    private HashMap<String, String> searchDataMap;
    private HashMap<String, String> advanceFilterSendMap;
    private LinearLayout fslv_ref_no, fslv_product_code, fslv_quantity, fslv_Checkbox, fslv_remark, fslv_product_vendor_mfg_code, fslv_total_diamond_cts, fslv_total_gross_wt, fslv_total_net_wt, fslv_product_name;
    private TextView text_remarks;
    public String catalogueId, collection_id;
    public String featured_id;

    /**
     * Set only in UpdateCart mode and handed to SubProductPagerAdapter along with the cart rows.
     */
    public ArrayList<String> catalogue_keys;


    /**
     * Cart rows and checkbox states passed in UpdateCart mode. cartProductList seeds the tone,
     * quantity, remark and reference fields. cartCheckboxes decides which checkboxes start ticked
     * and must be non-null in that mode.
     */
    public ArrayList<Cart.Product> cartProductList;
    public ArrayList<Cart.Product> cartCheckboxes;


    /**
     * Position of this product in the list being browsed, and that list's size. They decide which
     * of prev and next show, select the item in fetchFullScreen, and identify the row in callbacks
     * to ProductViewActivity.
     */
    public int matrix_position;
    public int matrix_count;


    /**
     * Lists of ids already in the cart and wishlist, picked in onCreateView from SingletonClass by
     * its whichMaster. They hold the same list objects, not copies, so later changes to those
     * lists show in the duplicate checks.
     */
    ArrayList<String> inCartIds;
    private ArrayList<String> inWishListIds;

    /**
     * Holds the fetch subscription. onDestroy disposes it, so a fetch that is still running does
     * not deliver into a destroyed fragment.
     */
    private CompositeDisposable cd = new CompositeDisposable();
    private boolean checkremark = false;

    /**
     * Adjusts the font scale before any view is inflated. setRetainInstance keeps this object
     * through configuration changes, so onCreateView later runs again on the same fields.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtil.init().adjustFontScale(getActivity());
        setHasOptionsMenu(true);
        setRetainInstance(true);
    }


    /**
     * Inflates the layout, paints the loader, copies the arguments into fields and starts
     * getFsvData. Without arguments nothing loads and the loader keeps its layout text. Without an
     * activity it shows activity_not_found with no spinner and stops.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_fullscreen, container, false);

        Bundle bundle = getArguments();
        // net supplies the server and folder prefix for every request URL built in this class.
        net = new NetworkCommunication(getActivity());
        loader = (LinearLayout) view.findViewById(R.id.loader);
        main_holder = (BottomSheetLayout) view.findViewById(R.id.main_holder);
        // The loader and the holder share the full-screen background colour, so the fade between
        // them in onNext shows no colour change.
        main_holder.setBackgroundColor(JfColors.get("fullscreen_bg_color"));
        loader.setBackgroundColor(JfColors.get("fullscreen_bg_color"));
        loader_text = view.findViewById(R.id.loader_text);
        loader_text.setTextColor(JfColors.get("fullscreen_title_color"));
        loader_progress = view.findViewById(R.id.loader_progress);
        loader_progress.getIndeterminateDrawable().setColorFilter(JfColors.get("fullscreen_title_color"), PorterDuff.Mode.SRC_IN);

        if (bundle != null) {

            mode = bundle.getString("mode");
            table = bundle.getString("table");

            catId = bundle.getString("cat_id");
            collection_id = bundle.getString("collection_id");
            cartItemId = bundle.getString("cartItemId");
            product_id = bundle.getString("product_id");
            featured_id = bundle.getString("featured_id");
            orderId = bundle.getString("order_id");
            catalogueId = bundle.getString("catalogue_id");
            whichMaster = bundle.getString("which_master");
            from_where = bundle.getString("from");
            sort = bundle.getString("sort");
            searchkey = bundle.getString("search_key");
            matrix_position = bundle.getInt("matrix_position", 0);
            matrix_count = bundle.getInt("matrix_count", 0);
            filterSendMap = (HashMap<String, String>) bundle.getSerializable("filter_data");
            searchDataMap = (HashMap<String, String>) bundle.getSerializable("searchDataMap");
            advanceFilterSendMap = (HashMap<String, String>) bundle.getSerializable("advanceFilterSendMap");

            // Cart edit mode also brings the cart rows, checkbox states and catalogue keys.
            // product_id is read a second time with the same key, and the cat_id value doubles as
            // cartId.
            if (mode != null && mode.equals("UpdateCart")) {
                product_id = bundle.getString("product_id");
                cartId = bundle.getString("cat_id");
                cartProductList = bundle.getParcelableArrayList("product_list");
                cartCheckboxes = bundle.getParcelableArrayList("checkboxes");
                catalogue_keys = bundle.getStringArrayList("catalogue_keys");
            }

            activity = getActivity();

            // The design-master lists are the default and the inventory lists replace them below,
            // so any master value other than inventory_master uses the design lists.
            inCartIds = SingletonClass.getinstance().in_cart_id_list_design;
            inWishListIds = SingletonClass.getinstance().in_wishList_id_list_design;

            // Inventory master keeps its own cart and wishlist id lists
            if (SingletonClass.getinstance().whichMaster.equalsIgnoreCase("inventory_master")) {
                inCartIds = SingletonClass.getinstance().in_cart_id_list_inventory;
                inWishListIds = SingletonClass.getinstance().in_wishList_id_list_inventory;
            }

            // Without an activity the screen keeps the loader with a message and never fetches,
            // because initialize and the fetch both need it.
            if (activity == null) {
                JfLogger.logD("fsv_log", "activity null he");
                loader_text.setText(R.string.activity_not_found);
                loader_progress.setVisibility(View.GONE);
                return view;
            } else {
                loader_text.setText(getString(R.string.loading__));
                loader_progress.setVisibility(View.VISIBLE);

                JfLogger.logD("", "matrix_position => " + matrix_position + " matrix_count => " + matrix_count);
                getFsvData();
            }
        }
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Reloads the whole screen. It is called from onCreateView and again when a page switches
     * variant. It hides the content, shows the loader, and subscribes to a one-shot fetch whose
     * result goes to onNext.
     */
    public void getFsvData() {
        main_holder.setVisibility(View.GONE);
        // The previous load faded the loader's alpha to 0, so it is reset before the loader is
        // shown again.
        loader.setAlpha(1f);
        loader_progress.setVisibility(View.VISIBLE);
        loader.setVisibility(View.VISIBLE);

        // The source emits one list and never calls onComplete. requireContext throws if the
        // fragment is detached, and that error, like any error thrown by the fetch, reaches
        // onError.
        Observable<ArrayList<Products>> observable = Observable.create(new ObservableOnSubscribe<ArrayList<Products>>() {
            @Override
            public void subscribe(@io.reactivex.rxjava3.annotations.NonNull ObservableEmitter<ArrayList<Products>> emitter) throws Throwable {
                if (!emitter.isDisposed()) {
                    emitter.onNext(FsvUtil.init().fetchFullScreen(requireContext(), SingletonClass.getinstance().userId, product_id, mode, catId, featured_id, sort, "" + matrix_position, catalogueId, orderId, filterSendMap, whichMaster, searchkey, collection_id, searchDataMap, advanceFilterSendMap));
                }
            }
        });

        // The blocking fetch runs on an io thread. The result is delivered on the main thread
        // because onNext touches views.
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<Products>>() {
                    @Override
                    public void onSubscribe(@io.reactivex.rxjava3.annotations.NonNull Disposable d) {
                        // The subscription goes into cd so onDestroy can cancel it.
                        cd.add(d);
                    }

                    @Override
                    public void onNext(@io.reactivex.rxjava3.annotations.NonNull ArrayList<Products> productList) {
                        JfLogger.logD("fsv_time", "onNext : " + System.currentTimeMillis());

                        // A result that arrives after the activity is destroyed is dropped without
                        // touching views.
                        if (activity != null && !activity.isDestroyed()) {
                            // The first load of a signed-in user's screen takes the badge counts
                            // from the server.
                            if (FullScreenFragment.this.productList == null && SingletonClass.getinstance().loginFlag.equals("1"))
                                fetchCartProductsCount(SingletonClass.getinstance().userId, FullScreenActivity.cartIcon);
                            // The field is replaced only after the null check above, so the badge
                            // counts are requested on the first load only, not on variant reloads.
                            FullScreenFragment.this.productList = productList;
                            // A null or empty list shows no_data_found and leaves the loader in
                            // place with its spinner hidden.
                            if (FullScreenFragment.this.productList != null && FullScreenFragment.this.productList.size() > 0) {
                                // initialize binds views and listeners again on every load, so a
                                // variant change rebuilds checkboxes, pages and image adapters for
                                // the new product.
                                initialize();
                                main_holder.setVisibility(View.VISIBLE);
                                // The content fades in over 500 ms while the loader fades out over
                                // 200 ms, and the listener then removes the loader from layout.
                                main_holder.setAlpha(0f);
                                main_holder.animate()
                                        .alpha(1)
                                        .setDuration(500)
                                        .start();
                                loader.animate()
                                        .alpha(0f)
                                        .setDuration(200)
                                        .setListener(new AnimatorListenerAdapter() {
                                            @Override
                                            public void onAnimationEnd(Animator animation) {
                                                super.onAnimationEnd(animation);
                                                loader.setVisibility(View.GONE);
                                            }
                                        });
                            } else {
                                loader_text.setText(getString(R.string.no_data_found));
                                loader_progress.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onError(@io.reactivex.rxjava3.annotations.NonNull Throwable e) {
                        // Errors show the same message as an empty result. The text is read
                        // through the view, since the fragment may already be detached here.
                        loader_text.setText(R.string.no_data_found);
                        loader_progress.setVisibility(View.GONE);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Binds every view and listener for product and applies the colour and layout settings. It
     * runs after each successful fetch, on the main thread. Order matters in places: product is
     * set before the product-dependent parts, and load_product_image runs before
     * setActionViewAfterSubProduct because it assigns ll_recommended_products.
     */
    private void initialize() {
        // The zoom pill keeps the visibility set in the layout unless show_zoom_view is Yes.
        ll_tap_to_zoom = (LinearLayout) view.findViewById(R.id.ll_tap_to_zoom);
        iv_tap_to_zoom = (ImageView) view.findViewById(R.id.iv_tap_to_zoom);
        tv_tap_to_zoom = (TextView) view.findViewById(R.id.tv_tap_to_zoom);
        iv_tap_to_zoom.setColorFilter(JfColors.get("zoom_button_fg_color"));
        tv_tap_to_zoom.setTextColor(JfColors.get("zoom_button_fg_color"));
        ll_tap_to_zoom.setBackground(DrawableUtil.init().createPillBgDrawable(activity,
                JfColors.get("zoom_button_bg_color"), JfColors.get("zoom_button_border_color")));

        /*If zoom view is enabled*/
        if (SingletonClass.getinstance().settings.get("show_zoom_view").equalsIgnoreCase("Yes")) {
            ll_tap_to_zoom.setVisibility(View.VISIBLE);
        }

        //previous next button in fullscree view
        fab_prev = (ImageView) view.findViewById(R.id.fab_prev);
        fab_next = (ImageView) view.findViewById(R.id.fab_next);

        int fabButtonFg = JfColors.get("next_previous_fg_color");

        fab_prev.setColorFilter(fabButtonFg);
        fab_next.setColorFilter(fabButtonFg);
        fab_prev.getBackground().setColorFilter(JfColors.get("next_previous_bg_color", .8f), PorterDuff.Mode.SRC_IN);
        fab_next.getBackground().setColorFilter(JfColors.get("next_previous_bg_color", .8f), PorterDuff.Mode.SRC_IN);

        // Each branch drops the other two vertical rules and adds its own, so one vertical
        // placement remains. A value other than top, center or bottom leaves the rules from the
        // layout.
        if (SingletonClass.getinstance().settings.get("next_previous_button_position_in_fsv").equalsIgnoreCase("top")) {
            RelativeLayout.LayoutParams params_fab_prev = (RelativeLayout.LayoutParams) fab_prev.getLayoutParams();
            RelativeLayout.LayoutParams params_fab_next = (RelativeLayout.LayoutParams) fab_next.getLayoutParams();
            params_fab_prev.removeRule(RelativeLayout.CENTER_VERTICAL);
            params_fab_next.removeRule(RelativeLayout.CENTER_VERTICAL);
            params_fab_prev.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params_fab_next.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params_fab_prev.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params_fab_next.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            fab_prev.setLayoutParams(params_fab_prev);
            fab_next.setLayoutParams(params_fab_next);
        } else if (SingletonClass.getinstance().settings.get("next_previous_button_position_in_fsv").equalsIgnoreCase("center")) {
            RelativeLayout.LayoutParams params_fab_prev = (RelativeLayout.LayoutParams) fab_prev.getLayoutParams();
            RelativeLayout.LayoutParams params_fab_next = (RelativeLayout.LayoutParams) fab_next.getLayoutParams();
            params_fab_prev.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            params_fab_next.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            params_fab_prev.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params_fab_next.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params_fab_prev.addRule(RelativeLayout.CENTER_VERTICAL);
            params_fab_next.addRule(RelativeLayout.CENTER_VERTICAL);
            fab_prev.setLayoutParams(params_fab_prev);
            fab_next.setLayoutParams(params_fab_next);
        } else if (SingletonClass.getinstance().settings.get("next_previous_button_position_in_fsv").equalsIgnoreCase("bottom")) {
            RelativeLayout.LayoutParams params_fab_prev = (RelativeLayout.LayoutParams) fab_prev.getLayoutParams();
            RelativeLayout.LayoutParams params_fab_next = (RelativeLayout.LayoutParams) fab_next.getLayoutParams();
            params_fab_prev.removeRule(RelativeLayout.CENTER_VERTICAL);
            params_fab_next.removeRule(RelativeLayout.CENTER_VERTICAL);
            params_fab_prev.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            params_fab_next.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            params_fab_prev.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params_fab_next.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            fab_prev.setLayoutParams(params_fab_prev);
            fab_next.setLayoutParams(params_fab_next);
        }

        // Clearing the background makes the tint applied above invisible.
        if (SingletonClass.getinstance().settings.get("show_nextprev_transparent_in_fsv").equalsIgnoreCase("Yes")) {
            fab_prev.setBackgroundResource(0);
            fab_next.setBackgroundResource(0);
        }

        /*If previous next button in fsv is visible*/
        if (matrix_count > 1 && !mode.equals("homescreen") && !mode.equals("UpdateCart")) {
            // Worked example: with matrix_count 5, position 0 shows only next, position 4 only
            // prev, and position 2 both. A count of 1, homescreen mode or UpdateCart mode hides
            // both.
            if (matrix_position == 0) {
                fab_prev.setVisibility(View.GONE);
                fab_next.setVisibility(View.VISIBLE);

            } else if (matrix_position == matrix_count - 1) {
                fab_prev.setVisibility(View.VISIBLE);
                fab_next.setVisibility(View.GONE);
            } else {
                fab_prev.setVisibility(View.VISIBLE);
                fab_next.setVisibility(View.VISIBLE);
            }
        } else {
            fab_prev.setVisibility(View.GONE);
            fab_next.setVisibility(View.GONE);
        }

        // With No the button images become plain chevrons; any other value keeps the images from
        // the layout.
        if (SingletonClass.getinstance().settings.get("show_nextprevtext_in_fsvbutton").equalsIgnoreCase("No")){
            fab_prev.setImageResource(R.drawable.ic_chevron_left_black_24dp);
            fab_next.setImageResource(R.drawable.ic_chevron_right_black_24dp);
        }

        // Paging is left to the host, which must be a FullScreenActivity; this fragment only shows
        // or hides the two buttons.
        fab_prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((FullScreenActivity)activity).previous_page();
            }
        });
        fab_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((FullScreenActivity)activity).next_page();
            }
        });
        /*Initialize view with ids*/
        Fullscreen = view.findViewById(R.id.Fullscreen);
        Fullscreen.setBackgroundColor(JfColors.get("fullscreen_bg_color"));
        rl_product_image = (RelativeLayout) view.findViewById(R.id.rl_product_image);
        rl_product_image.setBackgroundColor(JfColors.get("body_background"));
        ll_tone_list = (LinearLayout) view.findViewById(R.id.ll_tone_list);
        ll_image_tone = (LinearLayout) view.findViewById(R.id.ll_image_tone);
        ll_product_details_main = (LinearLayout) view.findViewById(R.id.ll_product_details_main);
        ll_product_details_main.setBackgroundColor(JfColors.get("fullscreen_bg_color"));
        ll_action_View = (LinearLayout) view.findViewById(R.id.ll_action_View);
        ll_action_View.setBackgroundColor(JfColors.get("fullscreen_bg_color"));
        ll_action_btn = (LinearLayout) view.findViewById(R.id.ll_action_btn);
        btnRemove = (LinearLayout) view.findViewById(R.id.btnRemove);
        btnCart = (LinearLayout) view.findViewById(R.id.btnCart);
        ivBtnCart = (ImageView) view.findViewById(R.id.ivBtnCart);
        // The same Drawable object is also given to ivBtnUpdate below, so a change to its filter
        // shows on both buttons.
        Drawable cartDrawable = ContextCompat.getDrawable(activity, R.drawable.ic_cart);
        cartDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        ivBtnCart.setImageDrawable(cartDrawable);
        btnWishList = (LinearLayout) view.findViewById(R.id.btnWishList);
        btnTryOn = (LinearLayout) view.findViewById(R.id.btnTryOn);
        ivBtnWishList = (ImageView) view.findViewById(R.id.ivBtnWishlist);
        Drawable heartDrawable = ContextCompat.getDrawable(activity, R.drawable.ic_heart);
        heartDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        ivBtnWishList.setImageDrawable(heartDrawable);
        btnUpdate = (LinearLayout) view.findViewById(R.id.btnUpdate);
        ivBtnUpdate = (ImageView) view.findViewById(R.id.ivBtnUpdate);
        ivBtnUpdate.setImageDrawable(cartDrawable);
        JfScrollView cs_tab_scroll = (JfScrollView) view.findViewById(R.id.cs_tab_scroll);
        cs_tab_scroll.setBackgroundColor(JfColors.get("fullscreen_bg_color"));
        tvwishlist = (TextView) view.findViewById(R.id.tvBtnWishlist);
        tvBtnTryOn = (TextView) view.findViewById(R.id.tvBtnTryOn);
        tvBtnUpdate = (TextView) view.findViewById(R.id.tvBtnUpdate);
        tvBtnRemove = (TextView) view.findViewById(R.id.tvBtnRemove);
        tvcart = (TextView) view.findViewById(R.id.tvBtnCart);
        btn_addtocart_secoundry = (Button) view.findViewById(R.id.btn_addtocart_secoundry);
        btn_updatecart_secoundry = (Button) view.findViewById(R.id.btn_updatecart_secoundry);

        // A shortlist_label of Wishlist gives the wishlist button the ADD_TO_SHORTLIST_FRAG text.
        // Any other label keeps the layout text.
        if (SingletonClass.getinstance().settings.get("shortlist_label").equalsIgnoreCase("Wishlist")) {
                tvwishlist.setText(getString(R.string.ADD_TO_SHORTLIST_FRAG));
        }

        // Removes the main product from the cart. A reply with error shows it as a toast. A reply
        // with msg shows the message, and ack 1 applies the removal here too. A reply with neither
        // shows the generic server error.
        btnRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String url = net.Server + net.Folder + "Cart/DeleteFromCartFullscreen";
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("user_id", SingletonClass.getinstance().userId);
                params.put("product_id", product.designMasterId);
                params.put("company_code", Constants.getCompanyCode());

                JfServer.request(getActivity(),
                        url,
                        params,
                        "Fullscreen",
                        "DeleteFromCartFullscreen", new JfServer.onJfSResponse() {
                            @Override
                            public void onRequestStart() {

                            }

                            @Override
                            public void onSuccess(String response) {
                                try {

                                    JSONObject jobj = new JSONObject(response);
                                    if (jobj.has("error")) {
                                        String error = jobj.getString("error");

                                        JfToast.makeText(activity, error, Toast.LENGTH_LONG);

                                    } else {
                                        if (jobj.has("msg")) {
                                            // ack is read only when msg is present. A reply with
                                            // msg but no ack throws JSONException, which is caught
                                            // below, and then no toast is shown.
                                            String ack = jobj.getString("ack");
                                            String msg = jobj.getString("msg");
                                            JfToast.makeText(activity, msg, Toast.LENGTH_LONG);
                                            if (ack.equals("1")) {
                                                // Counts come from cart_total when the reply has it.
                                                // Otherwise a separate CartCount request refreshes
                                                // them.
                                                if (jobj.has("cart_total")) {
                                                    CartTotalUtil.setCartTotalData(jobj.getJSONObject("cart_total"));
                                                    ViewUtil.init().setFsvCartBadgeCount(activity, FullScreenActivity.cartIcon,
                                                            SingletonClass.getinstance().cartCount+"", "fullScreen");
                                                    ViewUtil.init().setFsvCartBadgeCount(activity, FullScreenActivity.shortListIcon,
                                                            SingletonClass.getinstance().shortlistCount+"", "fullScreen");
                                                } else {
                                                    fetchCartProductsCount(SingletonClass.getinstance().userId, FullScreenActivity.cartIcon);
                                                }

                                                // The local state changes without another fetch. The
                                                // product is unmarked and its id removed from the
                                                // design or inventory list, chosen by whether the
                                                // singleton's master is design_master. The browsing
                                                // screen is told with code 2 and quantity 1.
                                                product.inCart = "0";

                                                if (SingletonClass.getinstance().whichMaster.equalsIgnoreCase("design_master")) {
                                                    CartUtil.removeItemFromInCartWishList(SingletonClass.getinstance().in_cart_id_list_design,product.designMasterId);
                                                } else {
                                                    CartUtil.removeItemFromInCartWishList(SingletonClass.getinstance().in_cart_id_list_inventory,product.designMasterId);
                                                }

                                                if (ProductViewActivity.onProductAddToCartFromFullScreenListener != null) {
                                                    ProductViewActivity.onProductAddToCartFromFullScreenListener.onProductAddRemove("cart", 2, matrix_position, "1");
                                                }

                                                refreshInCartInWishList(product);
                                            }
                                        } else {
                                            JfToast.makeText(activity, getString(R.string.servererror_tryaftersome), Toast.LENGTH_LONG);
                                        }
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
        });

        btnCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The current page's checkedSize decides the flow. More than one size opens the
                // per-size quantity dialog; otherwise the single-selection path runs.
                // mSubProductPagerAdapter exists only after initialize found a product.
                ArrayList<String> checkedSize = ((SubProductFragment) mSubProductPagerAdapter.fragList.get(productDetailsPager.getCurrentItem())).checkedSize;
                if (checkedSize != null && checkedSize.size() > 1) {
                    showSizeQtyDialog();
                } else {
                    conditionAddToCart();
                }
            }
        });
        btn_addtocart_secoundry.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                // The secondary add button needs a login, then sends straight to the cart after
                // the connectivity check. Unlike conditionAddToCart it shows no duplicate-entry
                // alert.
                if (SingletonClass.getinstance().loginFlag.equals("0")) {
                    Intent in = new Intent(activity, LoginActivity.class);
                    startActivity(in);
                    return;
                }

                table = "temp_cart";

                JSONArray jsonArr = new JSONArray();

                if (product.subProductCount > 0) {

                    // A page is sent only when the checkbox at the same index is ticked. With no
                    // tick, an error is set on the first checkbox and nothing is sent.
                    if (subProductCheckedList != null && subProductCheckedList.contains(true)) {
                        for (int i = 0; i < subProductFragmentList.size(); i++) {
                            SubProductFragment fragment = (SubProductFragment) subProductFragmentList.get(i);
                            if (subProductCheckedList != null && subProductCheckedList.get(i)) {
                                // Argument order: the page's gross weight label goes in as
                                // grossWt, then its calculated net weight, its calculated gross
                                // weight as the selected gross, and then the chosen options. Page
                                // 0's productId is the parent_id, so the main product lists itself
                                // as its own parent.
                                jsonArr.put(generateJSONString(fragment, SingletonClass.getinstance().userId,
                                        table, fragment.productId,
                                        ((SubProductFragment) subProductFragmentList.get(0)).productId,
                                        fragment.tvSelectedGrossWt.getText().toString(),
                                        fragment.calculatedNetWt,
                                        fragment.calculatedGrossWt,
                                        fragment.selectedSize, fragment.selectedPiece,
                                        fragment.selectedKarat, fragment.selectedTone,
                                        fragment.selectedDiamond, fragment.selectedDiamondClarity,
                                        fragment.selectedDiamondColor, fragment.selectedCertification,
                                        fragment.selectedHallmark,
                                        fragment.random, fragment.changedAmount, fragment.customCatalogueList));
                            }
                        }

                        // Connectivity is checked only after the array is built. When offline an
                        // alert is posted and the array is discarded.
                        ConnectionDetector connectionDetector = new ConnectionDetector(activity);
                        connectionDetector.isConnectingToInternet();
                        if (!connectionDetector.isConnectingToInternet()) {
                            activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    AlertUtil.init().showAlertDialog(activity, getString(R.string.internet_connection), getString(R.string.internetConn_message));
                                }
                            });

                        } else {
                            addToCart(jsonArr.toString());
                        }
                    } else {
                        // An error is shown on the first checkbox when no box is ticked.
                        CheckBox firstCheckBox = (CheckBox) llSubProductCheckBox.getChildAt(0);
                        firstCheckBox.setError(getString(R.string.please_select_atleast_one_product));
                    }

                } else {
                    // Without sub-products only page 0 is sent and the checkboxes are not
                    // consulted. The pager must already have created page 0.
                    SubProductFragment fragment = (SubProductFragment) subProductFragmentList.get(0);
                    jsonArr.put(generateJSONString(fragment, SingletonClass.getinstance().userId,
                            table, fragment.productId,
                            ((SubProductFragment) subProductFragmentList.get(0)).productId,
                            fragment.tvSelectedGrossWt.getText().toString(),
                            fragment.calculatedNetWt,
                            fragment.calculatedGrossWt,
                            fragment.selectedSize,
                            fragment.selectedPiece, fragment.selectedKarat,
                            fragment.selectedTone,
                            fragment.selectedDiamond, fragment.selectedDiamondClarity,
                            fragment.selectedDiamondColor, fragment.selectedCertification,
                            fragment.selectedHallmark,
                            fragment.random, fragment.changedAmount, fragment.customCatalogueList));

                    ConnectionDetector connectionDetector = new ConnectionDetector(activity);
                    connectionDetector.isConnectingToInternet();
                    if (!connectionDetector.isConnectingToInternet()) {
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                AlertUtil.init().showAlertDialog(activity, getString(R.string.internet_connection), getString(R.string.internetConn_message));
                            }
                        });

                    } else {
                        addToCart(jsonArr.toString());
                    }
                }

            }
        });

        // Sends the edited selection to UpdateCart. The table is set from from_where; any other
        // value leaves the table from the last action. Unlike btnUpdate, it sets no reload flag
        // for the cart screen.
        btn_updatecart_secoundry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (from_where.equalsIgnoreCase("UPDATE CART")) {
                    table = "temp_cart";
                } else if (from_where.equalsIgnoreCase("UPDATE SHORTLIST") || from_where.equalsIgnoreCase("UPDATE FAVOURITE")) {
                    table = "temp_wishlist";
                }

                JSONArray jsonArr = new JSONArray();

                if (product.subProductCount > 0) {
                    Log.i("CheckBOX", "fragementList.selectedSize(): " + subProductFragmentList.size() + "subProductCheckedList: " + subProductCheckedList.size());
                    if (subProductCheckedList != null && subProductCheckedList.contains(true)) {
                        for (int i = 0; i < subProductFragmentList.size(); i++) {
                            SubProductFragment fragment = (SubProductFragment) subProductFragmentList.get(i);
                            if (subProductCheckedList != null && subProductCheckedList.get(i)) {
                                jsonArr.put(generateJSONString(fragment, SingletonClass.getinstance().userId,
                                        table, fragment.productId,
                                        ((SubProductFragment) subProductFragmentList.get(0)).productId,
                                        fragment.tvSelectedGrossWt.getText().toString(),
                                        fragment.calculatedNetWt,
                                        fragment.calculatedGrossWt,
                                        fragment.selectedSize,
                                        fragment.selectedPiece, fragment.selectedKarat,
                                        fragment.selectedTone,
                                        fragment.selectedDiamond, fragment.selectedDiamondClarity,
                                        fragment.selectedDiamondColor, fragment.selectedCertification,
                                        fragment.selectedHallmark,
                                        fragment.random, fragment.changedAmount, fragment.customCatalogueList));
                            }
                        }

                        ConnectionDetector connectionDetector = new ConnectionDetector(activity);
                        connectionDetector.isConnectingToInternet();
                        if (!connectionDetector.isConnectingToInternet()) {
                            activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    AlertUtil.init().showAlertDialog(activity, getString(R.string.internet_connection), getString(R.string.internetConn_message));
                                }
                            });

                        } else {
                            updateCart(jsonArr.toString());
                        }
                    } else {
                        CheckBox firstCheckBox = (CheckBox) llSubProductCheckBox.getChildAt(0);
                        firstCheckBox.setError(getString(R.string.please_select_atleast_one_product));
                    }

                } else {

                    SubProductFragment fragment = (SubProductFragment) subProductFragmentList.get(0);
                    jsonArr.put(generateJSONString(fragment, SingletonClass.getinstance().userId,
                            table, fragment.productId,
                            ((SubProductFragment) subProductFragmentList.get(0)).productId,
                            fragment.tvSelectedGrossWt.getText().toString(),
                            fragment.calculatedNetWt,
                            fragment.calculatedGrossWt,
                            fragment.selectedSize, fragment.selectedPiece,
                            fragment.selectedKarat, fragment.selectedTone,
                            fragment.selectedDiamond, fragment.selectedDiamondClarity,
                            fragment.selectedDiamondColor, fragment.selectedCertification,
                            fragment.selectedHallmark,
                            fragment.random, fragment.changedAmount, fragment.customCatalogueList));
                    ConnectionDetector connectionDetector = new ConnectionDetector(activity);
                    connectionDetector.isConnectingToInternet();
                    if (!connectionDetector.isConnectingToInternet()) {
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                AlertUtil.init().showAlertDialog(activity, getString(R.string.internet_connection), getString(R.string.internetConn_message));
                            }
                        });

                    } else {
                        updateCart(jsonArr.toString());
                    }
                }

            }
        });

        // Same update flow as the secondary update button, but it also flags the cart or shortlist
        // screen to reload. The flag is set before the request is sent, whatever the request's
        // outcome.
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (from_where.equalsIgnoreCase("UPDATE CART")) {
                    table = "temp_cart";
                    ProductCartShortlistV2Activity.reloadAdvanceCart = true;
                } else if (from_where.equalsIgnoreCase("UPDATE SHORTLIST") || from_where.equalsIgnoreCase("UPDATE FAVOURITE")) {
                    table = "temp_wishlist";
                    ProductCartShortlistV2Activity.reloadAdvanceShortList = true;
                }

                JSONArray jsonArr = new JSONArray();

                if (product.subProductCount > 0) {
                    Log.i("CheckBOX", "fragementList.selectedSize(): " + subProductFragmentList.size() + "subProductCheckedList: " + subProductCheckedList.size());
                    if (subProductCheckedList != null && subProductCheckedList.contains(true)) {
                        for (int i = 0; i < subProductFragmentList.size(); i++) {
                            SubProductFragment fragment = (SubProductFragment) subProductFragmentList.get(i);
                            if (subProductCheckedList != null && subProductCheckedList.get(i)) {
                                jsonArr.put(generateJSONString(fragment, SingletonClass.getinstance().userId,
                                        table, fragment.productId,
                                        ((SubProductFragment) subProductFragmentList.get(0)).productId,
                                        fragment.tvSelectedGrossWt.getText().toString(),
                                        fragment.calculatedNetWt,
                                        fragment.calculatedGrossWt,
                                        fragment.selectedSize, fragment.selectedPiece,
                                        fragment.selectedKarat, fragment.selectedTone,
                                        fragment.selectedDiamond, fragment.selectedDiamondClarity,
                                        fragment.selectedDiamondColor, fragment.selectedCertification,
                                        fragment.selectedHallmark,
                                        fragment.random, fragment.changedAmount, fragment.customCatalogueList));
                            }
                        }

                        ConnectionDetector connectionDetector = new ConnectionDetector(activity);
                        connectionDetector.isConnectingToInternet();
                        if (!connectionDetector.isConnectingToInternet()) {
                            activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    AlertUtil.init().showAlertDialog(activity, getString(R.string.internet_connection), getString(R.string.internetConn_message));
                                }
                            });

                        } else {
                            updateCart(jsonArr.toString());
                        }
                    } else {
                        CheckBox firstCheckBox = (CheckBox) llSubProductCheckBox.getChildAt(0);
                        firstCheckBox.setError(getString(R.string.please_select_atleast_one_product));
                    }

                } else {

                    SubProductFragment fragment = (SubProductFragment) subProductFragmentList.get(0);
                    jsonArr.put(generateJSONString(fragment, SingletonClass.getinstance().userId,
                            table, fragment.productId,
                            ((SubProductFragment) subProductFragmentList.get(0)).productId,
                            fragment.tvSelectedGrossWt.getText().toString(),
                            fragment.calculatedNetWt,
                            fragment.calculatedGrossWt,
                            fragment.selectedSize, fragment.selectedPiece,
                            fragment.selectedKarat, fragment.selectedTone,
                            fragment.selectedDiamond, fragment.selectedDiamondClarity,
                            fragment.selectedDiamondColor, fragment.selectedCertification,
                            fragment.selectedHallmark,
                            fragment.random, fragment.changedAmount, fragment.customCatalogueList));
                    ConnectionDetector connectionDetector = new ConnectionDetector(activity);
                    connectionDetector.isConnectingToInternet();
                    if (!connectionDetector.isConnectingToInternet()) {
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                AlertUtil.init().showAlertDialog(activity, getString(R.string.internet_connection), getString(R.string.internetConn_message));
                            }
                        });

                    } else {
                        updateCart(jsonArr.toString());
                    }
                }

            }
        });

        // Wishlist counterpart of btnCart: several checked sizes open the size dialog, otherwise
        // conditionAddToWishList runs.
        btnWishList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ArrayList<String> checkedSize = ((SubProductFragment) mSubProductPagerAdapter.fragList.get(productDetailsPager.getCurrentItem())).checkedSize;
                if (checkedSize != null && checkedSize.size() > 1) {
                    showSizeQtyDialog();
                } else {
                    conditionAddToWishList();
                }

            }
        });

        // Builds the try-on request as a JSON string. The category key is Necklaces for type neck,
        // Earrings for type ear, and the product's category name otherwise. For type ear and code
        // AB1 it gives {"options": {"productData": {"Earrings": {"items": ["AB1"],"type":
        // "ear"}}}}.
        btnTryOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String mirrarCBD = "";
                String mirrarCategory = product.category_name;
                if (product.mirrar_type.equalsIgnoreCase("neck")){
                    mirrarCategory = "Necklaces";
                } else if (product.mirrar_type.equalsIgnoreCase("ear")) {
                    mirrarCategory = "Earrings";
                }
                mirrarCBD = "{\"options\": {\"productData\": {\""+mirrarCategory+"\": {\"items\": [\""+product.mfg_code+"\"],\"type\": \""+product.mirrar_type+"\"}}}}";
                Intent in_mirrar_Tryon = new Intent(FullScreenFragment.this.getActivity(), MirrarJewelleryTryOnActivity.class);
                in_mirrar_Tryon.putExtra("mirrar_data", mirrarCBD);
                startActivity(in_mirrar_Tryon);
            }
        });

        // The click handlers above read product when they are clicked, not when they are created,
        // so setting it here, after they are attached, still serves them.
        if (productList != null && productList.size() > 0) {
            product = productList.get(0);
        }

        tvquantity_name = (TextView) view.findViewById(R.id.tvquantity_name);
        tvquantity_name.setTextColor(JfColors.get("fullscreen_label_color"));
        text_remarks = (TextView) view.findViewById(R.id.text_remarks);
        text_remarks.setTextColor(JfColors.get("fullscreen_label_color"));
        tv_select = (TextView) view.findViewById(R.id.tv_select);
        tv_select.setTextColor(JfColors.get("fullscreen_label_color"));
        etQuantity = (TextView) view.findViewById(R.id.etQuantity);
        tv_avl_qty = (TextView) view.findViewById(R.id.tv_avl_qty);

        // The stock cap applies only for unique inventory designs of the inventory master with
        // quantity shown above the sub-products. min_order_quantity must be an integer string
        // or null; a null MOQ counts as 0, as it does for default_min_quantity below.
        ProductQtyInputFilter filter_quantity = null;
        //adding available_stock in quantity field for unique inventory
        if (SingletonClass.getinstance().settings.get("show_unique_inventory_designs").equalsIgnoreCase("Yes") &&
                whichMaster.equalsIgnoreCase("inventory_master") &&
                SingletonClass.getinstance().settings.get("qty_remarks_position_in_fsv").equalsIgnoreCase("above_subproduct"))
        {
            // Stock is looked up with the product's default gross weight, karat, size and tone,
            // the same key order getAvlCount nests.
            int availableStock = getAvlCount(product.default_gross_wt, product.default_karat_id, product.default_size_id, product.default_tone_id);
            tv_avl_qty.setText("Available Qty : " + availableStock);
            filter_quantity = new ProductQtyInputFilter(product.min_order_quantity == null ? 0 : Integer.parseInt(product.min_order_quantity),availableStock,true);
            tv_avl_qty.setVisibility(View.VISIBLE);
        }
        else {
            filter_quantity = new ProductQtyInputFilter(product.min_order_quantity == null ? 0 : Integer.parseInt(product.min_order_quantity));
            tv_avl_qty.setVisibility(View.GONE);
        }

        // The filter array replaces any input filters set in the layout.
        etQuantity.setFilters(new InputFilter[]{filter_quantity});
        etRemark = (EditText) view.findViewById(R.id.etremark);
        etref_no = (EditText) view.findViewById(R.id.etref_no);

        // remarkBg goes to both the remark and the reference field, so they share one Drawable
        // object. The quantity field gets its own Drawable, built with the same colours and sizes.
        Drawable remarkBg = DrawableUtil.init().makeFullBorder(activity,
                JfColors.get("matrix_fsv_textfield_border_color"),
                JfColors.get("matrix_fsv_textfield_bg_color"),
                ViewUtil.init().getPixelsInDP(activity, 2),
                ViewUtil.init().getPixelsInDP(activity, 1));

        Drawable quantityBg = DrawableUtil.init().makeFullBorder(activity,
                JfColors.get("matrix_fsv_textfield_border_color"),
                JfColors.get("matrix_fsv_textfield_bg_color"),
                ViewUtil.init().getPixelsInDP(activity, 2),
                ViewUtil.init().getPixelsInDP(activity, 1));

        etQuantity.setBackground(quantityBg);
        etRemark.setBackground(remarkBg);
        etref_no.setBackground(remarkBg);

        etQuantity.setTextColor(JfColors.get("matrix_fsv_textfield_fg_color"));
        etRemark.setTextColor(JfColors.get("matrix_fsv_textfield_fg_color"));
        etref_no.setTextColor(JfColors.get("matrix_fsv_textfield_fg_color"));

        btnDec = (ImageView) view.findViewById(R.id.img_dec);
        btnInc = (ImageView) view.findViewById(R.id.img_inc);

        btnDec.setColorFilter(JfColors.get("stepper_fg_color"));
        btnInc.setColorFilter(JfColors.get("stepper_fg_color"));

        btnDec.getBackground().setColorFilter(JfColors.get("stepper_border_color"), PorterDuff.Mode.SRC_IN);
        btnInc.getBackground().setColorFilter(JfColors.get("stepper_border_color"), PorterDuff.Mode.SRC_IN);


        fslv_product_name = (LinearLayout) view.findViewById(R.id.fslv_product_name);
        fslv_product_vendor_mfg_code = (LinearLayout) view.findViewById(R.id.fslv_product_vendor_mfg_code);
        fslv_product_code = (LinearLayout) view.findViewById(R.id.fslv_product_code);

        tv_product_name = (TextView) view.findViewById(R.id.tv_product_name);
        tv_product_code = (TextView) view.findViewById(R.id.tv_product_code);
        tv_vendor_mfg_code = (TextView) view.findViewById(R.id.tv_vendor_mfg_code);

        fslv_Checkbox = (LinearLayout) view.findViewById(R.id.fslv_Checkbox);
        llSubProductCheckBox = view.findViewById(R.id.llSubProductCheckBox);
        fslv_quantity = (LinearLayout) view.findViewById(R.id.fslv_quantity);
        fslv_remark = (LinearLayout) view.findViewById(R.id.fslv_remark);
        fslv_ref_no = (LinearLayout) view.findViewById(R.id.fslv_ref_no);

        fslv_total_gross_wt = (LinearLayout) view.findViewById(R.id.fslv_total_gross_wt);
        tv_total_gross_wt = (TextView) view.findViewById(R.id.tv_total_gross_wt);

        fslv_total_net_wt = (LinearLayout) view.findViewById(R.id.fslv_total_net_wt);
        tv_total_net_wt = (TextView) view.findViewById(R.id.tv_total_net_wt);

        fslv_total_diamond_cts = (LinearLayout) view.findViewById(R.id.fslv_total_diamond_cts);
        tv_total_diamond_cts = (TextView) view.findViewById(R.id.tv_total_diamond_cts);

        // The pages report their gross and net weights here, and the total rows show them.
        onProductGrossNetWtChangeListener = new OnProductGrossNetWtChangeListener() {
            @Override
            public void onProductGrossNetWtChangeL(String type, String value) {
                if (type.equalsIgnoreCase("gross")) {
                    tv_total_gross_wt.setText(value);
                    fslv_total_gross_wt.setVisibility(View.VISIBLE);
                } else {
                    tv_total_net_wt.setText(value);
                    fslv_total_net_wt.setVisibility(View.VISIBLE);
                }
            }
        };

        /*if fsv quantity and remarks visible*/
        if (SingletonClass.getinstance().settings.get("show_qty_remarks_inventory").equalsIgnoreCase("Yes")) {

            // With show_qty_remarks_inventory Yes, the quantity row shows for every master except
            // inventory_master, where show_qty_stepper_in_inventory decides. With any other value
            // the row is hidden.
            if (SingletonClass.getinstance().whichMaster.equalsIgnoreCase("inventory_master")) {
                /*If only inventory then qty stepper visible*/
                if (SingletonClass.getinstance().settings.get("show_qty_stepper_in_inventory").equalsIgnoreCase("Yes")) {
                    fslv_quantity.setVisibility(View.VISIBLE);
                } else {
                    /*else inventory qty stepper gone*/
                    fslv_quantity.setVisibility(View.GONE);
                }

            } else {
                fslv_quantity.setVisibility(View.VISIBLE);
            }

        } else {
            fslv_quantity.setVisibility(View.GONE);
        }

        /*If FSV remarks visible*/
        if (SingletonClass.getinstance().settings.get("show_fsv_remarks").equalsIgnoreCase("Yes")) {
            // The remark row follows the same pattern: show_fsv_remarks is the main switch, and
            // show_remarks_in_inventory decides for inventory_master.
            if (SingletonClass.getinstance().whichMaster.equalsIgnoreCase("inventory_master")) {
                /*If only inventory then remark visible*/
                if (SingletonClass.getinstance().settings.get("show_remarks_in_inventory").equalsIgnoreCase("Yes")) {
                    fslv_remark.setVisibility(View.VISIBLE);
                } else {
                    fslv_remark.setVisibility(View.GONE);
                }
            } else {
                fslv_remark.setVisibility(View.VISIBLE);
            }

        } else {
            fslv_remark.setVisibility(View.GONE);
        }

        if (mode != null && mode.equals("UpdateCart")) {
            // Editing from a past order offers the add buttons so the item can be added again. Any
            // other cart edit shows only the update button.
            if (from_where.equalsIgnoreCase("PAST_ORDER")) {
                btnWishList.setVisibility(View.VISIBLE);
                btnCart.setVisibility(View.VISIBLE);
                btnUpdate.setVisibility(View.GONE);
            } else {
                btnWishList.setVisibility(View.GONE);
                btnCart.setVisibility(View.GONE);
                btnUpdate.setVisibility(View.VISIBLE);
            }

            // Reselects the tone stored in the first cart row's json. Each tone is cleared first,
            // and the tone whose value matches the stored tone, ignoring case, is marked and its
            // design files become imgArr. If none matches, no tone stays marked and imgArr is
            // unchanged. The json is parsed once per tone.
            if (product.imageToneList != null) {

                for (int j = 0; j < product.imageToneList.size(); j++) {
                    product.imageToneList.get(j).is_selected = "0";

                    if (cartProductList != null && cartProductList.size() > 0 && cartProductList.get(0).json != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(cartProductList.get(0).json);
                            if (jsonObject.has("tone")) {
                                if (product.imageToneList.get(j).value.equalsIgnoreCase(jsonObject.getString("tone"))) {
                                    product.imageToneList.get(j).is_selected = "1";
                                    product.imgArr = product.imageToneList.get(j).design_files;
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }

            }

        } else {

            // With ratio 1, wishlist and cart split the row evenly: width 0 and weight 1 each.
            // When enable_shortlist is no, the wishlist is hidden further down, and a gone view
            // takes no share, so the cart fills the row apart from its margins.
            if (SingletonClass.getinstance().settings.get("cart_shortlist_ratio").equalsIgnoreCase("1")) {
                LinearLayout.LayoutParams paramsWishList = null;
                LinearLayout.LayoutParams paramsCart = null;

                if (SingletonClass.getinstance().settings.get("enable_shortlist").equalsIgnoreCase("no")) {

                    paramsWishList = new LinearLayout.LayoutParams(0, ViewUtil.init().getPixelsInDP(activity, 48), 1f);
                    paramsWishList.leftMargin = ViewUtil.init().getPixelsInDP(activity, 0);
                    paramsWishList.rightMargin = ViewUtil.init().getPixelsInDP(activity, 0);
                    btnWishList.setLayoutParams(paramsWishList);
                    paramsCart = new LinearLayout.LayoutParams(0, ViewUtil.init().getPixelsInDP(activity, 48), 1f);
                    paramsCart.leftMargin = ViewUtil.init().getPixelsInDP(activity, 8);

                } else {
                    paramsWishList = new LinearLayout.LayoutParams(0, ViewUtil.init().getPixelsInDP(activity, 48), 1f);
                    paramsWishList.leftMargin = ViewUtil.init().getPixelsInDP(activity, 8);
                    paramsWishList.rightMargin = ViewUtil.init().getPixelsInDP(activity, 4);
                    btnWishList.setLayoutParams(paramsWishList);
                    paramsCart = new LinearLayout.LayoutParams(0, ViewUtil.init().getPixelsInDP(activity, 48), 1f);
                    paramsCart.leftMargin = ViewUtil.init().getPixelsInDP(activity, 4);

                }

                paramsCart.rightMargin = ViewUtil.init().getPixelsInDP(activity, 8);
                btnCart.setLayoutParams(paramsCart);

            } else {
                // Otherwise remove, wishlist and cart use weights 2, 2 and 3. In the first branch
                // all three start at width 0, so 700 px of free width splits into 200, 200 and
                // 300.
                LinearLayout.LayoutParams paramsWishList = null;
                LinearLayout.LayoutParams paramsCart = null;
                LinearLayout.LayoutParams paramsRemove = null;
                if (SingletonClass.getinstance().settings.get("enable_shortlist").equalsIgnoreCase("no")) {
                    paramsRemove = new LinearLayout.LayoutParams(0, ViewUtil.init().getPixelsInDP(activity, 48), 2f);
                    paramsRemove.leftMargin = ViewUtil.init().getPixelsInDP(activity, 8);
                    paramsRemove.rightMargin = ViewUtil.init().getPixelsInDP(activity, 4);

                    paramsWishList = new LinearLayout.LayoutParams(0, ViewUtil.init().getPixelsInDP(activity, 48), 2f);
                    paramsWishList.leftMargin = ViewUtil.init().getPixelsInDP(activity, 8);
                    paramsWishList.rightMargin = ViewUtil.init().getPixelsInDP(activity, 4);

                    paramsCart = new LinearLayout.LayoutParams(0, ViewUtil.init().getPixelsInDP(activity, 48), 3f);
                    paramsCart.leftMargin = ViewUtil.init().getPixelsInDP(activity, 8);
                    paramsCart.rightMargin = ViewUtil.init().getPixelsInDP(activity, 8);
                } else {
                    paramsRemove = new LinearLayout.LayoutParams(0, ViewUtil.init().getPixelsInDP(activity, 48), 2f);
                    paramsRemove.leftMargin = ViewUtil.init().getPixelsInDP(activity, 0);
                    paramsRemove.rightMargin = ViewUtil.init().getPixelsInDP(activity, 0);
                    paramsWishList = new LinearLayout.LayoutParams(0, ViewUtil.init().getPixelsInDP(activity, 48), 2f);
                    paramsWishList.leftMargin = ViewUtil.init().getPixelsInDP(activity, 8);
                    paramsWishList.rightMargin = ViewUtil.init().getPixelsInDP(activity, 4);
                    // Here the cart starts at 60% of width before weights apply; with width 1000
                    // that is 600 px plus its share of what remains.
                    // width is taken from the display here; load_product_image sets it only later.
                    width = activity.getResources().getDisplayMetrics().widthPixels;
                    paramsCart = new LinearLayout.LayoutParams((int) (width * 0.60), ViewUtil.init().getPixelsInDP(activity, 48), 3f);
                    paramsCart.leftMargin = ViewUtil.init().getPixelsInDP(activity, 4);
                    paramsCart.rightMargin = ViewUtil.init().getPixelsInDP(activity, 8);
                }
                btnWishList.setLayoutParams(paramsWishList);
                btnCart.setLayoutParams(paramsCart);
                btnRemove.setLayoutParams(paramsRemove);
            }
            btnCart.setVisibility(View.VISIBLE);
            btnWishList.setVisibility(View.VISIBLE);
            btnUpdate.setVisibility(View.GONE);

        }

        // The try-on button shows only when the product's try-on status is 1, taking weight 1 in
        // the row. In cart edit mode the update button is resized to match it.
        if (product.mirrar_status.equalsIgnoreCase("1")) {
            LinearLayout.LayoutParams paramsTryOn = null;
            LinearLayout.LayoutParams paramsUpdate = null;
            paramsTryOn = new LinearLayout.LayoutParams(0, ViewUtil.init().getPixelsInDP(activity, 48), 1f);
            paramsTryOn.leftMargin = ViewUtil.init().getPixelsInDP(activity, 8);
            paramsTryOn.rightMargin = ViewUtil.init().getPixelsInDP(activity, 4);
            btnTryOn.setLayoutParams(paramsTryOn);
            btnTryOn.setVisibility(View.VISIBLE);

            if (mode != null && mode.equals("UpdateCart")) {
                paramsUpdate = new LinearLayout.LayoutParams(0, ViewUtil.init().getPixelsInDP(activity, 48), 1f);
                paramsUpdate.leftMargin = ViewUtil.init().getPixelsInDP(activity, 4);
                paramsUpdate.rightMargin = ViewUtil.init().getPixelsInDP(activity, 8);
                btnUpdate.setLayoutParams(paramsUpdate);
            }
        } else {
            btnTryOn.setVisibility(View.GONE);
        }

        // This runs after every layout branch above, so disabling the shortlist hides the wishlist
        // button in every mode.
        if (SingletonClass.getinstance().settings.get("enable_shortlist").equalsIgnoreCase("no")) {
            btnWishList.setVisibility(View.GONE);
        }

        // Minus stepper. An empty field starts from the MOQ. With allow_lessthan_moq Yes it stops
        // at 1; otherwise it stops at the MOQ. For MOQ 3, a field at 4 becomes 3, and a field at 3
        // stays 3.
        btnDec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!etQuantity.getText().toString().isEmpty())
                    quantity = Integer.parseInt(etQuantity.getText().toString());
                else {
                    quantity = default_min_quantity;
                }

                if (SingletonClass.getinstance().settings.get("allow_lessthan_moq").equalsIgnoreCase("Yes")) {
                    if (quantity >= 2) {
                        quantity -= 1;
                    }
                } else {
                    if (quantity >= default_min_quantity+1) {
                        quantity -= 1;
                    }
                }

                etQuantity.setText(quantity + "");
            }
        });

        // Plus stepper: adds 1 to the field value, or to the MOQ when the field is empty. It sets
        // no upper limit of its own.
        btnInc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!etQuantity.getText().toString().isEmpty())
                    quantity = Integer.parseInt(etQuantity.getText().toString());
                else
                    quantity = default_min_quantity;
                quantity += 1;
                etQuantity.setText(quantity + "");
            }
        });
        // A size with its own minimum quantity resets the quantity field through this listener.
        onProductMoqChangeListener = new FullScreenMoqChangeListener(this);

        etQuantity.setEnabled(true); //if false then this is read only
        etQuantity.setFocusable(true);
        etQuantity.setFocusableInTouchMode(true);
        // current_qty starts at the MOQ (0 when it is null) and afterwards follows the quantity text.
        current_qty = product.min_order_quantity == null ? 0 : Integer.parseInt(product.min_order_quantity);
        // A tap opens a numeric input sheet seeded with the current text. Submitting sets the
        // text, which runs the text watcher, and then parses it again into current_qty.
        etQuantity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JfInputBottomSheet.with(activity)
                        .setInput(etQuantity.getText().toString())
                        .setKeyboardType(JfInputBottomSheet.KeyboardType.NUMBER)
                        .setListener(new JfInputBottomSheet.OnInputSubmitListener() {
                            @Override
                            public void onInputSubmit(String input) {
                                etQuantity.setText(input);
                                try {
                                    current_qty = Integer.parseInt(etQuantity.getText().toString());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        })
                        .openBs();
            }
        });
        // Every edit parses the text into current_qty and passes it to whichever quantity
        // observers are enabled. Text that does not parse, such as an empty field, throws inside
        // the try, so nothing is passed on.
        etQuantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    current_qty = Integer.parseInt(s.toString());
                    if (SingletonClass.getinstance().settings.get("show_big_total_wt_in_fsv").equalsIgnoreCase("Yes")) {
                        if (onQuantityChangeListerer != null) {
                            onQuantityChangeListerer.OnQuantityChange(current_qty);
                        }
                    }
                    //Change in weights based on quantity.
                    if (SingletonClass.getinstance().settings.get("change_wt_based_on_qty").equalsIgnoreCase("Yes")){
                        if (onQuantityChangeListerer_oro != null) {
                            onQuantityChangeListerer_oro.OnQuantityChange(current_qty);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Button colours come from the theme settings. The cart, try-on and update buttons are
        // tinted over their layout backgrounds, while remove and wishlist get new Drawables.
        btnRemove.setBackground(make_secBtn());
        tvBtnRemove.setTextColor(JfColors.get("btn_primary_foreground_color"));

        btnCart.getBackground().setColorFilter(JfColors.get("btn_primary_color"), PorterDuff.Mode.SRC_IN);
        tvcart.setTextColor(JfColors.get("btn_primary_foreground_color"));

        btnWishList.setBackground(DrawableUtil.init().
                makeFullBorder(getActivity(), JfColors.get("btn_secondary_border_color"),
                        JfColors.get("btn_secondary_color"), 4, ViewUtil.init().getPixelsInDP(getActivity(), 2)));

        btnTryOn.getBackground().setColorFilter(JfColors.get("btn_secondary_color"), PorterDuff.Mode.SRC_IN);
        tvwishlist.setTextColor(JfColors.get("btn_secondary_foreground_color"));
        tvBtnTryOn.setTextColor(JfColors.get("btn_secondary_foreground_color"));

        btn_addtocart_secoundry.setTextColor(JfColors.get("btn_primary_foreground_color"));
        btn_addtocart_secoundry.setBackgroundColor(JfColors.get("nav_bar_foreground_color"));

        btn_updatecart_secoundry.setTextColor(JfColors.get("btn_primary_foreground_color"));
        btn_updatecart_secoundry.setBackgroundColor(JfColors.get("nav_bar_foreground_color"));

        btnUpdate.getBackground().setColorFilter(JfColors.get("update_btn_bg_color"), PorterDuff.Mode.SRC_IN);
        tvBtnUpdate.setTextColor(JfColors.get("update_btn_fg_color"));
        // For shortlist and favourite edits the label reads UPDATE plus the shortlist label in
        // upper case. Otherwise the label is from_where itself, for example UPDATE CART.
        if (from_where.equalsIgnoreCase("UPDATE SHORTLIST") || from_where.equalsIgnoreCase("UPDATE FAVOURITE")) {
                tvBtnUpdate.setText("UPDATE " + SingletonClass.getinstance().settings.get("shortlist_label").toUpperCase(Locale.ROOT));
        } else {
            tvBtnUpdate.setText(from_where);
        }

        productDetailsPager = (ViewPager) view.findViewById(R.id.pagerProductDetails);
        productDetailsPager.setBackgroundColor(JfColors.get("fullscreen_bg_color"));

        subProductTabLayout = (SmartTabLayout) view.findViewById(R.id.subProductTabLayout);
        subProductTabLayout.setSelectedIndicatorColors(JfColors.get("fullscreen_title_color"));
        subProductTabLayout.setBackgroundColor(JfColors.get("fullscreen_tab_color"));

        // A fresh list for this load. The checkbox loop fills it, and the pager adapter receives
        // the same object below.
        subProductCheckedList = new ArrayList<>();

        if (product != null) {

            // Quantity label: change_wt_based_on_qty Yes takes priority. An empty moq_type means a
            // plain quantity and product_piece means a piece count. Any other type means the entry
            // is a weight, so both steppers are disabled at alpha 0.4 and the JSON builders turn
            // that weight into pieces.
            if(SingletonClass.getinstance().settings.get("change_wt_based_on_qty").equalsIgnoreCase("Yes")){
                tvquantity_name.setText("Pcs:");
            }else if (product.moq_type.equalsIgnoreCase("")) {
                tvquantity_name.setText("Quantity:");
            } else if (product.moq_type.equalsIgnoreCase("product_piece")) {
                tvquantity_name.setText("Enter Pcs:");
            } else {
                tvquantity_name.setText("Enter Wt:");
                btnDec.setEnabled(false);
                btnDec.setAlpha(0.4f);
                btnInc.setEnabled(false);
                btnInc.setAlpha(0.4f);
            }

            // A null MOQ becomes 0. The fallback below then shows 1 in the field.
            if (product.min_order_quantity != null)
                default_min_quantity = Integer.parseInt(product.min_order_quantity);
            else
                default_min_quantity = 0;

            // The first cart row with in_cart 1 seeds the fields, or row 0 when none has it. For
            // in_cart values 0, 1, 1 that is row 1. A null quantity shows 1, and a null remark or
            // reference shows empty.
            if (mode != null && mode.equals("UpdateCart")) {
                if (cartProductList != null && cartProductList.size() > 0) {

                    int cartIndex = 0;
                    for (int i = 0; i < cartProductList.size(); i++) {
                        if(cartProductList.get(i).in_cart.equalsIgnoreCase("1")){
                            cartIndex = i;
                            break;
                        }
                    }

                    final Cart.Product cartProduct = cartProductList.get(cartIndex);

                    if (cartProduct.quantity == null) {
                        etQuantity.setText("1");
                    } else {
                        etQuantity.setText(cartProduct.quantity);
                    }

                    if (cartProduct.remarks == null) {
                        etRemark.setText("");
                    } else {
                        etRemark.setText(cartProduct.remarks);
                    }

                    if (cartProduct.ref_no == null) {
                        etref_no.setText("");
                    } else {
                        etref_no.setText(cartProduct.ref_no);
                    }
                }
            } else {
                if (default_min_quantity > 0) {
                    etQuantity.setText("" + default_min_quantity);
                } else {
                    etQuantity.setText("1");
                }
            }

            // The expiry flag and popup text come with the fetched product.
            LoginUtil.init().isUserNotExpiredWithAction(getActivity(), "main", product.user_expired, product.user_expired_popup_txt);

            load_product_image(product);
            load_product_tone_options(product);
            // With the checkbox position set to first, the checkbox row moves to the top of the
            // action view, which then gets 4 dp top and 8 dp bottom padding.
            if (SingletonClass.getinstance().settings.get("fsv_checkbox_position").equalsIgnoreCase("first")) {
                if (ll_action_View != null) {
                    ll_action_View.removeView(fslv_Checkbox);
                    ll_action_View.addView(fslv_Checkbox,0);
                    ll_action_View.setPadding(0, ViewUtil.init().getPixelsInDP(getContext(),4), 0, ViewUtil.init().getPixelsInDP(getContext(),8));
                }
            }
            if (SingletonClass.getinstance().settings.get("fsv_checkbox_visible").equalsIgnoreCase("Yes")) {
                fslv_Checkbox.setVisibility(View.VISIBLE);
            }else {
                fslv_Checkbox.setVisibility(View.GONE);
            }
            // Checkboxes from a previous load are removed before the loop adds one per product.
            llSubProductCheckBox.removeAllViews();

            // The highlight colour is given for the enabled state only.
            ColorStateList colorStateList = new ColorStateList(
                    new int[][]{
                            new int[]{android.R.attr.state_enabled} //enabled
                    },
                    new int[] {
                            JfColors.get("highlight_color")
                    }
            );

            llSubProductCheckBox.setVisibility(View.VISIBLE);
            // One checkbox per product: box 0 is the main product and box i is
            // subProductList.get(i - 1), so subProductCount 2 gives three boxes. The id is i *
            // 1000 + 1, giving 1, 1001 and 2001. The tag is i as a string, which the listener
            // parses back into the list index.
            for (int i = 0; i < product.subProductCount + 1; i++) {

                CheckBox checkBox = new CheckBox(activity);
                checkBox.setId(i * 1000 + 1);
                checkBox.setTag(i + "");
                checkBox.setAllCaps(true);
                checkBox.setTextColor(JfColors.get("fullscreen_value_color"));

                String cartCheckProduct = "";
                if(i == 0){
                    cartCheckProduct = product.designMasterId;
                }else{
                    cartCheckProduct = product.subProductList.get(i-1).designMasterId;
                }

                // In cart edit mode a box is ticked when some cartCheckboxes row has its product
                // id, ignoring case, with in_cart other than 0. With no match, or an empty list,
                // it ends unticked. In every other mode all boxes start ticked.
                if (mode.equals("UpdateCart")) {

                    for (int k = 0; k < cartCheckboxes.size(); k++) {

                        if (cartCheckboxes.get(k).product_id.equalsIgnoreCase(cartCheckProduct) && !cartCheckboxes.get(k).in_cart.equalsIgnoreCase("0")) {
                            checkBox.setChecked(true);
                            break;
                        }else{
                            checkBox.setChecked(false);
                        }
                    }

                } else {
                    checkBox.setChecked(true);
                }

                checkBox.setButtonTintList(colorStateList);
                // The list receives each box's starting state in box order, which keeps its
                // indices aligned with the pages.
                subProductCheckedList.add(checkBox.isChecked());
                if (i != 0) {
                    // Label for a sub-product box. Unless show_short_code_in_category is no, an
                    // alias containing a parenthesis is cut one character before it: Ring (RG) has
                    // the parenthesis at index 5, and substring(0, 4) gives Ring.
                    String cat_alias = "";
                    if (!SingletonClass.getinstance().settings.get("show_short_code_in_category").equalsIgnoreCase("no")) {
                        if (product.subProductList.get(i - 1).cat_alias.contains("(")){
                            cat_alias = product.subProductList.get(i - 1).cat_alias.substring(0, product.subProductList.get(i - 1).cat_alias.indexOf('(') - 1);
                        }
                        else {
                            cat_alias = product.subProductList.get(i - 1).cat_alias;
                        }
                    } else {
                        cat_alias = product.subProductList.get(i - 1).cat_alias;
                    }

                    // Naming formats: subcat_search_item_code gives the alias with the search code
                    // in brackets. productname_mfg_code gives the product name, plus the mfg code
                    // in brackets when it is not empty. subcat gives the alias alone. Any other
                    // value gives the alias plus the mfg code in brackets when it is not empty.
                    if (SingletonClass.getinstance().settings.get("sub_product_naming_format").equalsIgnoreCase("subcat_search_item_code")) {
                        checkBox.setText(cat_alias + " (" + product.subProductList.get(i - 1).search_item_code + ")");
                    } else if (SingletonClass.getinstance().settings.get("sub_product_naming_format").equalsIgnoreCase("productname_mfg_code")) {
                        cat_alias = product.subProductList.get(i - 1).Product_name;
                        if (!product.subProductList.get(i - 1).mfg_code.isEmpty()) {
                            cat_alias += " (" + product.subProductList.get(i - 1).mfg_code + ")";
                        }
                        checkBox.setText(cat_alias);
                    } else if (SingletonClass.getinstance().settings.get("sub_product_naming_format").equalsIgnoreCase("subcat")) {
                        if (cat_alias.isEmpty()) {
                            cat_alias = "";
                        }
                        checkBox.setText(cat_alias);
                    } else {
                        if (!product.subProductList.get(i - 1).mfg_code.isEmpty()) {
                            cat_alias += " (" + product.subProductList.get(i - 1).mfg_code + ")";
                        }
                        checkBox.setText(cat_alias);
                    }

                } else {
                    // The main product's box follows the same rules but reads the product's own
                    // fields.
                    String cat_alias = "";
                    if (!SingletonClass.getinstance().settings.get("show_short_code_in_category").equalsIgnoreCase("no")) {
                        if (product.cat_alias.contains("(")){
                            cat_alias = product.cat_alias.substring(0, product.cat_alias.indexOf('(') - 1);
                        }
                        else {
                            cat_alias = product.cat_alias;
                        }
                    } else {
                        cat_alias = product.cat_alias;
                    }

                    if (SingletonClass.getinstance().settings.get("sub_product_naming_format").equalsIgnoreCase("subcat_search_item_code")) {
                        checkBox.setText(cat_alias + " (" + product.search_item_code + ")");
                    } else if (SingletonClass.getinstance().settings.get("sub_product_naming_format").equalsIgnoreCase("productname_mfg_code")) {
                        cat_alias = product.Product_name;
                        if (!product.mfg_code.isEmpty()) {
                            cat_alias += " (" + product.mfg_code + ")";
                        }
                        checkBox.setText(cat_alias);
                    } else if (SingletonClass.getinstance().settings.get("sub_product_naming_format").equalsIgnoreCase("subcat")) {
                        if (cat_alias.isEmpty()) {
                            cat_alias = "";
                        }
                        checkBox.setText(cat_alias);
                    } else {
                        if (!product.mfg_code.isEmpty()) {
                            cat_alias += " (" + product.mfg_code + ")";
                        }
                        checkBox.setText(cat_alias);
                    }
                }

                // Keeps at least one box ticked. Unticking counts the entries that are still true;
                // if this box is the only one, it is ticked again, which calls this listener once
                // more with true. With two ticked, unticking one records false at its index.
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                        if (isChecked) {
                            int index = Integer.parseInt(buttonView.getTag().toString());
                            subProductCheckedList.set(index, isChecked);

                        } else {
                            //Loop to check if atleast one CheckBox is checked or not
                            int noOfChecked = 0;
                            for (int j = 0; j < subProductCheckedList.size(); j++) {
                                if (subProductCheckedList.get(j)) {
                                    noOfChecked += 1;
                                }
                            }

                            if (noOfChecked <= 1) {
                                buttonView.setChecked(true);
                            } else {
                                int index = Integer.parseInt(buttonView.getTag().toString());
                                subProductCheckedList.set(index, isChecked);
                            }
                        }
                    }
                });

                llSubProductCheckBox.addView(checkBox);

            }

            //Quantity, remarks, ref no and checkboxes are shown inside the sub product view instead
            if (SingletonClass.getinstance().settings.get("qty_remarks_position_in_fsv").equalsIgnoreCase("inside_subproduct")) {
                fslv_quantity.setVisibility(View.GONE);
                fslv_remark.setVisibility(View.GONE);
                fslv_ref_no.setVisibility(View.GONE);
                fslv_Checkbox.setVisibility(View.GONE);
            }

            // The name and code rows are hidden for every product that reaches this branch.
            fslv_product_name.setVisibility(View.GONE);
            fslv_product_code.setVisibility(View.GONE);


            // A page that switches to another variant reports the new product id. A different id
            // replaces product_id and reloads the whole screen through getFsvData; the same id is
            // ignored.
            OnProductVariantChanged onProductVariantChanged = new OnProductVariantChanged() {
                @Override
                public void productVariantChanged(String productId, String oldProductId) {
                    if (!product_id.equals(productId)) {
                        product_id = productId;
                        getFsvData();
                    }
                }
            };


            // The adapter receives the same list objects that this class reads, so the pages it
            // creates and the checkbox states stay shared with the action handlers.
            mSubProductPagerAdapter = new SubProductPagerAdapter(getChildFragmentManager(),
                    product, mode, from_where, whichMaster, matrix_position, product_id, cartProductList,
                    subProductCheckedList, subProductFragmentList, catalogue_keys, onProductVariantChanged);

            productDetailsPager.setAdapter(mSubProductPagerAdapter);
            subProductTabLayout.setViewPager(productDetailsPager);
            mSubProductPagerAdapter.notifyDataSetChanged();
            // The limit equals the page count, so every page stays created and the handlers can
            // read each page's fields even when it is off screen. With subProductCount 2 the limit
            // is 3.
            productDetailsPager.setOffscreenPageLimit(product.subProductCount + 1);
            productDetailsPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    productDetailsPager.setCurrentItem(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            if (product.recommended_products != null && product.recommended_products.size() > 0) {
                create_recommended_products_list();
            }
            llUsp = (LinearLayout) view.findViewById(R.id.llUsp);
            createUsp();

            // Tabs are recoloured by index, one per product page; an index with no tab is skipped.
            for (int i = 0; i <= product.subProductCount; i++) {
                if (subProductTabLayout.getTabAt(i) != null) {
                    subProductTabLayout.getTabAt(i).setBackgroundColor(JfColors.get("fullscreen_tab_color"));
                    if (subProductTabLayout.getTabAt(i) instanceof TextView) {
                        ((TextView) subProductTabLayout.getTabAt(i)).setTextColor(JfColors.get("fullscreen_title_color"));
                    }
                }
            }
        } else {
            JfLogger.logD("product status : ", "Product is null");
        }

        // This runs after load_product_image, which assigned the ll_recommended_products view that
        // the move looks up.
        if (SingletonClass.getinstance().settings.get("qty_remarks_position_in_fsv").equalsIgnoreCase("below_subproduct")) {
            setActionViewAfterSubProduct();
        }

        if(SingletonClass.getinstance().settings.get("show_subproduct_tab_fsv").equalsIgnoreCase("No")) {
            subProductTabLayout.setVisibility(View.GONE);
        }

        ll_action_btn.setBackgroundColor(JfColors.get("fsv_bottom_toolbar_bg_color"));
        ll_action_btn.setElevation(ViewUtil.init().getPixelsInDP(activity, 8));

        // Scroll to top uses the scroll container of the current orientation: cs_tab_scroll in
        // landscape and Fullscreen in portrait. The scroll is posted so it runs after any pending
        // layout pass.
        llScrollToTop = (LinearLayout) view.findViewById(R.id.llScrollToTop);
        ImageView scroll_up_arrow = (ImageView) view.findViewById(R.id.scroll_up_arrow);
        scroll_up_arrow.setColorFilter(JfColors.get("fullscreen_label_color"));
        TextView scroll_up_text = (TextView) view.findViewById(R.id.scroll_up_text);
        scroll_up_text.setTextColor(JfColors.get("fullscreen_label_color"));

        llScrollToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ViewUtil.init().isLandScapeMode(getActivity())) {
                    JfScrollView fullscreen = view.findViewById(R.id.cs_tab_scroll);
                    fullscreen.post(new Runnable() {
                        public void run() {
                            fullscreen.smoothScrollTo(0, 0);
                        }
                    });
                } else{
                    NestedScrollView fullscreen = view.findViewById(R.id.Fullscreen);
                    fullscreen.post(new Runnable() {
                        public void run() {
                            fullscreen.smoothScrollTo(0, 0);
                        }
                    });
                }
            }
        });
    }


    /**
     * Adds the ticked pages to the cart after the login and connectivity checks. When the main
     * product's id is already in inCartIds and alert_duplicate_entry_cart is yes, an alert asks
     * before sending. Without sub-products and with no page created yet, nothing happens.
     */
    private void conditionAddToCart() {

        if (SingletonClass.getinstance().loginFlag.equals("0")) {
            startActivity(new Intent(activity, LoginActivity.class));
        } else {
            table = "temp_cart";
            JSONArray array = new JSONArray();
            if (product.subProductCount > 0) {
                Log.i("CheckBOX", "fragementList.selectedSize(): " + subProductFragmentList.size() +
                        "subProductCheckedList: " + subProductCheckedList.size());
                if (subProductCheckedList != null && subProductCheckedList.contains(true)) {
                    for (int i = 0; i < subProductFragmentList.size(); i++) {
                        SubProductFragment fragment = (SubProductFragment) subProductFragmentList.get(i);
                        if (subProductCheckedList != null && subProductCheckedList.get(i)) {
                            array.put(generateJSONString(fragment, SingletonClass.getinstance().userId, table,
                                    fragment.productId, ((SubProductFragment) subProductFragmentList.get(0)).productId,
                                    fragment.tvSelectedGrossWt.getText().toString(),
                                    fragment.calculatedNetWt, fragment.calculatedGrossWt, fragment.selectedSize, fragment.selectedPiece,
                                    fragment.selectedKarat, fragment.selectedTone, fragment.selectedDiamond,
                                    fragment.selectedDiamondClarity, fragment.selectedDiamondColor, fragment.selectedCertification,
                                    fragment.selectedHallmark, fragment.random, fragment.changedAmount,
                                    fragment.customCatalogueList));
                        }
                    }

                    ConnectionDetector connectionDetector = new ConnectionDetector(activity);
                    connectionDetector.isConnectingToInternet();
                    if (!connectionDetector.isConnectingToInternet()) {
                        // Offline, the alert is posted to the UI thread and the built array is
                        // dropped.
                        activity.runOnUiThread(new InternetConnectionAlert(this));

                    } else if (inCartIds != null && inCartIds.contains(product.designMasterId) &&
                            SingletonClass.getinstance().settings.get("alert_duplicate_entry_cart").equalsIgnoreCase("yes")) {
                        JfAlerts.with(getActivity())
                                .setTitle(true, getString(R.string.Alert))
                                .setMessage(true, getProductName() + getString(R.string.already_in_cart_want_again_add))
                                .setPrimaryButton(true, "Continue")
                                .setShowCancelBtn(true)
                                .setCancelable(false)
                                // Only Continue sends. The dialog is not cancelable, so the
                                // user has to pick a button.
                                // Cancel closes the dialog without sending anything.
                                .setOnButtonClickListener(new AddToCartContinueListener(this, array))
                                .show();
                    } else {
                        addToCart(array.toString());
                    }
                } else {
                    ((CheckBox) llSubProductCheckBox.getChildAt(0)).setError(getString(R.string.please_select_atleast_one_product));
                }
            } else {

                // Because of this guard, a tap before the pager has created page 0 does nothing.
                if (subProductFragmentList != null && subProductFragmentList.size() > 0) {
                    JfLogger.logD("fsv", subProductFragmentList + "");
                    SubProductFragment fragment = (SubProductFragment) subProductFragmentList.get(0);
                    array.put(generateJSONString(fragment, SingletonClass.getinstance().userId, table,
                            fragment.productId, ((SubProductFragment) subProductFragmentList.get(0)).productId,
                            fragment.tvSelectedGrossWt.getText().toString(),
                            fragment.calculatedNetWt, fragment.calculatedGrossWt, fragment.selectedSize, fragment.selectedPiece,
                            fragment.selectedKarat, fragment.selectedTone, fragment.selectedDiamond,
                            fragment.selectedDiamondClarity, fragment.selectedDiamondColor, fragment.selectedCertification,
                            fragment.selectedHallmark, fragment.random, fragment.changedAmount,
                            fragment.customCatalogueList));

                    ConnectionDetector connectionDetector = new ConnectionDetector(activity);
                    connectionDetector.isConnectingToInternet();
                    if (!connectionDetector.isConnectingToInternet()) {
                        activity.runOnUiThread(new InternetConnectionAlert(this));

                    } else if (inCartIds != null && inCartIds.contains(product.designMasterId) &&
                            SingletonClass.getinstance().settings.get("alert_duplicate_entry_cart").equalsIgnoreCase("yes")) {
                        JfAlerts.with(getActivity())
                                .setTitle(true, getString(R.string.Alert))
                                .setMessage(true, getProductName() + getString(R.string.already_in_cart_want_again_add))
                                .setPrimaryButton(true, getString(R.string.continue_text))
                                .setShowCancelBtn(true)
                                .setCancelable(false)
                                .setOnButtonClickListener(new AddToCartContinueListener(this, array))
                                .show();
                    } else {
                        addToCart(array.toString());
                    }
                }
            }
        }
    }

    /**
     * Wishlist counterpart of conditionAddToCart. It sets table to temp_wishlist and checks
     * inWishListIds for duplicates under the same cart setting and message. It still sends through
     * addToCart, whose JSON items carry the table.
     */
    private void conditionAddToWishList() {
        if (SingletonClass.getinstance().loginFlag.equals("0")) {
            startActivity(new Intent(activity, LoginActivity.class));
        } else {
            table = "temp_wishlist";
            JSONArray array = new JSONArray();
            if (product.subProductCount > 0) {

                Log.i("CheckBOX", "fragementList.selectedSize(): " + subProductFragmentList.size() +
                        "subProductCheckedList: " + subProductCheckedList.size());
                if (subProductCheckedList != null && subProductCheckedList.contains(true)) {
                    for (int i = 0; i < subProductFragmentList.size(); i++) {
                        SubProductFragment fragment = (SubProductFragment) subProductFragmentList.get(i);

                        if (subProductCheckedList != null && subProductCheckedList.get(i)) {

                            array.put(generateJSONString(fragment, SingletonClass.getinstance().userId, table,
                                    fragment.productId, ((SubProductFragment) subProductFragmentList.get(0)).productId,
                                    fragment.tvSelectedGrossWt.getText().toString(),
                                    fragment.calculatedNetWt, fragment.calculatedGrossWt, fragment.selectedSize, fragment.selectedPiece,
                                    fragment.selectedKarat, fragment.selectedTone, fragment.selectedDiamond,
                                    fragment.selectedDiamondClarity, fragment.selectedDiamondColor,
                                    fragment.selectedCertification, fragment.selectedHallmark, fragment.random, fragment.changedAmount,
                                    fragment.customCatalogueList));
                        }
                    }

                    ConnectionDetector connectionDetector = new ConnectionDetector(activity);
                    connectionDetector.isConnectingToInternet();
                    if (!connectionDetector.isConnectingToInternet()) {
                        activity.runOnUiThread(new InternetConnectionAlert(this));

                    } else if (inWishListIds != null && inWishListIds.contains(product.designMasterId) &&
                            SingletonClass.getinstance().settings.get("alert_duplicate_entry_cart").equalsIgnoreCase("yes")) {
                        JfAlerts.with(getActivity())
                                .setTitle(true, getString(R.string.Alert))
                                .setMessage(true, getProductName() + getString(R.string.already_in_cart_want_again_add))
                                .setPrimaryButton(true, getString(R.string.continue_text))
                                .setShowCancelBtn(true)
                                .setCancelable(false)
                                .setOnButtonClickListener(new AddToCartContinueListener(this, array))
                                .show();
                    } else {
                        addToCart(array.toString());
                    }
                } else {
                    ((CheckBox) llSubProductCheckBox.getChildAt(0)).setError(getString(R.string.please_select_atleast_one_product));
                }
            } else {
                // This branch reads page 0 directly, so the pager must have created it before the
                // button is used.
                SubProductFragment fragment = (SubProductFragment) subProductFragmentList.get(0);
                array.put(generateJSONString(fragment, SingletonClass.getinstance().userId, table,
                        fragment.productId, ((SubProductFragment) subProductFragmentList.get(0)).productId,
                        fragment.tvSelectedGrossWt.getText().toString(),
                        fragment.calculatedNetWt, fragment.calculatedGrossWt, fragment.selectedSize, fragment.selectedPiece,
                        fragment.selectedKarat, fragment.selectedTone, fragment.selectedDiamond,
                        fragment.selectedDiamondClarity, fragment.selectedDiamondColor, fragment.selectedCertification,
                        fragment.selectedHallmark, fragment.random, fragment.changedAmount,
                        fragment.customCatalogueList));

                ConnectionDetector connectionDetector = new ConnectionDetector(activity);
                connectionDetector.isConnectingToInternet();
                if (!connectionDetector.isConnectingToInternet()) {
                    activity.runOnUiThread(new InternetConnectionAlert(this));

                } else if (inWishListIds != null && inWishListIds.contains(product.designMasterId) &&
                        SingletonClass.getinstance().settings.get("alert_duplicate_entry_cart").equalsIgnoreCase("yes")) {
                    JfAlerts.with(getActivity())
                            .setTitle(true, getString(R.string.Alert))
                            .setMessage(true, getProductName() + getString(R.string.already_in_cart_want_again_add))
                            .setPrimaryButton(true, getString(R.string.continue_text))
                            .setShowCancelBtn(true)
                            .setCancelable(false)
                            .setOnButtonClickListener(new AddToCartContinueListener(this, array))
                            .show();
                } else {
                    addToCart(array.toString());
                }
            }
        }
    }


    /**
     * Full-screen dialog that asks for a quantity for each checked size of the current page. Every
     * size starts at the MOQ. The adapter keeps the edits, and getItem returns the
     * size-to-quantity map. Sending to the cart is done by SizeQtyAddToCartClickListener; the
     * wishlist path is below.
     */
    private void showSizeQtyDialog() {

        // custom dialog
        final Dialog dialog = new Dialog(getActivity(), R.style.FullScreenDialogTheme);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        //dialog animation
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        dialog.setContentView(R.layout.dialog_size_qty_add_to_cart);

        final LinearLayout btnWishList = (LinearLayout) dialog.findViewById(R.id.btnWishList);
        final TextView tvBtnWishlist = (TextView) dialog.findViewById(R.id.tvBtnWishlist);
        final LinearLayout btnCart = (LinearLayout) dialog.findViewById(R.id.btnCart);
        final TextView tvBtnCart = (TextView) dialog.findViewById(R.id.tvBtnCart);
        final LinearLayout layCenter = (LinearLayout) dialog.findViewById(R.id.layCenter);
        final RelativeLayout ll_header = (RelativeLayout) dialog.findViewById(R.id.ll_header);

        LinearLayout ll_btn = (LinearLayout) dialog.findViewById(R.id.ll_btn);
        ll_btn.setBackgroundColor(JfColors.get("fsv_bottom_toolbar_bg_color"));
        ll_btn.setElevation(ViewUtil.init().getPixelsInDP(activity, 8));

        final ImageView ivClose = (ImageView) dialog.findViewById(R.id.ivClose);
        ivClose.setColorFilter(JfColors.get("btn_primary_foreground_color"), PorterDuff.Mode.SRC_IN);
        final TextView title = (TextView) dialog.findViewById(R.id.title);

        RecyclerView rcySize = (RecyclerView) dialog.findViewById(R.id.rcySize);

        rcySize.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));

        ArrayList<String> sizeList = ((SubProductFragment) mSubProductPagerAdapter.fragList.get(productDetailsPager.getCurrentItem())).checkedSize;
        title.setText("" + ((SubProductFragment) mSubProductPagerAdapter.fragList.get(productDetailsPager.getCurrentItem())).product.mfg_code);

        // Sizes are map keys, so a size listed twice gets a single row.
        HashMap<String, String> map = new HashMap<>();

        for (String s : sizeList) {
            map.put(s, default_min_quantity + "");
        }

        final AdpSizeQtyDialog adpSizeQtyDialog = new AdpSizeQtyDialog(getActivity(), map, default_min_quantity);

        rcySize.setAdapter(adpSizeQtyDialog);

        btnWishList.setBackground(DrawableUtil.init().makeFullBorder(getActivity(), JfColors.get("btn_secondary_border_color"), JfColors.get("btn_secondary_color"),
                4, ViewUtil.init().getPixelsInDP(getActivity(), 2)));

        btnCart.getBackground().setColorFilter(JfColors.get("btn_primary_color"), PorterDuff.Mode.SRC_IN);

        tvBtnWishlist.setTextColor(JfColors.get("btn_secondary_foreground_color"));
        tvBtnCart.setTextColor(JfColors.get("btn_primary_foreground_color"));
        title.setTextColor(JfColors.get("btn_primary_foreground_color"));
        layCenter.setBackgroundColor(JfColors.get("fullscreen_bg_color"));
        ll_header.setBackgroundColor(JfColors.get("btn_primary_color"));

        // The dialog window is set to fullscreen, hiding the status bar while it is open.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnCart.setOnClickListener(new SizeQtyAddToCartClickListener(this, adpSizeQtyDialog, dialog));

        // Reads the quantities before dismissing the dialog, then follows conditionAddToWishList's
        // flow. The items are built with generateJSONStringAddToCart, so each item carries every
        // size with its own quantity.
        btnWishList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final HashMap<String, String> item = adpSizeQtyDialog.getItem();
                dialog.dismiss();
                if (SingletonClass.getinstance().loginFlag.equals("0")) {
                    Intent i = new Intent(activity, LoginActivity.class);
                    startActivity(i);
                } else {
                    table = "temp_wishlist";
                    final JSONArray jsonArray = new JSONArray();
                    if (product.subProductCount > 0) {
                        Log.i("CheckBOX", "fragementList.selectedSize(): " + subProductFragmentList.size() + "subProductCheckedList: " + subProductCheckedList.size());
                        if (subProductCheckedList != null && subProductCheckedList.contains(true)) {
                            for (int i = 0; i < subProductFragmentList.size(); i++) {
                                SubProductFragment fragment = (SubProductFragment) subProductFragmentList.get(i);
                                if (subProductCheckedList != null && subProductCheckedList.get(i)) {
                                    // item supplies size and quantity; the page's own selectedSize
                                    // is not used on this path.
                                    jsonArray.put(generateJSONStringAddToCart(fragment, SingletonClass.getinstance().userId,
                                            table, fragment.productId, ((SubProductFragment) subProductFragmentList.get(0)).productId,
                                            fragment.tvSelectedGrossWt.getText().toString(), fragment.calculatedNetWt, fragment.calculatedGrossWt, item,
                                            fragment.selectedPiece, fragment.selectedKarat, fragment.selectedTone, fragment.selectedDiamond,
                                            fragment.selectedDiamondClarity, fragment.selectedDiamondColor, fragment.selectedCertification,
                                            fragment.selectedHallmark, fragment.random, fragment.changedAmount, fragment.customCatalogueList));
                                }
                            }
                            ConnectionDetector connectionDetector = new ConnectionDetector(activity);
                            connectionDetector.isConnectingToInternet();
                            if (!connectionDetector.isConnectingToInternet()) {
                                activity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        AlertUtil.init().showAlertDialog(activity, getString(R.string.internet_connection), getString(R.string.internetConn_message));
                                    }
                                });
                            } else {
                                if (inWishListIds != null && inWishListIds.contains(product.designMasterId) &&
                                        SingletonClass.getinstance().settings.get("alert_duplicate_entry_cart").equalsIgnoreCase("yes")) {

                                    String title = getString(R.string.Alert);
                                    String msg = getProductName()
                                            + getString(R.string.already_in_cart_want_again_add);

                                    JfAlerts.with(getActivity())
                                            .setTitle(true, title)
                                            .setMessage(true, msg)
                                            .setPrimaryButton(true, getString(R.string.continue_text))
                                            .setShowCancelBtn(true)
                                            .setCancelable(false)
                                            .setOnButtonClickListener(new JfAlerts.OnButtonClickListener() {
                                                @Override
                                                public void onPrimaryButtonClick() {
                                                    addToCart(jsonArray.toString());
                                                }

                                                @Override
                                                public void onSecondaryButtonClick() {

                                                }
                                            })
                                            .show();

                                } else {
                                    addToCart(jsonArray.toString());
                                }
                            }
                        } else {
                            ((CheckBox) llSubProductCheckBox.getChildAt(0)).
                                    setError(getString(R.string.please_select_atleast_one_product));
                        }
                    } else {
                        SubProductFragment fragment = (SubProductFragment) subProductFragmentList.get(0);
                        jsonArray.put(generateJSONStringAddToCart(fragment, SingletonClass.getinstance().userId,
                                table, fragment.productId, ((SubProductFragment) subProductFragmentList.get(0)).productId,
                                fragment.tvSelectedGrossWt.getText().toString(), fragment.calculatedNetWt, fragment.calculatedGrossWt, item,
                                fragment.selectedPiece, fragment.selectedKarat, fragment.selectedTone, fragment.selectedDiamond,
                                fragment.selectedDiamondClarity, fragment.selectedDiamondColor, fragment.selectedCertification,
                                fragment.selectedHallmark, fragment.random, fragment.changedAmount, fragment.customCatalogueList));
                        ConnectionDetector connectionDetector = new ConnectionDetector(activity);
                        connectionDetector.isConnectingToInternet();
                        if (!connectionDetector.isConnectingToInternet()) {
                            activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    AlertUtil.init().showAlertDialog(activity, getString(R.string.internet_connection), getString(R.string.internetConn_message));
                                }
                            });
                        } else {
                            if (inWishListIds != null && inWishListIds.contains(product.designMasterId) &&
                                    SingletonClass.getinstance().settings.get("alert_duplicate_entry_cart").equalsIgnoreCase("yes")) {

                                String title = getString(R.string.Alert);
                                String msg = getProductName()
                                        + getString(R.string.already_in_cart_want_again_add);

                                JfAlerts.with(getActivity())
                                        .setTitle(true, title)
                                        .setMessage(true, msg)
                                        .setPrimaryButton(true, getString(R.string.continue_text))
                                        .setShowCancelBtn(true)
                                        .setCancelable(false)
                                        .setOnButtonClickListener(new JfAlerts.OnButtonClickListener() {
                                            @Override
                                            public void onPrimaryButtonClick() {
                                                addToCart(jsonArray.toString());
                                            }

                                            @Override
                                            public void onSecondaryButtonClick() {

                                            }
                                        })
                                        .show();

                            } else {
                                addToCart(jsonArray.toString());
                            }
                        }
                    }
                }
            }
        });
        dialog.show();

    }

    /**
     * Moves the action view, with quantity, remarks and checkboxes, below the sub-product pages,
     * just before the recommended list. Its top margin becomes minus getPixelsInDP(48), pulling it
     * up into the space above. indexOfChild returns -1 when the list is not a child, and addView
     * with -1 appends at the end.
     */
    private void setActionViewAfterSubProduct() {
        ll_product_details_main.removeView(ll_action_View);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_action_View.getLayoutParams();
        layoutParams.setMargins(0, -ViewUtil.init().getPixelsInDP(activity, 48), 0, 0);
        ll_action_View.setLayoutParams(layoutParams);
        int indexOfRecomproduct = ll_product_details_main.indexOfChild(ll_recommended_products);
        // With recommended products present, the action view gets a bottom padding of
        // getPixelsInDP(8) and the list a bottom margin of getPixelsInDP(10).
        if (product != null && product.recommended_products != null && product.recommended_products.size() != 0) {
            ll_product_details_main.addView(ll_action_View, indexOfRecomproduct);
            ll_action_View.setPadding(0, 0, 0, ViewUtil.init().getPixelsInDP(activity, 8));
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll_recommended_products.getLayoutParams();
            params.setMargins(0, 0, 0, ViewUtil.init().getPixelsInDP(activity, 10));
            ll_recommended_products.setLayoutParams(params);
        } else {
            ll_product_details_main.addView(ll_action_View, indexOfRecomproduct);
        }
    }

    /*
     * Full-screen product view: loads the product images, thumbnails, tone options,
     * recommended products and the USP list.
     */

    private Drawable make_secBtn() {
        // Rectangle with an 8 px corner radius, filled with the primary button colour and outlined
        // by a 3 px stroke in the navigation foreground colour. Both values are raw pixels.
        GradientDrawable statusBgDrawable = new GradientDrawable();
        statusBgDrawable.setShape(GradientDrawable.RECTANGLE);
        statusBgDrawable.setCornerRadius(8);
        statusBgDrawable.setColor(JfColors.get("btn_primary_color"));
        statusBgDrawable.setStroke(3, JfColors.get("nav_bar_foreground_color"));
        return statusBgDrawable;
    }

    /**
     * Sets up the image area for a product: status chip, in-cart marks, pager size, images and
     * thumbnails. It also assigns the mark views that refreshInCartInWishList needs and
     * ll_recommended_products, so it must run before either is used.
     */
    private void load_product_image(Products prdoct) {
        if (prdoct != null) {
            imageViewPager = this.view.findViewById(R.id.pager);
            indicator = this.view.findViewById(R.id.indicator);
            ivInCart = this.view.findViewById(R.id.ivInCart);
            ivInWishList = this.view.findViewById(R.id.ivInWishList);
            ivDot = this.view.findViewById(R.id.ivDot);
            if (activity != null) {
                ivInCart.setImageDrawable(DrawableUtil.init().createCartWishListBadge(activity, R.drawable.ic_in_cart2, JfColors.get("icon_highlight_color")));
                ivInWishList.setImageDrawable(DrawableUtil.init().createCartWishListBadge(activity, R.drawable.ic_in_wishlist2, JfColors.get("icon_highlight_color")));
            }

            TextView tvStatus = this.view.findViewById(R.id.tvStatus);

            // The status chip shows only for a non-empty status, coloured from the product's RGB
            // strings. The two branches differ only in the padding set for inventory_master.
            if (SingletonClass.getinstance().whichMaster.equalsIgnoreCase("inventory_master")) {
                if (prdoct.status != null) {
                    if (prdoct.status.isEmpty()) {
                        tvStatus.setVisibility(View.GONE);

                    } else {
                        tvStatus.setVisibility(View.VISIBLE);
                        tvStatus.setText(prdoct.status);
                        int textColor = JfColors.getColorFromRgbStr(prdoct.foreground_color);
                        int bgColor = JfColors.getColorFromRgbStr(prdoct.background_color);
                        tvStatus.setTextColor(textColor);
                        tvStatus.setBackgroundResource(R.drawable.button_background);
                        tvStatus.getBackground().setColorFilter(bgColor, PorterDuff.Mode.SRC_IN);
                        tvStatus.setPadding(15, 10, 15, 10);
                        tvStatus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    }
                } else {
                    tvStatus.setVisibility(View.GONE);
                }


            } else {
                if (prdoct.status != null) {
                    if (prdoct.status.isEmpty()) {
                        tvStatus.setVisibility(View.GONE);
                    } else {
                        tvStatus.setVisibility(View.VISIBLE);
                        tvStatus.setText(prdoct.status);
                        int textColor = JfColors.getColorFromRgbStr(prdoct.foreground_color);
                        int bgColor = JfColors.getColorFromRgbStr(prdoct.background_color);
                        tvStatus.setTextColor(textColor);
                        tvStatus.setBackgroundResource(R.drawable.button_background);
                        tvStatus.getBackground().setColorFilter(bgColor, PorterDuff.Mode.SRC_IN);
                        tvStatus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    }
                } else {
                    tvStatus.setVisibility(View.GONE);
                }
            }

            // The first mark and badge refresh for this product; later ones come from the listener
            // below, onResume and the request replies.
            refreshInCartInWishList(prdoct);

            onAddToCartAndWishList = new OnProductAddRemoveListener() {
                @Override
                public void onProductAddRemove(String prdID, int code, int restoreAllow, String msg) {

                }

                @Override
                public void onAddToCartAndWishList(Products prduct) {
                    refreshInCartInWishList(prduct);
                }
            };

            // Pager size: landscape uses width by width / 2. Portrait uses width by height -
            // height / 3 - 30, so a 1080 x 2340 screen gives 1080 x 1530. Horizontal images in
            // portrait use width / 4 plus getPixelsInDP(100), which is 270 px plus that value on
            // the same screen.
            DisplayMetrics displayMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            height = displayMetrics.heightPixels;
            width = displayMetrics.widthPixels;
            if (ViewUtil.init().isLandScapeMode(activity)) {
                RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(width, width / 2);
                imageViewPager.setLayoutParams(p);
            } else {
                RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(width, height - height / 3 - 30);
                if (prdoct.image_height_type.equalsIgnoreCase("horizontal")) {
                    p = new RelativeLayout.LayoutParams(width, (width / 4) + ViewUtil.init().getPixelsInDP(activity, 100));
                }
                imageViewPager.setLayoutParams(p);
            }

            // The main images come first and each sub-product's images follow in order. The copy
            // leaves product.imgArr unchanged. imgArr must be non-null, since the copy constructor
            // needs a collection.
            ArrayList<String> imgList = new ArrayList<>(prdoct.imgArr);
            if (prdoct.subProductCount > 0) {
                for (int i = 0; i < prdoct.subProductList.size(); i++) {
                    if (prdoct.subProductList.get(i).imgArr != null)
                        imgList.addAll(prdoct.subProductList.get(i).imgArr);
                }
            }
            // With no images at all the adapter shows the default image.
            if (imgList.size() > 0) {
                productImageViewPagerAdapter = new FullScreenViewPagerAdapter(activity, imgList);
            } else {
                productImageViewPagerAdapter = new FullScreenViewPagerAdapter(activity, R.drawable.default_img);

            }

            // Keeps one page on each side of the current page built.
            imageViewPager.setOffscreenPageLimit(1);

            // With app image upload enabled for either master, the adapter takes the product's own
            // zoom and small image paths.
            if (SingletonClass.getinstance().settings.get("allow_image_upload_from_app_im").equalsIgnoreCase("Yes")
                    || SingletonClass.getinstance().settings.get("allow_image_upload_from_app_dm").equalsIgnoreCase("Yes")) {
                productImageViewPagerAdapter.changePath(prdoct.zoom_image_path, prdoct.small_image_path);
            }
            imageViewPager.setAdapter(productImageViewPagerAdapter);
            indicator.setViewPager2(imageViewPager);

            // Each page change tells the adapter the new position and moves the thumbnail
            // highlight to match.
            ViewPager2.OnPageChangeCallback onPageChangeListener = new ViewPager2.OnPageChangeCallback() {

                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                    if (productImageViewPagerAdapter != null)
                        productImageViewPagerAdapter.onPageChange(position);
                    selectThumb(position);
                }
            };

            imageViewPager.registerOnPageChangeCallback(onPageChangeListener);

            // ll_recommended_products is assigned here, though it belongs to the details area,
            // which is why later steps depend on this method having run.
            hs_thumb_view = (HorizontalScrollView) view.findViewById(R.id.hs_thumb_view);
            thumbnails = this.view.findViewById(R.id.thumbnails);
            ll_recommended_products = view.findViewById(R.id.ll_recommended_products);
            // Thumbnails are built only when thumbnail_in_fsv is Yes; otherwise the dot indicator
            // stays visible.
            if (SingletonClass.getinstance().settings.get("thumbnail_in_fsv").equalsIgnoreCase("Yes"))
                reloadThumb(imgList);

        }
    }

    /**
     * Highlights thumbnail position and scrolls the strip by getPixelsInDP(80) per position; if
     * that is 240 px, position 4 scrolls to 960 px. Positions beyond the list are ignored,
     * including every position when no thumbnails were built.
     */
    private void selectThumb(int position) {

        if (thumbViewList != null && thumbViewList.size() > position) {
            for (int i = 0; i < thumbViewList.size(); i++) {
                thumbViewList.get(i).setBackground(ContextCompat.getDrawable(activity, R.drawable.zoom_thumb_deselect));
            }
            thumbViewList.get(position).setBackground(ContextCompat.getDrawable(activity, R.drawable.zoom_thumb_select));

            hs_thumb_view.scrollTo((ViewUtil.init().getPixelsInDP(getContext(), 80) * position), 0);
        }
    }

    /**
     * Rebuilds the thumbnail strip for imgList and always hides the dot indicator. With fewer than
     * two images the strip is hidden as well, so neither indicator nor thumbnails show.
     */
    private void reloadThumb(ArrayList<String> imgList) {

        indicator.setVisibility(View.GONE);

        if (imgList != null && imgList.size() > 1) {
            view.findViewById(R.id.row_thumb_top).setVisibility(View.VISIBLE);
            thumbnails.removeAllViews();
            thumbViewList.clear();
            hs_thumb_view.setVisibility(View.VISIBLE);
            hs_thumb_view.setBackgroundColor(JfColors.get("body_background"));
            thumbnails.setBackgroundColor(JfColors.get("body_background"));

            // Each thumbnail is a getPixelsInDP(80) square with a getPixelsInDP(4) right margin
            // and 8 px padding; the first one starts highlighted.
            for (int i = 0; i < imgList.size(); i++) {
                String url = imgList.get(i);
                int thumbWidth = ViewUtil.init().getPixelsInDP(getContext(), 80);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbWidth, thumbWidth);

                ImageView thumbView = new ImageView(getContext());
                thumbView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                params.setMargins(0, 0, ViewUtil.init().getPixelsInDP(getContext(), 4), 0);
                thumbView.setLayoutParams(params);
                thumbView.setPadding(8, 8, 8, 8);
                thumbViewList.add(thumbView);

                if (i == 0) {
                    thumbView.setBackground(ContextCompat.getDrawable(activity, R.drawable.zoom_thumb_select));
                }

                // The index is looked up at click time, so a thumbnail dropped from the list by a
                // later rebuild does nothing when clicked.
                thumbView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (thumbViewList.indexOf(thumbView) >= 0) {
                            imageViewPager.setCurrentItem(thumbViewList.indexOf(thumbView));
                            for (int i = 0; i < thumbViewList.size(); i++) {
                                thumbViewList.get(i).setBackground(ContextCompat.getDrawable(activity, R.drawable.zoom_thumb_deselect));
                            }
                            thumbView.setBackground(ContextCompat.getDrawable(activity, R.drawable.zoom_thumb_select));
                        }
                    }
                });
                thumbnails.addView(thumbView);

                // Video is recognised by extension text anywhere in the lowercased name, so
                // clip.MP4 matches and shows a play icon. Other images load from small_image_path
                // when it is set, else from IMG_SMALL_FOLDER, with the default image as
                // placeholder and on error.
                String ext = url.toLowerCase();
                if (ext.contains(".mp4") || ext.contains(".avi") || ext.contains(".mkv") || ext.contains(".mov") || ext.contains(".wmv")) {
                    GlideApp.with(this).load(R.drawable.ic_play_icon).into(thumbView);
                } else if (SingletonClass.getinstance().small_image_path != null && !SingletonClass.getinstance().small_image_path.isEmpty()) {
                    GlideApp.with(this).load(SingletonClass.getinstance().small_image_path + url).apply(new RequestOptions().placeholder(R.drawable.default_img).error(R.drawable.default_img)).into(thumbView);
                } else {
                    GlideApp.with(this).load(SingletonClass.getinstance().IMG_SMALL_FOLDER + url).apply(new RequestOptions().placeholder(R.drawable.default_img).error(R.drawable.default_img)).into(thumbView);
                }
            }
        } else {
            hs_thumb_view.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a 40 dp icon per tone, but only when there are at least two tones. The tone whose
     * is_selected is 1 gets the highlight tint and becomes selectedTone; the rest get a
     * transparent tint.
     */
    private void load_product_tone_options(Products prdoct) {
        // A reload (variant change) builds the row again, so the old icons go first.
        ll_image_tone.removeAllViews();
        if (prdoct != null && prdoct.imageToneList != null && prdoct.imageToneList.size() > 1) {
            ll_tone_list.setVisibility(View.VISIBLE);
            for (int i = 0; i < prdoct.imageToneList.size(); i++) {
                final ImageView varImage = new ImageView(getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewUtil.init().getPixelsInDP(getContext(), 40), ViewUtil.init().getPixelsInDP(getContext(), 40));
                int variantMargin = ViewUtil.init().getPixelsInDP(getContext(), 4);
                params.setMargins(variantMargin, variantMargin, 0, variantMargin);
                varImage.setLayoutParams(params);
                varImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                final int finalI = i;
                varImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updateProductSelectedTon(finalI);
                    }
                });
                varImage.setBackgroundResource(R.drawable.full_border_grey_10_20dp);

                if (prdoct.imageToneList.get(i).is_selected.equalsIgnoreCase("1")) {
                    selectedTone = i;
                    varImage.getBackground().setColorFilter(JfColors.get("nav_bar_foreground_color"), PorterDuff.Mode.SRC_IN);
                } else {
                    varImage.getBackground().setColorFilter(Color.TRANSPARENT, PorterDuff.Mode.SRC_IN);
                }

                GlideApp.with(this).load(prdoct.imageToneList.get(i).tone_image).error(R.drawable.default_img).into(varImage);
                ll_image_tone.addView(varImage);
            }
        }
    }

    /**
     * Switches to tone position. It walks the tone icons, marking and tinting the chosen one and
     * clearing the rest. For the chosen one it rebuilds the image pager from that tone's files
     * plus each sub-product's files at the same tone index, then passes the tone value to every
     * page.
     */
    private void updateProductSelectedTon(int position) {
        if (position == selectedTone) return;
        if (product != null && product.imageToneList != null && product.imageToneList.size() > position) {
            for (int i = 0; i < ll_image_tone.getChildCount(); i++) {
                if (ll_image_tone.getChildAt(i) instanceof ImageView && ll_image_tone.getChildAt(i).getBackground() != null) {
                    if (position == i) {
                        selectedTone = i;
                        product.imageToneList.get(position).is_selected = "1";
                        ll_image_tone.getChildAt(i).getBackground().setColorFilter(JfColors.get("nav_bar_foreground_color"), PorterDuff.Mode.SRC_IN);
                        // Without a pager or adapter the chosen icon is still marked, and the loop
                        // goes on to clear the others.
                        if (imageViewPager == null || productImageViewPagerAdapter == null) continue;

                        ArrayList<String> imageArr = new ArrayList<>(product.imageToneList.get(position).design_files);
                        // A sub-product with a tone list must have an entry at position, since
                        // that index is read directly.
                        if (product.subProductList != null) {
                            for (int j = 0; j < product.subProductList.size(); j++) {
                                if (product.subProductList.get(j).imageToneList != null)
                                    imageArr.addAll(product.subProductList.get(j).imageToneList.get(position).design_files);
                            }
                        }

                        if (imageArr.size() > 0) {
                            productImageViewPagerAdapter = new FullScreenViewPagerAdapter(activity, imageArr);
                        } else {
                            productImageViewPagerAdapter = new FullScreenViewPagerAdapter(activity, R.drawable.default_img);
                        }
                        if (SingletonClass.getinstance().settings.get("allow_image_upload_from_app_im").equalsIgnoreCase("Yes")
                                || SingletonClass.getinstance().settings.get("allow_image_upload_from_app_dm").equalsIgnoreCase("Yes")) {
                            productImageViewPagerAdapter.changePath(product.zoom_image_path, product.small_image_path);
                        }
                        imageViewPager.setAdapter(productImageViewPagerAdapter);
                        indicator.setViewPager2(imageViewPager);

                        for (Fragment fragment : subProductFragmentList) {
                            if (fragment != null) {
                                ((SubProductFragment) fragment).updateToneSelection(product.imageToneList.get(position).value);
                            }
                        }
                        // Unlike load_product_image, this rebuilds the thumbnails whatever
                        // thumbnail_in_fsv says.
                        reloadThumb(imageArr);

                    } else {
                        product.imageToneList.get(i).is_selected = "0";
                        ll_image_tone.getChildAt(i).getBackground().setColorFilter(Color.TRANSPARENT, PorterDuff.Mode.SRC_IN);
                    }
                }
            }

        }
    }

    /**
     * Replaces all product images with imagePath alone. zoomPath and smallPath are prefixed with
     * the cdn setting and passed in the same order as zoom_image_path and small_image_path above.
     */
    public void updateProductImage(String zoomPath, String smallPath, String imagePath) {
        // The product's image list is cleared in place, given the single new path, and handed to a
        // new adapter. Thumbnails are not rebuilt. The cdn prefix is applied when either upload
        // setting is Yes, with the same paths in both branches.
        if (product != null && product.imgArr != null) {
            product.imgArr.clear();
            product.imgArr.add(imagePath);
            productImageViewPagerAdapter = new FullScreenViewPagerAdapter(activity, product.imgArr);

            if (SingletonClass.getinstance().settings.get("allow_image_upload_from_app_im").equalsIgnoreCase("Yes")) {
                productImageViewPagerAdapter.changePath(SingletonClass.getinstance().settings.get("cdn") + zoomPath, SingletonClass.getinstance().settings.get("cdn") + smallPath);
            } else if (SingletonClass.getinstance().settings.get("allow_image_upload_from_app_dm").equalsIgnoreCase("Yes")) {
                productImageViewPagerAdapter.changePath(SingletonClass.getinstance().settings.get("cdn") + zoomPath, SingletonClass.getinstance().settings.get("cdn") + smallPath);
            }
            imageViewPager.setAdapter(productImageViewPagerAdapter);
            indicator.setViewPager2(imageViewPager);
        }
    }

    /**
     * For each recommended group that has products, adds an optional heading and a horizontal
     * product row. A group with no products adds nothing, heading included.
     */
    private void create_recommended_products_list() {
        ll_recommended_products.removeAllViews();
        if (product.recommended_products != null && !product.recommended_products.isEmpty()) {
            ll_recommended_products.setVisibility(View.VISIBLE);
            for (int i = 0; i < product.recommended_products.size(); i++) {
                View headingItem = getLayoutInflater().inflate(R.layout.fsv_heading, null, false);
                TextView tvRecommendedHeading = headingItem.findViewById(R.id.title);
                tvRecommendedHeading.setText(product.recommended_products.get(i).name.toUpperCase());
                tvRecommendedHeading.setTextColor(JfColors.get("fullscreen_title_color"));

                if (product.recommended_products.get(i).productList.size() != 0) {
                    LinearLayout.LayoutParams linearLayoutParam = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                    LinearLayout innerLayout = new LinearLayout(getActivity());
                    innerLayout.setLayoutParams(linearLayoutParam);
                    innerLayout.setOrientation(LinearLayout.HORIZONTAL);

                    RecyclerView productView = new RecyclerView(getActivity());
                    // Nested scrolling is switched off on each row, so vertical drags go to the
                    // outer scroll view.
                    productView.addItemDecoration(new EqualSpacingItemDecoration(8, 0));

                    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                    layoutManager.setOrientation(RecyclerView.HORIZONTAL);
                    productView.setLayoutManager(layoutManager);
                    LinearLayout.LayoutParams productViewParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                    productView.setLayoutParams(productViewParams);
                    productView.setClipToPadding(false);
                    productView.setHasFixedSize(true);
                    productView.setNestedScrollingEnabled(false);
                    productView.setAdapter(new HotProductAdapter(getActivity(), product.recommended_products.get(i).productList, product.recommended_products.get(i).imageType, "fsv"));
                    ViewCompat.setNestedScrollingEnabled(productView, false);

                    // The heading is added only when the group's show_title is Yes; the row is
                    // added either way.
                    if (product.recommended_products.get(i).show_title.equalsIgnoreCase("Yes"))
                        ll_recommended_products.addView(headingItem);
                    innerLayout.addView(productView);
                    ll_recommended_products.addView(innerLayout);
                }
            }
        }

    }

    /**
     * Builds the USP section: a heading as child 0, then one collapsible card per entry, tagged
     * card_0, card_1 and so on. Images load from the cdn setting plus uploads/usp_uploads/ and the
     * file name. With an empty list nothing is added and the section keeps its layout visibility.
     */
    private void createUsp() {
        llUsp.removeAllViews();
        if (SingletonClass.getinstance().uspList != null && SingletonClass.getinstance().uspList.size() > 0) {
            View headingUsp = getLayoutInflater().inflate(R.layout.fsv_heading, null, false);
            TextView tvUspHeading = headingUsp.findViewById(R.id.title);
            tvUspHeading.setText(SingletonClass.getinstance().settings.get("USP_HEADING").toUpperCase());
            tvUspHeading.setTextColor(JfColors.get("fullscreen_title_color"));
            llUsp.addView(headingUsp);


            for (int i = 0; i < SingletonClass.getinstance().uspList.size(); i++) {
                View uspCard = getLayoutInflater().inflate(R.layout.usp_card_item, null, false);
                uspCard.setTag("card_" + i);
                ImageView itemImg = uspCard.findViewById(R.id.iv_usp_image);
                GlideApp.with(activity).load(SingletonClass.getinstance().settings.get("cdn") + "uploads/usp_uploads/" + SingletonClass.getinstance().uspList.get(i).getUsp_img()).into(itemImg);

                TextView tvUspCardTitle = uspCard.findViewById(R.id.tv_usp_heading);
                tvUspCardTitle.setText(SingletonClass.getinstance().uspList.get(i).getTitle());
                tvUspCardTitle.setTextColor(activity.getResources().getColor(R.color.grey_90));

                TextView tvUspCardDesc = uspCard.findViewById(R.id.tv_desc);
                tvUspCardDesc.setText(SingletonClass.getinstance().uspList.get(i).getDescription());

                uspCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        changeUspCardState(view.getTag().toString());
                    }
                });
                llUsp.addView(uspCard);
            }
            llUsp.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Works as an accordion: the tapped card toggles its description and every other card closes.
     * Child 0 is the heading, so the loop starts at 1. The arrow turns to -90 when a card opens
     * and 90 when it closes.
     */
    private void changeUspCardState(String selectedValue) {
        if (llUsp != null) {
            for (int i = 1; i < llUsp.getChildCount(); i++) {
                if (selectedValue.equalsIgnoreCase(llUsp.getChildAt(i).getTag().toString())) {
                    if (llUsp.getChildAt(i).findViewById(R.id.tv_desc).getVisibility() == View.GONE) {
                        TextView tvDesc = llUsp.getChildAt(i).findViewById(R.id.tv_desc);
                        ImageView iv_tic = llUsp.getChildAt(i).findViewById(R.id.iv_tic);
                        tvDesc.setVisibility(View.VISIBLE);
                        iv_tic.setRotation(-90);
                    } else {
                        TextView tvDesc = llUsp.getChildAt(i).findViewById(R.id.tv_desc);
                        ImageView iv_tic = llUsp.getChildAt(i).findViewById(R.id.iv_tic);
                        tvDesc.setVisibility(View.GONE);
                        iv_tic.setRotation(90);
                    }
                } else {
                    TextView tvDesc = llUsp.getChildAt(i).findViewById(R.id.tv_desc);
                    ImageView iv_tic = llUsp.getChildAt(i).findViewById(R.id.iv_tic);
                    tvDesc.setVisibility(View.GONE);
                    iv_tic.setRotation(90);
                }
            }
        }
    }

    /**
     * Asks CartCount for the counts and refreshes both badges. A salesperson sends their session
     * id; other users send an empty one. The reply must have count, while shortlist_count defaults
     * to 0 and total_weight to 0.00. On a network error both counts are zeroed, but the badges are
     * not redrawn.
     */
    private void fetchCartProductsCount(String userId, LayerDrawable icon) {
        String TAG_API = "CartCount";
        String url = net.Server + net.Folder + "Cart/CartCount";
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("table", "temp_cart");
        hashMap.put("company_code", Constants.getCompanyCode());
        if (SingletonClass.getinstance().loginFlag.equals("0")) {
            hashMap.put("user_id", userId);
        } else {
            hashMap.put("user_id", userId);
        }


        if (SingletonClass.getinstance().userType.equalsIgnoreCase("salesperson")) {
            hashMap.put("session_id", SingletonClass.getinstance().session_id);
        } else {
            hashMap.put("session_id", "");
        }

        JfServer.request(getActivity(), url, hashMap, false, "Fullscreen", TAG_API, new JfServer.onJfSResponse() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    SingletonClass.getinstance().cartCount = Integer.parseInt(obj.getString("count"));
                    SingletonClass.getinstance().shortlistCount = Integer.parseInt(obj.has("shortlist_count") ? obj.getString("shortlist_count") : "0");
                    SingletonClass.getinstance().totalWt = obj.has("total_weight") ? obj.getString("total_weight") : "0.00";
                    ViewUtil.init().setFsvCartBadgeCount(activity, icon, "" + SingletonClass.getinstance().cartCount, "fullScreen");
                    ViewUtil.init().setFsvCartBadgeCount(activity, FullScreenActivity.shortListIcon, "" + SingletonClass.getinstance().shortlistCount, "fullScreen");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(VolleyError volleyError) {
                SingletonClass.getinstance().cartCount = 0;
                SingletonClass.getinstance().shortlistCount = 0;
            }

            @Override
            public void onRequestStart() {

            }
        });

    }

    /**
     * Sends a JSON array of items as Add_Cart. On ack 1 it reads table, as it stands when the
     * reply arrives, to mark the product in the cart or wishlist and add its id to the list for
     * the singleton's master. ProductViewActivity is told with code 1, carrying the quantity text
     * for the cart and 1 for the wishlist.
     */
    final void addToCart(String cartValue) {
        String TAG_API = "AddtoCart";
        String url = net.Server + net.Folder + "Cart/AddtoCart";
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("Add_Cart", cartValue);
        hashMap.put("company_code", Constants.getCompanyCode());
        JfServer.request(getActivity(), url, hashMap, "Fullscreen", TAG_API, new JfServer.onJfSResponse() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject response = new JSONObject(result);
                    if (response.has("msg")) {
                        ack = response.getString("ack");
                        String msg = response.getString("msg");
                        JfToast.makeText(activity, msg, Toast.LENGTH_LONG);
                        if (ack.equalsIgnoreCase("1")) {
                            if (table.equalsIgnoreCase("temp_cart")) {
                                product.inCart = "1";
                                if (SingletonClass.getinstance().whichMaster.equalsIgnoreCase("design_master")) {
                                    CartUtil.addItemInCartWishList(SingletonClass.getinstance().in_cart_id_list_design, product.designMasterId);
                                } else {
                                    CartUtil.addItemInCartWishList(SingletonClass.getinstance().in_cart_id_list_inventory, product.designMasterId);
                                }

                                if (ProductViewActivity.onProductAddToCartFromFullScreenListener != null)
                                    ProductViewActivity.onProductAddToCartFromFullScreenListener.onProductAddRemove("cart", 1, matrix_position, etQuantity.getText().toString());
                            } else {
                                product.inWishList = "1";
                                if (SingletonClass.getinstance().whichMaster.equalsIgnoreCase("design_master")) {
                                    CartUtil.addItemInCartWishList(SingletonClass.getinstance().in_wishList_id_list_design, product.designMasterId);
                                } else {
                                    CartUtil.addItemInCartWishList(SingletonClass.getinstance().in_wishList_id_list_inventory, product.designMasterId);
                                }
                                if (ProductViewActivity.onProductAddToCartFromFullScreenListener != null)
                                    ProductViewActivity.onProductAddToCartFromFullScreenListener.onProductAddRemove("wishlist", 1, matrix_position, "1");
                            }
                            refreshInCartInWishList(product);
                            // Counts then come from cart_total when present, otherwise from a
                            // CartCount request.
                            if (response.has("cart_total")) {
                                CartTotalUtil.setCartTotalData(response.getJSONObject("cart_total"));
                                ViewUtil.init().setFsvCartBadgeCount(activity, FullScreenActivity.cartIcon, "" + SingletonClass.getinstance().cartCount, "fullScreen");
                                ViewUtil.init().setFsvCartBadgeCount(activity, FullScreenActivity.shortListIcon, "" + SingletonClass.getinstance().shortlistCount, "fullScreen");
                            } else {
                                fetchCartProductsCount(SingletonClass.getinstance().userId, FullScreenActivity.cartIcon);
                            }
                        }
                    } else if (response.has("error")) {
                        String msg = response.getString("error");
                        JfToast.makeText(activity, msg, Toast.LENGTH_LONG);
                    } else {
                        JfToast.makeText(activity, getString(R.string.servererror_tryaftersome), Toast.LENGTH_LONG);
                    }
                    // The expiry check runs for any parsed reply carrying user_expired, whether or
                    // not the add succeeded.
                    if (response.has("user_expired")) {
                        LoginUtil.init().isUserNotExpiredWithAction(getActivity(), "main", response.getString("user_expired"), "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(VolleyError volleyError) {

            }

            @Override
            public void onRequestStart() {

            }
        });


    }

    /**
     * Sends a JSON array as Update_Cart. ack is read before anything else, so a reply without it
     * throws JSONException and nothing is shown. It refreshes the counts but leaves the in-cart
     * marks and id lists as they were.
     */
    private void updateCart(String updated_cart) {
        String TAG_API = "UpdateCart";
        String url = net.Server + net.Folder + "Cart/UpdateCart";
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("Update_Cart", updated_cart);
        hashMap.put("company_code", Constants.getCompanyCode());
        JfServer.request(getActivity(), url, hashMap, "Fullscreen", TAG_API, new JfServer.onJfSResponse() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject response = new JSONObject(result);
                    ack = response.getString("ack");
                    if (response.has("msg")) {
                        String msg = response.getString("msg");
                        JfToast.makeText(activity, msg, Toast.LENGTH_LONG);
                        if (response.has("cart_total")) {
                            CartTotalUtil.setCartTotalData(response.getJSONObject("cart_total"));
                            ViewUtil.init().setFsvCartBadgeCount(activity, FullScreenActivity.cartIcon, "" + SingletonClass.getinstance().cartCount, "fullScreen");
                            ViewUtil.init().setFsvCartBadgeCount(activity, FullScreenActivity.shortListIcon, "" + SingletonClass.getinstance().shortlistCount, "fullScreen");
                        } else {
                            fetchCartProductsCount(SingletonClass.getinstance().userId, FullScreenActivity.cartIcon);
                        }

                    } else if (response.has("error")) {
                        String msg = response.getString("error");
                        JfToast.makeText(activity, msg, Toast.LENGTH_LONG);
                    } else {
                        JfToast.makeText(activity, getString(R.string.servererror_tryaftersome), Toast.LENGTH_LONG);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(VolleyError volleyError) {

            }

            @Override
            public void onRequestStart() {

            }
        });


    }

    /**
     * Two colour layers. The fill at index 0 is drawn first and the stroke colour at index 1 on
     * top of it, inset 4 px from the bottom. The result is the stroke colour with a 4 px strip of
     * the fill colour along the bottom edge.
     */
    public Drawable make_border(int fillColor, int strokeColor) {
        Drawable[] layers = new Drawable[2];
        layers[1] = new ColorDrawable(strokeColor);
        layers[0] = new ColorDrawable(fillColor);
        LayerDrawable layerDrawable = new LayerDrawable(layers);
        layerDrawable.setLayerInset(0, 0, 0, 0, 0);
        layerDrawable.setLayerInset(1, 0, 0, 0, 4);
        return layerDrawable;
    }


    /**
     * Redraws both badges, then shows the cart and wishlist marks when the product's id is in the
     * lists for the singleton's master. A null cart list also hides the remove button; otherwise
     * that button keeps its visibility. ivDot ends hidden.
     */
    private void refreshInCartInWishList(Products product) {
        resetBadgeCount();
        ArrayList<String> cartIds = SingletonClass.getinstance().in_cart_id_list_design;
        ArrayList<String> wishListIds = SingletonClass.getinstance().in_wishList_id_list_design;
        if (SingletonClass.getinstance().whichMaster.equalsIgnoreCase("inventory_master")) {
            cartIds = SingletonClass.getinstance().in_cart_id_list_inventory;
            wishListIds = SingletonClass.getinstance().in_wishList_id_list_inventory;
        }
        if (cartIds != null) {
            if (cartIds.contains(product.designMasterId)) {
                ivInCart.setVisibility(View.VISIBLE);
            } else {
                ivInCart.setVisibility(View.GONE);

            }
        } else {
            ivInCart.setVisibility(View.GONE);
            btnRemove.setVisibility(View.GONE);
        }
        if (wishListIds != null) {
            if (wishListIds.contains(product.designMasterId)) {
                ivInWishList.setVisibility(View.VISIBLE);
            } else {
                ivInWishList.setVisibility(View.GONE);

            }
        } else {
            ivInWishList.setVisibility(View.GONE);
        }
        if (SingletonClass.getinstance().show_wastage.equalsIgnoreCase("1")) {
            ivDot.setVisibility(View.GONE);
        } else {
            ivDot.setVisibility(View.GONE);
        }
    }

    /**
     * Redraws both badges from the counts cached in SingletonClass, without a request.
     */
    private void resetBadgeCount() {
        ViewUtil.init().setFsvCartBadgeCount(activity, FullScreenActivity.cartIcon, "" + SingletonClass.getinstance().cartCount, "fullScreen");
        ViewUtil.init().setFsvCartBadgeCount(activity, FullScreenActivity.shortListIcon, "" + SingletonClass.getinstance().shortlistCount, "fullScreen");
    }

    /**
     * Name used in the duplicate-entry alert. subcat_search_item_code gives the search code.
     * productname_mfg_code turns Ring and R12 into Ring (R12). Any other format gives This.
     */
    String getProductName() {
        if (SingletonClass.getinstance().settings.get("sub_product_naming_format").equalsIgnoreCase("subcat_search_item_code")) {
            return product.search_item_code;
        } else if (SingletonClass.getinstance().settings.get("sub_product_naming_format").equalsIgnoreCase("productname_mfg_code")) {
            String productNameWithMfgCode = product.Product_name;

            if (!product.mfg_code.isEmpty()) {
                productNameWithMfgCode += " (" + product.mfg_code + ")";
            }
            return productNameWithMfgCode;
        } else {
            return "This";
        }
    }


    /**
     * Builds one item for the size dialog's wishlist path. It matches generateJSONString except
     * that size and quantity come from the size-to-quantity map, remarks are sent empty and no
     * ref_no is sent.
     */
    JSONObject generateJSONStringAddToCart(SubProductFragment subProductFragment, String userId, String table, String productId, String parentId, String grossWt, String netWt, String selectedGrossWt, final HashMap<String, String> selectedSize, final String selectedPiece, String karat, String tone, String selected_diamond_group_id, String selectedClarityId, String selectedColorId, String selectedCertification, String selectedHallmarking, String random, String productPrice, ArrayList<Products.CustomCatalogue> custom_catalogue_list) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (!SingletonClass.getinstance().loginFlag.equals("0")) {
                jsonObject.put("user_id", userId);
                jsonObject.put("type_of_user", "normal_user");
            }
            if (SingletonClass.getinstance().userType.equalsIgnoreCase("salesperson")) {
                jsonObject.put("session_id", SingletonClass.getinstance().session_id);
            } else {
                jsonObject.put("session_id", "");
            }


            jsonObject.put("table", table);
            jsonObject.put("product_id", productId);
            jsonObject.put("parent_id", parentId);
            // design_inventory: every branch gives design_master when whichMaster is
            // design_master, ignoring case, and inventory_master otherwise. The exception is the
            // order and past-order modes, which always send design_master.
            if (mode.equals("filter")) {
                if (whichMaster.equalsIgnoreCase("design_master")) {
                    jsonObject.put("design_inventory", "design_master");
                } else {
                    jsonObject.put("design_inventory", "inventory_master");
                }
            } else if (mode.equals("my_catalogue") || mode.equals("catalogue_filter")) {
                if (whichMaster.equalsIgnoreCase("design_master")) {
                    jsonObject.put("design_inventory", "design_master");
                } else {
                    jsonObject.put("design_inventory", "inventory_master");
                }
            } else if (mode.equals("UpdateCart")) {

                if (whichMaster.equalsIgnoreCase("design_master")) {
                    jsonObject.put("design_inventory", "design_master");
                } else {
                    jsonObject.put("design_inventory", "inventory_master");
                }
            } else if (mode.equals("all") || mode.equals("all_filter")) {
                if (whichMaster.equalsIgnoreCase("design_master")) {
                    jsonObject.put("design_inventory", "design_master");
                } else {
                    jsonObject.put("design_inventory", "inventory_master");
                }
            } else if (mode.equals("order") || mode.equals("order_filter") || mode.equals("all_past_orders") || mode.equals("past_orders") || mode.equals("all_past_orders_filter")) {
                jsonObject.put("design_inventory", "design_master");
            } else if (mode.equalsIgnoreCase("featuredBased") || mode.equalsIgnoreCase("featuredBased_filter")) {
                if (whichMaster.equalsIgnoreCase("design_master")) {
                    jsonObject.put("design_inventory", "design_master");
                } else {
                    jsonObject.put("design_inventory", "inventory_master");
                }
            } else {
                if (whichMaster.equalsIgnoreCase("design_master")) {
                    jsonObject.put("design_inventory", "design_master");
                } else {
                    jsonObject.put("design_inventory", "inventory_master");
                }
            }

            // With change_wt_based_on_qty Yes, the page's own weight label is sent when it exists,
            // else its selectedGross. Otherwise the calculated gross weight is sent unless it is
            // empty, in which case the label text is used. selected_gross_wt always carries the
            // label text.
            if (SingletonClass.getinstance().settings.get("change_wt_based_on_qty").equalsIgnoreCase("Yes")) {
                if (subProductFragment.tvgrosswt_oro == null) {
                    jsonObject.put("gross_wt", subProductFragment.selectedGross);
                } else {
                    jsonObject.put("gross_wt", subProductFragment.tvgrosswt_oro.getText().toString());
                }
            } else {
                if (selectedGrossWt.isEmpty())
                    jsonObject.put("gross_wt", grossWt);
                else jsonObject.put("gross_wt", selectedGrossWt);
            }

            JfLogger.logD("fsv_gross", "grossWt: " + grossWt + ", selectedGrossWt: " + selectedGrossWt);

            if (SingletonClass.getinstance().settings.get("change_wt_based_on_qty").equalsIgnoreCase("Yes")) {
                if (subProductFragment.tv_netwt_oro == null) {
                    jsonObject.put("net_wt", netWt);
                } else {
                    jsonObject.put("net_wt", subProductFragment.tv_netwt_oro.getText().toString());
                }
            } else {
                jsonObject.put("net_wt", netWt);
            }
            jsonObject.put("selected_gross_wt", grossWt);

            // size and quantity are joined from one map's keySet and values, which iterate in the
            // same order, so the k-th size matches the k-th quantity. For example, sizes 7 and 8
            // with quantities 2 and 3 give 7,8 and 2,3.
            final String sizeString = TextUtils.join(",", selectedSize.keySet());
            final String chooseQntyString = TextUtils.join(",", selectedSize.values());
            jsonObject.put("size", sizeString);
            // piece is the joined quantity list when the page chose a piece, else the product's
            // default piece id.
            if (selectedPiece != null && !selectedPiece.isEmpty()) {
                jsonObject.put("piece", chooseQntyString);
            } else {
                jsonObject.put("piece", product.default_piece_id);
            }
            // The page product's default karat is written first and replaced by the chosen karat
            // when one is set.
            if (subProductFragment.product != null && subProductFragment.product.default_karat_id != null && !subProductFragment.product.default_karat_id.isEmpty()) {
                jsonObject.put("karat", subProductFragment.product.default_karat_id);
            }
            if (karat != null && !karat.isEmpty()) {
                jsonObject.put("karat", karat);
            }
            jsonObject.put("tone", tone);
            jsonObject.put("certification", selectedCertification);
            jsonObject.put("hallmarking", selectedHallmarking);

            // Each custom catalogue entry becomes its own key, named by its shortCode. put
            // replaces any earlier value under the same key.
            if (custom_catalogue_list != null) {
                for (int i = 0; i < custom_catalogue_list.size(); i++) {
                    jsonObject.put(custom_catalogue_list.get(i).shortCode, custom_catalogue_list.get(i).selectedCustomCatalgueValue);
                }
            }

            if (SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("individual_color_clarity")) {
                jsonObject.put("diamond_catalogue_id", selectedColorId + " " + selectedClarityId);
                jsonObject.put("diamond_clarity_id", selectedClarityId);
                jsonObject.put("diamond_color_id", selectedColorId);
            } else if (SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("diamond_group")) {
                jsonObject.put("diamond_catalogue_id", selected_diamond_group_id);
                jsonObject.put("diamond_clarity_id", "");
                jsonObject.put("diamond_color_id", "");
            } else {
                jsonObject.put("diamond_catalogue_id", "");
                jsonObject.put("diamond_clarity_id", "");
                jsonObject.put("diamond_color_id", "");
            }
            jsonObject.put("price", productPrice);
            jsonObject.put("quantity", chooseQntyString);
            jsonObject.put("remarks", "");

            // In cart edit mode the item keeps its random value from the page. Past orders get a
            // new dd-MM-yyyy HH:mm:ss timestamp, as every other mode does.
            if (mode != null && mode.equalsIgnoreCase("UpdateCart")) {
                jsonObject.put("random", random);
                if (from_where.equalsIgnoreCase("PAST_ORDER")) {
                    jsonObject.put("random", DateUtil.getFormattedDate("dd-MM-yyyy HH:mm:ss", Calendar.getInstance()));
                }
            } else {
                jsonObject.put("random", DateUtil.getFormattedDate("dd-MM-yyyy HH:mm:ss", Calendar.getInstance()));
            }

            jsonObject.put("device", "android-mobile");
            // Weight-based MOQ: pieces are the entered weight divided by the default gross weight, rounded up
            if (product.moq_type.equalsIgnoreCase("product_weight")) {
                // Worked example: an entered 25 with a default gross weight of 10 gives 2.5, sent
                // as 3. An empty entry counts as the minimum order quantity, as it does for the -
                // and + buttons. This replaces the "quantity" and "piece" values put earlier.
                int qty = (int) Math.ceil(Float.parseFloat(etQuantity.getText().toString().isEmpty() ? "" + default_min_quantity : etQuantity.getText().toString()) / Float.parseFloat(subProductFragment.product.default_gross_wt));
                jsonObject.put("quantity", qty);
                jsonObject.put("piece", qty);
            }
            // Materials come from the page's product. A null weight is filled from the main
            // product's first material group when that group has entry i, and the write stays in
            // the page's product object. A weight still null is sent as the text null; other
            // missing ids go out empty and other_charges as 0.00.
            JSONArray materialArray = new JSONArray();
            if (subProductFragment.product.changeMaterialList != null) {
                for (int i = 0; i < subProductFragment.product.changeMaterialList.size(); i++) {
                    if (subProductFragment.product.changeMaterialList.get(i).weight == null) {
                        if (product.groupedMaterialList.size() >= subProductFragment.product.changeMaterialList.size()) {
                            if (product.groupedMaterialList.get(0).size() >= (i + 1)) {
                                subProductFragment.product.changeMaterialList.get(i).weight = product.groupedMaterialList.get(0).get(i).weight;
                            }
                        }
                    }
                    if (i < 0) {
                        subProductFragment.product.changeMaterialList.get(i).shape_id = product.groupedMaterialList.get(0).get(i).shape_id;
                    }
                    JSONObject materialObj = new JSONObject();
                    materialObj.put("material_table_id", "" + subProductFragment.product.changeMaterialList.get(i).id);
                    materialObj.put("material_id", "" + subProductFragment.product.changeMaterialList.get(i).material_master_id);
                    materialObj.put("weight", "" + subProductFragment.product.changeMaterialList.get(i).weight);
                    materialObj.put("cts", "" + subProductFragment.product.changeMaterialList.get(i).cts);
                    materialObj.put("pieces", "" + subProductFragment.product.changeMaterialList.get(i).pieces);
                    materialObj.put("shape_id", (subProductFragment.product.changeMaterialList.get(i).shape_id == null) ? "" : subProductFragment.product.changeMaterialList.get(i).shape_id);
                    materialObj.put("cut_id", (subProductFragment.product.changeMaterialList.get(i).cut_id == null) ? "" : subProductFragment.product.changeMaterialList.get(i).cut_id);
                    materialObj.put("color_id", (subProductFragment.product.changeMaterialList.get(i).exColor_id == null) ? "" : subProductFragment.product.changeMaterialList.get(i).exColor_id);
                    materialObj.put("clarity_id", (subProductFragment.product.changeMaterialList.get(i).exClarity_id == null) ? "" : subProductFragment.product.changeMaterialList.get(i).exClarity_id);
                    materialObj.put("sieve_size_id", (subProductFragment.product.changeMaterialList.get(i).seive_size_name == null) ? "" : subProductFragment.product.changeMaterialList.get(i).seive_size_name);
                    materialObj.put("other_charges", (subProductFragment.product.changeMaterialList.get(i).other_charges == null) ? "0.00" : subProductFragment.product.changeMaterialList.get(i).other_charges);
                    Log.e("OtherCharges123", "" + subProductFragment.product.changeMaterialList.get(i).other_charges);
                    materialArray.put(materialObj);

                }
            }
            jsonObject.put("materials", materialArray);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        JfLogger.logD("add_to_cat_params", jsonObject.toString());
        return jsonObject;
    }

    /**
     * Builds one cart, wishlist or update item from a page's choices plus this fragment's
     * quantity, remark and reference fields. addToCart and updateCart send arrays of these
     * objects.
     */
    private JSONObject generateJSONString(SubProductFragment subProductFragment,String userId, String table, String product_id, String parent_id, String grossWt, String netWt, String selectedGross, String size, String piece, String karatId, String tone, String diamondGroupId,
                                          String clarityId, String colorId, String certification, String hallmark, String random, String price, ArrayList<Products.CustomCatalogue> customCatalogues) {
        JSONObject jsonPost = new JSONObject();
        try {
            if (!SingletonClass.getinstance().loginFlag.equals("0")) {
                jsonPost.put("user_id", userId);
                jsonPost.put("type_of_user", "normal_user");
            }
            if (SingletonClass.getinstance().userType.equalsIgnoreCase("salesperson"))
                jsonPost.put("session_id", SingletonClass.getinstance().session_id);
            else
                jsonPost.put("session_id", "");
            jsonPost.put("table", table);
            jsonPost.put("product_id", product_id);
            jsonPost.put("parent_id", parent_id);
            if (mode.equals("filter")) {
                if (whichMaster.equalsIgnoreCase("design_master"))
                    jsonPost.put("design_inventory", "design_master");
                else
                    jsonPost.put("design_inventory", "inventory_master");
            } else if (mode.equals("my_catalogue") || mode.equals("catalogue_filter")) {
                if (whichMaster.equalsIgnoreCase("design_master"))
                    jsonPost.put("design_inventory", "design_master");
                else
                    jsonPost.put("design_inventory", "inventory_master");
            } else if (mode.equals("UpdateCart")) {
                if (whichMaster.equalsIgnoreCase("design_master"))
                    jsonPost.put("design_inventory", "design_master");
                else
                    jsonPost.put("design_inventory", "inventory_master");
            } else if (mode.equals("all") || mode.equals("all_filter")) {
                if (whichMaster.equalsIgnoreCase("design_master"))
                    jsonPost.put("design_inventory", "design_master");
                else
                    jsonPost.put("design_inventory", "inventory_master");
            } else if (mode.equals("order") || mode.equals("order_filter") || mode.equals("all_past_orders") || mode.equals("past_orders") || mode.equals("all_past_orders_filter")) {
                jsonPost.put("design_inventory", "design_master");
            } else if(mode.equalsIgnoreCase("featuredBased") || mode.equalsIgnoreCase("featuredBased_filter")) {
                if (whichMaster.equalsIgnoreCase("design_master"))
                    jsonPost.put("design_inventory", "design_master");
                else
                    jsonPost.put("design_inventory", "inventory_master");
            } else {
                if (whichMaster.equalsIgnoreCase("design_master"))
                    jsonPost.put("design_inventory", "design_master");
                else
                    jsonPost.put("design_inventory", "inventory_master");
            }
            if (SingletonClass.getinstance().settings.get("change_wt_based_on_qty").equalsIgnoreCase("Yes")) {
                if (subProductFragment.tvgrosswt_oro == null) {
                    jsonPost.put("gross_wt", subProductFragment.selectedGross);
                } else {
                    jsonPost.put("gross_wt", subProductFragment.tvgrosswt_oro.getText().toString());
                }
            } else if (selectedGross.isEmpty()) {

                jsonPost.put("gross_wt", grossWt);
            } else {
                jsonPost.put("gross_wt", selectedGross);
            }
            JfLogger.logD("fsv_gross", "grossWt: " + grossWt + ", selectedGrossWt: " + selectedGross);
            if (SingletonClass.getinstance().settings.get("change_wt_based_on_qty").equalsIgnoreCase("Yes")) {
                if (subProductFragment.tv_netwt_oro == null)
                    jsonPost.put("net_wt", netWt);
                else
                    jsonPost.put("net_wt", subProductFragment.tv_netwt_oro.getText().toString());
            } else {
                jsonPost.put("net_wt", netWt);
            }

            jsonPost.put("selected_gross_wt", grossWt);
            // Double quote characters are removed from size, so a size held as "7" with quotes is
            // sent as 7.
            jsonPost.put("size", size.replaceAll("\"", ""));
            if (piece != null && !piece.isEmpty())
                jsonPost.put("piece", piece);
            else
                jsonPost.put("piece", product.default_piece_id);
            if (subProductFragment.product != null && subProductFragment.product.default_karat_id != null && !subProductFragment.product.default_karat_id.isEmpty())
                jsonPost.put("karat",subProductFragment.product.default_karat_id);
            if (karatId != null && !karatId.isEmpty())
                jsonPost.put("karat", karatId);
            jsonPost.put("tone", tone);
            jsonPost.put("certification", certification);
            jsonPost.put("hallmarking", hallmark);

            if(customCatalogues != null) {
                for (int i = 0; i < customCatalogues.size(); i++) {
                    jsonPost.put(customCatalogues.get(i).shortCode, customCatalogues.get(i).selectedCustomCatalgueValue);
                }
            }
            // In individual mode the catalogue id joins colour and clarity with a space: colorId
            // 12 and clarityId 5 give "12 5".
            if (SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("individual_color_clarity")) {
                jsonPost.put("diamond_catalogue_id", colorId + " " + clarityId);
                jsonPost.put("diamond_clarity_id", clarityId);
                jsonPost.put("diamond_color_id", colorId);
            } else if (SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("diamond_group")) {
                jsonPost.put("diamond_catalogue_id", diamondGroupId);
                jsonPost.put("diamond_clarity_id", "");
                jsonPost.put("diamond_color_id", "");
            } else {
                jsonPost.put("diamond_catalogue_id", "");
                jsonPost.put("diamond_clarity_id", "");
                jsonPost.put("diamond_color_id", "");
            }
            jsonPost.put("price", price);
            // In inside_subproduct mode the fragment-level quantity and remarks are written first.
            // They are replaced by the fields of this item's own sub-product page whenever the
            // fragment list has entries.
            if (SingletonClass.getinstance().settings.get("qty_remarks_position_in_fsv").equalsIgnoreCase("inside_subproduct")) {
                jsonPost.put("quantity", etQuantity.getText().toString());
                jsonPost.put("remarks", etRemark.getText().toString());
                if (subProductFragmentList != null && subProductFragmentList.size()>0 && subProductFragmentList.get(0) != null) {
                    jsonPost.put("quantity", subProductFragment.subProduct_etQuantity.getText().toString());
                    jsonPost.put("remarks", subProductFragment.subProduct_etremark.getText().toString());
                }

            } else {
                jsonPost.put("quantity", etQuantity.getText().toString());
                jsonPost.put("remarks", etRemark.getText().toString());
            }
            // ref_no always comes from the fragment's own field, also in inside_subproduct mode.
            jsonPost.put("ref_no", etref_no.getText().toString());
            // The random value follows the same rule as in generateJSONStringAddToCart: kept in
            // cart edit mode, a new timestamp for past orders and for every other mode.
            if (this.mode != null && this.mode.equalsIgnoreCase("UpdateCart")) {
                jsonPost.put("random", random);
                if(from_where.equalsIgnoreCase("PAST_ORDER")) {
                    jsonPost.put("random", DateUtil.getFormattedDate("dd-MM-yyyy HH:mm:ss", Calendar.getInstance()));

                }
            } else {
                jsonPost.put("random", DateUtil.getFormattedDate("dd-MM-yyyy HH:mm:ss", Calendar.getInstance()));
            }
            jsonPost.put("device", "android-mobile");

            if(product.moq_type.equalsIgnoreCase("product_weight")){
                // For weight-based MOQ the entered quantity is a weight. It is divided by the
                // default gross weight and rounded up, and the result replaces both quantity and
                // piece. For example, 25 / 10 = 2.5 becomes 3. An empty entry counts as the
                // minimum order quantity, as it does for the - and + buttons. A default weight of
                // 0 yields Integer.MAX_VALUE.
                int quantity = (int)Math.ceil(Float.parseFloat(etQuantity.getText().toString().isEmpty() ? "" + default_min_quantity : etQuantity.getText().toString())/Float.parseFloat(subProductFragment.product.default_gross_wt));
                jsonPost.put("quantity",quantity);
                jsonPost.put("piece",quantity);
            }

            // Materials follow the same weight fallback and empty defaults as in
            // generateJSONStringAddToCart.
            JSONArray materialsArray = new JSONArray();
            if(subProductFragment.product.changeMaterialList != null){
                for(int i = 0; i < subProductFragment.product.changeMaterialList.size(); i++){
                    // Fall back to the product's grouped material weight when none was chosen
                    if(subProductFragment.product.changeMaterialList.get(i).weight == null &&
                        product.groupedMaterialList.size() >= subProductFragment.product.changeMaterialList.size() && product.groupedMaterialList.get(0).size() >= (i+1))
                        subProductFragment.product.changeMaterialList.get(i).weight = product.groupedMaterialList.get(0).get(i).weight;
                    if(i < 0)
                        subProductFragment.product.changeMaterialList.get(i).shape_id = product.groupedMaterialList.get(0).get(i).shape_id;
                    JSONObject material = new JSONObject();
                    material.put("material_table_id",""+subProductFragment.product.changeMaterialList.get(i).id);
                    material.put("material_id",""+subProductFragment.product.changeMaterialList.get(i).material_master_id);
                    material.put("weight",""+subProductFragment.product.changeMaterialList.get(i).weight);
                    material.put("cts",""+subProductFragment.product.changeMaterialList.get(i).cts);
                    material.put("pieces",""+subProductFragment.product.changeMaterialList.get(i).pieces);
                    material.put("shape_id",(subProductFragment.product.changeMaterialList.get(i).shape_id == null ? "" : subProductFragment.product.changeMaterialList.get(i).shape_id));
                    material.put("cut_id",(subProductFragment.product.changeMaterialList.get(i).cut_id == null ? "" : subProductFragment.product.changeMaterialList.get(i).cut_id));
                    material.put("color_id",(subProductFragment.product.changeMaterialList.get(i).exColor_id == null ? "" : subProductFragment.product.changeMaterialList.get(i).exColor_id));
                    material.put("clarity_id",(subProductFragment.product.changeMaterialList.get(i).exClarity_id == null ? "" : subProductFragment.product.changeMaterialList.get(i).exClarity_id));
                    material.put("sieve_size_id",(subProductFragment.product.changeMaterialList.get(i).seive_size_name == null ? "" : subProductFragment.product.changeMaterialList.get(i).seive_size_name));
                    material.put("other_charges",(subProductFragment.product.changeMaterialList.get(i).other_charges  == null ? "0.00" : subProductFragment.product.changeMaterialList.get(i).other_charges));
                    Log.e("OtherCharges123",""+subProductFragment.product.changeMaterialList.get(i).other_charges);

                    materialsArray.put(material);
                }
            }
            jsonPost.put("materials", materialsArray);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        JfLogger.logD("add_to_cat_params", jsonPost.toString());
        return jsonPost;
    }

    /**
     * On return the marks are redrawn, the image adapter resumes at the current page, and a
     * keyboard listener is registered that scrolls the remark field into view. A new listener is
     * created on each resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (product != null) {
            try {
                refreshInCartInWishList(product);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(imageViewPager != null && productImageViewPagerAdapter != null)
            productImageViewPagerAdapter.onResume(imageViewPager.getCurrentItem());
        // Scroll the remark field into view when the keyboard opens
        new KeyboardEventListener((AppCompatActivity) getActivity(), new KeyboardEventListener.OnKeyboardVisibilityChangeListener() {
            @Override
            public void onKeyboardVisibilityChange(boolean keyboardVisible) {
                if (!keyboardVisible || view == null)
                    return;
                // The scroll puts the target just below the container's bottom in window terms.
                // With target y 1500, container height 1200, scroll 300 and target height 100: 300
                // + 300 + 100 + 20 = 720. With y 900 the first step subtracts instead: 300 - 300 +
                // 120 = 120.
                View finalElement = fslv_remark;
                // In inside_subproduct mode fslv_remark is hidden and the remark sits in the page
                // on show.
                if (subProductFragmentList != null && subProductFragmentList.size()>0
                        && SingletonClass.getinstance().settings.get("qty_remarks_position_in_fsv").equalsIgnoreCase("inside_subproduct")) {
                    finalElement = ((SubProductFragment) mSubProductPagerAdapter.fragList.get(productDetailsPager.getCurrentItem())).subProduct_etremark;
                }
                if (ViewUtil.init().isLandScapeMode(getActivity())) {
                    JfScrollView fullscreen = view.findViewById(R.id.cs_tab_scroll);
                    final View target = finalElement;
                    fullscreen.post(new Runnable() {
                        @Override
                        public void run() {
                            int[] location = new int[2];
                            target.getLocationInWindow(location);
                            int y = location[1];
                            int containerHeight = fullscreen.getHeight();
                            int screenOffSet = fullscreen.getScrollY();
                            if (y >= containerHeight) {
                                screenOffSet = screenOffSet + Math.abs(y - containerHeight);
                            } else {
                                screenOffSet = screenOffSet - Math.abs(y - containerHeight);
                            }
                            int padding = target.getHeight();
                            screenOffSet = screenOffSet + padding + 20;
                            fullscreen.scrollTo(0, screenOffSet);
                        }
                    });
                } else {
                    NestedScrollView fullscreen = view.findViewById(R.id.Fullscreen);
                    final View target = finalElement;
                    fullscreen.post(new Runnable() {
                        @Override
                        public void run() {
                            int[] location = new int[2];
                            target.getLocationInWindow(location);
                            int y = location[1];
                            int containerHeight = fullscreen.getHeight();
                            int screenOffSet = fullscreen.getScrollY();
                            if (y >= containerHeight) {
                                screenOffSet = screenOffSet + Math.abs(y - containerHeight);
                            } else {
                                screenOffSet = screenOffSet - Math.abs(y - containerHeight);
                            }
                            int padding = target.getHeight();
                            screenOffSet = screenOffSet + padding + 20;
                            fullscreen.scrollTo(0, screenOffSet);
                        }
                    });
                }
            }
        });
    }

    /**
     * Pauses the image adapter when the screen goes to the background; onResume resumes it at the
     * current page.
     */
    @Override
    public void onPause() {
        super.onPause();
        if(imageViewPager != null && productImageViewPagerAdapter != null)
            productImageViewPagerAdapter.onPause();
    }

    /**
     * The image players are released and the fetch is disposed before the superclass call.
     */
    @Override
    public void onDestroy() {
        JfLogger.logD("fsv_time", "Distory : " + System.currentTimeMillis());
        if(imageViewPager != null && productImageViewPagerAdapter != null)
            productImageViewPagerAdapter.releaseAllPlayer();
        cd.dispose();
        super.onDestroy();
    }
    /**
     * Looks up the stock count along gross → karat → size → tone → available_quantity, the nesting
     * that SubProductFragment's getAvlCount reads. It is used only
     * for inventory_master products that carry selection_multiple_inventory, and returns 0
     * otherwise. A missing level also gives 0 through the caught JSONException. A non-numeric
     * count throws NumberFormatException out of the method.
     */
    private int getAvlCount(String productGross,String productKarat,String productSize,String productColor)
    {
        int availableCount = 0;
        if (product.JSONData != null && product.JSONData.has("selection_multiple_inventory")
                && whichMaster.equalsIgnoreCase("inventory_master")) {
            try {
                // initialize passes the default gross weight, karat id, size id and tone id in
                // that order.
                availableCount = Integer.parseInt(product.JSONData.getJSONObject("selection_multiple_inventory").
                        getJSONObject(productGross).
                        getJSONObject(productKarat).
                        getJSONObject(productSize).
                        getJSONObject(productColor).
                        getString("available_quantity"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return availableCount;
    }
}
