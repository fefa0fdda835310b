/*
 * Robolectric tests of the routes tab: tapping a row in the route list draws that route on the
 * map, shows its buses as turned markers, and switches back to the home tab. The menu's
 * track-update and clear actions then change what is on the map. Each test calls start() first,
 * and drawLine holds the steps that the tests share.
 */
package com.fenvirix.batumibus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.widget.ListView;

import com.fenvirix.batumibus.Utility.Progress;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.maps.android.SphericalUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RoutesTest extends AppTest {
    /**
     * The first point and start marker expected for the route at list position 1; the test
     * compares LatLng values exactly, so these must match the served coordinates digit for digit.
     */
    private static final LatLng AIRPORT = new LatLng(41.604, 41.601);

    private void drawLine(int position) {
        tab(R.id.navigation_routes);
        tap((ListView) fragment("Routes").getView().findViewById(R.id.RouteListView), position);
        // Returns only once at least one polyline is on the map, since the callers go on to read
        // polyline 0 or the bus markers.
        waitFor(() -> !map.getPolylines().isEmpty());
    }

    private static double heading(LatLng from, LatLng to) {
        // computeHeading gives -180..180; adding 360 and taking % 360 maps it to 0..360, e.g. -90
        // becomes 270, so it can be compared with a marker's rotation.
        return (SphericalUtil.computeHeading(from, to) + 360) % 360;
    }

    @Test
    public void tappingALineDrawsItFromItsStartAndGoesHomeOrSaysTheConnectionFailed() throws Exception {
        start();
        withoutServer(() -> {
            tab(R.id.navigation_routes);
            tap((ListView) fragment("Routes").getView().findViewById(R.id.RouteListView), 1);
            waitFor(() -> ShadowToast.showedToast(activity.getString(R.string.Connection_Fail)));
        });
        assertFalse(Progress.getProgressDialog().isShowing());
        // The same row is tapped again once the server is back, so a failed load must not block a
        // later one.
        drawLine(1);

        Polyline line = map.getPolylines().get(0);
        assertEquals(Color.BLUE, line.getColor());
        assertEquals(Arrays.asList(AIRPORT, new LatLng(41.617, 41.612), new LatLng(41.63, 41.625),
                new LatLng(41.6428, 41.6365), new LatLng(41.6458, 41.6445)), line.getPoints());
        Marker start = map.getMarkers().get(0);
        assertEquals(AIRPORT, start.getPosition());
        assertEquals(BitmapDescriptorFactory.HUE_GREEN, start.getIcon().hue, 0);
        assertEquals(AIRPORT, map.getCameraPosition().target);
        assertEquals(14, map.getCameraPosition().zoom, 0);
        assertTrue(activity.getNavView().getMenu().findItem(R.id.navigation_home).isChecked());
        assertTrue(fragment("map").isVisible());
        assertTrue(fragment("Routes").isHidden());
    }

    @Test
    public void aDrawnLineShowsItsBusesTurnedAndTrackUpdateReplacesThem() {
        start();
        clickMenu(R.id.Menu_map_track_update);
        // Track update with no line drawn yet must only show the track error.
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.track_error)));

        drawLine(0);
        waitFor(() -> buses().size() == 2);
        List<Marker> buses = buses();
        LatLng station = new LatLng(41.647, 41.653);
        LatLng chavchavadze = new LatLng(41.6455, 41.644);
        assertEquals(station, buses.get(0).getPosition());
        assertEquals(heading(station, chavchavadze), buses.get(0).getRotation(), 0.01);
        assertEquals(heading(chavchavadze, new LatLng(41.6425, 41.636)), buses.get(1).getRotation(), 0.01);

        clickMenu(R.id.Menu_map_track_update);
        // Waits until none of the earlier marker objects is still on the map, then checks that the
        // same number of buses came back.
        waitFor(() -> Collections.disjoint(buses(), buses));
        assertEquals(2, buses().size());
    }

    @Test
    public void clearTakesTheLineItsStartAndItsBusesOff() {
        start();
        drawLine(0);
        waitFor(() -> buses().size() == 2);
        assertTrue(loader.Map_Clear.isVisible());
        assertTrue(loader.Map_refresh.isVisible());

        clickMenu(R.id.Menu_map_clear);
        assertTrue(map.getPolylines().isEmpty());
        assertTrue(map.getMarkers().isEmpty());
        assertFalse(loader.Map_Clear.isVisible());
        assertFalse(loader.Map_refresh.isVisible());
    }
}
