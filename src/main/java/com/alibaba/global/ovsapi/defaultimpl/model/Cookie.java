/*
 * Holds the attributes of one HTTP cookie in public fields; UserLoginSession keeps a list of
 * these.
 */
package com.alibaba.global.ovsapi.defaultimpl.model;

import java.io.Serializable;

import tb.ComponentRegistry;

public class Cookie implements Serializable {
    public String name;
    public String value;
    public String domain;

    public String path;
    /**
     * Zero when never assigned, like the other numeric fields; the boolean fields default to
     * false.
     */
    public int maxAge;
    public boolean secure;
    public int version;
    public String comment;

    public boolean httpOnly;
    public String sameSite;

    static {
        ComponentRegistry.register(98447694);
        ComponentRegistry.register(1028243835);
    }
}
