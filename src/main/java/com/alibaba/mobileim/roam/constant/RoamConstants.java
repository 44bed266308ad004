/*
 * Shared string keys, roam id prefixes, JSON-style field names, status codes and monitor point
 * names used across the roaming expression code.
 */
package com.alibaba.mobileim.roam.constant;

import com.alibaba.wxlib.util.SysUtil;
import com.taobao.htao.android.R;

/**
 * 漫游常量
 */
public class RoamConstants {

    /**
     * Prefixes joined with a session id to form the preference keys read and written by
     * RoamConfigManager.
     */
    public static final String ROAM_CONFIG_MAIN = "configmain";
    public static final String ROAM_CONFIG_SYNC = "configsyncsuc";
    public static final String ROAM_CONFIG_OPEN = "configopen";
    public static final String ROAM_CONFIG_HAS_TEAM = "confighasteam";

    public static final String ROAM = "roam";
    public static final String PPOINT = ".";
    public static final String MD5 = "md5";
    public static final String EXTEND = "ext";
    public static final String WIDTH = "width";
    public static final String HEIGHT = "height";
    public static final String SUFFIX = "suffix";
    public static final String FILEID = "fileId";
    public static final String EName = "name";
    public static final String PName = "pname";
    public static final String URL = "url";
    public static final String LOGO = "logo";
    public static final String PID = "pid";
    public static final String PROPERTY = "face_index";
    public static final String ShopID = "sid";
    public static final String List = "list";
    public static final String DIRNAME = "list";
    /**
     * Resolved from app resources when the class is initialised, so SysUtil.getApplication() must
     * already return a context at that point or initialisation throws.
     */
    public static final String CUSTOM_NAME = SysUtil.getApplication().getString(R.string.aliyw_expression_custom_expression);
    public static final String CUSTOM_ID = "custom_default";
    /**
     * RoamMerger classifies a package by which of these prefixes its roamId starts with.
     */
    public static final String PREFIX_SHOP = "shop_";
    public static final String PREFIX_TEAM = "team_";
    public static final String PREFIX_CUSTOM = "custom_";
    public static final String UNDERLINE = "_";
    public static final String TEAM_ID = "team_default";

    // 表情的漫游状态定义，合并时按状态值决定取舍
    public static final int STATUS_SAVE = 0;
    public static final int STATUS_ADD_SERVER = 1;
    public static final int STATUS_ADD_LOCAL = 2;
    public static final int STATUS_DELETE = 3;

    /**
     * Module and point names passed to the monitoring reporter for sync events.
     */
    public static final String MONITOR_MODULE = "RoamExpression";
    public static final String MONITOR_POINT_SYNC_SERVER = "syncServer";
    public static final String MONITOR_POINT_SYNC_DIR = "syncDir";
    public static final String MONITOR_POINT_SYNC_PACKAGE = "syncPackage";
    public static final String MONITOR_POINT_SYNC_COUNT = "syncCount";

}
