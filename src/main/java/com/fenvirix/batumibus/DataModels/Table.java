/*
 * A bus stop that can act as a map cluster item, or a plain row of bus number, route and time. The
 * seven-argument constructor parses lat and lng into a LatLng for getPosition, while the
 * three-argument one leaves the position null.
 */
package com.fenvirix.batumibus.DataModels;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

public class Table implements ClusterItem {

    String route_id;
    String stop_id;
    String db_ID;
    String route_name;
    String Number;
    String Time;
    String Name;
    String Lat;
    String Lng;

    private LatLng Position_LatLng;

    /**
     * The route is stored in Name, so getName returns the route for rows built here.
     */
    public Table(String number, String route, String time) {
        Number = number;
        Time = time;
        Name = route;
    }

    public String getNumber() {
        return Number;
    }

    public String getTime() {
        return Time;
    }

    public String get_db_id() {
        return db_ID;
    }

    public String getName() {
        return Name;
    }

    public String getLat() {
        return Lat;
    }

    public String getLng() {
        return Lng;
    }

    public Table(String db_ID, String route_name, String route_id, String stop_id, String bus_stop_geo, String lat, String lng) {
        this.Name = bus_stop_geo;
        this.Lat = lat;
        this.Lng = lng;
        this.db_ID = db_ID;
        this.route_id = route_id;
        this.stop_id = stop_id;
        this.route_name = route_name;
        // parseDouble throws NumberFormatException on non-numeric text and NullPointerException on
        // null, so bad coordinates make the constructor fail.
        this.Position_LatLng = new LatLng(Double.parseDouble(Lat), Double.parseDouble(Lng));
    }

    @Override
    public LatLng getPosition() {
        return this.Position_LatLng;
    }

    @Override
    public String getTitle() {
        // The title joins the name and database id with '#', so a stop named Stop with id 12 gives
        // "Stop#12" and the id travels with the marker title.
        return Name + "#" + db_ID;
    }

    @Override
    public String getSnippet() {
        return "Click here";
    }
}
