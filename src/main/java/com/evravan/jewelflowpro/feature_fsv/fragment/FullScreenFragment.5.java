package com.evravan.jewelflowpro.feature_fsv.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import com.bumptech.glide.request.RequestOptions;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.interfaces.OnProductAddRemoveListener;
import com.evravan.jewelflowpro.common.models.Products;
import com.evravan.jewelflowpro.feature_fsv.adapter.FullScreenViewPagerAdapter;
import com.evravan.jewelflowpro.feature_home.adapter.HotProductAdapter;
import com.evravan.jewelflowpro.utils.DrawableUtil;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.ViewUtil;
import com.evravan.jewelflowpro.utils.helper_classes.EqualSpacingItemDecoration;
import com.evravan.jewelflowpro.utils.helper_classes.GlideApp;
import com.evravan.jewelflowpro.utils.jflib.JfColors;
import com.evravan.jewelflowpro.utils.jfview.InkPageIndicatorForViewPager2;

import java.util.ArrayList;

/**
 * Full-screen product view: loads the product images, thumbnails, tone options,
 * recommended products and the USP list.
 */
public class FullScreenFragment extends Fragment {

    private LinearLayout ll_image_tone, ll_recommended_products;
    private ImageView ivDot;
    public ViewPager2 imageViewPager;
    private ImageView ivInCart;
    private ImageView ivInWishList;
    private InkPageIndicatorForViewPager2 indicator;
    public Products product;
    private FullScreenViewPagerAdapter productImageViewPagerAdapter;
    private LinearLayout ll_tone_list;
    public String whichMaster = "";
    public int selectedTone = 0;
    public int height;
    public int width;
    public ArrayList<Fragment> subProductFragmentList = new ArrayList<>();

    Activity activity;

    public OnProductAddRemoveListener onAddToCartAndWishList;

    public View view;

    /* THUMBNAIL VIEW */
    private HorizontalScrollView hs_thumb_view;
    private LinearLayout thumbnails;
    private LinearLayout llUsp;
    private ArrayList<ImageView> thumbViewList = new ArrayList<>();

    /**
     * A rounded rectangle with corner radius 8 px and a 3 px stroke, both in raw pixels.
     */
    private Drawable make_secBtn() {
        GradientDrawable statusBgDrawable = new GradientDrawable();
        statusBgDrawable.setShape(GradientDrawable.RECTANGLE);
        statusBgDrawable.setCornerRadius(8);
        statusBgDrawable.setColor(JfColors.get("btn_primary_color"));
        statusBgDrawable.setStroke(3, JfColors.get("nav_bar_foreground_color"));
        return statusBgDrawable;
    }

