package com.taobao.htao.android.common.constant;

import com.alibaba.taffy.core.config.Environment;
import com.alibaba.taffy.core.config.EnvironmentMode;

/**
 * 存放所有跟URI相关的常亮和方法
 */
public class UriConstant {

    /**
     * Constants are of two kinds: addresses with the htao scheme, and full http or https page
     * addresses; callers compare or open them as plain strings.
     */
    public static final String CART = "htao://cart";

    public static final String HOME_GUIDE = "http://m.intl.taobao.com/guide.html";

    public static final String FEEDBACK = "http://m.intl.taobao.com/feedback.htm";

    public static final String PC_DETAIL_DESC = "http://m.intl.taobao.com/detail/desc.html";

    public static final String HOME_TAB = "http://m.intl.taobao.com/home/homeTabFragment.htm";

    public static final String CATEGORY = "htao://category";

    public static final String CATEGORY_SECOND = "htao://category/sub";

    public static final String SEARCH_GUIDE = "htao://search";

    public static final String TRADER_BUY = "htao://buy";

    public static final String SELECT_SHIPING = "htao://delivery";
    public static final String CHOOSE_DELIVERY = "http://m.intl.taobao.com/logistics/logistics.html";
    public static final String SELECT_SHOP_ADDRESS = "http://m.intl.taobao.com/logistics/supermarket.html";
    public static final String CHOOSE_ADDR = "http://m.intl.taobao.com/address/choose-addr.html";

    public static final String INVITE_FRIEND = "http://m.intl.taobao.com/coupon_shareindex.html";

    /**
     * 新建收货地址url
     */
    public static final String ADDRESS_ADD = "http://m.intl.taobao.com/address/new-addr.html";

    /**
     * 海淘收货地址管理
     */
    public static final String ADDRESS_MANAGER = "http://m.intl.taobao.com/address/manage-addr.html";

    public static final String TAOBAO_GUIDE = "https://world.taobao.com/markets/all/app/guide";

    /**
     * 发现/分类/我地跳转H5地址
     */
    public static final String H5_GET_TJB = "https://h5.m.taobao.com/app/tjb/www/index3.html";

    public static final String H5_MORE_DAILY_GOOD_SHOPS = "https://h5.m.taobao.com/findgoodshop/goodshop_new3.html";

    /**
     * The H5_ prefixed address, delivery, shop-address, guide and error constants repeat the
     * values of ADDRESS_ADD, CHOOSE_ADDR, CHOOSE_DELIVERY, SELECT_SHOP_ADDRESS, TAOBAO_GUIDE and
     * ERROR_PAGE, so changing one of a pair leaves the other unchanged.
     */
    public static final String H5_ADDRESS_ADD = "http://m.intl.taobao.com/address/new-addr.html";

    public static final String H5_CHOOSE_ADDR = "http://m.intl.taobao.com/address/choose-addr.html";

    public static final String H5_CHOOSE_DELIVERY = "http://m.intl.taobao.com/logistics/logistics.html";

    /**
     * Unlike SELECT_SHIPING, which is an htao route, this points to a web page.
     */
    public static final String H5_SELECT_SHIPING = "http://m.intl.taobao.com/logistics/select-shipping.html";

    public static final String H5_SELECT_SHOP_ADDRESS = "http://m.intl.taobao.com/logistics/supermarket.html";

    public static final String H5_TAOBAO_GUIDE = "https://world.taobao.com/markets/all/app/guide";

    //清单-更多物流
    public static final String LOGISTIC_LIST = "htao://logistics/order/list";
    public static final String LOGISTIC_DETAIL = "htao://logistics/order/detail";

    // open wang xin
    public static final String OPEN_WANGXIN = "htao://wangxin";

    public static final String OPEN_SCANCODE = "htao://activity/scancode";

    public final static String MYTAOBAO = "htao://mytaobao";

    public final static String MYTAOBAO_SETTINGS = "htao://mytaotao/settings";

    public final static String MYTAOBAO_FEEDBACK = "htao://mytaotao/feedback";

    public static final String MY_VIPCARDS = "htao://mytaobao/mycoupon";

    /**
     * Holds the same string as MY_VIPCARDS, so the two cannot be told apart by value.
     */
    public static final String MYTAOBAO_COUPON = "htao://mytaobao/mycoupon";

