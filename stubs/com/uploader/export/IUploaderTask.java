// Stand-in for the file uploader SDK (com.uploader.export): one file to upload, its business type and file type.
package com.uploader.export;

import java.util.Map;

public interface IUploaderTask {
    String getBizType();

    String getFilePath();

    String getFileType();

    Map<String, String> getMetaInfo();
}
