/*
 * Checks the language menu item, which saves the other language, finishes the activity and starts
 * MainActivity again; the test replays the restart by starting the captured intent. Georgian is
 * the default. After one switch, line names, the app name, tab titles and arrival times come out
 * in English, and a second switch returns to Georgian.
 */
package com.fenvirix.batumibus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;

public class LanguageTest extends AppTest {
    /**
     * Expected title of the language item while English is active.
     */
    private static final String TO_GEORGIAN = "\u10e8\u10d4\u10ea\u10d5\u10d0\u10da\u10d4 \u10e5\u10d0\u10e0\u10d7\u10e3\u10da\u10d6\u10d4";

    private String firstLineName() {
        ListView routes = fragment("Routes").getView().findViewById(R.id.RouteListView);
        return text(routes.getAdapter().getView(0, null, routes), R.id.RouteNameTXT);
    }

    private void switchLanguage() {
        clickMenu(R.id.menu_language);
        // Robolectric only records the restart intent, so start(restart) builds the new activity
        // by hand.
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        start(restart);
    }

    @Test
    public void theLanguageSwitchRestartsTheAppInTheOtherLanguage() {
        start();
        assertEquals("ცენტრალური სადგური - ძველი ბულვარი", firstLineName());
        assertEquals("Change to EN", loader.change_lan.getTitle().toString());
        assertEquals("ბათუმის ავტობუსი", activity.getString(R.string.app_name));

        switchLanguage();
        assertEquals("en", saved("lan"));
        assertEquals("Central Station - Old Boulevard", firstLineName());
        // Once switched, the item's title names the way back.
        assertEquals(TO_GEORGIAN, loader.change_lan.getTitle().toString());
        assertEquals("Batumi Bus", activity.getString(R.string.app_name));
        assertEquals("Routes", activity.getNavView().getMenu().findItem(R.id.navigation_routes).getTitle().toString());
        openStop("Chavchavadze Street#2");
        waitFor(() -> "Chavchavadze Street".equals(activity.getTitle().toString()));
        ListView rows = loader.getView().findViewById(R.id.Table_Listview);
        assertEquals("3 Min", text(rows.getAdapter().getView(0, null, rows), R.id.txt_table_time));

        switchLanguage();
        assertEquals("ka", saved("lan"));
        assertEquals("ცენტრალური სადგური - ძველი ბულვარი", firstLineName());
    }
}
