/*
 * Stand-in for the ARTC call engine's constants (com.taobao.artc.api.AConstants): the channel and
 * video profiles and the error events that the messaging kit's voice and video chat name.
 */
package com.taobao.artc.api;

public class AConstants {

    public enum ArtcChannelProfile {
        ARTC_CHANNEL_PROFILE_COMMUNICATION
    }

    public enum ArtcVideoProfile {
        ARTC_VIDEO_PROFILE_360P_15FPS
    }

    public enum ArtcErrorEvent {
        ARTC_EVENT_CAMERA_UNAVAILABLE,
        ARTC_EVENT_SIGNALING_JOININGCHANNEL,
        ARTC_EVENT_SIGNALING_JOINEDCHANNEL
    }
}
