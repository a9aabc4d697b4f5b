/*
 * Holds a server answer with a numeric message and a list of map points. Each point has a name, an
 * area, coordinates, a status and a list of files. getLockMap returns the stored list itself, so
 * changes a caller makes to it show in this object. Name, area and coordinates of a point have
 * setters; status and files can only be read.
 */
package com.pritaza.jganzhiyun.module.security_lock.entity;

import java.util.List;

public class FavoritePointInfo {

    private int message;
    private List<LockMapBean> lockMap;

    public int getMessage() {
        return message;
    }

    public List<LockMapBean> getLockMap() {
        return lockMap;
    }

    public static class LockMapBean {

        private String locks_name;
        private String area_name;
        /**
         * Coordinates are plain doubles, so an unset one reads 0.0, not null, and a point at 0,0
         * can't be told from a missing one.
         */
        private double latitude;
        private double longitude;
        private int status;
        /**
         * Each LockFileBean holds a single file_src string; this list stays null when unset.
         */
        private List<LockFileBean> lockFile;

        public String getLocks_name() {
            return locks_name;
        }

        public void setLocks_name(String locks_name) {
            this.locks_name = locks_name;
        }

        public String getArea_name() {
            return area_name;
        }

        public void setArea_name(String area_name) {
            this.area_name = area_name;
        }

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

        public int getStatus() {
            return status;
        }

        public List<LockFileBean> getLockFile() {
            return lockFile;
        }

        public static class LockFileBean {

            private String file_src;

            public String getFile_src() {
                return file_src;
            }
        }
    }
}
