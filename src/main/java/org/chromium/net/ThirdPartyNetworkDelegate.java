/*
 * Defines a delegate contract with one int-returning getContentEncodingMode method, an empty
 * ThirdPartyExtension marker, and ResponseCallbacks that receive a response's status line,
 * headers, body chunks, completion, errors and SSL errors.
 */
package org.chromium.net;

import android.net.http.SslError;

import java.util.List;
import java.util.Map;

public interface ThirdPartyNetworkDelegate {

    public interface ThirdPartyExtension {
    }

    public interface ResponseCallbacks {
        void onData(byte[] bytes, int len);

        void onDataComplete();

        void onError(int errCode);

        void onHeaders(Map<String, List<String>> headers);

        boolean onSslError(SslError error);

        void onStatus(int httpMajorVersion, int httpMinorVersion, int httpStatusCode, String httpStatusText);
    }

    int getContentEncodingMode();
}
