/*
 * Collects the SDK's server endpoints as String constants; because this is an interface, every
 * field is implicitly public static final and is read without an instance. Most services come as a
 * set of variants, one per environment: online (no suffix or _ONLINE), pre-release (_PRE), daily
 * (_DAILY), test (_TEST) and sometimes sandbox. Three kinds of value appear: full base URLs, bare
 * host names or host:port pairs with no scheme, and relative paths that only work when appended to
 * a base ending in '/'. Values ending in '?', '&' or '=' are built for query text to be
 * concatenated straight after them.
 */
package com.alibaba.mobileim.channel.constant;

/**
 * 定义了旺信SDK中使用到的所有域名信息
 *
 */

public interface Domains {

    //断点续传的文件分片上传地址
    String CHUNK_UPLOAD_DOMAIN_ONLINE = "https://interface.im.taobao.com/ul";
    String CHUNK_UPLOAD_DOMAIN_PRE = "http://interface.im.pre.taobao.com/ul";
    String CHUNK_UPLOAD_DOMAIN_DAILY = "http://slice.wangxin.test.taobao.net/ul";
    /**
     * The daily and test entries hold the same value, so moving the slice server means editing
     * both.
     */
    String CHUNK_UPLOAD_DOMAIN_TEST = "http://slice.wangxin.test.taobao.net/ul";
    /**
     * Unlike the other chunk-upload entries, this one ends at the root with a trailing slash
     * rather than a /ul path.
     */
    String CHUNK_UPLOAD_DOMAIN_SANDBOX = "http://203.0.113.1/";


    /**
     * Same host as CHUNK_UPLOAD_DOMAIN_ONLINE but with no scheme or path, so it cannot stand in
     * where a full URL is expected.
     */
    String CHUNK_UPLOAD_HOSTNAME_ONLINE = "interface.im.taobao.com";

    /**
     * Relative path with no leading slash; it forms a usable URL only when joined to a base that
     * ends in '/'.
     */
    String UPLOAD_FILE_PATH = "mobileimweb/fileupload/uploadPriFile/cnhhupan";

    /**
     * socket:SDK连接地址
     */
    String DOMAIN_SDK_SOCKET = "wxallot.im.taobao.com";
    /**
     * socket:测试环境
     */
    String DOMAIN_SOCKET_TEST = "10.125.5.127:8081";
    /**
     * socket:预发版本Pre环境
     */
    String DOMAIN_SOCKET_PRE = "allot.pre.wangxin.taobao.com";

    /**
     * Holds the same value as DOMAIN_SDK_SOCKET. Socket entries are host names or host:port pairs
     * rather than URLs, and those without a port leave the port to the connecting code.
     */
    String DOMAIN_SOCKET = "wxallot.im.taobao.com";
    /**
     * socket:DailyDebug环境
     */
    String DOMAIN_SOCKET_DAILY = "allot.wangxin.daily.taobao.net:8081";

    /**
     * The two REALLOT entries are host:port pairs with explicit ports, in the same form as the
     * daily and test socket entries.
     */
    String DOMAIN_SOCKET_REALLOT = "10.232.129.213:8082";

    String DOMAIN_SOCKET_DAILY_REALLOT = "10.232.136.85:8082";

    /**
     * All four OPENIM socket variants hold one identical host:port, so picking an environment
     * changes nothing for this service until they are given separate values.
     */
    String DOMAIN_SOCKET_OPENIM = "10.125.55.30:8084";
    String DOMAIN_SOCKET_OPENIM_TEST = "10.125.55.30:8084";
    String DOMAIN_SOCKET_OPENIM_PRE = "10.125.55.30:8084";
    String DOMAIN_SOCKET_OPENIM_DAILY = "10.125.55.30:8084";

    /**
     * Bare address with neither scheme nor port.
     */
    String DOMAIN_SIP_WXACOUNT_SRV_IN_TEST = "10.202.66.88";

