/*
 * Request object for the tab menu MTOP API. The private constants hold the API name, its version
 * and the ecode and session flags, and the public fields carry the request inputs.
 */
package com.taobao.taolivehome.business.menuv4;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class TaoLiveMenuRequestV4 implements IMTOPDataObject {
    private String API_NAME = "mtop.mediaplatform.live.tabmenu";
    private String VERSION = "2.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;
    public String chnlIdList;
    public String channelId;
    /**
     * Defaults to "4", which is separate from the private API VERSION constant of "2.0".
     */
    public String version = "4";

    public String selectedChnlId; // 当前所选频道
    public String contentId;
    public String subContentId;
    public int deviceLevel;
    public String lbsJson; // JSON
    public String menuType = null;

}
