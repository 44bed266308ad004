/*
 * Payload of a deploy response, holding page deploy data, abtest operation data and gray
 * experiments.
 */
package com.taobao.ranger3.biz;

import com.taobao.ranger3.data.Exper;
import com.taobao.ranger3.data.OperationData;

import java.util.List;

public class DeployResponseData implements IDataObject {

    public List<DeployData> pages;

    public List<OperationData> abtests;

    public List<Exper> grays;
}
