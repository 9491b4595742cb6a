/*
 * Funnels every server call through send, which logs the call, reports onRequestStart, builds a
 * form POST with formPost and queues it on one shared RequestQueue. The queue delivers replies on
 * the main looper, and the optional wait dialog is closed before either listener callback runs.
 */
package com.evravan.jewelflowpro.utils.jflib;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.ExecutorDelivery;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.android.volley.toolbox.StringRequest;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.utils.JfLogger;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends the app's server requests: form-encoded POSTs through one Volley queue. The listener is
 * answered on the main thread: onRequestStart, then onSuccess with the reply's text, or onError.
 */
public final class JfServer {
    /** How long a request may take; requests are not retried, so a cart line is never sent twice. */
    public static final int TIMEOUT_MS = 30000;
    /**
     * The queue is created at the first request and then shared by every later request.
     */
    private static RequestQueue queue;

    public interface onJfSResponse {
        void onRequestStart();

        void onSuccess(String response);

        void onError(VolleyError error);
    }

    private JfServer() {
    }

    /** A request from a screen, with the wait dialog shown while it runs. */
    public static void request(Activity ctx, String url, HashMap<String, String> params, String screenTag, String apiTag, onJfSResponse listener) {
        request(ctx, url, params, true, screenTag, apiTag, listener);
    }

    /** A request from a screen; showLoader false runs it in the background, without the wait dialog. */
    public static void request(Activity ctx, String url, HashMap<String, String> params, boolean showLoader, String screenTag, String apiTag, onJfSResponse listener) {
        ProgressDialog loader = null;
        // The wait dialog is created only on the main thread and only for an activity that is not
        // finishing, because building a dialog elsewhere would throw or leak. Otherwise the
        // request runs with no dialog.
        if (showLoader && ctx != null && !ctx.isFinishing() && Looper.myLooper() == Looper.getMainLooper()) {
            loader = new ProgressDialog(ctx);
            loader.setMessage(ctx.getString(R.string.jf_server_please_wait));
            loader.setCancelable(false);
            loader.show();
        }
        send(url, params, screenTag, apiTag, listener, loader);
    }

    /** A request without a screen (e.g. from a service or a background job): no wait dialog. */
    public static void requestOnCtx(Context ctx, String url, HashMap<String, String> params, String screenTag, String apiTag, onJfSResponse listener) {
        send(url, params, screenTag, apiTag, listener, null);
    }

    private static void send(String url, HashMap<String, String> params, String screenTag, final String apiTag, final onJfSResponse listener, final ProgressDialog loader) {
        // Every call's URL and parameters are logged under the screen tag, and so are the reply
        // and any error further down.
        JfLogger.logD(screenTag, apiTag + " -> " + url + " " + params);
        // onRequestStart reaches the main thread before the request is queued. When it has to be
        // posted, it is posted before any reply can be, so it runs first.
        onMain(listener::onRequestStart);
        Request<String> request = formPost(url, params, response -> {
            // Both paths close the dialog first, so the listener runs with the screen free for its
            // own dialogs.
            dismiss(loader);
            JfLogger.logD(screenTag, apiTag + " <- " + response);
            listener.onSuccess(response);
        }, error -> {
            dismiss(loader);
            JfLogger.logD(screenTag, apiTag + " failed: " + error);
            listener.onError(error);
        });
        getQueue().add(request);
    }

    /**
     * A form-encoded POST of params (a null value is sent as ""), read as UTF-8 unless the reply
     * names another charset; never cached, never retried.
     */
    public static StringRequest formPost(String url, Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // The form is copied when the request is built, so later changes to the caller's map do
        // not alter the body. Null keys are dropped and null values are sent as empty strings.
        final HashMap<String, String> form = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null) {
                    form.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                }
            }
        }
        StringRequest request = new StringRequest(Request.Method.POST, url, listener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                return form;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                try {
                    // The charset comes from the Content-Type header and defaults to UTF-8 when
                    // none is named. A name Java does not know becomes a ParseError.
                    String charset = HttpHeaderParser.parseCharset(response.headers, "UTF-8");
                    return Response.success(new String(response.data, charset), HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                }
            }
        };
        request.setShouldCache(false);
        // A retry count of 0 with a backoff of 1 means one attempt of at most TIMEOUT_MS.
        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, 1f));
        return request;
    }

    /**
     * Synchronising the method keeps two threads from each building and starting a queue.
     */
    private static synchronized RequestQueue getQueue() {
        if (queue == null) {
            // Replies are posted to the main looper as it is when they arrive.
            queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()), 4,
                    new ExecutorDelivery(command -> new Handler(Looper.getMainLooper()).post(command)));
            queue.start();
        }
        return queue;
    }

    private static void dismiss(ProgressDialog loader) {
        // The isShowing check and the catch cover a dialog whose window left along with its
        // activity before the reply came.
        if (loader != null && loader.isShowing()) {
            try {
                loader.dismiss();
            } catch (IllegalArgumentException | IllegalStateException e) {
                // the screen that showed it is closed already
            }
        }
    }

    private static void onMain(Runnable task) {
        // On the main thread the task runs at once. On any other thread it is posted, so callbacks
        // always run on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }
}
