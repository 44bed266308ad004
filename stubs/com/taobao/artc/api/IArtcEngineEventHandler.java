/*
 * Stand-in for the ARTC call engine's event handler (com.taobao.artc.api.IArtcEngineEventHandler):
 * the events that the messaging kit's voice and video chat take from the engine.
 */
package com.taobao.artc.api;

public interface IArtcEngineEventHandler {

    void onCreateChannelSuccess(String channelID);

    void onJoinChannelSuccess(int err);

    void onUserJoinedChannel(String peer);

    void onUserLeftChannel(String peer, int reason);

    void onLeaveChannel(ArtcStats stats);

    void onUserOffline(String peer, int reason);

    void onError(AConstants.ArtcErrorEvent event, int errorCode);

    void onCall(String caller, String callee, String extra, int err) throws ArtcException;

    void onLastmileQuality(int quality) throws ArtcException;

    void onCameraSwitchDone(boolean isFront) throws ArtcException;

    void onCancelCall(String caller, String callee) throws ArtcException;

    void onAudioRouteChanged(int routing);

    void onAudioQuality(int uid, short quality, short delay);

    void onBlueToothDeviceconnected() throws ArtcException;

    void onBlueToothDeviceDisconnected() throws ArtcException;

    void onFirstRemoteVideoFrame(int width, int height);

    void onFirstLocalVideoFrame(int width, int height);

    void onConnectionLost();

    void onConnectionInterrupted();

    void onRemoteVideoStats(RemoteVideoStats stats);

    void onLocalVideoStats(LocalVideoStats stats);

    void onRtcStats(ArtcStats stats);

    void onSignalChannelAvailable();
}
