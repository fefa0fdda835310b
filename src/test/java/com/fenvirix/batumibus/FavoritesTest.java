/*
 * Seeds two favorites into the default preferences before launch. The favorites tab must list
 * them, and tapping one must switch to the home tab with that stop's table open and the camera on
 * it. Deleting through the row's context menu must update both the list and the saved JSON.
 */
package com.fenvirix.batumibus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import com.fenvirix.batumibus.DataModels.FavoriteItem;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

public class FavoritesTest extends AppTest {

    /**
     * Selects the tab on every call, because tapping a favorite leaves the favorites tab for home.
     */
    private ListView favorites() {
        tab(R.id.navigation_fav);
        return fragment("favorites").getView().findViewById(R.id.FavoriteListView);
    }

    @Test
    public void aFavoriteOpensItsOwnTableOnHomeAndDeleteIsSaved() {
        // commit writes before start, so the list reads both items when it is created.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("favorites", new Gson().toJson(Arrays.asList(
                        new FavoriteItem("101", "ცენტრალური სადგური", "1"), new FavoriteItem("203", "ბონი", "7"))))
                .commit();
        start();
        ListView list = favorites();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("ბონი", text(list.getAdapter().getView(1, null, list), R.id.fav_txt));

        tap(list, 0);
        waitFor(() -> "ცენტრალური სადგური".equals(activity.getTitle().toString()));
        tap(favorites(), 1);
        waitFor(() -> "ბონი".equals(activity.getTitle().toString()));
        assertEquals(View.VISIBLE, loader.getView().findViewById(R.id.Map_cardView_layout).getVisibility());
        assertEquals(new LatLng(41.63, 41.625), map.getCameraPosition().target);
        assertEquals(19, map.getCameraPosition().zoom, 0);
        assertTrue(activity.getNavView().getMenu().findItem(R.id.navigation_home).isChecked());
        assertTrue(fragment("map").isVisible());

        list = favorites();
        list.showContextMenuForChild(list.getChildAt(1));
        // Item 0 of the context dialog deletes; applied to row 1, it leaves only the item with id
        // "101".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(1, list.getAdapter().getCount());
        FavoriteItem[] saved = new Gson().fromJson(saved("favorites"), FavoriteItem[].class);
        assertEquals(1, saved.length);
        assertEquals("101", saved[0].getId());
    }
}
