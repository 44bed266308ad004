// Stand-in for the file uploader SDK (com.uploader.export): an upload's result, the uploaded file's url.
package com.uploader.export;

public interface ITaskResult {
    String getFileUrl();
}
