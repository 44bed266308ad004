/*
 * Control names and spm strings for home page controls: the drawer, toolbar, tabs, banners, market
 * and shop sections, and rating prompt buttons. Most controls pair a "Button-..." name with an spm
 * value under "a1z5f.7875555". Constants ending in "-" or "." read as prefixes that take an
 * appended index or id. For example, HOME_TAB_BUTTON + 2 gives "Button-tab-2", and
 * HOME_TAB_BUTTON_SPM + 2 gives "a1z5f.7875555.tap.2".
 */
package com.taobao.htao.android.common.constant;

public interface UTControlConstants {

    //DrawerLayout 侧边栏
    public static final String HOME_UPPERDRAWER_HOME = "Button-upperdrawer-home";

    /**
     * Not every control has an spm partner: CATE and CART do, but HOME does not.
     */
    public static final String HOME_UPPERDRAWER_CATE = "Button-upperdrawer-cate";

    public static final String HOME_UPPERDRAWER_CART = "Button-upperdrawer-cart";

    public static final String HOME_UPPERDRAWER_CART_SPM = "a1z5f.7875555.drawer.cart";

    public static final String HOME_UPPERDRAWER_CATE_SPM = "a1z5f.7875555.drawer.cate";

    public static final String HOME_UPPERDRAWER_SCAN = "Button-upperdrawer-scan";

    public static final String HOME_UPPERDRAWER_REG = "Button-upperdrawer-reg";

    public static final String HOME_UPPERDRAWER_MYTAOBAO = "Button-upperdrawer-mytaobao";

    public static final String HOME_UPPERDRAWER_MYTAOBAO_SPM = "a1z5f.7875555.drawer.mytaobao";

    public static final String HOME_UPPERDRAWER_FEEDBACK = "Button-upperdrawer-feedback";

    public static final String HOME_UPPERDRAWER_ALICARE = "Button-upperdrawer-alicare";

    /**
     * LANG and PUSHSET carry HOME_UPPERDRAWER_ names, but their strings say bottomdrawer; the
     * string, not the name, is the value used.
     */
    public static final String HOME_UPPERDRAWER_LANG = "Button-bottomdrawer-lang";

    public static final String HOME_UPPERDRAWER_PUSHSET = "Button-bottomdrawer-pushset";

    /**
     * This scan spm sits under searchbar, not drawer, even though its constant sits in the drawer
     * group.
     */
    public static final String HOME_UPPERDRAWER_SCAN_SPM = "a1z5f.7875555.searchbar.scan";

    //Toolbar
    public static final String HOME_TOOLBAR_SEARCHBOX = "Button-searchbox";

    public static final String HOME_TOOLBAR_SEARCHBOX_SPM = "a1z5f.7875555.searchbar.searchbox";

    public static final String HOME_TOOLBAR_MESSAGE = "Button-message";

    public static final String HOME_TOOLBAR_MESSAGE_SPM = "a1z5f.7875555.searchbar.message";

    public static final String HOME_TOOLBAR_DRAWER = "Button-drawer";

    /**
     * Toolbar spm values end in a fixed ".1" rather than taking an appended index.
     */
    public static final String HOME_TOOLBAR_DRAWER_SPM = "a1z5f.7875555.drawer.1";

    public static final String HOME_TOOLBAR_CART = "Button-cart";

    public static final String HOME_TOOLBAR_CART_SPM = "a1z5f.7875555.cart.1";


    public static final String HOME_TAB_BUTTON = "Button-tab-";

    public static final String HOME_TAB_BUTTON_SPM = "a1z5f.7875555.tap.";

    /**
     * SPM_KEY is the key name "spm" itself, not an spm value.
     */
    public static final String SPM_KEY = "spm";

    /**
     * main2-1 and main2-2 lack the "Button-" prefix that most names here carry.
     */
    public static final String BUTTON_MAIN2_ONE = "main2-1";

    public static final String BUTTON_MAIN2_TWO = "main2-2";

