// Stand-in for the Google Maps SDK (a renderer on the device, not served here): only what the app calls.
package com.google.android.gms.maps.model;

/** What a TileProvider returns; nothing draws tiles here. */
public final class Tile {
    public Tile(int width, int height, byte[] data) {
    }
}
