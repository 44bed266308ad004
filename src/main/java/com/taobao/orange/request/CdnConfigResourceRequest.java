/*
 * Downloads a configuration file synchronously from a CDN URL, checks it against an expected MD5
 * and parses it into a ConfigDO. syncRequest gets the body from syncCDN, which picks a charset
 * through getContentType. Both methods record failures in the inherited code, message and success
 * fields, so a caller that gets null reads the cause from those fields.
 */
package com.taobao.orange.request;

import anetwork.channel.Network;
import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.degrade.DegradableNetwork;
import anetwork.channel.entity.RequestImpl;

import com.alibaba.fastjson.JSON;
import com.taobao.orange.GlobalOrange;
import com.taobao.orange.model.ConfigDO;
import com.taobao.orange.util.MD5Util;
import com.taobao.orange.util.OLog;
import com.taobao.orange.util.StringUtil;

import java.util.List;

/**
 * 同步下载CDN的配置信息
 */
public class CdnConfigResourceRequest extends ORequest<ConfigDO>{


    /**
     * Full http URL of the resource; if it is blank, both request methods set 8003.
     */
    public String mUrl;

    /**
     * Expected digest, compared case-sensitively with MD5Util's digest of the decoded text.
     */
    public String mMD5;


    
    /**
     * 构造方法
     * @param url 该资源文件的url，以http作为头的完整url
     * @param md5 该url对应的MD5文件
     */
    public CdnConfigResourceRequest(String url, String md5) {
        this.mUrl = url;
        this.mMD5 = md5;
    }



    @Override
    public ConfigDO syncRequest() {
        ConfigDO configDO = null;
        if (StringUtil.isBlank(mUrl)) {
            this.mErrorCode = 8003;
        } else {
            try {
                String content = this.syncCDN(this.mUrl);
                if (StringUtil.isBlank(content)) {
                    // Only the untouched default 8002 is replaced by 8000. A code that syncCDN
                    // already set, such as HTTP 404 or 8001, is kept, so the cause of the empty
                    // content survives.
                    if (this.mErrorCode == 8002) {
                        this.mErrorCode = 8000;
                    }
                    OLog.i("CdnConfigResourceRequest", "[syncRequest]get content from cdn is null!");
                } else {
                    // The digest is taken over the decoded string, so it depends on the charset
                    // that getContentType chose.
                    String strMD5 = MD5Util.md5(content);
                    if (!strMD5.equals(mMD5)) {
                        this.mErrorCode = 8004;
                        OLog.i("CdnConfigResourceRequest", "[syncRequest]get content from cdn MD5 error!", "mMD5", mMD5, "md5", strMD5);
                    } else {
                        // A null parse result makes the toString call below throw, which lands in
                        // the catch with 8001, and null is returned.
                        configDO = JSON.parseObject(content, ConfigDO.class);
                        OLog.i("CdnConfigResourceRequest", "[syncRequest]", "configDO", configDO.toString());
                    }
                }
            } catch (Exception e) {
                this.mIsSucess = false;
                this.mErrorCode = 8001;
                this.mErrorMsg = e.toString();
                OLog.e("CdnConfigResourceRequest", "[syncRequest] String content to IndexDO failed", e);
            }
        }
        return configDO;
    }

    
    /**
     * 同步方式下载CDN上的文件
     */
    public String syncCDN(String url) {
        String result = null;
        if (StringUtil.isBlank(url)) {
            this.mErrorCode = 8003;
        } else {
            OLog.i("CdnConfigResourceRequest", "[syncCDN] cdn url:" + url);
            try {
                Network network = new DegradableNetwork(GlobalOrange.getContext());
                Request request = new RequestImpl(url);

                Response response = network.syncSend(request, null);
                if (null == response) {
                    OLog.i("CdnConfigResourceRequest",
                            "[syncCDN]get content by http error,result is null!url:" + url);
                } else if (response.getStatusCode() == 200) {
                    // Success is flagged on any 200 before the body is decoded. result starts as
                    // the empty string, so a 200 with no body data returns "" rather than null.
                    this.mIsSucess = true;
                    result = "";
                    if (response != null && response.getBytedata() != null) {
                        if(response.getBytedata().length > 20 * 1024) {
                            //FIXME 此处建议提示该文件过大，应尽可能控制在20kB以内
                        } else {
                            result = new String(response.getBytedata(),
                                    getContentType(response));
                        }
                    } 
                } else {
                    // A non-200 status becomes the error code itself: 404 gives mErrorCode 404 and
                    // a message of "cdn 404::" followed by the response description.
                    this.mErrorCode = response.getStatusCode();
                    this.mErrorMsg = "cdn "+response.getStatusCode()+"::"+response.getDesc();
                    OLog.i("CdnConfigResourceRequest", "[syncCDN]get content from cdn failed!",
                        "url", url, "detail", this.mErrorMsg);
                }
           } catch (Exception e) {
               // Exceptions while building, sending or decoding end here with 8001 and a null
               // result.
               this.mIsSucess = false;
               this.mErrorCode = 8001;
               this.mErrorMsg = e.toString();
               OLog.e("CdnConfigResourceRequest", "[syncCDN]get content from cdn exception,url:" + url + ",detail:",
                       e);
           }
       }
        return result;
    }
    
    
    /**
     * 获取相应的字符编码
     * 目前只支持：utf-8/gb2312/gbk这几种编码格式
     * @param response
     * @return
     */
    private static String getContentType(Response response) {
        // Reads the Content-Type header only when it has exactly one value, and maps it to a Java
        // charset name. No usable header gives GBK; a value containing utf-8 gives UTF-8; gb2312
        // or gbk give GBK; anything else gives UTF-8. For example, "text/plain; charset=GB2312"
        // lowercases to a match on gb2312 and yields GBK.
        String ret = null;
        List<String> contenttype = response.getConnHeadFields().get("Content-Type");
        if (contenttype != null && contenttype.size() == 1) {
            ret = contenttype.get(0);
        }
        // 默认使用GBK
        if (ret == null) {
            ret = "GBK";
        } else {
            if (ret.toLowerCase().indexOf("utf-8") >= 0) {
                ret = "UTF-8";
            } else if (ret.toLowerCase().indexOf("gb2312") >= 0) {
                ret = "GBK";
            } else if (ret.toLowerCase().indexOf("gbk") >= 0) {
                ret = "GBK";
            } else {
                // 默认使用UTF-8
                ret = "UTF-8";
            }
        }
        return ret;
    }

}
