/*
 * Background thread that asks a remote route planner for bus numbers between two points and fills
 * the map's bottom sheet with the matching route lines. run needs both endpoints and otherwise
 * posts a toast to the main thread. GetRoutes shows a progress dialog on the main thread, fetches
 * the response on this thread, then posts a task that dismisses the dialog. The dismiss listener
 * resolves each bus number through DbManager and hands the list to MapLoader. If the fetch fails,
 * the dialog is dismissed and a connection-failure toast is shown instead.
 */
package com.fenvirix.batumibus.RoutePalnner;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.fenvirix.batumibus.DataModels.RoadLines;
import com.fenvirix.batumibus.MapLoader;
import com.fenvirix.batumibus.R;
import com.fenvirix.batumibus.Utility.DbManager;
import com.fenvirix.batumibus.Utility.Progress;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class RoutePlanner extends Thread {

    /**
     * The coordinates are appended directly after "text=", so this base has to end with the query
     * key.
     */
    private static final String URL = " https://route-planner.example/helloWorld?text=";
    LatLng from;
    LatLng To;
    MapLoader mapLoader;
    ProgressDialog progressDialog;
    DbManager dbManager;
    Context context;

    public RoutePlanner(LatLng from, LatLng to, MapLoader mapLoader, DbManager dbManager, Context context) {
        this.from = from;
        this.To = to;
        this.mapLoader = mapLoader;
        this.dbManager = dbManager;
        this.context = context;
    }

    @Override
    public void run() {

        // This runs on the background thread before the endpoint check, so it happens even when
        // only a toast follows.
        mapLoader.BottomSheetControl();

        if (from != null && To != null) {
            GetRoutes(from, To);
        } else {
            // Toasts have to be shown from the main thread, hence the Handler on the main looper.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mapLoader.getActivity(), "Choose start and Destination!", Toast.LENGTH_SHORT).show();
                }
            });


        }
    }


    private ArrayList<String> GetRoutes(LatLng start, LatLng destination) {

        // Holds the raw response as a single element; run ignores the returned list.
        ArrayList<String> data = new ArrayList<String>();
        URL requestUrl = null;
        InputStream is = null;


        // The progress dialog is built on the main thread because dialogs need a UI thread, so
        // progressDialog stays null on this thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Progress progress = new Progress(context);
                progress.ShowProgress();
                progressDialog = Progress.getProgressDialog();
            }
        });

        try {
            // The query text is start lat, start lng, destination lat and destination lng joined
            // by commas, for example 41.64,41.63,41.65,41.62.
            requestUrl = new URL(URL + start.latitude + "," + start.longitude + "," + destination.latitude + "," + destination.longitude);
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        }

        try {
            URLConnection urlConnection = requestUrl.openConnection();
            urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows; U; Windows NT 5.1; en-US) AppleWebKit/525.19 (KHTML, like Gecko) Chrome/1.0.154.36 Safari/525.19");
            urlConnection.setRequestProperty("Accept", "application/json");
            // Connecting is limited to ten seconds and reading to thirty; a timeout raises an
            // IOException that reaches the catch below.
            urlConnection.setConnectTimeout(10000);
            urlConnection.setReadTimeout(30000);
            is = urlConnection.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            // readLine drops line breaks, so a multi-line response is joined without separators
            // before it is split.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            is.close();
            String json = sb.toString();

            data.add(json);
            for (String s : data) {
                Log.e("RoutePlanner", s + " " + requestUrl.toString());
            }


            // The response is a comma-separated list of bus numbers
            String[] BusNumbers = sb.toString().split(",");
            // Captured by the callback below, it stays empty until the dialog is dismissed.
            ArrayList<RoadLines> roadLines = new ArrayList<>();


            // Bus lookup and sheet updates run in the dismiss callback, on the main thread, after
            // the dialog closes. This is posted after the post that shows the dialog, so
            // progressDialog is set by the time it runs.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {


                            // An empty response splits into one empty element, which the first
                            // check catches; an empty, "null" or "No Result!" first element clears
                            // the sheet with an empty list.
                            if (BusNumbers[0].equals("") || BusNumbers[0].equals("null") || BusNumbers[0].equals("No Result!")) {
                                mapLoader.UpdateBottomSheet(new ArrayList<RoadLines>());
                            } else {
                                // Each number is resolved through dbManager, and the sheet is
                                // updated after every addition with the same growing list. A
                                // line that the database doesn't hold is left out.
                                for (int j = 0; j < BusNumbers.length; j++) {
                                    // split does not trim, so any spaces around a number reach the
                                    // database lookup as they are.
                                    RoadLines line = dbManager.roadLines(BusNumbers[j]);
                                    if (line != null) {
                                        roadLines.add(line);
                                    }
                                    mapLoader.UpdateBottomSheet(roadLines);
                                }
                            }

                        }
                    });
                    progressDialog.dismiss();
                }
            });


        } catch (IOException e) {
            e.printStackTrace();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Posted after the post that shows the dialog, so progressDialog is set.
                    progressDialog.dismiss();
                    Toast.makeText(context, context.getString(R.string.Connection_Fail), Toast.LENGTH_SHORT).show();
                }
            });

        }


        return data;
    }


}
