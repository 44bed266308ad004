/*
 * Shared constants for naming saved images and their folder and album. They also give the
 * MediaStore columns used to read an image's orientation and file path. None of them carry logic.
 */
package com.cyrarex.feimagesearch.util;

import android.provider.MediaStore;

public class AlbumUtil {

    /**
     * 保存的bitmap的文件夹名称
     */
    public static String subDir = "/taobao";
    /**
     * 拍立淘文件夹名称
     */
    public static String albumName = "拍立淘";
    private static final String[] ALBUM_PROJECTION = { MediaStore.Images.ImageColumns.ORIENTATION,
            MediaStore.Images.Media.DATA };
    public static final String TMP_FILE_NAME = "tmp_image.jpg";
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;
}
