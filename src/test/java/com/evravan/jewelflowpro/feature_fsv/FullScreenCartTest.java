package com.evravan.jewelflowpro.feature_fsv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evravan.jewelflowpro.AppLauncher;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.Cart;
import com.evravan.jewelflowpro.feature_account.LoginActivity;
import com.evravan.jewelflowpro.feature_cart_v2.ProductCartShortlistV2Activity;
import com.evravan.jewelflowpro.feature_fsv.fragment.FullScreenFragment;
import com.evravan.jewelflowpro.feature_fsv.fragment.SubProductFragment;
import com.evravan.jewelflowpro.stubserver.StubServer;
import com.evravan.jewelflowpro.utils.CartTotalUtil;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.helper_classes.ProductQtyInputFilter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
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

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.BooleanSupplier;

/**
 * The cart side of the full-screen product view: the screen is opened as a
 * grid opens it, its buttons are clicked, and the rows the stand-in server stored are checked.
 */
@RunWith(RobolectricTestRunner.class)
public class FullScreenCartTest {

    private static StubServer server;
    private static int users;
    private ActivityController<FullScreenActivity> controller;
    private FullScreenActivity activity;
    private String user;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void signIn() {
        AppLauncher.pointAppAt(server);
        user = "t2-" + (++users);
        SingletonClass.getinstance().userId = user;
        SingletonClass.getinstance().loginFlag = "1";
    }

    @After
    public void close() throws Exception {
        AppLauncher.dropRequests();
        if (controller != null) controller.close();
    }


    @Test
    public void ticksChooseThePagesSentAndTheLastTickStays() throws Exception {
        open(AppLauncher.fullScreenIntent("102"));
        CheckBox main = box(0), earrings = box(1), bracelet = box(2);
        earrings.performClick();
        click(R.id.btnCart);
        until(() -> server.cartRows(user, StubServer.TEMP_CART).size() == 2);
        List<JsonObject> rows = server.cartRows(user, StubServer.TEMP_CART);
        assertEquals("102", str(rows.get(0), "product_id"));
        assertEquals("1022", str(rows.get(1), "product_id"));
        assertEquals("102", str(rows.get(1), "parent_id"));

        main.performClick();
        bracelet.performClick();
        assertFalse(main.isChecked());
        assertTrue("the last ticked page can't be unticked", bracelet.isChecked());
        assertEquals("[false, false, true]", fragment().subProductCheckedList.toString());
    }

    @Test
    public void addToCartAsGuestSignsInThenAddsWithMarkerAndBadge() throws Exception {
        SingletonClass.getinstance().loginFlag = "0";
        SingletonClass.getinstance().userId = "";
        open(AppLauncher.fullScreenIntent("101"));
        click(R.id.btnCart);
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(hitsBefore, server.hits("Cart/AddtoCart"));

        try (ActivityController<LoginActivity> lc = Robolectric.buildActivity(LoginActivity.class, login).setup()) {
            ((EditText) lc.get().findViewById(R.id.et_user_id)).setText(user);
            lc.get().findViewById(R.id.btn_login).performClick();
        }
        assertEquals(View.GONE, activity.findViewById(R.id.ivInCart).getVisibility());
        click(R.id.btnCart);
        until(() -> "Product added to cart".equals(ShadowToast.getTextOfLatestToast()));
        List<JsonObject> rows = server.cartRows(user, StubServer.TEMP_CART);
        assertEquals(1, rows.size());
        assertEquals("101", str(rows.get(0), "product_id"));
        assertEquals("12", str(rows.get(0), "size"));
        assertEquals("1", str(rows.get(0), "quantity"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivInCart).getVisibility());
        assertEquals("1", badge(FullScreenActivity.cartIcon));
    }

