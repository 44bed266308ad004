/*
 * A NetworkProxy bound to the ACCS network instance type.
 */
package anetwork.channel.accs;

import android.content.Context;

import anetwork.channel.aidl.adapter.NetworkProxy;

public class AccsNetwork extends NetworkProxy {

    public AccsNetwork(Context mContext) {
        super(mContext, NetworkProxy.NetworkInstanceType.ACCS);
    }

}
