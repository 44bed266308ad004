/*
 * Stand-in for Google Play services' OAuth scope (com.google.android.gms.common.api).
 */
package com.google.android.gms.common.api;

public class Scope {
    private final String mScopeUri;

    public Scope(String scopeUri) {
        mScopeUri = scopeUri;
    }

    public String getScopeUri() {
        return mScopeUri;
    }
}
