/*
 * Stores and reads webcam locations and webcams in a local SQLite database with two tables,
 * turning rows into Location and Webcam objects. A caller builds the source, calls open() to put
 * the writable database into the shared database field, runs the create, delete and query methods,
 * then calls close(). Every method except the constructor and close() uses that field, so open()
 * must come first. Each create inserts a row and reads it back by id through cursorToLocation or
 * cursorToWebcam, which read columns by position in the order of allLocationColumns and
 * allWebcamColumns. switchSelect flips a webcam's text selected flag by deleting and re-inserting
 * its row.
 */
package com.eltatra.milan.worldlive.SQLite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.eltatra.milan.worldlive.model.Location;
import com.eltatra.milan.worldlive.model.Webcam;

import java.sql.SQLException;
import java.util.ArrayList;

public class FeratelDataSource {

    // Database fields
    private SQLiteDatabase database;
    /**
     * Owns the database file; close() goes through this helper, which also closes the database
     * held in the database field.
     */
    private SQLiteHelper dbHelper;
    /**
     * cursorToLocation reads these columns by index 0 to 6, so reordering this array shifts every
     * field it sets.
     */
    private String[] allLocationColumns = {SQLiteHelper.COLUMN_LOCATIONS_ID,
            SQLiteHelper.COLUMN_LOCATIONS_COUNTRY, SQLiteHelper.COLUMN_LOCATIONS_VILLAGE,
            SQLiteHelper.COLUMN_LOCATIONS_LOCATION, SQLiteHelper.COLUMN_LOCATIONS_HEIGHT,
            SQLiteHelper.COLUMN_LOCATIONS_X, SQLiteHelper.COLUMN_LOCATIONS_Y};
    /**
     * cursorToWebcam reads these columns by index, with index 6 as the selected text.
     */
    private String[] allWebcamColumns = {SQLiteHelper.COLUMN_WEBCAMS_ID,
            SQLiteHelper.COLUMN_WEBCAMS_LOCATIONID, SQLiteHelper.COLUMN_WEBCAMS_NAME,
            SQLiteHelper.COLUMN_WEBCAMS_CAMHEIGHT, SQLiteHelper.COLUMN_WEBCAMS_X,
            SQLiteHelper.COLUMN_WEBCAMS_Y, SQLiteHelper.COLUMN_WEBCAMS_SELECTED};

    /**
     * Nothing is opened here; open() has to run before any query or insert.
     */
    public FeratelDataSource(Context context) {
        dbHelper = new SQLiteHelper(context);
    }

