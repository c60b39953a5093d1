/*
 * Holds the table and column names both tables share with FeratelDataSource, and creates or
 * upgrades the database file named feratelData.db. SQLiteOpenHelper calls onCreate when the file
 * is new and onUpgrade when the stored version is below DATABASE_VERSION. The webcams column
 * holding a location id is named "location", the same text as a column in locations, and both
 * tables use x and y.
 */
package com.eltatra.milan.worldlive.SQLite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * sets up the sqlite database.
 */
class SQLiteHelper extends SQLiteOpenHelper {
    static final String TABLE_LOCATIONS = "locations";
    static final String COLUMN_LOCATIONS_ID = "location_id";
    static final String COLUMN_LOCATIONS_COUNTRY = "country";
    static final String COLUMN_LOCATIONS_VILLAGE = "village";
    static final String COLUMN_LOCATIONS_LOCATION = "location";
    static final String COLUMN_LOCATIONS_HEIGHT = "location_height";
    static final String COLUMN_LOCATIONS_X = "x";
    static final String COLUMN_LOCATIONS_Y = "y";
    static final String TABLE_WEBCAMS = "webcams";
    static final String COLUMN_WEBCAMS_ID = "webcam_id";
    /**
     * This column holds the id of a row in locations.
     */
    static final String COLUMN_WEBCAMS_LOCATIONID = "location";
    static final String COLUMN_WEBCAMS_NAME = "name";
    static final String COLUMN_WEBCAMS_SELECTED = "selected";
    static final String COLUMN_WEBCAMS_CAMHEIGHT = "cam_height";
    static final String COLUMN_WEBCAMS_X = "x";
    static final String COLUMN_WEBCAMS_Y = "y";
    private static final String DATABASE_NAME = "feratelData.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade with the stored and new versions
     * when the database is next opened.
     */
    private static final int DATABASE_VERSION = 3;

    // Database creation sql statement
    private static final String DATABASE_LOCATIONS_CREATE = "CREATE TABLE "
            + TABLE_LOCATIONS + "("
            + COLUMN_LOCATIONS_ID + "\tTEXT PRIMARY KEY, "
            + COLUMN_LOCATIONS_COUNTRY + "\tTEXT NOT NULL, "
            + COLUMN_LOCATIONS_VILLAGE + "\tTEXT NOT NULL, "
            + COLUMN_LOCATIONS_LOCATION + "\tTEXT NOT NULL, "
            + COLUMN_LOCATIONS_HEIGHT + "\tINTEGER, "
            + COLUMN_LOCATIONS_X + "\tDOUBLE, "
            + COLUMN_LOCATIONS_Y + "\tDOUBLE "
            + ");";

    /**
     * The integer primary key is SQLite's rowid alias, which lets createWebcam find the new row by
     * the id insert returns.
     */
    private static final String DATABASE_WEBCAMS_CREATE = "CREATE TABLE "
            + TABLE_WEBCAMS + "(" + COLUMN_WEBCAMS_ID + " integer primary key, "
            + COLUMN_WEBCAMS_LOCATIONID + " text not null, "
            + COLUMN_WEBCAMS_NAME + " text not null, "
            + COLUMN_WEBCAMS_CAMHEIGHT + " integer, "
            + COLUMN_WEBCAMS_X + "\tDOUBLE, "
            + COLUMN_WEBCAMS_Y + "\tDOUBLE, "
            + COLUMN_WEBCAMS_SELECTED + " text not null"
            + ");";

    SQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(DATABASE_LOCATIONS_CREATE);
        database.execSQL(DATABASE_WEBCAMS_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only a database at version 2 gets changes; its new x and y columns are added without a
        // type, unlike the DOUBLE columns onCreate declares.
        if (oldVersion == 2) {
            db.execSQL("ALTER TABLE locations ADD COLUMN x");
            db.execSQL("ALTER TABLE locations ADD COLUMN y");
            db.execSQL("ALTER TABLE webcams ADD COLUMN x");
            db.execSQL("ALTER TABLE webcams ADD COLUMN y");
        }
    }
}
