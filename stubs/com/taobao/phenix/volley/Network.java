// Stand-in for the maker's image pipeline (Phenix, com.taobao.phenix.volley): fetches the bytes of an image.
package com.taobao.phenix.volley;

import com.taobao.phenix.volley.requests.Request;

public interface Network {
    byte[] performRequest(Request request) throws VolleyError;
}
