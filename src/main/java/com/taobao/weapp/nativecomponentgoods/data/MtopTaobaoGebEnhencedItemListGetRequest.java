/*
 * Describes one call to the mtop item-list API. API_NAME, VERSION, NEED_ECODE and NEED_SESSION
 * name the call and say whether it needs ECODE auth or a session. The remaining public fields are
 * its query parameters. Because it implements IMTOPDataObject, ShopBusiness.startRequest will send
 * it.
 */
package com.taobao.weapp.nativecomponentgoods.data;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoGebEnhencedItemListGetRequest implements IMTOPDataObject {
    /**
     * api名
     **/

    public String API_NAME = "mtop.taobao.geb.enhenced.itemList.get";
    /**
     * 版本号
     **/

    public String VERSION = "2.0";
    /**
     * 是否需要ECODE鉴权
     **/

    public boolean NEED_ECODE = false;
    /**
     * 是否需要SESSION
     **/

    public boolean NEED_SESSION = true;


    public String uuid;


    public String orderSelectType;


    public String orderSelectValue;


    public String poolSelectType;


    public String poolSelectId;


    public String itemIds;


    public String smartTab;


    public String pageSize;


    public String smartPageSize;
    /**
     * Unless a caller sets them, sort starts as null and the long fields pageId, ownerId, userType
     * and auctionTag start at 0.
     */
    public String sort = null;

    public String extParam;


    public long pageId = 0;
    public boolean isAuto;
    public String templateVersion;


    public String moduleType;

    public String templateInstanceId;


    public String catId;
    public String buyerGroup;
    public boolean isReranking;

    public long ownerId = 0;


    public String startPrice;
    public long userType = 0;
    public String endPrice;


    public String keyWord;


    public long auctionTag = 0;

}
