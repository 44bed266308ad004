package com.ali.adapt.api.location;

/**
 * How exact a location the caller asks for; the location service maps each by its index.
 */
public enum Accuracy {

    DEFAULT(0);

    private final int index;

    Accuracy(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
