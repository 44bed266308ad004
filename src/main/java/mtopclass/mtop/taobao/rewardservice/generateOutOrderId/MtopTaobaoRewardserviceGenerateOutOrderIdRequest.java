/*
 * Asks the generateOutOrderId API, version 1.0, for a new out order id; it carries no parameters
 * beyond its fixed API name, version and session need.
 */
package mtopclass.mtop.taobao.rewardservice.generateOutOrderId;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The request of mtop.taobao.rewardservice.generateOutOrderId 1.0 (with the user's session).
 */
public class MtopTaobaoRewardserviceGenerateOutOrderIdRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.taobao.rewardservice.generateOutOrderId";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;

}
