package com.taobao.htao.android.bundle.mytaobao.model.logisticsdetail;

import java.io.Serializable;
import java.util.Date;

/**
 * One node of a package's trace: when it happened and what happened.
 */
public class TraceDetailDO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Date time;
    private String desc;

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
