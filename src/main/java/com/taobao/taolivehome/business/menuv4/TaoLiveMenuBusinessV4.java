/*
 * Asks for the live home menu by filling a TaoLiveMenuRequestV4 with a fixed menu type, the
 * caller's channel and tab values and the device level. It then starts the request through the
 * machinery inherited from BaseDetailBusiness, which receives the constructor's listener.
 */
package com.taobao.taolivehome.business.menuv4;

import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.taolive.uikit.utils.TBLiveGlobals;
import com.taobao.taolivehome.business.BaseDetailBusiness;

public class TaoLiveMenuBusinessV4 extends BaseDetailBusiness {
    public TaoLiveMenuBusinessV4(IRemoteBaseListener iRemoteBaseListener) {
        super(iRemoteBaseListener);
    }

    public void startRequest(String selectedChnlId,String tabFrequency, String coldTab, String detailOfTab) {
        TaoLiveMenuRequestV4 taoLiveMenuRequestV4 = new TaoLiveMenuRequestV4();
        taoLiveMenuRequestV4.menuType = "videoMenuV2";

        // The argument named selectedChnlId fills chnlIdList, not the request's own selectedChnlId
        // field.
        taoLiveMenuRequestV4.chnlIdList = selectedChnlId;

        // tabFrequency fills both selectedChnlId here and channelId below.
        taoLiveMenuRequestV4.selectedChnlId = tabFrequency;

        taoLiveMenuRequestV4.contentId = coldTab;
        taoLiveMenuRequestV4.subContentId = detailOfTab;

        taoLiveMenuRequestV4.channelId = tabFrequency;

        taoLiveMenuRequestV4.deviceLevel = TBLiveGlobals.getUniformDeviceLevel();
        // The call passes 0 as its first argument and names TaoLiveMenuResponseV4 as the class
        // expected for the reply.
        startRequest(0, taoLiveMenuRequestV4, TaoLiveMenuResponseV4.class);
    }
}
