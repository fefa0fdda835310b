/*
 * Mutable holder for one bus: name, longitude, latitude, rad and speed, all kept as strings, so
 * callers parse any numbers themselves.
 */
package com.fenvirix.batumibus.DataModels;

public class Bus {

    private String Name;
    /**
     * Coordinates stay as the text they were given, and nothing here checks that they parse as
     * numbers.
     */
    private String lng;
    private String lat;
    private String rad;
    private String speed;

    /**
     * The argument order is lng before lat, so swapping them silently flips the coordinates.
     */
    public Bus(String name, String lng, String lat, String rad, String speed) {
        Name = name;
        this.lng = lng;
        this.lat = lat;
        this.rad = rad;
        this.speed = speed;
    }

    public String getName() {

        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getRad() {
        return rad;
    }

    public void setRad(String rad) {
        this.rad = rad;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

}
