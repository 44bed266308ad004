/*
 * Declares the contract for turning an MtopProxy and its properties into a network Request, and
 * for running that request synchronously or asynchronously.
 */
package mtopsdk.mtop.transform;

import android.os.Handler;

import anetwork.channel.Request;

import java.util.Map;

import mtopsdk.mtop.MtopProxy;
import mtopsdk.mtop.common.ApiID;
import mtopsdk.mtop.domain.MtopResponse;

public interface MtopTransform {


    /**
     * 同步调用 转换为Network之前处理，生成response返回给上层
     * @param mtopProxy mtoproxy
     * @param properties properties
     * @return mtopresponse
     */
    MtopResponse syncTransform(MtopProxy mtopProxy, Map<String, String> properties);

    /**
     * 异步调用转换为Network之前处理
     */
    ApiID asyncTransform(MtopProxy mtopProxy, Map<String, String> properties, Handler handler);

    /**
     * 获取请求请求的Request
     */
    Request convertNetworktRequest(MtopProxy mtopProxy, Map<String, String> properties);

}
