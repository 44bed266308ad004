package com.alipay.alideviceinfo.rpc.vo;

import java.io.Serializable;

/**
 * 
 * 上报的设备信息
 */
public class DeviceInfoVO implements Serializable{
    /** 用户信息提供的apdid*/
    public String apdid;
    
    /** 厂商*/
    public String manufacture;
    
    /** umid*/
    public String umid;
	
    /** 硬件名 */
    public String device;

    /** 产品 */
    public String board;

    /** 设备标志 */
    public String h;

    /** mac */
    public String mac;

    /** 硬件序列号 */
    public String name;

    /** 系统定制标签*/
    public String tags;

    /** 品牌名*/
    public String brand;

    /** root */
    public String root;
    
    /** qemu */
    public String qemu;

    /** IMEI*/
    public String imei;

    /** IMSI*/
    public String imsi;
    
    /** IDFA*/
    public String idfa;
    
    /** utdid */
    public String utdid;
    
    /** 局域网 IP */
    public String em;

    /** 机型 */
    public String machine;

    /**  asdk*/
    public String asdk;

    /** 固件版本*/
    public String release;

    /** 增量 */
    public String incremental;

    /** 用户操作系统*/
    public String os;

    /** 屏幕信息 */
    public String w;
    
    /** Affect sensor accuracy */
    public String sens;
    
    /** 显示Id*/
    public String displayid;
    
    /** host */
    public String host;
    
    /** Phone device model */
    public String model;
    
    /** 屏幕px值*/
    public String px;
    
    /** user agent*/
    public String ua;
    
    /** 操作系统版本号 */
    public String _release;
    
    /**
     * This field and the ones below it, like _release above, have no counterpart in
     * MobileDeviceInfoDO. The fields above _release use the same names as its fields.
     */
    public String iosRelease;
    
    public String appkey;
    
    public String appversion;
    
    public String sdkversion;
    
    /**
     * Defaults to false when the caller leaves it unset.
     */
    public boolean needInsert;
}