    // 中间banner
    public static final String BUTTON_MID_BANNER = "Button-middlebanner";
    public static final String BUTTON_MID_BANNER_SPM = "a1z5f.7875555.middle.banner";
    // 海淘专场文字
    public static final String BUTTON_SPECIAL_TEXT = "Button-specialtext";
    public static final String BUTTON_SPECIAL_TEXT_SPM = "a1z5f.7875555.special.text";
    public static final String BUTTON_WANG_WANG_MSG = "Button-wangwang";
    public static final String BUTTON_TEJIA = "Button-tejia";
    public static final String BUTTON_TEJIA_ITEM1 = "Button-tejia-item1";

    /**
     * BUTTON_TOOL_PREFIX, BUTTON_TOP_PREFIX, BUTTON_DISCOVER_PREFIX and BUTTON_SALE_PREFIX have no
     * spm counterpart in this interface.
     */
    public static final String BUTTON_TOOL_PREFIX = "Button-tool-";

    public static final String BUTTON_HOT_PREFIX = "Button-hotmarket-";
    public static final String BUTTON_HOT_PREFIX_SPM = "a1z5f.7875555.hotmarket.";
    public static final String BUTTON_HOT_MORE = "Button-hotmarket-more";
    public static final String BUTTON_HOT_MORE_SPM = "a1z5f.7875555.hotmarket.more";
    //海淘专场标签信息
    public static final String BUTTON_SPECIAL_PREFIX = "Button-specialmarket-";
    /**
     * The constant name reads PREFI_SPM and must be referenced as spelled; its value ends in "."
     * so that an index can be appended.
     */
    public static final String BUTTON_SPECIAL_PREFI_SPM = "a1z5f.7875555.specialmarket.";

    // 入驻商家
    public static final String BUTTON_GOOD_SHOP = "Button-Goodshop-";
    public static final String BUTTON_GOOD_SHOP_SPM = "a1z5f.7875555.goodshop.";
    /**
     * Both more-button constants have a double underscore in their names, and their values end in
     * a fixed "more" rather than serving as prefixes.
     */
    public static final String BUTTON_MORE__GOOD_SHOP_SPM = "a1z5f.7875555.goodshop.more";
    public static final String BUTTON_MORE__GOOD_SHOP = "Button-Goodshop-more";


    public static final String BUTTON_TOP_PREFIX = "Button-TOP-";
    public static final String BUTTON_SPECIAL_BANNER = "Button-specialbanner";
    public static final String BUTTON_SPECIAL_BANNER_SPM = "a1z5f.7875555.special.banner";

    public static final String BUTTON_DISCOVER_PREFIX = "Button-discover-";

    public static final String BUTTON_SALE_PREFIX = "Button-sale-";

    public static final String BUTTON_RECOMMEND_OVERSEA_SHOP = "Button-oversea-shop-";//推荐海外商家
    public static final String BUTTON_RECOMMEND_OVERSEA_SHOP_SPM = "a1z5f.7875555.overseashop.shop";
    public static final String BUTTON_RECOMMEND_OVERSEA_GOODS_ITEM_SPM = "a1z5f.7875555.overseashop.item";

    public static final String BUTTON_MORE_RECOMMEND_SELLER = "Button-oversea-more";//推荐海外商家更多
    public static final String BUTTON_MORE_RECOMMEND_SELLER_SPM = "a1z5f.7875555.overseashop.more";

    /**
     * This is a complete spm value ending in ".1", not a prefix.
     */
    public static final String SPM_VALUE_RECOMMEND_SELLER_PAGE = "a1z5f.7875555.reviews.1";

    /**
     * The three comment_ names are lower-case ids with no "Button-" prefix and no spm pair.
     */
    public static final String BUTTON_COMMENT_FEEDBACK = "comment_feedback";

    public static final String BUTTON_COMMENT_GOOGLE_PLAY = "comment_google_play";

    public static final String BUTTON_COMMENT_CONTINUE_USE = "comment_continue_use";
}
