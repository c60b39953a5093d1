/*
 * Tests FeratelDataSource against a real SQLite file. One test builds a version 2 schema by hand
 * and checks that opening it through the data source keeps the old rows and accepts coordinates.
 * The other stores webcams whose selected values only look alike, then checks which ones count as
 * selected and what switchSelect writes back.
 */
package com.eltatra.milan.worldlive;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import com.eltatra.milan.worldlive.SQLite.FeratelDataSource;
import com.eltatra.milan.worldlive.model.Location;
import com.eltatra.milan.worldlive.model.Webcam;

import org.junit.Test;

import java.util.List;

/** The database: the upgrade from version 2, what counts as selected, switchSelect. */
public class DataTest extends AppTest {

    @Test
    public void upgradeFromVersion2KeepsRowsAndAddsCoordinates() throws Exception {
        // The file name must be the one FeratelDataSource opens, so that its upgrade runs on these
        // hand-made tables instead of creating new ones.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("feratelData.db"), null);
        // In the old schema, neither table has coordinate columns.
        old.execSQL("CREATE TABLE locations(location_id TEXT PRIMARY KEY, country TEXT NOT NULL, village TEXT NOT NULL, "
                + "location TEXT NOT NULL, location_height INTEGER)");
        old.execSQL("CREATE TABLE webcams(webcam_id integer primary key, location text not null, name text not null, "
                + "cam_height integer, selected text not null)");
        old.execSQL("INSERT INTO locations VALUES ('12301', 'Austria', 'Alpbach', 'Wiedersberger Horn', 830)");
        old.execSQL("INSERT INTO webcams VALUES (3011, '12301', 'Summit station', 2127, 'true')");
        // Setting version 2 makes the data source's open take the upgrade path rather than the
        // create path.
        old.setVersion(2);
        old.close();

        FeratelDataSource dataSource = new FeratelDataSource(context);
        dataSource.open();
        List<Webcam> selected = dataSource.getAllSelectedWebcams();
        assertEquals(1, selected.size());
        assertEquals("Summit station", selected.get(0).getName());
        // Creating a location with coordinates only works if the upgrade added those columns;
        // reading 8.05 back shows the value is stored.
        Location location = dataSource.createLocation("41-77", "Switzerland", "Grindelwald", "First", 1034, 8.05, 46.66);
        assertEquals(8.05, location.getX(), 0);
        // The height of the row written before the upgrade, 830, must survive it.
        assertEquals(830, dataSource.getLocationWithId("12301").getLoc_height());
        dataSource.close();
    }

    @Test
    public void onlyTheExactTextTrueIsSelectedAndSwitchSelectFlipsKeepingTheRow() throws Exception {
        FeratelDataSource dataSource = new FeratelDataSource(context);
        dataSource.open();
        // The three webcams differ only in the case or padding of selected, and only the exact
        // lowercase value should count.
        dataSource.createWebcam(1, "a", "exact", 2000, 1.5, 2.5, "true");
        dataSource.createWebcam(2, "a", "capital", 2000, 1, 2, "TRUE");
        dataSource.createWebcam(3, "a", "padded", 2000, 1, 2, "true ");
        assertEquals(1, dataSource.getAllSelectedWebcams().size());
        // getAllSelectedWebcamNumbers returns webcam ids, here just 1.
        assertEquals(1, (int) dataSource.getAllSelectedWebcamNumbers().get(0));

        Webcam webcam = dataSource.getWebcamWithId(1);
        // switchSelect must update both the object it is passed and the stored row, and must leave
        // the row's other columns unchanged.
        dataSource.switchSelect(webcam);
        assertEquals("false", webcam.getSelected());
        Webcam stored = dataSource.getWebcamWithId(1);
        assertEquals("false", stored.getSelected());
        assertEquals("exact", stored.getName());
        assertEquals(2000, stored.getCam_height());
        assertEquals(2.5, stored.getY(), 0);
        // The padded value, which did not count as selected, still switches to "false" and not to
        // "true".
        dataSource.switchSelect(dataSource.getWebcamWithId(3));
        assertEquals("false", dataSource.getWebcamWithId(3).getSelected());
        assertEquals(0, dataSource.getAllSelectedWebcams().size());
        // Switching only updates rows; all three rows remain.
        assertEquals(3, dataSource.getAllWebcams().size());
        dataSource.close();
    }
}
