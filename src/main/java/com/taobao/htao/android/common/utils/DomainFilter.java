/*
 * Decides whether a domain is allowed by a whitelist taken from the remote config entry
 * "Common_config_domain_whitelist", falling back to a list supplied by the caller. The remote
 * value is a JSON object; the entry under the given key is parsed into a list and a match mode.
 * When that gives no non-empty list, the default list is used with exact matching. Matching stops
 * at the first whitelist entry that fits.
 */
package com.taobao.htao.android.common.utils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.taffy.core.util.lang.StringUtil;
import com.alibaba.taffy.keeper.configs.search.ConfigSearchItem;
import com.alibaba.taffy.keeper.configs.search.ConfigSearcher;
import com.taobao.htao.android.common.model.config.DomainWhiteList;

import java.util.List;

public class DomainFilter {

    /**
     * With no default list, this returns false unless the remote config holds a non-empty list for
     * the key.
     */
    public static boolean matchWhitelist(String key, String domain) {
        return matchWhitelist(key, domain, null);
    }

    public static boolean matchWhitelist(String key, String domain, List<String> defaultList) {
        boolean ret = false;

        // A null or blank domain skips every lookup and returns false.
        if (!StringUtil.isBlank(domain)) {
            List<String> whiteDomains = null;
            DomainWhiteList.MatchTypeEnum matchType = null;
            // 远程读取配置
            ConfigSearchItem configItem = ConfigSearcher.query("Common_config_domain_whitelist",
                    ConfigUtil.buildQueryDimension());
            if (configItem != null) {
                JSONObject whitelistConf = JSONUtils.parseObject(configItem.getValue());
                if (whitelistConf != null) {
                    // 获取指定key的配置
                    DomainWhiteList whiteList = JSONUtils.parseObject(whitelistConf.getString(key), DomainWhiteList.class);
                    if (whiteList != null && whiteList.whiteList != null && whiteList.whiteList.size() > 0) {
                        // The remote match mode is taken only together with a non-empty remote
                        // list, so a default list is always matched with EXACT.
                        matchType = DomainWhiteList.MatchTypeEnum.valueOf(whiteList.matchType);
                        whiteDomains = whiteList.whiteList;
                    }
                }
            }

            // 本地默认值
            if (whiteDomains == null) {
                whiteDomains = defaultList;
            }

            // 没有任何白名单时不匹配
            if (whiteDomains == null) {
                return false;
            }

            // 本地默认规则
            if (matchType == null) {
                matchType = DomainWhiteList.MatchTypeEnum.EXACT;
            }

            // Example: domain "m.shop.com" with END_WITH and the entry ".shop.com" gives true,
            // while EXACT would need the entry "m.shop.com".
            for (String whiteDomain : whiteDomains) {
                switch (matchType) {
                    case EXACT:
                        ret = domain.equals(whiteDomain);
                        break;
                    case START_WITH:
                        ret = domain.startsWith(whiteDomain);
                        break;
                    case END_WITH:
                        ret = domain.endsWith(whiteDomain);
                        break;
                }
                if (ret) {
                    break;
                }
            }
        }

        return ret;
    }

}
