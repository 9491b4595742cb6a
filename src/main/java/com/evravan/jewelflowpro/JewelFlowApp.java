package com.evravan.jewelflowpro;

import android.app.Application;

import com.evravan.jewelflowpro.common.models.ModelJson;
import com.evravan.jewelflowpro.common.models.Usp;
import com.evravan.jewelflowpro.utils.PrefManager;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.jflib.JfColors;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * The app's start: loads the settings, theme colours and selling points that ship in
 * res/raw/app_settings.json into the session (SingletonClass, JfColors) and restores the signed-in
 * user and details (PrefManager); without one the session is a guest's (loginFlag "0").
 */
public class JewelFlowApp extends Application {
    /** Where the small product images are, under the image host ("cdn" setting). */
    private static final String SMALL_IMAGE_FOLDER = "uploads/product_images/small/";

    @Override
    public void onCreate() {
        super.onCreate();
        SingletonClass session = SingletonClass.startSession();
        loadSettings(session);
        PrefManager.restoreUser(this, session);
    }

    private void loadSettings(SingletonClass session) {
        try {
            JSONObject root = new JSONObject(readRaw(R.raw.app_settings));
            JSONObject settings = root.getJSONObject("settings");
            Iterator<String> keys = settings.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                session.settings.put(key, settings.getString(key));
            }
            JfColors.setColors(root.getJSONObject("colors"));
            ArrayList<Usp> usps = ModelJson.GSON.fromJson(root.getJSONArray("usp").toString(),
                    new TypeToken<ArrayList<Usp>>() {
                    }.getType());
            session.uspList = usps == null ? new ArrayList<>() : usps;
            session.IMG_SMALL_FOLDER = session.settings.get("cdn") + SMALL_IMAGE_FOLDER;
        } catch (JSONException | IOException e) {
            throw new IllegalStateException("res/raw/app_settings.json can't be read", e);
        }
    }

    private String readRaw(int resId) throws IOException {
        try (InputStream in = getResources().openRawResource(resId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