    public void open() throws SQLException {
        // The first call creates or upgrades the file through SQLiteHelper.onCreate or onUpgrade
        // before returning.
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    /**
     * Checks if Database is open.
     *
     * @return boolean isOpen
     */
    public Boolean isOpen() {
        // If open() was never called, database is still null and this throws a
        // NullPointerException.
        return database.isOpen();
    }

    // creates the location and puts it in the datbase.
    public Location createLocation(String myLocation_id, String myCountry, String myVillage,
                                   String myLocation, Integer myLocation_height, double x, double y) {
        ContentValues values = new ContentValues();
        values.put(SQLiteHelper.COLUMN_LOCATIONS_ID, myLocation_id);
        values.put(SQLiteHelper.COLUMN_LOCATIONS_COUNTRY, myCountry);
        values.put(SQLiteHelper.COLUMN_LOCATIONS_VILLAGE, myVillage);
        values.put(SQLiteHelper.COLUMN_LOCATIONS_LOCATION, myLocation);
        values.put(SQLiteHelper.COLUMN_LOCATIONS_HEIGHT, myLocation_height);
        values.put(SQLiteHelper.COLUMN_LOCATIONS_X, x);
        values.put(SQLiteHelper.COLUMN_LOCATIONS_Y, y);
        // The insert result is not checked: SQLiteDatabase.insert returns -1 instead of throwing,
        // so a duplicate location_id leaves the stored row as it was, and the query below returns
        // that older row.
        database.insert(SQLiteHelper.TABLE_LOCATIONS, null, values);
        // Reading the row back makes the returned Location hold the values as stored, not just the
        // arguments.
        Cursor cursor = database.query(SQLiteHelper.TABLE_LOCATIONS, allLocationColumns,
                SQLiteHelper.COLUMN_LOCATIONS_ID + " = ?", new String[]{String.valueOf(myLocation_id)}, null, null,
                null);

        // When no row matches, for example after an insert refused for a null country, moveToFirst
        // returns false and cursorToLocation throws on the empty cursor.
        cursor.moveToFirst();
        Location newLocation = cursorToLocation(cursor);
        cursor.close();
        return newLocation;
    }

    public void deleteLocation(Location location) {
        String id = location.getId();
        Log.d("FDS", "Comment deleted with id: " + id);
        // The id is bound as a parameter; an id with no row deletes nothing.
        database.delete(SQLiteHelper.TABLE_LOCATIONS, SQLiteHelper.COLUMN_LOCATIONS_ID + " = ?",
                new String[]{String.valueOf(id)});
    }

    public ArrayList<Location> getAllLocations() {
        ArrayList<Location> locations = new ArrayList<>();
        // Rows come back ordered by the text location_id, so "10" sorts before "9".
        Cursor cursor = database.query(SQLiteHelper.TABLE_LOCATIONS, allLocationColumns, null, null,
                null, null, SQLiteHelper.COLUMN_LOCATIONS_ID);
        // On an empty table moveToFirst leaves the cursor after the last row, so the loop never
        // runs and an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Location location = cursorToLocation(cursor);
            locations.add(location);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        return locations;
    }

    /**
     * Get a location with a specific ID.
     *
     * @return Location with one pair from Country and Village.
     */

    public Location getLocationWithId(String id) {
        // The same empty-cursor rule as in createLocation applies: an unknown id throws inside
        // cursorToLocation instead of returning null.
        Cursor cursor = database.query(SQLiteHelper.TABLE_LOCATIONS, allLocationColumns,
                SQLiteHelper.COLUMN_LOCATIONS_ID + "=?", new String[]{String.valueOf(id)}, null, null,
                SQLiteHelper.COLUMN_LOCATIONS_ID);

        cursor.moveToFirst();
        Location location = cursorToLocation(cursor);
        cursor.close();
        return location;
    }

    /**
     * Get all Countries.
     *
     * @return ArrayList with Locations that are grouped by Country
     */

    public ArrayList<Location> getAllCountries() {
        ArrayList<Location> locations = new ArrayList<>();
        // Grouping by country with no aggregate gives one row per country, and SQLite fills the
        // other columns from some row of that group; for rows (AT, Lech) and (AT, Ischgl) one
        // Location with country AT and either village comes back.
        Cursor cursor = database.query(SQLiteHelper.TABLE_LOCATIONS, allLocationColumns, null, null,
                SQLiteHelper.COLUMN_LOCATIONS_COUNTRY, null, SQLiteHelper.COLUMN_LOCATIONS_COUNTRY);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Location location = cursorToLocation(cursor);
            locations.add(location);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        return locations;
    }

    /**
     * Get all Villages from Country.
     *
     * @return ArrayList with Locations that are grouped by Village
     */
    public ArrayList<Location> getAllVillagesFromCountry(String country) {
        ArrayList<Location> locations = new ArrayList<>();
        // Each village in the given country comes back once. Because every row shares the filtered
        // country, ordering by country sets no order among the villages.
        Cursor cursor = database.query(SQLiteHelper.TABLE_LOCATIONS, allLocationColumns,
                SQLiteHelper.COLUMN_LOCATIONS_COUNTRY + "=?", new String[]{String.valueOf(country)},
                SQLiteHelper.COLUMN_LOCATIONS_VILLAGE, null, SQLiteHelper.COLUMN_LOCATIONS_COUNTRY);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Location location = cursorToLocation(cursor);
            locations.add(location);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        return locations;
    }

    /**
     * Get all Locations from Village.
     *
     * @return ArrayList with Locations where each object is specific for a
     * specific Country and Village combination.
     */
    public ArrayList<Location> getAllLocationsFromVillage(String village) {
        ArrayList<Location> locations = new ArrayList<>();
        // The filter uses the village name alone, so equal village names in two countries are
        // combined and each location value appears once.
        Cursor cursor = database.query(SQLiteHelper.TABLE_LOCATIONS, allLocationColumns,
                SQLiteHelper.COLUMN_LOCATIONS_VILLAGE + "=?", new String[]{String.valueOf(village)},
                SQLiteHelper.COLUMN_LOCATIONS_LOCATION, null, SQLiteHelper.COLUMN_LOCATIONS_VILLAGE);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Location location = cursorToLocation(cursor);
            locations.add(location);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        return locations;
    }

    // This private function returns a Location object by a sql row
    private Location cursorToLocation(Cursor cursor) {
        Location location = new Location();
        // The indices match the order of allLocationColumns, with id at 0 and y at 6.
        location.setId(cursor.getString(0));
        location.setCountry(cursor.getString(1));
        location.setVillage(cursor.getString(2));
        location.setLocation(cursor.getString(3));
        location.setLoc_height(cursor.getInt(4));
        location.setX(cursor.getDouble(5));
        location.setY(cursor.getDouble(6));
        return location;
    }

    /**
     * Creates the Webcam.
     *
     * @param webcamId      Webcam IDs
     * @param locationId    Corresponding Location ID
     * @param name          Name of the Webcam
     * @param selected      "true" if webcam is selected
     * @param camHeight     Cam Height
     * @return newWebcam
     */

    // creates the Webcam and puts it in the datbase.
    public Webcam createWebcam(Integer webcamId, String locationId, String name, int camHeight,
                               double x, double y, String selected) {
        // A null webcamId writes nothing and returns null.
        if (webcamId != null) {
            ContentValues values = new ContentValues();
            values.put(SQLiteHelper.COLUMN_WEBCAMS_ID, webcamId);
            values.put(SQLiteHelper.COLUMN_WEBCAMS_LOCATIONID, locationId);
            values.put(SQLiteHelper.COLUMN_WEBCAMS_NAME, name);
            values.put(SQLiteHelper.COLUMN_WEBCAMS_CAMHEIGHT, camHeight);
            values.put(SQLiteHelper.COLUMN_WEBCAMS_X, x);
            values.put(SQLiteHelper.COLUMN_WEBCAMS_Y, y);
            values.put(SQLiteHelper.COLUMN_WEBCAMS_SELECTED, selected);
            // webcam_id is an INTEGER PRIMARY KEY, so the returned row id equals the given
            // webcamId; createWebcam(42, ...) yields insertId 42 and the query finds that row. A
            // failed insert yields -1 and an empty cursor.
            long insertId = database.insert(SQLiteHelper.TABLE_WEBCAMS, null, values);
            Cursor cursor = database.query(SQLiteHelper.TABLE_WEBCAMS, allWebcamColumns, SQLiteHelper
                            .COLUMN_WEBCAMS_ID + " = " + insertId, null, null,
                    null, null);
            cursor.moveToFirst();
            Webcam newWebcam = cursorToWebcam(cursor);
            cursor.close();
            return newWebcam;
        } else return null;
    }

    /**
     * Deletes Webcam from Database
     *
     * @param webcam
     */

    public void deleteWebcam(Webcam webcam) {
        long id = webcam.getId();
        // The numeric id is put straight into the where clause; no row matches for an unknown id.
        database.delete(SQLiteHelper.TABLE_WEBCAMS, SQLiteHelper.COLUMN_WEBCAMS_ID + " = " + id,
                null);
    }

    public ArrayList<Webcam> getAllWebcams() {
        ArrayList<Webcam> webcams = new ArrayList<>();
        Cursor cursor = database.query(SQLiteHelper.TABLE_WEBCAMS, allWebcamColumns, null, null,
                null, null, SQLiteHelper.COLUMN_WEBCAMS_ID);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Webcam webcam = cursorToWebcam(cursor);
            webcams.add(webcam);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        return webcams;
    }

    /**
     * Get all Webcams from one Location.
     *
     * @return ArrayList with Webcam Objects.
     */

    public ArrayList<Webcam> getAllWebcamsFromLocation(String location) {
        ArrayList<Webcam> webcams = new ArrayList<>();
        // The location argument is compared with the webcams location column, which holds a
        // location id.
        Cursor cursor = database.query(SQLiteHelper.TABLE_WEBCAMS, allWebcamColumns,
                SQLiteHelper.COLUMN_WEBCAMS_LOCATIONID + "=?", new String[]{String.valueOf(location)},
                null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Webcam webcam = cursorToWebcam(cursor);
            webcams.add(webcam);
            cursor.moveToNext();
        }
        cursor.close();
        return webcams;
    }

    public ArrayList<Webcam> getAllSelectedWebcams() {
        ArrayList<Webcam> selectedWebcams = new ArrayList<>();
        // Only rows whose selected text is exactly 'true' match, while switchSelect counts any
        // value that contains "true".
        Cursor cursor = database.query(SQLiteHelper.TABLE_WEBCAMS, allWebcamColumns,
                SQLiteHelper.COLUMN_WEBCAMS_SELECTED + "='true'", null, null, null,
                SQLiteHelper.COLUMN_WEBCAMS_ID);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Webcam webcam = cursorToWebcam(cursor);
            selectedWebcams.add(webcam);
            cursor.moveToNext();
        }
        cursor.close();
        return selectedWebcams;
    }

