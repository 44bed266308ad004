/*
 * Carries the parameters of a call to the createcashrewardtask API, version 1.0: the campaign,
 * activity, talent, amount, order ids and message in the public fields, while the private fields
 * fix the API name and version and ask for the user's session.
 */
package mtopclass.mtop.taobao.rewardservice.createcashrewardtask;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The request of mtop.taobao.rewardservice.createcashrewardtask 1.0 (with the user's session).
 */
public class MtopTaobaoRewardserviceCreatecashrewardtaskRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.taobao.rewardservice.createcashrewardtask";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;
    public long campaignId;
    public String appkey;
    public String activityId;
    public long talentId;
    public long amount;
    public String outOrderId;
    public String bizOrderId;
    public String bizScopeId;
    public String message;
}
