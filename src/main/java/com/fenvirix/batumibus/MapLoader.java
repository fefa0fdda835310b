/*
 * Hosts a map screen that shows bus stops, drawn bus lines, live bus positions, a stop's arrival
 * table and a point-to-point route planner. onCreate sets up ads and the menu, and onCreateView
 * binds the table list and bottom sheet. onMapReady, reached through getMapAsync in onViewCreated,
 * configures the map, draws a stop heatmap and attaches the map and planner listeners. Picking a
 * line in the bottom sheet fetches all line paths once into RoadLinesData; it then draws from that
 * cache through route, which also starts live tracking. Menu item visibility lives in boolean
 * flags that onPrepareOptionsMenu applies after each invalidateOptionsMenu call, and an
 * interstitial ad is reloaded after each dismissal and shown from a few menu actions.
 */
package com.fenvirix.batumibus;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.VectorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.google.maps.android.SphericalUtil;
import com.google.maps.android.heatmaps.Gradient;
import com.google.maps.android.heatmaps.HeatmapTileProvider;
import com.fenvirix.batumibus.APIModels.WebApi;
import com.fenvirix.batumibus.DataModels.Bus;
import com.fenvirix.batumibus.DataModels.FavoriteItem;
import com.fenvirix.batumibus.DataModels.RoadLines;
import com.fenvirix.batumibus.DataModels.Table;
import com.fenvirix.batumibus.RoutePalnner.BottomSheetAdapter;
import com.fenvirix.batumibus.RoutePalnner.RoutePlanner;
import com.fenvirix.batumibus.Utility.DbManager;
import com.fenvirix.batumibus.Utility.Progress;
import com.fenvirix.batumibus.Utility.SharedPreferenceHelper;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Receives the GoogleMap through onMapReady; mMap stays null until then, so map-drawing methods
 * have no map to draw on before that callback.
 */
public class MapLoader extends Fragment implements OnMapReadyCallback {
    private GoogleMap mMap;
    /**
     * Holds the loaded interstitial, or null when none is ready; loadAd fills it and the ad
     * callbacks clear it.
     */
    private InterstitialAd interstitialAd;
    DbManager dbManager;
    /**
     * Null until route starts tracking a line; the track-update menu item checks it before
     * refreshing.
     */
    BusTracker busTracker;
    /**
     * Set to this in onCreate so anonymous callbacks can hand the fragment to route, BusTracker,
     * TableParser and RoutePlanner.
     */
    MapLoader loader;
    /**
     * Dialog made in GetTableInfo and reused by the table refresh menu item.
     */
    Progress progress;

    /**
     * Last camera zoom seen by the camera-idle listener; 16 or more shows the stop markers.
     */
    float currentZoom;
    private LinearLayout bottom_sheet;
    private BottomSheetBehavior sheetBehavior;
    TableAdapter tableAdapter;
    TableParser tableParser;
    ListView Table_Listview;

    /**
     * Handles to the options menu items, reassigned in onCreateOptionsMenu each time the menu is
     * built.
     */
    MenuItem Map_Clear,Map_refresh,Tab_Close,Tab_refresh,change_lan;
    MenuItem Tab_fav;

    ListView RoutPlannerList;
    ConstraintLayout PlannerLayout;
    TextView txtClosePlanner;


    ImageButton Planner_StartPoint, Planner_EndPoint, Palnner_go;

    /**
     * JSON id of the line being tracked; route sets it and the track-update menu item reuses it.
     */
    String Bus_Track_Json_key;
    /**
     * The one current start and end planner markers; each tap on a planner button replaces the
     * previous one.
     */
    private Marker StartMarker, EndMarker;

    /**
     * Every line drawn by route, kept so Clear_Poly_Markers can remove them.
     */
    private ArrayList<Polyline> Polylines = new ArrayList<>();
    /**
     * Bus-position markers from AddBusTrackData, replaced as a whole on each update.
     */
    private ArrayList<Marker> PolylineMarkers = new ArrayList<>();
    /**
     * Green markers that route places at the first point of each drawn line.
     */
    private ArrayList<Marker> Start_End_Markers = new ArrayList<>();
    /**
     * Planner endpoints under the keys "start" and "dest", filled from the map centre when the
     * planner buttons are tapped; a key is absent until its button is tapped.
     */
    HashMap<String, LatLng> RoutingCoordinates = new HashMap<String, LatLng>();


    LinearLayout Map_CardView;

    /**
     * Rows shown by TableAdapter, which reads this field directly, so ShowTable can swap the list
     * and only notify.
     */
    private ArrayList<Table> table = new ArrayList<>();
    /**
     * Cache of every line path keyed by JSON id; it is empty until the first successful GetRoutes,
     * and that emptiness decides whether a bottom-sheet click fetches or reads the cache.
     */
    private HashMap<String, RoadLines> RoadLinesData = new HashMap<String, RoadLines>();
    /**
     * Wanted visibility of menu items; onPrepareOptionsMenu copies them onto the items, because a
     * rebuilt menu starts with these items hidden.
     */
    boolean IsVisibleMenuClear = false;
    boolean IsVisibleMenuTabClose = false;
    boolean IsVisibleMenuTabRefresh = false;
    boolean IsVisibleMenuTabFav = false;

