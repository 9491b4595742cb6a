/*
 * Drives the full-screen product activity under Robolectric against a StubServer that is started
 * before each test and stopped after it, and checks both what the fragment shows and what it
 * sends. Each test opens an intent through open or load. open tears down any earlier activity and
 * builds a new one, and load then polls until the fragment has a product and its main holder is
 * visible. waitFor, load and frames only move time forward through AppLauncher.settle or
 * ShadowLooper, so server answers and animations land only while a test is waiting. Settings and
 * the user in SingletonClass are set before a screen is opened, so that the next open sees them.
 */
package com.evravan.jewelflowpro.feature_fsv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.evravan.jewelflowpro.AppLauncher;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_fsv.fragment.FullScreenFragment;
import com.evravan.jewelflowpro.feature_fsv.fragment.SubProductFragment;
import com.evravan.jewelflowpro.feature_mirrar.MirrarJewelleryTryOnActivity;
import com.evravan.jewelflowpro.stubserver.StubServer;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.ViewUtil;
import com.google.gson.JsonObject;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.TestScheduler;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * The full-screen product view (FullScreenActivity -> FullScreenFragment) against the stand-in server:
 * opening a product, images, tones, previous / next, remarks and scrolling, try-on, recommended
 * products and the USP cards.
 */
@RunWith(RobolectricTestRunner.class)
public class FullScreenViewTest {
    /**
     * Replaced when a test stops it and starts a fresh one, so closeScreen always stops the
     * instance that is current at the end.
     */
    private StubServer server;
    /**
     * Null until the first open; open and closeScreen both pause, stop and destroy it, so at most
     * one activity is alive at a time.
     */
    private ActivityController<FullScreenActivity> controller;

    @Before
    public void startServer() {
        server = StubServer.start();
        // The app has to be pointed at this test's server before any test opens a screen.
        AppLauncher.pointAppAt(server);
    }

    @After
    public void closeScreen() throws Exception {
        // Teardown order: pending requests are dropped first, then the activity is destroyed, then
        // the Rx handlers are reset, and the server stops last.
        AppLauncher.dropRequests();
        if (controller != null) controller.pause().stop().destroy();
        // Undoes setIoSchedulerHandler from the loader test. Without this, later tests would queue
        // io work on a TestScheduler that nobody triggers, and waitFor would fail with "timed
        // out".
        RxJavaPlugins.reset();
        server.stop();
    }

    private FullScreenFragment open(Intent intent) {
        // Destroying the previous activity first lets one test open several products in a row;
        // setup takes the new activity through create, start, resume and visible.
        if (controller != null) controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(FullScreenActivity.class, intent).setup();
        return fragment();
    }

    private FullScreenFragment fragment() {
        // Looked up afresh on every call because previous/next and variant taps replace the
        // fragment in android.R.id.content; a kept reference would point at a detached fragment.
        return (FullScreenFragment) controller.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Opens the intent and waits until the content is shown. */
    private FullScreenFragment load(Intent intent) throws Exception {
        open(intent);
        // The product field and a visible main holder together mark a finished load; the extra
        // settle lets the layout pass that follows run before the test asserts.
        waitFor(() -> fragment().product != null && find(R.id.main_holder).getVisibility() == View.VISIBLE);
        AppLauncher.settle(50);
        return fragment();
    }

    private <T extends View> T find(int id) {
        // Searches the current fragment's view, so ids resolve against whichever fragment replaced
        // the last one.
        return fragment().view.findViewById(id);
    }

    private static void waitFor(BooleanSupplier condition) throws Exception {
        // A ten-second deadline. Each loop advances 30 ms of looper time, so a condition that is
        // never met fails with "timed out" instead of hanging.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            AppLauncher.settle(30);
        }
    }

