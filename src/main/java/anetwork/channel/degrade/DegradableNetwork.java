package anetwork.channel.degrade;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import anetwork.channel.Network;
import anetwork.channel.Request;
import anetwork.channel.Response;

/**
 * The network that sends over plain HTTP (the degraded path, without the long-lived sessions).
 */
public class DegradableNetwork implements Network {

    /** Status of a request that could not be sent. */
    public static final int ERROR_EXCEPTION = -101;

    private final Context context;

    public DegradableNetwork(Context context) {
        this.context = context;
    }

    @Override
    public Response syncSend(Request request, Object context) {
        if (request == null || request.getURL() == null) {
            return new Result(ERROR_EXCEPTION, "bad url", null, Collections.<String, List<String>>emptyMap());
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) request.getURL().openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            int code = conn.getResponseCode();
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            byte[] body = null;
            if (in != null) {
                try {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                    body = out.toByteArray();
                } finally {
                    in.close();
                }
            }
            return new Result(code, conn.getResponseMessage(), body, conn.getHeaderFields());
        } catch (Exception e) {
            return new Result(ERROR_EXCEPTION, e.toString(), null, Collections.<String, List<String>>emptyMap());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static class Result implements Response {
        private final int code;
        private final String desc;
        private final byte[] data;
        private final Map<String, List<String>> headers;

        Result(int code, String desc, byte[] data, Map<String, List<String>> headers) {
            this.code = code;
            this.desc = desc;
            this.data = data;
            this.headers = headers;
        }

        @Override
        public int getStatusCode() {
            return code;
        }

        @Override
        public String getDesc() {
            return desc;
        }

        @Override
        public byte[] getBytedata() {
            return data;
        }

        @Override
        public Map<String, List<String>> getConnHeadFields() {
            return headers;
        }
    }
}
