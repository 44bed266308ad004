/*
 * Stand-in for the mtop file upload SDK's listener (mtopsdk.mtop.upload.FileUploadBaseListener):
 * the callbacks that FileUploadMgr calls. See FileUploadMgr.
 */
package mtopsdk.mtop.upload;

import mtopsdk.mtop.upload.domain.UploadFileInfo;

public interface FileUploadBaseListener {
    void onStart();

    void onProgress(int progress);

    void onFinish(String downloadUrl);

    void onFinish(UploadFileInfo uploadFileInfo, String downloadUrl);

    void onError(String errorCode, String errorMsg);

    void onError(String errorType, String errorCode, String errorMsg);
}
