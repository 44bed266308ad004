/*
 * Helpers for the expression-package feature that turn byte counts into megabyte labels and build
 * request error text. They also test the channel app id and read image metadata (a hash, suffix,
 * width and height) from a URL's query string, or from a local file for the hash. The parsing
 * helpers never throw on empty or malformed input; each returns a fixed fallback instead: "" for
 * the hash, "jpg" for the suffix, 0 for sizes and "0" for the creation time.
 */
package com.alibaba.mobileim.expressionpkg.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.alibaba.mobileim.YWChannel;
import com.alibaba.mobileim.channel.util.WXUtil;

import java.sql.Timestamp;

public class Utils {
    /**
     * Converts bytes to megabytes and picks the decimal places by magnitude. For example, 5242880
     * bytes gives 5.0, which formats as "5.0 MB" when bShort is set and "5.00 MB" otherwise.
     * 52428800 gives "50 MB" or "50.00 MB", and values of 100 or more always get no decimals.
     * String.format uses the default locale, so the decimal separator can differ.
     */
    public static String formatFileSizeM(long size, boolean bShort) {
        float fM = 1.0f*size/1024/1024;
        String szB = "";

        // Below 1 MB, two decimals are kept whatever bShort says, so 10240 bytes shows as "0.01
        // MB" rather than rounding to zero.
        if (fM < 1) {
            // 0.01
            szB = String.format("%.2f", fM);
        }else if (fM < 10) {

            // 1.23
            if (bShort)
            {
                szB = String.format("%.1f", fM);
            }
            else{
                szB = String.format("%.2f", fM);
            }

        } else if (fM < 100) {
            // 10.23

            if (bShort)
            {
                szB = String.format("%.0f", fM);
            }
            else{
                szB = String.format("%.2f", fM);
            }
        } else {
            szB = String.format("%.0f", fM);
        }

        szB += " MB";

        return szB;
    }

    /** 请求失败的提示：服务端给了描述时用描述，否则是接口名和错误码 */
    public static String getErrorTip(int errCode, String description, String api) {
        if (!TextUtils.isEmpty(description)) {
            return description;
        }
        // For example, errCode 5 with api "foo" and an empty description gives "foo error 5".
        return api + " error " + errCode;
    }

    public static void showShort(Context context, String resouce){
        Toast.makeText(context, resouce, Toast.LENGTH_SHORT).show();
    }

    /**
     * Each of these three checks compares YWChannel.getAppId() against a single fixed value, so at
     * most one of them is true at a time.
     */
    public static boolean isTB(){
        return YWChannel.getAppId() == 3;
    }

    public static boolean isTM(){
        return YWChannel.getAppId() == 8;
    }

    public static boolean isQianNiu(){
        return YWChannel.getAppId() == 1;
    }

    /**
     * For a network URL the hash is taken from the fileId query parameter, with its last extension
     * removed: fileId "abc.gif" gives "abc". A fileId with no dot, or no fileId at all, yields "".
     * Any other non-empty string is treated as a local path and hashed by WXUtil.getFileMd5Hash.
     */
    public static String safeGetMd5(String url){
        String ret = "";
        if (TextUtils.isEmpty(url))
            // do nothing
        {
        }else if (URLUtil.isNetworkUrl(url)){
            Uri uri = Uri.parse(url);
            String fileId = uri.getQueryParameter("fileId");
            if (TextUtils.isEmpty(fileId)){

            }else {
                int idx = fileId.lastIndexOf(".");
                if (idx == -1){

                }else{
                    ret = fileId.substring(0, idx);
                }
            }
        }else{
            ret = WXUtil.getFileMd5Hash(url);
        }
        return ret;
    }

    /**
     * Only network URLs are inspected; empty input, local paths and a missing suffix parameter all
     * fall back to "jpg".
     */
    public static String safeGetSuffix(String url){
        String ret = "jpg";
        if (TextUtils.isEmpty(url))
            // do nothing
        {
        }else if (URLUtil.isNetworkUrl(url)){
            Uri uri = Uri.parse(url);
            ret = uri.getQueryParameter("suffix");
            if (TextUtils.isEmpty(ret)){
                ret = "jpg";
            }else{
            }
        }else{
        }
        return ret;
    }

    /**
     * A missing or non-numeric width parameter is swallowed and gives 0, so "width=abc" returns 0,
     * as does any non-network URL.
     */
    public static int safeGetWidth(String url){
        int ret = 0;
        if (TextUtils.isEmpty(url))
            // do nothing
        {
        }else if (URLUtil.isNetworkUrl(url)){
            Uri uri = Uri.parse(url);
            String str = uri.getQueryParameter("width");
            if (TextUtils.isEmpty(str)){
            }else{
                try {
                    ret = Integer.valueOf(str);
                }catch (Exception e){

                }
            }
        }
        return ret;
    }

    public static int safeGetHeight(String url){
        int ret = 0;
        if (TextUtils.isEmpty(url))
            // do nothing
        {
        }else if (URLUtil.isNetworkUrl(url)){
            Uri uri = Uri.parse(url);
            String str = uri.getQueryParameter("height");
            if (TextUtils.isEmpty(str)){
            }else{
                try {
                    ret = Integer.valueOf(str);
                }catch (Exception e){

                }
            }
        }
        return ret;
    }

    /**
     * Timestamp.valueOf accepts only the JDBC escape form "yyyy-[m]m-[d]d hh:mm:ss[.f...]", read
     * in the default time zone. Anything else throws, is caught, and yields "0". On success the
     * result is the epoch milliseconds rendered as a string.
     */
    public static String safeGetGmtCreate(String gmtCreate) {
        String ret = "0";
        if (TextUtils.isEmpty(gmtCreate)){
        }else{
            try{
                Timestamp timestamp = Timestamp.valueOf(gmtCreate);

                ret = "" + timestamp.getTime() ;
            }catch (Exception e){

            }
        }
        return ret;
    }
}
