/*
 * Payload of an update response, holding a list of page deploy data.
 */
package com.taobao.ranger3.biz;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class UpdateResponseData implements IDataObject, IMTOPDataObject {

    public List<DeployData> update;
}
