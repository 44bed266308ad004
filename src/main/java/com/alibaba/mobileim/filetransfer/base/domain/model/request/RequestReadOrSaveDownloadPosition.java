/*
 * Request naming the destination file whose download position is read or saved, along with the
 * account it belongs to.
 */
package com.alibaba.mobileim.filetransfer.base.domain.model.request;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.expressionpkg.utils.ActivityUtils;

public class RequestReadOrSaveDownloadPosition {

    private EgoAccount egoAccount;
    private String destFileName;

    /**
     * The constructor does not set this field, so it stays 0 until setCurrentPosition is called.
     */
    private long currentPosition;

    public RequestReadOrSaveDownloadPosition(EgoAccount egoAccount, String destFileName) {

        // Only the account and the file name are null-checked, and only at construction.
        ActivityUtils.checkNotNull(egoAccount);
        ActivityUtils.checkNotNull(destFileName);
        this.egoAccount = egoAccount;
        this.destFileName = destFileName;
    }

    public EgoAccount getWxContext() {
        return egoAccount;
    }

    public void setWxContext(EgoAccount mWxContext) {
        this.egoAccount = mWxContext;
    }

    public String getDestFileName() {
        return destFileName;
    }

    public void setDestFileName( String destFileName ) {
        this.destFileName = destFileName;
    }

    public long getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(long currentPosition) {
        this.currentPosition = currentPosition;
    }
}
