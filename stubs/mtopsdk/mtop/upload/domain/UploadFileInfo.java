/*
 * Stand-in for the mtop file upload SDK's task description (mtopsdk.mtop.upload.domain.UploadFileInfo):
 * the local file and the business code that it is uploaded for. See FileUploadMgr.
 */
package mtopsdk.mtop.upload.domain;

public class UploadFileInfo {
    private String filePath;
    private String bizCode;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getBizCode() {
        return bizCode;
    }

    public void setBizCode(String bizCode) {
        this.bizCode = bizCode;
    }
}
