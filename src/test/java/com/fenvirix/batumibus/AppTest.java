package com.fenvirix.batumibus;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.fenvirix.batumibus.Utility.SharedPreferenceHelper;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import transit.TransitServer;

/** Starts the app as a user would, with the transit servers' replacement from stubs/ running. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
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

    @Before
    public void forgetPreferences() throws Exception {
        // The helper keeps the first context it is given; each test has a new app.
        Field helper = SharedPreferenceHelper.class.getDeclaredField("sharedPreferenceHelper");
        helper.setAccessible(true);
        helper.set(null, null);
    }

    MainActivity start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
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

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main thread run until the condition holds, as the app's threads and servers answer. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
