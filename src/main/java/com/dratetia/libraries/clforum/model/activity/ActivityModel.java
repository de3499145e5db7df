/*
 * Mutable bean holding one activity draft; every field has a getter and most have setters. content
 * and at_friend have getters only, so none of this class's methods set them.
 */
package com.dratetia.libraries.clforum.model.activity;

/** An activity being written: its forum, start (seconds), place, group and text; kept as the activity draft. */
public class ActivityModel {
    private String fid;
    /**
     * Seconds, not milliseconds; convert the value before passing it to APIs that take
     * milliseconds.
     */
    private long start_time;
    private String location;
    /**
     * Latitude and longitude of the place as doubles, stored apart from the location text.
     */
    private double a_lat;
    private double a_lng;
    /**
     * City code, kept as a string next to the coordinates.
     */
    private String city_code;
    private String content;
    private String at_friend;
    /**
     * groupId and groupName describe the same group but are set separately, so a caller that
     * changes one should change the other too.
     */
    private int groupId;
    private String groupName;

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public double getA_lat() {
        return a_lat;
    }

    public void setA_lat(double a_lat) {
        this.a_lat = a_lat;
    }

    public double getA_lng() {
        return a_lng;
    }

    public void setA_lng(double a_lng) {
        this.a_lng = a_lng;
    }

    public String getCity_code() {
        return city_code;
    }

    public void setCity_code(String city_code) {
        this.city_code = city_code;
    }

    public String getContent() {
        return content;
    }

    public String getAt_friend() {
        return at_friend;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
