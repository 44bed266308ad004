/*
 * Mutable holder for the account, unqId and lid of a download to pause. Its fields match those of
 * the cancel request, and its constructor likewise stores them without null checks.
 */
package com.alibaba.mobileim.filetransfer.base.domain.model.request;

import com.alibaba.mobileim.channel.EgoAccount;

public class RequestPauseDownload {

    private EgoAccount egoAccount;
    private String unqId;
    private String lid;

    public RequestPauseDownload(EgoAccount egoAccount, String unqId, String lid) {
        this.egoAccount = egoAccount;
        this.unqId = unqId;
        this.lid = lid;
    }

    public EgoAccount getEgoAccount() {
        return egoAccount;
    }

    public void setEgoAccount( EgoAccount egoAccount ) {
        this.egoAccount = egoAccount;
    }

    public String getUnqId() {
        return unqId;
    }

    public void setUnqId( String unqId ) {
        this.unqId = unqId;
    }

    public String getLid() {
        return lid;
    }

    public void setLid( String lid ) {
        this.lid = lid;
    }
}
