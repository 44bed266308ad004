/*
 * Answer of the station check. needRecommendStation is a Boolean, so it may be null.
 */
package com.taobao.android.address.core.request;

import java.io.Serializable;

public class CheckRecommendStationResult implements Serializable {
    public Boolean needRecommendStation;
}
