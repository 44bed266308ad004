/*
 * Reads the "closeAuth" switch from the registered switch service. Auth checks stay on unless that
 * service exists and returns exactly "true".
 */
package com.taobao.wopccore.utils;

import com.taobao.wopccore.WopcServiceManager;
import com.taobao.wopccore.service.ISwitchService;

public class SwitchUtils {

    /**
     * 是否关闭授权校验, 默认会开启授权校验
     */
    public static boolean closeAuth (){
        ISwitchService switchService = WopcServiceManager.getService(ISwitchService.class);
        if (switchService != null){
            String result = switchService.getSwitch("closeAuth");
            if ("true".equals(result)){
                return true;
            }
        }
        return false;
    }
}