    /**
     * These three bases are the ones getH5OrderUrl chooses between, one per environment mode.
     */
    public static final String TAOBAO_H5_TEST_URL_HTTP = "http://h5.waptest.taobao.com";

    public static final String TAOBAO_H5_PRE_URL_HTTP = "http://h5.wapa.taobao.com";

    public static final String TAOBAO_H5_URL_HTTP = "http://h5.m.taobao.com";

    public static final String TAOBAO_H5_DOMAIN_TEST = "h5.waptest.taobao.com";
    public static final String TAOBAO_H5_DOMAIN_PRE = "h5.wapa.taobao.com";
    public static final String TAOBAO_H5_DOMAIN = "h5.m.taobao.com";

    public static final String REGISTER_URL_HTTP = "http://reg.taobao.com";

    public static final String REGISTER_DOMAIN = "reg.taobao.com";
    /**
     * 淘宝帮助
     */
    public static final String TAOBAO_HELP_URL_HTTPS = "https://ihelp.taobao.com";
    public static final String TAOBAO_HELP_DOMAIN = "ihelp.taobao.com";
    public static final String URL_HELP_CN = "https://ihelp.taobao.com/pocket/index-22.htm?_f=haiwai";

    public static final String URL_HELP_TW = "https://ihelp.taobao.com/pocket/index-23.htm?_f=haiwai";

    public static final String DOUBLE11_ROUTE = "http://world.taobao.com/market/all/20151111/main_global.php";

    public static final String ERROR_PAGE = "http://m.intl.taobao.com/notice/invalid.html";
    public static final String H5_ERROR_PAGE = "http://m.intl.taobao.com/notice/invalid.html";

    /**
     * 获得海淘所有的订单数据
     */
    public static final String H5_ORDER_LIST_UNDELIVERY = "/awp/mtb/olist.htm?h5Request=true&sta=6";
    public static final String H5_ORDER_LIST_UNRATE = "/awp/mtb/olist.htm?h5Request=true&sta=7";
    public static final String H5_ORDER_LIST_UNRECEIVED = "/awp/mtb/olist.htm?h5Request=true&sta=1";
    public static final String H5_ORDER_LIST_WAITING_PAY = "/awp/mtb/olist.htm?h5Request=true&sta=0";

    //获得退款成功手动访问的URl
    public static final String REFUND_ORDER = "http://h5.m.taobao.com/awp/mtb/olist.htm?sta=3";

    /**
     * 基本APP WEB 页面
     */
    public static final String APP_MESSAGE = "htao://app/message";
    public static final String APP_ABOUT = "htao://app/about";
    public static final String CHOOSE_LANG = "htao://app/language";
    public static final String CHOOSE_COUNTRY = "htao://app/country";
    public static final String HOME = "htao://home";

    public static final String SEARCH_GOODS = "htao://search/goods";
    public static final String DETAIL_GOODS = "htao://detail";
    public static final String DETAIL_PHOTO_PREVIEW = "htao://detail/photo/preview";
    public static final String DETAIL_COMMENT = "htao://detail/comment";


    //首页tab combo指向
    public static final String PROMOTION_CHANNEL = "http://m.intl.taobao.com/promotion-channel.html";

    public static final String SCHEME_HTAO = "htaobao";
    /**
     * in 应用中各包的地址
     */
    public final static String WEB_PAGE = "htao://web";
    public static final String WELCOME = "htao://welcome";
    public static final String LOGIN = "http://login.m.taobao.com/login.htm";
    public static final String CONFIG_MSG_PUSH = "http://m.intl.taobao.com/settings/configMsgPush.htm";

    /**
     * 推荐商家列表页，当前推荐商家的Native URL
     */
    public static final String RECOMMENDED_SELLER_LIST = "http://m.intl.taobao.com/native/favshop_landingpage.html";

    /**
     * 注册
     */
    public static final String LOGIN_SIGN_UP = "http://reg.taobao.com/member/reg/h5/fill_mobile.htm";

    /**
     * 对应手淘域名
     */
    public static final String WORLD_TAOBAO_URL_HTTP = "http://world.taobao.com";
    public static final String WORLD_TAOBAO_URL_HTTPS = "https://world.taobao.com";
    public static final String M_STATION_URL_HTTP = "http://m.intl.taobao.com";
    public static final String LOGIN_URL_HTTP = "http://login.m.taobao.com";

