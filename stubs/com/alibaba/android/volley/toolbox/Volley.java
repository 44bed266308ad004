/*
 * Stand-in for the maker's fork of Volley (com.alibaba.android.volley): builds a request queue.
 */
package com.alibaba.android.volley.toolbox;

import android.content.Context;

import com.alibaba.android.volley.RequestQueue;

public class Volley {

    public static RequestQueue newRequestQueue(Context context) {
        return new RequestQueue();
    }
}
