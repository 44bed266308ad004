package com.taobao.htao.android.bundle.mytaobao.model.logisticslist;

import java.io.Serializable;

/**
 * A package of an order's logistics info, kept as the server sends it.
 */
public class LogisticsPackageDTO implements Serializable {

    private static final long serialVersionUID = 1L;

}