    /**
     * The fragment's root view, saved in onMapReady; ShowPlanner moves the location button only
     * once it is set.
     */
    private View mapView;
    /**
     * Two entries: the stop name at index 0 and its database id at index 1, used for the title,
     * refresh and favorites.
     */
    String[] TableCall;

    /**
     * Every start and end marker placed, including replaced ones, so closing the planner removes
     * them.
     */
    ArrayList<Marker> Planner_Markers = new ArrayList<>();
    /**
     * Stop markers shown at zoom 16 or more; route also removes them when it draws a line.
     */
    ArrayList<Marker> AddedMarkers = new ArrayList<>();
    /**
     * Favorites in memory, reloaded from preferences by ReadData and written back in full by
     * SaveData.
     */
    ArrayList<FavoriteItem> FavList = new ArrayList<>();

    /**
     * Table refreshes since the last shown ad; at two or more a refresh tries to show one.
     */
    int click_counter=0;

    /**
     * Replaces the bus markers with one per Bus: the latitude and longitude strings are parsed
     * into a position and the heading string into a marker rotation in degrees.
     */
    void AddBusTrackData(ArrayList<Bus> bus) {
        for (Marker polylineMarker : PolylineMarkers) {
            polylineMarker.remove();
        }
        PolylineMarkers.clear();
        for (Bus b : bus) {
            MarkerOptions options = new MarkerOptions();
            options.position(new LatLng(Double.parseDouble(b.getLat()), Double.parseDouble(b.getLng())));
            // getBitmapDescriptor rasterises the vector icon, so a new bitmap is drawn for each
            // bus.
            options.icon(getBitmapDescriptor(R.drawable.track_marker));
            Marker m = mMap.addMarker(options);
            m.setRotation(Float.parseFloat(b.getRad()));
            PolylineMarkers.add(m);
        }
    }

    /**
     * Fetches every road line in one request and caches them all in RoadLinesData, keyed by JSON
     * id. It then draws the line at the given position of BusList.
     */
    private void GetRoutes(int position, ArrayList<RoadLines> BusList){

        // The dialog stays up while the request runs; the dismiss listener set on success is what
        // triggers the drawing.
        Progress theDialog = new Progress(getActivity());
        ProgressDialog pdLoading = Progress.getProgressDialog();
        theDialog.ShowProgress();
        // A new Retrofit client is built for each fetch; responses are read as raw bodies and
        // parsed by hand below.
        Retrofit retrofit = new Retrofit.Builder().baseUrl("http://transit.example/batsite/engine/")
                .addConverterFactory(GsonConverterFactory.create()).build();

        WebApi api = retrofit.create(WebApi.class);

        Call<ResponseBody> call = api.GetRoadLines("=");

        // enqueue runs the request off the main thread and delivers these callbacks on the main
        // thread, so the dialog and toasts can be touched here.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // A non-success status has no body and is an API failure, like a failed read.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // Reads the whole body as text; its top level must be a JSON object mapping
                    // each line id to a path string.
                    String data = response.body().string();
                    JsonObject jsonObject = new JsonParser().parse(data).getAsJsonObject();
                    for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
                        String key = entry.getKey();
                        // getAsString needs each value to be a JSON primitive; an empty string
                        // means the line has no path, and it is skipped.
                        String value = entry.getValue().getAsString();
                        if (!value.equals("")) {
                            // Coordinates come as "lat lng|lat lng|..."
                            String[] latlng = value.split("\\|| ");

                            // Splitting on either separator flattens the path into alternating
                            // numbers, e.g. "1.5 2.5|3.5 4.5" gives [1.5, 2.5, 3.5, 4.5].
                            ArrayList<String> lat = new ArrayList<>();
                            ArrayList<String> lng = new ArrayList<>();
                            ArrayList<LatLng> path = new ArrayList<>();


                            // Even indexes go to latitudes and odd ones to longitudes, so the
                            // example yields lat [1.5, 3.5] and lng [2.5, 4.5].
                            for (int i = 0; i < latlng.length; i++) {
                                if (i % 2 == 0) {
                                    lat.add(latlng[i]);
                                } else {
                                    lng.add(latlng[i]);
                                }
                            }

                            // Pairs are joined by index into the path, and the loop runs over the
                            // latitude count.
                            for (int i = 0; i < lat.size(); i++) {
                                path.add(new LatLng(Double.parseDouble(lat.get(i)), Double.parseDouble(lng.get(i))));
                            }
                            RoadLines roadLines = new RoadLines(key, path);
                            // A repeated key overwrites the earlier entry.
                            RoadLinesData.put(key, roadLines);
                        }
                    }