    public ArrayList<Integer> getAllSelectedWebcamNumbers() {
        ArrayList<Integer> selectedWebcamNumbers = new ArrayList<>();
        // Runs the same query as getAllSelectedWebcams but keeps only each webcam's id, ordered
        // ascending.
        Cursor cursor = database.query(SQLiteHelper.TABLE_WEBCAMS, allWebcamColumns,
                SQLiteHelper.COLUMN_WEBCAMS_SELECTED + "='true'", null, null, null,
                SQLiteHelper.COLUMN_WEBCAMS_ID);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Webcam webcam = cursorToWebcam(cursor);
            selectedWebcamNumbers.add(webcam.getId());
            cursor.moveToNext();
        }
        cursor.close();
        return selectedWebcamNumbers;
    }

    /**
     * Get a webcam with a specific ID.
     *
     * @param id
     * @return Webcam Object.
     */
    public Webcam getWebcamWithId(Integer id) {
        Cursor cursor = database.query(SQLiteHelper.TABLE_WEBCAMS, allWebcamColumns,
                SQLiteHelper.COLUMN_WEBCAMS_ID + "='" + id + "'", null, null, null,
                SQLiteHelper.COLUMN_WEBCAMS_ID);
        cursor.moveToFirst();
        Webcam webcam = cursorToWebcam(cursor);
        cursor.close();
        return webcam;
    }

    /**
     * Switches the Selected Boolean of a Webcam in the Database.
     *
     * @param webcam
     */
    public void switchSelect(Webcam webcam) {
        // The delete must come first, since inserting the same webcam_id while the old row exists
        // would fail; the new row keeps the same id.
        deleteWebcam(webcam);

        // The passed object is changed too, so the caller sees the new flag; anything not
        // containing "true" becomes "true".
        if (webcam.getSelected().contains("true")) {
            webcam.setSelected("false");
        } else {
            webcam.setSelected("true");
        }

        // The Webcam returned by createWebcam is dropped; the caller's object already holds the
        // flipped value.
        createWebcam(webcam.getId(), webcam.getLocation_id(), webcam.getName(),
                webcam.getCam_height(), webcam.getX(), webcam.getY(), webcam.getSelected());
    }

    // This private function returns a Webcam object by a sql row
    private Webcam cursorToWebcam(Cursor cursor) {
        Webcam webcam = new Webcam();
        // The indices match the order of allWebcamColumns.
        webcam.setId(cursor.getInt(0));
        webcam.setLocation_id(cursor.getString(1));
        webcam.setName(cursor.getString(2));
        webcam.setCam_height(cursor.getInt(3));
        webcam.setX(cursor.getDouble(4));
        webcam.setY(cursor.getDouble(5));
        webcam.setSelected(cursor.getString(6));
        return webcam;
    }
}
