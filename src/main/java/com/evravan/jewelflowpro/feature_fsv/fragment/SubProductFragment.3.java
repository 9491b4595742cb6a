package com.evravan.jewelflowpro.feature_fsv.fragment;

import androidx.fragment.app.Fragment;
import com.evravan.jewelflowpro.common.models.Products;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.TextUtil;
import com.evravan.jewelflowpro.utils.jfview.JfTBG;
import java.util.ArrayList;
import java.util.Iterator;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the gross, karat and size chosen for one product and refills the toggle groups from the
 * nested "selection_multiple_inventory" object, keyed gross → karat → size.
 */
public class SubProductFragment extends Fragment {
    public Products product;
    public JfTBG tbgGrossWt, tbgKarat, tbgSize;
    public String selectedGross = "0",selectedSize = "0", selectedKarat = "0", selectedDiamond="0", selectedCertification="0", selectedHallmark="0",whichMaster;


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

    private int getAvlCount(String gross,String karat,String LSdiamond, String rose){
        int count = 0;
        if(product.JSONData != null && product.JSONData.has("selection_multiple_inventory") && whichMaster.equalsIgnoreCase("inventory_master")){
            try {
                JSONObject jsonObject = product.JSONData.getJSONObject("selection_multiple_inventory");
                // Any missing level raises a JSONException, which is logged, and the count stays
                // 0.
                count = Integer.parseInt(jsonObject.getJSONObject(gross).getJSONObject(karat).getJSONObject(LSdiamond).getJSONObject(rose).getString("available_quantity"));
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

}
