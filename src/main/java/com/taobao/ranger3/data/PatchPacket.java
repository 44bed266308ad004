/*
 * Carries one optional deploy record per kind: AB test, gray, page router and path router.
 */
package com.taobao.ranger3.data;

import com.taobao.ranger3.biz.DeployData;
import com.taobao.ranger3.biz.IDataObject;

public class PatchPacket implements IDataObject {
	public DeployData abtestDTO;
	public DeployData grayDTO;
	public DeployData pageRouterDTO;
	public DeployData pathRouterDTO;
}
