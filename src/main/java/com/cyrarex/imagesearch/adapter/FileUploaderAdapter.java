package com.cyrarex.imagesearch.adapter;

import android.os.Handler;

/**
 * Uploads the image search's picture files; the host app's file upload service stands behind it
 * (FileUploaderFactory hands out its instances). The result goes to the given handler: message 30000
 * with a map holding the uploaded file's "tfsKey", or 30001 when the upload fails.
 */
public interface FileUploaderAdapter {

    void doUploadFile(String filePath, Handler handler);

    void cancel(String filePath);
}
