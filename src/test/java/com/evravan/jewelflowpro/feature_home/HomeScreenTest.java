/*
 * Robolectric tests of HomeActivity's upgrade-account button and its live rate board, each run
 * against a fresh in-process StubServer that AppLauncher points the app at. Tests change the
 * shared SingletonClass settings before opening the screen, and those settings pick how rates
 * arrive: polled from Live_rates_sc by default, fetched once from Live_rates for "static", or
 * fetched once and then pushed over the websocket for "socket". Every check reads the server's hit
 * counters and the rows drawn under ll_live_rates. @After closes any open screen before stopping
 * the server, so no activity outlives the server it talks to.
 */
package com.evravan.jewelflowpro.feature_home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.evravan.jewelflowpro.AppLauncher;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_account.LoginActivity;
import com.evravan.jewelflowpro.stubserver.StubServer;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.jflib.JfLiveRates;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.java_websocket.server.WebSocketServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** The launcher's home screen: the upgrade-account button and the live rate board. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * Started anew for each test, so hit counters and pushed rates never carry over from one test
     * to the next.
     */
    private StubServer server;
    /**
     * Null whenever no screen is open; closeScreen and openHome keep it in step with the one
     * HomeActivity under test.
     */
    private ActivityController<HomeActivity> controller;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
        AppLauncher.pointAppAt(server);
    }

    @After
    public void stopServer() {
        closeScreen();
        server.stop();
    }

    private void closeScreen() {
        // Runs pause, stop and destroy in lifecycle order. The null check lets @After call this
        // again after a test has already closed the screen itself.
        if (controller != null) controller.pause().stop().destroy();
        controller = null;
    }

    private WebSocketServer socket() {
        try {
            // The StubServer keeps its WebSocketServer in a private field named "socket", so it is
            // read by reflection. Tests need it to broadcast raw frames and to inspect open
            // connections.
            Field f = StubServer.class.getDeclaredField("socket");
            f.setAccessible(true);
            return (WebSocketServer) f.get(server);
        } catch (ReflectiveOperationException e) {
            // A failed lookup becomes an AssertionError, so the test fails with the cause
            // attached.
            throw new AssertionError(e);
        }
    }

    private HomeActivity openHome() throws Exception {
        // setup() drives the activity through create, start and resume before AppLauncher.settle
        // is given 100.
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        AppLauncher.settle(100);
        return controller.get();
    }

    private static void waitFor(BooleanSupplier condition) throws Exception {
        // The deadline is 10 000 ms after the call.
        long end = System.currentTimeMillis() + 10000;
        // The condition is checked before any settling, so a condition that already holds returns
        // at once. Otherwise settle(50) runs between checks until the deadline.
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            AppLauncher.settle(50);
        }
    }

    /** Name, ask / bid and high / low of each rate row shown. */
    private static List<String> rows(HomeActivity a) {
        // Rows are read in child order, so index 0 is the top row. Every child must hold the three
        // text views, or the cast chain throws.
        LinearLayout list = a.findViewById(R.id.ll_live_rates);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.tv_rate_name)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.tv_rate_ask_bid)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.tv_rate_high_low)).getText());
        }
        return rows;
    }

    private static Uri clickUpgrade(HomeActivity a) {
        a.findViewById(R.id.btn_upgrade_account).performClick();
        // getNextStartedActivity hands each started intent out only once. Each click therefore
        // sees only the intent it caused, and a click that starts nothing gives null.
        Intent started = shadowOf(a).getNextStartedActivity();
        return started == null ? null : started.getData();
    }

    // ---- upgrade account ----

    @Test
    public void upgradeAccountOpensWhatsAppWithTheUsersDetails() throws Exception {
        // Logging in first through LoginActivity stores the user's details that the upgrade
        // message later carries. try-with-resources closes the login screen before home opens.
        try (ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup()) {
            LoginActivity l = login.get();
            ((EditText) l.findViewById(R.id.et_user_id)).setText("u77");
            ((EditText) l.findViewById(R.id.et_full_name)).setText("Meera Iyer");
            ((EditText) l.findViewById(R.id.et_company_name)).setText("Iyer & Sons");
            ((EditText) l.findViewById(R.id.et_city)).setText("Chennai");
            ((EditText) l.findViewById(R.id.et_mobile)).setText("9840012345");
            l.findViewById(R.id.btn_login).performClick();
        }
        // The expected text is the greeting, the request line and a blank line, followed by name,
        // company, city and mobile on separate lines. The company line ends with a space before
        // its newline.
        String text = "Hi\nI want to view the entire range. Please upgrade my account.\n"
                + "\nMeera Iyer\nIyer & Sons \nChennai\n9840012345";
        HomeActivity a = openHome();
        a.findViewById(R.id.btn_upgrade_account).performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        Uri uri = started.getData();
        assertEquals("api.whatsapp.com", uri.getHost());
        assertEquals("/send", uri.getPath());
        // The phone parameter depends on the whatsapp_number setting. The guest test shows this:
        // removing that setting makes the click start nothing.
        assertEquals("919800000000", uri.getQueryParameter("phone"));
        assertEquals(text, uri.getQueryParameter("text"));

        // the app started again keeps the user and the details
        closeScreen();
        // Calling the application's onCreate again mimics a restart. AppLauncher must then point
        // the app at the same server again before home is reopened, and the text must still match.
        RuntimeEnvironment.getApplication().onCreate();
        AppLauncher.pointAppAt(server);
        assertEquals(text, clickUpgrade(openHome()).getQueryParameter("text"));
    }

    @Test
    public void upgradeAccountSendsNoDetailsForAGuestAndNothingWithoutANumber() throws Exception {
        // Only a name is set and no login is done. The message then stops after the two fixed
        // lines and carries no details.
        SingletonClass.getinstance().userFullName = "Asha Rao";
        HomeActivity a = openHome();
        assertEquals("Hi\nI want to view the entire range. Please upgrade my account.\n",
                clickUpgrade(a).getQueryParameter("text"));

        // The same screen is clicked again after the number is gone, and no intent is started.
        SingletonClass.getinstance().settings.remove("whatsapp_number");
        assertNull(clickUpgrade(a));
    }

    // ---- live rates ----

    @Test
    public void liveRatesArePolledAndFollowTheServer() throws Exception {
        // With no live_rate_based_on set, the screen polls Live_rates_sc. A refresh time of "1"
        // lets a second poll land inside waitFor's 10 s.
        SingletonClass.getinstance().settings.put("live_rate_refresh_time", "1");
        HomeActivity a = openHome();
        waitFor(() -> rows(a).size() == 3);
        assertEquals("Gold 995 | Ask 7250.00 / Bid 7240.00 | High 7300.00 / Low 7200.00", rows(a).get(0));
        // Index 2 is the third row in the order of the server's rates data. Index 1 is the Gold
        // 916 row that is pushed below.
        assertEquals("Silver | Ask 88.10 / Bid 87.90 | High 89.00 / Low 87.50", rows(a).get(2));
        assertEquals("home", server.lastParams("Live_rates_sc").get("mode"));

        // In polling mode the push only changes the server's stored row. The screen shows the
        // change after a later poll, which is why at least two hits are expected and Live_rates is
        // never asked.
        server.pushRate("GOLD916", "6700.00", "6690.00");
        waitFor(() -> rows(a).get(1).startsWith("Gold 916 | Ask 6700.00 / Bid 6690.00"));
        assertTrue(server.hits("Live_rates_sc") >= 2);
        assertEquals(0, server.hits("Live_rates"));

        // Leaving the screen stops the polling.
        closeScreen();
        // The first 300 ms let any request already under way land before the count is taken. The
        // following 2200 ms must then add no hit at all.
        AppLauncher.settle(300);
        int atPause = server.hits("Live_rates_sc");
        AppLauncher.settle(2200);
        assertEquals(atPause, server.hits("Live_rates_sc"));
    }

    @Test
    public void staticRatesUseLiveRatesAndAHiddenSectionFetchesNothing() throws Exception {
        // "static" makes exactly one Live_rates fetch and no Live_rates_sc call.
        SingletonClass.getinstance().settings.put("live_rate_based_on", "static");
        HomeActivity a = openHome();
        waitFor(() -> server.hits("Live_rates") == 1 && rows(a).size() == 3);
        assertEquals(0, server.hits("Live_rates_sc"));
        closeScreen();

        SingletonClass.getinstance().settings.put("show_gold_rate_homescreen_section", "No");
        HomeActivity hidden = openHome();
        AppLauncher.settle(500);
        assertEquals(View.GONE, hidden.findViewById(R.id.ll_gold_rate_section).getVisibility());
        // Hits add up across both screens on one server, so this 1 is the first screen's fetch.
        // The hidden section made no request of its own.
        assertEquals(1, server.hits("Live_rates"));
        assertEquals(0, server.hits("Live_rates_sc"));
    }

    @Test
    public void socketRatesAreFetchedOnceThenPushed() throws Exception {
        SingletonClass.getinstance().settings.put("live_rate_based_on", "socket");
        HomeActivity a = openHome();
        waitFor(() -> rows(a).size() == 3);
        assertTrue(server.awaitSocketClient(10000));
        String silver = rows(a).get(2);
        // Ask goes from 7250.00 to 7260.00. High stays 7300.00 because max(7260, 7300) is 7300,
        // and low stays 7200.00 because min(7250, 7200) is 7200. The row is updated in place in
        // the up colour, and the other rows are left as they were.
        server.pushRate("GOLD995", "7260.00", "7250.00");
        waitFor(() -> rows(a).get(0).equals("Gold 995 | Ask 7260.00 / Bid 7250.00 | High 7300.00 / Low 7200.00"));
        TextView askBid = ((LinearLayout) a.findViewById(R.id.ll_live_rates)).getChildAt(0).findViewById(R.id.tv_rate_ask_bid);
        assertEquals(ContextCompat.getColor(a, R.color.live_rate_up), askBid.getCurrentTextColor());
        assertEquals(3, rows(a).size());
        assertEquals(silver, rows(a).get(2));
        // A single Live_rates_sc fetch proves that later changes arrived over the socket, not from
        // a poll.
        assertEquals(1, server.hits("Live_rates_sc"));
    }

    @Test
    public void aFailedFirstFetchInSocketModeIsTriedAgain() throws Exception {
        SingletonClass.getinstance().settings.put("live_rate_based_on", "socket");
        SingletonClass.getinstance().settings.put("live_rate_refresh_time", "1");
        // With folder "api/down/" requests reach the StubServer as endpoint "down/Live_rates_sc",
        // which it counts and answers with 404. The screen then has to retry until the folder is
        // set back.
        SingletonClass.getinstance().settings.put("server_folder", "api/down/");
        HomeActivity a = openHome();
        waitFor(() -> server.hits("down/Live_rates_sc") >= 1);
        SingletonClass.getinstance().settings.put("server_folder", "api/");
        waitFor(() -> rows(a).size() == 3);
        assertTrue(server.awaitSocketClient(10000));
    }

    @Test
    public void ratesStoppedAsTheSocketStartsLeaveNoConnectionOpen() throws Exception {
        SingletonClass.getinstance().settings.put("live_rate_based_on", "socket");
        // Uses JfLiveRates directly with mode "home", with no screen. The listener stops updates
        // at the first change, while the socket is still connecting.
        JfLiveRates rates = new JfLiveRates(RuntimeEnvironment.getApplication(), "home");
        rates.setOnChangeListener((list, index, shortCode) -> rates.stopLiveRateUpDate());
        rates.startLiveRateUpdate();
        // The client must log "onClose" and the server must see no connection left. Together these
        // show that a socket opened after the stop still gets closed.
        waitFor(() -> ShadowLog.getLogsForTag("JF_LIVE_RATE_SOCKET").stream().anyMatch(l -> l.msg.equals("onClose")));
        waitFor(() -> socket().getConnections().isEmpty());
    }

    @Test
    public void malformedSocketFramesAreSkippedAndTheSocketStaysOpen() throws Exception {
        SingletonClass.getinstance().settings.put("live_rate_based_on", "socket");
        HomeActivity a = openHome();
        waitFor(() -> rows(a).size() == 3);
        assertTrue(server.awaitSocketClient(10000));
        List<String> shown = rows(a);

        // One frame is not JSON and the other is an object lacking the other rate fields. After
        // 500 ms the rows must be unchanged, and a proper push afterwards must still show.
        socket().broadcast("not json");
        socket().broadcast("{\"short_code\":\"SILVER\",\"ask_rate\":\"1.00\"}");
        AppLauncher.settle(500);
        assertEquals(shown, rows(a));

        server.pushRate("SILVER", "90.00", "89.80");
        waitFor(() -> rows(a).get(2).startsWith("Silver | Ask 90.00 / Bid 89.80"));
    }
}
