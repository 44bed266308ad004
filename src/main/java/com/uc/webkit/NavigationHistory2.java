/*
 * Abstract, serializable navigation history made of a size, a current index and entries fetched by
 * index.
 */
package com.uc.webkit;

import java.io.Serializable;

public abstract class NavigationHistory2 implements Serializable, Cloneable {
    public abstract int getSize();

    public abstract int getCurrentIndex();

    public abstract NavigationEntry2 getCurrentEntry();

    public abstract NavigationEntry2 getEntryAt(int index);

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Returns copy's result, so cloning depends entirely on the subclass's copy.
        return copy();
    }

    public abstract NavigationHistory2 copy();
}
