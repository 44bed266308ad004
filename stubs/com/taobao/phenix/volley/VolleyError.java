// Stand-in for the maker's image pipeline (Phenix, com.taobao.phenix.volley): a failed image request; resultCode
// is the HTTP status, or 0 when no answer came.
package com.taobao.phenix.volley;

public class VolleyError extends Exception {
    public int resultCode;

    public VolleyError(Throwable cause) {
        super(cause);
    }

    public VolleyError(int resultCode, String message) {
        super(message);
        this.resultCode = resultCode;
    }
}
