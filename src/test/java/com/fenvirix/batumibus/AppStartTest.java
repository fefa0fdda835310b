package com.fenvirix.batumibus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.fenvirix.batumibus.Utility.SharedPreferenceHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AppStartTest extends AppTest {

    @Test
    public void startCopiesTheDatabaseAndShowsTheMapWithTheLines() {
        start();

        assertTrue(ShadowToast.showedToast("Database setup OK"));
        assertEquals("1.72", SharedPreferenceHelper.GetSharedEditor(activity).GetSavedData("DbVersion", ""));
        assertTrue(fragment("map").isVisible());
        assertTrue(fragment("Routes").isHidden());
        assertTrue(fragment("favorites").isHidden());
        ListView routes = fragment("Routes").getView().findViewById(R.id.RouteListView);
        assertEquals(3, routes.getAdapter().getCount());
        assertFalse(map.getTileOverlays().isEmpty());
    }
}
