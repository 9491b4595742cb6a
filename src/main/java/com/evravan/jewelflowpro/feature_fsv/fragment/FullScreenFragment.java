package com.evravan.jewelflowpro.feature_fsv.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.interfaces.OnProductAddRemoveListener;
import com.evravan.jewelflowpro.common.interfaces.OnProductGrossNetWtChangeListener;
import com.evravan.jewelflowpro.common.interfaces.OnProductMoqChangeListener;
import com.evravan.jewelflowpro.common.interfaces.OnQuantityChangeListerer;
import com.evravan.jewelflowpro.common.models.Cart;
import com.evravan.jewelflowpro.common.models.Products;
import com.evravan.jewelflowpro.feature_fsv.adapter.FullScreenViewPagerAdapter;
import com.evravan.jewelflowpro.feature_fsv.adapter.SubProductPagerAdapter;
import com.evravan.jewelflowpro.utils.FsvUtil;
import com.evravan.jewelflowpro.utils.JfLogger;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.ViewUtil;
import com.evravan.jewelflowpro.utils.jflib.JfColors;
import com.evravan.jewelflowpro.utils.jfview.InkPageIndicatorForViewPager2;
import com.evravan.jewelflowpro.utils.net.NetworkCommunication;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Full-screen product view. It reads its arguments in onCreateView, loads the product list off the
 * main thread, and keeps a loader over the content until a non-empty list arrives.
 */
public class FullScreenFragment extends Fragment {
    TextView tv_total_gross_wt, tv_total_net_wt;
    TextView etQuantity;
    public Products product;
    public String searchkey = "";

    public View view;
    private ProgressBar loader_progress;
    private TextView loader_text;
    public BottomSheetLayout main_holder;
    public OnQuantityChangeListerer onQuantityChangeListerer, onQuantityChangeListerer_oro;
    public OnProductMoqChangeListener onProductMoqChangeListener;
    public OnProductGrossNetWtChangeListener onProductGrossNetWtChangeListener;
    public OnProductAddRemoveListener onAddToCartAndWishList;
    public int width, height;
    public int quantity = 1;
    public int selectedTone = 0;
    public String ack;
    public int current_qty;
    public String mode;
    private ImageView iv_tap_to_zoom;
    public String from_where, sort;
    public int default_min_quantity;

    Activity activity;
    public String table;


    public String product_id = "";

    public String catId;

    public ArrayList<Products> productList;

    private LinearLayout thumbnails;
    private LinearLayout ll_image_tone;
    private EditText etref_no;
    private EditText etRemark;
    private LinearLayout loader;
    private ImageView ivDot;
    private ImageView fab_prev;
    private ImageView fab_next;

    private ViewPager productDetailsPager;
    public ViewPager2 imageViewPager;
    private InkPageIndicatorForViewPager2 indicator;
    private HorizontalScrollView hs_thumb_view;
    private ArrayList<ImageView> thumbViewList = new ArrayList<>();

    private LinearLayout btnWishList;
    private LinearLayout btnCart;
    private LinearLayout btnRemove;
    private LinearLayout btnTryOn;
    private LinearLayout btnUpdate;
    private LinearLayout ll_action_btn;
    private LinearLayout ll_action_View;
    private LinearLayout llUsp;
    private LinearLayout llSubProductCheckBox;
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
    public ArrayList<Fragment> subProductFragmentList = new ArrayList<>();
    private SubProductPagerAdapter mSubProductPagerAdapter;
    public ArrayList<Boolean> subProductCheckedList;
    private FullScreenViewPagerAdapter productImageViewPagerAdapter;

    private NetworkCommunication net;
    public int buttonPrimary, buttonForePrimary, buttonForeSecondary, navigationBg, navigationFg;
    public View Fullscreen;
    public String cartId = "", orderId = "", whichMaster = "";
    public String cartItemId = "";
    private HashMap<String, String> filterSendMap;
    private HashMap<String, String> searchDataMap;
    private HashMap<String, String> advanceFilterSendMap;
    private LinearLayout fslv_ref_no, fslv_product_code, fslv_quantity, fslv_Checkbox, fslv_remark, fslv_product_vendor_mfg_code, fslv_total_diamond_cts, fslv_total_gross_wt, fslv_total_net_wt, fslv_product_name;
    private TextView text_remarks;
    public String catalogueId, collection_id;
    public String featured_id;

    public ArrayList<String> catalogue_keys;


    public ArrayList<Cart.Product> cartProductList;
    public ArrayList<Cart.Product> cartCheckboxes;


    public int matrix_position;
    public int matrix_count;


    private ArrayList<String> inCartIds;
    private ArrayList<String> inWishListIds;

    private CompositeDisposable cd = new CompositeDisposable();
    private boolean checkremark = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtil.init().adjustFontScale(getActivity());
        setHasOptionsMenu(true);
        // Fields survive configuration changes, but onCreateView still runs again and starts a new
        // fetch.
        setRetainInstance(true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_fullscreen, container, false);

        Bundle bundle = getArguments();
        net = new NetworkCommunication(getActivity());
        loader = (LinearLayout) view.findViewById(R.id.loader);
        main_holder = (BottomSheetLayout) view.findViewById(R.id.main_holder);
        main_holder.setBackgroundColor(JfColors.get("fullscreen_bg_color"));
        loader.setBackgroundColor(JfColors.get("fullscreen_bg_color"));
        loader_text = view.findViewById(R.id.loader_text);
        loader_text.setTextColor(JfColors.get("fullscreen_title_color"));
        loader_progress = view.findViewById(R.id.loader_progress);
        // SRC_IN tints the spinner with the title colour while keeping the drawable's own shape.
        loader_progress.getIndeterminateDrawable().setColorFilter(JfColors.get("fullscreen_title_color"), PorterDuff.Mode.SRC_IN);

