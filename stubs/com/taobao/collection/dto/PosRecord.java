/*
 * Stand-in for the maker's data collection SDK (com.taobao.collection), which reads the device's sensors, Wi-Fi, cells and beacons: the first and last position of a period.
 */
package com.taobao.collection.dto;

public class PosRecord {
    private Position first;
    private Position last;

    public Position getFirst() {
        return first;
    }

    public void setFirst(Position first) {
        this.first = first;
    }

    public Position getLast() {
        return last;
    }

    public void setLast(Position last) {
        this.last = last;
    }

    /** A position: longitude, latitude and when (ms). */
    public static class Position {
        private double lng;
        private double lat;
        private long time;

        public double getLng() {
            return lng;
        }

        public void setLng(double lng) {
            this.lng = lng;
        }

        public double getLat() {
            return lat;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }
    }
}
