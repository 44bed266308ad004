/*
 * Data object for one operation message: op names deploy, update or offline for a page, with
 * payload, experiment id, version and token.
 */
package com.taobao.ranger3.data;

import com.taobao.ranger3.biz.DeployData;
import com.taobao.ranger3.biz.IDataObject;

public class OperationData implements IDataObject {
    public static final String OP_DEPLOY = "deploy";
    public static final String OP_UPDATE = "update";
    public static final String OP_OFFLINE = "offline";

    public String op;
    public String pageId;
    public DeployData data;
    public Long expId;

    public long version = 0;

    public String token;
}