    //多用户状态测试环境
    String DOMAIN_USER_STATUS_TEST = "http://amos.alicdn.daily.taobao.net/";
    //多用户状态预发环境
    String DOMAIN_USER_STATUS_PRE = "http://amos.alicdn.com/";
    //多用户状态线上环境
    String DOMAIN_USER_STATUS = "http://amos.alicdn.com/";
    //多用户状态日常环境
    String DOMAIN_USER_STATUS_DAILY = "http://amos.alicdn.daily.taobao.net/";


    //获取多用户状态
    String MUTIUSER_STATUS_PATH = "mullidstatus.aw?";

    //商品信息域名
    String DOMAIN_GET_GOOD_INFO_PRE = "http://203.0.113.3/tbskip/commodityInfo.do?realm=mobile&unick=";
    /**
     * The goods-info URLs end with the 'unick=' query key, so the caller's value is appended raw
     * and any encoding must be done before concatenation.
     */
    String DOMAIN_GET_GOOD_INFO = "http://web.wangwang.taobao.com/tbskip/commodityInfo.do?realm=mobile&unick=";
    String DOMAIN_GET_GOOD_INFO_DAILY = "http://web.wangwang.daily.taobao.net/tbskip/commodityInfo.do?realm=mobile&unick=";


    /**
     * 猜你在找域名
     */
    String DOMAIN_NETWORK_SPLIT_TEST = "http://amos.alicdn.daily.taobao.net/getRealCid.aw?charset=utf-8&";
    //预发环境域名
    String DOMAIN_NETWORK_SPLIT_PRE = "http://203.0.113.4/getRealCid.aw?charset=utf-8&";
    /**
     * These URLs already carry one parameter followed by '&', so further parameters are appended
     * as key=value pairs with no leading '?' or '&'.
     */
    String DOMAIN_NETWORK_SPLIT = "http://amos.alicdn.com/getRealCid.aw?charset=utf-8&";
    String DOMAIN_NETWORK_SPLIT_DAILY = "http://amos.alicdn.com/getRealCid.aw?charset=utf-8&";

    //沙箱环境，仅供测试
    String DOMAIN_NETWORK_SPLIT_SANDBOX = "http://amos.alicdn.com/getRealCid.aw?charset=utf-8&";


    /**
     * Every OPEN_IM_ENABLE variant, the online one included, holds the same value.
     */
    String DOMAIN_OPEN_IM_ENABLE_TEST = "http://10.125.200.77/openim/loginquery?";
    //预发环境域名
    String DOMAIN_OPEN_IM_ENABLE_PRE = "http://10.125.200.77/openim/loginquery?";
    String DOMAIN_OPEN_IM_ENABLE = "http://10.125.200.77/openim/loginquery?";
    String DOMAIN_OPEN_IM_ENABLE_DAILY = "http://10.125.200.77/openim/loginquery?";


    //测试环境URL
    String PUSH_TOKEN_TEST_URL = "http://100.69.169.243/";
    //线上环境URL
    String PUSH_TOKEN_URL = "http://token.im.taobao.com/";


    /**
     * Ends with '?', so the base it joins must end in '/' and query parameters go directly after
     * it.
     */
    String OPENIM_PREFIX_PATH = "getapprule?";
    //openim 前缀域名
    String DOMAIN_OPEN_IM_PREFIX_SANDBOX = "http://203.0.113.5/";
    /**
     * The online and pre variants share one value.
     */
    String DOMAIN_OPEN_IM_PREFIX = "http://tcms-openim.wangxin.taobao.com/";
    String DOMAIN_OPEN_IM_PREFIX_PRE = "http://tcms-openim.wangxin.taobao.com/";
    //测试环境
    String DOMAIN_OPEN_IM_PREFIX_TEST = "http://tcms.openim.taobao.net/";
    //Debug 环境
    String DOMAIN_OPEN_IM_PREFIX_DAILY = "http://tcms.openim.taobao.net/";

    //获取订单信息
    String DOMAIN_ORDER_DETAIL_TEST = "http://a.waptest.taobao.com/i";
    /**
     * Order-detail URLs end at '/i' with no trailing slash or '?', so anything appended must bring
     * its own separator.
     */
    String DOMAIN_ORDER_DETAIL_PRE = "http://a.wapa.taobao.com/i";
    String DOMAIN_ORDER_DETAIL = "http://a.m.taobao.com/i";
    String DOMAIN_ORDER_DETAIL_DAILY = "http://a.waptest.taobao.com/i";


