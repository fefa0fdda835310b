/*
 * Drives the arrival table. Tapping a stop's info window loads that stop's arrivals from the stub
 * server into a card on the map, retitles the activity and shows the table's menu items. The tests
 * cover a stop with arrivals, one with none, a missing or failing server, and the refresh,
 * add-to-favorites and close actions of the card's menu.
 */
package com.fenvirix.batumibus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.fenvirix.batumibus.DataModels.FavoriteItem;
import com.fenvirix.batumibus.Utility.Progress;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ArrivalTableTest extends AppTest {

    private View card() {
        return loader.getView().findViewById(R.id.Map_cardView_layout);
    }

    private ListView rows() {
        return loader.getView().findViewById(R.id.Table_Listview);
    }

    /**
     * The arrivals come back on another thread, so the card turns visible only after the main loop
     * has handled the reply.
     */
    private void openTable(String title) {
        openStop(title);
        waitFor(() -> card().getVisibility() == View.VISIBLE);
    }

    @Test
    public void aStopsInfoWindowShowsItsArrivals() {
        start();
        // Marker titles carry the stop name, a '#' and a number; the activity title shows only the
        // name part.
        openTable("ჭავჭავაძის ქუჩა#2");

        assertEquals("ჭავჭავაძის ქუჩა", activity.getTitle().toString());
        assertEquals(1, rows().getAdapter().getCount());
        View row = rows().getAdapter().getView(0, null, rows());
        assertEquals("N 1", text(row, R.id.txt_table_number));
        assertEquals("ძველი ბულვარი", text(row, R.id.txt_table_dest));
        assertEquals("3 წთ", text(row, R.id.txt_table_time));
    }

    @Test
    public void aStopWithNoBusComingSaysNoData() {
        start();
        openStop("აეროპორტი#5");
        waitFor(() -> ShadowToast.showedToast("No data, try later"));
        // No arrivals leaves the card hidden rather than showing an empty table.
        assertEquals(View.GONE, card().getVisibility());
    }

    @Test
    public void withNoServerOrAServerErrorTheTableSaysSoAndItsDialogCloses() throws Exception {
        start();
        withoutServer(() -> {
            openStop("ბონი#7");
            waitFor(() -> ShadowToast.showedToast(activity.getString(R.string.Connection_Fail)));
        });
        assertFalse(Progress.getProgressDialog().isShowing());
        // A server that answers with status 500 gets the same "No data" toast as a stop with no
        // buses, not the connection-failure one.
        withServerError(() -> {
            openStop("ბონი#7");
            waitFor(() -> ShadowToast.showedToast("No data, try later"));
        });
        assertFalse(Progress.getProgressDialog().isShowing());
    }

    @Test
    public void tableMenuRefreshesAddsToFavoritesOnceAndCloses() {
        start();
        openTable("ჭავჭავაძის ქუჩა#2");
        assertTrue(loader.Tab_refresh.isVisible());

        // Clicked without idling, so the dialog is checked before the reload's reply can close it.
        shadowOf(activity).clickMenuItem(R.id.Menu_tab_refresh);
        assertTrue(Progress.getProgressDialog().isShowing());
        waitFor(() -> !Progress.getProgressDialog().isShowing());
        assertEquals(1, rows().getAdapter().getCount());

        clickMenu(R.id.Menu_tab_addToFav);
        String favorites = saved("favorites");
        FavoriteItem[] items = new Gson().fromJson(favorites, FavoriteItem[].class);
        assertEquals(1, items.length);
        assertEquals("102", items[0].getId());
        assertEquals("ჭავჭავაძის ქუჩა", items[0].getName());
        // The second add must leave the stored JSON exactly as it was.
        clickMenu(R.id.Menu_tab_addToFav);
        assertTrue(ShadowToast.showedToast("Item is already in Favorites"));
        assertEquals(favorites, saved("favorites"));

        clickMenu(R.id.Menu_tab_close);
        assertEquals(View.GONE, card().getVisibility());
        assertFalse(loader.Tab_Close.isVisible());
        assertFalse(loader.Tab_refresh.isVisible());
        assertFalse(loader.Tab_fav.isVisible());
        assertEquals(activity.getString(R.string.app_name), activity.getTitle().toString());
    }
}
