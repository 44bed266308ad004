package com.ali.adapt.api.location;

/**
 * What a location answer holds beyond its coordinates; the location service maps each by its index.
 */
public enum DataModel {

    DEFAULT(0);

    private final int index;

    DataModel(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
