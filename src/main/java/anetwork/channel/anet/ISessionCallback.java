/*
 * Stream callbacks implement this to receive events from ASessionCallbackDispatcher.
 */
package anetwork.channel.anet;

/**
 * 所有session cb实现此接口，
 */
public interface ISessionCallback {

    public void onSessionCallback(ASessionCallbackParam param);
}
