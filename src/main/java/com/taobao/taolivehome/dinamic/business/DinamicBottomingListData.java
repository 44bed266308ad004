/*
 * Holds one fixed JSON response as a Java string constant, so a list can be filled from local data
 * without a network call. The string has the same shape as an API reply: an "api" name, a "data"
 * object whose "dataList" holds the entries, a "ret" array with one status string starting
 * "SUCCESS::", and a "v" field. The class has no methods, so whatever reads the JSON must parse it
 * and walk that nesting itself. All work happens when the static field is first initialised; after
 * that the class is only read.
 */
package com.taobao.taolivehome.dinamic.business;

/**
 * Has only the static field below and no constructor of its own, so callers never need an instance
 * and refer to DinamicBottomingListData.sData directly.
 */
public class DinamicBottomingListData {
    /**
     * Built by concatenating string literals; each escaped quote becomes a JSON quote, and the
     * trailing "\n" pieces are only whitespace that a JSON parser skips. The field is static and
     * not final, so every reader shares it and a reassignment is seen by all later readers.
     * "dataList" holds 24 entries, each with "type" "onlookGroup", "pos" "0" and a GROUP template
     * of type "18". Each entry's inner "dynamicCardList" holds two CARD templates of type "17",
     * and each card's "subVideoList" holds one video. Every number is stored as a JSON string, and
     * in each video timeLong is the timeLongStr time in milliseconds (98000 is 98 s, shown as
     * "1:38"). The two URL fields are the same within each video and carry no scheme.
     */
    public static String sData = "{\n" +
            "\"api\": \"mtop.mediaplatform.live.videolist\",\n" +
            "\"data\": {\n" +
            "\"dataList\": [\n" +
            "{\n" +
            "\"data\": {\n" +
            "\"data\": {\n" +
            "\"dynamicCardList\": [\n" +
            "{\n" +
            "\"data\": {\n" +
            "\"subVideoList\": [\n" +
            "{\n" +
            "\"endingWaitingTime\": \"10000\",\n" +
            "\"itemId\": \"0\",\n" +
            "\"itemVideoPlayUrl\": \"//market.m.taobao.com/apps/market/shortvideo/index.html?wh_weex=true&wx_navbar_transparent=true&id=139433037&type=taobaolive&source=taobaolive&business_spm=a21tn.11618091&bizParameters=%7B%22accountId%22%3A2880026387%2C%22bizScene%22%3A%22ONLOOK%22%2C%22hasRecommend%22%3Atrue%7D\",\n" +
            "\"jumpUrl\": \"//market.m.taobao.com/apps/market/shortvideo/index.html?wh_weex=true&wx_navbar_transparent=true&id=139433037&type=taobaolive&source=taobaolive&business_spm=a21tn.11618091&bizParameters=%7B%22accountId%22%3A2880026387%2C%22bizScene%22%3A%22ONLOOK%22%2C%22hasRecommend%22%3Atrue%7D\",\n" +
            "\"status\": \"0\",\n" +
            "\"timeLong\": \"30000\",\n" +
            "\"timeLongStr\": \"0:30\",\n" +
            "\"videoId\": \"139433037\",\n" +
            "\"videoPic\": \"http://gw1.alicdn.com/tfscom/tuitui/TB2p_X9DbuWBuNjSszgXXb8jVXa_!!2880026387-0-beehive-scenes.jpg\"\n" +
            "}\n" +
            "]\n" +
            "},\n" +
            "\"template\": {\n" +
            "\"cardType\": \"CARD\",\n" +
            "\"name\": \"taolive_onlook_item_card\",\n" +
            "\"templateDesc\": \"大家来围观视频Card\",\n" +
            "\"type\": \"17\",\n" +
            "\"url4Android\": \"\",\n" +
            "\"url4IOS\": \"\",\n" +
            "\"version4Android\": \"\",\n" +
            "\"version4IOS\": \"\"\n" +
            "}\n" +
            "},\n" +
            "{\n" +
            "\"data\": {\n" +
            "\"subVideoList\": [\n" +
            "{\n" +
            "\"endingWaitingTime\": \"10000\",\n" +
            "\"itemId\": \"0\",\n" +
            "\"itemVideoPlayUrl\": \"//market.m.taobao.com/apps/market/shortvideo/index.html?wh_weex=true&wx_navbar_transparent=true&id=139433035&type=taobaolive&source=taobaolive&business_spm=a21tn.11618091&bizParameters=%7B%22accountId%22%3A182124956%2C%22bizScene%22%3A%22ONLOOK%22%2C%22hasRecommend%22%3Atrue%7D\",\n" +
            "\"jumpUrl\": \"//market.m.taobao.com/apps/market/shortvideo/index.html?wh_weex=true&wx_navbar_transparent=true&id=139433035&type=taobaolive&source=taobaolive&business_spm=a21tn.11618091&bizParameters=%7B%22accountId%22%3A182124956%2C%22bizScene%22%3A%22ONLOOK%22%2C%22hasRecommend%22%3Atrue%7D\",\n" +
            "\"status\": \"0\",\n" +
            "\"timeLong\": \"18000\",\n" +
            "\"timeLongStr\": \"0:18\",\n" +
            "\"videoId\": \"139433035\",\n" +
            "\"videoPic\": \"http://gw2.alicdn.com/tfscom/tuitui/TB2gV0oDf5TBuNjSspcXXbnGFXa_!!182124956-0-beehive-scenes.jpg\"\n" +
            "}\n" +
            "]\n" +
            "},\n" +
            "\"template\": {\n" +
            "\"cardType\": \"CARD\",\n" +
            "\"name\": \"taolive_onlook_item_card\",\n" +
            "\"templateDesc\": \"大家来围观视频Card\",\n" +
            "\"type\": \"17\",\n" +
            "\"url4Android\": \"\",\n" +
            "\"url4IOS\": \"\",\n" +
            "\"version4Android\": \"\",\n" +
            "\"version4IOS\": \"\"\n" +
            "}\n" +
            "}\n" +
            "]\n" +
            "},\n" +
            "\"template\": {\n" +
            "\"cardType\": \"GROUP\",\n" +
            "\"name\": \"taolive_onlook_two_small_card\",\n" +
            "\"templateDesc\": \"大家来围观Group\",\n" +
            "\"type\": \"18\",\n" +
            "\"url4Android\": \"\",\n" +
            "\"url4IOS\": \"\",\n" +
            "\"version4Android\": \"\",\n" +
            "\"version4IOS\": \"\"\n" +
            "}\n" +
            "},\n" +
            "\"pos\": \"0\",\n" +
            "\"type\": \"onlookGroup\"\n" +
            "},\n" +
            "{\n" +
            "\"data\": {\n" +
            "\"data\": {\n" +
            "\"dynamicCardList\": [\n" +
            "{\n" +
            "\"data\": {\n" +
            "\"subVideoList\": [\n" +
            "{\n" +
            "\"endingWaitingTime\": \"10000\",\n" +
            "\"itemId\": \"571179057703\",\n" +
            "\"itemVideoPlayUrl\": \"//market.m.taobao.com/apps/market/shortvideo/index.html?wh_weex=true&wx_navbar_transparent=true&id=139428035&type=taobaolive&source=taobaolive&business_spm=a21tn.11618091&bizParameters=%7B%22accountId%22%3A2924243790%2C%22bizScene%22%3A%22ONLOOK%22%2C%22hasRecommend%22%3Atrue%7D\",\n" +
            "\"jumpUrl\": \"//market.m.taobao.com/apps/market/shortvideo/index.html?wh_weex=true&wx_navbar_transparent=true&id=139428035&type=taobaolive&source=taobaolive&business_spm=a21tn.11618091&bizParameters=%7B%22accountId%22%3A2924243790%2C%22bizScene%22%3A%22ONLOOK%22%2C%22hasRecommend%22%3Atrue%7D\",\n" +
            "\"status\": \"0\",\n" +
            "\"timeLong\": \"45000\",\n" +
            "\"timeLongStr\": \"0:45\",\n" +
            "\"videoId\": \"139428035\",\n" +
            "\"videoPic\": \"http://gw1.alicdn.com/tfscom/tuitui/TB2NkodDntYBeNjy1XdXXXXyVXa_!!2924243790-0-beehive-scenes.jpg\"\n" +
            "}\n" +
            "]\n" +
            "},\n" +
            "\"template\": {\n" +
            "\"cardType\": \"CARD\",\n" +
            "\"name\": \"taolive_onlook_item_card\",\n" +
            "\"templateDesc\": \"大家来围观视频Card\",\n" +
            "\"type\": \"17\",\n" +
            "\"url4Android\": \"\",\n" +
            "\"url4IOS\": \"\",\n" +
            "\"version4Android\": \"\",\n" +
            "\"version4IOS\": \"\"\n" +
            "}\n" +
            "},\n" +
            "{\n" +
            "\"data\": {\n" +
            "\"subVideoList\": [\n" +
            "{\n" +
            "\"endingWaitingTime\": \"10000\",\n" +
            "\"itemId\": \"0\",\n" +
            "\"itemVideoPlayUrl\": \"//market.m.taobao.com/apps/market/shortvideo/index.html?wh_weex=true&wx_navbar_transparent=true&id=139428032&type=taobaolive&source=taobaolive&business_spm=a21tn.11618091&bizParameters=%7B%22accountId%22%3A3988857199%2C%22bizScene%22%3A%22ONLOOK%22%2C%22hasRecommend%22%3Atrue%7D\",\n" +
            "\"jumpUrl\": \"//market.m.taobao.com/apps/market/shortvideo/index.html?wh_weex=true&wx_navbar_transparent=true&id=139428032&type=taobaolive&source=taobaolive&business_spm=a21tn.11618091&bizParameters=%7B%22accountId%22%3A3988857199%2C%22bizScene%22%3A%22ONLOOK%22%2C%22hasRecommend%22%3Atrue%7D\",\n" +
            "\"status\": \"0\",\n" +
            "\"timeLong\": \"27000\",\n" +
            "\"timeLongStr\": \"0:27\",\n" +
            "\"videoId\": \"139428032\",\n" +
            "\"videoPic\": \"http://gw1.alicdn.com/tfscom/tuitui/TB2PCFbcUD.BuNjt_h7XXaNDVXa_!!3988857199-0-beehive-scenes.jpg\"\n" +
            "}\n" +
            "]\n" +
            "},\n" +
            "\"template\": {\n" +
            "\"cardType\": \"CARD\",\n" +
            "\"name\": \"taolive_onlook_item_card\",\n" +
            "\"templateDesc\": \"大家来围观视频Card\",\n" +
            "\"type\": \"17\",\n" +
            "\"url4Android\": \"\",\n" +
            "\"url4IOS\": \"\",\n" +
            "\"version4Android\": \"\",\n" +
            "\"version4IOS\": \"\"\n" +
            "}\n" +
            "}\n" +
            "]\n" +
            "},\n" +
            "\"template\": {\n" +
            "\"cardType\": \"GROUP\",\n" +
            "\"name\": \"taolive_onlook_two_small_card\",\n" +
            "\"templateDesc\": \"大家来围观Group\",\n" +
            "\"type\": \"18\",\n" +
            "\"url4Android\": \"\",\n" +
            "\"url4IOS\": \"\",\n" +
            "\"version4Android\": \"\",\n" +
            "\"version4IOS\": \"\"\n" +
            "}\n" +
            "},\n" +
            "\"pos\": \"0\",\n" +
            "\"type\": \"onlookGroup\"\n" +
            "},\n" +
            "{\n" +
            "\"data\": {\n" +
            "\"data\": {\n" +
            "\"dynamicCardList\": [\n" +
            "{\n" +
            "\"data\": {\n" +
            "\"subVideoList\": [\n" +
            "{\n" +
            "\"endingWaitingTime\": \"10000\",\n" +
            "\"itemId\": \"0\",\n" +
            "\"itemVideoPlayUrl\": \"//market.m.taobao.com/apps/market/shortvideo/index.html?wh_weex=true&wx_navbar_transparent=true&id=139432023&type=taobaolive&source=taobaolive&business_spm=a21tn.11618091&bizParameters=%7B%22accountId%22%3A2677388208%2C%22bizScene%22%3A%22ONLOOK%22%2C%22hasRecommend%22%3Atrue%7D\",\n" +
            "\"jumpUrl\": \"//market.m.taobao.com/apps/market/shortvideo/index.html?wh_weex=true&wx_navbar_transparent=true&id=139432023&type=taobaolive&source=taobaolive&business_spm=a21tn.11618091&bizParameters=%7B%22accountId%22%3A2677388208%2C%22bizScene%22%3A%22ONLOOK%22%2C%22hasRecommend%22%3Atrue%7D\",\n" +
            "\"status\": \"0\",\n" +
            "\"timeLong\": \"30000\",\n" +
            "\"timeLongStr\": \"0:30\",\n" +
            "\"videoId\": \"139432023\",\n" +
            "\"videoPic\": \"http://gw1.alicdn.com/tfscom/tuitui/TB2YB7HXBDH8KJjSspnXXbNAVXa_!!0-dgshop.jpg\"\n" +
            "}\n" +
            "]\n" +
            "},\n" +
            "\"template\": {\n" +
            "\"cardType\": \"CARD\",\n" +
            "\"name\": \"taolive_onlook_item_card\",\n" +
            "\"templateDesc\": \"大家来围观视频Card\",\n" +
            "\"type\": \"17\",\n" +
            "\"url4Android\": \"\",\n" +
            "\"url4IOS\": \"\",\n" +
            "\"version4Android\": \"\",\n" +
            "\"version4IOS\": \"\"\n" +
            "}\n" +
            "},\n" +
            "{\n" +
            "\"data\": {\n" +
            "\"subVideoList\": [\n" +
            "{\n" +
            "\"endingWaitingTime\": \"10000\",\n" +
            "\"itemId\": \"0\",\n" +
            "\"itemVideoPlayUrl\": \"//market.m.taobao.com/apps/market/shortvideo/index.html?wh_weex=true&wx_navbar_transparent=true&id=139433046&type=taobaolive&source=taobaolive&business_spm=a21tn.11618091&bizParameters=%7B%22accountId%22%3A766229771%2C%22bizScene%22%3A%22ONLOOK%22%2C%22hasRecommend%22%3Atrue%7D\",\n" +
            "\"jumpUrl\": \"//market.m.taobao.com/apps/market/shortvideo/index.html?wh_weex=true&wx_navbar_transparent=true&id=139433046&type=taobaolive&source=taobaolive&business_spm=a21tn.11618091&bizParameters=%7B%22accountId%22%3A766229771%2C%22bizScene%22%3A%22ONLOOK%22%2C%22hasRecommend%22%3Atrue%7D\",\n" +
            "\"status\": \"0\",\n" +
            "\"timeLong\": \"16000\",\n" +
            "\"timeLongStr\": \"0:16\",\n" +
            "\"videoId\": \"139433046\",\n" +
            "\"videoPic\": \"http://gw1.alicdn.com/tfscom/tuitui/TB2ce9vDeySBuNjy1zdXXXPxFXa_!!766229771-0-daren.jpg\"\n" +
            "}\n" +
            "]\n" +
            "},\n" +
            "\"template\": {\n" +
            "\"cardType\": \"CARD\",\n" +
            "\"name\": \"taolive_onlook_item_card\",\n" +
            "\"templateDesc\": \"大家来围观视频Card\",\n" +
            "\"type\": \"17\",\n" +
            "\"url4Android\": \"\",\n" +
            "\"url4IOS\": \"\",\n" +
            "\"version4Android\": \"\",\n" +
            "\"version4IOS\": \"\"\n" +
            "}\n" +
            "}\n" +
            "]\n" +
            "},\n" +
            "\"template\": {\n" +
            "\"cardType\": \"GROUP\",\n" +
            "\"name\": \"taolive_onlook_two_small_card\",\n" +
            "\"templateDesc\": \"大家来围观Group\",\n" +
            "\"type\": \"18\",\n" +
            "\"url4Android\": \"\",\n" +
            "\"url4IOS\": \"\",\n" +
            "\"version4Android\": \"\",\n" +
            "\"version4IOS\": \"\"\n" +
            "}\n" +
            "},\n" +
            "\"pos\": \"0\",\n" +
            "\"type\": \"onlookGroup\"\n" +
            "},\n" +
            "{\n" +
            "\"data\": {\n" +
            "\"data\": {\n" +
            "\"dynamicCardList\": [\n" +
            "{\n" +
            "\"data\": {\n" +
            "\"subVideoList\": [\n" +
            "{\n" +
            "\"endingWaitingTime\": \"10000\",\n" +
            "\"itemId\": \"0\",\n" +
            "\"itemVideoPlayUrl\": \"//market.m.taobao.com/apps/market/shortvideo/index.html?wh_weex=true&wx_navbar_transparent=true&id=139428054&type=taobaolive&source=taobaolive&business_spm=a21tn.11618091&bizParameters=%7B%22accountId%22%3A2892842878%2C%22bizScene%22%3A%22ONLOOK%22%2C%22hasRecommend%22%3Atrue%7D\",\n" +
            "\"jumpUrl\": \"//market.m.taobao.com/apps/market/shortvideo/index.html?wh_weex=true&wx_navbar_transparent=true&id=139428054&type=taobaolive&source=taobaolive&business_spm=a21tn.11618091&bizParameters=%7B%22accountId%22%3A2892842878%2C%22bizScene%22%3A%22ONLOOK%22%2C%22hasRecommend%22%3Atrue%7D\",\n" +
            "\"status\": \"0\",\n" +
            "\"timeLong\": \"20000\",\n" +
            "\"timeLongStr\": \"0:20\",\n" +
            "\"videoId\": \"139428054\",\n" +
            "\"videoPic\": \"http://gw3.alicdn.com/tfscom/tuitui/TB2tF.0C3aTBuNjSszfXXXgfpXa_!!2892842878-0-beehive-scenes.jpg\"\n" +
            "}\n" +
            "]\n" +
            "},\n" +
            "\"template\": {\n" +
            "\"cardType\": \"CARD\",\n" +
            "\"name\": \"taolive_onlook_item_card\",\n" +
            "\"templateDesc\": \"大家来围观视频Card\",\n" +
            "\"type\": \"17\",\n" +
            "\"url4Android\": \"\",\n" +
            "\"url4IOS\": \"\",\n" +
            "\"version4Android\": \"\",\n" +
            "\"version4IOS\": \"\"\n" +
            "}\n" +
            "},\n" +
            "{\n" +
            "\"data\": {\n" +
            "\"subVideoList\": [\n" +
            "{\n" +
            "\"endingWaitingTime\": \"10000\",\n" +
            "\"itemId\": \"0\",\n" +
            "\"itemVideoPlayUrl\": \"//market.m.taobao.com/apps/market/shortvideo/index.html?wh_weex=true&wx_navbar_transparent=true&id=139433045&type=taobaolive&source=taobaolive&business_spm=a21tn.11618091&bizParameters=%7B%22accountId%22%3A2153128959%2C%22bizScene%22%3A%22ONLOOK%22%2C%22hasRecommend%22%3Atrue%7D\",\n" +
            "\"jumpUrl\": \"//market.m.taobao.com/apps/market/shortvideo/index.html?wh_weex=true&wx_navbar_transparent=true&id=139433045&type=taobaolive&source=taobaolive&business_spm=a21tn.11618091&bizParameters=%7B%22accountId%22%3A2153128959%2C%22bizScene%22%3A%22ONLOOK%22%2C%22hasRecommend%22%3Atrue%7D\",\n" +
            "\"status\": \"0\",\n" +
            "\"timeLong\": \"98000\",\n" +
            "\"timeLongStr\": \"1:38\",\n" +
            "\"videoId\": \"139433045\",\n" +
            "\"videoPic\": \"http://gw3.alicdn.com/tfscom/tuitui/TB29uV6bjQnBKNjSZSgXXXHGXXa_!!2153128959-0-beehive-scenes.jpg\"\n" +
            "}\n" +
            "]\n" +
            "},\n" +
            "\"template\": {\n" +
            "\"cardType\": \"CARD\",\n" +
            "\"name\": \"taolive_onlook_item_card\",\n" +
            "\"templateDesc\": \"大家来围观视频Card\",\n" +
            "\"type\": \"17\",\n" +
            "\"url4Android\": \"\",\n" +
            "\"url4IOS\": \"\",\n" +
            "\"version4Android\": \"\",\n" +
            "\"version4IOS\": \"\"\n" +
            "}\n" +
            "}\n" +
            "]\n" +
            "},\n" +
            "\"template\": {\n" +
            "\"cardType\": \"GROUP\",\n" +
            "\"name\": \"taolive_onlook_two_small_card\",\n" +
            "\"templateDesc\": \"大家来围观Group\",\n" +
            "\"type\": \"18\",\n" +
            "\"url4Android\": \"\",\n" +
            "\"url4IOS\": \"\",\n" +
            "\"version4Android\": \"\",\n" +
            "\"version4IOS\": \"\"\n" +
            "}\n" +
            "},\n" +
            "\"pos\": \"0\",\n" +
            "\"type\": \"onlookGroup\"\n" +
            "},\n" +
            "{\n" +
            "\"data\": {\n" +
            "\"data\": {\n" +
            "\"dynamicCardList\": [\n" +
            "{\n" +
            "\"data\": {\n" +
            "\"subVideoList\": [\n" +
            "{\n" +
            "\"endingWaitingTime\": \"10000\",\n" +
            "\"itemId\": \"0\",\n" +
            "\"itemVideoPlayUrl\": \"//market.m.taobao.com/apps/market/shortvideo/index.html?wh_weex=true&wx_navbar_transparent=true&id=139433044&type=taobaolive&source=taobaolive&business_spm=a21tn.11618091&bizParameters=%7B%22accountId%22%3A766229771%2C%22bizScene%22%3A%22ONLOOK%22%2C%22hasRecommend%22%3Atrue%7D\",\n" +
            "\"jumpUrl\": \"//market.m.taobao.com/apps/market/shortvideo/index.html?wh_weex=true&wx_navbar_transparent=true&id=139433044&type=taobaolive&source=taobaolive&business_spm=a21tn.11618091&bizParameters=%7B%22accountId%22%3A766229771%2C%22bizScene%22%3A%22ONLOOK%22%2C%22hasRecommend%22%3Atrue%7D\",\n" +
            "\"status\": \"0\",\n" +
            "\"timeLong\": \"16000\",\n" +
            "\"timeLongStr\": \"0:16\",\n" +
            "\"videoId\": \"139433044\",\n" +
            "\"videoPic\": \"http://gw3.alicdn.com/tfscom/tuitui/TB2fCYgDhWYBuNjy1zkXXXGGpXa_!!766229771-0-daren.jpg\"\n" +
            "}\n" +
            "]\n" +
            "},\n" +
            "\"template\": {\n" +
            "\"cardType\": \"CARD\",\n" +
            "\"name\": \"taolive_onlook_item_card\",\n" +
            "\"templateDesc\": \"大家来围观视频Card\",\n" +
            "\"type\": \"17\",\n" +
            "\"url4Android\": \"\",\n" +
            "\"url4IOS\": \"\",\n" +
            "\"version4Android\": \"\",\n" +
            "\"version4IOS\": \"\"\n" +
            "}\n" +
            "},\n" +
            "{\n" +
            "\"data\": {\n" +
            "\"subVideoList\": [\n" +
            "{\n" +
            "\"endingWaitingTime\": \"10000\",\n" +
            "\"itemId\": \"0\",\n" +
            "\"itemVideoPlayUrl\": \"//market.m.taobao.com/apps/market/shortvideo/index.html?wh_weex=true&wx_navbar_transparent=true&id=139432019&type=taobaolive&source=taobaolive&business_spm=a21tn.11618091&bizParameters=%7B%22accountId%22%3A2856706206%2C%22bizScene%22%3A%22ONLOOK%22%2C%22hasRecommend%22%3Atrue%7D\",\n" +
            "\"jumpUrl\": \"//market.m.taobao.com/apps/market/shortvideo/index.html?wh_weex=true&wx_navbar_transparent=true&id=139432019&type=taobaolive&source=taobaolive&business_spm=a21tn.11618091&bizParameters=%7B%22accountId%22%3A2856706206%2C%22bizScene%22%3A%22ONLOOK%22%2C%22hasRecommend%22%3Atrue%7D\",\n" +
            "\"status\": \"0\",\n" +
            "\"timeLong\": \"12000\",\n" +
            "\"timeLongStr\": \"0:12\",\n" +
            "\"videoId\": \"139432019\",\n" +
            "\"videoPic\": \"http://gw1.alicdn.com/tfscom/tuitui/TB2PM0ZDk9WBuNjSspeXXaz5VXa_!!2856706206-0-beehive-scenes.jpg\"\n" +
            "}\n" +
            "]\n" +
            "},\n" +
            "\"template\": {\n" +
            "\"cardType\": \"CARD\",\n" +
            "\"name\": \"taolive_onlook_item_card\",\n" +
            "\"templateDesc\": \"大家来围观视频Card\",\n" +
            "\"type\": \"17\",\n" +
            "\"url4Android\": \"\",\n" +
            "\"url4IOS\": \"\",\n" +
            "\"version4Android\": \"\",\n" +
            "\"version4IOS\": \"\"\n" +
            "}\n" +
            "}\n" +
            "]\n" +
            "},\n" +
            "\"template\": {\n" +
            "\"cardType\": \"GROUP\",\n" +
            "\"name\": \"taolive_onlook_two_small_card\",\n" +
            "\"templateDesc\": \"大家来围观Group\",\n" +
            "\"type\": \"18\",\n" +
            "\"url4Android\": \"\",\n" +
            "\"url4IOS\": \"\",\n" +
            "\"version4Android\": \"\",\n" +
            "\"version4IOS\": \"\"\n" +
            "}\n" +
            "},\n" +
            "\"pos\": \"0\",\n" +
            "\"type\": \"onlookGroup\"\n" +
            "},\n" +
            "{\n" +
            "\"data\": {\n" +
            "\"data\": {\n" +
            "\"dynamicCardList\": [\n" +
            "{\n" +
            "\"data\": {\n" +
            "\"subVideoList\": [\n" +
            "{\n" +
            "\"endingWaitingTime\": \"10000\",\n" +
            "\"itemId\": \"0\",\n" +
            "\"itemVideoPlayUrl\": \"//market.m.taobao.com/apps/market/shortvideo/index.html?wh_weex=true&wx_navbar_transparent=true&id=139428048&type=taobaolive&source=taobaolive&business_spm=a21tn.11618091&bizParameters=%7B%22accountId%22%3A807237679%2C%22bizScene%22%3A%22ONLOOK%22%2C%22hasRecommend%22%3Atrue%7D\",\n" +
            "\"jumpUrl\": \"//market.m.taobao.com/apps/market/shortvideo/index.html?wh_weex=true&wx_navbar_transparent=true&id=139428048&type=taobaolive&source=taobaolive&business_spm=a21tn.11618091&bizParameters=%7B%22accountId%22%3A807237679%2C%22bizScene%22%3A%22ONLOOK%22%2C%22hasRecommend%22%3Atrue%7D\",\n" +
            "\"status\": \"0\",\n" +
            "\"timeLong\": \"52000\",\n" +
            "\"timeLongStr\": \"0:52\",\n" +
            "\"videoId\": \"139428048\",\n" +
            "\"videoPic\": \"http://gw2.alicdn.com/tfscom/tuitui/TB2meqBdrOJ.eBjy1XaXXbNupXa_!!0-dgshop.jpg\"\n" +
            "}\n" +
            "]\n" +
            "},\n" +
            "\"template\": {\n" +
            "\"cardType\": \"CARD\",\n" +
            "\"name\": \"taolive_onlook_item_card\",\n" +
            "\"templateDesc\": \"大家来围观视频Card\",\n" +
            "\"type\": \"17\",\n" +
            "\"url4Android\": \"\",\n" +
            "\"url4IOS\": \"\",\n" +
            "\"version4Android\": \"\",\n" +
            "\"version4IOS\": \"\"\n" +
            "}\n" +
            "},\n" +
            "{\n" +
            "\"data\": {\n" +
            "\"subVideoList\": [\n" +
            "{\n" +
            "\"endingWaitingTime\": \"10000\",\n" +
            "\"itemId\": \"45468877397\",\n" +
            "\"itemVideoPlayUrl\": \"//market.m.taobao.com/apps/market/shortvideo/index.html?wh_weex=true&wx_navbar_transparent=true&id=139429097&type=taobaolive&source=taobaolive&business_spm=a21tn.11618091&bizParameters=%7B%22accountId%22%3A1027784438%2C%22bizScene%22%3A%22ONLOOK%22%2C%22hasRecommend%22%3Atrue%7D\",\n" +
            "\"jumpUrl\": \"//market.m.taobao.com/apps/market/shortvideo/index.html?wh_weex=true&wx_navbar_transparent=true&id=139429097&type=taobaolive&source=taobaolive&business_spm=a21tn.11618091&bizParameters=%7B%22accountId%22%3A1027784438%2C%22bizScene%22%3A%22ONLOOK%22%2C%22hasRecommend%22%3Atrue%7D\",\n" +
            "\"status\": \"0\",\n" +
            "\"timeLong\": \"128000\",\n" +
            "\"timeLongStr\": \"2:08\",\n" +
            "\"videoId\": \"139429097\",\n" +
            "\"videoPic\": \"http://gw2.alicdn.com/tfscom/tuitui/TB2ecGGDnlYBeNjSszcXXbwhFXa_!!1027784438-0-beehive-scenes.jpg\"\n" +
            "}\n" +
            "]\n" +
            "},\n" +
            "\"template\": {\n" +
            "\"cardType\": \"CARD\",\n" +
            "\"name\": \"taolive_onlook_item_card\",\n" +
            "\"templateDesc\": \"大家来围观视频Card\",\n" +
            "\"type\": \"17\",\n" +
            "\"url4Android\": \"\",\n" +
            "\"url4IOS\": \"\",\n" +
            "\"version4Android\": \"\",\n" +
            "\"version4IOS\": \"\"\n" +
            "}\n" +
            "}\n" +
            "]\n" +
            "},\n" +
            "\"template\": {\n" +
            "\"cardType\": \"GROUP\",\n" +
            "\"name\": \"taolive_onlook_two_small_card\",\n" +
            "\"templateDesc\": \"大家来围观Group\",\n" +
            "\"type\": \"18\",\n" +
            "\"url4Android\": \"\",\n" +
            "\"url4IOS\": \"\",\n" +
            "\"version4Android\": \"\",\n" +
            "\"version4IOS\": \"\"\n" +
            "}\n" +
            "},\n" +
            "\"pos\": \"0\",\n" +
            "\"type\": \"onlookGroup\"\n" +
            "},\n" +
            "{\n" +
            "\"data\": {\n" +
            "\"data\": {\n" +
            "\"dynamicCardList\": [\n" +
            "{\n" +
            "\"data\": {\n" +
            "\"subVideoList\": [\n" +
            "{\n" +
            "\"endingWaitingTime\": \"10000\",\n" +
            "\"itemId\": \"0\",\n" +
            "\"itemVideoPlayUrl\": \"//market.m.taobao.com/apps/market/shortvideo/index.html?wh_weex=true&wx_navbar_transparent=true&id=139432039&type=taobaolive&source=taobaolive&business_spm=a21tn.11618091&bizParameters=%7B%22accountId%22%3A3338005300%2C%22bizScene%22%3A%22ONLOOK%22%2C%22hasRecommend%22%3Atrue%7D\",\n" +
            "\"jumpUrl\": \"//market.m.taobao.com/apps/market/shortvideo/index.html?wh_weex=true&wx_navbar_transparent=true&id=139432039&type=taobaolive&source=taobaolive&business_spm=a21tn.11618091&bizParameters=%7B%22accountId%22%3A3338005300%2C%22bizScene%22%3A%22ONLOOK%22%2C%22hasRecommend%22%3Atrue%7D\",\n" +
            "\"status\": \"0\",\n" +
            "\"timeLong\": \"30000\",\n" +
            "\"timeLongStr\": \"0:30\",\n" +
            "\"videoId\": \"139432039\",\n" +
            "\"videoPic\": \"http://gw3.alicdn.com/tfscom/tuitui/TB2zg3DDnJYBeNjy1zeXXahzVXa_!!3338005300-0-beehive-scenes.jpg\"\n" +
            "}\n" +
            "]\n" +
            "},\n" +
            "\"template\": {\n" +
            "\"cardType\": \"CARD\",\n" +
            "\"name\": \"taolive_onlook_item_card\",\n" +
            "\"templateDesc\": \"大家来围观视频Card\",\n" +
            "\"type\": \"17\",\n" +
            "\"url4Android\": \"\",\n" +
            "\"url4IOS\": \"\",\n" +
            "\"version4Android\": \"\",\n" +
            "\"version4IOS\": \"\"\n" +
            "}\n" +
            "},\n" +
            "{\n" +
            "\"data\": {\n" +
            "\"subVideoList\": [\n" +
            "{\n" +
            "\"endingWaitingTime\": \"10000\",\n" +
            "\"itemId\": \"0\",\n" +
            "\"itemVideoPlayUrl\": \"//market.m.taobao.com/apps/market/shortvideo/index.html?wh_weex=true&wx_navbar_transparent=true&id=139429093&type=taobaolive&source=taobaolive&business_spm=a21tn.11618091&bizParameters=%7B%22accountId%22%3A3031595794%2C%22bizScene%22%3A%22ONLOOK%22%2C%22hasRecommend%22%3Atrue%7D\",\n" +
            "\"jumpUrl\": \"//market.m.taobao.com/apps/market/shortvideo/index.html?wh_weex=true&wx_navbar_transparent=true&id=139429093&type=taobaolive&source=taobaolive&business_spm=a21tn.11618091&bizParameters=%7B%22accountId%22%3A3031595794%2C%22bizScene%22%3A%22ONLOOK%22%2C%22hasRecommend%22%3Atrue%7D\",\n" +
            "\"status\": \"0\",\n" +
            "\"timeLong\": \"18000\",\n" +
            "\"timeLongStr\": \"0:18\",\n" +
            "\"videoId\": \"139429093\",\n" +
            "\"videoPic\": \"http://gw2.alicdn.com/tfscom/tuitui/TB2uTV9DbuWBuNjSszgXXb8jVXa_!!3031595794-0-beehive-scenes.jpg\"\n" +
            "}\n" +
            "]\n" +
            "},\n" +
            "\"template\": {\n" +
            "\"cardType\": \"CARD\",\n" +
            "\"name\": \"taolive_onlook_item_card\",\n" +
            "\"templateDesc\": \"大家来围观视频Card\",\n" +
            "\"type\": \"17\",\n" +
            "\"url4Android\": \"\",\n" +
            "\"url4IOS\": \"\",\n" +
            "\"version4Android\": \"\",\n" +
            "\"version4IOS\": \"\"\n" +
            "}\n" +
            "}\n" +
            "]\n" +
            "},\n" +
            "\"template\": {\n" +
            "\"cardType\": \"GROUP\",\n" +
            "\"name\": \"taolive_onlook_two_small_card\",\n" +
            "\"templateDesc\": \"大家来围观Group\",\n" +
            "\"type\": \"18\",\n" +
            "\"url4Android\": \"\",\n" +
            "\"url4IOS\": \"\",\n" +
            "\"version4Android\": \"\",\n" +
            "\"version4IOS\": \"\"\n" +
            "}\n" +
            "},\n" +
            "\"pos\": \"0\",\n" +
            "\"type\": \"onlookGroup\"\n" +
            "},\n" +
            "{\n" +
            "\"data\": {\n" +
            "\"data\": {\n" +
            "\"dynamicCardList\": [\n" +
            "{\n" +
            "\"data\": {\n" +
            "\"subVideoList\": [\n" +
            "{\n" +
            "\"endingWaitingTime\": \"10000\",\n" +
            "\"itemId\": \"0\",\n" +
            "\"itemVideoPlayUrl\": \"//market.m.taobao.com/apps/market/shortvideo/index.html?wh_weex=true&wx_navbar_transparent=true&id=139432033&type=taobaolive&source=taobaolive&business_spm=a21tn.11618091&bizParameters=%7B%22accountId%22%3A67548797%2C%22bizScene%22%3A%22ONLOOK%22%2C%22hasRecommend%22%3Atrue%7D\",\n" +
            "\"jumpUrl\": \"//market.m.taobao.com/apps/market/shortvideo/index.html?wh_weex=true&wx_navbar_transparent=true&id=139432033&type=taobaolive&source=taobaolive&business_spm=a21tn.11618091&bizParameters=%7B%22accountId%22%3A67548797%2C%22bizScene%22%3A%22ONLOOK%22%2C%22hasRecommend%22%3Atrue%7D\",\n" +
            "\"status\": \"0\",\n" +
            "\"timeLong\": \"29000\",\n" +
            "\"timeLongStr\": \"0:29\",\n" +
            "\"videoId\": \"139432033\",\n" +
            "\"videoPic\": \"http://gw1.alicdn.com/tfscom/tuitui/TB2d.AguOCYBuNkSnaVXXcMsVXa_!!67548797-0-beehive-scenes.jpg\"\n" +
            "}\n" +
            "]\n" +
            "},\n" +
            "\"template\": {\n" +
            "\"cardType\": \"CARD\",\n" +
            "\"name\": \"taolive_onlook_item_card\",\n" +
            "\"templateDesc\": \"大家来围观视频Card\",\n" +
            "\"type\": \"17\",\n" +
            "\"url4Android\": \"\",\n" +
            "\"url4IOS\": \"\",\n" +
            "\"version4Android\": \"\",\n" +
            "\"version4IOS\": \"\"\n" +
            "}\n" +
            "},\n" +
            "{\n" +
            "\"data\": {\n" +
            "\"subVideoList\": [\n" +
            "{\n" +
            "\"endingWaitingTime\": \"10000\",\n" +
            "\"itemId\": \"0\",\n" +
            "\"itemVideoPlayUrl\": \"//market.m.taobao.com/apps/market/shortvideo/index.html?wh_weex=true&wx_navbar_transparent=true&id=139432032&type=taobaolive&source=taobaolive&business_spm=a21tn.11618091&bizParameters=%7B%22accountId%22%3A766229771%2C%22bizScene%22%3A%22ONLOOK%22%2C%22hasRecommend%22%3Atrue%7D\",\n" +
            "\"jumpUrl\": \"//market.m.taobao.com/apps/market/shortvideo/index.html?wh_weex=true&wx_navbar_transparent=true&id=139432032&type=taobaolive&source=taobaolive&business_spm=a21tn.11618091&bizParameters=%7B%22accountId%22%3A766229771%2C%22bizScene%22%3A%22ONLOOK%22%2C%22hasRecommend%22%3Atrue%7D\",\n" +
            "\"status\": \"0\",\n" +
            "\"timeLong\": \"15000\",\n" +
            "\"timeLongStr\": \"0:15\",\n" +
            "\"videoId\": \"139432032\",\n" +
            "\"videoPic\": \"http://gw1.alicdn.com/tfscom/tuitui/TB2i_0oDeGSBuNjSspbXXciipXa_!!766229771-0-daren.jpg\"\n" +
            "}\n" +
            "]\n" +
            "},\n" +
            "\"template\": {\n" +
            "\"cardType\": \"CARD\",\n" +
            "\"name\": \"taolive_onlook_item_card\",\n" +
            "\"templateDesc\": \"大家来围观视频Card\",\n" +
            "\"type\": \"17\",\n" +
            "\"url4Android\": \"\",\n" +
            "\"url4IOS\": \"\",\n" +
            "\"version4Android\": \"\",\n" +
            "\"version4IOS\": \"\"\n" +
            "}\n" +
            "}\n" +
            "]\n" +
            "},\n" +
            "\"template\": {\n" +
            "\"cardType\": \"GROUP\",\n" +
            "\"name\": \"taolive_onlook_two_small_card\",\n" +
            "\"templateDesc\": \"大家来围观Group\",\n" +
            "\"type\": \"18\",\n" +
            "\"url4Android\": \"\",\n" +
            "\"url4IOS\": \"\",\n" +
            "\"version4Android\": \"\",\n" +
            "\"version4IOS\": \"\"\n" +
            "}\n" +
            "},\n" +
            "\"pos\": \"0\",\n" +
            "\"type\": \"onlookGroup\"\n" +
            "},\n" +
            "{\n" +
            "\"data\": {\n" +
            "\"data\": {\n" +
            "\"dynamicCardList\": [\n" +
            "{\n" +
            "\"data\": {\n" +
            "\"subVideoList\": [\n" +
            "{\n" +
            "\"endingWaitingTime\": \"10000\",\n" +
            "\"itemId\": \"0\",\n" +
            "\"itemVideoPlayUrl\": \"//market.m.taobao.com/apps/market/shortvideo/index.html?wh_weex=true&wx_navbar_transparent=true&id=139435003&type=taobaolive&source=taobaolive&business_spm=a21tn.11618091&bizParameters=%7B%22accountId%22%3A3226872475%2C%22bizScene%22%3A%22ONLOOK%22%2C%22hasRecommend%22%3Atrue%7D\",\n" +
            "\"jumpUrl\": \"//market.m.taobao.com/apps/market/shortvideo/index.html?wh_weex=true&wx_navbar_transparent=true&id=139435003&type=taobaolive&source=taobaolive&business_spm=a21tn.11618091&bizParameters=%7B%22accountId%22%3A3226872475%2C%22bizScene%22%3A%22ONLOOK%22%2C%22hasRecommend%22%3Atrue%7D\",\n" +
            "\"status\": \"0\",\n" +
            "\"timeLong\": \"23000\",\n" +
            "\"timeLongStr\": \"0:23\",\n" +
            "\"videoId\": \"139435003\",\n" +
            "\"videoPic\": \"http://gw1.alicdn.com/tfscom/tuitui/TB29hHQksj_B1NjSZFHXXaDWpXa_!!3226872475-0-daren.jpg\"\n" +
            "}\n" +
            "]\n" +
            "},\n" +
            "\"template\": {\n" +
            "\"cardType\": \"CARD\",\n" +
            "\"name\": \"taolive_onlook_item_card\",\n" +
            "\"templateDesc\": \"大家来围观视频Card\",\n" +
            "\"type\": \"17\",\n" +
            "\"url4Android\": \"\",\n" +
            "\"url4IOS\": \"\",\n" +
            "\"version4Android\": \"\",\n" +
            "\"version4IOS\": \"\"\n" +
            "}\n" +
            "},\n" +
            "{\n" +
            "\"data\": {\n" +
            "\"subVideoList\": [\n" +
            "{\n" +
            "\"endingWaitingTime\": \"10000\",\n" +
            "\"itemId\": \"0\",\n" +
            "\"itemVideoPlayUrl\": \"//market.m.taobao.com/apps/market/shortvideo/index.html?wh_weex=true&wx_navbar_transparent=true&id=139435001&type=taobaolive&source=taobaolive&business_spm=a21tn.11618091&bizParameters=%7B%22accountId%22%3A3031595794%2C%22bizScene%22%3A%22ONLOOK%22%2C%22hasRecommend%22%3Atrue%7D\",\n" +
            "\"jumpUrl\": \"//market.m.taobao.com/apps/market/shortvideo/index.html?wh_weex=true&wx_navbar_transparent=true&id=139435001&type=taobaolive&source=taobaolive&business_spm=a21tn.11618091&bizParameters=%7B%22accountId%22%3A3031595794%2C%22bizScene%22%3A%22ONLOOK%22%2C%22hasRecommend%22%3Atrue%7D\",\n" +
            "\"status\": \"0\",\n" +
            "\"timeLong\": \"17000\",\n" +
            "\"timeLongStr\": \"0:17\",\n" +
            "\"videoId\": \"139435001\",\n" +
            "\"videoPic\": \"http://gw3.alicdn.com/tfscom/tuitui/TB2MyNhDXGWBuNjy0FbXXb4sXXa_!!3031595794-0-beehive-scenes.jpg\"\n" +
            "}\n" +
            "]\n" +
            "},\n" +
            "\"template\": {\n" +
            "\"cardType\": \"CARD\",\n" +
            "\"name\": \"taolive_onlook_item_card\",\n" +
            "\"templateDesc\": \"大家来围观视频Card\",\n" +
            "\"type\": \"17\",\n" +
            "\"url4Android\": \"\",\n" +
            "\"url4IOS\": \"\",\n" +
            "\"version4Android\": \"\",\n" +
            "\"version4IOS\": \"\"\n" +
            "}\n" +
            "}\n" +
            "]\n" +
            "},\n" +
            "\"template\": {\n" +
            "\"cardType\": \"GROUP\",\n" +
            "\"name\": \"taolive_onlook_two_small_card\",\n" +
            "\"templateDesc\": \"大家来围观Group\",\n" +
            "\"type\": \"18\",\n" +
            "\"url4Android\": \"\",\n" +
            "\"url4IOS\": \"\",\n" +
            "\"version4Android\": \"\",\n" +
            "\"version4IOS\": \"\"\n" +
            "}\n" +
            "},\n" +
            "\"pos\": \"0\",\n" +
            "\"type\": \"onlookGroup\"\n" +
            "},\n" +
            "{\n" +
            "\"data\": {\n" +
            "\"data\": {\n" +
            "\"dynamicCardList\": [\n" +
            "{\n" +
            "\"data\": {\n" +
            "\"subVideoList\": [\n" +
            "{\n" +
            "\"endingWaitingTime\": \"10000\",\n" +
            "\"itemId\": \"0\",\n" +
            "\"itemVideoPlayUrl\": \"//market.m.taobao.com/apps/market/shortvideo/index.html?wh_weex=true&wx_navbar_transparent=true&id=139429006&type=taobaolive&source=taobaolive&business_spm=a21tn.11618091&bizParameters=%7B%22accountId%22%3A3031595794%2C%22bizScene%22%3A%22ONLOOK%22%2C%22hasRecommend%22%3Atrue%7D\",\n" +
            "\"jumpUrl\": \"//market.m.taobao.com/apps/market/shortvideo/index.html?wh_weex=true&wx_navbar_transparent=true&id=139429006&type=taobaolive&source=taobaolive&business_spm=a21tn.11618091&bizParameters=%7B%22accountId%22%3A3031595794%2C%22bizScene%22%3A%22ONLOOK%22%2C%22hasRecommend%22%3Atrue%7D\",\n" +
            "\"status\": \"0\",\n" +
            "\"timeLong\": \"14000\",\n" +
            "\"timeLongStr\": \"0:14\",\n" +
            "\"videoId\": \"139429006\",\n" +
            "\"videoPic\": \"http://gw2.alicdn.com/tfscom/tuitui/TB2mgBMDf9TBuNjy1zbXXXpepXa_!!3031595794-0-beehive-scenes.jpg\"\n" +
            "}\n" +
            "]\n" +
            "},\n" +
            "\"template\": {\n" +
            "\"cardType\": \"CARD\",\n" +
            "\"name\": \"taolive_onlook_item_card\",\n" +
            "\"templateDesc\": \"大家来围观视频Card\",\n" +
            "\"type\": \"17\",\n" +
            "\"url4Android\": \"\",\n" +
            "\"url4IOS\": \"\",\n" +
            "\"version4Android\": \"\",\n" +
            "\"version4IOS\": \"\"\n" +
            "}\n" +
            "},\n" +
            "{\n" +
            "\"data\": {\n" +
            "\"subVideoList\": [\n" +
            "{\n" +
            "\"endingWaitingTime\": \"10000\",\n" +
            "\"itemId\": \"0\",\n" +
            "\"itemVideoPlayUrl\": \"//market.m.taobao.com/apps/market/shortvideo/index.html?wh_weex=true&wx_navbar_transparent=true&id=139429005&type=taobaolive&source=taobaolive&business_spm=a21tn.11618091&bizParameters=%7B%22accountId%22%3A2126568360%2C%22bizScene%22%3A%22ONLOOK%22%2C%22hasRecommend%22%3Atrue%7D\",\n" +
            "\"jumpUrl\": \"//market.m.taobao.com/apps/market/shortvideo/index.html?wh_weex=true&wx_navbar_transparent=true&id=139429005&type=taobaolive&source=taobaolive&business_spm=a21tn.11618091&bizParameters=%7B%22accountId%22%3A2126568360%2C%22bizScene%22%3A%22ONLOOK%22%2C%22hasRecommend%22%3Atrue%7D\",\n" +
            "\"status\": \"0\",\n" +
            "\"timeLong\": \"17000\",\n" +
            "\"timeLongStr\": \"0:17\",\n" +
            "\"videoId\": \"139429005\",\n" +
            "\"videoPic\": \"https://img.alicdn.com/imgextra/i3/6000000008107/TB2r7CVzf9TBuNjy0FcXXbeiFXa_!!6000000008107-0-m_tb_svideo_preimg.jpg\"\n" +
            "}\n" +
            "]\n" +
            "},\n" +
            "\"template\": {\n" +
            "\"cardType\": \"CARD\",\n" +
            "\"name\": \"taolive_onlook_item_card\",\n" +
            "\"templateDesc\": \"大家来围观视频Card\",\n" +
            "\"type\": \"17\",\n" +
            "\"url4Android\": \"\",\n" +
            "\"url4IOS\": \"\",\n" +
            "\"version4Android\": \"\",\n" +
            "\"version4IOS\": \"\"\n" +
            "}\n" +
            "}\n" +
            "]\n" +
            "},\n" +
            "\"template\": {\n" +
            "\"cardType\": \"GROUP\",\n" +
            "\"name\": \"taolive_onlook_two_small_card\",\n" +
            "\"templateDesc\": \"大家来围观Group\",\n" +
            "\"type\": \"18\",\n" +
            "\"url4Android\": \"\",\n" +
            "\"url4IOS\": \"\",\n" +
            "\"version4Android\": \"\",\n" +
            "\"version4IOS\": \"\"\n" +
            "}\n" +
            "},\n" +
            "\"pos\": \"0\",\n" +
            "\"type\": \"onlookGroup\"\n" +
            "},\n" +
            "{\n" +
            "\"data\": {\n" +
            "\"data\": {\n" +
            "\"dynamicCardList\": [\n" +
            "{\n" +
            "\"data\": {\n" +
            "\"subVideoList\": [\n" +
            "{\n" +
            "\"endingWaitingTime\": \"10000\",\n" +
            "\"itemId\": \"0\",\n" +
            "\"itemVideoPlayUrl\": \"//market.m.taobao.com/apps/market/shortvideo/index.html?wh_weex=true&wx_navbar_transparent=true&id=139429004&type=taobaolive&source=taobaolive&business_spm=a21tn.11618091&bizParameters=%7B%22accountId%22%3A67780850%2C%22bizScene%22%3A%22ONLOOK%22%2C%22hasRecommend%22%3Atrue%7D\",\n" +
            "\"jumpUrl\": \"//market.m.taobao.com/apps/market/shortvideo/index.html?wh_weex=true&wx_navbar_transparent=true&id=139429004&type=taobaolive&source=taobaolive&business_spm=a21tn.11618091&bizParameters=%7B%22accountId%22%3A67780850%2C%22bizScene%22%3A%22ONLOOK%22%2C%22hasRecommend%22%3Atrue%7D\",\n" +
            "\"status\": \"0\",\n" +
            "\"timeLong\": \"33000\",\n" +
            "\"timeLongStr\": \"0:33\",\n" +
            "\"videoId\": \"139429004\",\n" +
            "\"videoPic\": \"http://gw1.alicdn.com/tfscom/tuitui/TB2o3MBCVmWBuNjSspdXXbugXXa_!!67780850-0-beehive-scenes.jpg\"\n" +
            "}\n" +
            "]\n" +
            "},\n" +
            "\"template\": {\n" +
            "\"cardType\": \"CARD\",\n" +
            "\"name\": \"taolive_onlook_item_card\",\n" +
            "\"templateDesc\": \"大家来围观视频Card\",\n" +
            "\"type\": \"17\",\n" +
            "\"url4Android\": \"\",\n" +
            "\"url4IOS\": \"\",\n" +
            "\"version4Android\": \"\",\n" +
            "\"version4IOS\": \"\"\n" +
            "}\n" +
            "},\n" +
            "{\n" +
            "\"data\": {\n" +
            "\"subVideoList\": [\n" +
            "{\n" +
            "\"endingWaitingTime\": \"10000\",\n" +
            "\"itemId\": \"0\",\n" +
            "\"itemVideoPlayUrl\": \"//market.m.taobao.com/apps/market/shortvideo/index.html?wh_weex=true&wx_navbar_transparent=true&id=139429001&type=taobaolive&source=taobaolive&business_spm=a21tn.11618091&bizParameters=%7B%22accountId%22%3A5084412089%2C%22bizScene%22%3A%22ONLOOK%22%2C%22hasRecommend%22%3Atrue%7D\",\n" +
            "\"jumpUrl\": \"//market.m.taobao.com/apps/market/shortvideo/index.html?wh_weex=true&wx_navbar_transparent=true&id=139429001&type=taobaolive&source=taobaolive&business_spm=a21tn.11618091&bizParameters=%7B%22accountId%22%3A5084412089%2C%22bizScene%22%3A%22ONLOOK%22%2C%22hasRecommend%22%3Atrue%7D\",\n" +
            "\"status\": \"0\",\n" +
            "\"timeLong\": \"19000\",\n" +
            "\"timeLongStr\": \"0:19\",\n" +
            "\"videoId\": \"139429001\",\n" +
            "\"videoPic\": \"http://gw2.alicdn.com/tfscom/tuitui/TB2IsNADf9TBuNjy1zbXXXpepXa_!!5084412089-0-beehive-scenes.jpg\"\n" +
            "}\n" +
            "]\n" +
            "},\n" +
            "\"template\": {\n" +
            "\"cardType\": \"CARD\",\n" +
            "\"name\": \"taolive_onlook_item_card\",\n" +
            "\"templateDesc\": \"大家来围观视频Card\",\n" +
            "\"type\": \"17\",\n" +
            "\"url4Android\": \"\",\n" +
            "\"url4IOS\": \"\",\n" +
            "\"version4Android\": \"\",\n" +
            "\"version4IOS\": \"\"\n" +
            "}\n" +
            "}\n" +
            "]\n" +
            "},\n" +
            "\"template\": {\n" +
            "\"cardType\": \"GROUP\",\n" +
            "\"name\": \"taolive_onlook_two_small_card\",\n" +
            "\"templateDesc\": \"大家来围观Group\",\n" +
            "\"type\": \"18\",\n" +
            "\"url4Android\": \"\",\n" +
            "\"url4IOS\": \"\",\n" +
            "\"version4Android\": \"\",\n" +
            "\"version4IOS\": \"\"\n" +
            "}\n" +
            "},\n" +
            "\"pos\": \"0\",\n" +
            "\"type\": \"onlookGroup\"\n" +
            "},\n" +
            "{\n" +
            "\"data\": {\n" +
            "\"data\": {\n" +
            "\"dynamicCardList\": [\n" +
            "{\n" +
            "\"data\": {\n" +
            "\"subVideoList\": [\n" +
            "{\n" +
            "\"endingWaitingTime\": \"10000\",\n" +
            "\"itemId\": \"0\",\n" +
            "\"itemVideoPlayUrl\": \"//market.m.taobao.com/apps/market/shortvideo/index.html?wh_weex=true&wx_navbar_transparent=true&id=139430022&type=taobaolive&source=taobaolive&business_spm=a21tn.11618091&bizParameters=%7B%22accountId%22%3A3396675721%2C%22bizScene%22%3A%22ONLOOK%22%2C%22hasRecommend%22%3Atrue%7D\",\n" +
            "\"jumpUrl\": \"//market.m.taobao.com/apps/market/shortvideo/index.html?wh_weex=true&wx_navbar_transparent=true&id=139430022&type=taobaolive&source=taobaolive&business_spm=a21tn.11618091&bizParameters=%7B%22accountId%22%3A3396675721%2C%22bizScene%22%3A%22ONLOOK%22%2C%22hasRecommend%22%3Atrue%7D\",\n" +
            "\"status\": \"0\",\n" +
            "\"timeLong\": \"14000\",\n" +
            "\"timeLongStr\": \"0:14\",\n" +
            "\"videoId\": \"139430022\",\n" +
            "\"videoPic\": \"http://gw1.alicdn.com/tfscom/tuitui/TB2XIYIDmtYBeNjSspaXXaOOFXa_!!3396675721-0-beehive-scenes.jpg\"\n" +
            "}\n" +
            "]\n" +
            "},\n" +
            "\"template\": {\n" +
            "\"cardType\": \"CARD\",\n" +
            "\"name\": \"taolive_onlook_item_card\",\n" +
            "\"templateDesc\": \"大家来围观视频Card\",\n" +
            "\"type\": \"17\",\n" +
            "\"url4Android\": \"\",\n" +
            "\"url4IOS\": \"\",\n" +
            "\"version4Android\": \"\",\n" +
            "\"version4IOS\": \"\"\n" +
            "}\n" +
            "},\n" +
            "{\n" +
            "\"data\": {\n" +
            "\"subVideoList\": [\n" +
            "{\n" +
            "\"endingWaitingTime\": \"10000\",\n" +
            "\"itemId\": \"0\",\n" +
            "\"itemVideoPlayUrl\": \"//market.m.taobao.com/apps/market/shortvideo/index.html?wh_weex=true&wx_navbar_transparent=true&id=139428102&type=taobaolive&source=taobaolive&business_spm=a21tn.11618091&bizParameters=%7B%22accountId%22%3A2467148019%2C%22bizScene%22%3A%22ONLOOK%22%2C%22hasRecommend%22%3Atrue%7D\",\n" +
            "\"jumpUrl\": \"//market.m.taobao.com/apps/market/shortvideo/index.html?wh_weex=true&wx_navbar_transparent=true&id=139428102&type=taobaolive&source=taobaolive&business_spm=a21tn.11618091&bizParameters=%7B%22accountId%22%3A2467148019%2C%22bizScene%22%3A%22ONLOOK%22%2C%22hasRecommend%22%3Atrue%7D\",\n" +
            "\"status\": \"0\",\n" +
            "\"timeLong\": \"36000\",\n" +
            "\"timeLongStr\": \"0:36\",\n" +
            "\"videoId\": \"139428102\",\n" +
            "\"videoPic\": \"http://gw3.alicdn.com/tfscom/tuitui/TB2fKIKaYL9F1JjSZFwXXcSuVXa_!!0-dgshop.jpg\"\n" +
            "}\n" +
            "]\n" +
            "},\n" +
            "\"template\": {\n" +
            "\"cardType\": \"CARD\",\n" +
            "\"name\": \"taolive_onlook_item_card\",\n" +
            "\"templateDesc\": \"大家来围观视频Card\",\n" +
            "\"type\": \"17\",\n" +
            "\"url4Android\": \"\",\n" +
            "\"url4IOS\": \"\",\n" +
            "\"version4Android\": \"\",\n" +
            "\"version4IOS\": \"\"\n" +
            "}\n" +
            "}\n" +
            "]\n" +
            "},\n" +
            "\"template\": {\n" +
            "\"cardType\": \"GROUP\",\n" +
            "\"name\": \"taolive_onlook_two_small_card\",\n" +
            "\"templateDesc\": \"大家来围观Group\",\n" +
            "\"type\": \"18\",\n" +
            "\"url4Android\": \"\",\n" +
            "\"url4IOS\": \"\",\n" +
            "\"version4Android\": \"\",\n" +
            "\"version4IOS\": \"\"\n" +
            "}\n" +
            "},\n" +
            "\"pos\": \"0\",\n" +
            "\"type\": \"onlookGroup\"\n" +
            "},\n" +
            "{\n" +
            "\"data\": {\n" +
            "\"data\": {\n" +
            "\"dynamicCardList\": [\n" +
            "{\n" +
            "\"data\": {\n" +
            "\"subVideoList\": [\n" +
            "{\n" +
            "\"endingWaitingTime\": \"10000\",\n" +
            "\"itemId\": \"567515027612\",\n" +
            "\"itemVideoPlayUrl\": \"//market.m.taobao.com/apps/market/shortvideo/index.html?wh_weex=true&wx_navbar_transparent=true&id=139428098&type=taobaolive&source=taobaolive&business_spm=a21tn.11618091&bizParameters=%7B%22accountId%22%3A2108197514%2C%22bizScene%22%3A%22ONLOOK%22%2C%22hasRecommend%22%3Atrue%7D\",\n" +
            "\"jumpUrl\": \"//market.m.taobao.com/apps/market/shortvideo/index.html?wh_weex=true&wx_navbar_transparent=true&id=139428098&type=taobaolive&source=taobaolive&business_spm=a21tn.11618091&bizParameters=%7B%22accountId%22%3A2108197514%2C%22bizScene%22%3A%22ONLOOK%22%2C%22hasRecommend%22%3Atrue%7D\",\n" +
            "\"status\": \"0\",\n" +
            "\"timeLong\": \"45000\",\n" +
            "\"timeLongStr\": \"0:45\",\n" +
            "\"videoId\": \"139428098\",\n" +
            "\"videoPic\": \"http://gw1.alicdn.com/tfscom/tuitui/TB2mhZFCWSWBuNjSsrbXXa0mVXa_!!2108197514-0-beehive-scenes.jpg\"\n" +
            "}\n" +
            "]\n" +
            "},\n" +
            "\"template\": {\n" +
            "\"cardType\": \"CARD\",\n" +
            "\"name\": \"taolive_onlook_item_card\",\n" +
            "\"templateDesc\": \"大家来围观视频Card\",\n" +
            "\"type\": \"17\",\n" +
            "\"url4Android\": \"\",\n" +
            "\"url4IOS\": \"\",\n" +
            "\"version4Android\": \"\",\n" +
            "\"version4IOS\": \"\"\n" +
            "}\n" +
            "},\n" +
            "{\n" +
            "\"data\": {\n" +
            "\"subVideoList\": [\n" +
            "{\n" +
            "\"endingWaitingTime\": \"10000\",\n" +
            "\"itemId\": \"0\",\n" +
            "\"itemVideoPlayUrl\": \"//market.m.taobao.com/apps/market/shortvideo/index.html?wh_weex=true&wx_navbar_transparent=true&id=139430017&type=taobaolive&source=taobaolive&business_spm=a21tn.11618091&bizParameters=%7B%22accountId%22%3A3334951296%2C%22bizScene%22%3A%22ONLOOK%22%2C%22hasRecommend%22%3Atrue%7D\",\n" +
            "\"jumpUrl\": \"//market.m.taobao.com/apps/market/shortvideo/index.html?wh_weex=true&wx_navbar_transparent=true&id=139430017&type=taobaolive&source=taobaolive&business_spm=a21tn.11618091&bizParameters=%7B%22accountId%22%3A3334951296%2C%22bizScene%22%3A%22ONLOOK%22%2C%22hasRecommend%22%3Atrue%7D\",\n" +
            "\"status\": \"0\",\n" +
            "\"timeLong\": \"103000\",\n" +
            "\"timeLongStr\": \"1:43\",\n" +
            "\"videoId\": \"139430017\",\n" +
            "\"videoPic\": \"http://gw1.alicdn.com/tfscom/tuitui/TB23no7rbGYBuNjy0FoXXciBFXa_!!3334951296-0-beehive-scenes.jpg\"\n" +
            "}\n" +
            "]\n" +
            "},\n" +
            "\"template\": {\n" +
            "\"cardType\": \"CARD\",\n" +
            "\"name\": \"taolive_onlook_item_card\",\n" +
            "\"templateDesc\": \"大家来围观视频Card\",\n" +
            "\"type\": \"17\",\n" +
            "\"url4Android\": \"\",\n" +
            "\"url4IOS\": \"\",\n" +
            "\"version4Android\": \"\",\n" +
            "\"version4IOS\": \"\"\n" +
            "}\n" +
            "}\n" +
            "]\n" +
            "},\n" +
            "\"template\": {\n" +
            "\"cardType\": \"GROUP\",\n" +
            "\"name\": \"taolive_onlook_two_small_card\",\n" +
            "\"templateDesc\": \"大家来围观Group\",\n" +
            "\"type\": \"18\",\n" +
            "\"url4Android\": \"\",\n" +
            "\"url4IOS\": \"\",\n" +
            "\"version4Android\": \"\",\n" +
            "\"version4IOS\": \"\"\n" +
            "}\n" +
            "},\n" +
            "\"pos\": \"0\",\n" +
            "\"type\": \"onlookGroup\"\n" +
            "},\n" +
            "{\n" +
            "\"data\": {\n" +
            "\"data\": {\n" +
            "\"dynamicCardList\": [\n" +
            "{\n" +
            "\"data\": {\n" +
            "\"subVideoList\": [\n" +
            "{\n" +
            "\"endingWaitingTime\": \"10000\",\n" +
            "\"itemId\": \"0\",\n" +
            "\"itemVideoPlayUrl\": \"//market.m.taobao.com/apps/market/shortvideo/index.html?wh_weex=true&wx_navbar_transparent=true&id=139429021&type=taobaolive&source=taobaolive&business_spm=a21tn.11618091&bizParameters=%7B%22accountId%22%3A3270737002%2C%22bizScene%22%3A%22ONLOOK%22%2C%22hasRecommend%22%3Atrue%7D\",\n" +
            "\"jumpUrl\": \"//market.m.taobao.com/apps/market/shortvideo/index.html?wh_weex=true&wx_navbar_transparent=true&id=139429021&type=taobaolive&source=taobaolive&business_spm=a21tn.11618091&bizParameters=%7B%22accountId%22%3A3270737002%2C%22bizScene%22%3A%22ONLOOK%22%2C%22hasRecommend%22%3Atrue%7D\",\n" +
            "\"status\": \"0\",\n" +
            "\"timeLong\": \"30000\",\n" +
            "\"timeLongStr\": \"0:30\",\n" +
            "\"videoId\": \"139429021\",\n" +
            "\"videoPic\": \"http://gw2.alicdn.com/tfscom/tuitui/TB2E9kYC3aTBuNjSszfXXXgfpXa_!!3270737002-0-beehive-scenes.jpg\"\n" +
            "}\n" +
            "]\n" +
            "},\n" +
            "\"template\": {\n" +
            "\"cardType\": \"CARD\",\n" +
            "\"name\": \"taolive_onlook_item_card\",\n" +
            "\"templateDesc\": \"大家来围观视频Card\",\n" +
            "\"type\": \"17\",\n" +
            "\"url4Android\": \"\",\n" +
            "\"url4IOS\": \"\",\n" +
            "\"version4Android\": \"\",\n" +
            "\"version4IOS\": \"\"\n" +
            "}\n" +
            "},\n" +
            "{\n" +
            "\"data\": {\n" +
            "\"subVideoList\": [\n" +
            "{\n" +
            "\"endingWaitingTime\": \"10000\",\n" +
            "\"itemId\": \"571302582481\",\n" +
            "\"itemVideoPlayUrl\": \"//market.m.taobao.com/apps/market/shortvideo/index.html?wh_weex=true&wx_navbar_transparent=true&id=139429017&type=taobaolive&source=taobaolive&business_spm=a21tn.11618091&bizParameters=%7B%22accountId%22%3A2924243790%2C%22bizScene%22%3A%22ONLOOK%22%2C%22hasRecommend%22%3Atrue%7D\",\n" +
            "\"jumpUrl\": \"//market.m.taobao.com/apps/market/shortvideo/index.html?wh_weex=true&wx_navbar_transparent=true&id=139429017&type=taobaolive&source=taobaolive&business_spm=a21tn.11618091&bizParameters=%7B%22accountId%22%3A2924243790%2C%22bizScene%22%3A%22ONLOOK%22%2C%22hasRecommend%22%3Atrue%7D\",\n" +
            "\"status\": \"0\",\n" +
            "\"timeLong\": \"45000\",\n" +
            "\"timeLongStr\": \"0:45\",\n" +
            "\"videoId\": \"139429017\",\n" +
            "\"videoPic\": \"http://gw3.alicdn.com/tfscom/tuitui/TB2vLwHuIuYBuNkSmRyXXcA3pXa_!!2924243790-0-beehive-scenes.jpg\"\n" +
            "}\n" +
            "]\n" +
            "},\n" +
            "\"template\": {\n" +
            "\"cardType\": \"CARD\",\n" +
            "\"name\": \"taolive_onlook_item_card\",\n" +
            "\"templateDesc\": \"大家来围观视频Card\",\n" +
            "\"type\": \"17\",\n" +
            "\"url4Android\": \"\",\n" +
            "\"url4IOS\": \"\",\n" +
            "\"version4Android\": \"\",\n" +
            "\"version4IOS\": \"\"\n" +
            "}\n" +
            "}\n" +
            "]\n" +
            "},\n" +
            "\"template\": {\n" +
            "\"cardType\": \"GROUP\",\n" +
            "\"name\": \"taolive_onlook_two_small_card\",\n" +
            "\"templateDesc\": \"大家来围观Group\",\n" +
            "\"type\": \"18\",\n" +
            "\"url4Android\": \"\",\n" +
            "\"url4IOS\": \"\",\n" +
            "\"version4Android\": \"\",\n" +
            "\"version4IOS\": \"\"\n" +
            "}\n" +
            "},\n" +
            "\"pos\": \"0\",\n" +
            "\"type\": \"onlookGroup\"\n" +
            "},\n" +
            "{\n" +
            "\"data\": {\n" +
            "\"data\": {\n" +
            "\"dynamicCardList\": [\n" +
            "{\n" +
            "\"data\": {\n" +
            "\"subVideoList\": [\n" +
            "{\n" +
            "\"endingWaitingTime\": \"10000\",\n" +
            "\"itemId\": \"566492315447\",\n" +
            "\"itemVideoPlayUrl\": \"//market.m.taobao.com/apps/market/shortvideo/index.html?wh_weex=true&wx_navbar_transparent=true&id=139429014&type=taobaolive&source=taobaolive&business_spm=a21tn.11618091&bizParameters=%7B%22accountId%22%3A2924243790%2C%22bizScene%22%3A%22ONLOOK%22%2C%22hasRecommend%22%3Atrue%7D\",\n" +
            "\"jumpUrl\": \"//market.m.taobao.com/apps/market/shortvideo/index.html?wh_weex=true&wx_navbar_transparent=true&id=139429014&type=taobaolive&source=taobaolive&business_spm=a21tn.11618091&bizParameters=%7B%22accountId%22%3A2924243790%2C%22bizScene%22%3A%22ONLOOK%22%2C%22hasRecommend%22%3Atrue%7D\",\n" +
            "\"status\": \"0\",\n" +
            "\"timeLong\": \"44000\",\n" +
            "\"timeLongStr\": \"0:44\",\n" +
            "\"videoId\": \"139429014\",\n" +
            "\"videoPic\": \"http://gw2.alicdn.com/tfscom/tuitui/TB2obLlkBjTBKNjSZFNXXasFXXa_!!2924243790-0-beehive-scenes.jpg\"\n" +
            "}\n" +
            "]\n" +
            "},\n" +
            "\"template\": {\n" +
            "\"cardType\": \"CARD\",\n" +
            "\"name\": \"taolive_onlook_item_card\",\n" +
            "\"templateDesc\": \"大家来围观视频Card\",\n" +
            "\"type\": \"17\",\n" +
            "\"url4Android\": \"\",\n" +
            "\"url4IOS\": \"\",\n" +
            "\"version4Android\": \"\",\n" +
            "\"version4IOS\": \"\"\n" +
            "}\n" +
            "},\n" +
            "{\n" +
            "\"data\": {\n" +
            "\"subVideoList\": [\n" +
            "{\n" +
            "\"endingWaitingTime\": \"10000\",\n" +
            "\"itemId\": \"0\",\n" +
            "\"itemVideoPlayUrl\": \"//market.m.taobao.com/apps/market/shortvideo/index.html?wh_weex=true&wx_navbar_transparent=true&id=139434002&type=taobaolive&source=taobaolive&business_spm=a21tn.11618091&bizParameters=%7B%22accountId%22%3A3208450429%2C%22bizScene%22%3A%22ONLOOK%22%2C%22hasRecommend%22%3Atrue%7D\",\n" +
            "\"jumpUrl\": \"//market.m.taobao.com/apps/market/shortvideo/index.html?wh_weex=true&wx_navbar_transparent=true&id=139434002&type=taobaolive&source=taobaolive&business_spm=a21tn.11618091&bizParameters=%7B%22accountId%22%3A3208450429%2C%22bizScene%22%3A%22ONLOOK%22%2C%22hasRecommend%22%3Atrue%7D\",\n" +
            "\"status\": \"0\",\n" +
            "\"timeLong\": \"30000\",\n" +
            "\"timeLongStr\": \"0:30\",\n" +
            "\"videoId\": \"139434002\",\n" +
            "\"videoPic\": \"http://gw2.alicdn.com/tfscom/tuitui/TB2AcRRu98YBeNkSnb4XXaevFXa_!!3208450429-0-beehive-scenes.jpg\"\n" +
            "}\n" +
            "]\n" +
            "},\n" +
            "\"template\": {\n" +
            "\"cardType\": \"CARD\",\n" +
            "\"name\": \"taolive_onlook_item_card\",\n" +
            "\"templateDesc\": \"大家来围观视频Card\",\n" +
            "\"type\": \"17\",\n" +
            "\"url4Android\": \"\",\n" +
            "\"url4IOS\": \"\",\n" +
            "\"version4Android\": \"\",\n" +
            "\"version4IOS\": \"\"\n" +
            "}\n" +
            "}\n" +
            "]\n" +
            "},\n" +
            "\"template\": {\n" +
            "\"cardType\": \"GROUP\",\n" +
            "\"name\": \"taolive_onlook_two_small_card\",\n" +
            "\"templateDesc\": \"大家来围观Group\",\n" +
            "\"type\": \"18\",\n" +
            "\"url4Android\": \"\",\n" +
            "\"url4IOS\": \"\",\n" +
            "\"version4Android\": \"\",\n" +
            "\"version4IOS\": \"\"\n" +
            "}\n" +
            "},\n" +
            "\"pos\": \"0\",\n" +
            "\"type\": \"onlookGroup\"\n" +
            "},\n" +
            "{\n" +
            "\"data\": {\n" +
            "\"data\": {\n" +
            "\"dynamicCardList\": [\n" +
            "{\n" +
            "\"data\": {\n" +
            "\"subVideoList\": [\n" +
            "{\n" +
            "\"endingWaitingTime\": \"10000\",\n" +
            "\"itemId\": \"0\",\n" +
            "\"itemVideoPlayUrl\": \"//market.m.taobao.com/apps/market/shortvideo/index.html?wh_weex=true&wx_navbar_transparent=true&id=139434001&type=taobaolive&source=taobaolive&business_spm=a21tn.11618091&bizParameters=%7B%22accountId%22%3A3031595794%2C%22bizScene%22%3A%22ONLOOK%22%2C%22hasRecommend%22%3Atrue%7D\",\n" +
            "\"jumpUrl\": \"//market.m.taobao.com/apps/market/shortvideo/index.html?wh_weex=true&wx_navbar_transparent=true&id=139434001&type=taobaolive&source=taobaolive&business_spm=a21tn.11618091&bizParameters=%7B%22accountId%22%3A3031595794%2C%22bizScene%22%3A%22ONLOOK%22%2C%22hasRecommend%22%3Atrue%7D\",\n" +
            "\"status\": \"0\",\n" +
            "\"timeLong\": \"22000\",\n" +
            "\"timeLongStr\": \"0:22\",\n" +
            "\"videoId\": \"139434001\",\n" +
            "\"videoPic\": \"http://gw3.alicdn.com/tfscom/tuitui/TB2MN9DDmBYBeNjy0FeXXbnmFXa_!!3031595794-0-beehive-scenes.jpg\"\n" +
            "}\n" +
            "]\n" +
            "},\n" +
            "\"template\": {\n" +
            "\"cardType\": \"CARD\",\n" +
            "\"name\": \"taolive_onlook_item_card\",\n" +
            "\"templateDesc\": \"大家来围观视频Card\",\n" +
            "\"type\": \"17\",\n" +
            "\"url4Android\": \"\",\n" +
            "\"url4IOS\": \"\",\n" +
            "\"version4Android\": \"\",\n" +
            "\"version4IOS\": \"\"\n" +
            "}\n" +
            "},\n" +
            "{\n" +
            "\"data\": {\n" +
            "\"subVideoList\": [\n" +
            "{\n" +
            "\"endingWaitingTime\": \"10000\",\n" +
            "\"itemId\": \"0\",\n" +
            "\"itemVideoPlayUrl\": \"//market.m.taobao.com/apps/market/shortvideo/index.html?wh_weex=true&wx_navbar_transparent=true&id=139429008&type=taobaolive&source=taobaolive&business_spm=a21tn.11618091&bizParameters=%7B%22accountId%22%3A3535830296%2C%22bizScene%22%3A%22ONLOOK%22%2C%22hasRecommend%22%3Atrue%7D\",\n" +
            "\"jumpUrl\": \"//market.m.taobao.com/apps/market/shortvideo/index.html?wh_weex=true&wx_navbar_transparent=true&id=139429008&type=taobaolive&source=taobaolive&business_spm=a21tn.11618091&bizParameters=%7B%22accountId%22%3A3535830296%2C%22bizScene%22%3A%22ONLOOK%22%2C%22hasRecommend%22%3Atrue%7D\",\n" +
            "\"status\": \"0\",\n" +
            "\"timeLong\": \"16000\",\n" +
            "\"timeLongStr\": \"0:16\",\n" +
            "\"videoId\": \"139429008\",\n" +
            "\"videoPic\": \"http://gw3.alicdn.com/tfscom/tuitui/TB2vrt7Db1YBuNjSszeXXablFXa_!!3535830296-0-beehive-scenes.jpg\"\n" +
            "}\n" +
            "]\n" +
            "},\n" +
            "\"template\": {\n" +
            "\"cardType\": \"CARD\",\n" +
            "\"name\": \"taolive_onlook_item_card\",\n" +
            "\"templateDesc\": \"大家来围观视频Card\",\n" +
            "\"type\": \"17\",\n" +
            "\"url4Android\": \"\",\n" +
            "\"url4IOS\": \"\",\n" +
            "\"version4Android\": \"\",\n" +
            "\"version4IOS\": \"\"\n" +
            "}\n" +
            "}\n" +
            "]\n" +
            "},\n" +
            "\"template\": {\n" +
            "\"cardType\": \"GROUP\",\n" +
            "\"name\": \"taolive_onlook_two_small_card\",\n" +
            "\"templateDesc\": \"大家来围观Group\",\n" +
            "\"type\": \"18\",\n" +
            "\"url4Android\": \"\",\n" +
            "\"url4IOS\": \"\",\n" +
            "\"version4Android\": \"\",\n" +
            "\"version4IOS\": \"\"\n" +
            "}\n" +
            "},\n" +
            "\"pos\": \"0\",\n" +
            "\"type\": \"onlookGroup\"\n" +
            "},\n" +
            "{\n" +
            "\"data\": {\n" +
            "\"data\": {\n" +
            "\"dynamicCardList\": [\n" +
            "{\n" +
            "\"data\": {\n" +
            "\"subVideoList\": [\n" +
            "{\n" +
            "\"endingWaitingTime\": \"10000\",\n" +
            "\"itemId\": \"0\",\n" +
            "\"itemVideoPlayUrl\": \"//market.m.taobao.com/apps/market/shortvideo/index.html?wh_weex=true&wx_navbar_transparent=true&id=139428014&type=taobaolive&source=taobaolive&business_spm=a21tn.11618091&bizParameters=%7B%22accountId%22%3A3535830296%2C%22bizScene%22%3A%22ONLOOK%22%2C%22hasRecommend%22%3Atrue%7D\",\n" +
            "\"jumpUrl\": \"//market.m.taobao.com/apps/market/shortvideo/index.html?wh_weex=true&wx_navbar_transparent=true&id=139428014&type=taobaolive&source=taobaolive&business_spm=a21tn.11618091&bizParameters=%7B%22accountId%22%3A3535830296%2C%22bizScene%22%3A%22ONLOOK%22%2C%22hasRecommend%22%3Atrue%7D\",\n" +
            "\"status\": \"0\",\n" +
            "\"timeLong\": \"19000\",\n" +
            "\"timeLongStr\": \"0:19\",\n" +
            "\"videoId\": \"139428014\",\n" +
            "\"videoPic\": \"http://gw3.alicdn.com/tfscom/tuitui/TB2wlVxDXuWBuNjSszbXXcS7FXa_!!3535830296-0-beehive-scenes.jpg\"\n" +
            "}\n" +
            "]\n" +
            "},\n" +
            "\"template\": {\n" +
            "\"cardType\": \"CARD\",\n" +
            "\"name\": \"taolive_onlook_item_card\",\n" +
            "\"templateDesc\": \"大家来围观视频Card\",\n" +
            "\"type\": \"17\",\n" +
            "\"url4Android\": \"\",\n" +
            "\"url4IOS\": \"\",\n" +
            "\"version4Android\": \"\",\n" +
            "\"version4IOS\": \"\"\n" +
            "}\n" +
            "},\n" +
            "{\n" +
            "\"data\": {\n" +
            "\"subVideoList\": [\n" +
            "{\n" +
            "\"endingWaitingTime\": \"10000\",\n" +
            "\"itemId\": \"0\",\n" +
            "\"itemVideoPlayUrl\": \"//market.m.taobao.com/apps/market/shortvideo/index.html?wh_weex=true&wx_navbar_transparent=true&id=139433003&type=taobaolive&source=taobaolive&business_spm=a21tn.11618091&bizParameters=%7B%22accountId%22%3A3352065419%2C%22bizScene%22%3A%22ONLOOK%22%2C%22hasRecommend%22%3Atrue%7D\",\n" +
            "\"jumpUrl\": \"//market.m.taobao.com/apps/market/shortvideo/index.html?wh_weex=true&wx_navbar_transparent=true&id=139433003&type=taobaolive&source=taobaolive&business_spm=a21tn.11618091&bizParameters=%7B%22accountId%22%3A3352065419%2C%22bizScene%22%3A%22ONLOOK%22%2C%22hasRecommend%22%3Atrue%7D\",\n" +
            "\"status\": \"0\",\n" +
            "\"timeLong\": \"31000\",\n" +
            "\"timeLongStr\": \"0:31\",\n" +
            "\"videoId\": \"139433003\",\n" +
            "\"videoPic\": \"http://gw3.alicdn.com/tfscom/tuitui/TB28OumDh9YBuNjy0FfXXXIsVXa_!!3352065419-0-beehive-scenes.jpg\"\n" +
            "}\n" +
            "]\n" +
            "},\n" +
            "\"template\": {\n" +
            "\"cardType\": \"CARD\",\n" +
            "\"name\": \"taolive_onlook_item_card\",\n" +
            "\"templateDesc\": \"大家来围观视频Card\",\n" +
            "\"type\": \"17\",\n" +
            "\"url4Android\": \"\",\n" +
            "\"url4IOS\": \"\",\n" +
            "\"version4Android\": \"\",\n" +
            "\"version4IOS\": \"\"\n" +
            "}\n" +
            "}\n" +
            "]\n" +
            "},\n" +
            "\"template\": {\n" +
            "\"cardType\": \"GROUP\",\n" +
            "\"name\": \"taolive_onlook_two_small_card\",\n" +
            "\"templateDesc\": \"大家来围观Group\",\n" +
            "\"type\": \"18\",\n" +
            "\"url4Android\": \"\",\n" +
            "\"url4IOS\": \"\",\n" +
            "\"version4Android\": \"\",\n" +
            "\"version4IOS\": \"\"\n" +
            "}\n" +
            "},\n" +
            "\"pos\": \"0\",\n" +
            "\"type\": \"onlookGroup\"\n" +
            "},\n" +
            "{\n" +
            "\"data\": {\n" +
            "\"data\": {\n" +
            "\"dynamicCardList\": [\n" +
            "{\n" +
            "\"data\": {\n" +
            "\"subVideoList\": [\n" +
            "{\n" +
            "\"endingWaitingTime\": \"10000\",\n" +
            "\"itemId\": \"0\",\n" +
            "\"itemVideoPlayUrl\": \"//market.m.taobao.com/apps/market/shortvideo/index.html?wh_weex=true&wx_navbar_transparent=true&id=139427112&type=taobaolive&source=taobaolive&business_spm=a21tn.11618091&bizParameters=%7B%22accountId%22%3A3031595794%2C%22bizScene%22%3A%22ONLOOK%22%2C%22hasRecommend%22%3Atrue%7D\",\n" +
            "\"jumpUrl\": \"//market.m.taobao.com/apps/market/shortvideo/index.html?wh_weex=true&wx_navbar_transparent=true&id=139427112&type=taobaolive&source=taobaolive&business_spm=a21tn.11618091&bizParameters=%7B%22accountId%22%3A3031595794%2C%22bizScene%22%3A%22ONLOOK%22%2C%22hasRecommend%22%3Atrue%7D\",\n" +
            "\"status\": \"0\",\n" +
            "\"timeLong\": \"21000\",\n" +
            "\"timeLongStr\": \"0:21\",\n" +
            "\"videoId\": \"139427112\",\n" +
            "\"videoPic\": \"http://gw1.alicdn.com/tfscom/tuitui/TB2AKU9uOOYBuNjSsD4XXbSkFXa_!!3031595794-0-beehive-scenes.jpg\"\n" +
            "}\n" +
            "]\n" +
            "},\n" +
            "\"template\": {\n" +
            "\"cardType\": \"CARD\",\n" +
            "\"name\": \"taolive_onlook_item_card\",\n" +
            "\"templateDesc\": \"大家来围观视频Card\",\n" +
            "\"type\": \"17\",\n" +
            "\"url4Android\": \"\",\n" +
            "\"url4IOS\": \"\",\n" +
            "\"version4Android\": \"\",\n" +
            "\"version4IOS\": \"\"\n" +
            "}\n" +
            "},\n" +
            "{\n" +
            "\"data\": {\n" +
            "\"subVideoList\": [\n" +
            "{\n" +
            "\"endingWaitingTime\": \"10000\",\n" +
            "\"itemId\": \"0\",\n" +
            "\"itemVideoPlayUrl\": \"//market.m.taobao.com/apps/market/shortvideo/index.html?wh_weex=true&wx_navbar_transparent=true&id=139427110&type=taobaolive&source=taobaolive&business_spm=a21tn.11618091&bizParameters=%7B%22accountId%22%3A275732197%2C%22bizScene%22%3A%22ONLOOK%22%2C%22hasRecommend%22%3Atrue%7D\",\n" +
            "\"jumpUrl\": \"//market.m.taobao.com/apps/market/shortvideo/index.html?wh_weex=true&wx_navbar_transparent=true&id=139427110&type=taobaolive&source=taobaolive&business_spm=a21tn.11618091&bizParameters=%7B%22accountId%22%3A275732197%2C%22bizScene%22%3A%22ONLOOK%22%2C%22hasRecommend%22%3Atrue%7D\",\n" +
            "\"status\": \"0\",\n" +
            "\"timeLong\": \"31000\",\n" +
            "\"timeLongStr\": \"0:31\",\n" +
            "\"videoId\": \"139427110\",\n" +
            "\"videoPic\": \"http://gw2.alicdn.com/tfscom/tuitui/TB2Of0_mx9YBuNjy0FfXXXIsVXa_!!6000000005765-0-m_tb_svideo_preimg.jpg\"\n" +
            "}\n" +
            "]\n" +
            "},\n" +
            "\"template\": {\n" +
            "\"cardType\": \"CARD\",\n" +
            "\"name\": \"taolive_onlook_item_card\",\n" +
            "\"templateDesc\": \"大家来围观视频Card\",\n" +
            "\"type\": \"17\",\n" +
            "\"url4Android\": \"\",\n" +
            "\"url4IOS\": \"\",\n" +
            "\"version4Android\": \"\",\n" +
            "\"version4IOS\": \"\"\n" +
            "}\n" +
            "}\n" +
            "]\n" +
            "},\n" +
            "\"template\": {\n" +
            "\"cardType\": \"GROUP\",\n" +
            "\"name\": \"taolive_onlook_two_small_card\",\n" +
            "\"templateDesc\": \"大家来围观Group\",\n" +
            "\"type\": \"18\",\n" +
            "\"url4Android\": \"\",\n" +
            "\"url4IOS\": \"\",\n" +
            "\"version4Android\": \"\",\n" +
            "\"version4IOS\": \"\"\n" +
            "}\n" +
            "},\n" +
            "\"pos\": \"0\",\n" +
            "\"type\": \"onlookGroup\"\n" +
            "},\n" +
            "{\n" +
            "\"data\": {\n" +
            "\"data\": {\n" +
            "\"dynamicCardList\": [\n" +
            "{\n" +
            "\"data\": {\n" +
            "\"subVideoList\": [\n" +
            "{\n" +
            "\"endingWaitingTime\": \"10000\",\n" +
            "\"itemId\": \"0\",\n" +
            "\"itemVideoPlayUrl\": \"//market.m.taobao.com/apps/market/shortvideo/index.html?wh_weex=true&wx_navbar_transparent=true&id=139428001&type=taobaolive&source=taobaolive&business_spm=a21tn.11618091&bizParameters=%7B%22accountId%22%3A351227538%2C%22bizScene%22%3A%22ONLOOK%22%2C%22hasRecommend%22%3Atrue%7D\",\n" +
            "\"jumpUrl\": \"//market.m.taobao.com/apps/market/shortvideo/index.html?wh_weex=true&wx_navbar_transparent=true&id=139428001&type=taobaolive&source=taobaolive&business_spm=a21tn.11618091&bizParameters=%7B%22accountId%22%3A351227538%2C%22bizScene%22%3A%22ONLOOK%22%2C%22hasRecommend%22%3Atrue%7D\",\n" +
            "\"status\": \"0\",\n" +
            "\"timeLong\": \"20000\",\n" +
            "\"timeLongStr\": \"0:20\",\n" +
            "\"videoId\": \"139428001\",\n" +
            "\"videoPic\": \"http://gw3.alicdn.com/tfscom/tuitui/TB28IpgDf5TBuNjSspcXXbnGFXa_!!351227538-0-beehive-scenes.jpg\"\n" +
            "}\n" +
            "]\n" +
            "},\n" +
            "\"template\": {\n" +
            "\"cardType\": \"CARD\",\n" +
            "\"name\": \"taolive_onlook_item_card\",\n" +
            "\"templateDesc\": \"大家来围观视频Card\",\n" +
            "\"type\": \"17\",\n" +
            "\"url4Android\": \"\",\n" +
            "\"url4IOS\": \"\",\n" +
            "\"version4Android\": \"\",\n" +
            "\"version4IOS\": \"\"\n" +
            "}\n" +
            "},\n" +
            "{\n" +
            "\"data\": {\n" +
            "\"subVideoList\": [\n" +
            "{\n" +
            "\"endingWaitingTime\": \"10000\",\n" +
            "\"itemId\": \"0\",\n" +
            "\"itemVideoPlayUrl\": \"//market.m.taobao.com/apps/market/shortvideo/index.html?wh_weex=true&wx_navbar_transparent=true&id=139429053&type=taobaolive&source=taobaolive&business_spm=a21tn.11618091&bizParameters=%7B%22accountId%22%3A2856706206%2C%22bizScene%22%3A%22ONLOOK%22%2C%22hasRecommend%22%3Atrue%7D\",\n" +
            "\"jumpUrl\": \"//market.m.taobao.com/apps/market/shortvideo/index.html?wh_weex=true&wx_navbar_transparent=true&id=139429053&type=taobaolive&source=taobaolive&business_spm=a21tn.11618091&bizParameters=%7B%22accountId%22%3A2856706206%2C%22bizScene%22%3A%22ONLOOK%22%2C%22hasRecommend%22%3Atrue%7D\",\n" +
            "\"status\": \"0\",\n" +
            "\"timeLong\": \"18000\",\n" +
            "\"timeLongStr\": \"0:18\",\n" +
            "\"videoId\": \"139429053\",\n" +
            "\"videoPic\": \"http://gw2.alicdn.com/tfscom/tuitui/TB2dRUmkA7mBKNjSZFyXXbydFXa_!!2856706206-0-beehive-scenes.jpg\"\n" +
            "}\n" +
            "]\n" +
            "},\n" +
            "\"template\": {\n" +
            "\"cardType\": \"CARD\",\n" +
            "\"name\": \"taolive_onlook_item_card\",\n" +
            "\"templateDesc\": \"大家来围观视频Card\",\n" +
            "\"type\": \"17\",\n" +
            "\"url4Android\": \"\",\n" +
            "\"url4IOS\": \"\",\n" +
            "\"version4Android\": \"\",\n" +
            "\"version4IOS\": \"\"\n" +
            "}\n" +
            "}\n" +
            "]\n" +
            "},\n" +
            "\"template\": {\n" +
            "\"cardType\": \"GROUP\",\n" +
            "\"name\": \"taolive_onlook_two_small_card\",\n" +
            "\"templateDesc\": \"大家来围观Group\",\n" +
            "\"type\": \"18\",\n" +
            "\"url4Android\": \"\",\n" +
            "\"url4IOS\": \"\",\n" +
            "\"version4Android\": \"\",\n" +
            "\"version4IOS\": \"\"\n" +
            "}\n" +
            "},\n" +
            "\"pos\": \"0\",\n" +
            "\"type\": \"onlookGroup\"\n" +
            "},\n" +
            "{\n" +
            "\"data\": {\n" +
            "\"data\": {\n" +
            "\"dynamicCardList\": [\n" +
            "{\n" +
            "\"data\": {\n" +
            "\"subVideoList\": [\n" +
            "{\n" +
            "\"endingWaitingTime\": \"10000\",\n" +
            "\"itemId\": \"0\",\n" +
            "\"itemVideoPlayUrl\": \"//market.m.taobao.com/apps/market/shortvideo/index.html?wh_weex=true&wx_navbar_transparent=true&id=139428029&type=taobaolive&source=taobaolive&business_spm=a21tn.11618091&bizParameters=%7B%22accountId%22%3A57220545%2C%22bizScene%22%3A%22ONLOOK%22%2C%22hasRecommend%22%3Atrue%7D\",\n" +
            "\"jumpUrl\": \"//market.m.taobao.com/apps/market/shortvideo/index.html?wh_weex=true&wx_navbar_transparent=true&id=139428029&type=taobaolive&source=taobaolive&business_spm=a21tn.11618091&bizParameters=%7B%22accountId%22%3A57220545%2C%22bizScene%22%3A%22ONLOOK%22%2C%22hasRecommend%22%3Atrue%7D\",\n" +
            "\"status\": \"0\",\n" +
            "\"timeLong\": \"14000\",\n" +
            "\"timeLongStr\": \"0:14\",\n" +
            "\"videoId\": \"139428029\",\n" +
            "\"videoPic\": \"https://img.alicdn.com/imgextra/i2/6000000007260/TB2uC_wiXkoBKNjSZFEXXbrEVXa_!!6000000007260-0-m_tb_svideo_preimg.jpg\"\n" +
            "}\n" +
            "]\n" +
            "},\n" +
            "\"template\": {\n" +
            "\"cardType\": \"CARD\",\n" +
            "\"name\": \"taolive_onlook_item_card\",\n" +
            "\"templateDesc\": \"大家来围观视频Card\",\n" +
            "\"type\": \"17\",\n" +
            "\"url4Android\": \"\",\n" +
            "\"url4IOS\": \"\",\n" +
            "\"version4Android\": \"\",\n" +
            "\"version4IOS\": \"\"\n" +
            "}\n" +
            "},\n" +
            "{\n" +
            "\"data\": {\n" +
            "\"subVideoList\": [\n" +
            "{\n" +
            "\"endingWaitingTime\": \"10000\",\n" +
            "\"itemId\": \"0\",\n" +
            "\"itemVideoPlayUrl\": \"//market.m.taobao.com/apps/market/shortvideo/index.html?wh_weex=true&wx_navbar_transparent=true&id=139429050&type=taobaolive&source=taobaolive&business_spm=a21tn.11618091&bizParameters=%7B%22accountId%22%3A2291892067%2C%22bizScene%22%3A%22ONLOOK%22%2C%22hasRecommend%22%3Atrue%7D\",\n" +
            "\"jumpUrl\": \"//market.m.taobao.com/apps/market/shortvideo/index.html?wh_weex=true&wx_navbar_transparent=true&id=139429050&type=taobaolive&source=taobaolive&business_spm=a21tn.11618091&bizParameters=%7B%22accountId%22%3A2291892067%2C%22bizScene%22%3A%22ONLOOK%22%2C%22hasRecommend%22%3Atrue%7D\",\n" +
            "\"status\": \"0\",\n" +
            "\"timeLong\": \"138000\",\n" +
            "\"timeLongStr\": \"2:18\",\n" +
            "\"videoId\": \"139429050\",\n" +
            "\"videoPic\": \"http://gw3.alicdn.com/tfscom/tuitui/TB2iS4oagD8F1Jjy0FoXXbcmVXa_!!0-dgshop.jpg\"\n" +
            "}\n" +
            "]\n" +
            "},\n" +
            "\"template\": {\n" +
            "\"cardType\": \"CARD\",\n" +
            "\"name\": \"taolive_onlook_item_card\",\n" +
            "\"templateDesc\": \"大家来围观视频Card\",\n" +
            "\"type\": \"17\",\n" +
            "\"url4Android\": \"\",\n" +
            "\"url4IOS\": \"\",\n" +
            "\"version4Android\": \"\",\n" +
            "\"version4IOS\": \"\"\n" +
            "}\n" +
            "}\n" +
            "]\n" +
            "},\n" +
            "\"template\": {\n" +
            "\"cardType\": \"GROUP\",\n" +
            "\"name\": \"taolive_onlook_two_small_card\",\n" +
            "\"templateDesc\": \"大家来围观Group\",\n" +
            "\"type\": \"18\",\n" +
            "\"url4Android\": \"\",\n" +
            "\"url4IOS\": \"\",\n" +
            "\"version4Android\": \"\",\n" +
            "\"version4IOS\": \"\"\n" +
            "}\n" +
            "},\n" +
            "\"pos\": \"0\",\n" +
            "\"type\": \"onlookGroup\"\n" +
            "},\n" +
            "{\n" +
            "\"data\": {\n" +
            "\"data\": {\n" +
            "\"dynamicCardList\": [\n" +
            "{\n" +
            "\"data\": {\n" +
            "\"subVideoList\": [\n" +
            "{\n" +
            "\"endingWaitingTime\": \"10000\",\n" +
            "\"itemId\": \"0\",\n" +
            "\"itemVideoPlayUrl\": \"//market.m.taobao.com/apps/market/shortvideo/index.html?wh_weex=true&wx_navbar_transparent=true&id=139428026&type=taobaolive&source=taobaolive&business_spm=a21tn.11618091&bizParameters=%7B%22accountId%22%3A2535993188%2C%22bizScene%22%3A%22ONLOOK%22%2C%22hasRecommend%22%3Atrue%7D\",\n" +
            "\"jumpUrl\": \"//market.m.taobao.com/apps/market/shortvideo/index.html?wh_weex=true&wx_navbar_transparent=true&id=139428026&type=taobaolive&source=taobaolive&business_spm=a21tn.11618091&bizParameters=%7B%22accountId%22%3A2535993188%2C%22bizScene%22%3A%22ONLOOK%22%2C%22hasRecommend%22%3Atrue%7D\",\n" +
            "\"status\": \"0\",\n" +
            "\"timeLong\": \"10000\",\n" +
            "\"timeLongStr\": \"0:10\",\n" +
            "\"videoId\": \"139428026\",\n" +
            "\"videoPic\": \"http://gw1.alicdn.com/tfscom/tuitui/TB2coOkkEOWBKNjSZKzXXXfWFXa_!!2535993188-0-beehive-scenes.jpg\"\n" +
            "}\n" +
            "]\n" +
            "},\n" +
            "\"template\": {\n" +
            "\"cardType\": \"CARD\",\n" +
            "\"name\": \"taolive_onlook_item_card\",\n" +
            "\"templateDesc\": \"大家来围观视频Card\",\n" +
            "\"type\": \"17\",\n" +
            "\"url4Android\": \"\",\n" +
            "\"url4IOS\": \"\",\n" +
            "\"version4Android\": \"\",\n" +
            "\"version4IOS\": \"\"\n" +
            "}\n" +
            "},\n" +
            "{\n" +
            "\"data\": {\n" +
            "\"subVideoList\": [\n" +
            "{\n" +
            "\"endingWaitingTime\": \"10000\",\n" +
            "\"itemId\": \"0\",\n" +
            "\"itemVideoPlayUrl\": \"//market.m.taobao.com/apps/market/shortvideo/index.html?wh_weex=true&wx_navbar_transparent=true&id=139430073&type=taobaolive&source=taobaolive&business_spm=a21tn.11618091&bizParameters=%7B%22accountId%22%3A57220545%2C%22bizScene%22%3A%22ONLOOK%22%2C%22hasRecommend%22%3Atrue%7D\",\n" +
            "\"jumpUrl\": \"//market.m.taobao.com/apps/market/shortvideo/index.html?wh_weex=true&wx_navbar_transparent=true&id=139430073&type=taobaolive&source=taobaolive&business_spm=a21tn.11618091&bizParameters=%7B%22accountId%22%3A57220545%2C%22bizScene%22%3A%22ONLOOK%22%2C%22hasRecommend%22%3Atrue%7D\",\n" +
            "\"status\": \"0\",\n" +
            "\"timeLong\": \"13000\",\n" +
            "\"timeLongStr\": \"0:13\",\n" +
            "\"videoId\": \"139430073\",\n" +
            "\"videoPic\": \"https://img.alicdn.com/imgextra/i3/6000000006899/TB2upKDxr9YBuNjy0FgXXcxcXXa_!!6000000006899-0-m_tb_svideo_preimg.jpg\"\n" +
            "}\n" +
            "]\n" +
            "},\n" +
            "\"template\": {\n" +
            "\"cardType\": \"CARD\",\n" +
            "\"name\": \"taolive_onlook_item_card\",\n" +
            "\"templateDesc\": \"大家来围观视频Card\",\n" +
            "\"type\": \"17\",\n" +
            "\"url4Android\": \"\",\n" +
            "\"url4IOS\": \"\",\n" +
            "\"version4Android\": \"\",\n" +
            "\"version4IOS\": \"\"\n" +
            "}\n" +
            "}\n" +
            "]\n" +
            "},\n" +
            "\"template\": {\n" +
            "\"cardType\": \"GROUP\",\n" +
            "\"name\": \"taolive_onlook_two_small_card\",\n" +
            "\"templateDesc\": \"大家来围观Group\",\n" +
            "\"type\": \"18\",\n" +
            "\"url4Android\": \"\",\n" +
            "\"url4IOS\": \"\",\n" +
            "\"version4Android\": \"\",\n" +
            "\"version4IOS\": \"\"\n" +
            "}\n" +
            "},\n" +
            "\"pos\": \"0\",\n" +
            "\"type\": \"onlookGroup\"\n" +
            "},\n" +
            "{\n" +
            "\"data\": {\n" +
            "\"data\": {\n" +
            "\"dynamicCardList\": [\n" +
            "{\n" +
            "\"data\": {\n" +
            "\"subVideoList\": [\n" +
            "{\n" +
            "\"endingWaitingTime\": \"10000\",\n" +
            "\"itemId\": \"0\",\n" +
            "\"itemVideoPlayUrl\": \"//market.m.taobao.com/apps/market/shortvideo/index.html?wh_weex=true&wx_navbar_transparent=true&id=139428025&type=taobaolive&source=taobaolive&business_spm=a21tn.11618091&bizParameters=%7B%22accountId%22%3A143534224%2C%22bizScene%22%3A%22ONLOOK%22%2C%22hasRecommend%22%3Atrue%7D\",\n" +
            "\"jumpUrl\": \"//market.m.taobao.com/apps/market/shortvideo/index.html?wh_weex=true&wx_navbar_transparent=true&id=139428025&type=taobaolive&source=taobaolive&business_spm=a21tn.11618091&bizParameters=%7B%22accountId%22%3A143534224%2C%22bizScene%22%3A%22ONLOOK%22%2C%22hasRecommend%22%3Atrue%7D\",\n" +
            "\"status\": \"0\",\n" +
            "\"timeLong\": \"18000\",\n" +
            "\"timeLongStr\": \"0:18\",\n" +
            "\"videoId\": \"139428025\",\n" +
            "\"videoPic\": \"https://img.alicdn.com/imgextra/i2/6000000002503/TB2G1BtpcyYBuNkSnfoXXcWgVXa_!!6000000002503-0-m_tb_svideo_preimg.jpg\"\n" +
            "}\n" +
            "]\n" +
            "},\n" +
            "\"template\": {\n" +
            "\"cardType\": \"CARD\",\n" +
            "\"name\": \"taolive_onlook_item_card\",\n" +
            "\"templateDesc\": \"大家来围观视频Card\",\n" +
            "\"type\": \"17\",\n" +
            "\"url4Android\": \"\",\n" +
            "\"url4IOS\": \"\",\n" +
            "\"version4Android\": \"\",\n" +
            "\"version4IOS\": \"\"\n" +
            "}\n" +
            "},\n" +
            "{\n" +
            "\"data\": {\n" +
            "\"subVideoList\": [\n" +
            "{\n" +
            "\"endingWaitingTime\": \"10000\",\n" +
            "\"itemId\": \"0\",\n" +
            "\"itemVideoPlayUrl\": \"//market.m.taobao.com/apps/market/shortvideo/index.html?wh_weex=true&wx_navbar_transparent=true&id=139430071&type=taobaolive&source=taobaolive&business_spm=a21tn.11618091&bizParameters=%7B%22accountId%22%3A1712732008%2C%22bizScene%22%3A%22ONLOOK%22%2C%22hasRecommend%22%3Atrue%7D\",\n" +
            "\"jumpUrl\": \"//market.m.taobao.com/apps/market/shortvideo/index.html?wh_weex=true&wx_navbar_transparent=true&id=139430071&type=taobaolive&source=taobaolive&business_spm=a21tn.11618091&bizParameters=%7B%22accountId%22%3A1712732008%2C%22bizScene%22%3A%22ONLOOK%22%2C%22hasRecommend%22%3Atrue%7D\",\n" +
            "\"status\": \"0\",\n" +
            "\"timeLong\": \"54000\",\n" +
            "\"timeLongStr\": \"0:54\",\n" +
            "\"videoId\": \"139430071\",\n" +
            "\"videoPic\": \"http://gw3.alicdn.com/tfscom/tuitui/TB2YZ1kXgZupeRjt_jqXXcfAFXa_!!1712732008-0-beehive-scenes.jpg\"\n" +
            "}\n" +
            "]\n" +
            "},\n" +
            "\"template\": {\n" +
            "\"cardType\": \"CARD\",\n" +
            "\"name\": \"taolive_onlook_item_card\",\n" +
            "\"templateDesc\": \"大家来围观视频Card\",\n" +
            "\"type\": \"17\",\n" +
            "\"url4Android\": \"\",\n" +
            "\"url4IOS\": \"\",\n" +
            "\"version4Android\": \"\",\n" +
            "\"version4IOS\": \"\"\n" +
            "}\n" +
            "}\n" +
            "]\n" +
            "},\n" +
            "\"template\": {\n" +
            "\"cardType\": \"GROUP\",\n" +
            "\"name\": \"taolive_onlook_two_small_card\",\n" +
            "\"templateDesc\": \"大家来围观Group\",\n" +
            "\"type\": \"18\",\n" +
            "\"url4Android\": \"\",\n" +
            "\"url4IOS\": \"\",\n" +
            "\"version4Android\": \"\",\n" +
            "\"version4IOS\": \"\"\n" +
            "}\n" +
            "},\n" +
            "\"pos\": \"0\",\n" +
            "\"type\": \"onlookGroup\"\n" +
            "},\n" +
            "{\n" +
            "\"data\": {\n" +
            "\"data\": {\n" +
            "\"dynamicCardList\": [\n" +
            "{\n" +
            "\"data\": {\n" +
            "\"subVideoList\": [\n" +
            "{\n" +
            "\"endingWaitingTime\": \"10000\",\n" +
            "\"itemId\": \"0\",\n" +
            "\"itemVideoPlayUrl\": \"//market.m.taobao.com/apps/market/shortvideo/index.html?wh_weex=true&wx_navbar_transparent=true&id=139430069&type=taobaolive&source=taobaolive&business_spm=a21tn.11618091&bizParameters=%7B%22accountId%22%3A85973123%2C%22bizScene%22%3A%22ONLOOK%22%2C%22hasRecommend%22%3Atrue%7D\",\n" +
            "\"jumpUrl\": \"//market.m.taobao.com/apps/market/shortvideo/index.html?wh_weex=true&wx_navbar_transparent=true&id=139430069&type=taobaolive&source=taobaolive&business_spm=a21tn.11618091&bizParameters=%7B%22accountId%22%3A85973123%2C%22bizScene%22%3A%22ONLOOK%22%2C%22hasRecommend%22%3Atrue%7D\",\n" +
            "\"status\": \"0\",\n" +
            "\"timeLong\": \"22000\",\n" +
            "\"timeLongStr\": \"0:22\",\n" +
            "\"videoId\": \"139430069\",\n" +
            "\"videoPic\": \"http://gw3.alicdn.com/tfscom/tuitui/TB2u5hYDXOWBuNjy0FiXXXFxVXa_!!85973123-0-beehive-scenes.jpg\"\n" +
            "}\n" +
            "]\n" +
            "},\n" +
            "\"template\": {\n" +
            "\"cardType\": \"CARD\",\n" +
            "\"name\": \"taolive_onlook_item_card\",\n" +
            "\"templateDesc\": \"大家来围观视频Card\",\n" +
            "\"type\": \"17\",\n" +
            "\"url4Android\": \"\",\n" +
            "\"url4IOS\": \"\",\n" +
            "\"version4Android\": \"\",\n" +
            "\"version4IOS\": \"\"\n" +
            "}\n" +
            "},\n" +
            "{\n" +
            "\"data\": {\n" +
            "\"subVideoList\": [\n" +
            "{\n" +
            "\"endingWaitingTime\": \"10000\",\n" +
            "\"itemId\": \"0\",\n" +
            "\"itemVideoPlayUrl\": \"//market.m.taobao.com/apps/market/shortvideo/index.html?wh_weex=true&wx_navbar_transparent=true&id=139430068&type=taobaolive&source=taobaolive&business_spm=a21tn.11618091&bizParameters=%7B%22accountId%22%3A1134224707%2C%22bizScene%22%3A%22ONLOOK%22%2C%22hasRecommend%22%3Atrue%7D\",\n" +
            "\"jumpUrl\": \"//market.m.taobao.com/apps/market/shortvideo/index.html?wh_weex=true&wx_navbar_transparent=true&id=139430068&type=taobaolive&source=taobaolive&business_spm=a21tn.11618091&bizParameters=%7B%22accountId%22%3A1134224707%2C%22bizScene%22%3A%22ONLOOK%22%2C%22hasRecommend%22%3Atrue%7D\",\n" +
            "\"status\": \"0\",\n" +
            "\"timeLong\": \"121000\",\n" +
            "\"timeLongStr\": \"2:01\",\n" +
            "\"videoId\": \"139430068\",\n" +
            "\"videoPic\": \"http://gw2.alicdn.com/tfscom/tuitui/TB20uOvc5ERMeJjSspiXXbZLFXa_!!0-dgshop.jpg\"\n" +
            "}\n" +
            "]\n" +
            "},\n" +
            "\"template\": {\n" +
            "\"cardType\": \"CARD\",\n" +
            "\"name\": \"taolive_onlook_item_card\",\n" +
            "\"templateDesc\": \"大家来围观视频Card\",\n" +
            "\"type\": \"17\",\n" +
            "\"url4Android\": \"\",\n" +
            "\"url4IOS\": \"\",\n" +
            "\"version4Android\": \"\",\n" +
            "\"version4IOS\": \"\"\n" +
            "}\n" +
            "}\n" +
            "]\n" +
            "},\n" +
            "\"template\": {\n" +
            "\"cardType\": \"GROUP\",\n" +
            "\"name\": \"taolive_onlook_two_small_card\",\n" +
            "\"templateDesc\": \"大家来围观Group\",\n" +
            "\"type\": \"18\",\n" +
            "\"url4Android\": \"\",\n" +
            "\"url4IOS\": \"\",\n" +
            "\"version4Android\": \"\",\n" +
            "\"version4IOS\": \"\"\n" +
            "}\n" +
            "},\n" +
            "\"pos\": \"0\",\n" +
            "\"type\": \"onlookGroup\"\n" +
            "},\n" +
            "{\n" +
            "\"data\": {\n" +
            "\"data\": {\n" +
            "\"dynamicCardList\": [\n" +
            "{\n" +
            "\"data\": {\n" +
            "\"subVideoList\": [\n" +
            "{\n" +
            "\"endingWaitingTime\": \"10000\",\n" +
            "\"itemId\": \"0\",\n" +
            "\"itemVideoPlayUrl\": \"//market.m.taobao.com/apps/market/shortvideo/index.html?wh_weex=true&wx_navbar_transparent=true&id=139433011&type=taobaolive&source=taobaolive&business_spm=a21tn.11618091&bizParameters=%7B%22accountId%22%3A2598327114%2C%22bizScene%22%3A%22ONLOOK%22%2C%22hasRecommend%22%3Atrue%7D\",\n" +
            "\"jumpUrl\": \"//market.m.taobao.com/apps/market/shortvideo/index.html?wh_weex=true&wx_navbar_transparent=true&id=139433011&type=taobaolive&source=taobaolive&business_spm=a21tn.11618091&bizParameters=%7B%22accountId%22%3A2598327114%2C%22bizScene%22%3A%22ONLOOK%22%2C%22hasRecommend%22%3Atrue%7D\",\n" +
            "\"status\": \"0\",\n" +
            "\"timeLong\": \"60000\",\n" +
            "\"timeLongStr\": \"1:00\",\n" +
            "\"videoId\": \"139433011\",\n" +
            "\"videoPic\": \"http://gw3.alicdn.com/tfscom/tuitui/TB2T1fCuTdYBeNkSmLyXXXfnVXa_!!6000000000042-0-m_tb_svideo_preimg.jpg\"\n" +
            "}\n" +
            "]\n" +
            "},\n" +
            "\"template\": {\n" +
            "\"cardType\": \"CARD\",\n" +
            "\"name\": \"taolive_onlook_item_card\",\n" +
            "\"templateDesc\": \"大家来围观视频Card\",\n" +
            "\"type\": \"17\",\n" +
            "\"url4Android\": \"\",\n" +
            "\"url4IOS\": \"\",\n" +
            "\"version4Android\": \"\",\n" +
            "\"version4IOS\": \"\"\n" +
            "}\n" +
            "},\n" +
            "{\n" +
            "\"data\": {\n" +
            "\"subVideoList\": [\n" +
            "{\n" +
            "\"endingWaitingTime\": \"10000\",\n" +
            "\"itemId\": \"0\",\n" +
            "\"itemVideoPlayUrl\": \"//market.m.taobao.com/apps/market/shortvideo/index.html?wh_weex=true&wx_navbar_transparent=true&id=139430065&type=taobaolive&source=taobaolive&business_spm=a21tn.11618091&bizParameters=%7B%22accountId%22%3A281581923%2C%22bizScene%22%3A%22ONLOOK%22%2C%22hasRecommend%22%3Atrue%7D\",\n" +
            "\"jumpUrl\": \"//market.m.taobao.com/apps/market/shortvideo/index.html?wh_weex=true&wx_navbar_transparent=true&id=139430065&type=taobaolive&source=taobaolive&business_spm=a21tn.11618091&bizParameters=%7B%22accountId%22%3A281581923%2C%22bizScene%22%3A%22ONLOOK%22%2C%22hasRecommend%22%3Atrue%7D\",\n" +
            "\"status\": \"0\",\n" +
            "\"timeLong\": \"30000\",\n" +
            "\"timeLongStr\": \"0:30\",\n" +
            "\"videoId\": \"139430065\",\n" +
            "\"videoPic\": \"http://gw3.alicdn.com/tfscom/tuitui/TB2YxJ3DbSYBuNjSspiXXXNzpXa_!!281581923-2-beehive-scenes.png\"\n" +
            "}\n" +
            "]\n" +
            "},\n" +
            "\"template\": {\n" +
            "\"cardType\": \"CARD\",\n" +
            "\"name\": \"taolive_onlook_item_card\",\n" +
            "\"templateDesc\": \"大家来围观视频Card\",\n" +
            "\"type\": \"17\",\n" +
            "\"url4Android\": \"\",\n" +
            "\"url4IOS\": \"\",\n" +
            "\"version4Android\": \"\",\n" +
            "\"version4IOS\": \"\"\n" +
            "}\n" +
            "}\n" +
            "]\n" +
            "},\n" +
            "\"template\": {\n" +
            "\"cardType\": \"GROUP\",\n" +
            "\"name\": \"taolive_onlook_two_small_card\",\n" +
            "\"templateDesc\": \"大家来围观Group\",\n" +
            "\"type\": \"18\",\n" +
            "\"url4Android\": \"\",\n" +
            "\"url4IOS\": \"\",\n" +
            "\"version4Android\": \"\",\n" +
            "\"version4IOS\": \"\"\n" +
            "}\n" +
            "},\n" +
            "\"pos\": \"0\",\n" +
            "\"type\": \"onlookGroup\"\n" +
            "}\n" +
            "]\n" +
            "},\n" +
            "\"ret\": [\n" +
            "\"SUCCESS::调用成功\"\n" +
            "],\n" +
            "\"v\": \"5.0\"\n" +
            "}\n";
}
