package com.fenvirix.batumibus;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fenvirix.batumibus.Utility.SharedPreferenceHelper;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import transit.TransitServer;

/** Starts the app as a user would, with the transit servers' replacement from stubs/ running. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static final LatLng BATUMI = new LatLng(41.640848, 41.636553);
    static TransitServer server;

    static {
        // Retrofit calls back on the main thread only where the VM is Android's, as on a device.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform");
            server = startServer();
        } catch (Exception e) {
            throw new AssertionError(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    MainActivity activity;
    MapLoader loader;
    GoogleMap map;

    static TransitServer startServer() throws Exception {
        return TransitServer.start(Paths.get("stubs/transit-data.json"), Paths.get("target/transit-server.p12"));
    }

    /** Runs the steps with the transit servers gone, then starts them again. */
    static void withoutServer(Runnable steps) throws Exception {
        server.stop();
        try {
            steps.run();
        } finally {
            server = startServer();
        }
    }

    /** Runs the steps with a server in the transit servers' place that answers every request with an error. */
    static void withServerError(Runnable steps) throws Exception {
        withoutServer(() -> {
            try {
                HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
                failing.createContext("/", exchange -> {
                    exchange.sendResponseHeaders(500, -1);
                    exchange.close();
                });
                failing.start();
                try {
                    steps.run();
                } finally {
                    failing.stop(0);
                }
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        });
    }

    @Before
    public void forgetPreferences() throws Exception {
        // The helper keeps the first context it is given; each test has a new app.
        Field helper = SharedPreferenceHelper.class.getDeclaredField("sharedPreferenceHelper");
        helper.setAccessible(true);
        helper.set(null, null);
    }

    MainActivity start() {
        return start(null);
    }

    MainActivity start(Intent intent) {
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        loader = (MapLoader) fragment("map");
        ((SupportMapFragment) loader.getChildFragmentManager().findFragmentById(R.id.map1))
                .getMapAsync(googleMap -> map = googleMap);
        idle();
        return activity;
    }

    Fragment fragment(String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    String saved(String key) {
        return SharedPreferenceHelper.GetSharedEditor(activity).GetSavedData(key, null);
    }

    void tab(int id) {
        activity.getNavView().setSelectedItemId(id);
        idle();
    }

    void clickMenu(int id) {
        shadowOf(activity).clickMenuItem(id);
        idle();
    }

    void zoomTo(LatLng target, float zoom) {
        map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(target, zoom)));
    }

    /** Zooms in until the stops show, then taps the stop's marker and its info window. */
    void openStop(String title) {
        zoomTo(BATUMI, 16);
        waitFor(() -> !map.getMarkers().isEmpty());
        Marker stop = map.getMarkers().stream().filter(m -> title.equals(m.getTitle())).findFirst().get();
        map.clickMarker(stop);
        map.clickInfoWindow(stop);
    }

    /** The live buses' markers: drawn from an image, where the other markers are default ones. */
    List<Marker> buses() {
        return map.getMarkers().stream().filter(m -> Float.isNaN(m.getIcon().hue)).collect(Collectors.toList());
    }

    static void tap(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Runs the main thread for one frame, so that what is posted for the next frame runs too. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
    }

    /** Lets the main thread run until the condition holds, as the app's threads and servers answer. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                idle();
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                // The main thread keeps running while others work, as on a device.
                Thread.sleep(1);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