    //获取物流信息
    String DOMAIN_LOGISTICS_STATUS_TEST = "http://10.125.195.73/batchOrderStatus.json";
    /**
     * Logistics entries are complete endpoints that already name the JSON resource, so no path is
     * appended to them.
     */
    String DOMAIN_LOGISTICS_STATUS_PRE = "http://logistics.pre.wangxin.taobao.com/batchOrderStatus.json";
    String DOMAIN_LOGISTICS_STATUS = "http://logistics.wangxin.taobao.com/batchOrderStatus.json";
    String DOMAIN_LOGISTICS_STATUS_DAILY = "http://10.125.195.73/batchOrderStatus.json";

    /**
     * Base URLs ending in '/' for path concatenation; only the test entry carries an explicit
     * port.
     */
    String DOMAIN_WXOPS_TEST = "http://10.125.200.79:8080/";
    String DOMAIN_WXOPS_PRE = "http://pre.wxops.taobao.com/";
    String DOMAIN_WXOPS = "http://wxops.taobao.com/";
    String DOMAIN_WXOPS_DAILY = "http://wxops.daily.taobao.net/";


    /**
     * 获取对端的客户端版本信息
     */
    String DOMAIN_TARGET_VERSION_TEST = "http://10.125.200.77/";
    /**
     * Pre and online share one value, and test and daily share another.
     */
    String DOMAIN_TARGET_VERSION_PRE = "http://op.wangxin.taobao.com/";
    String DOMAIN_TARGET_VERSION = "http://op.wangxin.taobao.com/";
    String DOMAIN_TARGET_VERSION_DAILY = "http://10.125.200.77/";


    //获取对端用户配置信息
    String DOMAIN_BUSINESS_URL = "http://op.wangxin.taobao.com/userconfig/get?";
    /**
     * Only an online and a daily variant exist for this query.
     */
    String DOMAIN_BUSINESS_URL_DAILY = "http://10.125.200.77/userconfig/get?";
    /**
     * Relative path with no trailing '?', unlike the userconfig URLs above it.
     */
    String PHRASE_PATH = "common/shortcutPhraseV2.htm";

    //游戏页面地址
    String WANGXIN_ONLINE_GAME_URL="http://h5.m.taobao.com/wx/tjb.html";
    /**
     * Complete page addresses. The naming order differs between these (WANGXIN_PRE_GAME_URL versus
     * WANGXIN_GAME_URL_TEST), so a search for every variant needs both patterns.
     */
    String WANGXIN_PRE_GAME_URL="http://wapp.wapa.taobao.com/wx/tjb.html";
    String WANGXIN_DAILY_GAME_URL="http://wapp.waptest.taobao.com/wx/tjb.html";
    String WANGXIN_GAME_URL_TEST="http://wapp.waptest.taobao.com/wx/tjb.html";

    //热补丁接口
    String DOMAIN_HOTPATCH_TEST="http://10.125.200.77:8090/patch?";
    /**
     * Test and daily share one address with an explicit port, while pre and online share another.
     */
    String DOMAIN_HOTPATCH_DAILY="http://10.125.200.77:8090/patch?";
    String DOMAIN_HOTPATCH_PRE="http://hotpatch.wangxin.taobao.com/patch?";
    String DOMAIN_HOTPATCH="http://hotpatch.wangxin.taobao.com/patch?";
    /**
     * A relative path, unlike the full DOMAIN_HOTPATCH URLs, so it needs a base ending in '/'.
     */
    String HOTPATCH_PATH = "upgrade/patch?";

    //查看我的二维码
    String DOMAIN_MY_QRCODE_TEST ="http://10.235.175.39/gen?";

