package com.fenvirix.batumibus;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenvirix.batumibus.DataModels.RoadLines;
import com.fenvirix.batumibus.DataModels.Table;
import com.fenvirix.batumibus.Utility.DbManager;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DbManagerTest extends AppTest {

    private List<String> rows(String sql, String... args) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getDatabasePath(DbManager.DB_NAME).getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        List<String> rows = new ArrayList<>();
        try (Cursor c = db.rawQuery(sql, args)) {
            while (c.moveToNext()) {
                rows.add(c.getString(0));
            }
        }
        db.close();
        return rows;
    }

    @Test
    public void parseTablesAddsTheStopsOfEveryLineBut17WhereTheMapReadsThem() {
        start();
        // Asked first: a line that the stops server has no stops for yet, which answers with nothing.
        SQLiteDatabase db = new DbManager(activity).getWritableDatabase();
        db.execSQL("INSERT INTO routes (JsonKey, BusNumber) VALUES (?, ?)", new Object[] {"20", "0"});
        db.close();
        new DbManager(activity).Parse_Tables();
        // Joining the columns with '*' lets one string compare a whole row; the filter keeps only
        // rows that carry a line key.
        String stops = "SELECT stop_name || '*' || stop_lat || '*' || stop_long || '*' || JsonKey FROM tables WHERE JsonKey IS NOT NULL";
        // Requests go 10 s apart: first line 1's stops, then line 10's.
        waitFor(() -> rows(stops).size() == 4);
        waitFor(() -> rows(stops).size() == 9);

        assertEquals("ცენტრალური სადგური*41.647*41.653*1", rows(stops).get(0));
        assertEquals(4, rows(stops + " AND JsonKey = ?", "1").size());
        assertEquals(5, rows(stops + " AND JsonKey = ?", "10").size());
        assertEquals(0, rows(stops + " AND JsonKey IN (?, ?)", "17", "20").size());
        List<Table> tables = new DbManager(activity).GetTables();
        assertEquals(13 + 9, tables.size());
        assertEquals("41.647", tables.get(13).getLat());
        assertEquals("41.653", tables.get(13).getLng());
    }

    @Test
    public void putDataStoresEachLinesPath() {
        start();
        new DbManager(activity).PutData(new ArrayList<>(Arrays.asList(
                new RoadLines("1", new ArrayList<>(Arrays.asList(new LatLng(41.6, 41.61), new LatLng(41.7, 41.71)))),
                new RoadLines("10", new ArrayList<>()))));

        // Each point is flattened lat then lng: (41.6, 41.61) and (41.7, 41.71) give
        // [41.6,41.61,41.7,41.71], and an empty path stores [].
        assertEquals(Arrays.asList("[41.6,41.61,41.7,41.71]"), rows("SELECT LatLng FROM route_raw_data WHERE JsonKey = ?", "1"));
        assertEquals(Arrays.asList("[]"), rows("SELECT LatLng FROM route_raw_data WHERE JsonKey = ?", "10"));
    }
}
