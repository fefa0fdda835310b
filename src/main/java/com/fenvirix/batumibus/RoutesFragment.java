/*
 * Lists bus lines from the local database and, when one is tapped, downloads its path from a web
 * service and draws it on the map. The tap shows the shared progress dialog, and GetRoutes
 * requests the path. When the reply arrives the dialog is dismissed, and its dismiss listener
 * parses the coordinates, caches them by line ID in RoadLinesData and hands them to the fragment
 * tagged "map". The screen then switches to the home tab through the activity's navigation.
 * roadLinesFromDB is read in onCreate and is the adapter's only data.
 */
package com.fenvirix.batumibus;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.fenvirix.batumibus.APIModels.WebApi;
import com.fenvirix.batumibus.DataModels.RoadLines;
import com.fenvirix.batumibus.Utility.DbManager;
import com.fenvirix.batumibus.Utility.Progress;
import com.fenvirix.batumibus.Utility.SharedPreferenceHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RoutesFragment extends Fragment
{
    /**
     * Paths keyed by line JSON ID; a new fetch of the same ID replaces the earlier one. The "9999"
     * branch draws only IDs present here.
     */
    private HashMap<String,RoadLines> RoadLinesData=new HashMap<>();
    /**
     * Filled in onCreate, before onCreateView builds the adapter that reads it.
     */
    private ArrayList<RoadLines> roadLinesFromDB;
    private FragmentManager manager;
    /**
     * Every parsed path is appended, repeats included; nothing in this class reads it back.
     */
    private ArrayList<RoadLines> roadLinesRawData=new ArrayList<>();

    private DbManager dbManager;
    RouteAdapter routeAdapter;
    private Context context;
    private MapLoader mapLoader;
    private ProgressDialog progressDialog;

    private ListView RouteListView;

    private AdView mAdView;


    /**
     * Storage methods read and change roadLinesFromDB directly, so the rows follow the database
     * lines in their order.
     */
    public class RouteAdapter extends ArrayAdapter<RoadLines> {
            Context context;

            @Override
            public void add(@Nullable RoadLines object) {
                roadLinesFromDB.add(object);
            }

            @Override
            public void remove(@Nullable RoadLines object) {
                roadLinesFromDB.remove(object);
            }

            @Override
            public void clear() {
                roadLinesFromDB.clear();
            }

            @Override
            public int getCount() {
                return roadLinesFromDB.size();
            }

            @Nullable
            @Override
            public RoadLines getItem(int position) {
                return roadLinesFromDB.get(position);
            }

            @Override
            public int getPosition(@Nullable RoadLines item) {
                return roadLinesFromDB.indexOf(item);
            }


            public RouteAdapter(@NonNull Context context, int resource) {
                super(context, resource);
                this.context=context;

            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View routes_item = inflater.inflate(R.layout.fragment_routes_sample, parent, false);

                final TextView RouteNumberTXT = routes_item.findViewById(R.id.RouteNumberTXT);
                final TextView RouteNameTXT = routes_item.findViewById(R.id.RouteNameTXT);


                RouteNumberTXT.setText(roadLinesFromDB.get(position).getBusNumber());

                // When the saved language is "ka", which is also the default when none is saved,
                // the row shows getName_Geo; any other value shows getName_EN. The preference is
                // read once per row.
                if(SharedPreferenceHelper.GetSharedEditor(getActivity()).GetSavedData("lan","ka").equals("ka")) {
                    RouteNameTXT.setText(roadLinesFromDB.get(position).getName_Geo());
                }else {
                    RouteNameTXT.setText(roadLinesFromDB.get(position).getName_EN());
                }

                return  routes_item;

            }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=getActivity();
        dbManager=new DbManager(context);
        roadLinesFromDB= dbManager.GetRoadLines();

        manager=getActivity().getSupportFragmentManager();
    }

    /**
     * For callers that changed roadLinesFromDB; the adapter must already exist, so onCreateView
     * has to have run.
     */
    void Update()
    {
        routeAdapter.notifyDataSetChanged();
    }



    /**
     * Only shows the shared progress dialog and keeps it in progressDialog; no request is started
     * here.
     */
    public void DrawAllRoutes()
    {
        Progress progress= new Progress(getActivity());
        progressDialog=Progress.getProgressDialog();
        progress.ShowProgress();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_routes, container, false);
        RouteListView= root.findViewById(R.id.RouteListView);
        routeAdapter = new RouteAdapter(context, R.layout.fragment_routes_sample);

        RouteListView.setAdapter(routeAdapter);

        RouteListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The dialog has to be showing before GetRoutes, whose callbacks dismiss it to
                // start the drawing.
                Progress progress= new Progress(getActivity());
                progressDialog=Progress.getProgressDialog();
                progress.ShowProgress();
                GetRoutes(routeAdapter.getItem(position).getJsonID());

            }
        });


        mAdView = root.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        return root;
    }


    private void GetRoutes(final String RoadLinesID)
    {
        // Re-read from the shared Progress holder so the callbacks act on the dialog current when
        // the request starts.
        progressDialog= Progress.getProgressDialog();
        // A new client is built for each request. Retrofit runs the call in the background and
        // delivers the callbacks on the main thread.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://transport.geogps.ge/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        WebApi api=retrofit.create(WebApi.class);
        Call<ResponseBody> call=api.GetRoadLines(RoadLinesID);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {


                // The work goes into the dismiss listener and the dialog is dismissed right after,
                // so parsing and drawing run once the dialog has closed.
                progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface arg0) {
                        try
                        {
                            ArrayList<String> lat_tmp=new ArrayList<>();
                            ArrayList<String> long_tmp=new ArrayList<>();
                            ArrayList<LatLng>data=new ArrayList<>();
                            JSONObject myObject=null;
                            // A reply with no body, as with a non-success status, leaves myObject
                            // null. An empty path is then cached and passed to the map.
                            if(response.body()!=null)
                            {
                                String json=response.body().string();
                                myObject = new JSONObject(json);
                            }
                            if(myObject!=null)
                            {
                                // A missing "coordinates" array, or an entry that is not an array,
                                // throws JSONException and ends in the catch below.
                                JSONArray coordinatesArray = myObject.getJSONArray("coordinates");

                                //parse List of routes lat, lng
                                for (int j = 0; j < coordinatesArray.length(); j++) {
                                    JSONArray _latlng_arr = coordinatesArray.getJSONArray(j);
                                    // Index 1 of each pair is used as latitude and index 0 as
                                    // longitude, so [41.63, 41.65] becomes LatLng(41.65, 41.63).
                                    lat_tmp.add(_latlng_arr.get(1).toString());
                                    long_tmp.add(_latlng_arr.get(0).toString());
                                }
                            }

                            //create array list with
                            //[lat,long] [lat,long]
                            for (int k = 0; k < lat_tmp.size(); k++) {
                                data.add(new LatLng(Double.parseDouble(lat_tmp.get(k)), Double.parseDouble(long_tmp.get(k))));

                            }

                            RoadLinesData.put(RoadLinesID, new RoadLines(RoadLinesID, data));
                            roadLinesRawData.add(new RoadLines(RoadLinesID,data));


                            // Any ID other than "9999" draws only the path just fetched.
                            if (!RoadLinesID.equals("9999")) {
                                mapLoader = (MapLoader) manager.findFragmentByTag("map");

                                mapLoader.route(data,RoadLinesID);

                            } else {

                                mapLoader = (MapLoader)manager.findFragmentByTag("map");
                                // Draws every line fetched so far. A line not yet fetched has no
                                // RoadLinesData entry and is skipped.
                                for (RoadLines roadLines: roadLinesFromDB) {
                                    if (RoadLinesData.containsKey(roadLines.getJsonID())) {
                                        mapLoader.route(RoadLinesData.get(roadLines.getJsonID()).getData(),"9999");
                                    }
                                }

                            }
                            // Shows the map and hides the routes screen by tag in two commits.
                            // Switch_Screen then runs the activity's home handler, which also
                            // makes the map the current fragment.
                            manager.beginTransaction().show(mapLoader).commit();
                            manager.beginTransaction().hide(manager.findFragmentByTag("Routes")).commit();

                            Switch_Screen();
                        }
                        catch (IOException | JSONException e)
                        {
                            e.printStackTrace();
                            // A failed body read or a reply that isn't a path leaves the routes
                            // screen in place with a message.
                            Toast.makeText(getActivity(),"Api Failure",Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                progressDialog.dismiss();

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure closes the dialog and shows a toast; nothing is cached or drawn.
                progressDialog.dismiss();
                Toast.makeText(getActivity(),context.getString(R.string.Connection_Fail),Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Selecting home through the navigation menu invokes the activity's listener, and then the
     * home item is marked checked.
     */
    private void Switch_Screen()
    {
        BottomNavigationView navView= ((MainActivity)getActivity()).getNavView();
        navView.getMenu().performIdentifierAction(R.id.navigation_home, 0);
        navView.getMenu().findItem(R.id.navigation_home).setChecked(true);
    }


}
