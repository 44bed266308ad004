/*
 * Stand-in for the Slide push config SDK's result (com.taobao.slide.model.ResultDO): the resources
 * pushed for one subscribed tag.
 */
package com.taobao.slide.model;

import java.util.List;

public class ResultDO {
    public List<PayloadDO> resources;
}
