package com.evravan.jewelflowpro.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Cart and wishlist lines as the server sends them. A line travels to the full-screen view as a
 * Parcelable (its JSON through ModelJson.GSON) and on to its pages as a Serializable list.
 */
public class Cart {

    public static class Product implements Parcelable, Serializable {
        public String product_id, random, in_cart, quantity, remarks, ref_no;
        public String grossWt, netWt, sizee, karat, diamond, certi, variant;
        /** The selections of the line as a JSON object text (e.g. its "tone"). */
        public String json;
        public ArrayList<Material> materialList;

        public static final Creator<Product> CREATOR = new Creator<Product>() {
            @Override
            public Product createFromParcel(Parcel in) {
                return ModelJson.GSON.fromJson(in.readString(), Product.class);
            }

            @Override
            public Product[] newArray(int size) {
                return new Product[size];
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

    /** A material of a cart line: the diamond's colour and clarity that the line was saved with. */
    public static class Material implements Serializable {
        public String material_type, colorId, clarityId;
    }
}
