/*
 * Holds a bus route line, either as its path points keyed by an id or as descriptive fields such
 * as bus id, number, direction and two names. Each of the three constructors fills a different
 * subset of fields and leaves the rest null, so which getters return null depends on how the
 * object was built.
 */
package com.fenvirix.batumibus.DataModels;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public class RoadLines {


    ArrayList<LatLng> data;

    public ArrayList<LatLng> getData() {
        return data;
    }


    String JsonID;
    String BusID;
    String Direction;
    String Name_Geo;
    String Name_EN;
    String BusNumber;

    /**
     * Only JsonID and the point list are set here; every name field stays null.
     */
    public RoadLines(String bUS_ID, ArrayList<LatLng> data) {
        JsonID = bUS_ID;
        this.data = data;
    }

    public String getBusNumber() {
        return BusNumber;
    }

    public RoadLines(String JsonID, String BusID, String BusNumber, String Direction, String Name_Geo, String Name_EN) {
        this.JsonID = JsonID;
        this.BusID = BusID;
        this.Direction = Direction;
        this.Name_Geo = Name_Geo;
        this.Name_EN = Name_EN;
        this.BusNumber = BusNumber;


    }


    public String getJsonID() {
        return JsonID;
    }

    public String getBusID() {
        return BusID;
    }

    public String getDirection() {
        return Direction;
    }

    public String getName_Geo() {
        return Name_Geo;
    }

    public String getName_EN() {
        return Name_EN;
    }


    /**
     * BusID, Direction and data stay null, so getData returns null for objects built this way.
     */
    public RoadLines(String BusNumber, String Name_Geo, String Name_EN, String JsonID) {

        this.Name_Geo = Name_Geo;
        this.Name_EN = Name_EN;
        this.BusNumber = BusNumber;
        this.JsonID = JsonID;

    }


}
