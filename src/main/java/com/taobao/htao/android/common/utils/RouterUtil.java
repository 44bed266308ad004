/*
 * Turns navigation requests into actions. Web URLs are normalised and fired as a PageForwardEvent
 * on the bus, and search opens a fragment through the current activity. doSchemeJob parses an
 * incoming Uri. Links with the "htaobao" scheme are dispatched by host and path to clipboard copy,
 * fixed pages or sharing, and any other scheme is handed to forwardWebPage. Chat forwarding fires
 * a WXForwardEvent. Opening pages is left to whatever receives these bus events.
 */
package com.taobao.htao.android.common.utils;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.taffy.bus.TBusBuilder;
import com.alibaba.taffy.core.StandardCharsets;
import com.alibaba.taffy.core.util.TLog;
import com.alibaba.taffy.core.util.lang.StringUtil;
import com.alibaba.taffy.core.util.net.URLEncodedUtil;
import com.alibaba.taffy.mvc.TAppCompatActivity;
import com.alibaba.taffy.mvc.TApplication;
import com.alibaba.taffy.mvc.TFragmentManager;
import com.taobao.htao.android.common.event.PageForwardEvent;
import com.taobao.htao.android.common.event.WXForwardEvent;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;

public class RouterUtil {

    public static void forwardWebPage(Context context,String url){
        if (StringUtil.isNotEmpty(url)) {
            if (url.startsWith("//")) {
                url = "http:" + url;
            }
            if(url.startsWith("htaobao")){
                String pathEnd = url.substring("htaobao".length(),url.length());
                url = "http"+pathEnd;
                TLog.i("DispatcherActivity","forwardWebPage "+url);
            }
        }
        // The event is fired even when url is null or empty, with the value left unchanged.
        PageForwardEvent e = new PageForwardEvent();
        e.setUrl(url);
        TBusBuilder.instance().fire(e);
    }

    public static void forwardWebPage(String url){
         forwardWebPage(null,url);
    }

    public static void forwardSearchGoodsPage(Context context,String keyword){
        Bundle bundle = new Bundle();
        bundle.putString("keyword",keyword);
        // Only a TAppCompatActivity has a fragment manager, so any other context opens nothing.
        if (context instanceof TAppCompatActivity) {
            TFragmentManager fm = ((TAppCompatActivity) context).getTFragmentManager();
            fm.forward("http://m.intl.taobao.com/search/search.html", bundle, TFragmentManager.Scope.PROTOTYPE);
        }
    }

    public static void doSchemeJob(Uri uri, Activity activity){

        if (uri != null) {
            try {
                // Query parameters are decoded as UTF-8 into a name-to-value map. A malformed
                // string is caught below and only logged.
                Map<String,String> args = URLEncodedUtil.parse(new URI(uri.toString()),StandardCharsets.UTF_8.name());
                String host = uri.getHost();
                String path = uri.getPath();
                // The scheme is matched ignoring case, but host and path must match exactly.
                if (StringUtil.equalsIgnoreCase(uri.getScheme(), "htaobao")){//local function
                    if (StringUtil.equals(host, "system")){//系统密令
                        if(StringUtil.equals(path, "/copy")){//复制
                            if (args != null) {
                                String text = args.get("text");
                                CommomUtils.copyTextToClipBoard(text);
                            }
                        }
                    }else if(StringUtil.equals(host, "page")){//页面跳转
                        // Web forwards use the application context, while the search route needs
                        // the activity for its fragment manager.
                        Context context = TApplication.instance().getApplicationContext();
                        if (StringUtil.equals(path, "/search/goods")){//搜索结果页
                            String keyWords = args.get("keywords");
                            forwardSearchGoodsPage(activity, keyWords);
                        }else if(StringUtil.equals(path, "/detail")){//宝贝详情页
                            String itemId = args.get("itemId");
                            // The item id is concatenated unencoded, e.g. itemId=123 gives
                            // "...detail.html?id=123".
                            forwardWebPage(context,"http://m.intl.taobao.com/detail/detail.html?id="+itemId);
                        }else if(StringUtil.equals(path, "/mytaobao")){//我的淘宝页
                            forwardWebPage(context,"http://m.intl.taobao.com/mytaobao");
                        }else if(StringUtil.equals(path, "/mytaobao/vipcard")){//会员卡页
                            forwardWebPage(context,"http://h5.m.taobao.com/vip/appredpack2.html");
                        }else if(StringUtil.equals(path, "/home")){
                            forwardWebPage(context,"http://m.intl.taobao.com");
                        }
                    }else if(StringUtil.equals(host, "share")) {
                        Bundle shareArgs = new Bundle();
                        // Every query parameter is copied into the share bundle as a string.
                        for (Map.Entry<String, String> arg : args.entrySet()) {
                            shareArgs.putString(arg.getKey(), arg.getValue());
                        }
                        CommomUtils.doShareToFriend(activity, shareArgs);
                    }
                }else {//正常的URL转换
                    // Non-custom schemes keep the full original string and pass no context.
                    forwardWebPage(null,uri.toString());
                }

            } catch (URISyntaxException e) {
                // A malformed URI ends routing here with a logged error, and no event is fired.
                Log.e("RouterUtil", e.getMessage(), e);
            }
        }

    }

    /**
     * 跳转至旺信
     * @param sellerId 卖家ID
     * @param itemId 宝贝ID
     */
    public static void forwardWangXinDetail(String sellerId,String itemId){
        // Receivers get both seller and item id.
        WXForwardEvent event = new WXForwardEvent();
        event.setSellerId(sellerId);
        event.setItemId(itemId);
        TBusBuilder.instance().fire(event);
    }

    /**
     * 跳转至旺信
     * @param sellerId 卖家ID
     */
    public static void forwardWangXinDetail(String sellerId){
        // The item id is left unset on this event.
        WXForwardEvent event = new WXForwardEvent();
        event.setSellerId(sellerId);
        TBusBuilder.instance().fire(event);
    }

}
