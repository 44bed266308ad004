package com.ali.adapt.api.location;

/**
 * How old a cached location the caller accepts; the location service maps each by its index.
 */
public enum TimeLimit {

    DEFAULT(0);

    private final int index;

    TimeLimit(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
