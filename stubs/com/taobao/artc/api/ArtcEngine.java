/*
 * Stand-in for the ARTC call engine (com.taobao.artc.api.ArtcEngine), which places voice and video
 * calls through its signalling server and WebRTC. No call server or camera is reached: the engine
 * keeps what it is given (handler, config, user, views, mute and speaker states) and a call that
 * it creates or joins is answered by no one, so the handler hears nothing.
 */
package com.taobao.artc.api;

import android.content.Context;

import org.webrtc.SurfaceViewRenderer;

public class ArtcEngine {

    private final Context context;
    private IArtcEngineEventHandler handler;
    private ArtcConfig config;
    private String userId;
    private String channelId;
    private SurfaceViewRenderer localView;
    private SurfaceViewRenderer remoteView;
    private boolean speakerphone;
    private boolean localVideoMuted;
    private boolean localAudioMuted;
    private boolean remoteAudioMuted;
    private boolean frontCamera = true;
    private boolean previewing;
    private boolean faceBeauty;

    private ArtcEngine(Context context) {
        this.context = context;
    }

    public static ArtcEngine create(Context context) {
        return new ArtcEngine(context);
    }

    public void registerHandler(IArtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public void initialize(ArtcConfig config) {
        this.config = config;
    }

    public void unInitialize() {
        config = null;
        handler = null;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void createChannel(String userToken) {
        channelId = null;
    }

    public void joinChannel(String token) {
        channelId = token;
    }

    public void leaveChannel() {
        channelId = null;
    }

    public void setChannelProfile(AConstants.ArtcChannelProfile profile, boolean isScreenMode) {
    }

    public void setVideoProfile(AConstants.ArtcVideoProfile profile, boolean swapWidthAndHeight) {
    }

    public void setEnableSpeakerphone(boolean enabled) {
        speakerphone = enabled;
    }

    public void setLocalView(SurfaceViewRenderer view) {
        localView = view;
    }

    public void setRemoteView(SurfaceViewRenderer view) {
        remoteView = view;
    }

    public void muteLocalVideoStream(boolean mute) {
        localVideoMuted = mute;
    }

    public void muteLocalAudioStream(boolean mute) {
        localAudioMuted = mute;
    }

    public void muteRemoteAudioStream(boolean mute) {
        remoteAudioMuted = mute;
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
    }

    public void startPreview() {
        previewing = true;
    }

    public void stopPreview() {
        previewing = false;
    }

    /** The beauty filter needs the engine's GPU resources, which this stand-in does not have. */
    public boolean isFaceBeautyAvailable() {
        return false;
    }

    public void enableFaceBeauty(boolean enable) {
        faceBeauty = enable;
    }

    public void setFaceBeautyParam(float whitenessLevel, float smoothnessLevel, float ruddinessLevel,
                                   float bigEyeLevel, float cheekSlimLevel, float lectomorphyLevel, float shortNoseLevel) {
    }
}
