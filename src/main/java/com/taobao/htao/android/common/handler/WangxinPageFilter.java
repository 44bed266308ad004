/*
 * Turns the chat web page into a WXForwardEvent on the bus. parseUrlParams reads the fragment
 * after #! as dash-separated fields into a WangxinInfo. filter fires the event with the decoded
 * seller nick and the item id only when the type is not lateConts and the nick is non-blank.
 */
package com.taobao.htao.android.common.handler;

import android.util.Base64;

import com.alibaba.taffy.bus.TBusBuilder;
import com.alibaba.taffy.core.util.TLog;
import com.alibaba.taffy.core.util.lang.StringUtil;
import com.alibaba.taffy.mvc.web.TWebPageManager;
import com.alibaba.taffy.mvc.web.WebPageFilter;
import com.taobao.htao.android.common.event.WXForwardEvent;

import java.util.regex.Pattern;

public class WangxinPageFilter implements WebPageFilter{

    private static final String TAG = "WangxinPageFilter";
    
    public static final String LATEST_CONTACTS = "lateConts";
    
    @Override
    public int filter(TWebPageManager manager, String url) {
        if (Pattern.compile("^http://h5.(m|wapa|waptest).taobao.com/ww/index.htm").matcher(url).lookingAt()) {
            
            try {
                WangxinInfo wangxinInfo = parseUrlParams(url);
                
                if (null != wangxinInfo) {
                    
                    // A lateConts type fires nothing and falls through to return 0, as does a URL
                    // with no fragment.
                    if (StringUtil.equals(wangxinInfo.type, LATEST_CONTACTS)) {
                        // TODO latest contacts
                    } else {
                        if (!StringUtil.isBlank(wangxinInfo.sellerNick)) {
                            WXForwardEvent event = new WXForwardEvent();
                            event.setSellerId(wangxinInfo.sellerNick);
                            event.setItemId(wangxinInfo.itemId);

                            TBusBuilder.instance().fire(event);

                            return 8;
                        }
                        
                    }
                }
                
            } catch (Exception e) {
                // Any failure, including invalid Base64 in the nick field, is logged and returns 1
                // rather than 0.
                TLog.w(TAG, "filter error", e);
                return 1;
            }
            
        } else {
            return 0;
        }
        
        return 0;
    }
    
    private WangxinInfo parseUrlParams(String url) {
        // Only the piece after the first #! is read; a URL ending in #! splits into one element
        // because trailing empty strings are dropped, so null is returned.
        String[] urlArr = url.split("#!");
        if (urlArr.length <= 1) {
            return null;
        }
        WangxinInfo wangxinInfo = new WangxinInfo();

        // e.g. the fragment lateConts gives params [lateConts], so only type is set and the other
        // fields stay null.
        String[] params = urlArr[1].split("-");
        wangxinInfo.type = params[0];
        if (params.length > 1) {
            // Flag 0 is Base64.DEFAULT; the decoded bytes become a String in the platform default
            // charset.
            wangxinInfo.sellerNick = new String(Base64.decode(params[1], 0));
        }
        if (params.length > 2) {
            wangxinInfo.itemId = params[2];
        }

        if (params.length > 3) {
            wangxinInfo.shopId = params[3];
        }
        if (params.length > 4) {
            wangxinInfo.orderId = params[4];
        }

        return wangxinInfo;
    }
    // http://h5.m.taobao.com/ww/index.htm#!lateConts
    // fragment format: #!type-base64(sellerNick)-itemId-shopId-orderId
    private static class WangxinInfo {
        String type;
        String sellerNick;
        String itemId;
        String shopId;
        String orderId;
    }
}
