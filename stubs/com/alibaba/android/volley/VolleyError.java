/*
 * Stand-in for the maker's fork of Volley (com.alibaba.android.volley): the error a failed request
 * reports.
 */
package com.alibaba.android.volley;

public class VolleyError extends Exception {

    public VolleyError(String message) {
        super(message);
    }

    public VolleyError(Throwable cause) {
        super(cause);
    }
}
