/*
 * Robolectric tests that open one SubProductFragment page inside a FullScreenActivity, drive its
 * option buttons, sheets, dialogs and quantity steppers, and then check both the screen and the
 * rows the server received. One server serves the whole class. Before each test the app is pointed
 * at it, and after each test its requests are dropped and the activity is closed. Every screen
 * test first calls open or openCartEdit, which wait until the first page has a view and a
 * non-empty changedAmount. Only then do tap, click and typeInSheet drive the page, and row, text
 * and find read the results back from the view tree.
 */
package com.evravan.jewelflowpro.feature_fsv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcel;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.evravan.jewelflowpro.AppLauncher;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.Cart;
import com.evravan.jewelflowpro.common.models.Products;
import com.evravan.jewelflowpro.feature_account.LoginActivity;
import com.evravan.jewelflowpro.feature_fsv.fragment.FullScreenFragment;
import com.evravan.jewelflowpro.feature_fsv.fragment.SubProductFragment;
import com.evravan.jewelflowpro.stubserver.StubServer;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.helper_classes.DiamondDataBaseHelper;
import com.evravan.jewelflowpro.utils.helper_classes.ProductQtyInputFilter;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * One SubProductFragment page of the full-screen view: the screen is opened as a
 * grid opens it, the page's option buttons, sheets and steppers are used, and the screen and the
 * stand-in server's rows are read. Prices are worked out from stubs/data/products.json.
 */
@RunWith(RobolectricTestRunner.class)
public class SubProductPageTest {

    /**
     * Started once for the class and stopped once, so its cart rows are shared by every test. The
     * tests that count cart rows each sign in under a user id no other test uses, so each count
     * takes in only that test's rows.
     */
    private static StubServer server;
    /**
     * Stays null until open or openCartEdit runs. Tests that build no activity leave it null, and
     * close() checks for that.
     */
    private ActivityController<FullScreenActivity> controller;
    /**
     * Cached by open and openCartEdit. After a variant reload the screen may hold a new page, so
     * code that must see the reloaded page calls page() instead of reading this field.
     */
    private SubProductFragment page;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void pointAtServer() {
        // Runs before every test, so each activity built afterwards sends its requests to the
        // shared server.
        AppLauncher.pointAppAt(server);
    }

    @After
    public void close() throws Exception {
        // As an @After step this runs even when the test failed midway, so a failed test's
        // requests and activity do not reach the next test.
        AppLauncher.dropRequests();
        if (controller != null) controller.close();
    }


    @Test
    public void optionsChangeTheSelectionAndAVariantReloadsTheScreen() throws Exception {
        open("101", "design_master");
        // The karat button is labelled "22", but the details table shows it as "22KT".
        tap(R.id.llKaratButton, "22");
        tap(R.id.llToneButton, "Rose");
        tap(R.id.llSelectionCatalogues, "Matte");
        assertEquals("22KT", row("Karat"));
        assertEquals("Rose", row("Tone"));
        // The finish choice is not a row of the details table, so it is read from the first custom
        // catalogue's selected value.
        assertEquals("Matte", page.customCatalogueList.get(0).selectedCustomCatalgueValue);

        // A variant tap loads another product, 104, into the screen rather than changing 101's
        // options in place.
        tap(R.id.llVariantButton, "Twin Stone");
        // The cached page field may still point at the old page, so the wait and the check below
        // go through page().
        until(() -> page().productId.equals("104"));
        // This proves the reload went to the server and did not reuse data already on the page.
        assertEquals("104", server.lastParams("Product/FullScreen").get("product_id"));
        assertEquals("Solitaire Diamond Ring - Twin", page().product.Product_name);
    }

    @Test
    public void dropdownLayoutPicksFromTheListSheet() throws Exception {
        // With the dropdown layout, the size is chosen from a list sheet that opens from the
        // selectedSize field, not from a row of buttons.
        setting("catalogue_selection_based_on", "dropdown");
        open("101", "design_master");
        page.getView().findViewById(R.id.selectedSize).performClick();
        AppLauncher.settle(100);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("Select Size", ((TextView) sheet.findViewById(R.id.tvTitle)).getText().toString());
        // find walks the sheet's list rows and returns the first text view reading "14", which is
        // then clicked.
        find(sheet.findViewById(R.id.recyclerView), "14").performClick();
        AppLauncher.settle(100);
        // Picking a row closes the sheet, and the pick shows both in the field and in the details
        // table.
        assertFalse(sheet.isShowing());
        assertEquals("14", text(R.id.selectedSize));
        assertEquals("14", row("Size"));
    }