    //卡片列表文件
    String DOMAIN_CDN_CARD_TEST ="http://10.232.129.217/cardList.txt";
    /**
     * Every non-online card-list variant points at one file; the online file name differs in
     * letter case, which matters on case-sensitive servers.
     */
    String DOMAIN_CDN_CARD_PRE ="http://10.232.129.217/cardList.txt";
    String DOMAIN_CDN_CARD_DAILY ="http://10.232.129.217/cardList.txt";
    String DOMAIN_CDN_CARD ="http://download.taobaocdn.com/wxfiles/cardlist.txt";
    /**
     * Holds the same value as DOMAIN_CDN_CARD_TEST.
     */
    String DOMAIN_CARD_CONFIG_FILE_TEST ="http://10.232.129.217/cardList.txt";


    //配置文件地址
    String DOMAIN_CONFIG_DAILY = "http://10.125.55.30:8081/wxconfig.json";
    /**
     * Pre uses its own file name, while daily and test share the default file name on the same
     * host.
     */
    String DOMAIN_CONFIG_PRE = "http://10.125.55.30:8081/wxconfig_pre.json";
    String DOMAIN_CONFIG = "http://download.taobaocdn.com/wxfiles/wxconfig.json";
    String DOMAIN_CONFIG_TEST = "http://10.125.55.30:8081/wxconfig.json";

    //TCMS 配置文件
    String DOMAIN_TCMS_CONFIG = "http://download.taobaocdn.com/wxfiles/tcmsconfig.json";

    /**
     * Relative API path ending in '?'; no base is paired with it in this interface.
     */
    String FLIP_ADV_PATH = "api/promo/flipAdv.json?";

    //*****服装尺码

    String CLOTHING_GET_SIZE = "api/user/getSize.json?";
    /**
     * Both clothing-size paths end with '?' so that query parameters follow directly.
     */
    String CLOTHING_UPDATE_SIZE = "api/user/updateSize.json?";


    //*****设备消息通知

    //注册
    String SET_TOKEN = "api/token/set?";
    //清除
    String CLEAR_TOKEN = "api/v2/account/device_token.json?";
    //解除
    String UNSET_TOKEN = "api/token/unset?";

    //绑定手机号
    String BIND_PHONE_PATH = "api/v2/users/phone_no.json?";


    //***订阅号模块
    //获取订阅号配置信息
    String SUB_MSG_CONFIG_TYPE_LIST_PATH = "typelist.json";
    //订阅某个类型公共号
    String SUB_MSG_CONFIG_SUBSCRIBE_PATH = "subscribe.json";
    /**
     * The subscription paths have no trailing '?', unlike most API paths here, so any query string
     * needs its own '?'.
     */
    String SUB_MSG_CONFIG_UN_SUBSCRIBE_PATH = "unsubscribe.json";

    // 订阅号域名
    String DOMAIN_SUB_MSG_TEST = "http://10.125.197.109/";
    /**
     * Pre has its own address, while test and daily share one.
     */
    String DOMAIN_SUB_MSG_PRE = "http://172.21.91.52/";
    String DOMAIN_SUB_MSG = "http://msgcenter.wangxin.taobao.com/";
    String DOMAIN_SUB_MSG_DAILY = "http://10.125.197.109/";


    //红包
    String GET_BONUS_PATH = "api/bonus/getBonus.json";
    /**
     * The bonus paths end without '?', so any query string needs its own separator.
     */
    String APPLY_BONUS_PATH = "api/bonus/applyBonus.json";

    // 我的淘宝页面
    String DOMAIN_MY_TAOBAO = "http://my.m.taobao.com/myTaobao.htm?";
    /**
     * Daily and test share one value; every variant ends with '?' for direct query concatenation.
     */
    String DOMAIN_MY_TAOBAO_DAILY = "http://my.waptest.taobao.com/myTaobao.htm?";
    String DOMAIN_MY_TAOBAO_TEST = "http://my.waptest.taobao.com/myTaobao.htm?";
    String DOMAIN_MY_TAOBAO_PRE = "http://my.wapa.taobao.com/myTaobao.htm?";


