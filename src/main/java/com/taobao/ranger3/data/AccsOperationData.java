/*
 * Plain data object carrying an operation with its experiment id, page id and deploy data.
 */
package com.taobao.ranger3.data;

import com.taobao.ranger3.biz.DeployData;
import com.taobao.ranger3.biz.IDataObject;

public class AccsOperationData implements IDataObject {
    public String expId;
    public String op;
    public DeployData data;
    public String pageId;
}