    /**
     * Requires view to be set. A null product leaves the screen untouched.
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

            // Both branches style the status the same way, except the inventory_master branch also
            // sets padding. An empty or null status hides the label.
            if (SingletonClass.getinstance().whichMaster.equalsIgnoreCase("inventory_master")) {
                if (prdoct.status != null) {
                    if (prdoct.status.isEmpty()) {
                        tvStatus.setVisibility(View.GONE);

                    } else {
                        tvStatus.setVisibility(View.VISIBLE);
                        tvStatus.setText(prdoct.status);
                        // foreground_color becomes the text color, and background_color tints
                        // button_background through SRC_IN.
                        int prd_filter_bg_color = JfColors.getColorFromRgbStr(prdoct.foreground_color);
                        int primary_color = JfColors.getColorFromRgbStr(prdoct.background_color);
                        tvStatus.setTextColor(prd_filter_bg_color);
                        tvStatus.setBackgroundResource(R.drawable.button_background);
                        tvStatus.getBackground().setColorFilter(primary_color, PorterDuff.Mode.SRC_IN);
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
                        int prd_filter_bg_color = JfColors.getColorFromRgbStr(prdoct.foreground_color);
                        int primary_color = JfColors.getColorFromRgbStr(prdoct.background_color);
                        tvStatus.setTextColor(prd_filter_bg_color);
                        tvStatus.setBackgroundResource(R.drawable.button_background);
                        tvStatus.getBackground().setColorFilter(primary_color, PorterDuff.Mode.SRC_IN);
                        tvStatus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    }
                } else {
                    tvStatus.setVisibility(View.GONE);
                }
            }

            refreshInCartInWishList(prdoct);

            // Replaced on every load. Only a cart or wishlist change acts, by refreshing the two
            // badges.
            onAddToCartAndWishList = new OnProductAddRemoveListener() {
                @Override
                public void onProductAddRemove(String prdID, int code, int restoreAllow, String msg) {

                }

                @Override
                public void onAddToCartAndWishList(Products prduct) {
                    refreshInCartInWishList(prduct);
                }
            };

            // The screen size is taken in pixels from the default display and kept in the public
            // height and width fields.
            DisplayMetrics displayMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            height = displayMetrics.heightPixels;
            width = displayMetrics.widthPixels;
            if (ViewUtil.init().isLandScapeMode(activity)) {
                // In landscape the pager is half as tall as it is wide, so a width of 1080 gives
                // 540.
                RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(width, width / 2);
                imageViewPager.setLayoutParams(p);
            } else {
                // In portrait the pager takes about two thirds of the screen height, less 30 px,
                // using integer division. For a height of 1920 this gives 1920 - 640 - 30 = 1250.
                RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(width, height - height / 3 - 30);
                if (prdoct.image_height_type.equalsIgnoreCase("horizontal")) {
                    // Horizontal images get a shorter pager. For a width of 1080 the height is 270
                    // plus 100dp in pixels.
                    p = new RelativeLayout.LayoutParams(width, (width / 4) + ViewUtil.init().getPixelsInDP(activity, 100));
                }
                imageViewPager.setLayoutParams(p);
            }

            // The list is copied so appending sub-product images leaves product.imgArr unchanged.
            // Pages run as the main images first, then each sub-product's images in list order.
            // The same list feeds reloadThumb, so thumbnail i is page i.
            ArrayList<String> imgList = new ArrayList<>(prdoct.imgArr);
            if (prdoct.subProductCount > 0) {
                for (int i = 0; i < prdoct.subProductList.size(); i++) {
                    if (prdoct.subProductList.get(i).imgArr != null)
                        imgList.addAll(prdoct.subProductList.get(i).imgArr);
                }
            }
            // With no images at all, the pager shows the default image instead.
            if (imgList.size() > 0) {
                productImageViewPagerAdapter = new FullScreenViewPagerAdapter(activity, imgList);
            } else {
                productImageViewPagerAdapter = new FullScreenViewPagerAdapter(activity, R.drawable.default_img);

            }

            // One page is kept alive on each side of the current page.
            imageViewPager.setOffscreenPageLimit(1);

            if (SingletonClass.getinstance().settings.get("allow_image_upload_from_app_im").equalsIgnoreCase("Yes")
                    || SingletonClass.getinstance().settings.get("allow_image_upload_from_app_dm").equalsIgnoreCase("Yes")) {
                // The image paths must be changed before setAdapter. They are changed only when
                // either image-upload setting is "Yes".
                productImageViewPagerAdapter.changePath(prdoct.zoom_image_path, prdoct.small_image_path);
            }
            imageViewPager.setAdapter(productImageViewPagerAdapter);
            // The indicator is bound after the adapter so it counts the new pages.
            indicator.setViewPager2(imageViewPager);

            // Keeps the adapter and the thumbnail highlight in step with the visible page. The
            // adapter field is read on every call, so it follows the adapter that replaces it on a
            // tone change.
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

            hs_thumb_view = (HorizontalScrollView) view.findViewById(R.id.hs_thumb_view);
            thumbnails = this.view.findViewById(R.id.thumbnails);
            ll_recommended_products = view.findViewById(R.id.ll_recommended_products);
            // Thumbnails are built only when thumbnail_in_fsv is "Yes". Otherwise the dot
            // indicator stays.
            if (SingletonClass.getinstance().settings.get("thumbnail_in_fsv").equalsIgnoreCase("Yes"))
                reloadThumb(imgList);

        }
    }

    private void selectThumb(int position) {

        // This does nothing when thumbnails were never built, for example when the setting is off
        // or there is only one image, or when the position is past the last thumbnail.
        if (thumbViewList != null && thumbViewList.size() > position) {
            for (int i = 0; i < thumbViewList.size(); i++) {
                thumbViewList.get(i).setBackground(ContextCompat.getDrawable(activity, R.drawable.zoom_thumb_deselect));
            }
            thumbViewList.get(position).setBackground(ContextCompat.getDrawable(activity, R.drawable.zoom_thumb_select));

            // The scroll offset is the 80dp thumbnail width times the position. If getPixelsInDP
            // returns 160 px for 80dp, page 3 scrolls to x = 480.
            hs_thumb_view.scrollTo((ViewUtil.init().getPixelsInDP(getContext(), 80) * position), 0);
        }
    }

    private void reloadThumb(ArrayList<String> imgList) {

        // The dot indicator is hidden whenever the thumbnail path runs. With one image or fewer,
        // the thumbnail strip is hidden too, so neither is shown.
        indicator.setVisibility(View.GONE);

        if (imgList != null && imgList.size() > 1) {
            view.findViewById(R.id.row_thumb_top).setVisibility(View.VISIBLE);
            // Old thumbnails are dropped before rebuilding, because thumbViewList index i must
            // equal pager page i for selectThumb and the click handler to agree.
            thumbnails.removeAllViews();
            thumbViewList.clear();
            hs_thumb_view.setVisibility(View.VISIBLE);
            hs_thumb_view.setBackgroundColor(JfColors.get("body_background"));
            thumbnails.setBackgroundColor(JfColors.get("body_background"));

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

                // The first thumbnail starts out highlighted.
                if (i == 0) {
                    thumbView.setBackground(ContextCompat.getDrawable(activity, R.drawable.zoom_thumb_select));
                }

                thumbView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The page index is looked up at click time rather than captured. After a
                        // rebuild clears thumbViewList, a stale thumbnail returns -1 and the click
                        // is ignored.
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

                // Any URL containing a video extension anywhere, in any letter case, gets the play
                // icon instead of an image.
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

    private void load_product_tone_options(Products prdoct) {
        // The tone row is shown only when there are at least two tones.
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

                // A tone with is_selected "1" is highlighted. If several carry "1", selectedTone
                // ends on the last of them.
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

    private void updateProductSelectedTon(int position) {
        // Tapping the tone that is already selected does nothing, which avoids rebuilding the
        // pager.
        if (position == selectedTone) return;
        if (product != null && product.imageToneList != null && product.imageToneList.size() > position) {
            for (int i = 0; i < ll_image_tone.getChildCount(); i++) {
                // Child index i is taken as tone index i. This holds because
                // load_product_tone_options adds exactly one ImageView per tone, in list order.
                if (ll_image_tone.getChildAt(i) instanceof ImageView && ll_image_tone.getChildAt(i).getBackground() != null) {
                    if (position == i) {
                        selectedTone = i;
                        // Exactly one tone ends up with is_selected "1" and the rest get "0",
                        // which keeps the model in step with the highlight.
                        product.imageToneList.get(position).is_selected = "1";
                        ll_image_tone.getChildAt(i).getBackground().setColorFilter(JfColors.get("nav_bar_foreground_color"), PorterDuff.Mode.SRC_IN);
                        // If the pager or adapter is not set yet, only the model flag and the
                        // highlight change and the image reload is skipped.
                        if (imageViewPager == null || productImageViewPagerAdapter == null) continue;

                        // The new page list is this tone's design_files followed by, for each
                        // sub-product, the design_files of its tone at the same position, so every
                        // sub-product tone list must have an entry at this index. For example, 2
                        // own files plus 1 file from each of 2 sub-products gives 5 pages.
                        ArrayList<String> imageArr = new ArrayList<>(product.imageToneList.get(position).design_files);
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

                        // Every non-null entry must be a SubProductFragment, or the cast throws.
                        // Sub-products receive the tone's value, not its index.
                        for (Fragment fragment : subProductFragmentList) {
                            if (fragment != null) {
                                ((SubProductFragment) fragment).updateToneSelection(product.imageToneList.get(position).value);
                            }
                        }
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
     * Replaces all product images with imagePath alone. xs and xm are prefixed with the cdn
     * setting and passed in the same order as zoom_image_path and small_image_path above.
     */
    public void updateProductImage(String xs, String xm, String imagePath) {
        if (product != null && product.imgArr != null) {
            product.imgArr.clear();
            product.imgArr.add(imagePath);
            productImageViewPagerAdapter = new FullScreenViewPagerAdapter(activity, product.imgArr);

            if (SingletonClass.getinstance().settings.get("allow_image_upload_from_app_im").equalsIgnoreCase("Yes")) {
                productImageViewPagerAdapter.changePath((String) SingletonClass.getinstance().settings.get("cdn") + xs, (String) SingletonClass.getinstance().settings.get("cdn") + xm);
            } else if (SingletonClass.getinstance().settings.get("allow_image_upload_from_app_dm").equalsIgnoreCase("Yes")) {
                productImageViewPagerAdapter.changePath((String) SingletonClass.getinstance().settings.get("cdn") + xs, (String) SingletonClass.getinstance().settings.get("cdn") + xm);
            }
            imageViewPager.setAdapter(productImageViewPagerAdapter);
            indicator.setViewPager2(imageViewPager);
        }
    }

