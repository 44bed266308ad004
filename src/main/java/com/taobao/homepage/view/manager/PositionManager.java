/*
 * Requests the member code and subside member code position configs for the current container in
 * one gateway call. This manager is that call's listener. On success it hands each config it finds
 * to the view that shows it: the search view takes the member code, and the member code manager
 * takes the subside one. Failures do nothing, so each view keeps what it already had.
 */
package com.taobao.homepage.view.manager;

import com.taobao.android.home.component.utils.HomePageUtils;
import com.taobao.android.trade.boost.request.mtop.MtopRequestListener;
import com.taobao.homepage.request.PositionClient;
import com.taobao.homepage.request.PositionConfig;
import com.taobao.homepage.request.PositionParams;
import com.taobao.homepage.request.PositionResult;
import com.taobao.homepage.workflow.HomePageManager;
import com.taobao.tao.homepage.HomeLauncher;
import com.taobao.tao.util.TaoHelper;
import com.ut.device.UTDevice;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * Asks the gateway for the home page's member code places (mtop.taobao.wireless.home.position):
 * the search bar's member code ("memberCode") and the one that shows while the list is scrolled
 * ("subsideMemberCode"), and hands each config to the view that shows it.
 */
public class PositionManager implements MtopRequestListener<PositionResult> {

    static final String MEMBER_CODE = "memberCode";
    static final String SUBSIDE_MEMBER_CODE = "subsideMemberCode";

    private final HomePageManager homePageManager;

    public PositionManager(HomePageManager homePageManager) {
        this.homePageManager = homePageManager;
    }

    public void updateMemberCodeConfig() {
        // Both function codes go in one comma-separated field, "memberCode,subsideMemberCode",
        // along with the device utdid and the container id.
        PositionParams params = new PositionParams.Builder()
                .withFunctionCodes(MEMBER_CODE + "," + SUBSIDE_MEMBER_CODE)
                .withUtdid(UTDevice.getUtdid(HomeLauncher.getApplication()))
                .withContainerId(HomePageUtils.getContainerId())
                .build();
        new PositionClient().execute(params, this, TaoHelper.getTTID());
    }

    @Override
    public void onSuccess(PositionResult result) {
        // Drops an empty result, or any result that arrives after the page's activity is gone, so
        // no view of a closed page is touched.
        if (result == null || result.result == null || homePageManager.getActivity() == null) {
            return;
        }
        // Each config is applied on its own, so a response that holds only one of the keys updates
        // only that view.
        PositionConfig memberCode = result.result.get(MEMBER_CODE);
        if (memberCode != null) {
            homePageManager.getSearchViewManager().updateMemberCode(memberCode);
        }
        PositionConfig subside = result.result.get(SUBSIDE_MEMBER_CODE);
        if (subside != null) {
            homePageManager.getMemberCodeManager().updateSubsideMemberCode(subside);
        }
    }

    @Override
    public void onFailure(MtopResponse response) {
    }

    @Override
    public void onSystemFailure(MtopResponse response) {
    }
}
