/*
 * Request carrying the account and the FileTransferMsg to download, plus a flag saying whether the
 * safety-check result is ignored.
 */
package com.alibaba.mobileim.filetransfer.base.domain.model.request;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.itf.mimsc.FileTransferMsg;
import com.alibaba.mobileim.expressionpkg.utils.ActivityUtils;

public class RequestDownloadFile {

  private EgoAccount egoAccount;

  private FileTransferMsg fileTransferMsg;

  private boolean ignoreSaftyCheckResult;

  /**
   * The account and the message are null-checked through ActivityUtils.checkNotNull only here; the
   * setters below accept any value.
   */
  public RequestDownloadFile(EgoAccount egoAccount, FileTransferMsg fileTransferMsg,
                             boolean ignoreSaftyCheckResult) {

    ActivityUtils.checkNotNull(egoAccount);
    ActivityUtils.checkNotNull(fileTransferMsg);
    this.egoAccount = egoAccount;
    this.fileTransferMsg = fileTransferMsg;
    this.ignoreSaftyCheckResult = ignoreSaftyCheckResult;
  }

  /**
   * Returns egoAccount even though the accessor name differs from the field name.
   */
  public EgoAccount getWxContext() {
    return egoAccount;
  }

  public void setWxContext(EgoAccount mWxContext) {
    this.egoAccount = mWxContext;
  }

  public FileTransferMsg getFileTransferMsg() {
    return fileTransferMsg;
  }

  public void setFileTransferMsg(FileTransferMsg fileTransferMsg) {
    this.fileTransferMsg = fileTransferMsg;
  }

  public boolean isIgnoreSaftyCheckResult() {
    return ignoreSaftyCheckResult;
  }

  public void setIgnoreSaftyCheckResult(boolean ignoreSaftyCheckResult) {
    this.ignoreSaftyCheckResult = ignoreSaftyCheckResult;
  }
}
