// Stand-in for the maker's video player SDK (DW, com.taobao.avplayer): the calls that the player's
// Weex elements make to the page that hosts it (share, slideshow, a child video picked, an event for
// the page's elements, the taowa data, the barrage switch, the page's initial data, an interactive
// element's event).
package com.taobao.avplayer;

import com.taobao.avplayer.core.protocol.DWInteractiveObject;

import java.util.Map;

public interface ba {
    /** share asked for: the scene, the channel and where its result goes */
    void a(int scene, int channel, int shareResultTo);

    /** a slideshow took (true) or gave back the page's touches */
    void b(boolean isSlideshow);

    /** the child video at this level and index was picked */
    void a(int level, int index);

    void a(String eventName, String data);

    void a(Map<String, String> taowa);

    void a(boolean barrageOn);

    /** the page's initial data for the elements */
    String a();

    void a(DWInteractiveObject event, DWVideoScreenType screenType);
}
