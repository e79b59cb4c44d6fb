/*
 * Stores each widget's JSON properties in one SQLite table keyed by tag. getInstance hands out a
 * single helper built on the application context. Its ConfigTable reads and replaces rows through
 * that helper's readable and writable databases. Writing again under a tag replaces the earlier
 * row instead of adding a second one.
 */
package com.dorlebex.sdk.api.general.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's SQLite database, one per application.
 */
public class DatabaseManager extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "dorlebex_sdk.db";
    private static final int DATABASE_VERSION = 1;

    /**
     * Shared by every caller and replaced only inside the synchronized getInstance.
     */
    private static DatabaseManager sInstance;

    /**
     * Always an application context, so the singleton never keeps an Activity alive.
     */
    private final Context mContext;
    /**
     * An inner, non-static class, so its queries reach this helper's getReadableDatabase and
     * getWritableDatabase.
     */
    private final ConfigTable mConfigTable = new ConfigTable();

    private DatabaseManager(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    public static synchronized DatabaseManager getInstance(Context context) {
        Context applicationContext = context.getApplicationContext();
        // A new helper is built only on first use or when a different application context arrives.
        // Callers that pass an Activity still get the helper built from its application context.
        if (sInstance == null || sInstance.mContext != applicationContext) {
            sInstance = new DatabaseManager(applicationContext);
        }
        return sInstance;
    }

    public ConfigTable getConfigTable() {
        return mConfigTable;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The tag is the primary key, and that is what lets insertProperties replace a row instead
        // of duplicating it.
        db.execSQL("CREATE TABLE " + ConfigTable.TABLE_NAME + " (" + ConfigTable.COLUMN_TAG + " TEXT PRIMARY KEY, "
                + ConfigTable.COLUMN_PROPERTIES + " TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops every stored property. Rows come back only when they are written again.
        db.execSQL("DROP TABLE IF EXISTS " + ConfigTable.TABLE_NAME);
        onCreate(db);
    }

    /**
     * The properties of each widget, as JSON, under the widget's tag.
     */
    public class ConfigTable {

        static final String TABLE_NAME = "config";
        static final String COLUMN_TAG = "tag";
        static final String COLUMN_PROPERTIES = "properties";

        /**
         * Returns the stored properties, or null when there are none.
         */
        public JSONObject loadProperties(String tag) throws JSONException {
            Cursor cursor = getReadableDatabase().query(TABLE_NAME, new String[]{COLUMN_PROPERTIES},
                    COLUMN_TAG + " = ?", new String[]{tag}, null, null, null);
            try {
                // The primary key allows at most one match. Stored text that isn't JSON throws
                // JSONException to the caller.
                return cursor.moveToFirst() ? new JSONObject(cursor.getString(0)) : null;
            } finally {
                cursor.close();
            }
        }

        /**
         * Replaces the row stored under the tag.
         */
        public void insertProperties(String tag, JSONObject properties) {
            ContentValues values = new ContentValues();
            values.put(COLUMN_TAG, tag);
            values.put(COLUMN_PROPERTIES, properties.toString());
            // CONFLICT_REPLACE deletes any row with the same tag before inserting, so each tag
            // keeps exactly one row.
            getWritableDatabase().insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }
}
