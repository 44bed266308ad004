// Stand-in for the maker's image pipeline (Phenix, com.taobao.phenix.volley): fetches an image over HTTP(S) with
// the system's HttpURLConnection; a status other than 2xx fails with that status.
package com.taobao.phenix.volley;

import android.content.Context;

import com.taobao.phenix.volley.requests.Request;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class VolleyNetwork implements Network {

    public VolleyNetwork(Context context) {
    }

    @Override
    public byte[] performRequest(Request request) throws VolleyError {
        HttpURLConnection conn = null;
        try {
            String url = request.getUrl();
            conn = (HttpURLConnection) new URL(url.startsWith("//") ? "https:" + url : url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            int code = conn.getResponseCode();
            if (code < 200 || code > 299) {
                throw new VolleyError(code, "image request failed: " + code);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int read;
            while ((read = in.read(buf)) != -1) {
                out.write(buf, 0, read);
            }
            in.close();
            return out.toByteArray();
        } catch (IOException e) {
            throw new VolleyError(e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