    /**
     * Daily and test share one value; every variant ends with '?'.
     */
    String DOMAIN_PUBLIC_SEARCH = "http://s.m.taobao.com/search.htm?";
    String DOMAIN_PUBLIC_SEARCH_DAILY = "http://s.waptest.taobao.com/search.htm?";
    String DOMAIN_PUBLIC_SEARCH_TEST = "http://s.waptest.taobao.com/search.htm?";
    String DOMAIN_PUBLIC_SEARCH_PRE = "http://s.wapa.taobao.com/search.htm?";


    /**
     * Base URLs ending in '/'; pre uses the same host as DOMAIN_IMAGE_PRE, and only the online
     * entry uses https.
     */
    String DOMAIN_FTS_TEST = "http://ftsproxy.wangxin.test.taobao.net/";
    String DOMAIN_FTS_PRE = "http://interface.im.pre.taobao.com/";
    String DOMAIN_FTS = "https://interface.im.taobao.com/";
    String DOMAIN_FTS_DAILY = "http://ftsproxy.wangxin.test.taobao.net/";


    /**
     * Daily and test share one value; the online entry matches DOMAIN_FTS exactly.
     */
    String DOMAIN_IMAGE_DAILY = "http://interface.im.daily.taobao.net/";
    String DOMAIN_IMAGE_PRE = "http://interface.im.pre.taobao.com/";
    String DOMAIN_IMAGE_TEST = "http://interface.im.daily.taobao.net/";
    String DOMAIN_IMAGE = "https://interface.im.taobao.com/";


    //openim 检测升级接口
    String TARGET_UPDATE_PATH = "upgrade/getversion?";


    //设置相关接口
    String NEW_UPDATE_SETTING="api/profile/updateSetting.json?";
    /**
     * NEW_UPDATE_SETTING and UPDATE_SETTING differ only in the profile versus user path segment,
     * so the right one has to be chosen deliberately.
     */
    String GET_SETTING = "api/profile/getSetting.json?";

    String UPDATE_SETTING = "api/user/updateSetting.json?";

    //***更新用户个人头像
    String UPDATE_AVATAR_PATH="api/profile/uploadAvatar.json?";
    //更新用户个人资料
    String UPDATE_SELF_PROFILE_PATH="api/profile/updateProfile.json?";

    //升级反馈相关信息
    String TARGET_FEEDBACK_PATH = "upgrade/feedback?";
    /**
     * The same path as a user-settings read, but without the trailing '?' that GET_SETTING
     * carries.
     */
    String WANGXIN_GET_AT_SETTINGS = "api/user/getSetting.json";

    //MTOP 接口地址
    String DOMAIN_MTOP_TEST = "http://api.waptest.taobao.com/rest/api3.do";
    /**
     * Test and daily share one value; each entry is a full endpoint with no trailing slash.
     */
    String DOMAIN_MTOP_PRE = "http://api.wapa.taobao.com/rest/api3.do";
    String DOMAIN_MTOP = "http://api.m.taobao.com/rest/api3.do";
    String DOMAIN_MTOP_DAILY = "http://api.waptest.taobao.com/rest/api3.do";


    //旺信上传客户端的信息url
    String WANGXIN_UPLOAD_CLIENT_INFO_URL="api/user/uploadClientInfo.json";

    /**
     * Login bases end in '/'; daily and test share one value.
     */
    String DOMAIN_TAOBAO_LOGIN="http://login.m.taobao.com/";
    String DOMAIN_TAOBAO_LOGIN_DAILY="http://login.waptest.taobao.com/";
    String DOMAIN_TAOBAO_LOGIN_TEST="http://login.waptest.taobao.com/";
    String DOMAIN_TAOBAO_LOGIN_PRE="http://login.wapa.taobao.com/";


    /**
     * Daily and test share one value; every variant ends with '?'.
     */
    String DOMAIN_PUBLIC_DETAIL_DAILY = "http://h5.waptest.taobao.com/we/index.htm?";
    String DOMAIN_PUBLIC_DETAIL_TEST = "http://h5.waptest.taobao.com/we/index.htm?";
    String DOMAIN_PUBLIC_DETAIL_PRE = "http://h5.wapa.taobao.com/we/index.htm?";
    String DOMAIN_PUBLIC_DETAIL = "http://h5.m.taobao.com/we/index.htm?";


