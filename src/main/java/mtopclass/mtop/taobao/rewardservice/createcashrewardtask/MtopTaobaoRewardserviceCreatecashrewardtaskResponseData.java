package mtopclass.mtop.taobao.rewardservice.createcashrewardtask;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The created reward task: its exchange id, whether Alipay is to be called, and the order info to
 * pay with.
 */
public class MtopTaobaoRewardserviceCreatecashrewardtaskResponseData implements IMTOPDataObject {
    public Result result;

    public static class Result implements IMTOPDataObject {
        public String exchangeId;
        public String invokeAlipay;
        public String orderInfo;
    }
}
