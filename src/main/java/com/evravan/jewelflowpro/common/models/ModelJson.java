package com.evravan.jewelflowpro.common.models;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * The Gson that turns the server's JSON into the models and back (the models' Parcelable code
 * goes through it too). Field names are the JSON keys; org.json values travel as their JSON text.
 */
public class ModelJson {

    public static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(JSONObject.class, new OrgJsonAdapter(true))
            .registerTypeAdapter(JSONArray.class, new OrgJsonAdapter(false))
            .create();

    private static class OrgJsonAdapter extends TypeAdapter<Object> {
        private final boolean object;

        OrgJsonAdapter(boolean object) {
            this.object = object;
        }

        @Override
        public void write(JsonWriter out, Object value) throws IOException {
            if (value == null) {
                out.nullValue();
            } else {
                out.jsonValue(value.toString());
            }
        }

        @Override
        public Object read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            String text = JsonParser.parseReader(in).toString();
            try {
                return object ? new JSONObject(text) : new JSONArray(text);
            } catch (JSONException e) {
                throw new JsonParseException(e);
            }
        }
    }
}
