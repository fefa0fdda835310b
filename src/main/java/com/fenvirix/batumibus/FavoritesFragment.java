/*
 * Shows the saved favorite stops as a list and lets the user delete one or open it on the map. The
 * list lives in FavList. It is loaded from shared preferences as JSON under "favorites" each time
 * the view is built, and written back whole after every delete. The adapter reads and changes
 * FavList directly, so it keeps working after ReadFavData swaps in a new list. A tap finds the
 * fragment tagged "map" and hands it the stop's route, name and IDs, then moves the bottom
 * navigation to the home tab and centres the map on the stop.
 */
package com.fenvirix.batumibus;

import android.content.Context;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvirix.batumibus.DataModels.FavoriteItem;
import com.fenvirix.batumibus.Utility.DbManager;
import com.fenvirix.batumibus.Utility.SharedPreferenceHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class FavoritesFragment extends Fragment
{

    private ListView FavListView;
    private FragmentManager Fragment_manager;
    /**
     * Rows shown by the list. ReadFavData may replace this field's list, so the adapter reads it
     * through the field each time rather than holding its own reference.
     */
    ArrayList<FavoriteItem> FavList=new ArrayList<FavoriteItem>();
    FavoritesAdapter favoritesAdapter;
    private Context context;
    DbManager dbManager;
    private AdView mAdView;


    /**
     * Every storage method is routed to the outer FavList instead of the ArrayAdapter's own list,
     * so count, items and positions match what Save_data writes.
     */
    public class FavoritesAdapter extends ArrayAdapter<FavoriteItem> {

        Context context;


        @Override
        public void add(@Nullable FavoriteItem object) {
            FavList.add(object);
        }

        @Override
        public void remove(@Nullable FavoriteItem object) {
            FavList.remove(object);
        }



        @Override
        public void clear() {
            FavList.clear();
        }

        @Override
        public int getCount() {
            return FavList.size();
        }

        @Nullable
        @Override
        public FavoriteItem getItem(int position) {
            return FavList.get(position);
        }

        @Override
        public int getPosition(@Nullable FavoriteItem item) {
            return FavList.indexOf(item);
        }


        public FavoritesAdapter(@NonNull Context context, int resource) {
            super(context, resource);
            this.context=context;
        }


        /**
         * Inflates a fresh row on each call and fills only its name text from FavList's entry at
         * the same position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View fav_item = inflater.inflate(R.layout.favorite_list_item, parent, false);

            TextView FavTxt = fav_item.findViewById(R.id.fav_txt);
            FavTxt.setText(FavList.get(position).getName());

            return fav_item;
        }
    }


    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater=getActivity().getMenuInflater();
        inflater.inflate(R.menu.menu_favorites,menu);
    }

    /**
     * Clearing leaves no options items while this fragment takes part in the menu, which onCreate
     * opts into with setHasOptionsMenu.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        switch (item.getItemId())
        {
            case R.id.menu_fav_delete:
                // The menu info's position is the list row, which is also the index into FavList
                // because getItem reads FavList directly.
                AdapterView.AdapterContextMenuInfo menuInfo=(AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
                int position=menuInfo.position;
                FavoriteItem favoriteItem=favoritesAdapter.getItem(position);
                favoritesAdapter.remove(favoriteItem);
                FavList.remove(favoriteItem);
                favoritesAdapter.notifyDataSetChanged();
                // Persisting right after the change keeps the saved JSON equal to the list, so a
                // rebuilt view shows the same rows.
                Save_data();
                return true;
        }

        return super.onContextItemSelected(item);
    }

    private void Save_data()
    {
       // The whole list is serialized and overwrites the previous value; an empty list is stored
       // as an empty JSON array.
       SharedPreferenceHelper.GetSharedEditor(getActivity()).SaveData("favorites",new Gson().toJson(FavList));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is attached by onCreate, so the activity is available here; the DbManager
        // built from it serves the tap handler's lookups.
        context=getActivity();
        dbManager=new DbManager(context);
        setHasOptionsMenu(true);
    }

    private void ReadFavData()
    {
        Gson gson = new Gson();
        // When nothing is saved, the default comes back and the current list is kept.
        String json = SharedPreferenceHelper.GetSharedEditor(getActivity()).GetSavedData("favorites","");
        if(!json.equals(""))
        {
            Type type = new TypeToken<ArrayList<FavoriteItem>>() {}.getType();
            FavList.clear();
            // Gson builds a new list and FavList now refers to it; the adapter sees it because it
            // always goes through the field.
            FavList = gson.fromJson(json, type);
        }

    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_favorites, container, false);


        FavListView = root.findViewById(R.id.FavoriteListView);

        favoritesAdapter= new FavoritesAdapter(getActivity(),R.layout.favorite_list_item);
        // Loading before setAdapter means the list's first layout already shows the saved rows; a
        // detached and reattached fragment reloads them here.
        ReadFavData();
        FavListView.setAdapter(favoritesAdapter);

        registerForContextMenu(FavListView);

        FavListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                final MapLoader maploader;
                Fragment_manager=getActivity().getSupportFragmentManager();
                maploader=(MapLoader)Fragment_manager.findFragmentByTag("map");
                // The route ID is looked up in the local database from the stop's table ID. Both
                // go to the map fragment with the name and DB ID so it can load that stop's table.
                String RouteID=dbManager.GetRouteID_by_TableID(favoritesAdapter.getItem(position).getId());
                String TableID=favoritesAdapter.getItem(position).getId();
                maploader.GetTableInfo(RouteID,favoritesAdapter.getItem(position).getName(),TableID,favoritesAdapter.getItem(position).getDB_ID());

                // Two separate commits show the map and hide this fragment by its tag.
                // Switch_Screen then runs the activity's home handler, which also records the map
                // as the current fragment.
                Fragment_manager.beginTransaction().show(maploader).commit();
                Fragment_manager.beginTransaction().hide(Fragment_manager.findFragmentByTag("favorites")).commit();


                Switch_Screen();
                // Focus comes last, after the map has been asked to show, using the stop's
                // coordinates from the database.
                maploader.SetFocus(dbManager.GetTableLatLng_by_TableID(TableID));


            }
        });


        mAdView = root.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        return root;
    }

    /**
     * Selecting home through the navigation menu invokes the activity's listener, which does the
     * tab switch, and then the home item is marked checked.
     */
    private void Switch_Screen()
    {
        BottomNavigationView navView= ((MainActivity)getActivity()).getNavView();
        navView.getMenu().performIdentifierAction(R.id.navigation_home, 0);
        navView.getMenu().findItem(R.id.navigation_home).setChecked(true);
    }


}
