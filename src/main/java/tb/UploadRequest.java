/*
 * An uploader task whose file path, file type and business type are fixed when it is built, and
 * which carries no meta info.
 */
package tb;

import com.uploader.export.IUploaderTask;

import java.util.HashMap;
import java.util.Map;

/**
 * One file that a logistics page's IM bridge uploads: its path, file type and business type.
 */
public class UploadRequest implements IUploaderTask {

    private final String filePath;
    private final String fileType;
    private final String bizType;

    public UploadRequest(String filePath, String fileType, String bizType) {
        this.filePath = filePath;
        this.fileType = fileType;
        this.bizType = bizType;
    }

    @Override
    public String getBizType() {
        return bizType;
    }

    @Override
    public String getFilePath() {
        return filePath;
    }

    @Override
    public String getFileType() {
        return fileType;
    }

    @Override
    public Map<String, String> getMetaInfo() {
        // Returns a new empty map on each call, so the task never carries meta info and a caller's
        // changes to the map are not kept.
        return new HashMap<>();
    }
}
