/*
 * Checks the text of items without an extend type for a verified web URL and marks a hit as a
 * "copy" password. URLs found in history are skipped unless isShowSelf is set, and null is
 * returned for typed items.
 */
package com.taobao.taopassword.check;

import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;

import com.taobao.taopassword.data.CheckResult;
import com.taobao.taopassword.data.TaoPasswordItem;
import com.taobao.taopassword.share_sdk.check.ITPChecker;
import com.taobao.taopassword.share_sdk.check.TPGetConfig;
import com.taobao.taopassword.utils.TaoPasswordUtils;

import java.util.regex.Matcher;

public class TPUrlChecker implements ITPChecker {

    @Override
    public CheckResult check(Context context, TaoPasswordItem item, boolean isShowSelf) {
        //如果有口令类型， 那就不进入
        if (TextUtils.isEmpty(item.extendType)) {
            CheckResult result = new CheckResult();
            result.isSelf = false;
            Matcher matcher = Patterns.WEB_URL.matcher(item.text);
            UrlVerifyAdapter urlVerifyAdapter = TPGetConfig.getUrlVerifyAdapter();
            while (matcher.find()) {
                String url = matcher.group();
                url = urlVerifyAdapter.verifyUrl(url);
                // Empty output from the verifier means the match was rejected, so it is ignored
                // rather than counted.
                if (!TextUtils.isEmpty(url)) {
                    result.isSelf = false;
                    if (TaoPasswordUtils.isHistory(context, url)) {
                        result.isSelf = true;
                        // With isShowSelf false, a history URL does not end the scan, so a later
                        // non-history URL can still be reported with isSelf false.
                        if (!isShowSelf) {
                            continue;
                        }
                    }
                    String logMessage = "url=" + url;
                    result.isTaoPassword = true;
                    result.tpType = "copy";
                    return result;
                }
            }
            // Example: the only verified URL is in history and isShowSelf is false, so the loop
            // finishes with isSelf true and the item still counts as a password, but tpType is
            // never assigned on this path.
            if (result.isSelf) {
                result.isTaoPassword = true;
                return result;
            }
            // No URL survived verification, so the text is not treated as a password.
            result.isTaoPassword = false;
            return result;
        }
        return null;
    }
}