    /**
     * Clears old rows first so repeated calls do not stack lists. product must be non-null. A
     * section whose productList is empty is skipped entirely, heading included.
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
                    productView.addItemDecoration(new EqualSpacingItemDecoration(8, 0));

                    LinearLayoutManager htmlLayout = new LinearLayoutManager(getActivity());
                    htmlLayout.setOrientation(RecyclerView.HORIZONTAL);
                    productView.setLayoutManager(htmlLayout);
                    LinearLayout.LayoutParams params_13 = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                    productView.setLayoutParams(params_13);
                    productView.setClipToPadding(false);
                    productView.setHasFixedSize(true);
                    // Nested scrolling is turned off both directly and through ViewCompat.
                    productView.setNestedScrollingEnabled(false);
                    productView.setAdapter(new HotProductAdapter(getActivity(), product.recommended_products.get(i).productList, product.recommended_products.get(i).imageType, "fsv"));
                    ViewCompat.setNestedScrollingEnabled(productView, false);

                    // The heading is added only when show_title is "Yes"; the product list is
                    // always added.
                    if (product.recommended_products.get(i).show_title.equalsIgnoreCase("Yes"))
                        ll_recommended_products.addView(headingItem);
                    innerLayout.addView(productView);
                    ll_recommended_products.addView(innerLayout);
                }
            }
        }

    }

    /**
     * Rebuilds from scratch on each call. The section is made visible only when the USP list is
     * non-empty; otherwise its visibility is left as it was.
     */
    private void createUsp() {
        llUsp.removeAllViews();
        if (SingletonClass.getinstance().uspList != null && SingletonClass.getinstance().uspList.size() > 0) {
            View headingUsp = getLayoutInflater().inflate(R.layout.fsv_heading, null, false);
            TextView tvUspHeading = headingUsp.findViewById(R.id.title);
            tvUspHeading.setText(SingletonClass.getinstance().settings.get("USP_HEADING").toUpperCase());
            tvUspHeading.setTextColor(JfColors.get("fullscreen_title_color"));
            llUsp.addView(tvUspHeading);


            for (int i = 0; i < SingletonClass.getinstance().uspList.size(); i++) {
                View uspCard = getLayoutInflater().inflate(R.layout.usp_card_item, null, false);
                // The tag "card_i" is what the click handler passes to changeUspCardState to
                // identify the card.
                uspCard.setTag("card_" + i);
                ImageView itemImg = uspCard.findViewById(R.id.iv_usp_image);
                // The image URL is the cdn setting, then "uploads/usp_uploads/", then the USP
                // image name.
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

}
