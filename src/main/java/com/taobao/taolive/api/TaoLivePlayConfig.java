/*
 * Play settings held as public fields, with numeric defaults for the type fields. The private
 * constructor lets only this class create instances.
 */
package com.taobao.taolive.api;

public class TaoLivePlayConfig {
    public String mAccountId;
    public String mUserId;
    public String mFeedId;
    public String mBusinessId;
    public int mPlayerType = 1;
    public int mScenarioType = 0;
    public int mRenderType = 1;
    public int mCoverResId;
    public int mScaleType = 1;
    public int mDecoderType = 1;

    private TaoLivePlayConfig() {
    }
}
