/*
 * Payload of the tab menu response: a list of menu items, plus several values such as indexes and
 * video list data that are kept as strings and must be parsed by whoever reads them.
 */
package com.taobao.taolivehome.business.menuv4;

import java.util.ArrayList;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class TaoLiveMenuResponseDataV4 implements IMTOPDataObject {

    public ArrayList<TaoLiveMenuItem> liveHomeMenuDatas;
    public String algoIndex;
    public String videoListDatas;
    public String activeChannelIndex;
    public String liveListConfigDegrade;
    /**
     * One menu tab entry; every field, including channelType and newOne, is a raw string.
     */
    public static class TaoLiveMenuItem implements IMTOPDataObject
    {
        public String channelId;
        public String channelType;
        public String title;
        public String imgUrl;
        public String ftPicUrl;
        public String tab2Url;
        public String newOne;
       public String outerBizId;
       public String avatarHeadImg;
       public String avatarNumber;
    }
}
