/*
 * Plain data holder for one location row: each field has exactly one getter and one setter and no
 * other logic, so a value reads back exactly as it was set.
 */
package com.eltatra.milan.worldlive.model;

/**
 * One link of the link list: a location in a village of a country.
 */
public class Location {

    /**
     * The id is text, not a number: ids such as "12301" and "41-77" both appear in DataTest.
     */
    private String id;
    private String country;
    private String village;
    private String location;
    /**
     * Read from the location_height column; DataTest's version 2 row with 830 reads back as 830
     * here.
     */
    private int loc_height;
    /**
     * DataTest passes 8.05 then 46.66 to createLocation, and getX returns 8.05, the first of the
     * pair.
     */
    private double x;
    private double y;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getVillage() {
        return village;
    }

    public void setVillage(String village) {
        this.village = village;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getLoc_height() {
        return loc_height;
    }

    public void setLoc_height(int loc_height) {
        this.loc_height = loc_height;
    }

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }
}
