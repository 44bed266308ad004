/*
 * NetworkProxy bound to the SPDY instance type for the given context.
 */
package anetwork.channel.anet;

import android.content.Context;

import anetwork.channel.aidl.adapter.NetworkProxy;

public class ANetwork extends NetworkProxy {
	public ANetwork(Context context){
		super(context, NetworkProxy.NetworkInstanceType.SPDY);
	}
}
