/*
 * Stand-in for the ANet network SDK's listener marker (anetwork.channel.NetworkListener): what an
 * asynchronous send tells is chosen by the NetworkCallBack interfaces a listener implements.
 */
package anetwork.channel;

public interface NetworkListener {
}
