/*
 * Wraps the syncexchangeorder answer; getData overrides the inherited getter with the typed data,
 * which stays null until setData stores it.
 */
package mtopclass.mtop.taobao.rewardservice.syncexchangeorder;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * The answer of mtop.taobao.rewardservice.syncexchangeorder.
 */
public class MtopTaobaoRewardserviceSyncexchangeorderResponse extends BaseOutDo {
    private MtopTaobaoRewardserviceSyncexchangeorderResponseData data;

    @Override
    public MtopTaobaoRewardserviceSyncexchangeorderResponseData getData() {
        return data;
    }

    public void setData(MtopTaobaoRewardserviceSyncexchangeorderResponseData data) {
        this.data = data;
    }
}