        // Without arguments no fetch starts and the loader keeps its inflated state.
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
            // Both default to 0 when absent.
            matrix_position = bundle.getInt("matrix_position", 0);
            matrix_count = bundle.getInt("matrix_count", 0);
            // Each map is null when its key is missing, and that null is passed on to the fetch.
            filterSendMap = (HashMap<String, String>) bundle.getSerializable("filter_data");
            searchDataMap = (HashMap<String, String>) bundle.getSerializable("searchDataMap");
            advanceFilterSendMap = (HashMap<String, String>) bundle.getSerializable("advanceFilterSendMap");

            // In UpdateCart mode the cart id is read from the same "cat_id" key as catId, so both
            // hold the same value.
            if (mode != null && mode.equals("UpdateCart")) {
                product_id = bundle.getString("product_id");
                cartId = bundle.getString("cat_id");
                cartProductList = bundle.getParcelableArrayList("product_list");
                cartCheckboxes = bundle.getParcelableArrayList("checkboxes");
                catalogue_keys = bundle.getStringArrayList("catalogue_keys");
            }

            activity = getActivity();

            // These fields hold the singleton's own lists, not copies, so changes through either
            // are seen by both. The choice below follows the singleton's whichMaster, not the
            // which_master argument read above.
            inCartIds = SingletonClass.getinstance().in_cart_id_list_design;
            inWishListIds = SingletonClass.getinstance().in_wishList_id_list_design;

            // Inventory master keeps its own cart and wishlist id lists
            if (SingletonClass.getinstance().whichMaster.equalsIgnoreCase("inventory_master")) {
                inCartIds = SingletonClass.getinstance().in_cart_id_list_inventory;
                inWishListIds = SingletonClass.getinstance().in_wishList_id_list_inventory;
            }

            // With no activity, loading stops here with a message and no spinner, and getFsvData
            // is never called.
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

    public void getFsvData() {
        main_holder.setVisibility(View.GONE);
        // A previous load leaves the loader at alpha 0 and GONE, so alpha must be reset here or a
        // reload would show an invisible loader.
        loader.setAlpha(1f);
        loader_progress.setVisibility(View.VISIBLE);
        loader.setVisibility(View.VISIBLE);

        // Emits at most one list and never signals completion. Observable.create passes anything
        // thrown in subscribe to onError, including requireContext() failing once the fragment is
        // detached.
        Observable<ArrayList<Products>> observable = Observable.create(new ObservableOnSubscribe<ArrayList<Products>>() {
            @Override
            public void subscribe(@io.reactivex.rxjava3.annotations.NonNull ObservableEmitter<ArrayList<Products>> emitter) throws Throwable {
                // Skips the blocking fetch if the subscription was disposed before the io thread
                // started it.
                if (!emitter.isDisposed()) {
                    // This call blocks until the list is fetched, which is why it runs on
                    // Schedulers.io(). The matrix position is passed as text, e.g. 3 becomes "3".
                    emitter.onNext(FsvUtil.init().fetchFullScreen(requireContext(), SingletonClass.getinstance().userId, product_id, mode, catId, featured_id, sort, "" + matrix_position, catalogueId, orderId, filterSendMap, whichMaster, searchkey, collection_id, searchDataMap, advanceFilterSendMap));
                }
            }
        });

        // Fetching runs on io and the observer runs on the main thread, so every view change stays
        // inside the observer callbacks.
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<Products>>() {
                    @Override
                    public void onSubscribe(@io.reactivex.rxjava3.annotations.NonNull Disposable d) {
                        // Kept in cd so the pending fetch can be cancelled together with any other
                        // work added there.
                        cd.add(d);
                    }

                    @Override
                    public void onNext(@io.reactivex.rxjava3.annotations.NonNull ArrayList<Products> productList) {
                        JfLogger.logD("fsv_time", "onNext : " + System.currentTimeMillis());

                        // The result can arrive after the activity is gone. It is then dropped and
                        // the loader stays as it is. The same happens when activity was never set
                        // because the fragment had no arguments.
                        if (activity != null && !activity.isDestroyed()) {
                            // The field is replaced even by a null or empty result, so an earlier
                            // list is not kept.
                            FullScreenFragment.this.productList = productList;
                            if (FullScreenFragment.this.productList != null && FullScreenFragment.this.productList.size() > 0) {
                                initialize();
                                main_holder.setVisibility(View.VISIBLE);
                                // Alpha is set to 0 only after making it visible, so the 500 ms
                                // fade starts from transparent instead of flashing the content.
                                main_holder.setAlpha(0f);
                                main_holder.animate()
                                        .alpha(1)
                                        .setDuration(500)
                                        .start();
                                // The loader fades out faster (200 ms) than the content fades in
                                // and is removed from layout only when its fade ends.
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
                                // A null or empty list ends loading with this message and no
                                // spinner. The content stays hidden.
                                loader_text.setText(getString(R.string.no_data_found));
                                loader_progress.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onError(@io.reactivex.rxjava3.annotations.NonNull Throwable e) {
                        // Errors show the same message as an empty result.
                        loader_text.setText(getString(R.string.no_data_found));
                        loader_progress.setVisibility(View.GONE);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
