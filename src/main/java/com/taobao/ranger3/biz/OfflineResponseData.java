/*
 * Payload of an offline response, holding a list of operation data results.
 */
package com.taobao.ranger3.biz;

import com.taobao.ranger3.data.OperationData;

import java.util.List;

public class OfflineResponseData implements IDataObject {

    public List<OperationData> result;
}