    @Test
    public void inventoryGrossWeightTakesItsStockEntry() throws Exception {
        open("103", "inventory_master");
        // Product 103 has no video, so the video link is hidden entirely rather than left visible
        // with nothing to play.
        assertEquals(View.GONE, page.llShowVideo.getVisibility());
        assertEquals("Available Qty: 3", text(R.id.tv_avl_qty));
        // Choosing a gross-weight entry swaps in that stock entry's own weight and its own
        // available quantity.
        tap(R.id.llGrossWtButtons, "22.000");
        // selection_multiple_inventory["22.000"]["22"]["2.6"]["Yellow"]
        assertEquals("22.040", row("Gross Weight"));
        assertEquals("Available Qty: 2", text(R.id.tv_avl_qty));
        // multiKarat, read straight from the product, lists the karats the inventory entries
        // offer.
        assertEquals("[18, 22]", page.product.multiKarat.toString());
    }

    @Test
    public void sizeChangesWeightsLabourAndPrice() throws Exception {
        // Setting this to "No" makes a size tap a single choice. The
        // multiSelectSizesLeaveTheQuantityAboveThePages test shows the default behaviour.
        setting("multi_select_size_fsv_dm", "No");
        open("101", "design_master");
        tap(R.id.llSizeButton, "14");
        // 2 size steps of 2 %: net 5.19 x 1.04 = 5.3976; labour 480 (size 14) x net; 3 % tax on
        // 5500 x net + 20100 (diamond) + labour + 1500 (IGI) + 45 (hallmark)
        assertEquals("5.458", row("Gross Weight"));
        assertEquals("5.398", row("Net Weight"));
        assertEquals("₹ 2,591", row("Labour Charges"));
        assertEquals("₹ 55,540", text(R.id.totalAmount));
        // The big totals and the quantity field belong to the parent FullScreenFragment's view,
        // not to the page's own view.
        View screen = page.getParentFragment().getView();
        assertEquals("5.458", ((TextView) screen.findViewById(R.id.tv_total_gross_wt)).getText().toString());
        // size 14 has a minimum order of 2, and the big total weight is quantity x gross
        assertEquals("2", ((TextView) screen.findViewById(R.id.etQuantity)).getText().toString());
        // The big total weight is 2 x 5.458 = 10.916.
        assertEquals("10.916", text(R.id.totalWeight));
    }

    @Test
    public void halfSizeIsHalfAStepAndAMissingDiameterKeepsTheNetWeight() throws Exception {
        setting("multi_select_size_fsv_dm", "No");
        open("106", "design_master");
        tap(R.id.llSizeButton, "12.5");
        // With multi-select off, 12.5 from the default size 12 counts as half a step, giving 3.8 x
        // 1.01 = 3.838.
        assertEquals("half a 2 % step: 3.8 x 1.01", "3.838", row("Net Weight"));

        setting("size_diameter_based_wt_change", "Yes");
        // Set on the product directly, so the diameter-based calculation applies to this already
        // opened page.
        page.product.sizeCalculationType = "proportionate";
        // Dropping the first diameter removes size 10's entry. With no diameter to scale from, the
        // net weight stays at 3.800 instead of failing.
        page.product.diameterForSizesList.remove(0); // size 10 has no diameter
        tap(R.id.llSizeButton, "10");
        assertEquals("3.800", row("Net Weight"));
        // Once the default size has no diameter either, a move to 14 has no base to scale from and
        // again keeps 3.800.
        page.product.diameterForSizesList.remove(0); // nor has the default size 12
        tap(R.id.llSizeButton, "14");
        assertEquals("3.800", row("Net Weight"));
    }

