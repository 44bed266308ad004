/*
 * Abstract item that exposes an integer id and a display label.
 */
package com.uc.webkit;

public abstract class TitledItem {
    public abstract int getId();

    public abstract CharSequence getLabel();
}
