/*
 * Holds app-wide state as public mutable fields on one lazily created instance. Code such as
 * UpgradeAccountClickListener, PrefManager.restoreUser and CartTotalUtil reads or sets the fields
 * directly, with no locking beyond the two synchronized factory methods. Every field starts
 * non-null, so methods such as equalsIgnoreCase can be called on them without a null check unless
 * something assigns null later.
 */
package com.evravan.jewelflowpro.utils;

import com.evravan.jewelflowpro.common.models.Usp;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The app's session: the settings loaded at start (JewelFlowApp), the signed-in user, the cart and
 * wishlist state and the options of the user's account. One instance for the whole app.
 */
public class SingletonClass {
    private static SingletonClass instance;

    /**
     * The first call creates the session; later calls return the same object until startSession
     * replaces it.
     */
    public static synchronized SingletonClass getinstance() {
        if (instance == null) {
            instance = new SingletonClass();
        }
        return instance;
    }

    /** Replaces the session with an empty one; the app's start calls it before filling it. */
    public static synchronized SingletonClass startSession() {
        // Any reference taken from getinstance before this call still points to the old object and
        // does not see the new session's values.
        instance = new SingletonClass();
        return instance;
    }

    /** The app settings (key -> value), from res/raw/app_settings.json. */
    public HashMap<String, String> settings = new HashMap<>();
    /** The selling points shown as cards on the full-screen view. */
    public ArrayList<Usp> uspList = new ArrayList<>();

    // The signed-in user; loginFlag "0" is a guest, "1" a signed-in user.
    public String userId = "";
    /**
     * Starts as a guest; PrefManager.restoreUser sets it to "1" when a stored user id exists.
     */
    public String loginFlag = "0";
    public String userType = "normal_user";
    public String session_id = "";
    public String userFullName = "";
    public String company_name = "";
    public String userCity = "";
    public String userMobile = "";
    /** The price slab of the user, used to pick diamond rates from the local rate table. */
    public String user_slab_id = "1";

    // Options of the user's account.
    /** "mrp" shows prices as MRP, marked up by mrp_mark_up_per percent. */
    public String display_type = "";
    /**
     * Percent markup kept as text; the default "0" adds nothing.
     */
    public String mrp_mark_up_per = "0";
    public String show_total_amt = "1";
    public String show_wastage = "1";
    public String show_other_charges_details = "1";
    public String show_material = "1";

    /** The catalogue being browsed: "design_master" or "inventory_master". */
    public String whichMaster = "design_master";

    // Where product images are served: small_image_path when set, else IMG_SMALL_FOLDER.
    public String small_image_path = "";
    public String IMG_SMALL_FOLDER = "";

    // Cart and wishlist state.
    public int cartCount = 0;
    /**
     * cartCount and shortlistCount change through CartTotalUtil only when a reply carries a whole
     * number that can be parsed.
     */
    public int shortlistCount = 0;
    /**
     * Total weight is kept as the text the server sends, starting from "0.00"; CartTotalUtil
     * overwrites it when a reply has total_weight.
     */
    public String totalWt = "0.00";
    /**
     * The id lists start empty, not null, so CartUtil's null check does not skip them unless they
     * are replaced with null.
     */
    public ArrayList<String> in_cart_id_list_design = new ArrayList<>();
    public ArrayList<String> in_cart_id_list_inventory = new ArrayList<>();
    public ArrayList<String> in_wishList_id_list_design = new ArrayList<>();
    public ArrayList<String> in_wishList_id_list_inventory = new ArrayList<>();
}
