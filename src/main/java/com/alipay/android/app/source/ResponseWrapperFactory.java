/*
 * Posts raw request bytes to a gateway URL and packs the reply into a three-element Object array:
 * a map with the response text, start and end times and the msp-gzip header; the response headers;
 * and the caller's future list, passed through unchanged. Cookies are read from CookieManager
 * under the caller's key and saved back to it, so requests that share a key share a session. Each
 * call uses its own DefaultHttpClient and shuts it down afterwards.
 */
package com.alipay.android.app.source;

import android.text.TextUtils;

import com.alipay.android.app.IAppConfig;
import com.alipay.android.app.exception.NetErrorException;
import com.alipay.android.app.source.utils.CookieManager;
import com.alipay.android.app.source.utils.SourceUtil;
import com.alipay.android.app.sys.GlobalContext;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 向网关提交请求：结果为 {响应体（content、start_time、end_time、msp-gzip）, 响应头, future列表}
 */
public class ResponseWrapperFactory {

    private ResponseWrapperFactory() {
    }

    public static ResponseWrapperFactory createResponseWrapperFactory(String url) {
        return new ResponseWrapperFactory();
    }

    public Object fetchResponseData(byte[] requestData, String cookieKey, String url, List futureList, int bizId)
            throws IOException, NetErrorException {
        DefaultHttpClient client = new DefaultHttpClient();
        IAppConfig config = GlobalContext.getInstance().getConfig();
        // Without a config, the client keeps HttpClient's default timeouts.
        if (config != null) {
            HttpConnectionParams.setConnectionTimeout(client.getParams(), config.getHttpConnectTimeout());
            HttpConnectionParams.setSoTimeout(client.getParams(), config.getHttpSoTimeout());
        }
        HttpPost post = new HttpPost(url);
        post.setEntity(new ByteArrayEntity(requestData));
        String cookie = CookieManager.getCookie(cookieKey);
        // An empty or missing stored cookie adds no Cookie header.
        if (!TextUtils.isEmpty(cookie)) {
            post.addHeader("Cookie", cookie);
        }
        // Timing starts just before execute, so start_time and end_time cover the network call and
        // the reading of the body.
        long startTime = System.currentTimeMillis();
        try {
            HttpResponse response = client.execute(post);
            Map<String, String> body = new HashMap<String, String>();
            body.put("content", SourceUtil.getStringFromHttpResponse(response));
            body.put("start_time", String.valueOf(startTime));
            body.put("end_time", String.valueOf(System.currentTimeMillis()));
            Header gzip = response.getFirstHeader("msp-gzip");
            // A missing msp-gzip header is recorded as the string false, so the key is always
            // present in the map.
            body.put("msp-gzip", gzip == null ? "false" : gzip.getValue());
            // Cookies from this response are saved only after the body has been read; if execute
            // or the read throws, nothing is stored and the exception propagates.
            CookieManager.addCookie(cookieKey, client.getCookieStore().getCookies());
            return new Object[] {body, response.getAllHeaders(), futureList};
        } finally {
            // Runs on success and on failure, releasing the connections, since this client is not
            // used again.
            client.getConnectionManager().shutdown();
        }
    }
}