    /**
     * Shop URLs end with the 'shop_nick=' key, so the nick is appended directly and any encoding
     * is the caller's job.
     */
    String DOMAIN_SHOP_TEST = "http://shop.waptest.taobao.com/shop/shop_index.htm?shop_nick=";
    String DOMAIN_SHOP_DAILY = "http://shop.waptest.taobao.com/shop/shop_index.htm?shop_nick=";
    String DOMAIN_SHOP_PRE = "http://shop.wapa.taobao.com/shop/shop_index.htm?shop_nick=";
    String DOMAIN_SHOP = "http://shop.m.taobao.com/shop/shop_index.htm?shop_nick=";


    /**
     * Only the online entry uses https; daily and test share one value.
     */
    String DOMAIN_WXAPI = "https://wxapi.taobao.com/";
    String DOMAIN_WXAPI_DAILY = "http://wxapi.daily.taobao.net/";
    String DOMAIN_WXAPI_PRE = "http://pre.wxapi.taobao.com/";
    String DOMAIN_WXAPI_TEST = "http://wxapi.daily.taobao.net/";


    /**
     * Base URLs ending in '/'; daily and test share one value.
     */
    String DOMAIN_WXADDRBOOK = "http://addrbook.wangxin.taobao.com/";
    String DOMAIN_WXADDRBOOK_DAILY = "http://wxaddrbook.daily.taobao.net/";
    String DOMAIN_WXADDRBOOK_PRE = "http://203.0.113.7/";
    String DOMAIN_WXADDRBOOK_TEST = "http://wxaddrbook.daily.taobao.net/";


    // 群聊二维码
    String DOMAIN_TRIBE_QRCODE_TEST = "http://interface.im.daily.taobao.net/gentribe?";
    /**
     * Only a test and an online variant exist, both ending in '?'.
     */
    String DOMAIN_TRIBE_QRCODE = "https://qr.wangxin.taobao.com/gentribe?";

    String DOMAIN_SW_DAILY = "ww.daily.taobao.net/sw?";
    String DOMAIN_SW2_DAILY = "http://ww.daily.taobao.net/sw?";

    /**
     * Neither OMEO base ends in '/', so a path appended to them needs a leading slash.
     */
    String DOMAIN_OMEO_DAILY = "http://10.125.10.213:8099";
    String DOMAIN_OMEO = "http://pin.aliyun.com";

    //上传群文件路径
    String UPLOAD_TRIBE_FILE_PATH = "upload";
    //获取群文件地址
    String DOWNLOAD_TRIBE_FILE_PATH = "fetch?";

    /**
     * Tribe file paths are relative with no leading slash; the fetch and forward paths end in '?'
     * for parameters.
     */
    String UPLOAD_TRIBE_GIF_PATH = "uploadDoll";

    String FORMARD_TRIBE_IMAGE_PATH = "forward?";

    /**
     * Bare host names with no scheme, unlike most entries here.
     */
    String DOMAIN_BAR_SCAN = "interface.im.taobao.com";
    String DOMAIN_BAR_SCAN_TEST = "interface.im.daily.taobao.net";

    /**
     * Each bypass entry ends with the dispatch path and '?', ready for query parameters.
     */
    String DOMAIN_BYPASS_DAILY = "http://dep.taobao.net/dispatch?";
    String DOMAIN_BYPASS_PRE = "http://203.0.113.2/dispatch?";
    String DOMAIN_BYPASS_ONLINE = "https://dispatch.taobao.com/dispatch?";

    /**
     * A complete URL that already includes its key parameter.
     */
    String APP_CENTER_DOWNLOAD_URL = "http://rj.m.taobao.com/wap/appmark/outSideDownLoad.htm?key=wangxin";

    /**
     * Chat bases end in '/'; the daily entry carries an explicit port.
     */
    String DOMAIN_CHAT_DAILY = "http://chat.im.daily.taobao.net:7001/";
    String DOMAIN_CHAT = "https://chat.im.taobao.com/";

