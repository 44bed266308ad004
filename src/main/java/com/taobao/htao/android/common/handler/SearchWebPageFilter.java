package com.taobao.htao.android.common.handler;

import android.os.Bundle;
import android.util.Log;

import com.alibaba.taffy.core.StandardCharsets;
import com.alibaba.taffy.core.util.lang.StringUtil;
import com.alibaba.taffy.core.util.net.URLEncodedUtil;
import com.alibaba.taffy.mvc.web.TWebPageManager;
import com.alibaba.taffy.mvc.web.WebPageFilter;

import java.net.URI;
import java.util.Map;
import java.util.regex.Pattern;

public class SearchWebPageFilter implements WebPageFilter{

    private static final String TAG = "SearchWebPageFilter";
    
    @Override
    public int filter(TWebPageManager manager, String url) {
        if (Pattern.compile("^http://(m\\.intl|intl\\.waptest|intl\\.wapa)\\.taobao\\.com/search/search\\.html").matcher(url).lookingAt()
            || Pattern.compile("^http://s\\.(m|waptest|wapa)\\.taobao\\.com/h5").matcher(url).lookingAt()) {
                try {
                    Map<String, String> arg = URLEncodedUtil.parse(new URI(url), StandardCharsets.UTF_8.name());
                    String keyword = arg.get("q");
                    // e.g. search.html?q=shoes forwards with keyword "shoes", while
                    // search.html?spm=a opens the plain search screen.
                    if(StringUtil.isEmpty(keyword)){
                        manager.getPageContainer().getTFragmentManager().forward("htao://search");
                        return 8;
                    }else{
                        Bundle bundle = new Bundle();
                        bundle.putString("keyword", keyword);
                        manager.getPageContainer().getTFragmentManager().forward("htao://search/goods",bundle);
                        return 8;
                    }
                    
                } catch (Exception e) {
                    // The exception is logged and the method falls through to return 0.
                    Log.d(TAG, e.getMessage(), e);
                }
        }else if(Pattern.compile("htao://category").matcher(url).lookingAt()){
            manager.getPageContainer().getTFragmentManager().forward("htao://category");
            return 8;
        }else if (Pattern.compile("^http://(m|waptest|wapa)\\.taobao\\.com/channel/act/mobile/homepage.html").matcher(url).lookingAt()){
            manager.getPageContainer().getTFragmentManager().forward("htao://search");
            return 8;
        } else {
            return 0;
        }
        return 0;
    }

}
