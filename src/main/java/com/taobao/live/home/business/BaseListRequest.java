package com.taobao.live.home.business;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * A page request of a live home list: where the page starts ({@code s}), how many items it asks
 * ({@code n}), and whether the gateway's cache may answer it. Subclasses name the API and add
 * their parameters.
 */
public class BaseListRequest implements IMTOPDataObject {
    public long s = 0;
    public long n = 0;
    public transient boolean mNeedCache = false;
}
