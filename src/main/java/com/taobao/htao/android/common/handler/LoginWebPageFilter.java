/*
 * Turns web login and registration pages into native flows. A login URL triggers the login manager
 * and the registration URL opens the register page. Both return 8, while any other URL returns 0.
 */
package com.taobao.htao.android.common.handler;

import com.alibaba.taffy.mvc.web.TWebPageManager;
import com.alibaba.taffy.mvc.web.WebPageFilter;
import com.taobao.login4android.login.LoginController;

import java.util.regex.Pattern;

public class LoginWebPageFilter implements WebPageFilter {

    @Override
    public int filter(TWebPageManager manager, String url) {
        if(Pattern.compile("^(https|http)://(login|h5)\\.(m|waptest|wapa)\\.taobao.com/(login|alone/goLogin)\\.htm").matcher(url)
                .lookingAt()) {
            // login() is only started here; the filter returns 8 right after, without waiting for
            // its outcome.
            manager.getLoginManager().login();
        }else if (Pattern.compile("^(https|http)://reg\\.taobao\\.com/member/reg/h5/fill_mobile\\.htm").matcher(url).lookingAt()) {
            LoginController.getInstance().openRegisterPage(manager.getPageContainer().getContext(), null);
        } else {
            return 0;
        }
        
        return 8;
    }

}
