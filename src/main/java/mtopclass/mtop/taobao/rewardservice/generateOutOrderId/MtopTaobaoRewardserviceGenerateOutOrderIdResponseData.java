package mtopclass.mtop.taobao.rewardservice.generateOutOrderId;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The generated out order id.
 */
public class MtopTaobaoRewardserviceGenerateOutOrderIdResponseData implements IMTOPDataObject {
    public String result;
}
