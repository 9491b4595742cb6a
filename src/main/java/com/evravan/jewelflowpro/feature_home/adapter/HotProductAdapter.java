/*
 * Builds each carousel card in code as a vertical LinearLayout: an image sized from 120 dp, and a
 * name of up to two centred lines. Binding loads the first entry of imgArr from the session's
 * small-image folder with Glide, falling back to the default drawable. A tap starts
 * FullScreenActivity in "homescreen" mode for that product, passing from through unchanged.
 */
package com.evravan.jewelflowpro.feature_home.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.Products;
import com.evravan.jewelflowpro.feature_fsv.FullScreenActivity;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.helper_classes.GlideApp;
import com.evravan.jewelflowpro.utils.jflib.JfColors;

import java.util.ArrayList;

/**
 * A carousel of products (the recommended products of the full-screen view): each card shows the
 * product's first image and its name; a tap opens that product in FullScreenActivity. An
 * imageType of "horizontal" gives wide cards (twice as wide as tall), any other square ones.
 */
public class HotProductAdapter extends RecyclerView.Adapter<HotProductAdapter.ViewHolder> {

    private final Activity activity;
    private final ArrayList<Products> productList;
    /**
     * Compared with "horizontal", ignoring case. Any other value, including null, gives square
     * cards.
     */
    private final String imageType;
    /**
     * Passed through unchanged as the "from" extra of every tap.
     */
    private final String from;

    public HotProductAdapter(Activity activity, ArrayList<Products> productList, String imageType, String from) {
        this.activity = activity;
        this.productList = productList;
        this.imageType = imageType;
        this.from = from;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivProduct;
        final TextView tvName;

        ViewHolder(LinearLayout card, ImageView ivProduct, TextView tvName) {
            super(card);
            this.ivProduct = ivProduct;
            this.tvName = tvName;
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int height = dp(120);
        // Example: 120 dp at density 2.0 is 240 px, so a horizontal card is 480 by 240 px and a
        // square one 240 by 240 px.
        int width = "horizontal".equalsIgnoreCase(imageType) ? 2 * height : height;
        LinearLayout card = new LinearLayout(activity);
        card.setOrientation(LinearLayout.VERTICAL);
        // The card is the item view itself, so it takes RecyclerView.LayoutParams. Its height
        // wraps the image plus the name.
        card.setLayoutParams(new RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));

        ImageView ivProduct = new ImageView(activity);
        ivProduct.setScaleType(ImageView.ScaleType.CENTER_CROP);
        card.addView(ivProduct, new LinearLayout.LayoutParams(width, height));

        TextView tvName = new TextView(activity);
        tvName.setGravity(Gravity.CENTER);
        tvName.setMaxLines(2);
        tvName.setTextColor(JfColors.get("fullscreen_value_color"));
        card.addView(tvName, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(card, ivProduct, tvName);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Products product = productList.get(position);
        holder.tvName.setText(product.Product_name);
        if (product.imgArr != null && !product.imgArr.isEmpty()) {
            String folder = SingletonClass.getinstance().small_image_path;
            // Same folder fallback as the full-screen pager, so both load from the same place.
            if (folder == null || folder.isEmpty()) folder = SingletonClass.getinstance().IMG_SMALL_FOLDER;
            // Only the first image of the product is shown.
            GlideApp.with(activity).load(folder + product.imgArr.get(0))
                    .placeholder(R.drawable.default_img).error(R.drawable.default_img).into(holder.ivProduct);
        } else {
            holder.ivProduct.setImageResource(R.drawable.default_img);
        }
        // A new listener is set on every bind, so a recycled card always opens the product it now
        // shows.
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(activity, FullScreenActivity.class);
            intent.putExtra("mode", "homescreen");
            intent.putExtra("product_id", product.designMasterId);
            intent.putExtra("which_master", SingletonClass.getinstance().whichMaster);
            intent.putExtra("from", from);
            activity.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows an empty carousel instead of failing.
        return productList == null ? 0 : productList.size();
    }

    private int dp(int value) {
        // The cast truncates. Example: 120 dp at density 1.75 gives 210 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, activity.getResources().getDisplayMetrics());
    }
}
