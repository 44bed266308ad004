/*
 * Holds the syncexchangeorder answer, whose result carries back the exchange id as a string.
 */
package mtopclass.mtop.taobao.rewardservice.syncexchangeorder;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The synced exchange order.
 */
public class MtopTaobaoRewardserviceSyncexchangeorderResponseData implements IMTOPDataObject {
    public Result result;

    public static class Result implements IMTOPDataObject {
        public String exchangeId;
    }
}
