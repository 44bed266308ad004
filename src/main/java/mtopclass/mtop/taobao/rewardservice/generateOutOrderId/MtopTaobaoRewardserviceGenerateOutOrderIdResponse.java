/*
 * Wraps the generateOutOrderId answer; the overriding getData returns its typed data, holding the
 * generated id as a string in result, or null until setData stores it.
 */
package mtopclass.mtop.taobao.rewardservice.generateOutOrderId;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * The answer of mtop.taobao.rewardservice.generateOutOrderId.
 */
public class MtopTaobaoRewardserviceGenerateOutOrderIdResponse extends BaseOutDo {
    private MtopTaobaoRewardserviceGenerateOutOrderIdResponseData data;

    @Override
    public MtopTaobaoRewardserviceGenerateOutOrderIdResponseData getData() {
        return data;
    }

    public void setData(MtopTaobaoRewardserviceGenerateOutOrderIdResponseData data) {
        this.data = data;
    }
}
