/*
 * Opens the URL, reads the status code and, only on 200, copies the whole body into the result's
 * bytes; any other status is logged with the alias. Connection and read exceptions reach the
 * caller, and the connection is disconnected either way.
 */
package com.taobao.search.common.network;

import com.taobao.search.common.util.SearchLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Fetches a URL on the calling thread; the alias names the request in the log. */
public class SearchRequestUtil {

    public static SearchNetworkBaseResult syncRequest(String url, String chituAlias) throws Exception {
        SearchHttpResult result = new SearchHttpResult();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            result.statusCode = connection.getResponseCode();
            result.success = result.statusCode == HttpURLConnection.HTTP_OK;
            if (result.success) {
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // Copies the body in chunks of up to 4096 bytes until read returns -1 at the end
                // of the stream.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                in.close();
                result.data = out.toByteArray();
            } else {
                // Data is left unset on this path, so callers must check success before reading
                // it.
                SearchLog.Loge("SearchRequestUtil", chituAlias + " answered " + result.statusCode);
            }
        } finally {
            connection.disconnect();
        }
        return result;
    }
}