                    // Drawing waits for the dismiss listener so the line appears after the dialog
                    // closes; position is the row clicked in the bottom sheet.
                    pdLoading.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface arg0) {
                            RouteFromCache(BusList.get(position).getJsonID());
                        }
                    });
                    pdLoading.dismiss();

                } catch (IOException e) {
                    // A non-success status and a body read error both land here: the dialog closes
                    // with no listener attached, so nothing is drawn, and the cache keeps any
                    // entries added before the error.
                    e.printStackTrace();
                    pdLoading.dismiss();
                    Toast.makeText(getActivity(), "Api Failure", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network or conversion failure: nothing is cached, so the next click fetches
                // again.
                pdLoading.dismiss();
                Toast.makeText(getActivity(), "Connection Failure", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Draws a line from the RoadLinesData cache. A line sent with no path is not cached; route
     * then says so.
     */
    private void RouteFromCache(String JsonKey) {
        RoadLines picked = RoadLinesData.get(JsonKey);
        loader.route(picked == null ? null : picked.getData(), JsonKey);
    }

    /**
     * Hides the bottom sheet; the sheet callback in onCreateView then moves the zoom controls back
     * down.
     */
    public void BottomSheetControl(){
        sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    public void permissionReqsuest(){
        // The saved "RequestCount" defaults to "0", so the request is made unless another value
        // has been stored.
        final String reqCount = SharedPreferenceHelper.GetSharedEditor(getActivity()).GetSavedData("RequestCount","0");
        // All three must hold: permission not yet granted, count still "0", and Android 6.0 or
        // later, where runtime permission requests exist.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && reqCount.equals("0") &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Uses request code 99; because this is the activity's requestPermissions, the result
            // goes to the activity, not to this fragment.
            getActivity().requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    99);
        }

    }

    /**
     * Fills the bottom sheet with the given lines and opens it, or shows a toast for an empty
     * list. The worker thread only posts the work back to the UI thread, where the list, sheet and
     * map views must be changed.
     */
    public void UpdateBottomSheet(final ArrayList<RoadLines> BusList) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (BusList.size() > 0) {
                            final BottomSheetAdapter bottomSheetAdapter = new BottomSheetAdapter(getActivity(), R.layout.bottom_sheet_sample, BusList);
                            RoutPlannerList.setAdapter(bottomSheetAdapter);
                            bottomSheetAdapter.notifyDataSetChanged();
                            RoutPlannerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                                    // The first click with an empty cache fetches all lines and
                                    // then draws; later clicks draw from the cache with no
                                    // request.
                                    if (RoadLinesData.isEmpty()) {
                                        GetRoutes(position, BusList);
                                    } else {
                                        RouteFromCache(BusList.get(position).getJsonID());
                                    }

                                    bottomSheetAdapter.getItem(position);


                                }
                            });
                            // Move the map's zoom controls above the bottom sheet
                            View zoomControls = loader.getView().findViewById(1);
                            if (zoomControls != null && zoomControls.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                                RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams)
                                        zoomControls.getLayoutParams();
                                rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                                rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                                // 60 dp converted to pixels, e.g. 120 px at density 2.0, a larger
                                // margin than the 25 dp set when the map is ready.
                                int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
                                rlp.setMargins(margin, margin, margin, margin);
                                zoomControls.setLayoutParams(rlp);
                            }
                            // Expanding last means the sheet opens with the adapter and click
                            // handler already in place.
                            sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);


                        } else {
                            Toast.makeText(getActivity(), "No Result, try different spot", Toast.LENGTH_SHORT).show();


                        }
                    }
                });
            }
        }).start();

    }

    /**
     * Replaces the table rows, shows the table card, turns on the close, refresh and favorite menu
     * items, then titles the screen with the stop name. TableCall must already be set, as
     * GetTableInfo does before fetching.
     */
    public void ShowTable(ArrayList<Table> t) {
        table = t;
        // The adapter reads the table field, so notifying is enough to show the new list.
        tableAdapter.notifyDataSetChanged();
        IsVisibleMenuTabClose = true;
        IsVisibleMenuTabRefresh = true;
        IsVisibleMenuTabFav = true;
        Map_CardView.setVisibility(View.VISIBLE);
        // Rebuilding the menu runs onPrepareOptionsMenu, which applies the flags set above.
        getActivity().invalidateOptionsMenu();
        getActivity().setTitle(TableCall[0]);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The map is a child fragment in this layout; getMapAsync calls onMapReady once the map
        // can be used, and most listeners are attached only there.
        final SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.map1);
        mapFragment.getMapAsync(this);


    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Inflates the layout and binds the views and the table adapter; all wiring that needs the map
     * waits for onMapReady.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        final View view = inflater
                .inflate(R.layout.activity_map_loader, container, false);

        Table_Listview = view.findViewById(R.id.Table_Listview);
        Map_CardView = view.findViewById(R.id.Map_cardView_layout);


        Planner_StartPoint = view.findViewById(R.id.Planner_StartPoint);
        Planner_EndPoint = view.findViewById(R.id.Planner_EndPoint);
        Palnner_go = view.findViewById(R.id.Planner_Go);


        RoutPlannerList = view.findViewById(R.id.RoutPlannerList);
        txtClosePlanner = view.findViewById(R.id.txtClosePlanner);
        PlannerLayout = view.findViewById(R.id.Planner_layout);

        // The adapter is given no list; its data is the table field, read through the overrides in
        // TableAdapter.
        tableAdapter = new TableAdapter(getActivity(), R.layout.table_entry_sample);
        Table_Listview.setAdapter(tableAdapter);

        bottom_sheet = view.findViewById(R.id.ConLayoutBottom);
        // BottomSheetBehavior.from needs the view to be a child of a CoordinatorLayout with a
        // bottom sheet behavior.
        sheetBehavior = BottomSheetBehavior.from(bottom_sheet);

        sheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View view, int i) {
                // Only the hidden state is handled; the margin drops to 10 dp from the 60 dp set
                // when the sheet opens.
                if (i==BottomSheetBehavior.STATE_HIDDEN){
                    // Move the map's zoom controls back down once the sheet is hidden
                    View zoomControls = loader.getView().findViewById(1);
                    if (zoomControls != null && zoomControls.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams)
                                zoomControls.getLayoutParams();
                        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                        rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
                        rlp.setMargins(margin, margin, margin, margin);
                        zoomControls.setLayoutParams(rlp);


                    }
                }

            }

            @Override
            public void onSlide(@NonNull View view, float v) {

            }
        });


        return view;
    }


    /**
     * Draws a path in blue, removes the stop markers, animates to the first point at zoom 14 and
     * marks it green. A null or empty path only shows an error toast. Any key except "9999" also
     * starts live tracking of that line through BusTracker, passing this fragment along.
     */
    public void route(ArrayList<LatLng> Data, String JsonKey) {
        if (Data != null && Data.size() > 0) {
            // The thread only hands the drawing to the UI thread, since map objects must be
            // changed there.
            new Thread(new Runnable() {
                @Override
                public void run() {

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PolylineOptions options = new PolylineOptions();

                            options.color(Color.BLUE).width(2.5f);
                            options.addAll(Data);

                            Polyline polyline = mMap.addPolyline(options);
                            // Stored so Clear_Poly_Markers can remove the line later.
                            Polylines.add(polyline);
                            // With AddedMarkers cleared, the camera-idle listener adds the stop
                            // markers again at the next idle at zoom 16 or more.
                            for (Marker m : AddedMarkers) {
                                m.remove();
                            }
                            AddedMarkers.clear();
                            CameraPosition position = new CameraPosition.Builder()
                                    .target(Data.get(0))
                                    .zoom(14).build();
                            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(position));
                            MarkerOptions m = new MarkerOptions().position(Data.get(0)).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
                            Marker marker = mMap.addMarker(m);
                            Start_End_Markers.add(marker);
                            // The tracked key is saved so the track-update menu item can repeat
                            // the fetch.
                            if (!JsonKey.equals("9999")) {
                                Map_Clear.isVisible();
                                busTracker = BusTracker.getBusTracker();
                                Bus_Track_Json_key = JsonKey;
                                busTracker.GetBusData(Bus_Track_Json_key, loader);

                            }
                        }
                    });
                }
            }).start();

            // These run at once on the calling thread, before the posted drawing, and make
            // onPrepareOptionsMenu show the clear and track-update items.
            IsVisibleMenuClear = true;
            getActivity().invalidateOptionsMenu();
        } else {
            Toast.makeText(getActivity(), "Error on Getting Data, try later..", Toast.LENGTH_SHORT).show();
        }
    }

    private void SetArrow_Markers(ArrayList<LatLng> Data) {

        int interval = (int) (Data.size() / 9.35);
        int max = (Data.size() - 1) / interval;

        for (int i = 0; i < max; i++) {
            MarkerOptions options = new MarkerOptions().position(Data.get(interval))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.baseline_up_arrow))
                    .rotation((float) SphericalUtil.computeHeading(Data.get(interval - 20), Data.get(interval)))
                    .flat(true);
            interval += (int) (Data.size() / 9.35);
            mMap.addMarker(options);
        }

    }

    /**
     * Removes bus markers, drawn lines and route start markers from the map; stop and planner
     * markers are left as they are.
     */
    public void Clear_Poly_Markers() {

        for (Marker m : PolylineMarkers) {
            m.remove();
        }
        for (Polyline p : Polylines) {
            p.remove();
        }

        for (Marker pm : Start_End_Markers) {
            pm.remove();
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loader =this;
        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called for this fragment.
        setHasOptionsMenu(true);

        // The initialisation result is ignored, and loadAd runs right after without waiting for
        // it.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        loadAd();


    }

    private void loadAd(){
        AdRequest adRequest = new AdRequest.Builder().build();

        // Loads asynchronously; the callbacks below fill or clear interstitialAd, which
        // showInterstitial checks.
        InterstitialAd.load(getActivity(), "ca-app-pub-0000000000000000/0000000000", adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {

                        // The interstitialAd reference stays null until
                        // an ad is loaded.
                        interstitialAd = ad;
                        Log.i("ad", "onAdLoaded");
                        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Once dismissed or failed, the ad is dropped. showInterstitial
                                // then does nothing until another ad is loaded; a dismissed one
                                // loads the next.
                                interstitialAd = null;
                                loadAd();
                                Log.d("TAG", "The ad was dismissed.");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                interstitialAd = null;
                                Log.d("ad", "The ad failed to show.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                Log.d("ad", "The ad was shown.");
                                // Resetting here means refresh counting starts over only after an
                                // ad has really been shown.
                                click_counter = 0;
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.i("ad", loadAdError.getMessage());
                        // A failed load is not retried here; the field stays null until loadAd
                        // runs again.
                        interstitialAd = null;
                    }
                });
    }

    /**
     * Does nothing when no ad is loaded, so callers need no check of their own.
     */
    private void showInterstitial() {
        // Show the ad if it's ready.
        if (interstitialAd != null) {
            interstitialAd.show(getActivity());
        }
    }

    /**
     * Puts the zoom controls, found as the view with id 1, at the bottom left with 25 dp margins
     * once the map is ready; the sheet open and hide handlers later switch that to 60 dp and 10
     * dp.
     */
    private void SetZoomControls(){
        View zoomControls = loader.getView().findViewById(1);
        if (zoomControls != null && zoomControls.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams)
                    zoomControls.getLayoutParams();
            // position on left bottom
            rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, getResources().getDisplayMetrics());
            rlp.setMargins(margin, margin, margin, margin);
            zoomControls.setLayoutParams(rlp);


        }
    }

    /**
     * menu.clear() drops anything added earlier before inflating, and the items start hidden until
     * onPrepareOptionsMenu applies the flags. change_lan is kept so its title can match the saved
     * language.
     */
    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, MenuInflater inflater){
        menu.clear();
        inflater.inflate(R.menu.menu,menu);
        Map_Clear = menu.findItem(R.id.Menu_map_clear);
        Tab_Close = menu.findItem(R.id.Menu_tab_close);
        Tab_refresh = menu.findItem(R.id.Menu_tab_refresh);
        Map_refresh = menu.findItem(R.id.Menu_map_track_update);
        Tab_fav = menu.findItem(R.id.Menu_tab_addToFav);
        change_lan = menu.findItem(R.id.menu_language);
        Map_Clear.setVisible(false);
        Tab_Close.setVisible(false);
        Tab_refresh.setVisible(false);
        Map_refresh.setVisible(false);
        Tab_fav.setVisible(false);
    }

    /**
     * Every branch returns true, unknown ids included, so no item reaches other handlers.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item){

        switch (item.getItemId()){
            case R.id.Menu_map_clear:
                Clear_Poly_Markers();
                Map_Clear.setVisible(false);
                Map_refresh.setVisible(false);
                // Only the clear flag is reset; it also drives the track-update item, so both stay
                // hidden on later rebuilds.
                IsVisibleMenuClear = false;
                showInterstitial();
                return true;
            case R.id.Menu_map_track_update:
                // busTracker is set by route only for a key other than "9999"; until then a toast
                // reports the tracking error.
                if (busTracker != null) {
                    busTracker.GetBusData(Bus_Track_Json_key, loader);
                } else {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.track_error), Toast.LENGTH_SHORT).show();
                }
                return true;
            case R.id.menu_language:
                // The saved language, default "ka", flips between "ka" and "en", and Restart
                // rebuilds the app so the new value is used.
                String lan = SharedPreferenceHelper.GetSharedEditor(getActivity()).GetSavedData("lan","ka");
                if (lan.equals("ka")){
                    item.setTitle("Change to EN");
                    SharedPreferenceHelper.GetSharedEditor(getActivity()).SaveData("lan","en");
                    Restart();
                }else {
                    item.setTitle("\u10e8\u10d4\u10ea\u10d5\u10d0\u10da\u10d4 \u10e5\u10d0\u10e0\u10d7\u10e3\u10da\u10d6\u10d4");
                    SharedPreferenceHelper.GetSharedEditor(getActivity()).SaveData("lan","ka");
                    Restart();
                }
                return true;
            // Hides the table card and turns off its three items, both on the items now and in the
            // flags for later rebuilds.
            case R.id.Menu_tab_close:
                Tab_Close.setVisible(false);
                Tab_refresh.setVisible(false);
                Tab_fav.setVisible(false);
                IsVisibleMenuTabClose = false;
                IsVisibleMenuTabRefresh = false;
                IsVisibleMenuTabFav = false;
                Map_CardView.setVisibility(View.GONE);
                getActivity().setTitle(R.string.app_name);
                showInterstitial();

                return true;
            case R.id.Menu_tab_addToFav:
                // Reloads saved favorites first so the duplicate check sees what is stored, not
                // only this session's list.
                ReadData();
                // Favorites are matched on the table id that DbManager gives for the stop's
                // database id; a stop already in the list only gets a toast.
                String table_id = dbManager.GetTableID(TableCall[1]);
                for (FavoriteItem f: FavList){
                    if (f.getId().equals(table_id)){
                        Toast.makeText(getActivity(), "Item is already in Favorites", Toast.LENGTH_SHORT).show();
                        return true;
                    }
                }

                SaveData(table_id, TableCall[0]);

                return true;
            case R.id.Menu_tab_refresh:
                // Uses the progress dialog and parser made by the last GetTableInfo, so a table
                // must have been opened first; this item becomes visible only through ShowTable.
                progress.ShowProgress();
                tableParser.GetTableData(dbManager.GetRouteID(TableCall[1]), TableCall[0], dbManager.GetTableID(TableCall[1]));

                // Example: the first refresh makes the counter 1 and shows nothing; the second
                // makes it 2 and shows an ad if one is loaded, and showing it resets the counter
                // to 0. With no ad ready the counter keeps rising and each later refresh tries
                // again.
                click_counter++;
                if (click_counter>=2){
                    showInterstitial();
                }
                return true;

        }
        return true;
    }

    /**
     * Starts a fresh MainActivity and finishes this activity plus those below it in the task that
     * share its affinity, so the app is rebuilt with the saved language.
     */
    private void Restart(){
        startActivity(new Intent(getActivity(),MainActivity.class));
        getActivity().finishAffinity();
    }

    /**
     * Appends to FavList and writes the whole list as JSON under "favorites", so the stored list
     * matches memory after a save.
     */
    private void SaveData(String id, String name){

        SharedPreferenceHelper sharedPreferenceHelper = SharedPreferenceHelper.GetSharedEditor(getActivity());
        // The stored item keeps the table id, the stop name and the database id from TableCall.
        FavList.add(new FavoriteItem(id,name,TableCall[1]));
        Toast.makeText(getActivity(), "Added To Favorites", Toast.LENGTH_SHORT).show();
        sharedPreferenceHelper.SaveData("favorites", new Gson().toJson(FavList));
    }

    /**
     * With nothing saved, the list in memory is kept; otherwise it is replaced by the decoded
     * list.
     */
    private void ReadData(){
        final Gson gson = new Gson();
        String rawData = SharedPreferenceHelper.GetSharedEditor(getActivity()).GetSavedData("favorites","");

        if (!rawData.equals("")){
            // TypeToken carries the generic type so Gson builds FavoriteItem objects rather than
            // maps.
            Type t = new TypeToken<ArrayList<FavoriteItem>>(){}.getType();
            FavList.clear();
            FavList = gson.fromJson(rawData, t);
        }

    }

    /**
     * Runs after each invalidateOptionsMenu and applies the flags; the other items are reused from
     * onCreateOptionsMenu, and only Map_Clear is looked up again. With "ka" saved the language
     * item reads "Change to EN", otherwise it gets the other fixed title.
     */
    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu){
        Map_Clear = menu.findItem(R.id.Menu_map_clear);
        Map_Clear.setVisible(IsVisibleMenuClear);
        Map_refresh.setVisible(IsVisibleMenuClear);

        Tab_Close.setVisible(IsVisibleMenuTabClose);
        Tab_refresh.setVisible(IsVisibleMenuTabRefresh);
        Tab_fav.setVisible(IsVisibleMenuTabFav);
        String lan = SharedPreferenceHelper.GetSharedEditor(getActivity()).GetSavedData("lan","ka");
        if (lan.equals("ka")){
            change_lan.setTitle("Change to EN");
        }else {
            change_lan.setTitle("\u10e8\u10d4\u10ea\u10d5\u10d0\u10da\u10d4 \u10e5\u10d0\u10e0\u10d7\u10e3\u10da\u10d6\u10d4");
        }

    }

    /**
     * Moves the camera at once, with no animation, to fixed coordinates at zoom 13; called from
     * onMapReady.
     */
    private void SetBatumiFocus() {
        LatLng batumi = new LatLng(41.640848, 41.636553);
        CameraPosition position = new CameraPosition.Builder()
                .target(batumi)
                .zoom(13) // Sets the zoom
                .build();

        mMap.moveCamera(CameraUpdateFactory.newCameraPosition(position));
    }

    /**
     * Keeps the camera target inside a fixed rectangle given by its south-west and north-east
     * corners, so panning stops at its edge; the map toolbar is turned off too.
     */
    private void SetMapBounds() {
        LatLng latLng_Min = new LatLng(41.520981, 41.548405);
        LatLng latLng_Max = new LatLng(41.753853, 41.743808);
        LatLngBounds latLngBounds = new LatLngBounds(latLng_Min, latLng_Max);
        mMap.setLatLngBoundsForCameraTarget(latLngBounds);
        mMap.getUiSettings().setMapToolbarEnabled(false);
    }

    /**
     * Rasterises a vector drawable at its intrinsic size into an ARGB_8888 bitmap, because the
     * marker icon factory takes bitmaps. The cast means the id must point to a vector drawable.
     */
    private BitmapDescriptor getBitmapDescriptor(int id) {
        VectorDrawable vectorDrawable = (VectorDrawable) ActivityCompat.getDrawable(getActivity(), id);
        int h = vectorDrawable.getIntrinsicHeight();
        int w = vectorDrawable.getIntrinsicWidth();
        vectorDrawable.setBounds(0, 0, w, h);
        Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        vectorDrawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bm);
    }

    /**
     * Sets zoom limits, bounds, start camera and zoom controls, then location, the stop heatmap
     * and the listeners. SetZoomControls needs the fragment view, which exists by now.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Zoom below 11 is refused, together with the target bounds set next.
        mMap.setMinZoomPreference(11.0f);
        mMap.getUiSettings().setZoomControlsEnabled(true);
        SetMapBounds();
        SetBatumiFocus();
        SetZoomControls();
        mapView = getView();

        // The my-location layer is turned on only when permission is already granted, or on
        // Android 5.1 and below, where permissions are granted at install.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            location();
        }
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            location();

        }

        dbManager = new DbManager(getActivity());
        // All stops are read once; the heatmap and the zoomed-in stop markers both use this list.
        ArrayList<Table> tables = dbManager.GetTables();

        int[] colors = {
                Color.rgb(152, 216, 255),
                Color.rgb(121, 109, 206)
        };

        // The gradient starts at 20% intensity with the lighter colour and reaches the darker one
        // at full intensity.
        float[] startPoints = {
                0.2f, 1f
        };

        Gradient gradient = new Gradient(colors, startPoints);

        ArrayList<LatLng> points = new ArrayList<LatLng>();

        for (Table t : tables) {
            Double lat = Double.parseDouble(t.getLat());
            Double lng = Double.parseDouble((t.getLng()));
            points.add(new LatLng(lat, lng));
        }

        // The heatmap is built from every stop position; opacity 0.5 and a radius of 15 px are set
        // on the provider after the overlay is added.
        HeatmapTileProvider provider = new HeatmapTileProvider.Builder()
                .data(points)
                .gradient(gradient)
                .build();
        mMap.addTileOverlay(new TileOverlayOptions().tileProvider(provider));
        provider.setOpacity(0.5);
        provider.setRadius(15);

        mMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                LatLngBounds latLngBounds = mMap.getProjection().getVisibleRegion().latLngBounds;

                currentZoom=mMap.getCameraPosition().zoom;
                // At zoom 16 or more the stop markers are added; below it they are removed, so
                // zooming out past 16 hides them and zooming back in draws them again.
                if (currentZoom>=16){
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Stop markers stay on the map until zoomed out again
                                    if (!AddedMarkers.isEmpty()) {
                                        return;
                                    }

                                    // Each title is the stop name, "#", then its database id; the
                                    // info-window click splits it back into TableCall.
                                    for (int i=0; i<tables.size(); i++ )
                                    { Marker m = mMap.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(tables.get(i).getLat()), Double.parseDouble(tables.get(i).getLng()))).title(tables.get(i).getName() + "#" + tables.get(i).get_db_id()).icon(getBitmapDescriptor(R.drawable.post_5_bus_stop3)));
                                    AddedMarkers.add(m); }






                                }
                            });
                        }
                    }).start();
                }else{
                    for (Marker m : AddedMarkers){
                        m.remove();
                    }
                    AddedMarkers.clear();
                }
            }
        });


        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Returning true stops the default behaviour, so the camera does not move and the
                // info window opens only through the call above.
                marker.showInfoWindow();
                return true;
            }
        });


        mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                String str = marker.getTitle();
                // Split on "#": index 0 is the name and index 1 the database id, e.g. "Central#42"
                // gives ["Central", "42"].
                TableCall = str.split("#");
                String table_name = TableCall[0];
                String db_id = TableCall[1];
                // Both ids come from DbManager lookups on the database id before the table fetch
                // starts.
                String route_id = dbManager.GetRouteID(TableCall[1]);
                String table_id = dbManager.GetTableID(TableCall[1]);
                GetTableInfo(route_id, table_name, table_id, db_id);
            }
        });

        Planner_StartPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The planner point is the map centre at the time of the tap, not a touched spot.
                LatLng center = mMap.getCameraPosition().target;
                RoutingCoordinates.put("start", center);

                MarkerOptions options = new MarkerOptions().position(center).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ROSE));
                if (StartMarker == null) {
                    StartMarker = mMap.addMarker(options);
                } else {
                    StartMarker.remove();
                    StartMarker = mMap.addMarker(options);
                }
                // Replaced markers stay in Planner_Markers too, but each has already been removed
                // from the map.
                Planner_Markers.add(StartMarker);
            }
        });

        Planner_EndPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LatLng center = mMap.getCameraPosition().target;
                RoutingCoordinates.put("dest", center);
                MarkerOptions options = new MarkerOptions().position(center).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));

                if (EndMarker == null) {
                    EndMarker = mMap.addMarker(options);
                } else {
                    EndMarker.remove();
                    EndMarker = mMap.addMarker(options);
                }
                Planner_Markers.add(EndMarker);
            }
        });

        Palnner_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // RoutingCoordinates.get returns null for a point not yet set; the planner gets
                // both points, this fragment, the database and the activity.
                RoutePlanner planner = new RoutePlanner(RoutingCoordinates.get("start"), RoutingCoordinates.get("dest"), loader, dbManager, getActivity());
                planner.start();
            }
        });

        txtClosePlanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the planner is visible, ShowPlanner already hides it and resets the
                // location button; the next line makes sure it ends hidden either way.
                ShowPlanner();
                PlannerLayout.setVisibility(View.GONE);
                // Removes the start and end markers from the map; RoutingCoordinates keeps the
                // last points.
                for (Marker m : Planner_Markers) {
                    m.remove();
                }
            }
        });

        permissionReqsuest();


    }

    /**
     * Animates to the first point of Data at zoom 19; Data must hold at least one point.
     */
    public void SetFocus(ArrayList<LatLng> Data) {
        CameraPosition cameraUpdate = new CameraPosition.Builder()
                .target(Data.get(0))
                .zoom(19) // Sets the zoom
                .build();

        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraUpdate));
    }


    /**
     * Records the stop, shows a progress dialog and asks a new TableParser, given this fragment,
     * for the stop's table. On the info-window path, route_id and table_id come from DbManager.
     */
    public void GetTableInfo(String route_id, String table_name, String table_id, String db_id) {
        // TableCall is built from the arguments on every call, so the title, refresh and favorites
        // follow the stop opened last. An info-window click passes the values it just split.
        TableCall = new String[2];
        TableCall[0] = table_name;
        TableCall[1] = db_id;
        // The dialog and parser are kept in fields so the refresh menu item can repeat the fetch
        // with them.
        progress = new Progress(getActivity());
        progress.ShowProgress();
        tableParser = new TableParser(getActivity(), loader);
        tableParser.GetTableData(route_id, table_name, table_id);
    }

    /**
     * Toggles the planner panel. Showing it moves the location button, found by id 2 next to the
     * view with id 1, to the top left with 110 dp margins; hiding it puts the button back at the
     * top with small margins.
     */
    public void ShowPlanner() {
        if (PlannerLayout.getVisibility() != View.VISIBLE) {

            PlannerLayout.setVisibility(View.VISIBLE);
            if (mapView != null) {
                // Get the button view
                View locationButton = ((View) mapView.findViewById(1).getParent()).findViewById(2);
                RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams)
                        locationButton.getLayoutParams();
                // position on left top, below the planner
                rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);

                int marginRight_left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 110, getResources().getDisplayMetrics());
                int marginBottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 110, getResources().getDisplayMetrics());
                rlp.setMargins(marginRight_left, marginBottom, marginRight_left, marginRight_left);
                locationButton.setLayoutParams(rlp);
            }
        } else {
            if (mapView != null) {
                // Get the button view
                View locationButton = ((View) mapView.findViewById(1).getParent()).findViewById(2);
                RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams)
                        locationButton.getLayoutParams();
                // addRule with 0 removes the rule, and the next line sets it again, so the button
                // stays aligned to the top.
                rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                // 15 is applied as raw pixels, unlike the dp-converted margins above.
                int margin = 15;
                rlp.setMargins(margin, margin, margin, margin);
                locationButton.setLayoutParams(rlp);
            }
            PlannerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Turns on the my-location layer, which needs the location permission; the caller in
     * onMapReady checks the permission or the Android version first.
     */
    public void location(){
        mMap.setMyLocationEnabled(true);
    }

    /**
     * Adapter backed by the outer table field instead of ArrayAdapter's own list; add, remove,
     * clear, count and lookups all go to that field, so ShowTable can replace it.
     */
    public class TableAdapter extends ArrayAdapter<Table> {

        Context context;

        public TableAdapter(Context context, int resource) {
            super(context, resource);
            this.context = context;
        }


        public void add(Table object) {
            table.add(object);
        }

        public void remove(Table object) {
            table.remove(object);
        }


        public void clear() {
            table.clear();
        }

        @Override
        public int getCount() {
            return table.size();
        }

        public Table getItem(int index) {
            return table.get(index);
        }

        public int getPosition(Table item) {
            return table.indexOf(item);
        }


        /**
         * A new row is inflated on every call and convertView is not reused; the number gets an "N
         * " prefix.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            View row;
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.table_entry_sample, parent, false);
            TextView number, dest, time;
            number = row.findViewById(R.id.txt_table_number);
            dest = row.findViewById(R.id.txt_table_dest);
            time = row.findViewById(R.id.txt_table_time);

            number.setText("N " + table.get(position).getNumber());
            dest.setText(table.get(position).getName());
            // The time suffix follows the saved language: " Min" for any value other than "ka",
            // and a fixed other suffix for "ka".
            String lan=SharedPreferenceHelper.GetSharedEditor(getActivity()).GetSavedData("lan","ka");
            if (lan.equals("ka")){
                time.setText(table.get(position).getTime() + " \u10ec\u10d7");
            }else{
                time.setText(table.get(position).getTime() + " Min");
            }


            return row;
        }

    }
}
