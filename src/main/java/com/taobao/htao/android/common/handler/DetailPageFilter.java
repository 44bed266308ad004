package com.taobao.htao.android.common.handler;

import android.os.Bundle;

import com.alibaba.taffy.core.StandardCharsets;
import com.alibaba.taffy.core.util.TLog;
import com.alibaba.taffy.core.util.lang.StringUtil;
import com.alibaba.taffy.core.util.net.URLEncodedUtil;
import com.alibaba.taffy.mvc.web.TWebPageManager;
import com.alibaba.taffy.mvc.web.WebPageFilter;
import com.taobao.htao.android.common.utils.ConfigUtil;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;
import java.util.regex.Pattern;

public class DetailPageFilter implements WebPageFilter{
    private final static String TAG = DetailPageFilter.class.getSimpleName();
    /**
     * Caches the config toggle: null until the first matching URL, then fixed for the life of this
     * filter instance, so config changes made after that are not seen.
     */
    private Boolean mIsDetailNative;
    

    @Override
    public int filter(TWebPageManager manager, String url) {
    	TLog.d(TAG, " url "+ url );
        if (Pattern.compile("^http://(m\\.intl|intl\\.waptest|intl\\.wapa)\\.taobao.com/detail/detail\\.html")
                .matcher(url).lookingAt()
                || Pattern.compile("^(https|http)://detail.m.tmall.com/item.htm")
                .matcher(url).lookingAt()
                || Pattern.compile("^(https|http)://item.taobao.com/item.htm")
                .matcher(url).lookingAt()) {
            if (mIsDetailNative == null) {
                mIsDetailNative = isNativeValid();
            }
            if (mIsDetailNative) {
                Map<String, String> map = null;
                try {
                    map = URLEncodedUtil.parse(new URI(url), StandardCharsets.UTF_8.name());
                } catch (URISyntaxException e) {
                    TLog.w(TAG, "filter error", e);
                    return 0;
                }
                String itemIdStr = map.get("id");
                if (StringUtil.isNotEmpty(itemIdStr)) {
                    try {
                        // indexOf > 0 leaves a leading question mark in place; e.g. id "123?spm=x"
                        // becomes "123", while "?123" reaches Long.valueOf, throws, and is caught.
                        if(itemIdStr.indexOf("?")>0){
                            itemIdStr = itemIdStr.substring(0, itemIdStr.indexOf("?"));
                            TLog.i(TAG, "itemIdStr "+itemIdStr );
                        }
                        long itemId = Long.valueOf(itemIdStr);
                        Bundle bundle = new Bundle();
                        bundle.putLong("itemId", itemId);
                        manager.getPageContainer().getTFragmentManager().forward("htao://detail", bundle);
                        return 8;
                    } catch (Exception e) {
                        // invalid item id: leave the page to the web view
                    }
                }
            }
        }
        return 0;
    }

    private Boolean isNativeValid() {
        // The default of "1" means the native page is used when the key is absent; any other value
        // turns it off.
        String config = ConfigUtil.getConfig("config_detail_toogle", "1");
        TLog.i(TAG, "isNativeValid "+config);
        return StringUtil.equals(config, "1");
    }

}
