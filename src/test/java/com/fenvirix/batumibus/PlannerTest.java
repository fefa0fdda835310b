/*
 * Drives the route planner panel opened from the planner tab. pick centres the camera on a point
 * and presses a button, and the planner places the start or end marker at the camera target. Go
 * lists the lines that serve both points and are also in the database's routes table, in an
 * expanded bottom sheet. Tapping a line draws its path and live buses, and each error shows a
 * toast and closes the progress dialog.
 */
package com.fenvirix.batumibus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;

import com.fenvirix.batumibus.Utility.DbManager;
import com.fenvirix.batumibus.Utility.Progress;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PlannerTest extends AppTest {
    private static final LatLng EUROPE_SQUARE = new LatLng(41.6426, 41.6362);
    private static final LatLng CHAVCHAVADZE = new LatLng(41.6456, 41.6442);

    /**
     * Zoom 15 is below the level at which stop markers appear, so the marker list holds only the
     * planner's markers.
     */
    private void pick(int button, LatLng at) {
        zoomTo(at, 15);
        loader.getView().findViewById(button).performClick();
    }

    private View panel() {
        return loader.getView().findViewById(R.id.Planner_layout);
    }

    @Test
    public void goListsTheLinesServingBothPointsAndATapDrawsOne() throws Exception {
        start();
        tab(R.id.navigation_planner);
        assertEquals(View.VISIBLE, panel().getVisibility());
        pick(R.id.Planner_StartPoint, EUROPE_SQUARE);
        pick(R.id.Planner_EndPoint, CHAVCHAVADZE);
        assertEquals(EUROPE_SQUARE, map.getMarkers().get(0).getPosition());
        // The start marker is a default one tinted rose, which keeps it out of the image-drawn
        // buses() list.
        assertEquals(BitmapDescriptorFactory.HUE_ROSE, map.getMarkers().get(0).getIcon().hue, 0);

        loader.getView().findViewById(R.id.Planner_Go).performClick();
        ListView lines = loader.getView().findViewById(R.id.RoutPlannerList);
        BottomSheetBehavior<View> sheet = BottomSheetBehavior.from(loader.getView().findViewById(R.id.ConLayoutBottom));
        waitFor(() -> lines.getAdapter() != null && lines.getAdapter().getCount() == 2
                && sheet.getState() == BottomSheetBehavior.STATE_EXPANDED);
        View row = lines.getAdapter().getView(1, null, lines);
        assertEquals("N 10", text(row, R.id.txt_bottom_BusNumber));
        assertEquals("აეროპორტი - ჭავჭავაძის ქუჩა", text(row, R.id.txt_bottom_BusDestination));

        // A fetch of the paths that fails closes its dialog and says so, and the next tap fetches again.
        withServerError(() -> {
            tap(lines, 1);
            // "Api Failure" follows an HTTP error and "Connection Failure" follows an unreachable
            // server; both must close the dialog.
            waitFor(() -> ShadowToast.showedToast("Api Failure"));
        });
        assertFalse(Progress.getProgressDialog().isShowing());
        withoutServer(() -> {
            tap(lines, 1);
            waitFor(() -> ShadowToast.showedToast("Connection Failure"));
        });
        assertFalse(Progress.getProgressDialog().isShowing());
        tap(lines, 1);
        // The path and the bus positions come from separate requests, so the wait covers both.
        waitFor(() -> map.getPolylines().size() == 1 && buses().size() == 1);
        assertEquals(new LatLng(41.604, 41.601), map.getPolylines().get(0).getPoints().get(0));

        // The paths are kept: with the servers gone, the next line still draws.
        withoutServer(() -> {
            tap(lines, 0);
            waitFor(() -> map.getPolylines().size() == 2);
            assertEquals(new LatLng(41.647, 41.653), map.getPolylines().get(1).getPoints().get(0));
            // Only the path is reused; the live-bus request still goes out and fails with the
            // connection toast.
            waitFor(() -> ShadowToast.showedToast(activity.getString(R.string.Connection_Fail)));
        });
    }

    @Test
    public void goSaysWhatIsMissingListsOnlyTheDatabasesLinesAndClosingTakesTheMarkersOff() throws Exception {
        start();
        tab(R.id.navigation_planner);
        pick(R.id.Planner_StartPoint, EUROPE_SQUARE);
        loader.getView().findViewById(R.id.Planner_Go).performClick();
        waitFor(() -> ShadowToast.showedToast("Choose start and Destination!"));

        pick(R.id.Planner_EndPoint, new LatLng(41.55, 41.58));
        loader.getView().findViewById(R.id.Planner_Go).performClick();
        // A far end point finds no common line. The same press with the server down then fails
        // with the connection toast, not "No Result".
        waitFor(() -> ShadowToast.showedToast("No Result, try different spot"));
        withoutServer(() -> {
            loader.getView().findViewById(R.id.Planner_Go).performClick();
            waitFor(() -> ShadowToast.showedToast(activity.getString(R.string.Connection_Fail)));
        });
        assertFalse(Progress.getProgressDialog().isShowing());

        SQLiteDatabase db = new DbManager(activity).getWritableDatabase();
        db.delete("routes", "JsonKey = ?", new String[] {"10"});
        db.close();
        pick(R.id.Planner_EndPoint, CHAVCHAVADZE);
        loader.getView().findViewById(R.id.Planner_Go).performClick();
        ListView lines = loader.getView().findViewById(R.id.RoutPlannerList);
        waitFor(() -> lines.getAdapter() != null);
        assertEquals(1, lines.getAdapter().getCount());
        assertEquals("N 1", text(lines.getAdapter().getView(0, null, lines), R.id.txt_bottom_BusNumber));

        loader.getView().findViewById(R.id.txtClosePlanner).performClick();
        assertEquals(View.GONE, panel().getVisibility());
        assertTrue(map.getMarkers().isEmpty());
        // The planner tab toggles the panel: one press opens it, and the next closes it.
        tab(R.id.navigation_planner);
        assertEquals(View.VISIBLE, panel().getVisibility());
        tab(R.id.navigation_planner);
        assertEquals(View.GONE, panel().getVisibility());
    }

    /** At the default screen, 320 dp wide. */
    @Test
    public void everyTabShowsItsLabelAndThePlannerControlsStandSideBySide() {
        start();
        tab(R.id.navigation_planner);
        for (int id : new int[] {R.id.navigation_home, R.id.navigation_planner, R.id.navigation_routes, R.id.navigation_fav}) {
            View item = activity.getNavView().findViewById(id);
            assertTrue(item.findViewById(R.id.smallLabel).getVisibility() == View.VISIBLE
                    || item.findViewById(R.id.largeLabel).getVisibility() == View.VISIBLE);
        }
        // Each control must start at or after the previous one's right edge, so none overlap and
        // they keep this order; the last right edge must fit inside the panel.
        int left = 0;
        for (int id : new int[] {R.id.Planner_StartPoint, R.id.Planner_EndPoint, R.id.Planner_Go, R.id.txtClosePlanner}) {
            View control = panel().findViewById(id);
            assertTrue(control.getLeft() >= left);
            left = control.getRight();
        }
        assertTrue(left <= panel().getWidth());
    }
}