    @Test
    public void diamondGradePricedFromTheLocalRateTable() throws Exception {
        // 104's own rates (IJ VS 49000, IJ SI 43000) differ from the table's (46000, 40000)
        open("104", "design_master");
        tap(R.id.llDiamondColorButtons, "IJ");
        View clarities = page.getView().findViewById(R.id.llDiamondClarityButton);
        // find returns null when no button in the container reads "VVS", so this asserts that the
        // button is absent.
        assertEquals("IJ has no VVS", null, find(clarities, "VVS"));
        // Because IJ has no VVS, the selected clarity falls to VS, the first one IJ offers.
        assertEquals("VS", page.selectedDiamondClarity);
        tap(R.id.llDiamondClarityButton, "SI");
        Products.Material diamond = page.product.materialList.get(0);
        // The subtotal is 0.3 ct x 40000 = 12000. The 28545 in the total below is 5500 x 5.19, the
        // gold value of 101's net weight.
        assertEquals("40000.00", diamond.rate);
        assertEquals("12000.00", diamond.subtotal);
        // 0.3 ct x 40000 + 600 = 12600 for the diamond: (28545 + 12600 + 2336 + 1545) x 1.03
        assertEquals("₹ 46,377", text(R.id.totalAmount));
        // The material rows on the page must show the same 12,600 used in the total, so the two
        // cannot drift apart.
        assertNotNull("the page's diamond row adds up the same", find(page.getView().findViewById(R.id.matdetails), "₹ 12,600"));
        page.getView().findViewById(R.id.llMaterial).performClick();
        // Tapping llMaterial opens the material sheet, and its diamond rate shows the table's
        // 40,000.
        assertNotNull(find(page.bsMaterialInfo, "₹ 40,000"));
    }

    @Test
    public void materialSheetDiamondChangeRepricesTheProduct() throws Exception {
        open("101", "design_master");
        page.getView().findViewById(R.id.llMaterial).performClick();
        View sheet = page.bsMaterialInfo;
        // The sheet is added to the parent screen's main_holder, so it sits over the whole screen
        // and not only over this page.
        assertSame(page.getParentFragment().getView().findViewById(R.id.main_holder), sheet.getParent());
        assertNotNull(find(sheet, "₹ 65,000"));

        // The view tagged "0 0" in the sheet is the one that opens the diamond dialog used below.
        withTag(sheet, "0 0").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Spinner colour = dialog.findViewById(R.id.layDiamondColor);
        Spinner clarity = dialog.findViewById(R.id.layDiamondClarity);
        // Index 2 of the colour spinner is IJ, as the comment under this line notes.
        colour.setSelection(2);
        AppLauncher.settle(100);
        // IJ is not offered in VVS: the clarities come from the local rate table
        assertEquals(2, clarity.getAdapter().getCount());
        assertEquals("VS", clarity.getSelectedItem());
        dialog.findViewById(R.id.btnOkay).performClick();
        AppLauncher.settle(100);

        // OK closes the dialog, and both the sheet's rate and the page total are recomputed
        // without the screen being reopened.
        assertFalse(dialog.isShowing());
        assertNotNull(find(page.bsMaterialInfo, "₹ 46,000"));
        // 0.3 ct x 46000 + 600 = 14400 for the diamond: (28545 + 14400 + 2336 + 1500 + 45) x 1.03
        assertEquals("₹ 48,231", text(R.id.totalAmount));
    }

    @Test
    public void pageQuantityStepsWithinMinimumAndStock() throws Exception {
        // With this setting the quantity field and steppers sit inside the sub-product page
        // instead of above the pages.
        setting("qty_remarks_position_in_fsv", "inside_subproduct");
        open("103", "inventory_master");
        TextView qty = page.subProduct_etQuantity;
        assertEquals("1", qty.getText().toString());
        // Four increments stop at 3, the stock shown as "Available Qty: 3" for product 103.
        for (int i = 0; i < 4; i++) click(R.id.subProduct_img_inc);
        assertEquals("3", qty.getText().toString());
        // Three decrements stop at 1, the minimum, so the extra tap is ignored.
        for (int i = 0; i < 3; i++) click(R.id.subProduct_img_dec);
        assertEquals("1", qty.getText().toString());

        // 9 is typed in the numeric sheet, and the field's filter caps it at the stock of 3.
        typeInSheet(qty, "9");
        // the typed value passes the field's stock filter
        assertEquals("3", qty.getText().toString());
        tap(R.id.llGrossWtButtons, "22.000");
        assertEquals("Available Qty: 2", text(R.id.tv_avl_qty));
        // Picking a stock entry of 2 lowers the quantity already entered to the new stock.
        assertEquals("2", qty.getText().toString());
    }

