package com.alibaba.util;

import android.text.TextUtils;

import java.io.File;

/**
 * The original-image protocol helpers under the name that the channel and the viewer use, plus
 * the file check they need.
 */
public class OriginalImageRelatedBasicProcesser extends OriginalImageRelatedProtocolProcesser {

    public static boolean isFileExist(String filePath) {
        return !TextUtils.isEmpty(filePath) && new File(filePath).isFile();
    }
}
