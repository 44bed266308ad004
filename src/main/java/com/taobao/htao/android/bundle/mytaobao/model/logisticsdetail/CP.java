package com.taobao.htao.android.bundle.mytaobao.model.logisticsdetail;

import java.io.Serializable;

/**
 * Carrier entry of a package (domestic CP or international ECMS leg), kept as the server sends it.
 */
public class CP implements Serializable {

    private static final long serialVersionUID = 1L;

}
