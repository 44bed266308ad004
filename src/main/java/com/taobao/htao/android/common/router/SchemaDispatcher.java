package com.taobao.htao.android.common.router;

import android.os.Bundle;

import com.alibaba.taffy.core.util.TLog;
import com.alibaba.taffy.core.util.lang.StringUtil;
import com.alibaba.taffy.mvc.TApplication;
import com.alibaba.taffy.mvc.mvc.TPageContainer;
import com.alibaba.taffy.mvc.router.context.RouterContext;
import com.alibaba.taffy.mvc.router.dispatcher.RouterDispatcher;
import com.taobao.htao.android.common.constant.UriConstant;
import com.taobao.htao.android.common.model.config.DomainWhiteList;
import com.taobao.htao.android.common.utils.CommomUtils;
import com.taobao.htao.android.common.utils.DomainFilter;

import java.net.URI;
import java.net.URISyntaxException;

public class SchemaDispatcher implements RouterDispatcher {
    private static final String TAG = "SchemaDispatcher";

    /**
     * Each page-host branch forwards through this container's fragment manager.
     */
    private TPageContainer container;

    public SchemaDispatcher(TPageContainer container) {
        this.container = container;
    }

    @Override
    public boolean accept(RouterContext routerContext) {
        // Matches only ExtRouterTarget.SCHEMA, which is 100, so this dispatcher and
        // ActivityDispatcher (type 2) never accept the same context.
        return routerContext != null && routerContext.getTargetType() == ExtRouterTarget.SCHEMA;
    }

    @Override
    public int dispatch(RouterContext routerContext) {
        if (routerContext == null) {
            return -1;
        }
        String uri = null;
        // The URI comes from the context's source, not its target object. The args bundle supplies
        // the values each branch reads.
        if (routerContext.getSource() != null) {
            uri = routerContext.getSource();
        }
        return forwardSchema(uri, routerContext.getArgs());
    }

    private int forwardSchema(String uri, Bundle args) {
        URI aURI = null;
        try {
            aURI = new URI(uri);
        } catch (URISyntaxException e) {
            TLog.e(TAG, "forwardSchema failed:" + e.getMessage());
            return -1;
        }

        // Hosts and paths are compared exactly with the UriConstant strings. A known host with an
        // unknown path, or a path whose required args are missing, falls through to -1.
        String host = aURI.getHost();
        String path = aURI.getPath();
        if (StringUtil.equals(host, UriConstant.HtaoHosts.SYSTEM.getHost())) {
            // Copy needs args. Without them, or for any other system path, the method ends at -1.
            // A missing text key passes null to the clipboard helper.
            if (StringUtil.equals(path, UriConstant.HtaoPath.COPY.getPath()) && args != null) {
                String text = args.getString("text");
                CommomUtils.copyTextToClipBoard(text);
                return 0;
            }
        } else if (StringUtil.equals(host, UriConstant.HtaoHosts.PAGE.getHost())) {
            if (StringUtil.equals(path, UriConstant.HtaoPath.SEARCH_GOODS.getPath()) && args != null) {
                // The value arrives under keywords and is copied into a fresh bundle under
                // keyword. The other args are not forwarded.
                String keyword = args.getString("keywords");
                Bundle bundle = new Bundle();
                bundle.putString("keyword", keyword);
                return container.getTFragmentManager().forward(
                        "htao://search/goods", bundle);
            } else if (StringUtil.equals(path, UriConstant.HtaoPath.GOODS_DETAIL.getPath()) && args != null) {
                // A blank itemId fails with -1 before the numeric parse. For example, itemId "123"
                // becomes the long 123 in the detail bundle.
                String itemId = args.getString("itemId");
                if (StringUtil.isBlank(itemId)) {
                    TLog.e(TAG, "forwardSchema failed, itemId is blank");
                    return -1;
                }
                Bundle bundle = new Bundle();
                // itemId must be numeric; other text returns -1.
                try {
                    bundle.putLong("itemId", Long.valueOf(itemId));
                } catch (NumberFormatException e) {
                    TLog.e(TAG, "forwardSchema failed, itemId is not numeric");
                    return -1;
                }
                return container.getTFragmentManager().forward("htao://detail",
                        bundle);
            } else if (StringUtil.equals(path, UriConstant.HtaoPath.MY_TAOBAO.getPath())) {
                return container.getTFragmentManager().forward(
                        "htao://mytaobao");
            } else if (StringUtil.equals(path, UriConstant.HtaoPath.VIP_CARD.getPath())) {
                return container.getTFragmentManager().forward(
                        "htao://mytaobao/mycoupon");
            } else if (StringUtil.equals(path, UriConstant.HtaoPath.HOME.getPath())) {
                return container.getTFragmentManager().forward(
                        "htao://home");
            }
        } else if (StringUtil.equals(host, UriConstant.HtaoHosts.SHARE.getHost())) {
            // Share ignores the path, passes args as they are (possibly null) and reports 0.
            CommomUtils.doShareToFriend(TApplication.instance(), args);
            return 0;
        } else if (StringUtil.equals(host, UriConstant.HtaoHosts.WEB.getHost())) {
            return forwardWebUrl(args);
        }
        return -1;
    }

    /**
     * Needs a non-blank url entry in args; if it is absent, a warning is logged and -1 is
     * returned.
     */
    private int forwardWebUrl(Bundle args) {
        if (args == null) {
            TLog.w(TAG, "forwardWebUrl failed: no arguments!");
            return -1;
        }

        String fwdUrl = args.getString("url");
        if (StringUtil.isBlank(fwdUrl)) {
            TLog.w(TAG, "forwardWebUrl failed: url is blank!");
            return -1;
        }

        if (isValid(fwdUrl)) {
            RouterAdapter.forward(fwdUrl);
            return 0;
        } else {
            return -1;
        }
    }


    private boolean isValid(String forwardUrl) {
        URI fwdURI = null;
        try {
            fwdURI = new URI(forwardUrl);
        } catch (URISyntaxException e) {
            TLog.e(TAG, "forwardWebUrl error:", e);
            return false;
        }
        if (StringUtil.equals(fwdURI.getScheme(), "http")
                || StringUtil.equals(fwdURI.getScheme(), "https")) {
            if (DomainFilter.matchWhitelist(DomainWhiteList.TypeKeys.SCHEMA_WHITELIST, fwdURI.getHost())) {
                return true;
            } else {
                return false;
            }
        } else {
            TLog.e(TAG, "invalid url:" + forwardUrl);
            return false;
        }
    }

    @Override
    public void rollback() {
    }

    @Override
    public void rollback(boolean isSmooth) {
    }

    @Override
    public boolean onRollback() {
        return false;
    }

    @Override
    public void clear() {
    }

    @Override
    public void destroy() {
    }


}
