// Stand-in for the Google Maps SDK (a renderer on the device, not served here): only what the app calls.
package com.google.android.gms.maps.model;

/** What android-maps-utils' HeatmapTileProvider implements. */
public interface TileProvider {
    Tile getTile(int x, int y, int zoom);
}