    @Test
    public void minimumOrderByWeightIsTypedAndSentAsPieces() throws Exception {
        // Signs in under a user id of its own, so the cart row count below sees only this test's
        // rows.
        signIn("t3-weight");
        open("105", "design_master");
        View quantityRow = page.getParentFragment().getView().findViewById(R.id.fslv_quantity);
        TextView qty = quantityRow.findViewById(R.id.etQuantity);
        assertEquals("Enter Wt:", ((TextView) quantityRow.findViewById(R.id.tvquantity_name)).getText().toString());
        // In weight mode the increment button is disabled, so weight can only be typed.
        assertFalse(quantityRow.findViewById(R.id.img_inc).isEnabled());
        assertEquals("10", qty.getText().toString());
        typeInSheet(qty, "4");
        // A typed weight below the minimum is turned down, and the earlier value of 10 stays.
        assertEquals("below the minimum weight", "10", qty.getText().toString());
        typeInSheet(qty, "25");
        page.getParentFragment().getView().findViewById(R.id.btnCart).performClick();
        // Waits for the row to reach the server, because the cart request completes after the
        // click returns.
        until(() -> server.cartRows("t3-weight", StubServer.TEMP_CART).size() == 1);
        // 25 g of a 12 g chain: 3 pieces
        assertEquals("3", str(server.cartRows("t3-weight", StubServer.TEMP_CART).get(0), "quantity"));
    }

