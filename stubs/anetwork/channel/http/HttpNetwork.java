/*
 * Stand-in for the ANet network SDK's plain HTTP network (anetwork.channel.http.HttpNetwork): like
 * the DegradableNetwork stand-in, it reads the answer to a url from the folder that
 * "anetwork.response.dir" names, and fails as without network when there is none.
 */
package anetwork.channel.http;

import android.content.Context;

import anetwork.channel.degrade.DegradableNetwork;

public class HttpNetwork extends DegradableNetwork {

    public HttpNetwork(Context context) {
        super(context);
    }
}
