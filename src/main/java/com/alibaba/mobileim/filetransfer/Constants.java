/*
 * Shared file-transfer constants: integer codes for where work runs and where callbacks land,
 * byte-size thresholds, and the string keys and action name used to pass transfer state.
 */
package com.alibaba.mobileim.filetransfer;

public class  Constants {

    /**
     * Run codes take 0 to 2 and callback codes take 10 and 11, so a code of one kind never equals
     * a code of the other.
     */
    public static final int RUN_ON_UI_THREAD = 0;
    public static final int RUN_ASYNC = 1;
    public static final int RUN_ON_WXFIXEDTHREADPOOL = 2;
    public static final int CALLBACK_ON_UI_THREAD = 10;
    public static final int CALLBACK_ASYNC = 11;

    /**
     * Works out to 4,096,000 bytes, because the middle factor is 1000 rather than 1024.
     */
    public static final int FILE_SIZE_SAMLL = 1024 * 1000 * 4;
    /**
     * The good-network range is 204,800 bytes and the bad-network range is 20,480 bytes, a tenfold
     * difference.
     */
    public static final int RANGESIZE_GOOD_NET = 1024 *200;
    public static final int RANGESIZE_BAD_NET= 1024 * 20;

    public static final String ACKEY_CONVERSATIONID = "ACKEY_CONVERSATIONID";
    public static final String ACKEY_CONTENT_FILEMETA = "ACKEY_CONTENT_FILEMETA";
    public static final String KEY_FT_FILE_POS = "KEY_FT_FILE_POS";
    public static final String KEY_USER_FT_FILES = "KEY_USER_FT_FILES";

    /**
     * The action name below is paired with extra keys for progress, download status, unique id and
     * virus-scan status.
     */
    public static final String ACTION_UPDATE_FT_DOWNLOAD_STATUS = "action_update_ft_download_status";
    public static final String ACTION_EXTRA_FT_PROGRESS = "ft_progress";
    public static final String ACTION_EXTRA_FT_DOWNLOAD_STATUS = "ft_download_status";
    public static final String ACTION_EXTRA_FT_UNQID = "ft_unqid";
    public static final String ACTION_EXTRA_FT_SCAN_VIRUS_STATUS = "ft_scan_virus_status";



}