    @Test
    public void pageOwnCartAndWishlistButtons() throws Exception {
        setting("qty_remarks_position_in_fsv", "inside_subproduct");
        open("101", "design_master");
        click(R.id.subProduct_btnCart);
        // With loginFlag not yet set, the cart button starts LoginActivity and adds nothing.
        assertEquals("a guest is sent to sign in", LoginActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());

        signIn("t3-page");
        tap(R.id.llSelectionCatalogues, "Matte");
        // One increment takes the quantity from 1 to 2. That 2 is checked in the stored row below.
        click(R.id.subProduct_img_inc);
        ((EditText) page.getView().findViewById(R.id.subProduct_etremark)).setText("gift box");
        click(R.id.subProduct_btnCart);
        // Waits for both the product's inCart flag and the shared cart count, since both are
        // updated once the add request completes.
        until(() -> "1".equals(page.product.inCart) && SingletonClass.getinstance().cartCount == 1);
        JsonObject row = server.cartRows("t3-page", StubServer.TEMP_CART).get(0);
        assertEquals("101", str(row, "product_id"));
        assertEquals("2", str(row, "quantity"));
        assertEquals("gift box", str(row, "remarks"));
        assertEquals("Matte", str(row, "finish"));
        // The stored price is the page's changedAmount string, compared as it stands.
        assertEquals(page.changedAmount, str(row, "price"));
        assertEquals("Product added to cart", ShadowToast.getTextOfLatestToast());

        // A second tap on an item already in the cart raises a confirm dialog instead of adding a
        // row straight away.
        click(R.id.subProduct_btnCart);
        Dialog again = ShadowDialog.getLatestDialog();
        assertEquals("RG101 is already added. Do you want to add it again?",
                ((TextView) again.findViewById(R.id.alertMsg)).getText().toString());
        again.findViewById(R.id.btnDialogContinue).performClick();
        // Continue adds a separate second row rather than raising the first row's quantity.
        until(() -> server.cartRows("t3-page", StubServer.TEMP_CART).size() == 2);

        click(R.id.subProduct_btnWishList);
        until(() -> "1".equals(page.product.inWishList));
        assertEquals(1, server.cartRows("t3-page", StubServer.TEMP_WISHLIST).size());

        // the cart screen opens the stored line to edit it: the page's own update button saves it
        controller.close();
        Cart.Product line = new Cart.Product();
        line.product_id = "101";
        // The line is rebuilt from the stored row's own values, so the edit screen opens this same
        // row.
        line.random = str(row, "random");
        line.quantity = "2";
        line.in_cart = "1";
        line.sizee = str(row, "size");
        line.karat = str(row, "karat");
        line.grossWt = str(row, "gross_wt");
        line.netWt = str(row, "net_wt");
        line.diamond = str(row, "diamond_catalogue_id");
        line.certi = str(row, "certification");
        line.variant = "";
        line.json = row.toString();
        ArrayList<Cart.Product> lines = new ArrayList<>();
        lines.add(line);
        openCartEdit(lines);
        // In UpdateCart mode the page shows its own update buttons.
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.subProduct_btns).getVisibility());
        assertEquals("2", text(R.id.subProduct_etQuantity));
        click(R.id.subProduct_img_inc);
        click(R.id.subProduct_btnUpdate);
        // The update changes the first row's quantity to 3 in place. The unchanged count of 2
        // shows that no row was added.
        until(() -> "3".equals(str(server.cartRows("t3-page", StubServer.TEMP_CART).get(0), "quantity")));
        assertEquals(2, server.cartRows("t3-page", StubServer.TEMP_CART).size());
    }

    @Test
    public void cartEditTakesTheEditedLineOfTwoOfTheSameProduct() throws Exception {
        // the first line is edited; its diamond is a group name, without a space
        openCartEdit(new String[]{"r1", "14", "22", "Premium", "{\"tone\":\"Rose\"}"},
                new String[]{"r2", "10", "14", "IJ SI", "{\"tone\":\"White\"}"});
        // Of two lines for 101, the page shows the first one's size, karat and tone from its json.
        assertEquals("14", row("Size"));
        assertEquals("22KT", row("Karat"));
        assertEquals("Rose", row("Tone"));
        // The diamond value "Premium" carries no clarity name, so the page keeps its default, VVS.
        assertEquals("no clarity in the text: the default", "VVS", page.selectedDiamondClarity);
    }

    @Test
    public void cartLineWithoutDiamondOrMaterialsOpensForEditing() throws Exception {
        // A line with null random and diamond and an empty json must still open, and it shows the
        // line's gross weight of 5.250.
        openCartEdit(new String[]{null, "12", "18", null, "{}"});
        assertEquals("5.250", row("Gross Weight"));
    }

    @Test
    public void videoOpensTheYoutubeAppOrElseTheWebPage() throws Exception {
        open("101", "design_master");
        click(R.id.llShowVideo);
        // The first tap starts an intent whose data is the vnd.youtube address.
        assertEquals(Uri.parse("vnd.youtube:jfdemo101"), shadowOf(controller.get()).getNextStartedActivity().getData());

        // no app takes vnd.youtube: a browser takes the web address
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=jfdemo101"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Registering a browser for the web address gives the fallback intent a resolver, so it
        // starts instead.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, browser);
        click(R.id.llShowVideo);
        assertEquals(web.getData(), shadowOf(controller.get()).getNextStartedActivity().getData());
    }

    // ---- the rules these rest on ----

    @Test
    public void karatChangeScalesNetWeightUpAndDown() throws Exception {
        open("101", "design_master");
        tap(R.id.llKaratButton, "22");
        // 5.19 x 1.06 = 5.5014, shown as 5.501.
        assertEquals("5.501", row("Net Weight")); // 5.19 + 6 %
        assertEquals("₹ 6,700", row("Gold Rate"));
        tap(R.id.llKaratButton, "14");
        // 5.19 x 0.92 = 4.7748, shown as 4.775. Gross is net plus 0.06, as in the size test.
        assertEquals("4.775", row("Net Weight")); // 5.19 - 8 %
        assertEquals("4.835", row("Gross Weight"));
    }

    @Test
    public void karatChangeWithoutChangeRatesKeepsTheNetWeight() throws Exception {
        open("106", "design_master");
        // Without karat change rates, a karat tap updates the label but leaves the net weight
        // unchanged.
        page.product.multiKaratChangesRates = null;
        tap(R.id.llKaratButton, "22");
        assertEquals("22KT", row("Karat"));
        assertEquals("3.800", row("Net Weight"));
    }

    @Test
    public void certificationPerCaratHallmarkPerPieceAndMrpMarkup() throws Exception {
        // MRP display with a 10 % markup, set on the shared instance before the page opens so the
        // first pricing uses it.
        SingletonClass.getinstance().display_type = "mrp";
        SingletonClass.getinstance().mrp_mark_up_per = "10";
        open("101", "design_master");
        // GIA takes the place of the IGI charge: 6000 x 0.3 ct = 1800.
        tap(R.id.llCertiButton, "GIA");
        // No Hallmark removes the 45 charge, so the charges table shows a row of 0.
        tap(R.id.llHallmarkButton, "No Hallmark");
        View charges = page.getView().findViewById(R.id.taxdetails);
        assertNotNull("GIA is 6000 a carat on 0.3 ct", find(charges, "₹ 1,800"));
        assertNotNull(find(charges, "₹ 0"));
        // (28545 + 20100 + 2336 + 1800) x 1.10 markup x 1.03 tax
        assertEquals("₹ 59,801", text(R.id.totalAmount));
    }

    @Test
    public void plainBandWithoutDiamondOrCertificationListsOrPiecesCount() throws Exception {
        // 106 comes without a diamond list and certification rates, and with 0 pieces
        setting("change_wt_based_on_qty", "Yes");
        open("106", "design_master");
        assertEquals("3.800", row("Gross Weight"));
        // 3 % of 20900 + 1520 + 45
        assertNotNull(find(page.getView().findViewById(R.id.taxdetails), "₹ 674"));
        tap(R.id.llKaratButton, "22");
        assertEquals("₹ 29,503", text(R.id.totalAmount));
        // without a total cost index every row keeps its label
        page.product.indexTotalCost = null;
        tap(R.id.llKaratButton, "18");
        assertEquals("18KT", row("Karat"));
    }

    @Test
    public void diamondGroupPickPricesFromTheProductRates() throws Exception {
        // In group mode the diamond is picked as one colour-and-clarity group. With the next
        // setting, its rate comes from the product's own rates instead of the local table.
        setting("diamond_group_or_individual_color_clarity", "diamond_group");
        setting("pick_diamond_rate_from_db_in_online", "no");
        open("101", "design_master");
        tap(R.id.llDiamondButtons, "GH VS");
        // GH VS 52000 x 0.3 + 600 = 16200: (28545 + 16200 + 2336 + 1545) x 1.03
        assertEquals("₹ 50,085", text(R.id.totalAmount));
        // The material total is stored as a double's string, "16200.0", not as a formatted amount.
        assertEquals("16200.0", page.product.materialList.get(0).total);

        page.getView().findViewById(R.id.llMaterial).performClick();
        withTag(page.bsMaterialInfo, "0 0").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.layDiamond)).setSelection(2);
        AppLauncher.settle(100);
        dialog.findViewById(R.id.btnOkay).performClick();
        AppLauncher.settle(100);
        // IJ SI 40000 x 0.3 + 600 = 12600
        assertEquals("₹ 46,377", text(R.id.totalAmount));
    }

    @Test
    public void diamondGroupPickShowsOnTheSheetAndPriceWithoutOkay() throws Exception {
        setting("diamond_group_or_individual_color_clarity", "diamond_group");
        setting("pick_diamond_rate_from_db_in_online", "no");
        open("101", "design_master");
        page.getView().findViewById(R.id.llMaterial).performClick();
        withTag(page.bsMaterialInfo, "0 0").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.layDiamond)).setSelection(2);
        AppLauncher.settle(100);
        // Cancel, not OK, so only the spinner's own selection handling can have changed the price.
        dialog.cancel();
        AppLauncher.settle(100);
        // The sheet is still attached to main_holder after the cancel and shows the new rate.
        assertSame(page.getParentFragment().getView().findViewById(R.id.main_holder), page.bsMaterialInfo.getParent());
        assertNotNull(find(page.bsMaterialInfo, "₹ 40,000"));
        assertEquals("₹ 46,377", text(R.id.totalAmount));
    }

    @Test
    public void materialGroupsShareTheMaterialsThroughAParcel() {
        // Parcel.obtain takes a pooled parcel, and the finally block hands it back even when the
        // assert fails.
        Parcel parcel = Parcel.obtain();
        try {
            Products product = new Products();
            product.materialList = new ArrayList<>();
            product.materialList.add(new Products.Material());
            product.materialList.get(0).id = "1011";
            product.groupedMaterialList = new ArrayList<>();
            // The group holds the same Material instance as materialList, not a copy of it.
            product.groupedMaterialList.add(new ArrayList<>(product.materialList));
            product.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            Products back = Products.CREATOR.createFromParcel(parcel);
            // After the parcel round trip, the group and materialList still share one instance. A
            // change made through one list therefore shows in the other.
            assertSame(back.materialList.get(0), back.groupedMaterialList.get(0).get(0));
        } finally {
            parcel.recycle();
        }
    }

    @Test
    public void multiSelectSizesLeaveTheQuantityAboveThePages() throws Exception {
        open("101", "design_master");
        tap(R.id.llSizeButton, "14");
        // Under the default multi-select, tapping 14 twice leaves the page in a state where the
        // quantity and remarks area inside the page is hidden.
        tap(R.id.llSizeButton, "14");
        assertEquals(View.GONE, page.getView().findViewById(R.id.quantity_rmk_view).getVisibility());
    }

    @Test
    public void localRateTableQueries() {
        DiamondDataBaseHelper db = new DiamondDataBaseHelper(RuntimeEnvironment.getApplication());
        // Colour id 3 at 0.025 ct gives two clarities, VS first with clarity id 2.
        List<Products.Diamond> ij = db.getClarity("3", "0.025", "0.025");
        assertEquals(2, ij.size());
        assertEquals("VS", ij.get(0).clarity_name);
        assertEquals("2", ij.get(0).clarity_id);
        assertEquals("3", ij.get(0).color_id);
        assertEquals(65000, db.getRate("1", "1", "1", "1", "1", "0.025", "0.025"), 0);
        // A weight exactly at a range's from_cts falls inside that range.
        assertEquals("from_cts is inclusive", 85000, db.getRate("1", "1", "1", "1", "1", "0.1", "0.1"), 0);
        assertEquals("other slab", 0, db.getRate("1", "1", "1", "1", "2", "0.025", "0.025"), 0);
        // A null first argument gives 0 rather than throwing, and a null colour gives an empty
        // clarity list.
        assertEquals(0, db.getRate(null, "1", "1", "1", "1", "0.025", "0.025"), 0);
        assertTrue(db.getClarity(null, "0.025", "0.025").isEmpty());
        db.close();
    }

    @Test
    public void quantityFilterKeepsMinimumAndStock() {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        // Minimum 3 and stock 5, with the third argument true.
        field.setFilters(new InputFilter[]{new ProductQtyInputFilter(3, 5, true)});
        field.setText("1");
        // A whole value set below the minimum is raised to 3, and one above the stock is cut to 5.
        assertEquals("a set value is brought up to the minimum", "3", field.getText().toString());
        field.setText("7");
        assertEquals("5", field.getText().toString());
        field.setText("");
        field.getText().append("2");
        // Typed one key at a time, a value below the minimum is let through so that longer numbers
        // can still be entered.
        assertEquals("typing below the minimum goes on", "2", field.getText().toString());
        field.getText().append("0");
        // Appending 0 would make 20, which is over the stock of 5, so the key is refused and 2
        // stays.
        assertEquals("a key past the stock is refused", "2", field.getText().toString());
        field.setText("");
        field.getText().append("0");
        // A leading zero is refused, so the field stays empty.
        assertEquals("", field.getText().toString());

        field.setFilters(new InputFilter[]{new ProductQtyInputFilter(3)});
        field.setText("40");
        assertEquals("no stock cap", "40", field.getText().toString());
        // The setting is changed after the filter was made, yet it still takes effect, so the
        // filter reads it at filtering time.
        setting("allow_lessthan_moq", "Yes");
        field.setText("1");
        assertEquals("1", field.getText().toString());
        field.setText("x");
        // A non-digit is dropped entirely.
        assertEquals("", field.getText().toString());
    }

    // ---- helpers ----

    /** Opens 101 to edit its cart lines, each given as {random, size, karat, diamond, json}. */
    private void openCartEdit(String[]... values) throws Exception {
        // Each array must hold five entries in the order random, size, karat, diamond, json.
        // Quantity is always 1 and gross weight always 5.250.
        ArrayList<Cart.Product> lines = new ArrayList<>();
        for (String[] v : values) {
            Cart.Product line = new Cart.Product();
            line.product_id = "101";
            line.random = v[0];
            line.quantity = "1";
            line.in_cart = "1";
            line.sizee = v[1];
            line.karat = v[2];
            line.grossWt = "5.250";
            line.diamond = v[3];
            line.json = v[4];
            lines.add(line);
        }
        openCartEdit(lines);
    }

    /** Opens 101 in UpdateCart mode to edit the given cart lines. */
    private void openCartEdit(ArrayList<Cart.Product> lines) throws Exception {
        // The same list is passed as both product_list and checkboxes.
        controller = Robolectric.buildActivity(FullScreenActivity.class, AppLauncher.fullScreenIntent("101")
                .putExtra("mode", "UpdateCart").putExtra("from", "UPDATE CART")
                .putParcelableArrayListExtra("product_list", lines).putParcelableArrayListExtra("checkboxes", lines)).setup();
        // A non-empty changedAmount shows the first pricing has finished, so a test never reads a
        // page that is only half loaded.
        until(() -> page() != null && page().getView() != null && !page().changedAmount.isEmpty());
        page = page();
    }

    private void open(String productId, String whichMaster) throws Exception {
        Intent intent = AppLauncher.fullScreenIntent(productId).putExtra("which_master", whichMaster);
        controller = Robolectric.buildActivity(FullScreenActivity.class, intent).setup();
        until(() -> page() != null && page().getView() != null && !page().changedAmount.isEmpty());
        page = page();
    }

    private SubProductFragment page() {
        // Returns null until a fragment exists. The first fragment is taken to be the
        // FullScreenFragment, and its first sub-page is the one returned.
        if (controller.get().getSupportFragmentManager().getFragments().isEmpty()) return null;
        FullScreenFragment screen = (FullScreenFragment) controller.get().getSupportFragmentManager().getFragments().get(0);
        return screen.subProductFragmentList.isEmpty() ? null : (SubProductFragment) screen.subProductFragmentList.get(0);
    }

    private static void setting(String key, String value) {
        // Writes straight into the shared settings map. Tests call this before open so the page
        // reads the value as it is built.
        SingletonClass.getinstance().settings.put(key, value);
    }

    private static void signIn(String userId) {
        SingletonClass.getinstance().userId = userId;
        SingletonClass.getinstance().loginFlag = "1";
    }

    /** Taps the button with this text inside the page's view with this id. */
    private void tap(int containerId, String label) throws InterruptedException {
        TextView button = find(page.getView().findViewById(containerId), label);
        // The label is the assert message, so a failure names the button that was not found.
        assertNotNull(label, button);
        button.performClick();
        // Every tap waits before returning, so the next step reads the page after it has updated.
        AppLauncher.settle(100);
    }

    private void click(int id) {
        page.getView().findViewById(id).performClick();
    }

    private String text(int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    /** The value beside a label of the product details table. */
    private String row(String label) {
        // The label's parent is the table row, and the row's second child holds the value.
        ViewGroup row = (ViewGroup) find(page.getView().findViewById(R.id.prodetails), label).getParent();
        return ((TextView) row.getChildAt(1)).getText().toString();
    }

    /** Taps the field, types the value into the numeric sheet and submits it. */
    private static void typeInSheet(TextView field, String value) {
        // Clicking the field opens the numeric input sheet. The latest dialog is taken to be that
        // sheet.
        field.performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((TextView) sheet.findViewById(R.id.et_jf_input)).setText(value);
        sheet.findViewById(R.id.btn_jf_input_submit).performClick();
    }

    private static TextView find(View v, String text) {
        // contentEquals compares the characters of any CharSequence, so styled text still matches.
        // The search is depth-first and returns the first match.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    private static View withTag(View v, String tag) {
        // Compares against the view's tag object. A view with a null tag never matches.
        if (tag.equals(v.getTag())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View t = withTag(((ViewGroup) v).getChildAt(i), tag);
                if (t != null) return t;
            }
        }
        return null;
    }

    private static String str(JsonObject o, String key) {
        // A missing key or a JSON null gives "", so checks on absent fields compare strings
        // instead of throwing.
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static void until(BooleanSupplier condition) throws InterruptedException {
        // Polls every 50 ms and fails with "timed out" after ten seconds, so a condition that
        // never becomes true cannot hang the run.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            AppLauncher.settle(50);
        }
    }
}