    @Test
    public void addToWishlistStoresATempWishlistRow() throws Exception {
        open(AppLauncher.fullScreenIntent("106"));
        click(R.id.btnWishList);
        until(() -> "Product added to wishlist".equals(ShadowToast.getTextOfLatestToast()));
        List<JsonObject> rows = server.cartRows(user, StubServer.TEMP_WISHLIST);
        assertEquals(1, rows.size());
        assertEquals("106", str(rows.get(0), "product_id"));
        assertEquals(StubServer.TEMP_WISHLIST, str(rows.get(0), "table"));
        assertTrue(server.cartRows(user, StubServer.TEMP_CART).isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivInWishList).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ivInCart).getVisibility());
        assertEquals("1", badge(FullScreenActivity.shortListIcon));
        assertEquals("", badge(FullScreenActivity.cartIcon));
    }

    @Test
    public void severalSizesTakeAQuantityEachInTheDialog() throws Exception {
        open(AppLauncher.fullScreenIntent("101"));
        tapButton(page(0).getView().findViewById(R.id.llSizeButton), "10");
        tapButton(page(0).getView().findViewById(R.id.llSizeButton), "14");
        assertEquals("[10, 12, 14]", page(0).checkedSize.toString());
        click(R.id.btnCart);
        Dialog dialog = ShadowDialog.getLatestDialog();
        idle();
        RecyclerView sizes = dialog.findViewById(R.id.rcySize);
        assertEquals(3, sizes.getAdapter().getItemCount());
        ViewGroup row10 = (ViewGroup) sizes.getChildAt(0);
        assertEquals("10", ((TextView) row10.getChildAt(0)).getText().toString());
        row10.getChildAt(3).performClick();
        row10.getChildAt(3).performClick();
        dialog.findViewById(R.id.btnCart).performClick();
        assertFalse(dialog.isShowing());
        // sent as one item with comma-joined lists, stored as one line per size
        until(() -> "3".equals(badge(FullScreenActivity.cartIcon)));
        JsonObject sent = JsonParser.parseString(server.lastParams("Cart/AddtoCart").get("Add_Cart")).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals(3, str(sent, "size").split(",").length);
        List<JsonObject> rows = server.cartRows(user, StubServer.TEMP_CART);
        assertEquals(3, rows.size());
        for (JsonObject row : rows) assertEquals(str(row, "size").equals("10") ? "4" : "2", str(row, "quantity"));

        click(R.id.btnWishList);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnWishList).performClick();
        until(() -> server.cartRows(user, StubServer.TEMP_WISHLIST).size() == 3);
    }

    @Test
    public void updateTheCartLineBeingEditedAndReorderFromAPastOrder() throws Exception {
        open(AppLauncher.fullScreenIntent("106"));
        click(R.id.img_inc);
        click(R.id.btnCart);
        until(() -> server.cartRows(user, StubServer.TEMP_CART).size() == 1);
        JsonObject line = server.cartRows(user, StubServer.TEMP_CART).get(0);
        controller.close();

        open(editIntent("106", "UPDATE CART", line));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnUpdate).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btnCart).getVisibility());
        assertEquals("2", text(R.id.etQuantity));
        click(R.id.img_inc);
        ((EditText) activity.findViewById(R.id.etremark)).setText("engrave A");
        ProductCartShortlistV2Activity.reloadAdvanceCart = false;
        click(R.id.btnUpdate);
        until(() -> "Cart updated".equals(ShadowToast.getTextOfLatestToast()));
        List<JsonObject> rows = server.cartRows(user, StubServer.TEMP_CART);
        assertEquals(1, rows.size());
        assertEquals(str(line, "random"), str(rows.get(0), "random"));
        assertEquals("3", str(rows.get(0), "quantity"));
        assertEquals("engrave A", str(rows.get(0), "remarks"));
        assertTrue(ProductCartShortlistV2Activity.reloadAdvanceCart);
        controller.close();

        line.addProperty("random", "02-01-2025 10:00:00");
        open(editIntent("106", "PAST_ORDER", line));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnCart).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btnUpdate).getVisibility());
        click(R.id.btnCart);
        ((androidx.appcompat.app.AlertDialog) alert("is already added")).getButton(Dialog.BUTTON_POSITIVE).performClick();
        until(() -> server.cartRows(user, StubServer.TEMP_CART).size() == 2);
        assertFalse("02-01-2025 10:00:00".equals(str(server.cartRows(user, StubServer.TEMP_CART).get(1), "random")));
    }

    @Test
    public void removeFromCartClearsRowsMarkerAndBadge() throws Exception {
        open(AppLauncher.fullScreenIntent("102"));
        click(R.id.btnCart);
        until(() -> "3".equals(badge(FullScreenActivity.cartIcon)));
        assertEquals(3, server.cartRows(user, StubServer.TEMP_CART).size());
        click(R.id.btnRemove);
        until(() -> "Product removed from cart".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("102", server.lastParams("Cart/DeleteFromCartFullscreen").get("product_id"));
        assertTrue(server.cartRows(user, StubServer.TEMP_CART).isEmpty());
        assertEquals(View.GONE, activity.findViewById(R.id.ivInCart).getVisibility());
        assertEquals("", badge(FullScreenActivity.cartIcon));
        assertFalse(SingletonClass.getinstance().in_cart_id_list_design.contains("102"));

        click(R.id.btnRemove);
        until(() -> "Product is not in the cart".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void expiredAccountGetsThePopupOnLoadAndAfterAnAdd() throws Exception {
        SingletonClass.getinstance().userId = user = "900";
        open(AppLauncher.fullScreenIntent("101"));
        Dialog popup = alert("expired on 31-12-2025");
        assertNotNull("expiry popup on load", popup);
        assertFalse(shadowOf(popup).isCancelable());
        int shown = ShadowDialog.getShownDialogs().size();
        click(R.id.btnCart);
        until(() -> "Your account has expired".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.cartRows(user, StubServer.TEMP_CART).isEmpty());
        Dialog again = alert(activity.getString(R.string.account_expired_message));
        assertNotNull("expiry popup after the add", again);
        assertTrue(ShadowDialog.getShownDialogs().size() > shown);
        ((androidx.appcompat.app.AlertDialog) again).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue("the popup closes the screen", activity.isFinishing());
    }

    @Test
    public void badgesShowTheServerCountsAsSoonAsTheScreenOpens() throws Exception {
        open(AppLauncher.fullScreenIntent("102"));
        click(R.id.btnCart);
        until(() -> "Product added to cart".equals(ShadowToast.getTextOfLatestToast()));
        controller.close();
        open(AppLauncher.fullScreenIntent("106"));
        click(R.id.btnWishList);
        until(() -> "Product added to wishlist".equals(ShadowToast.getTextOfLatestToast()));
        controller.close();

        // started again: the session holds no counts until the screen asks the server, once
        SingletonClass.getinstance().cartCount = 0;
        SingletonClass.getinstance().shortlistCount = 0;
        try (Relay relay = new Relay((endpoint, body) -> body)) {
            open(AppLauncher.fullScreenIntent("101"));
            until(() -> "3".equals(toolbarBadge(R.id.action_cart)) && "1".equals(toolbarBadge(R.id.action_shortlist)));
            assertEquals(1, relay.count("Cart/CartCount"));
            assertEquals(user, server.lastParams("Cart/CartCount").get("user_id"));

            // a recommended product opens over this screen; back here, an add shows on this screen's badges
            ActivityController<FullScreenActivity> first = controller;
            LinearLayout section = activity.findViewById(R.id.ll_recommended_products);
            ((RecyclerView) ((ViewGroup) section.getChildAt(1)).getChildAt(0)).getChildAt(0).performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            first.pause();
            open(started);
            first.stop();
            controller.pause();
            first.restart().resume();
            controller.stop().destroy();
            controller = first;
            activity = first.get();
            click(R.id.btnWishList);
            until(() -> "2".equals(toolbarBadge(R.id.action_shortlist)));
            assertEquals("3", toolbarBadge(R.id.action_cart));
        }
        controller.close();

        AppLauncher.pointAppAt(server);
        SingletonClass.getinstance().loginFlag = "0";
        int asked = server.hits("Cart/CartCount");
        open(AppLauncher.fullScreenIntent("101"));
        assertEquals("a guest is not asked", asked, server.hits("Cart/CartCount"));
    }

    // ---- rules, branches and error paths ----

    @Test
    public void badgesShowTheServerCountsWhenTheReplyHasNoCartTotal() throws Exception {
        try (Relay relay = new Relay((endpoint, body) -> body.replace("\"cart_total\"", "\"other\""))) {
            open(AppLauncher.fullScreenIntent("101"));
            click(R.id.btnWishList);
            until(() -> relay.count("Cart/CartCount") == 2 && "1".equals(badge(FullScreenActivity.shortListIcon)));
            click(R.id.btnCart);
            until(() -> relay.count("Cart/CartCount") == 3 && "1".equals(badge(FullScreenActivity.cartIcon)));
            assertEquals("temp_cart", server.lastParams("Cart/CartCount").get("table"));
            assertEquals(user, server.lastParams("Cart/CartCount").get("user_id"));
            assertEquals(1, SingletonClass.getinstance().cartCount);
            assertEquals(1, SingletonClass.getinstance().shortlistCount);
        }
    }

    @Test
    public void duplicateAlertAsksBeforeAddingAgainOnlyWhenTheSettingIsOn() throws Exception {
        open(AppLauncher.fullScreenIntent("101"));
        click(R.id.btnCart);
        until(() -> "1".equals(fragment().product.inCart));
        click(R.id.btnCart);
        Dialog ask = alert("RG101 is already added");
        assertNotNull(ask);
        ((androidx.appcompat.app.AlertDialog) ask).getButton(Dialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(1, server.hits("Cart/AddtoCart") - hitsBefore);
        click(R.id.btnCart);
        ((androidx.appcompat.app.AlertDialog) alert("RG101 is already added")).getButton(Dialog.BUTTON_POSITIVE).performClick();
        until(() -> server.cartRows(user, StubServer.TEMP_CART).size() == 2);

        SingletonClass.getinstance().settings.put("alert_duplicate_entry_cart", "no");
        int dialogs = ShadowDialog.getShownDialogs().size();
        click(R.id.btnCart);
        until(() -> server.cartRows(user, StubServer.TEMP_CART).size() == 3);
        assertNull(alertAfter(dialogs, "already added"));
    }

    @Test
    public void offlineShowsAnAlertAndSendsNothing() throws Exception {
        open(AppLauncher.fullScreenIntent("101"));
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        click(R.id.btnCart);
        assertNotNull(alert(activity.getString(R.string.internetConn_message)));
        click(R.id.btnWishList);
        idle();
        assertEquals(hitsBefore, server.hits("Cart/AddtoCart"));
    }

    @Test
    public void serverErrorsReachTheUser() throws Exception {
        // A reply with neither msg nor error.
        try (Relay relay = new Relay((endpoint, body) -> endpoint.equals("Cart/AddtoCart") ? "{\"ack\":\"1\"}" : body)) {
            open(AppLauncher.fullScreenIntent("106"));
            click(R.id.btnCart);
            until(() -> activity.getString(R.string.servererror_tryaftersome).equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(View.GONE, activity.findViewById(R.id.ivInCart).getVisibility());
        }
        controller.close();
        // An update of a line that the server can't find (no random) is refused with an error.
        JsonObject line = server.cartRows(user, StubServer.TEMP_CART).get(0);
        line.remove("random");
        AppLauncher.pointAppAt(server);
        open(editIntent("106", "UPDATE CART", line));
        click(R.id.btnUpdate);
        until(() -> "Cart line is missing".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.cartRows(user, StubServer.TEMP_CART).size());
    }

    @Test
    public void failedRequestsCloseTheWaitDialogAndZeroTheCounts() throws Exception {
        SingletonClass.getinstance().cartCount = 4;
        SingletonClass.getinstance().shortlistCount = 2;
        Relay relay = new Relay((endpoint, body) -> endpoint.equals("Cart/CartCount") ? null
                : body.replace("\"cart_total\"", "\"other\""));
        open(AppLauncher.fullScreenIntent("106"));
        click(R.id.btnCart);
        until(() -> relay.count("Cart/CartCount") == 2 && SingletonClass.getinstance().cartCount == 0);
        assertEquals(0, SingletonClass.getinstance().shortlistCount);

        relay.close();
        activity.findViewById(R.id.btnWishList).performClick();
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        until(() -> !wait.isShowing());
        assertTrue(server.cartRows(user, StubServer.TEMP_WISHLIST).isEmpty());
        assertEquals(View.GONE, activity.findViewById(R.id.ivInWishList).getVisibility());
    }

    @Test
    public void anEmptiedWeightOrAMissingMinimumCountsAsTheMinimum() throws Exception {
        // 105 is ordered by weight (at least 10, 12 a piece): an emptied field sends the minimum, 1 piece
        open(AppLauncher.fullScreenIntent("105"));
        ((TextView) activity.findViewById(R.id.etQuantity)).setText("");
        click(R.id.btnCart);
        until(() -> server.cartRows(user, StubServer.TEMP_CART).size() == 1);
        assertEquals("1", str(server.cartRows(user, StubServer.TEMP_CART).get(0), "quantity"));
        controller.close();
        // the same through the size dialog, for a ring ordered by weight
        try (Relay relay = new Relay((endpoint, body) -> body.replace("\"moq_type\":\"\"", "\"moq_type\":\"product_weight\""))) {
            open(AppLauncher.fullScreenIntent("101"));
            tapButton(page(0).getView().findViewById(R.id.llSizeButton), "10");
            ((TextView) activity.findViewById(R.id.etQuantity)).setText("");
            click(R.id.btnCart);
            ShadowDialog.getLatestDialog().findViewById(R.id.btnCart).performClick();
            until(() -> server.cartRows(user, StubServer.TEMP_CART).size() == 3);
        }
        controller.close();
        // a product without a minimum opens with 1 in the field and its page's quantity filter
        try (Relay relay = new Relay((endpoint, body) -> body.replace("\"min_order_quantity\":\"1\"", "\"min_order_quantity\":null"))) {
            open(AppLauncher.fullScreenIntent("106"));
            assertEquals("1", text(R.id.etQuantity));
            assertTrue(page(0).subProduct_etQuantity.getFilters()[0] instanceof ProductQtyInputFilter);
        }
    }

    @Test
    public void withNoPageTickedNothingIsSentAndTheFirstBoxAsksForOne() throws Exception {
        open(AppLauncher.fullScreenIntent("102"));
        click(R.id.btnCart);
        until(() -> server.cartRows(user, StubServer.TEMP_CART).size() == 3);
        controller.close();
        // a past order whose lines are none of them in the cart opens with every page unticked
        List<JsonObject> rows = server.cartRows(user, StubServer.TEMP_CART);
        ArrayList<Cart.Product> lines = new ArrayList<>();
        for (JsonObject row : rows) {
            Cart.Product line = editIntent(str(row, "product_id"), "PAST_ORDER", row).<Cart.Product>getParcelableArrayListExtra("product_list").get(0);
            line.in_cart = "0";
            lines.add(line);
        }
        open(editIntent("102", "PAST_ORDER", rows.get(0))
                .putParcelableArrayListExtra("product_list", lines).putParcelableArrayListExtra("checkboxes", lines));
        assertFalse(box(0).isChecked() || box(1).isChecked() || box(2).isChecked());
        click(R.id.btnCart);
        assertEquals(activity.getString(R.string.please_select_atleast_one_product), String.valueOf(box(0).getError()));
        assertEquals(hitsBefore, server.hits("Cart/AddtoCart"));
    }

    @Test
    public void anEditWithAnEmptyLineListOpens() throws Exception {
        open(AppLauncher.fullScreenIntent("106").putExtra("mode", "UpdateCart").putExtra("from", "UPDATE CART")
                .putParcelableArrayListExtra("product_list", new ArrayList<Cart.Product>())
                .putParcelableArrayListExtra("checkboxes", new ArrayList<Cart.Product>()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnUpdate).getVisibility());
    }

    @Test
    public void cartTotalKeepsWhatTheReplyLeavesOut() throws Exception {
        SingletonClass s = SingletonClass.getinstance();
        s.cartCount = 5;
        s.shortlistCount = 2;
        s.totalWt = "9.00";
        CartTotalUtil.setCartTotalData(new JSONObject("{\"count\":\"7\",\"total_weight\":\"12.50\"}"));
        assertEquals(7, s.cartCount);
        assertEquals(2, s.shortlistCount);
        assertEquals("12.50", s.totalWt);
        CartTotalUtil.setCartTotalData(new JSONObject("{\"count\":\"x\",\"shortlist_count\":\" 3 \"}"));
        assertEquals(7, s.cartCount);
        assertEquals(3, s.shortlistCount);
        assertEquals("12.50", s.totalWt);
    }

    // ---- helpers ----

    private int hitsBefore;

    private void open(Intent intent) throws Exception {
        hitsBefore = server.hits("Cart/AddtoCart");
        controller = Robolectric.buildActivity(FullScreenActivity.class, intent).setup();
        activity = controller.get();
        until(() -> fragment() != null && fragment().product != null
                && activity.findViewById(R.id.main_holder).getVisibility() == View.VISIBLE);
        idle();
    }

    /** The intent the cart screen (UPDATE CART) or a past order (PAST_ORDER) opens for a stored line. */
    private static Intent editIntent(String productId, String from, JsonObject line) {
        Intent intent = AppLauncher.fullScreenIntent(productId);
        intent.putExtra("mode", "UpdateCart");
        intent.putExtra("from", from);
        Cart.Product p = new Cart.Product();
        p.product_id = productId;
        p.random = line.has("random") ? str(line, "random") : null;
        p.in_cart = "1";
        p.quantity = str(line, "quantity");
        p.remarks = str(line, "remarks");
        p.sizee = str(line, "size");
        p.karat = str(line, "karat");
        p.grossWt = str(line, "gross_wt");
        p.json = line.toString();
        ArrayList<Cart.Product> list = new ArrayList<>();
        list.add(p);
        intent.putParcelableArrayListExtra("product_list", list);
        intent.putParcelableArrayListExtra("checkboxes", list);
        return intent;
    }

    private FullScreenFragment fragment() {
        return (FullScreenFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private SubProductFragment page(int i) {
        return (SubProductFragment) fragment().subProductFragmentList.get(i);
    }

    private CheckBox box(int i) {
        View row = activity.findViewById(R.id.fslv_Checkbox);
        return (CheckBox) ((LinearLayout) row.findViewById(R.id.llSubProductCheckBox)).getChildAt(i);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void tapButton(View root, String label) {
        if (root instanceof TextView && label.equals(((TextView) root).getText().toString())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) tapButton(((ViewGroup) root).getChildAt(i), label);
        }
    }

    /** The count the badge layer of a toolbar icon draws ("" when none). */
    private static String badge(android.graphics.drawable.LayerDrawable icon) {
        StringBuilder drawn = new StringBuilder();
        icon.findDrawableByLayerId(R.id.ic_badge).draw(new android.graphics.Canvas() {
            @Override
            public void drawCircle(float cx, float cy, float radius, android.graphics.Paint paint) {
            }

            @Override
            public void drawText(String text, float x, float y, android.graphics.Paint paint) {
                drawn.append(text);
            }
        });
        return drawn.toString();
    }

    /** The count drawn on the badge of the toolbar icon of the screen in front. */
    private String toolbarBadge(int itemId) {
        return badge((android.graphics.drawable.LayerDrawable) ((androidx.appcompat.view.menu.ActionMenuItemView) activity.findViewById(itemId)).getItemData().getIcon());
    }

    /** The showing dialog whose message contains text, or null. */
    private static Dialog alert(String text) {
        return alertAfter(0, text);
    }

    private static Dialog alertAfter(int from, String text) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= from; i--) {
            TextView message = shown.get(i).findViewById(android.R.id.message);
            if (shown.get(i).isShowing() && message != null && message.getText().toString().contains(text)) return shown.get(i);
        }
        return null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (server answers arrive there), at most 10 s. */
    private static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /**
     * Sits between the app and the stand-in server and changes the stand-in's answers, for the
     * replies of another server that the stand-in never gives (a null change answers 500). The
     * app's server_url points here.
     */
    private static final class Relay implements AutoCloseable {
        private final HttpServer http;
        private final java.util.Map<String, Integer> counts = new java.util.concurrent.ConcurrentHashMap<>();

        Relay(BiFunction<String, String, String> change) throws Exception {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            http.createContext("/", ex -> {
                String path = ex.getRequestURI().getPath().substring(1);
                counts.merge(path.replaceFirst("^api/", ""), 1, Integer::sum);
                HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
                c.setRequestMethod("POST");
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", ex.getRequestHeaders().getFirst("Content-Type"));
                try (OutputStream os = c.getOutputStream()) {
                    os.write(ex.getRequestBody().readAllBytes());
                }
                String answer = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
                String changed = change.apply(path.replaceFirst("^api/", ""), answer);
                byte[] out = (changed == null ? "failed" : changed).getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(changed == null ? 500 : 200, out.length);
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(out);
                }
            });
            http.start();
            SingletonClass.getinstance().settings.put("server_url", "http://127.0.0.1:" + http.getAddress().getPort() + "/");
        }

        int count(String endpoint) {
            return counts.getOrDefault(endpoint, 0);
        }

        @Override
        public void close() {
            http.stop(0);
        }
    }
}
