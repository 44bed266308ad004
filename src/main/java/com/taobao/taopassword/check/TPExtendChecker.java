/*
 * Checks the text of items that carry an extend type for a verified web URL. It reports a password
 * when such a URL differs from the stored picture value, and returns null for items without an
 * extend type.
 */
package com.taobao.taopassword.check;

import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;

import com.taobao.taopassword.data.CheckResult;
import com.taobao.taopassword.data.TaoPasswordItem;
import com.taobao.taopassword.share_sdk.check.ITPChecker;
import com.taobao.taopassword.share_sdk.check.TPGetConfig;
import com.taobao.taopassword.utils.TBShareUtils;

import java.util.regex.Matcher;

public class TPExtendChecker implements ITPChecker {

    @Override
    public CheckResult check(Context context, TaoPasswordItem item, boolean isShowSelf) {
        // Only items with an extend type are checked here; TPUrlChecker takes the complementary
        // empty-type case, and this method returns null for it.
        if (!TextUtils.isEmpty(item.extendType)) {
            CheckResult result = new CheckResult();
            result.isSelf = false;
            result.tpType = item.extendType;
            Matcher matcher = Patterns.WEB_URL.matcher(item.text);
            UrlVerifyAdapter urlVerifyAdapter = TPGetConfig.getUrlVerifyAdapter();
            while (matcher.find()) {
                String url = matcher.group();
                // A verified value that comes back empty drops this match, and the loop moves on
                // to the next URL found in the text.
                url = urlVerifyAdapter.verifyUrl(url);
                if (!TextUtils.isEmpty(url)) {
                    // isSelf is reset for each verified URL, so text holding the saved URL
                    // followed by a different verified URL returns isSelf false.
                    result.isSelf = false;
                    String picUrl = TBShareUtils.get(context, "tb_taopassword_from_pic_save_key");
                    if (url.equals(picUrl)) {
                        result.isSelf = true;
                        continue;
                    }
                    String logMessage = "url=" + url;
                    result.isTaoPassword = true;
                    return result;
                }
            }
            // Reached when no URL verified or every verified one equalled the saved value, so
            // isSelf reflects only the last verified URL.
            result.isTaoPassword = false;
            return result;
        }
        return null;
    }
}
