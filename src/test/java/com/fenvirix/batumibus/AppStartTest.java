/*
 * Checks what the first launches leave behind. The bundled database must be copied and its version
 * saved, and an installed database recorded under another version must be replaced. A recreated
 * activity must keep exactly one map, routes and favorites fragment and still switch tabs. Each
 * test starts MainActivity through the shared start helper, which also waits for the map.
 */
package com.fenvirix.batumibus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.fenvirix.batumibus.Utility.DbManager;
import com.fenvirix.batumibus.Utility.SharedPreferenceHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.stream.Collectors;

public class AppStartTest extends AppTest {

    @Test
    public void startCopiesTheDatabaseAndShowsTheMapWithTheLines() {
        start();

        assertTrue(ShadowToast.showedToast("Database setup OK"));
        // The version read back is the one start stored after copying; the default "" would show
        // it was never saved.
        assertEquals("1.72", SharedPreferenceHelper.GetSharedEditor(activity).GetSavedData("DbVersion", ""));
        assertTrue(fragment("map").isVisible());
        assertTrue(fragment("Routes").isHidden());
        assertTrue(fragment("favorites").isHidden());
        ListView routes = fragment("Routes").getView().findViewById(R.id.RouteListView);
        assertEquals(3, routes.getAdapter().getCount());
        assertFalse(map.getTileOverlays().isEmpty());
    }

    @Test
    public void aDatabaseOfAnotherVersionIsCopiedAgain() {
        // A stale database holding only an empty routes table: if it were kept instead of
        // replaced, the routes list would come up empty.
        File old = RuntimeEnvironment.getApplication().getDatabasePath(DbManager.DB_NAME);
        old.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(old, null);
        db.execSQL("CREATE TABLE routes (_id INTEGER PRIMARY KEY)");
        db.close();
        // commit writes synchronously, so the old version is in place before start reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("DbVersion", "1.71").commit();
        start();

        assertEquals("1.72", saved("DbVersion"));
        ListView routes = fragment("Routes").getView().findViewById(R.id.RouteListView);
        // Three lines again proves the file was overwritten, not reused.
        assertEquals(3, routes.getAdapter().getCount());
    }

    @Test
    public void aRecreatedActivityKeepsOneOfEachFragmentAndTheTabShown() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        tab(R.id.navigation_routes);
        activity = controller.recreate().get();
        idle();

        // One tag each, in this order; a recreation that added the fragments again would list
        // duplicates.
        assertEquals(Arrays.asList("map", "Routes", "favorites"), activity.getSupportFragmentManager().getFragments()
                .stream().map(f -> f.getTag()).collect(Collectors.toList()));
        tab(R.id.navigation_home);
        assertTrue(fragment("map").isVisible());
        assertTrue(fragment("Routes").isHidden());
    }
}
