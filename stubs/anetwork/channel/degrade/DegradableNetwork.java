/*
 * Stand-in for the ANet network SDK's DegradableNetwork (anetwork.channel.degrade): it sends
 * nothing over the network. The answer to a url is read from the folder that the system property
 * "anetwork.response.dir" names: the file named after the url with every character other than
 * letters, digits, '.', '-' and '_' replaced by '_'. Without that folder or file the request fails
 * as without network (status -200).
 */
package anetwork.channel.degrade;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import anetwork.channel.Network;
import anetwork.channel.Request;
import anetwork.channel.Response;

public class DegradableNetwork implements Network {

    public static final String RESPONSE_DIR_PROPERTY = "anetwork.response.dir";
    private static final int ERROR_NO_NETWORK = -200;

    public DegradableNetwork(Context context) {
    }

    @Override
    public Response syncSend(Request request, Object context) {
        String url = request != null ? request.getUrlString() : null;
        String dir = System.getProperty(RESPONSE_DIR_PROPERTY);
        File file = dir == null || url == null ? null : new File(dir, url.replaceAll("[^A-Za-z0-9._-]", "_"));
        if (file == null || !file.isFile()) {
            return new ResponseImpl(ERROR_NO_NETWORK, null, "no network");
        }
        try {
            InputStream in = new FileInputStream(file);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                return new ResponseImpl(200, out.toByteArray(), "OK");
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return new ResponseImpl(ERROR_NO_NETWORK, null, e.toString());
        }
    }

    private static class ResponseImpl implements Response {
        private final int statusCode;
        private final byte[] bytedata;
        private final String desc;
        private final Map<String, List<String>> headers = new HashMap<String, List<String>>();

        ResponseImpl(int statusCode, byte[] bytedata, String desc) {
            this.statusCode = statusCode;
            this.bytedata = bytedata;
            this.desc = desc;
            if (bytedata != null) {
                headers.put("Content-Type", Collections.singletonList("text/plain;charset=utf-8"));
            }
        }

        @Override
        public int getStatusCode() {
            return statusCode;
        }

        @Override
        public byte[] getBytedata() {
            return bytedata;
        }

        @Override
        public String getDesc() {
            return desc;
        }

        @Override
        public Map<String, List<String>> getConnHeadFields() {
            return headers;
        }
    }
}
