// Stand-in for the video SDK's user track adapter (com.taobao.avplayer.UserTrackAdapter): the host
// app's analytics hits for the player's pieces.
package com.taobao.avplayer;

import java.util.Map;

public interface UserTrackAdapter {

    void track(String page, String type, String name, Map<String, String> params, Map<String, String> extParams);
}
