/*
 * Wraps the answer of the createcashrewardtask API; getData narrows the inherited getter's type so
 * callers get the created task's data directly, null until setData stores it.
 */
package mtopclass.mtop.taobao.rewardservice.createcashrewardtask;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * The answer of mtop.taobao.rewardservice.createcashrewardtask.
 */
public class MtopTaobaoRewardserviceCreatecashrewardtaskResponse extends BaseOutDo {
    private MtopTaobaoRewardserviceCreatecashrewardtaskResponseData data;

    @Override
    public MtopTaobaoRewardserviceCreatecashrewardtaskResponseData getData() {
        return data;
    }

    public void setData(MtopTaobaoRewardserviceCreatecashrewardtaskResponseData data) {
        this.data = data;
    }
}
