/*
 * Parameters for the syncexchangeorder API, version 1.0, which reports an exchange order's status;
 * exchangeId is a number here, while the create call answers it as a string.
 */
package mtopclass.mtop.taobao.rewardservice.syncexchangeorder;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The request of mtop.taobao.rewardservice.syncexchangeorder 1.0 (with the user's session).
 */
public class MtopTaobaoRewardserviceSyncexchangeorderRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.taobao.rewardservice.syncexchangeorder";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;
    public long exchangeId;
    public long status;
    public String appkey;
    public long campaignId;
    public long activityId;
}
