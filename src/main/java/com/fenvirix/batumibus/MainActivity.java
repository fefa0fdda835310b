/*
 * Hosts the three main screens in one container and switches among them from the bottom
 * navigation. The map, routes and favorites fragments are added once, with the last two hidden.
 * Current_Fragment tracks which one is visible, so each tab can hide it and show its own. The
 * saved language is applied to the base context before anything loads. FileManager's DB_checker
 * runs at start, and a granted location permission is handed to the map fragment.
 */
package com.fenvirix.batumibus;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.MobileAds;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.fenvirix.batumibus.Utility.ConfigurationWrapper;
import com.fenvirix.batumibus.Utility.DbManager;
import com.fenvirix.batumibus.Utility.FileManager;
import com.fenvirix.batumibus.Utility.SharedPreferenceHelper;

import java.util.Locale;

public class MainActivity extends AppCompatActivity {

    private TextView mTextMessage;
    RoutesFragment routesFragment=new RoutesFragment();
    FavoritesFragment favFragment=new FavoritesFragment();
    MapLoader maploader=new MapLoader();
    /**
     * Set in onCreate and shared statically; the navigation listener uses it for every switch, so
     * it must be set before any tab is selected.
     */
    public static FragmentManager manager;
    /**
     * The fragment now shown. Every tab switch hides it first, so it has to be reassigned after
     * each show or the next switch hides the wrong screen.
     */
    Fragment Current_Fragment;
    private BottomNavigationView navView;
    FileManager fileManager;
    /**
     * Gives the fragments this navigation view, so they change tabs through the same menu and
     * listener.
     */
    public BottomNavigationView getNavView() {
        return navView;
    }

    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            FragmentTransaction fragmentTransaction=null;
            switch (item.getItemId()) {
                case R.id.navigation_home:
                    // Hiding whatever is current and showing the map in one transaction keeps one
                    // screen visible.
                    manager.beginTransaction().hide(Current_Fragment).show(maploader).commit();
                    Current_Fragment = maploader;
                    return true;
                case R.id.navigation_planner:
                    // Runs the home case above through this same listener, so the map is shown and
                    // recorded as current before it is asked for the planner.
                    getNavView().getMenu().performIdentifierAction(R.id.navigation_home, 0);
                    getNavView().getMenu().findItem(R.id.navigation_home).setChecked(true);
                    maploader.ShowPlanner();
                    return true;
                case R.id.navigation_routes:
                    manager.beginTransaction().hide(Current_Fragment).show(routesFragment).commit();
                    Current_Fragment = routesFragment;
                    return true;

                case R.id.navigation_fav:
                    fragmentTransaction = manager.beginTransaction();

                    // detach/attach forces the favorites view to be rebuilt from saved data
                    fragmentTransaction.hide(Current_Fragment);
                    fragmentTransaction.detach(favFragment);
                    fragmentTransaction.attach(favFragment);
                    fragmentTransaction.show(favFragment);
                    fragmentTransaction.commit();
                    Current_Fragment = favFragment;
                    return true;
            }
            return false;
        }
    };

    @Override
    protected void attachBaseContext(Context newBase) {
        // The app's own strings follow the saved language, "ka" unless it was changed.
        String lan = SharedPreferenceHelper.GetSharedEditor(newBase.getApplicationContext()).GetSavedData("lan", "ka");
        super.attachBaseContext(ConfigurationWrapper.wrapLocale(newBase, new Locale(lan)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        navView = findViewById(R.id.nav_view);
        mTextMessage = findViewById(R.id.message);
        navView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        DbManager dbManager= new DbManager(getApplicationContext());
        fileManager=new FileManager(getApplicationContext(),dbManager);
        // Runs on every activity creation, before the fragments are added or looked up.
        fileManager.DB_checker();

        manager=getSupportFragmentManager();
        // Other fragments look these up by exactly the tags "map", "Routes" and "favorites". Only
        // the map starts visible. A recreated activity gets them back from the manager instead,
        // with the one that was shown as the current one.
        if (savedInstanceState == null) {
            manager.beginTransaction().add(R.id.main_container,maploader,"map").commit();
            manager.beginTransaction().add(R.id.main_container,routesFragment,"Routes").hide(routesFragment).commit();
            manager.beginTransaction().add(R.id.main_container,favFragment,"favorites").hide(favFragment).commit();
        } else {
            maploader = (MapLoader) manager.findFragmentByTag("map");
            routesFragment = (RoutesFragment) manager.findFragmentByTag("Routes");
            favFragment = (FavoritesFragment) manager.findFragmentByTag("favorites");
        }

        // The last fragment the manager reports as not hidden becomes current. On a fresh start
        // the add transactions are committed but may not have run yet, so the loop can find
        // nothing and the map stays current.
        Current_Fragment=maploader;
        for (Fragment fragment : manager.getFragments()) {
            if (!fragment.isHidden()) {
                Current_Fragment = fragment;
            }
        }


        MobileAds.initialize(this);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first result is checked. If granted, location starts on the map fragment; a
        // denial stores "1" under "RequestCount". An empty result, as when the request is
        // cancelled, changes nothing.
        if(grantResults.length>0
                && grantResults[0]== PackageManager.PERMISSION_GRANTED){
            maploader.location();
        }else if(grantResults.length>0){
            SharedPreferenceHelper
                    .GetSharedEditor(getApplicationContext()).SaveData("RequestCount",String.valueOf(1));
        }
    }

}
