/*
 * A plain mutable holder: every field has a getter and a setter, so a caller builds a point by
 * setting fields after the no-argument constructor.
 */
package com.pritaza.jganzhiyun.module.smart_breaker.entity;

/**
 * One map point with its marker icon (drawable id), title and snippet.
 */
public class LatLngInfo {

    /**
     * Degrees as doubles; an unset coordinate reads 0.0, not null.
     */
    private double latitude;
    private double longitude;
    private int image;
    /**
     * Title and snippet are null until set.
     */
    private String title;
    private String snippet;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }
}
