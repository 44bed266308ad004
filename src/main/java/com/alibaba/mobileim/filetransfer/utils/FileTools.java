/*
 * Builds an intent that opens a stored file in another app, with the MIME type chosen from the
 * file's extension. It returns null when no such intent can be made.
 */
package com.alibaba.mobileim.filetransfer.utils;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * 打开下载好的文件
 */
public class FileTools {

    /**
     * 按扩展名找到文件类型，造出用别的应用查看它的 intent；文件不在或类型不明时为 null
     */
    public static Intent getOpenFileIntent(String filePath) {
        // An empty path or a file that does not exist returns null before any type lookup.
        if (TextUtils.isEmpty(filePath) || !new File(filePath).exists()) {
            return null;
        }
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(filePath)).toString());
        String mimeType = TextUtils.isEmpty(extension) ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        if (mimeType == null) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets a caller without an activity context start this intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(new File(filePath)), mimeType);
        return intent;
    }
}
