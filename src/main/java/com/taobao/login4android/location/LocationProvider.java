/*
 * Supplies the location reported after a successful login. Returning null skips the report.
 */
package com.taobao.login4android.location;

import com.alipay.mobilelbs.common.service.facade.vo.Location;

/**
 * 登录时上报的位置，由接入方提供
 */
public interface LocationProvider {
    Location getLocation();
}
