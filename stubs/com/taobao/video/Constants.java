// Stand-in for the maker's full screen video SDK (com.taobao.video.Constants): the content keys of
// the controller's value space, each with its name.
package com.taobao.video;

public class Constants {
    public enum CONTENT_KEY {
        BIZ_GROUP_NAME("bizGroupName"),
        VIDEO_PLAY_SCENES("videoPlayScenes"),
        PAGE_URL("pageUrl"),
        MUTE_BY_DEFAULT_FLAG("muteByDefaultFlag"),
        SHOW_MUTE_BUTTON("showMuteButton");

        private final String name;

        CONTENT_KEY(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
