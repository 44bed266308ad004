/*
 * Stand-in for the ANet network SDK's callbacks of an asynchronous send (anetwork.channel.NetworkCallBack).
 */
package anetwork.channel;

import anetwork.channel.aidl.ParcelableInputStream;

import java.util.List;
import java.util.Map;

public interface NetworkCallBack {

    interface FinishListener extends NetworkListener {
        void onFinished(NetworkEvent.FinishEvent event, Object context);
    }

    interface InputStreamListener extends NetworkListener {
        void onInputStreamGet(ParcelableInputStream inputStream, Object context);
    }

    interface ResponseCodeListener extends NetworkListener {
        boolean onResponseCode(int responseCode, Map<String, List<String>> headers, Object context);
    }
}
