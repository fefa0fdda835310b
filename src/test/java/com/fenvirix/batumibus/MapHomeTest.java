/*
 * Checks the map's home state and its stop markers. The tests cover the starting camera, the
 * heatmap overlay, the location permission request and its answers, the bounds the camera is held
 * to, and the zoom level from which stop markers appear.
 */
package com.fenvirix.batumibus;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.heatmaps.HeatmapTileProvider;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.stream.Collectors;

public class MapHomeTest extends AppTest {

    @Test
    public void homeIsBatumiInItsBoundsWithTheStopsHeatmapAndAsksForLocation() {
        start();

        assertEquals(BATUMI, map.getCameraPosition().target);
        assertEquals(13, map.getCameraPosition().zoom, 0);
        assertEquals(1, map.getTileOverlays().size());
        assertTrue(map.getTileOverlays().get(0).getTileProvider() instanceof HeatmapTileProvider);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // 99 is the request code that onRequestPermissionsResult is called with below.
        assertEquals(99, request.requestCode);
        assertArrayEquals(new String[] {ACCESS_FINE_LOCATION}, request.requestedPermissions);

        // A camera far outside the city is pulled back: target (40, 45) at zoom 5 ends at
        // (41.520981, 41.743808) at zoom 11.
        zoomTo(new LatLng(40.0, 45.0), 5);
        CameraPosition camera = map.getCameraPosition();
        assertEquals(new LatLng(41.520981, 41.743808), camera.target);
        assertEquals(11, camera.zoom, 0);
    }

    @Test
    public void aGrantTurnsMyLocationOnAndADenialIsNotAskedAgain() {
        start();
        assertFalse(map.isMyLocationEnabled());
        activity.onRequestPermissionsResult(99, new String[] {ACCESS_FINE_LOCATION}, new int[] {PERMISSION_GRANTED});
        assertTrue(map.isMyLocationEnabled());

        // After a denial, the saved RequestCount is what keeps the next start, a new activity in
        // the same app, from asking again.
        activity.onRequestPermissionsResult(99, new String[] {ACCESS_FINE_LOCATION}, new int[] {PERMISSION_DENIED});
        assertEquals("1", saved("RequestCount"));
        start();
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void stopMarkersShowFromZoom16Once() {
        start();
        zoomTo(BATUMI, 16);
        waitFor(() -> !map.getMarkers().isEmpty());
        assertEquals(13, map.getMarkers().size());
        assertTrue(map.getMarkers().stream().map(Marker::getTitle).collect(Collectors.toList())
                .contains("ჭავჭავაძის ქუჩა#2"));

        // Below zoom 16 the markers are removed from the map, not just hidden.
        zoomTo(BATUMI, 15.5f);
        assertTrue(map.getMarkers().isEmpty());

        // Two quick zooms past 16 can each start a load. The sleep and idle give a second load
        // time to land, and the count must stay 13 rather than double.
        zoomTo(BATUMI, 17);
        zoomTo(BATUMI, 18);
        waitFor(() -> !map.getMarkers().isEmpty());
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        idle();
        assertEquals(13, map.getMarkers().size());
    }
}
