/*
 * Builds a FragmentStatePagerAdapter whose pages are all created up front in the constructor. The
 * product comes first, then its sub products. Each page's SubProductFragment is seeded from the
 * first cart line whose product_id equals that page's designMasterId, or with empty values when
 * none matches. The caller's fragmentList is filled in place and kept as fragList, so the caller
 * and the adapter share one list.
 */
package com.evravan.jewelflowpro.feature_fsv.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.evravan.jewelflowpro.common.interfaces.OnProductVariantChanged;
import com.evravan.jewelflowpro.common.models.Cart;
import com.evravan.jewelflowpro.common.models.Products;
import com.evravan.jewelflowpro.feature_fsv.fragment.SubProductFragment;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The pages of the full-screen view's details pager: page 0 is the product, page i its
 * sub-product i - 1, each a SubProductFragment. The pages are made at once and put into
 * fragmentList (emptied first), which is also fragList. In UpdateCart mode each page gets the
 * selections of the first cart line with its product id. The page titles are the category aliases.
 */
public class SubProductPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * This is the same list object the caller passed in, not a copy. Changes the caller makes to
     * it change getItem and getCount.
     */
    public ArrayList<Fragment> fragList;
    /**
     * Titles by page index, kept in step with fragList by the constructor loop.
     */
    private final ArrayList<String> titles = new ArrayList<>();

    public SubProductPagerAdapter(FragmentManager fm, Products product, String mode, String fromWhere, String whichMaster,
                                  int matrixPosition, String productId, ArrayList<Cart.Product> cartProductList,
                                  ArrayList<Boolean> checkedList, ArrayList<Fragment> fragmentList,
                                  ArrayList<String> catalogueKeys, OnProductVariantChanged variantChanged) {
        // With this behaviour only the shown fragment is moved to resumed. The others stay
        // started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        // The list is emptied first, so reusing it does not leave old pages ahead of the new ones.
        fragmentList.clear();
        ArrayList<Products> pages = new ArrayList<>();
        pages.add(product);
        // Sub products are added only when the count is positive and the list exists. Otherwise
        // there is a single page.
        if (product.subProductCount > 0 && product.subProductList != null) pages.addAll(product.subProductList);

        for (int page = 0; page < pages.size(); page++) {
            Products pageProduct = pages.get(page);
            Cart.Product line = null;
            if (cartProductList != null) {
                for (Cart.Product cartProduct : cartProductList) {
                    // The line == null test keeps the first match. Example: cart lines with ids A,
                    // B, A give page A the first A line.
                    if (line == null && pageProduct.designMasterId != null && pageProduct.designMasterId.equals(cartProduct.product_id)) {
                        line = cartProduct;
                    }
                }
            }
            // The object stays empty when there is no line, no json, or the json fails to parse,
            // so piece, tone and hallmarking then come through as empty strings from optString.
            JSONObject lineJson = new JSONObject();
            if (line != null && line.json != null) {
                try {
                    lineJson = new JSONObject(line.json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The page passes its own index and pages.size() - 1. For a product with 3 sub
            // products that is 3, the last index. Without a matching line, the product id falls
            // back to the constructor's productId.
            fragmentList.add(SubProductFragment.newInstance(mode, fromWhere, whichMaster, matrixPosition, pageProduct, page, pages.size() - 1,
                    line != null ? line.product_id : productId,
                    line != null ? line.grossWt : "", line != null ? line.netWt : "", line != null ? line.karat : "",
                    line != null ? line.diamond : "", line != null ? line.sizee : "", lineJson.optString("piece"),
                    line != null ? line.quantity : "", line != null ? line.remarks : "", lineJson.optString("tone"),
                    line != null ? line.certi : "", lineJson.optString("hallmarking"),
                    checkedList, cartProductList, catalogueKeys, variantChanged));
            String title = pageProduct.cat_alias;
            // The title falls back from cat_alias to Product_name, and to an empty string when
            // both are missing.
            if (title == null || title.isEmpty()) title = pageProduct.Product_name;
            titles.add(title == null ? "" : title);
        }
        fragList = fragmentList;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragList.get(position);
    }

    @Override
    public int getCount() {
        return fragList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
