package com.evravan.jewelflowpro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.evravan.jewelflowpro.stubserver.StubServer;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.jflib.JfServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app under Robolectric (the Android host here) against the stand-in server of stubs/,
 * prints the visible screen and writes a PNG. Not matched by surefire's includes; run it with
 *   mvn test -Dtest=AppLauncher [-Dapp.product=&lt;product id&gt;] [-Dapp.wait=seconds]
 * Without app.product it opens the launcher activity; with it, FullScreenActivity for that product.
 * The screenshot shows the real rendering with -Drobolectric.graphicsMode=NATIVE; in the default mode it
 * is drawn without the graphics runtime.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    public static void main(String[] args) {
        Result r = new JUnitCore().run(AppLauncher.class);
        r.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    /** Points the app's server, image and live-rate settings at a running stand-in server. */
    public static void pointAppAt(StubServer server) {
        SingletonClass.getinstance().settings.put("server_url", server.baseUrl());
        SingletonClass.getinstance().settings.put("cdn", server.baseUrl());
        SingletonClass.getinstance().settings.put("live_rate_socket_url", server.socketUrl());
        SingletonClass.getinstance().IMG_SMALL_FOLDER = server.baseUrl() + "uploads/product_images/small/";
    }

    /** The intent that opens FullScreenActivity for one product, as a grid or a carousel opens it. */
    public static Intent fullScreenIntent(String productId) {
        Intent intent = new Intent().setClassName(BuildConfig.APPLICATION_ID, "com.evravan.jewelflowpro.feature_fsv.FullScreenActivity");
        intent.putExtra("product_id", productId);
        intent.putExtra("mode", System.getProperty("app.mode", "category"));
        intent.putExtra("from", "launcher");
        intent.putExtra("which_master", "design_master");
        return intent;
    }

    /** Cancels the app's server requests still in flight, so that no late reply reaches the next test. */
    public static void dropRequests() throws Exception {
        Field queue = JfServer.class.getDeclaredField("queue");
        queue.setAccessible(true);
        if (queue.get(null) != null) ((RequestQueue) queue.get(null)).cancelAll(request -> true);
    }

    /** Runs the main looper for about the given time, so that server answers reach the screen. */
    public static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launch() throws Exception {
        StubServer server = StubServer.start();
        try {
            pointAppAt(server);
            String product = System.getProperty("app.product", "");
            Intent intent;
            if (product.isEmpty()) {
                intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setPackage(BuildConfig.APPLICATION_ID);
                intent.setClassName(BuildConfig.APPLICATION_ID, "com.evravan.jewelflowpro.feature_home.HomeActivity");
            } else {
                intent = fullScreenIntent(product);
            }
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            try (ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup()) {
                settle(Long.parseLong(System.getProperty("app.wait", "3")) * 1000);
                View root = c.get().getWindow().getDecorView();
                dump(root, 0);
                File out = new File(System.getProperty("app.screenshot", "target/screenshots/launch.png"));
                writePng(root, out);
                System.out.println("screenshot: " + out.getAbsolutePath());
            }
        } finally {
            server.stop();
        }
    }

    public static void writePng(View root, File out) throws Exception {
        out.getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (OutputStream os = new FileOutputStream(out)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
    }

    /** Prints the views that are shown, with their ids and texts. */
    public static void dump(View v, int depth) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        if (v.getId() != View.NO_ID) {
            try {
                id = " #" + v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException e) {
                id = " #0x" + Integer.toHexString(v.getId());
            }
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println("  ".repeat(depth) + v.getClass().getSimpleName() + id + text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), depth + 1);
            }
        }
    }
}
