/*
 * Fetches a URL synchronously through DegradableNetwork and returns the body bytes with the
 * charset parsed from the Content-Type header. The caller gets null for a missing context or URL,
 * or when an exception occurs. A non-200 status gives a Result with null data and an error
 * message.
 */
package com.taobao.search.nx.util;

import android.content.Context;
import android.text.TextUtils;

import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.degrade.DegradableNetwork;
import anetwork.channel.entity.RequestImpl;

import com.taobao.search.common.util.SearchLog;

import java.util.List;
import java.util.Map;

public class SimpleHttpDownloader {
    /**
     * A new network client is built from this context on each download.
     */
    private final Context mContext;

    public SimpleHttpDownloader(Context context){
        mContext = context;
    }

    /**
     * Null data marks a failed request. msg is empty on success, and charset defaults to UTF-8
     * when the header gives none.
     */
    public static class Result{
        public byte[] data;
        public String msg;
        public String charset = "UTF-8";

        public Result(){}
        public Result(byte[] data, String msg){
            this.data = data;
            this.msg = msg;
        }
        public Result(byte[] data, String msg, String charset){
            this.data = data;
            this.msg = msg;
            this.charset = charset;
        }
    }

    public Result downloadFile(String url){
        int responseCode = -1;
        try{
            if(null == mContext || TextUtils.isEmpty(url)) return null;
            DegradableNetwork degradableNetwork = new DegradableNetwork(mContext);
            Request request = new RequestImpl(url);
            // syncSend is the synchronous call, so downloadFile returns only after the response is
            // available.
            Response response = degradableNetwork.syncSend(request,null);
            responseCode = response.getStatusCode();
            // Only exactly 200 counts as success; other 2xx codes such as 204 yield the error
            // Result.
            if(responseCode == 200){
                Map<String, List<String>> connHeadFields = response.getConnHeadFields();
                String charset = "UTF-8";
                if(connHeadFields != null){
                    // 从Content-Type中解析charset
                    List<String> contentTypes = connHeadFields.get("Content-Type");
                    if(contentTypes != null && contentTypes.size() > 0){
                        String contentTypeValue = contentTypes.get(0);
                        if(contentTypeValue.contains("charset=")){
                            int start = contentTypeValue.indexOf("charset=");
                            // Everything after "charset=" up to the end of the value is kept, e.g.
                            // "text/html; charset=GBK" gives "GBK".
                            charset = contentTypeValue.substring(start + "charset=".length()).trim();
                        }
                    }
                }
                return new Result(response.getBytedata(),"", charset);
            }else {
                return new Result(null,"network error code " + responseCode);
            }
        }catch (Exception e){
            // Returns null, the same as for invalid input, so a caller can't tell the two cases
            // apart.
            SearchLog.resumableFailure("SimpleHttpDownloader","fail to request with the url"+url);
            return null;
        }
    }

}
