/*
 * Sends one form POST for a full-screen product and blocks the calling thread until it ends, using
 * a private Volley queue from getBlockingQueue that never uses the main thread. The parameters are
 * the caller's strings plus the company code, with the three maps sent as JSON object text. The
 * reply is parsed with Gson into Products, and every failure returns a new empty list instead of
 * throwing. One FsvUtil is shared through init; its queue is made on first use and then kept
 * running.
 */
package com.evravan.jewelflowpro.utils;

import android.content.Context;

import com.android.volley.ExecutorDelivery;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.evravan.jewelflowpro.Constants;
import com.evravan.jewelflowpro.common.models.ModelJson;
import com.evravan.jewelflowpro.common.models.Products;
import com.evravan.jewelflowpro.utils.jflib.JfServer;
import com.evravan.jewelflowpro.utils.net.NetworkCommunication;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * Loads the products of the full-screen view from the server (Product/FullScreen).
 */
public class FsvUtil {
    private static final String TAG = "FsvUtil";
    private static FsvUtil instance;
    /** Replies are handed over on the network thread, so the waiting thread needs no looper. */
    private RequestQueue blockingQueue;

    public static synchronized FsvUtil init() {
        if (instance == null) {
            instance = new FsvUtil();
        }
        return instance;
    }

    /**
     * Asks the server for the product to show: by productId, or, when productId is empty, by its
     * matrixPosition in the list of catId / mode sorted by sort (with the filter, search and
     * advanced-filter maps that built that list). Blocks until the reply is in, so it must run off
     * the main thread. The reply is {"ack":"1","products":[...]}: the first product is the one to
     * show, its sub-products inside it. Any failure (no connection, a bad reply, ack not "1")
     * gives an empty list.
     */
    public ArrayList<Products> fetchFullScreen(Context ctx, String userId, String productId, String mode, String catId,
                                               String featuredId, String sort, String matrixPosition, String catalogueId,
                                               String orderId, HashMap<String, String> filterData, String whichMaster,
                                               String searchKey, String collectionId, HashMap<String, String> searchDataMap,
                                               HashMap<String, String> advanceFilterSendMap) {
        NetworkCommunication net = new NetworkCommunication(ctx);
        String url = net.Server + net.Folder + "Product/FullScreen";
        // No parameter is checked or given a default here except the three maps, so a null
        // argument is passed on as a null value.
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("product_id", productId);
        params.put("mode", mode);
        params.put("cat_id", catId);
        params.put("featured_id", featuredId);
        params.put("sort", sort);
        params.put("matrix_position", matrixPosition);
        params.put("catalogue_id", catalogueId);
        params.put("order_id", orderId);
        params.put("which_master", whichMaster);
        params.put("search_key", searchKey);
        params.put("collection_id", collectionId);
        params.put("company_code", Constants.getCompanyCode());
        // A null map is sent as "{}", so the server always gets an object for these three keys.
        params.put("filter_data", toJson(filterData));
        params.put("search_data", toJson(searchDataMap));
        params.put("advance_filter", toJson(advanceFilterSendMap));
        JfLogger.logD(TAG, url + " " + params);

        RequestFuture<String> future = RequestFuture.newFuture();
        // The future is both the success and the error listener, so either outcome completes it.
        StringRequest request = JfServer.formPost(url, params, future, future);
        // Linking the request lets a cancelled future cancel the request too.
        future.setRequest(request);
        getBlockingQueue().add(request);
        String reply;
        try {
            // Waits 5000 ms beyond JfServer.TIMEOUT_MS before a TimeoutException ends the wait.
            reply = future.get(JfServer.TIMEOUT_MS + 5000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // Cancelling stops a reply that arrives after the wait has ended from being delivered
            // to the future.
            request.cancel();
            // Catching InterruptedException clears the interrupt flag, so it is set again for the
            // caller's thread to see.
            Thread.currentThread().interrupt();
            return new ArrayList<>();
        } catch (Exception e) {
            request.cancel();
            JfLogger.logD(TAG, "no products: " + e);
            return new ArrayList<>();
        }
        return parseProducts(reply);
    }

    private static ArrayList<Products> parseProducts(String reply) {
        try {
            // Malformed JSON, or a top level that is not an object, throws here; the
            // RuntimeException catch below turns either into an empty list.
            JsonObject json = JsonParser.parseString(reply).getAsJsonObject();
            JsonElement ack = json.get("ack");
            JsonElement products = json.get("products");
            // getAsString turns the number 1 into "1", so it passes just like the string "1",
            // while 1.0 gives "1.0" and does not pass.
            if (ack == null || !"1".equals(ack.getAsString()) || products == null || !products.isJsonArray()) {
                return new ArrayList<>();
            }
            // The anonymous TypeToken subclass keeps the type ArrayList<Products> at runtime, so
            // Gson builds Products objects instead of maps.
            ArrayList<Products> list = ModelJson.GSON.fromJson(products, new TypeToken<ArrayList<Products>>() {
            }.getType());
            if (list == null) return new ArrayList<>();
            for (Products product : list) product.linkMaterials();
            return list;
        } catch (RuntimeException e) {
            JfLogger.logD(TAG, "bad reply: " + e);
            return new ArrayList<>();
        }
    }

    private static String toJson(HashMap<String, String> map) {
        return map == null ? "{}" : new JSONObject(map).toString();
    }

    /**
     * synchronized stops two threads from building two queues when their first calls come at the
     * same time.
     */
    private synchronized RequestQueue getBlockingQueue() {
        if (blockingQueue == null) {
            // NoCache sends every request to the network. Two dispatcher threads let two fetches
            // run at once, and ExecutorDelivery with Runnable::run calls the listeners on those
            // dispatcher threads.
            blockingQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()), 2,
                    new ExecutorDelivery(Runnable::run));
            // The queue is started once and never stopped here, so its threads stay alive for the
            // rest of the process.
            blockingQueue.start();
        }
        return blockingQueue;
    }
}
