// Stand-in for the maker's image pipeline (Phenix, com.taobao.phenix.volley): the result of an image request.
package com.taobao.phenix.volley;

public class Response<T> {
    public final T result;
    public final VolleyError error;
    /** a smaller image shown before the requested one */
    public boolean intermediate;
    public String memCacheKey4Intermediate;

    public Response(T result, VolleyError error) {
        this.result = result;
        this.error = error;
    }
}
