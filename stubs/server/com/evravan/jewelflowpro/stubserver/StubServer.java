/*
 * Stand-in for the app's server (stubs/): not the maker's server, which can't be had. Own code written from the
 * app's callers (FsvUtil, FullScreenFragment, SubProductFragment, JfLiveRates). It runs in-process on 127.0.0.1 with
 * free ports for the tests and the README's start command, keeps the cart and the rates in memory and serves the
 * products of stubs/data/products.json:
 *   POST api/Product/FullScreen             by product_id, or by matrix_position in the list of cat_id sorted by sort
 *   POST api/Cart/AddtoCart, Cart/UpdateCart, Cart/DeleteFromCartFullscreen, Cart/CartCount
 *   POST api/Live_rates_sc, api/Live_rates  the rate rows (stubs/data/rates.json); a websocket pushes changed rows
 *   GET  any path ending in an image name   a placeholder PNG, one solid colour per name
 */
package com.evravan.jewelflowpro.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class StubServer {

    public static final String TEMP_CART = "temp_cart";
    public static final String TEMP_WISHLIST = "temp_wishlist";

    private static final Gson GSON = new Gson();

    private final HttpServer http;
    private final RateSocket socket;
    private final CountDownLatch socketStarted = new CountDownLatch(1);

    /** Products by designMasterId, in the order of the data file. */
    private final Map<String, JsonObject> products = new LinkedHashMap<>();
    /** cat_id -> designMasterIds in catalogue order. */
    private final Map<String, List<String>> categories = new LinkedHashMap<>();
    /** user_id -> text of the expiry popup, for accounts that have expired. */
    private final Map<String, String> expiredUsers = new HashMap<>();
    /** short_code -> rate row. */
    private final Map<String, JsonObject> rates = new LinkedHashMap<>();
    /** user_id -> table -> cart rows (the items of Add_Cart / Update_Cart as sent). */
    private final Map<String, Map<String, List<JsonObject>>> carts = new HashMap<>();
    private final Map<String, Integer> hits = new HashMap<>();
    private final Map<String, Map<String, String>> lastParams = new HashMap<>();

    private StubServer() throws IOException {
        JsonObject data = readData("products.json");
        for (JsonElement e : data.getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject();
            products.put(p.get("designMasterId").getAsString(), p);
        }
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("categories").entrySet()) {
            List<String> ids = new ArrayList<>();
            for (JsonElement id : e.getValue().getAsJsonArray()) ids.add(id.getAsString());
            categories.put(e.getKey(), ids);
        }
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("expired_users").entrySet()) {
            expiredUsers.put(e.getKey(), e.getValue().getAsString());
        }
        for (JsonElement e : readData("rates.json").getAsJsonArray("rates")) {
            JsonObject r = e.getAsJsonObject();
            rates.put(r.get("short_code").getAsString(), r);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        socket = new RateSocket();
        socket.setReuseAddr(true);
    }

    /** Starts the HTTP server and the rate websocket on 127.0.0.1, each on a free port. */
    public static StubServer start() {
        try {
            StubServer s = new StubServer();
            s.http.start();
            s.socket.start();
            if (!s.socketStarted.await(10, TimeUnit.SECONDS)) throw new IllegalStateException("websocket did not start");
            return s;
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public String socketUrl() {
        return "ws://127.0.0.1:" + socket.getPort();
    }

    public void stop() {
        http.stop(0);
        try {
            socket.stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    // ---- what tests inspect and drive ----

    /** Copies of the stored rows of one user's table (temp_cart / temp_wishlist). */
    public synchronized List<JsonObject> cartRows(String userId, String table) {
        List<JsonObject> copy = new ArrayList<>();
        for (JsonObject row : rows(userId, table)) copy.add(row.deepCopy());
        return copy;
    }

    /** How many requests reached a path under api/ (e.g. "Cart/AddtoCart", "Live_rates"). */
    public synchronized int hits(String endpoint) {
        return hits.getOrDefault(endpoint, 0);
    }

    /** The form parameters of the last request to a path under api/, or null. */
    public synchronized Map<String, String> lastParams(String endpoint) {
        return lastParams.get(endpoint);
    }

    /** Waits until a websocket client is connected. */
    public boolean awaitSocketClient(long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (socket.getConnections().isEmpty()) {
            if (System.currentTimeMillis() > end) return false;
            Thread.sleep(20);
        }
        return true;
    }

    /**
     * Changes a rate row (high / low follow the new rates, time_stamp = now in epoch seconds) and pushes the row to
     * every websocket client as one JSON object. Returns the pushed row.
     */
    public JsonObject pushRate(String shortCode, String askRate, String bidRate) {
        JsonObject row;
        synchronized (this) {
            row = rates.get(shortCode);
            if (row == null) throw new IllegalArgumentException("no rate " + shortCode);
            double ask = Double.parseDouble(askRate), bid = Double.parseDouble(bidRate);
            row.addProperty("ask_rate", askRate);
            row.addProperty("bid_rate", bidRate);
            row.addProperty("high_rate", money(Math.max(ask, num(row, "high_rate", ask))));
            row.addProperty("low_rate", money(Math.min(bid, num(row, "low_rate", bid))));
            row.addProperty("time_stamp", String.valueOf(System.currentTimeMillis() / 1000));
            row = row.deepCopy();
        }
        socket.broadcast(row.toString());
        return row;
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.matches("(?i).*\\.(png|jpe?g|gif|webp)$")) {
                reply(ex, 200, "image/png", placeholderPng(path));
                return;
            }
            if (!path.startsWith("/api/")) {
                reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String endpoint = path.substring(5);
            Map<String, String> p = params(ex);
            JsonElement answer;
            synchronized (this) {
                hits.merge(endpoint, 1, Integer::sum);
                lastParams.put(endpoint, p);
                switch (endpoint) {
                    case "Product/FullScreen": answer = fullScreen(p); break;
                    case "Cart/AddtoCart": answer = addToCart(p); break;
                    case "Cart/UpdateCart": answer = updateCart(p); break;
                    case "Cart/DeleteFromCartFullscreen": answer = deleteFromCart(p); break;
                    case "Cart/CartCount": answer = cartCount(p.get("user_id"), p.getOrDefault("table", TEMP_CART)); break;
                    case "Live_rates_sc":
                    case "Live_rates": answer = rateRows(); break;
                    default:
                        reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                        return;
                }
            }
            reply(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** Form fields of the query string and of a form-encoded body. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        decodeForm(ex.getRequestURI().getRawQuery(), map);
        try (InputStream in = ex.getRequestBody()) {
            decodeForm(new String(in.readAllBytes(), StandardCharsets.UTF_8), map);
        }
        return map;
    }

    private static void decodeForm(String form, Map<String, String> map) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    // ---- Product/FullScreen ----

    /**
     * The product of product_id; without one, the product at matrix_position in the list of cat_id (every product
     * when cat_id names no list), narrowed by search_key and ordered by sort. inCart / inWishList follow the user's
     * stored rows, and each recommended section's productList is filled from the products it names.
     */
    private JsonObject fullScreen(Map<String, String> p) {
        String id = p.getOrDefault("product_id", "");
        JsonObject found = null;
        if (!id.isEmpty()) {
            found = products.get(id);
        } else {
            List<JsonObject> list = productList(p.get("cat_id"), p.get("search_key"), p.get("sort"));
            int pos = parseInt(p.get("matrix_position"), -1);
            if (pos >= 0 && pos < list.size()) found = list.get(pos);
        }
        JsonObject answer = new JsonObject();
        JsonArray arr = new JsonArray();
        if (found != null) arr.add(forUser(found, p.getOrDefault("user_id", "")));
        answer.addProperty("ack", found != null ? "1" : "0");
        if (found == null) answer.addProperty("msg", "No data found");
        answer.add("products", arr);
        return answer;
    }

    /**
     * sort: a value with "weight" orders by default_gross_wt (descending with "desc" or "high_to_low"), one with
     * "new" or "latest" puts the highest designMasterId first; any other value keeps the catalogue order.
     */
    private List<JsonObject> productList(String catId, String searchKey, String sort) {
        List<JsonObject> list = new ArrayList<>();
        List<String> ids = catId == null ? null : categories.get(catId);
        for (String id : ids != null ? ids : new ArrayList<>(products.keySet())) {
            JsonObject prod = products.get(id);
            if (searchKey == null || searchKey.isEmpty() || matches(prod, searchKey)) list.add(prod);
        }
        String s = sort == null ? "" : sort.toLowerCase(Locale.ROOT);
        boolean desc = s.contains("desc") || s.contains("high_to_low");
        if (s.contains("weight")) {
            Comparator<JsonObject> byWeight = Comparator.comparingDouble(o -> num(o, "default_gross_wt", 0));
            list.sort(desc ? byWeight.reversed() : byWeight);
        } else if (s.contains("new") || s.contains("latest")) {
            list.sort(Comparator.comparingDouble((JsonObject o) -> num(o, "designMasterId", 0)).reversed());
        }
        return list;
    }

    private static boolean matches(JsonObject prod, String key) {
        String k = key.toLowerCase(Locale.ROOT);
        for (String f : new String[]{"Product_name", "mfg_code", "search_item_code", "category_name"}) {
            if (str(prod, f).toLowerCase(Locale.ROOT).contains(k)) return true;
        }
        return false;
    }

    /**
     * A copy of a stored product as the user sees it: inCart / inWishList from the user's rows (for the product and
     * each sub-product), user_expired from the expired accounts, image folders and tone images as URLs of this
     * server, and each recommended section's productList filled from the products it names.
     */
    private JsonObject forUser(JsonObject stored, String userId) {
        JsonObject prod = stored.deepCopy();
        List<JsonObject> pages = new ArrayList<>();
        pages.add(prod);
        JsonArray subs = prod.getAsJsonArray("subProductList");
        if (subs != null) for (JsonElement sub : subs) pages.add(sub.getAsJsonObject());
        for (JsonObject page : pages) {
            String id = str(page, "designMasterId");
            page.addProperty("inCart", holds(rows(userId, TEMP_CART), id) ? "1" : "0");
            page.addProperty("inWishList", holds(rows(userId, TEMP_WISHLIST), id) ? "1" : "0");
            page.addProperty("user_expired", expiredUsers.containsKey(userId) ? "1" : "0");
            page.addProperty("user_expired_popup_txt", expiredUsers.getOrDefault(userId, ""));
        }
        JsonArray sections = prod.getAsJsonArray("recommended_products");
        if (sections != null) {
            for (JsonElement sec : sections) {
                JsonArray filled = new JsonArray();
                for (JsonElement ref : sec.getAsJsonObject().getAsJsonArray("productList")) {
                    JsonObject other = products.get(str(ref.getAsJsonObject(), "designMasterId"));
                    if (other == null) continue;
                    JsonObject copy = other.deepCopy();
                    copy.remove("recommended_products");
                    copy.remove("subProductList");
                    copy.addProperty("subProductCount", 0);
                    filled.add(copy);
                }
                sec.getAsJsonObject().add("productList", filled);
            }
        }
        absoluteImageUrls(prod);
        return prod;
    }

    /** Turns the relative paths under tone_image, zoom_image_path and small_image_path into URLs of this server. */
    private void absoluteImageUrls(JsonElement el) {
        if (el.isJsonArray()) {
            for (JsonElement e : el.getAsJsonArray()) absoluteImageUrls(e);
        } else if (el.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : el.getAsJsonObject().entrySet()) {
                String k = e.getKey();
                JsonElement v = e.getValue();
                if ((k.equals("tone_image") || k.equals("zoom_image_path") || k.equals("small_image_path"))
                        && v.isJsonPrimitive() && !v.getAsString().isEmpty() && !v.getAsString().startsWith("http")) {
                    e.setValue(new JsonPrimitive(baseUrl() + v.getAsString()));
                } else {
                    absoluteImageUrls(v);
                }
            }
        }
    }

    private static boolean holds(List<JsonObject> rows, String productId) {
        for (JsonObject r : rows) {
            if (productId.equals(str(r, "product_id")) || productId.equals(str(r, "parent_id"))) return true;
        }
        return false;
    }

    // ---- Cart ----

    private List<JsonObject> rows(String userId, String table) {
        return carts.computeIfAbsent(userId == null ? "" : userId, k -> new HashMap<>())
                .computeIfAbsent(table, k -> new ArrayList<>());
    }

    /** The items of a JSON array parameter, or null when it is missing, not an array of objects, or empty. */
    private static List<JsonObject> items(String json) {
        if (json == null) return null;
        try {
            JsonElement el = JsonParser.parseString(json);
            if (!el.isJsonArray() || el.getAsJsonArray().size() == 0) return null;
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : el.getAsJsonArray()) list.add(e.getAsJsonObject());
            return list;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** What makes an item unusable: no user (not signed in), an expired account, no product, or another table. */
    private String invalid(JsonObject item) {
        if (str(item, "user_id").isEmpty()) return "Please login to continue";
        if (expiredUsers.containsKey(str(item, "user_id"))) return "Your account has expired";
        if (str(item, "product_id").isEmpty()) return "Product is missing";
        String t = str(item, "table");
        if (!t.equals(TEMP_CART) && !t.equals(TEMP_WISHLIST)) return "Unknown list " + t;
        return null;
    }

    /** Adds every item of Add_Cart as a row of its user's table; nothing is stored when one item is bad. */
    private JsonObject addToCart(Map<String, String> p) {
        List<JsonObject> list = items(p.get("Add_Cart"));
        if (list == null) return error("Invalid request");
        for (JsonObject item : list) {
            String bad = invalid(item);
            if (bad != null) return error(bad, str(item, "user_id"));
        }
        for (JsonObject item : list) rows(str(item, "user_id"), str(item, "table")).addAll(perSize(item));
        JsonObject first = list.get(0);
        JsonObject answer = new JsonObject();
        answer.addProperty("ack", "1");
        answer.addProperty("msg", TEMP_CART.equals(str(first, "table")) ? "Product added to cart" : "Product added to wishlist");
        answer.add("cart_total", cartCount(str(first, "user_id"), TEMP_CART));
        return answer;
    }

    /** One row per size of an item with comma-joined sizes ("6,7,8"), each with its own quantity and piece. */
    private static List<JsonObject> perSize(JsonObject item) {
        String[] sizes = str(item, "size").split(",", -1);
        String[] qty = str(item, "quantity").split(",", -1), piece = str(item, "piece").split(",", -1);
        List<JsonObject> rows = new ArrayList<>();
        for (int i = 0; i < sizes.length; i++) {
            JsonObject row = item.deepCopy();
            if (sizes.length > 1) {
                row.addProperty("size", sizes[i]);
                row.addProperty("quantity", i < qty.length ? qty[i] : "");
                row.addProperty("piece", i < piece.length ? piece[i] : "");
            }
            rows.add(row);
        }
        return rows;
    }

    /**
     * Replaces the row of the same table with the item's random (and product_id); an item whose random names no row
     * (a re-order from a past order) is added as a new row.
     */
    private JsonObject updateCart(Map<String, String> p) {
        List<JsonObject> list = items(p.get("Update_Cart"));
        if (list == null) return error("Invalid request");
        for (JsonObject item : list) {
            String bad = invalid(item);
            if (bad != null) return error(bad, str(item, "user_id"));
            if (str(item, "random").isEmpty()) return error("Cart line is missing");
        }
        for (JsonObject item : list) {
            List<JsonObject> rows = rows(str(item, "user_id"), str(item, "table"));
            int at = -1;
            for (int i = 0; i < rows.size() && at < 0; i++) {
                JsonObject r = rows.get(i);
                if (str(r, "random").equals(str(item, "random")) && str(r, "product_id").equals(str(item, "product_id"))) at = i;
            }
            if (at >= 0) rows.set(at, item.deepCopy());
            else rows.add(item.deepCopy());
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("ack", "1");
        answer.addProperty("msg", TEMP_CART.equals(str(list.get(0), "table")) ? "Cart updated" : "Wishlist updated");
        answer.add("cart_total", cartCount(str(list.get(0), "user_id"), TEMP_CART));
        return answer;
    }

    /** Removes the user's cart rows of the product and of its sub-products (rows whose parent_id is the product). */
    private JsonObject deleteFromCart(Map<String, String> p) {
        String user = p.getOrDefault("user_id", ""), id = p.getOrDefault("product_id", "");
        if (user.isEmpty() || id.isEmpty()) return error("Invalid request");
        boolean removed = rows(user, TEMP_CART).removeIf(r -> id.equals(str(r, "product_id")) || id.equals(str(r, "parent_id")));
        if (!removed) return error("Product is not in the cart");
        JsonObject answer = new JsonObject();
        answer.addProperty("ack", "1");
        answer.addProperty("msg", "Product removed from cart");
        answer.add("cart_total", cartCount(user, TEMP_CART));
        return answer;
    }

    /**
     * count: the rows of the table; shortlist_count: the rows of temp_wishlist; total_weight: the sum over the table's
     * rows of gross_wt times the quantity (per-size quantities "2,3" add up).
     */
    private JsonObject cartCount(String userId, String table) {
        List<JsonObject> rows = rows(userId, table);
        double weight = 0;
        for (JsonObject r : rows) {
            double qty = 0;
            for (String q : str(r, "quantity").split(",")) qty += parseDouble(q, 0);
            weight += parseDouble(str(r, "gross_wt"), 0) * (qty > 0 ? qty : 1);
        }
        JsonObject o = new JsonObject();
        o.addProperty("count", String.valueOf(rows.size()));
        o.addProperty("shortlist_count", String.valueOf(rows(userId, TEMP_WISHLIST).size()));
        o.addProperty("total_weight", money(weight));
        return o;
    }

    private static JsonObject error(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("ack", "0");
        o.addProperty("error", text);
        return o;
    }

    /** An error that also tells an expired account so (the app then shows its expiry popup). */
    private JsonObject error(String text, String userId) {
        JsonObject o = error(text);
        if (expiredUsers.containsKey(userId)) o.addProperty("user_expired", "1");
        return o;
    }

    // ---- Live rates ----

    private JsonArray rateRows() {
        JsonArray arr = new JsonArray();
        for (JsonObject r : rates.values()) arr.add(r.deepCopy());
        return arr;
    }

    private final class RateSocket extends WebSocketServer {
        RateSocket() {
            super(new InetSocketAddress("127.0.0.1", 0));
        }

        @Override public void onOpen(WebSocket conn, ClientHandshake handshake) { }
        @Override public void onClose(WebSocket conn, int code, String reason, boolean remote) { }
        @Override public void onMessage(WebSocket conn, String message) { }
        @Override public void onError(WebSocket conn, Exception ex) { }
        @Override public void onStart() { socketStarted.countDown(); }
    }

    // ---- helpers ----

    private static JsonObject readData(String name) throws IOException {
        InputStream in = StubServer.class.getResourceAsStream("/" + name);
        byte[] bytes;
        if (in != null) {
            try (InputStream i = in) {
                bytes = i.readAllBytes();
            }
        } else {
            bytes = Files.readAllBytes(Path.of("stubs", "data", name));
        }
        return GSON.fromJson(new String(bytes, StandardCharsets.UTF_8), JsonObject.class);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static double num(JsonObject o, String key, double dflt) {
        return parseDouble(str(o, key), dflt);
    }

    private static double parseDouble(String s, double dflt) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    private static int parseInt(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    private static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    /**
     * A 96x96 PNG of one colour, taken from the image name so that different images look different.
     * A tone image is a disc of that colour on a transparent ground, so the icon's border shows around it.
     */
    static byte[] placeholderPng(String name) throws IOException {
        int size = 96, rgb = name.hashCode() & 0x7f7f7f | 0x404040, radius = name.contains("/tones/") ? 36 : 0;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < size; y++) {
                z.write(0);
                for (int x = 0; x < size; x++) {
                    z.write(rgb >> 16);
                    z.write(rgb >> 8);
                    z.write(rgb);
                    if (radius > 0) z.write((x - 47.5) * (x - 47.5) + (y - 47.5) * (y - 47.5) <= radius * radius ? 255 : 0);
                }
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        byte[] ihdr = {0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, (byte) (radius > 0 ? 6 : 2), 0, 0, 0};
        chunk(png, "IHDR", ihdr);
        chunk(png, "IDAT", raw.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        writeInt(out, data.length);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }
}
