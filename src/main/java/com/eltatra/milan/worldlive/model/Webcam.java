/*
 * Plain data holder for one webcam row, with one getter and one setter per field and no logic of
 * its own.
 */
package com.eltatra.milan.worldlive.model;

/**
 * One webcam of the link list. selected holds the text "true" or "false", as stored in the
 * database.
 */
public class Webcam {

    private int id;
    /**
     * Text that matches a Location's string id, such as "12301", while this webcam's own id is an
     * int.
     */
    private String location_id;
    private String name;
    private int cam_height;
    private double x;
    private double y;
    /**
     * Only the exact lowercase text counts as selected: in DataTest, rows stored with "TRUE" or
     * "true " are not listed as selected.
     */
    private String selected;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLocation_id() {
        return location_id;
    }

    public void setLocation_id(String location_id) {
        this.location_id = location_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCam_height() {
        return cam_height;
    }

    public void setCam_height(int cam_height) {
        this.cam_height = cam_height;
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

    public String getSelected() {
        return selected;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }
}
