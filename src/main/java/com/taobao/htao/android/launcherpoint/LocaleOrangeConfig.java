/*
 * Reads two comma-separated lists of API names from the remote config group "i18n_mtop_api",
 * falling back to built-in default lists when the group has no value. LocaleHandlerMgr uses both
 * lists: a response is translated only if its lowercased API name is in the handler list, and its
 * parsed object is rebuilt only if the name is also in the nav list.
 */
package com.taobao.htao.android.launcherpoint;

import com.taobao.orange.OrangeConfig;
import com.taobao.tao.util.StringUtil;

import java.util.Arrays;
import java.util.List;

import tb.ComponentRegistry;

public class LocaleOrangeConfig {

    /**
     * Config group under which both keys below are looked up.
     */
    private static final String I18N_ORANGE_GROUP = "i18n_mtop_api";
    private static final String TMG_KEY_HANDLER_API = "handlerApi";
    private static final String TMG_KEY_NAV_API = "nativeApi";

    static {
        // Runs once, when the class is first initialized.
        ComponentRegistry.register(1281542571);
    }

    /**
     * Entries are matched with contains() against a lowercased API name, so an entry must be
     * lowercase and free of spaces to match. Duplicate entries, such as the repeated trade order
     * build API, are kept in the list.
     */
    public static List<String> getHandlerApi() {
        String ret = OrangeConfig.getInstance().getConfig(I18N_ORANGE_GROUP, TMG_KEY_HANDLER_API, "mtop.taobao.detail.getdetail,mtop.relationrecommend.wirelessrecommend.recommend,mtop.taobao.rate.detaillist.get," +
                "mtop.tmall.hk.yx.homepage4dynamicapi.gethomepagedata,mtop.taobao.wireless.guess.get,mtop.taobao.wsearch.suggest,mtop.tmall.worldsearch.onlyone,mtop.trade.querybag,mtop.trade.query.bag," +
                "mtop.trade.order.build,mtop.macao.market.activity.applycoupon.querycouponsfordetail,mtop.macao.market.activity.applycoupon.applycouponsfordetail,mtop.tmall.detail.couponpage," +
                "mtop.tmall.detail.applycoupon,mtop.trade.updatebag,mtop.trade.order.build,mtop.cashierplayform.cashierplaterfromrenderapi.selectpayment,mtop.cashierplayform.cashierplaterfromrenderapi.addcard," +
                "mtop.order.querydetail,mtop.order.queryboughtlist,mtop.taobao.wireless.shop.fetch,mtop.taobao.wireless.shop.index.wandering.get,mtop.taobao.wsearch.appsearch,mtop.alibaba.marketing.shop.activity.queryitem," +
                "mtop.taobao.shop.cat.neo.get,mtop.alisite.taobao.datacenter.get,mtop.milavan.ld.detail.tradeid.ordercode.mailno.rescode.get,mtop.milavan.geography.frontend.divisionsinfo.get," +
                "mtop.milavan.address.ua.stringid.global.area.list,mtop.taobao.mclaren.index.data.get,com.taobao.mtop.mloginservice.login,mtop.taobao.mloginservice.smslogin,mtop.havana.register.sdk.register,mtop.taobao.wireless.home.awesome.recommend,mtop.taobao.auction.detail,mtop.taobao.wireless.homepage.setting.getconfig");
        // A null or empty config value yields null rather than an empty list.
        if (StringUtil.isEmpty(ret)) {
            return null;
        }
        // split drops trailing empty strings but keeps inner ones, e.g. "a,,b," gives [a, "", b].
        // The result of Arrays.asList is fixed-size, so add or remove throws
        // UnsupportedOperationException.
        return Arrays.asList(ret.split(","));
    }

    /**
     * Same lookup and splitting rules as getHandlerApi, but reads the "nativeApi" key, with its
     * own default list.
     */
    public static List<String> getNavApi() {
        String ret = OrangeConfig.getInstance().getConfig(I18N_ORANGE_GROUP, TMG_KEY_NAV_API, "mtop.tmall.hk.yx.homepage4dynamicapi.gethomepagedata,mtop.taobao.wireless.homepage.setting.getconfig,mtop.taobao.wireless.guess.get,mtop.trade.querybag,mtop.trade.query.bag,"
                + "mtop.trade.order.build,mtop.trade.updatebag,mtop.trade.order.build,"
                + "mtop.order.querydetail,mtop.order.queryboughtlist,"
                + "mtop.milavan.ld.detail.tradeid.ordercode.mailno.rescode.get,mtop.milavan.geography.frontend.divisionsinfo.get," +
                "mtop.milavan.address.ua.stringid.global.area.list,mtop.taobao.mclaren.index.data.get,com.taobao.mtop.mloginservice.login,mtop.taobao.mloginservice.smslogin,mtop.havana.register.sdk.register,mtop.taobao.wireless.home.awesome.recommend");
        if (StringUtil.isEmpty(ret)) {
            return null;
        }
        return Arrays.asList(ret.split(","));
    }

}
