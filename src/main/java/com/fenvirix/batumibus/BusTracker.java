/*
 * Fetches the current positions of one line's buses and hands them to a map fragment. GetBusData
 * builds a Retrofit client on each call and enqueues the TrackBus request for the given key. On a
 * response it reads the whole body as text and turns it into Bus objects through BusParser. The
 * list is then posted to the main looper, so MapLoader.AddBusTrackData runs on the main thread; a
 * failed request shows the Connection_Fail toast instead.
 */
package com.fenvirix.batumibus;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.fenvirix.batumibus.APIModels.WebApi;
import com.fenvirix.batumibus.DataModels.Bus;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Fetches the live buses of one line and hands them to MapLoader.AddBusTrackData on the main
 * thread.
 */
public class BusTracker {
    /**
     * Created on first use by getBusTracker and kept for the life of the process.
     */
    private static BusTracker busTracker;

    public static BusTracker getBusTracker() {
        if (busTracker == null) {
            busTracker = new BusTracker();
        }
        return busTracker;
    }

    /**
     * JsonKey picks the line. The loader supplies both the context for the failure toast and the
     * target for the parsed buses. The method returns at once, and the result arrives later
     * through the callback.
     */
    public void GetBusData(String JsonKey, final MapLoader loader) {
        final Context context = loader.getActivity();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://transport.geogps.ge/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        WebApi api = retrofit.create(WebApi.class);

        Call<ResponseBody> call = api.TrackBus(JsonKey);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // Retrofit leaves the body null for a non-2xx status, so an HTTP error ends
                    // here with neither a toast nor a map update.
                    if (response.body() != null) {
                        // string() reads the body stream to its end and may throw IOException,
                        // which is only printed.
                        final ArrayList<Bus> buses = BusParser(response.body().string());
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                loader.AddBusTrackData(buses);
                            }
                        });
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Toast.makeText(context, context.getString(R.string.Connection_Fail), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reads "buses", each {"name", "lat", "lng", "rad", "speed"}. Any JSON error yields the buses
     * read so far, possibly none.
     */
    private ArrayList<Bus> BusParser(String jsonResponse) {
        ArrayList<Bus> buses = new ArrayList<>();
        try {
            JSONArray busArray = new JSONObject(jsonResponse).getJSONArray("buses");
            for (int i = 0; i < busArray.length(); i++) {
                JSONObject bus = busArray.getJSONObject(i);
                // Every field is read as a string. With three entries where the second lacks
                // "speed", getString throws on that entry and the result holds only the first.
                buses.add(new Bus(bus.getString("name"), bus.getString("lng"), bus.getString("lat"),
                        bus.getString("rad"), bus.getString("speed")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buses;
    }
}