    /** Lets the screen run frames (animated scrolls advance when drawn) for the given time. */
    private void frames(long millis) {
        // Needs a laid-out decor view; a zero width or height would make createBitmap throw.
        View root = controller.get().getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // One 16 ms step per drawn frame; for 1000 ms, t runs 0, 16, … 992, which is 63 steps.
        for (long t = 0; t < millis; t += 16) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            // Drawing into an offscreen bitmap is what pushes animated scrolls forward; idling the
            // looper alone leaves them where they are.
            root.draw(new Canvas(b));
        }
    }

    /**
     * Builds the intent for opening a product from a category grid: category "1", with the
     * product's index in matrix_position and the grid size in matrix_count. For example, (…, 0, 3)
     * is the first of three items.
     */
    private static Intent grid(String productId, int position, int count) {
        Intent intent = AppLauncher.fullScreenIntent(productId);
        intent.putExtra("mode", "category");
        intent.putExtra("cat_id", "1");
        intent.putExtra("matrix_position", position);
        intent.putExtra("matrix_count", count);
        return intent;
    }

    @SuppressWarnings("unchecked")
    private List<String> pagerImages() {
        ViewPager2 pager = find(R.id.pager);
        // Reads the adapter's private images field by reflection, so renaming that field breaks
        // every test that calls this.
        return (List<String>) ReflectionHelpers.getField(pager.getAdapter(), "images");
    }

    private static boolean isSelectedThumb(View thumb) {
        // A thumbnail counts as selected when its background was inflated from zoom_thumb_select;
        // the other thumbnails have some other background or none.
        return thumb.getBackground() != null
                && shadowOf(thumb.getBackground()).getCreatedFromResId() == R.drawable.zoom_thumb_select;
    }

    // ---- open a product ----

    @Test
    public void openingAProductShowsTheLoaderThenTheContent() throws Exception {
        // Io work is held on a TestScheduler, so the loader state can be checked before any answer
        // arrives; nothing scheduled on io runs until triggerActions.
        TestScheduler io = new TestScheduler();
        RxJavaPlugins.setIoSchedulerHandler(s -> io);
        open(AppLauncher.fullScreenIntent("101"));
        AppLauncher.settle(50);
        assertEquals(View.VISIBLE, find(R.id.loader).getVisibility());
        assertEquals(View.VISIBLE, find(R.id.loader_progress).getVisibility());
        assertEquals(controller.get().getString(R.string.loading__), ((TextView) find(R.id.loader_text)).getText().toString());
        // The content stays hidden while the loader shows.
        assertEquals(View.GONE, find(R.id.main_holder).getVisibility());

        io.triggerActions();
        waitFor(() -> find(R.id.main_holder).getVisibility() == View.VISIBLE && find(R.id.loader).getVisibility() == View.GONE);
        // The request to Product/FullScreen must carry the opened product's id.
        assertEquals("101", server.lastParams("Product/FullScreen").get("product_id"));
        assertEquals("101", fragment().product.designMasterId);
        // An alpha of 1 means any fade-in of the content has finished.
        assertEquals(1f, find(R.id.main_holder).getAlpha(), 0.01f);
    }

    @Test
    public void noDataFoundWhenTheProductIsUnknownOrTheAnswerFails() throws Exception {
        String noData = RuntimeEnvironment.getApplication().getString(R.string.no_data_found);
        // unknown product: the server answers ack 0 and no products
        open(AppLauncher.fullScreenIntent("999"));
        // Failure is signalled only by the loader text changing to no_data_found with the spinner
        // hidden; the content never appears.
        waitFor(() -> noData.contentEquals(((TextView) find(R.id.loader_text)).getText()));
        assertEquals(View.GONE, find(R.id.loader_progress).getVisibility());
        assertEquals(View.GONE, find(R.id.main_holder).getVisibility());

        // an answer that is not JSON (the stand-in serves an image there)
        SingletonClass.getinstance().settings.put("server_folder", "img.png?");
        open(AppLauncher.fullScreenIntent("101"));
        waitFor(() -> noData.contentEquals(((TextView) find(R.id.loader_text)).getText()));
        assertEquals(View.GONE, find(R.id.main_holder).getVisibility());

        // no server at all
        SingletonClass.getinstance().settings.put("server_folder", "api/");
        server.stop();
        open(AppLauncher.fullScreenIntent("101"));
        waitFor(() -> noData.contentEquals(((TextView) find(R.id.loader_text)).getText()));
        assertEquals(View.GONE, find(R.id.main_holder).getVisibility());
        // A fresh server is started so that closeScreen has a live one to stop.
        server = StubServer.start();
    }

    // ---- images ----

    @Test
    public void imagePagerThumbnailsAndTapToZoom() throws Exception {
        load(AppLauncher.fullScreenIntent("101"));
        ViewPager2 pager = find(R.id.pager);
        LinearLayout thumbs = find(R.id.thumbnails);
        // Product 101 has two images, so the pager holds two pages and the strip holds two
        // thumbnails.
        assertEquals(2, pager.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, find(R.id.hs_thumb_view).getVisibility());
        assertEquals(2, thumbs.getChildCount());
        // With thumbnails shown, the page indicator is hidden.
        assertEquals(View.GONE, find(R.id.indicator).getVisibility());
        assertEquals(View.VISIBLE, find(R.id.ll_tap_to_zoom).getVisibility());
        assertTrue(isSelectedThumb(thumbs.getChildAt(0)));

        // swiping the pager moves the thumbnail highlight
        pager.setCurrentItem(1);
        AppLauncher.settle(50);
        assertFalse(isSelectedThumb(thumbs.getChildAt(0)));
        assertTrue(isSelectedThumb(thumbs.getChildAt(1)));

        // a tap on a thumbnail shows its page
        thumbs.getChildAt(0).performClick();
        AppLauncher.settle(50);
        assertEquals(0, pager.getCurrentItem());
        assertTrue(isSelectedThumb(thumbs.getChildAt(0)));
        assertFalse(isSelectedThumb(thumbs.getChildAt(1)));

        // a tap on the image opens it enlarged in a full-screen dialog, and a tap closes it
        View page = ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(0).itemView;
        ((ViewGroup) page).getChildAt(0).performClick();
        Dialog zoom = ShadowDialog.getLatestDialog();
        assertTrue(zoom.isShowing());
        View image = ((ViewGroup) zoom.findViewById(android.R.id.content)).getChildAt(0);
        // Glide keeps its request on this view tag. The request's model is the loaded URL, and it
        // must end with "/" followed by the first pager file name.
        Object request = image.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        assertTrue(ReflectionHelpers.<String>getField(request, "model").endsWith("/" + pagerImages().get(0)));
        // One tap on the enlarged image dismisses the dialog.
        image.performClick();
        assertFalse(zoom.isShowing());
    }

    @Test
    public void withoutThumbnailsThePageIndicatorShows() throws Exception {
        // Both settings are read when the screen is opened, so they are set before load.
        SingletonClass.getinstance().settings.put("thumbnail_in_fsv", "No");
        SingletonClass.getinstance().settings.put("show_zoom_view", "No");
        load(AppLauncher.fullScreenIntent("102"));
        // the main product's images, then each sub-product's
        assertEquals(6, ((ViewPager2) find(R.id.pager)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, find(R.id.indicator).getVisibility());
        assertEquals(View.GONE, find(R.id.hs_thumb_view).getVisibility());
        // With the zoom view off, the "tap to zoom" hint is hidden.
        assertEquals(View.GONE, find(R.id.ll_tap_to_zoom).getVisibility());

        // one image: no thumbnail strip even when thumbnails are on
        SingletonClass.getinstance().settings.put("thumbnail_in_fsv", "Yes");
        // Product 106 has a single image, so the strip stays hidden even though thumbnail_in_fsv
        // is "Yes".
        load(AppLauncher.fullScreenIntent("106"));
        assertEquals(1, ((ViewPager2) find(R.id.pager)).getAdapter().getItemCount());
        assertEquals(View.GONE, find(R.id.hs_thumb_view).getVisibility());
    }

    // ---- tones ----

    @Test
    public void aToneIconSwitchesTheImagesAndSelectsTheToneOnEveryPage() throws Exception {
        FullScreenFragment f = load(AppLauncher.fullScreenIntent("102"));
        LinearLayout tones = find(R.id.ll_image_tone);
        assertEquals(View.VISIBLE, find(R.id.ll_tone_list).getVisibility());
        assertEquals(2, tones.getChildCount());
        assertEquals("102_yellow_1.jpg", pagerImages().get(0));

        // The second tone icon is Rose; tapping it rebuilds the pager and the thumbnails with Rose
        // images for the main product and for each sub-product.
        tones.getChildAt(1).performClick();
        AppLauncher.settle(50);
        assertEquals(List.of("102_rose_1.jpg", "102_rose_2.jpg", "1021_rose_1.jpg", "1021_rose_2.jpg",
                "1022_rose_1.jpg", "1022_rose_2.jpg"), pagerImages());
        // The thumbnail strip is rebuilt to match the six pager images.
        assertEquals(6, ((LinearLayout) find(R.id.thumbnails)).getChildCount());
        // The tone list marks the selection with the strings "1" and "0", not with booleans.
        assertEquals("1", f.product.imageToneList.get(1).is_selected);
        assertEquals("0", f.product.imageToneList.get(0).is_selected);
        assertNotEquals("only the picked icon is tinted", tones.getChildAt(0).getBackground().getColorFilter(), tones.getChildAt(1).getBackground().getColorFilter());
        // Three sub-product pages, and every one of them must be told the new tone, not only the
        // visible page.
        assertEquals(3, f.subProductFragmentList.size());
        for (Fragment page : f.subProductFragmentList) {
            assertEquals("Rose", ((SubProductFragment) page).selectedTone);
        }
    }

    // ---- previous / next ----

    @Test
    public void previousAndNextWalkTheGridAndHideAtTheEnds() throws Exception {
        // At position 0 of 3 there is no previous item, so only next shows.
        load(grid("101", 0, 3));
        assertEquals(View.GONE, find(R.id.fab_prev).getVisibility());
        assertEquals(View.VISIBLE, find(R.id.fab_next).getVisibility());

        FullScreenFragment first = fragment();
        find(R.id.fab_next).performClick();
        // Next replaces the fragment, so the wait is for a different instance that has loaded its
        // product.
        waitFor(() -> fragment() != first && fragment().product != null);
        assertEquals("104", fragment().product.designMasterId);
        // The new request asks for matrix_position 1, which is 0 + 1.
        assertEquals("1", server.lastParams("Product/FullScreen").get("matrix_position"));
        assertEquals(View.VISIBLE, find(R.id.fab_prev).getVisibility());
        assertEquals(View.VISIBLE, find(R.id.fab_next).getVisibility());

        FullScreenFragment second = fragment();
        find(R.id.fab_next).performClick();
        waitFor(() -> fragment() != second && fragment().product != null);
        // Position 2 of 3 is the last, so next hides and previous stays.
        assertEquals("106", fragment().product.designMasterId);
        assertEquals(View.VISIBLE, find(R.id.fab_prev).getVisibility());
        assertEquals(View.GONE, find(R.id.fab_next).getVisibility());

        FullScreenFragment third = fragment();
        find(R.id.fab_prev).performClick();
        waitFor(() -> fragment() != third && fragment().product != null);
        assertEquals("104", fragment().product.designMasterId);
    }

    @Test
    public void previousAndNextAreHiddenFromTheHomeScreenAndForASingleProduct() throws Exception {
        Intent home = grid("101", 1, 3);
        // Home-screen mode hides both buttons even at the middle position, 1 of 3.
        home.putExtra("mode", "homescreen");
        load(home);
        assertEquals(View.GONE, find(R.id.fab_prev).getVisibility());
        assertEquals(View.GONE, find(R.id.fab_next).getVisibility());

        // A grid of one item has no neighbours, so neither button shows.
        load(grid("101", 0, 1));
        assertEquals(View.GONE, find(R.id.fab_prev).getVisibility());
        assertEquals(View.GONE, find(R.id.fab_next).getVisibility());
    }

    // ---- remarks, reference number, keyboard, scroll to top ----

    @Test
    public void remarksAndReferenceGoWithTheItemTheKeyboardShowsThemAndScrollToTopReturns() throws Exception {
        // A logged-in user is needed for the remark and reference fields to be sent, and for the
        // cart row to be stored under user "7".
        SingletonClass.getinstance().userId = "7";
        SingletonClass.getinstance().loginFlag = "1";
        load(AppLauncher.fullScreenIntent("106"));
        EditText remark = find(R.id.etremark);
        EditText refNo = find(R.id.etref_no);
        assertEquals(View.VISIBLE, find(R.id.fslv_remark).getVisibility());
        assertEquals(View.VISIBLE, find(R.id.fslv_ref_no).getVisibility());
        remark.setText("engrave A+S");
        refNo.setText("PO-77");

        assertKeyboardShowsAndScrollToTopReturns(remark);

        find(R.id.btnCart).performClick();
        // The cart row arrives asynchronously; the test waits until exactly one row exists in the
        // temporary cart for this user.
        waitFor(() -> server.cartRows("7", StubServer.TEMP_CART).size() == 1);
        JsonObject row = server.cartRows("7", StubServer.TEMP_CART).get(0);
        assertEquals("engrave A+S", row.get("remarks").getAsString());
        assertEquals("PO-77", row.get("ref_no").getAsString());
    }

    /** The keyboard opens (half the screen): the field scrolls into view; "scroll to top" scrolls back. */
    private void assertKeyboardShowsAndScrollToTopReturns(View field) throws Exception {
        // The scrolling container differs by orientation: cs_tab_scroll in landscape, Fullscreen
        // otherwise.
        View scroll = find(ViewUtil.init().isLandScapeMode(controller.get()) ? R.id.cs_tab_scroll : R.id.Fullscreen);
        // The field starts below the visible area, so the scroll that follows is caused by the
        // keyboard alone.
        assertFalse(field.getGlobalVisibleRect(new Rect()));
        View root = controller.get().getWindow().getDecorView();
        // Halving the display height and dispatching a global layout imitates a keyboard taking
        // half the screen; the screen reacts by scrolling the focused field into view.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(root.getHeight() / 2);
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        AppLauncher.settle(50);
        assertTrue(scroll.getScrollY() > 0);
        assertTrue(field.getGlobalVisibleRect(new Rect()));

        find(R.id.llScrollToTop).performClick();
        AppLauncher.settle(50);
        // Scroll to top is animated, so frames are drawn for a second before the final position is
        // checked.
        frames(1000);
        assertEquals(0, scroll.getScrollY());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void onALargeScreenTheKeyboardAndScrollToTopMoveItsScroller() throws Exception {
        load(AppLauncher.fullScreenIntent("106"));
        assertKeyboardShowsAndScrollToTopReturns(find(R.id.etremark));
    }

    @Test
    public void withRemarksInsideTheSubProductTheKeyboardShowsThePagesRemarks() throws Exception {
        // With remarks placed inside the sub-product, the main remark field is hidden and the
        // first sub-product page's remark field is the one that has to come into view.
        SingletonClass.getinstance().settings.put("qty_remarks_position_in_fsv", "inside_subproduct");
        FullScreenFragment f = load(AppLauncher.fullScreenIntent("106"));
        assertEquals(View.GONE, find(R.id.fslv_remark).getVisibility());
        assertKeyboardShowsAndScrollToTopReturns(((SubProductFragment) f.subProductFragmentList.get(0)).subProduct_etremark);
    }

    // ---- try-on ----

    @Test
    public void tryOnOpensTheTryOnScreenWithTheProductData() throws Exception {
        // 104 offers try-on, its variant 101 does not
        FullScreenFragment f = load(AppLauncher.fullScreenIntent("104"));
        assertEquals(View.VISIBLE, find(R.id.btnTryOn).getVisibility());
        // The variant buttons are nested: the container's first child wraps a RecyclerView whose
        // first item is the "Single Stone" variant.
        ViewGroup variantButtons = f.subProductFragmentList.get(0).getView().findViewById(R.id.llVariantButton);
        RecyclerView variants = (RecyclerView) ((ViewGroup) variantButtons.getChildAt(0)).getChildAt(0);
        assertEquals("Single Stone", ((TextView) variants.getChildAt(0)).getText().toString());
        variants.getChildAt(0).performClick();
        // A variant tap loads that variant in place; the wait ends once product 101 is shown.
        waitFor(() -> "101".equals(fragment().product.designMasterId) && find(R.id.main_holder).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, find(R.id.btnTryOn).getVisibility());

        load(AppLauncher.fullScreenIntent("102"));
        assertEquals(View.VISIBLE, find(R.id.btnTryOn).getVisibility());
        find(R.id.btnTryOn).performClick();
        // Try-on starts the try-on activity and passes the product as a JSON string in
        // mirrar_data.
        Intent started = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(MirrarJewelleryTryOnActivity.class.getName(), started.getComponent().getClassName());
        JSONObject data = new JSONObject(started.getStringExtra("mirrar_data"));
        // The product is listed under options.productData.Necklaces, with its item code first in
        // items and "neck" as its type.
        JSONObject item = data.getJSONObject("options").getJSONObject("productData").getJSONObject("Necklaces");
        assertEquals("MFG-102", item.getJSONArray("items").getString(0));
        assertEquals("neck", item.getString("type"));
    }

    // ---- recommended products ----

    @Test
    public void aRecommendedProductOpensThatProduct() throws Exception {
        load(AppLauncher.fullScreenIntent("101"));
        LinearLayout section = find(R.id.ll_recommended_products);
        assertEquals(View.VISIBLE, section.getVisibility());
        assertEquals("YOU MAY ALSO LIKE", ((TextView) section.getChildAt(0).findViewById(R.id.title)).getText().toString());
        // The section's first child holds the title, and its second child wraps the carousel.
        RecyclerView carousel = (RecyclerView) ((ViewGroup) section.getChildAt(1)).getChildAt(0);
        assertEquals(3, carousel.getAdapter().getItemCount());

        // A recommended item starts a new FullScreenActivity rather than replacing the fragment,
        // so the test loads the started intent itself.
        carousel.getChildAt(0).performClick();
        Intent started = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(FullScreenActivity.class.getName(), started.getComponent().getClassName());
        load(started);
        assertEquals("102", fragment().product.designMasterId);
    }

    // ---- USP cards ----

    @Test
    public void aUspCardOpensItsDescriptionAndClosesTheOthers() throws Exception {
        load(AppLauncher.fullScreenIntent("101"));
        LinearLayout usp = find(R.id.llUsp);
        assertEquals(View.VISIBLE, usp.getVisibility());
        // The USP layout's first child is not a card, so the card count is one less than the child
        // count, and card i sits at child i.
        int cards = usp.getChildCount() - 1;
        assertEquals(SingletonClass.getinstance().uspList.size(), cards);
        assertEquals(SingletonClass.getinstance().uspList.get(0).getTitle(),
                ((TextView) usp.getChildAt(1).findViewById(R.id.tv_usp_heading)).getText().toString());

        // Opening card 2 shows only its description.
        usp.getChildAt(2).performClick();
        assertOpen(usp, 2);
        // Opening card 1 closes card 2.
        usp.getChildAt(1).performClick();
        assertOpen(usp, 1);
        // Tapping the open card again closes it, leaving no card open.
        usp.getChildAt(1).performClick();
        assertOpen(usp, -1);
    }

    /**
     * Passing -1 for open matches no card, so every description must be hidden.
     */
    private static void assertOpen(LinearLayout usp, int open) {
        for (int i = 1; i < usp.getChildCount(); i++) {
            View desc = usp.getChildAt(i).findViewById(R.id.tv_desc);
            assertEquals("card " + i, i == open ? View.VISIBLE : View.GONE, desc.getVisibility());
        }
    }
}
