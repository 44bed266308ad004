package com.alipay.alideviceinfo.common.dal.dataobject;

import java.io.Serializable;
import java.util.Date;

/**
 * 
 * 设备硬件信息
 */
public class MobileDeviceInfoDO implements Serializable {


        /** 主键id*/
        public long                id;
        
        /** 用户信息提供的apdid*/
        public String              apdid;

        /** 创建时间 */
        public Date                gmtCreated;

        /** 修改时间 */
        public Date                gmtModified;


		/** 厂商*/
        public String              manufacture;
        
        /** umid*/
        public String              umid;
		
        /** 硬件名 */
        public String              device;

        /** 产品 */
        public String              board;

        /** 设备标志 */
        public String              h;

        /** mac */
        public String              mac;

        /** 硬件序列号 */
        public String              name;

        /** 系统定制标签*/
        public String              tags;

        /** 品牌名*/
        public String              brand;

        /** root */
        public String              root;

        /** qemu */
        public String              qemu;

        /** IMEI*/
        public String              imei;

        /** IMSI*/
        public String              imsi;
        
        /** IDFA*/
        public String              idfa;
        
        /** utdid */
        public String              utdid;
        
        /** 局域网 IP */
        public String              em;

        /** 机型 */
        public String              machine;

        /** 协议版本*/
        public String              asdk;

        /** 固件版本*/
        public String              release;

        /** 增量 */
        public String              incremental;

        /** 用户操作系统*/
        public String              os;

        /** 屏幕信息 */
        public String              w;
        
        /** Affect sensor accuracy */
        public String              sens;

        /** 显示Id*/
        public String              displayid;

        /** host */
        public String              host;

        /** Phone device model */
        public String              model;

        /** 屏幕px值*/
        public String              px;
        
        /** user agent*/
        public String              ua;
}
