/*
 * Cluster renderer for bus-stop Table markers that draws each single stop with one vector icon,
 * and each cluster with that icon as background and the cluster's size as text. The vector
 * drawable is rasterized at its intrinsic size into an ARGB bitmap, because marker icons take
 * bitmaps.
 */
package com.fenvirix.batumibus.Utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.VectorDrawable;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;
import com.fenvirix.batumibus.DataModels.Table;
import com.fenvirix.batumibus.R;

public class CustomClusterRenderer extends DefaultClusterRenderer<Table> {


    private final IconGenerator mClusterIconGenerator;
    private Context context;


    public CustomClusterRenderer(Context context, GoogleMap map, ClusterManager<Table> clusterManager) {
        super(context, map, clusterManager);
        this.context = context;
        mClusterIconGenerator = new IconGenerator(context.getApplicationContext());
    }


    private BitmapDescriptor getBitmapDescriptor(int id) {
        // The cast throws ClassCastException if the resource is not a VectorDrawable.
        VectorDrawable vectorDrawable = (VectorDrawable) ActivityCompat.getDrawable(context, id);
        int h = vectorDrawable.getIntrinsicHeight();
        int w = vectorDrawable.getIntrinsicWidth();

        // Bounds have to be set before drawing, or the drawable paints into an empty area.
        vectorDrawable.setBounds(0, 0, w, h);

        Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        vectorDrawable.draw(canvas);

        return BitmapDescriptorFactory.fromBitmap(bm);
    }


    @Override
    protected void onBeforeClusterItemRendered(Table item, MarkerOptions markerOptions) {
        // The icon is rasterized anew for every rendered item, since no bitmap is cached.
        markerOptions.icon(getBitmapDescriptor(R.drawable.post_5_bus_stop3));
    }

    @Override
    protected void onBeforeClusterRendered(Cluster<Table> cluster, MarkerOptions markerOptions) {
        // The background is set again on every cluster render before makeIcon runs.
        mClusterIconGenerator.setBackground(ContextCompat.getDrawable(context, R.drawable.post_5_bus_stop3));
        mClusterIconGenerator.setTextAppearance(R.style.AppTheme_WhiteTextAppearance);
        // A cluster of 12 stops gets a marker labelled "12".
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(mClusterIconGenerator.makeIcon(String.valueOf(cluster.getSize()))));
    }
}
