/*
 * Plain data holder for one cruise entry, with a display name and a numeric id. The cruise adapter
 * displays only the name.
 */
package com.pritaza.jganzhiyun.module.video.entity;

public class VideoBallCruiseBean {
    private String cruise_name;
    private int cruise_id;

    public String getCruise_name() {
        return cruise_name;
    }

    public void setCruise_name(String cruise_name) {
        this.cruise_name = cruise_name;
    }

    public int getCruise_id() {
        return cruise_id;
    }

    public void setCruise_id(int cruise_id) {
        this.cruise_id = cruise_id;
    }
}