    /**
     * Base URLs ending in '/'; the daily entry carries an explicit port.
     */
    String DOMAIN_ANNOY = "https://idmgr.ww.taobao.com/";
    String DOMAIN_ANNOY_DAILY = "http://10.125.58.107:7011/";

    /**
     * A complete URL that already carries its query string.
     */
    String DOMAIN_SELLER_CENTER = "http://www.taobao.com/go/act/wangxin/gotoandroidqianniu.php?scm=1215.qn.7.wxa";

    /**
     * The plugin bases end in '/'; test and daily share one value.
     */
    String DOMAIN_PLUGIN_MOBILEIM = "http://plugin.im.hupan.com/";

    String DOMAIN_PLUGIN_MOBILEIM_TEST = "http://100.69.162.32/";

    String DOMAIN_PLUGIN_MOBILEIM_PRE = "http://203.0.113.6/";

    String DOMAIN_PLUGIN_MOBILEIM_DAILY = "http://100.69.162.32/";

    /**
     * The online and pre IMCLOUD bases share one value, and test and daily share another with an
     * explicit port. Each ends in '/', and the IMCLOUD paths below have no leading slash, so
     * joining a base to a path gives exactly one slash between them.
     */
    String DOMAIN_IMCLOUD_BASE = "http://imcloud.taobao.org/";

    String DOMAIN_IMCLOUD_BASE_PRE = "http://imcloud.taobao.org/";

    String DOMAIN_IMCLOUD_BASE_TEST = "http://imcloud.daily.taobao.net:8080/";

    String DOMAIN_IMCLOUD_BASE_DAILY = "http://imcloud.daily.taobao.net:8080/";

    /**
     * The three auth paths differ only in their last segment, for getting, authenticating and
     * setting.
     */
    String IMCLOUD_AUTH_CHAT_GETQSTAT_PATH = "imcloud/auth/chat/getQStat";

    String IMCLOUD_AUTH_CHAT_AUTHQPWD_PATH = "imcloud/auth/chat/authQPwd";

    String IMCLOUD_AUTH_CHAT_SETQSTAT_PATH = "imcloud/auth/chat/setQStat";

    /**
     * Batch chat-log path; like the other IMCLOUD paths it has no trailing '?'.
     */
    String IMCLOUD_CHAT_LOG_BATCH_PATH = "imcloud/chat/log/batchex";

    /**
     * Each fast chat-log path has a counterpart without the fast segment below, for the same p2p,
     * group or tribe target.
     */
    String IMCLOUD_CHAT_P2P_FAST_PATH = "imcloud/chat/log/binary/fast";

    String IMCLOUD_CHAT_GROUP_FAST_PATH = "imcloud/chat/log/group/fast";

    String IMCLOUD_CHAT_P2P_PATH = "imcloud/chat/log/binaryex";

    String IMCLOUD_CHAT_GROUP_PATH = "imcloud/chat/log/group";

    String IMCLOUD_CHAT_TRIBE_FAST_PATH = "imcloud/tribe/log/fast";

    String IMCLOUD_CHAT_TRIBE_PATH = "imcloud/tribe/log";

    /**
     * The recent-contact list and the recent-message log live under different prefixes, contact
     * versus chat/log.
     */
    String IMCLOUD_CONTACT_RECENT_BINARY_PATH = "imcloud/contact/recent";

    String IMCLOUD_CONTACT_RECENT_MSG_BINARY_PATH = "imcloud/chat/log/rcntlog";

    /**
     * One path deletes recent contacts and the other deletes recent shop contacts; only the last
     * segment differs.
     */
    String IMCLOUD_CONTACT_DELRCNT_PATH = "imcloud/contact/delrcnt";

    String IMCLOUD_CONTACT_DELRCNT_SHOP_PATH = "imcloud/contact/delshoprcnt";

    /**
     * OpenIM user-profile path under the same IMCLOUD base.
     */
    String IMCLOUD_OPENIM_USER_PROFILE_PATH = "imcloud/openim/user/profile";
}
