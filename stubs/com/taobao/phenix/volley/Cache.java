// Stand-in for the maker's image pipeline (Phenix, com.taobao.phenix.volley): the disk cache of encoded images.
package com.taobao.phenix.volley;

import com.taobao.phenix.decode.EncodedImage;
import com.taobao.phenix.intf.UrlImageInfo;
import com.taobao.phenix.volley.requests.Request;

import java.io.InputStream;

public interface Cache {
    void initialize();

    EncodedImage getEntry(Request request);

    EncodedImage getEntry(UrlImageInfo urlImageInfo);

    EncodedImage getBestEntry(Request request);

    boolean put(Request request, byte[] data);

    boolean put(Request request, InputStream inputStream) throws Exception;

    void remove(String url);

    Object hasCategorys(String url);

    void clear();
}