    /**
     * 仅仅是domain, e.g. world.taobao.com
     */
    public static final String WORLD_TAOBAO_DOMAIN = "world.taobao.com";
    public static final String M_STATION_DOMAIN = "m.intl.taobao.com";
    public static final String LOGIN_DOMAIN = "login.m.taobao.com";

    /**
     * Evaluated once during static initialization, so Environment must already report its mode
     * when UriConstant is first touched. Later mode changes do not alter this value.
     */
    public static final String H5_ORDER_LIST = getH5OrderUrl("/mlapp/olist.html");

    public static final String SCHEMA_WEB_WITH_ORDER_LIST = "htaobao://" + HtaoHosts.WEB.getHost() + "?url=" + UriConstant.H5_ORDER_LIST;

    /**
     * Same path as H5_ORDER_LIST but always on the production host.
     */
    public static final String ORDER_LIST = "http://h5.m.taobao.com/mlapp/olist.html";

    /**
     * 海淘卡券
     */
    public static final String URL_VIPCARD_SHOP_COUPON = "http://h5.m.taobao.com/awp/coupon/list.htm";
    public static final String URL_VIPCARD_ALIPAY = "http://h5.m.taobao.com/vip/appredpack2.html";
    public static final String TB_MYTAOBAO = "http://h5.m.taobao.com/awp/mtb/mtb.htm";
    public static final String URL_ALICARE_MENU = "https://h5.m.taobao.com/alicare/index.html?from=global_menu#";
    public static final String URL_ALICARE_DRAWER = "https://h5.m.taobao.com/alicare/index.html?from=global_my#";

    public static String getH5OrderUrl(String urlPath) {
        String url;
        EnvironmentMode environment = Environment.getInstance().getEnvironmentMode();
        switch (environment) {
            case PRE:
                url = TAOBAO_H5_PRE_URL_HTTP;
                break;
            case DAILY:
                url = TAOBAO_H5_TEST_URL_HTTP;
                break;
            default:
                url = TAOBAO_H5_URL_HTTP;
                break;
        }
        return url + urlPath;
    }

    /**
     * host type
     */
    public static enum HtaoHosts {

        SYSTEM("system"), PAGE("page"), SHARE("share"), WEB("web");

        private String host;

        HtaoHosts(String host) {
            this.host = host;
        }

        public String getHost() {
            return host;
        }

        /**
         * Enum constants are single shared instances, so this changes the host seen by every
         * caller for the rest of the process.
         */
        public void setHost(String host) {
            this.host = host;
        }
    }

    public static interface UriProtocol{

        String HTTP     = "http";
        String HTTPS    = "https";
        String HTAO     = "htao";

        String HTTP_WITH_TAG        = HTTP + ":";
        String HTTPS_WITH_TAG       = HTTPS + ":";
        String HTAO_WITH_TAG        = HTAO + ":";

        /**
         * The scheme/host separators are kept apart so a prefix can be matched with or without the
         * "//".
         */
        String PROTOCOL_TAG             = ":";
        String PROTOCOL_HOST_SEPARATOR  = "//";

        String HTTP_WITH_TAG_SEPARATOR  = HTTP_WITH_TAG + PROTOCOL_HOST_SEPARATOR;
        String HTTPS_WITH_TAG_SEPARATOR = HTTPS_WITH_TAG + PROTOCOL_HOST_SEPARATOR;
        String HTAO_WITH_TAG_SEPARATOR  = HTAO_WITH_TAG + PROTOCOL_HOST_SEPARATOR;

        String SCHEME_HTAOBAO               = "htaobao";
        String SCHEME_HTAOBAO_WITH_TAG      = SCHEME_HTAOBAO + PROTOCOL_TAG;
        String SCHEME_HTAOBAO_WITH_TAG_SEPARATOR = SCHEME_HTAOBAO_WITH_TAG + PROTOCOL_HOST_SEPARATOR;
    }

    /**
     * path type
     */
    public enum HtaoPath {

        COPY("/copy"), SEARCH_GOODS("/search/goods"), GOODS_DETAIL("/detail"),
        MY_TAOBAO("/mytaobao"), VIP_CARD("/mytaobao/vipcard"), HOME("/home");

        private String path;

        HtaoPath(String path) {
            this.path = path;
        }

        public String getPath() {
            return path;
        }

        /**
         * Like HtaoHosts.setHost, this mutates a shared enum constant for all callers.
         */
        public void setPath(String path) {
            this.path = path;
        }
    }
}
