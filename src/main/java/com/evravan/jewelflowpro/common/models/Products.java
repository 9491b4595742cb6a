package com.evravan.jewelflowpro.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One product of the full-screen view, as the server sends it (FsvUtil.fetchFullScreen parses it with
 * ModelJson.GSON: each field name is its JSON key). Sub-products are Products too.
 */
public class Products implements Parcelable {

    public String designMasterId, Product_name, search_item_code, mfg_code, cat_alias, category_name;
    public String inCart, inWishList, status, foreground_color, background_color;
    public String mirrar_status, mirrar_type, video_url, image_height_type, zoom_image_path, small_image_path;
    public String user_expired, user_expired_popup_txt;
    public String min_order_quantity, moq_type, no_pcs, sizeCalculationType, default_size_divider;
    public String default_gross_wt, default_net_wt, default_karat_id, default_size_id, default_piece_id, default_tone_id;
    public String default_diamond_id, default_diamond_color, default_diamond_clarity, default_certi_id, default_hallmark_id;
    public String default_variant_id;
    public String indexGrossWt, indexNetWt, indexKarat, indexKaratRate, indexGoldCharges, indexSize, indexLabourCharges;
    public String indexCertification, indexHallmarking, indexLength, indexLengthPreference, indexMaterialPercent;
    public String indexTotalCost, indexWeightVariant;
    public int subProductCount;
    public JSONObject JSONData;
    public ArrayList<Products> subProductList;
    // A product with no images or no detail rows comes without these, and the code reads them
    // without a null check.
    public ArrayList<String> imgArr = new ArrayList<>(), labels = new ArrayList<>(), values = new ArrayList<>();
    public ArrayList<String> otherLabel, otherValues, selectionPosiList, selectionPosiLabelList;
    public ArrayList<String> multiGross, multiKarat, multiSize, multiPiece, multiTone, multiCertifications, multiHallmarks;
    public ArrayList<String> multiDiamond, multiDiamondColor, multiDiamondClarity, multiSizeRates, Material_name_List;
    public ArrayList<Diamond> multiDiamondArr, multiDiamondColorArr, multiDiamondClarityArr;
    public ArrayList<ProductVariant> multiVariant;
    public ArrayList<Material> materialList, changeMaterialList;
    public ArrayList<ArrayList<Material>> groupedMaterialList;
    public ArrayList<Total> totalList;
    public ArrayList<MaterialPosition> materialPositionArrayList;
    public MtvSetting mtvSetting;
    public ArrayList<ImageTone> imageToneList;
    public ArrayList<RecommendedSection> recommended_products;
    public ArrayList<Labour> multiLabour;
    public ArrayList<Tax> multiTaxes;
    public ArrayList<KaratRate> multiKaratRates;
    public ArrayList<KaratChangeRate> multiKaratChangesRates;
    public ArrayList<KaratFinePercent> karatFinePercentList;
    public ArrayList<WeightKaratVise> karatWeightList;
    public ArrayList<DiameterForSize> diameterForSizesList;
    public ArrayList<SizeMoq> sizeMoqList;
    public ArrayList<SizeLabour> sizeLabourList;
    public ArrayList<SizeWeight> sizeWeightList;
    public ArrayList<CertificationRate> multiCertificationRates;
    public ArrayList<HallmarkingRate> multiHallmarkingRates;
    public ArrayList<MRPDiscount> productMRPDiscount;

    public static class Material {
        public String id, material_master_id, mat_name, mat_type_id, type, mat_affects_wt, setting_name;
        public String weight, cts, pieces, rate, amount, subtotal, total, other_charges;
        public String shape_id, shape_name, cut_id, cut_name, seive_size, seive_size_name;
        public String color_id, color_name, clarity_id, clarity_name, exColor_id, exClarity_id;
        public String individual_selected_color, individual_selected_clarity;
        public String selectedDiamond, selectedDiamondColor, selectedDiamondClarity;
        public int selectedDiamondColorPosi, selectedDiamondClarityPosi;
        public ArrayList<String> selection_diamond_color_list, selection_diamond_clarity_list;
        public ArrayList<Diamond> selection_diamond_color_catalogue, selection_diamond_clarity_catalogue;
        public ArrayList<DiamondRates> multiDiamondRates;

        public static class DiamondRates {
            public String name, rate;
        }
    }

    public static class Diamond {
        public String color_id, color_name, clarity_id, clarity_name, group_name;
    }

    public static class DiameterForSize {
        public String size, diameter;
    }

    public static class WeightKaratVise {
        public String name, weight;
    }

    public static class KaratFinePercent {
        public String karat, percent;
    }

    public static class Total {
        public String material_name, material_type_id, pieces, cts, weight, total;
    }

    public static class CustomCatalogue {
        public String name, shortCode, defaultValue, selectedCustomCatalgueValue;
        public ArrayList<String> catalgueList;
        public int catalguePosiList;
    }

    public static class ProductVariant {
        public String product_id, variant_name;
    }

    public static class MaterialPosition {
        public String short_code, visible, custom_label;
    }

    public static class MtvSetting {
        public String pieces, cts, weight, other_charges, total;
    }

    public static class ImageTone {
        public String value, is_selected, tone_image;
        public ArrayList<String> design_files;
    }

    public static class RecommendedSection {
        public String name, imageType, show_title;
        public ArrayList<Products> productList;
    }

    public static class Labour {
        public String labour_name, type, rate, amount, karat_type_rate;
    }

    public static class Tax {
        public String tax_name, tax_percentage, final_cost;
    }

    public static class KaratRate {
        public String karat_value, rate;
    }

    public static class KaratChangeRate {
        public String karat_from_name, karat_name, rate;
    }

    public static class SizeMoq {
        public String size_name, moq;
    }

    public static class SizeLabour {
        public String size_name, labour;
    }

    public static class SizeWeight {
        public String size_name, weight;
    }

    public static class CertificationRate {
        public String name, rate, certification_calc_type, cts;
    }

    public static class HallmarkingRate {
        public String name, rate;
    }

    public static class MRPDiscount {
        public String mrp, discount;
    }

    /**
     * JSON gives groupedMaterialList its own copies of the materials; this puts the materialList
     * object of the same id in their place (here and in the sub-products), so that a diamond pick,
     * the material sheet and the price all change the same material.
     */
    public Products linkMaterials() {
        if (materialList != null && groupedMaterialList != null) {
            for (ArrayList<Material> group : groupedMaterialList) {
                for (int i = 0; group != null && i < group.size(); i++) {
                    for (Material m : materialList) {
                        if (m.id != null && m.id.equals(group.get(i).id)) group.set(i, m);
                    }
                }
            }
        }
        if (subProductList != null) for (Products sub : subProductList) sub.linkMaterials();
        return this;
    }

    public static final Creator<Products> CREATOR = new Creator<Products>() {
        @Override
        public Products createFromParcel(Parcel in) {
            return ModelJson.GSON.fromJson(in.readString(), Products.class).linkMaterials();
        }

        @Override
        public Products[] newArray(int size) {
            return new Products[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ModelJson.GSON.toJson(this));
    }
}
