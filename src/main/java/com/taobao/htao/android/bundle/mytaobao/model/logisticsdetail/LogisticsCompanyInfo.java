package com.taobao.htao.android.bundle.mytaobao.model.logisticsdetail;

import java.io.Serializable;

/**
 * A carrier of one package leg (domestic or international): its name, waybill number and phone.
 */
public class LogisticsCompanyInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String mailNo;
    private String phoneNo;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMailNo() {
        return mailNo;
    }

    public void setMailNo(String mailNo) {
        this.mailNo = mailNo;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }
}
