/*
 * Stand-in for the ANet network SDK's DegradableNetwork (anetwork.channel.degrade): it sends
 * nothing over the network. The answer to a url is read from the folder that the system property
 * "anetwork.response.dir" names: the file named after the url with every character other than
 * letters, digits, '.', '-' and '_' replaced by '_'. Without that folder or file the request fails
 * as without network (status -200). An asynchronous send reads the same way on a worker thread and
 * tells the listener (on the given handler, if any): status code, body stream, then the end.
 * The API gateway (mtop) behind it: a request to a gateway path "/gw/<api>/<v>/" is answered from
 * the folder that "mtop.response.dir" names, file "<api>_<v>.json" (as MtopBuilder documents it).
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

import android.os.Handler;

import java.io.ByteArrayInputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

import anetwork.channel.Network;
import anetwork.channel.NetworkCallBack;
import anetwork.channel.NetworkEvent;
import anetwork.channel.NetworkListener;
import anetwork.channel.aidl.ParcelableInputStream;
import anetwork.channel.statist.StatisticData;
import anetwork.channel.Request;
import anetwork.channel.Response;

/**
 * No connection is opened and there is no fallback from one channel to another, unlike the SDK.
 * Each call reads at most one local file and gives status 200 with its bytes, or -200 with no
 * body.
 */
public class DegradableNetwork implements Network {

    public static final String RESPONSE_DIR_PROPERTY = "anetwork.response.dir";
    private static final java.util.regex.Pattern GATEWAY_PATH = java.util.regex.Pattern.compile("^[a-z]+://[^/]+(/[^?]*)?/gw/([^/?]+)/([^/?]+)/?(\\?.*)?$");
    private static final int ERROR_NO_NETWORK = -200;

    public DegradableNetwork(Context context) {
    }

    @Override
    public Future<Response> asyncSend(final Request request, final Object context, final Handler handler,
                                      final NetworkListener listener) {
        FutureTask<Response> task = new FutureTask<Response>(new Callable<Response>() {
            @Override
            public Response call() {
                final Response response = syncSend(request, context);
                Runnable tell = new Runnable() {
                    @Override
                    public void run() {
                        tell(response, context, listener);
                    }
                };
                if (handler != null) {
                    handler.post(tell);
                } else {
                    tell.run();
                }
                return response;
            }
        });
        new Thread(task, "DegradableNetwork").start();
        return task;
    }

    private static void tell(final Response response, Object context, NetworkListener listener) {
        if (listener instanceof NetworkCallBack.ResponseCodeListener) {
            ((NetworkCallBack.ResponseCodeListener) listener).onResponseCode(response.getStatusCode(),
                    response.getConnHeadFields(), context);
        }
        if (listener instanceof NetworkCallBack.InputStreamListener && response.getBytedata() != null) {
            ((NetworkCallBack.InputStreamListener) listener).onInputStreamGet(new BytesInputStream(response.getBytedata()), context);
        }
        if (listener instanceof NetworkCallBack.FinishListener) {
            ((NetworkCallBack.FinishListener) listener).onFinished(new NetworkEvent.FinishEvent() {
                @Override
                public int getHttpCode() {
                    return response.getStatusCode();
                }

                @Override
                public StatisticData getStatisticData() {
                    return response.getStatisticData();
                }
            }, context);
        }
    }

    /** a body already read, handed out as the SDK's stream */
    private static class BytesInputStream implements ParcelableInputStream {
        private final ByteArrayInputStream in;
        private final int length;

        BytesInputStream(byte[] data) {
            in = new ByteArrayInputStream(data);
            length = data.length;
        }

        @Override
        public int readByte() {
            return in.read();
        }

        @Override
        public int read(byte[] buffer) {
            return in.read(buffer, 0, buffer.length);
        }

        @Override
        public void close() {
        }

        @Override
        public int length() {
            return length;
        }
    }

    @Override
    public Response syncSend(Request request, Object context) {
        String url = request != null ? request.getUrlString() : null;
        String dir = System.getProperty(RESPONSE_DIR_PROPERTY);
        File file = dir == null || url == null ? null : new File(dir, url.replaceAll("[^A-Za-z0-9._-]", "_"));
        java.util.regex.Matcher gateway = url == null ? null : GATEWAY_PATH.matcher(url);
        if (gateway != null && gateway.matches()) {
            String mtopDir = System.getProperty("mtop.response.dir");
            file = mtopDir == null ? null : new File(mtopDir, gateway.group(2) + "_" + gateway.group(3) + ".json");
        }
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
                // Status 200 comes for any file that can be read, an empty one included. The SDK
                // would report the server's own code.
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
        /**
         * Holds only a fixed Content-Type for a body, and nothing on failure, whatever the file
         * holds. The SDK gives the server's response headers here.
         */
        private final Map<String, List<String>> headers = new HashMap<String, List<String>>();
        /**
         * Only totalSize is set, plus timeoutType on failure. dataSpeed, oneWayTime_ANet and
         * serverRT stay 0, where the SDK fills them from the measured request.
         */
        private final StatisticData statisticData = new StatisticData();

        ResponseImpl(int statusCode, byte[] bytedata, String desc) {
            this.statusCode = statusCode;
            this.bytedata = bytedata;
            this.desc = desc;
            statisticData.totalSize = bytedata != null ? bytedata.length : 0;
            if (statusCode == ERROR_NO_NETWORK) {
                statisticData.timeoutType = "NO_NET";
            }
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

        @Override
        public Throwable getError() {
            return statusCode == 200 ? null : new java.io.IOException(desc);
        }

        @Override
        public StatisticData getStatisticData() {
            return statisticData;
        }
    }
}
