/*
 * Maps runtime permission names to fixed prompt texts and builds one combined prompt for a
 * request. The texts are used only when the calling package has one fixed name; otherwise the
 * caller's default tip is returned unchanged.
 */
package com.taobao.runtimepermission;

import android.content.Context;

import java.util.HashMap;

public class PermissionTransfer {

    /**
     * Filled once in the constructor; both location permissions share one text, and three storage
     * permissions share another.
     */
    private final HashMap<String, String> permissionsMap = new HashMap<String, String>();

    public PermissionTransfer() {
        permissionsMap.put("android.permission.READ_CONTACTS", "“手机淘宝”想要访问你的手机通讯录，帮你更快的找到亲友，和他们分享互动吧");
        permissionsMap.put("android.permission.CAMERA", "“手机淘宝”想访问您的相机，为了帮您扫描二维码或商品和互动等功能");
        permissionsMap.put("android.permission.READ_PHONE_STATE", "“手机淘宝”想访问您的电话状态，为了帮您提供个性化服务");
        permissionsMap.put("android.permission.WRITE_EXTERNAL_STORAGE", "“手机淘宝”想访问您的手机存储，为了把图片等资源保存到您的手机");
        permissionsMap.put("android.permission.ACCESS_COARSE_LOCATION", "“手机淘宝”想访问您的位置，为了提供附近的商品、店铺及优惠资讯");
        permissionsMap.put("android.permission.ACCESS_FINE_LOCATION", "“手机淘宝”想访问您的位置，为了提供附近的商品、店铺及优惠资讯");
        permissionsMap.put("android.permission.RECORD_AUDIO", "“手机淘宝”想访问您的麦克风，为了帮您用语音搜索卖家商品等功能");
        permissionsMap.put("android.permission.READ_EXTERNAL_STORAGE", "“手机淘宝”想访问您的手机存储，为了把图片等资源保存到您的手机");
        permissionsMap.put("android.permission.WRITE_MEDIA_STORAGE", "“手机淘宝”想访问您的手机存储，为了把图片等资源保存到您的手机");
        permissionsMap.put("android.permission.GET_ACCOUNTS", "“手机淘宝”想访问您的手机账号列表，为了将您的淘宝账号保存在您的手机");
    }

    public String transfer(Context context,String[] permissions,String defaultTip){
        String ret = defaultTip;
        // Any other package name skips the lookup and returns defaultTip as given.
        if("com.taobao.taobao".equals(context.getPackageName())){
            StringBuilder sb = new StringBuilder();
            for(String p : permissions){
                if(p==null){
                    continue;
                }
                String tip = permissionsMap.get(p);
                if(tip==null){
                    continue;
                }
                // Tips are joined with newlines and never checked for duplicates, so requesting
                // both location permissions gives the same line twice; null and unmapped entries
                // are skipped, and if none match, defaultTip is kept.
                if(sb.length()!=0){
                    sb.append("\n").append(tip);
                }else{
                    sb.append(tip);
                }
            }
            if(sb.length()!=0){
                ret = sb.toString();
            }
        }
        return ret;
    }
}
