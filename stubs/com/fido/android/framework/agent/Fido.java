/*
 * Stand-in for the FIDO client agent (com.fido.android.framework.agent.Fido), which talks to the
 * vendor's authenticator service app. That app is not on this device: init answers NOT_INSTALLED
 * and a request fails with the agent's service exception.
 */
package com.fido.android.framework.agent;

import android.content.Context;
import android.os.Handler;

import com.fido.android.framework.agent.api.OstpIn;
import com.fido.android.framework.agent.api.ResultType;

public class Fido {
    private static final Fido INSTANCE = new Fido();

    public static class ServiceException extends Exception {
        public ServiceException(String message) {
            super(message);
        }
    }

    public static class RequestException extends Exception {
        public RequestException(String message) {
            super(message);
        }
    }

    public interface Response {
        ResultType status();

        String message();

        String getResponseParams();
    }

    public static Fido Instance() {
        return INSTANCE;
    }

    public ResultType init(Context context, Handler handler) {
        return ResultType.NOT_INSTALLED;
    }

    public void uninit() {
    }

    public Response process(OstpIn message, String origin, Object extras) throws ServiceException, RequestException {
        throw new ServiceException("FIDO service app not installed");
    }
}
