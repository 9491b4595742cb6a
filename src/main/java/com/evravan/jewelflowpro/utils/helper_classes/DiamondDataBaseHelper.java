/*
 * Reads the diamond-rate database that onCreate builds by running the SQL script in
 * R.raw.diamond_rates statement by statement, the first time the database is opened. getClarity
 * and getRate then query the diamond_rate table through args, which turns null arguments into
 * empty strings. A weight matches a row when it is at least from_cts and below to_cts.
 */
package com.evravan.jewelflowpro.utils.helper_classes;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.Products;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * The local diamond-rate table: which clarities a diamond colour is offered in, and the rate per
 * carat of a colour, clarity, shape, cut and price slab. Schema and rows ship in
 * res/raw/diamond_rates.sql and are loaded when the database is created. A row covers stones whose
 * average weight per piece lies in [from_cts, to_cts).
 */
public class DiamondDataBaseHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "diamond_rates.db";
    private static final int DB_VERSION = 1;
    private final Context context;

    public DiamondDataBaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The script is read line by line, and its lines are gathered into one statement until a
        // line ends with a semicolon. Any text after the last semicolon is never run.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getResources().openRawResource(R.raw.diamond_rates), StandardCharsets.UTF_8))) {
            StringBuilder statement = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                // Blank lines and whole-line "--" comments are dropped before joining. A "--" that
                // comes after SQL on the same line stays in the statement.
                if (line.isEmpty() || line.startsWith("--")) {
                    continue;
                }
                // The space keeps the words of two joined lines from running together, as in
                // "VALUES" followed by "(1, ...".
                statement.append(line).append(' ');
                if (line.endsWith(";")) {
                    db.execSQL(statement.toString());
                    statement.setLength(0);
                }
            }
        } catch (IOException e) {
            // An unreadable script fails creation. SQLiteOpenHelper rolls back creation and tries
            // onCreate again on the next open.
            throw new IllegalStateException("diamond_rates.sql could not be read", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only diamond_rate is dropped before the script runs again, so the script rebuilds the
        // table together with all its rows.
        db.execSQL("DROP TABLE IF EXISTS diamond_rate");
        onCreate(db);
    }

    /** Query values; a missing (null) value matches no row instead of failing the bind. */
    private static String[] args(String... values) {
        // The copy leaves the caller's array unchanged.
        String[] out = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            out[i] = values[i] == null ? "" : values[i];
        }
        return out;
    }

    /**
     * The clarities offered for a colour at the given weight per piece (fromCts and toCts bound the
     * weight), ordered by clarity id; each with color_id, clarity_id and clarity_name set.
     */
    public ArrayList<Products.Diamond> getClarity(String colorId, String fromCts, String toCts) {
        ArrayList<Products.Diamond> list = new ArrayList<>();
        // fromCts is compared with from_cts and toCts with to_cts. With 0.05 passed for both, a
        // row from 0.03 to 0.07 matches, but a row from 0.05 to 0.05 never does.
        try (Cursor c = getReadableDatabase().rawQuery(
                "SELECT DISTINCT clarity_id, clarity_name FROM diamond_rate"
                        + " WHERE color_id = ? AND from_cts <= ? AND to_cts > ? ORDER BY clarity_id",
                args(colorId, fromCts, toCts))) {
            while (c.moveToNext()) {
                Products.Diamond d = new Products.Diamond();
                // The colour is not selected, so it is copied from the argument.
                d.color_id = colorId;
                d.clarity_id = c.getString(0);
                d.clarity_name = c.getString(1);
                list.add(d);
            }
        }
        return list;
    }

    /** The rate per carat, or 0 when no row matches. */
    public double getRate(String colorId, String clarityId, String shapeId, String cutId, String slabId,
                          String fromCts, String toCts) {
        try (Cursor c = getReadableDatabase().rawQuery(
                "SELECT rate FROM diamond_rate WHERE color_id = ? AND clarity_id = ? AND shape_id = ?"
                        + " AND cut_id = ? AND slab_id = ? AND from_cts <= ? AND to_cts > ?",
                args(colorId, clarityId, shapeId, cutId, slabId, fromCts, toCts))) {
            // When several rows match, the first row the cursor returns is used.
            return c.moveToFirst() ? c.getDouble(0) : 0;
        }
    }
}
