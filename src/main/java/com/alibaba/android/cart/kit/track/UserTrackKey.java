/*
 * Maps each cart gesture, click, dialog action, exposure and low-level report to the name string
 * sent for it; callers pick a constant when building a UserTrackEvent, and reporting code reads
 * trackName. Constants are grouped by page area in declaration order: natural gestures, header,
 * shop, goods, invalid goods, banner, list deletion, charge bar, cross-shop promotion,
 * related-transaction actions, low-level reports, the favorite dialog and the later scrape and
 * discount-detail keys. Names mix naming styles and are not unique, so a name alone does not
 * always identify its constant. UserTrackManager writes no log line for any name whose lower-case
 * form contains "expo".
 */
package com.alibaba.android.cart.kit.track;

/**
 * 用户埋点key枚举
 */
public enum UserTrackKey {
    /* 自然事件 */
    UT_PULL_DOWN_TO_REFRESH("PulltoRefresh"), // 下拉刷新
    UT_PULL_UP_TO_LOAD_MORE("load_more"), // 上滑加载更多
    /* 次级结构事件 -- 头部事件 */
    UT_ACTIONBAR_TITLE_DOUBLE_CLICK("GoTop"), // 双击顶部栏
    UT_ACTIONBAR_EDIT_ALL_CHECKED("TopEdit"), // 点击编辑状态
    UT_ACTIONBAR_EDIT_ALL_UNCHECK("edit_all_finish"), // 点击完成状态
    /* 次级结构事件 -- 店铺事件 */
    UT_SHOP_CHECKBOX_CHECKED("Select-Shop"), // 店铺选中
    UT_SHOP_CHECKBOX_UNCHECK("shop_uncheck"), // 店铺不选中
    UT_SHOP_EDIT_BUTTON_CLICK("ShopEdit"), // 店铺编辑按钮
    UT_SHOP_GOTO_SHOP_PAGE("Shop"), // 进入店铺详情
    UT_SHOP_COUPON_BUTTON_CLICK("GetCoupon"), // 店铺优惠券按钮
    UT_SHOP_COUPON_DIALOG_ITEM_CLICK("shop_coupon_dialog_item_click"), // 店铺优惠券dialog
    UT_SHOP_COUPON_DIALOG_ITEM_GET_SUCCESS("GetCouponSucc"), // 优惠券领取成功
    /* 次级结构事件 -- 宝贝事件 */
    UT_GOODS_CHECKBOX_CHECKED("Select-Item"), // 宝贝选中
    UT_GOODS_CHECKBOX_UNCHECK("item_uncheck"), // 宝贝不选中
    UT_GOODS_EDIT_BUTTON_CLICK("NewItemEdit"), // 宝贝编辑按钮
    UT_GOODS_EDIT_STATUS_SKU_CLICK("ShopSKUPop"), // 编辑状态下popupDialog
    UT_SINGLE_GOODS_EDIT_STATUS_SKU_CLICK("GoodsSKUPop"),//单品编辑popUpdialog
    UT_GOODS_EDIT_ALL_STATUS_SKU_CLICK("TopSKUPop"), // 点击编辑按钮弹出popupDialog
    UT_GOODS_SKU_CLICK("NewEditSKU"), // 点击规格文本弹出popupDialog
    UT_GOODS_EDIT_STATUS_SKU_EDIT("ShopEditSKU"), // 编辑状态下，popupDialog点击确认按钮
    UT_GOODS_EDIT_ALL_STATUS_SKU_EDIT("TopEditSKU"), // 点击编辑弹出popupDialog，点击确认按钮
    UT_RECOMMEND_ITEM_CLICK("DetailRecomm"), // 推荐商品的具体点击
    UT_RECOMMEND_CART_ICON_CLICK("AddRecomm"), // 推荐商品的快速加购进入popUpDialog
    UT_RECOMMEND_ADD_CART_SUCCESS("AddRecommSuc"), // 推荐商品的快速加入购物车成功
    UT_GOODS_EDIT_STATUS_ADD_NUMBER_BUTTON_CLICK("ShopStepperIncrease"), // 编辑状态下，＋按钮
    UT_SINGLE_GOODS_EDIT_STATUS_ADD_NUMBER_BUTTON_CLICK("GoodsStepperIncrease"),
    UT_GOODS_EDIT_STATUS_DEC_NUMBER_BUTTON_CLICK("ShopStepperDecrease"), // 编辑状态下，－按钮
    UT_SINGLE_GOODS_EDIT_STATUS_DEC_NUMBER_BUTTON_CLICK("GoodsStepperDecrease"),
    UT_GOODS_EDIT_ALL_STATUS_ADD_NUMBER_BUTTON_CLICK("TopStepperIncrease"), // 编辑状态下，点击编辑按钮后，＋按钮
    UT_GOODS_EDIT_ALL_STATUS_DEC_NUMBER_BUTTON_CLICK("TopStepperDecrease"), // 编辑状态下，点击编辑按钮后，－按钮
    UT_GOODS_ADD_NUMBER_BUTTON_CLICK("NewItemIncrease"), // 非编辑状态下，＋按钮
    UT_GOODS_DEC_NUMBER_BUTTON_CLICK("NewItemDecrease"), // 非编辑状态下，－按钮
    /**
     * "ItemPic" is also the name of UT_INVALID_GOODS_GOTO_DETAIL, so a report carrying this name
     * does not say whether the item was valid or invalid; compare constants, not names, to tell
     * them apart.
     */
    UT_GOODS_GOTO_DETAIL("ItemPic"), // 进入商品详情页
    UT_GOODS_GOTO_SIMILAR("Similar"), // 进入相似商品推荐
    UT_GOODS_EDIT_STATUS_SHOW_NUMBER_EDIT_DIALOG("ShopChangeNum"), // 编辑状态下，点击数量弹出编辑dialog
    UT_GOODS_EDIT_ALL_STATUS_SHOW_NUMBER_EDIT_DIALOG("TopChangeNum"), // 点击编辑进入编辑状态下，点击数量弹出编辑dialog
    UT_GOODS_EDIT_STATUS_ADD_TO_FAVORITE("ItemFavorite"), // 宝贝编辑状态下移入到收藏
    UT_GOODS_SHOW_LONG_CLICK_DIALOG("ItemEdit"), // 商品长按弹出dialog
    /* 次级结构事件 -- 失效宝贝头事件 */
    UT_CLEAR_ALL_INVALID_DIALOG_SUBMIT_CLICK("InvalidEmpty"), // 失效宝贝清空弹窗上的确认按钮
    UT_CLEAR_ALL_INVALID_DIALOG_CANCEL_CLICK("clear_invalid_cancel"), // 失效宝贝清空弹窗上的取消按钮
    /* 次级结构事件 -- 外露事件 -- banner事件 */
    UT_BANNER_GOTO_URL("OperateEnter"), // 点击Banner进入相应活动（手机站）页面
    UT_BANNER_CLOSE_BUTTON_CLICK("OperateDel"), // 点击后台Banner上面的关闭按钮，Banner消失
    /**
     * Its name contains "exposure", so UserTrackManager.addTlog logs nothing for it; a rename that
     * drops "expo" would start logging every banner exposure.
     */
    UT_BANNER_EXPOSURE("cart_banner_exposure"), // Banner对应的运营活动外露曝光埋点
    /** 次级结构事件 -- 双11活动facade页面 */
    UT_GOTO_HOME_PAGE("goto_main_meeting"), // 进入首页

    /* 次级结构事件 -- 列表事件 */
    /******   编辑状态点击删除   ******/
    UT_DELETE_GOODS_ON_LONG_CLICK_DIALOG("ItemEditDelete"), // 商品长按弹出的dialog上的删除按钮
    UT_DELETE_GOODS_ON_EDIT_STATUS("ShopEditDelete"), // 编辑状态关联交易：点击左上角删除按钮,再点做删除按钮
    UT_DELETE_GOODS_ON_EDIT_ALL_STATUS("delete_item_custombutton"), // 宝贝title中点击删除
    UT_GOODS_EDIT_STATUS_ZERO_NUMBER_DELETE("edit_num_delete"), // 加购商品数量为0，商品删除弹窗事件
    /******   移动到失效表删除   ******/
    UT_DELETE_INVALID_GOODS_ON_LONG_CLICK_DIALOG("InvalidItemDelete"), // 删除失效单品
    UT_DELETE_DIALOG_SUBMIT_BUTTON_CLICK("delete_selected_confirm"), // 删除dialog的确认按钮，编辑状态下,移动到失效
    UT_DELETE_DIALOG_CANCEL_BUTTON_CLICK("delete_selected_cancel"), // 删除dialog的取消按钮，编辑状态下移动到失效
    /* 次级结构事件 -- 失效宝贝事件 */
    UT_INVALID_GOODS_GOTO_DETAIL("ItemPic"), // 失效宝贝点击进入详情页
    UT_INVALID_GOODS_GOTO_SIMILAR("InvalidRecomm"), // 进入失效宝贝点击相似商品推荐
    UT_INVALID_GOODS_SHOW_LONG_CLICK_DIALOG("invalid_open_other_feature"), // 失效宝贝长按事件
    UT_SKU_INVALID_GOODS_BUTTON_CLICK("SKUreelect"), // 失效宝贝或Sku失效宝贝重新选购按钮或点击id文本按钮事件
    /* 次级结构事件 -- 结算栏事件 */
    UT_CHARGE_ALL_CHECKBOX_CHECKED("SelectAll"), // 合计选中全部，编辑状态不选中
    UT_CHARGE_ALL_CHECKBOX_UNCHECK("select_all_uncheck"), // 合计不选中
    UT_CHARGE_GOTO_SUBMIT("submit"), // 进入结算
    UT_CHARGE_GOTO_GROUP_SUBMIT("group_submit"), // 成团结算
    UT_CHARGE_PAY("Pay"), // 支付
    UT_CHARGE_GROUP_SUBMIT_DIALOG_ITEM_CLICK("group_submit_item_click"), // 结算栏-关联交易：成团结算跳转进入detail
    UT_CHARGE_ADD_TO_FAVORITE("TopToFavorite"), // 编辑状态下，收藏
    UT_CHARGE_GOTO_SHARE("Share"), // 编辑状态下，分享
    UT_CHARGE_EDIT_STATUS_DELETE_BUTTON_CLICK("TopDelete"), // 编辑状态下，删除
    UT_CHARGE_DISCOUNT_INTRO("DiscountIntro"), // 问号MTOP弹出提示
    /**
     * This constant and the cross-shop ones below use a UC_ prefix instead of UT_; the prefix is
     * only part of the constant name and never reaches the reported trackName.
     */
    UC_ALICART_CHARGE_SELECT_CHANGE("change_select_change"),
    /* 次级结构事件 -- 跨店满减 */
    UC_CROSS_SHOP_UNFOLD_BAR("cross_shop_unfold_bar"), // 点击展开满减条
    UC_CROSS_SHOP_SHOW_PROMOTION("cross_shop_show_promotion"), // 点击可用优惠，展示优惠列表
    /**
     * Both cross-shop exposure names contain "expo" and are left out of the log, like the other
     * exposure keys.
     */
    UC_CROSS_SHOP_ENTRANCE_EXPOSURE("cross_shop_entrance_exposure"), // 默认状态曝光，不包括刚选择完后的曝光
    UC_CROSS_SHOP_ITEM_EXPOSURE("cross_shop_item_exposure"), // 反选商品命中跨店满减规则后，展开跨店满减条，提示选购其他商品，展示符合规定的商品曝光
    /* 关联交易事件 --  超市导购 - 超市领券 */
    UT_TSM_COUDAN_CLICK("SuperMarketCoudan"),
    /* 关联交易事件 -- ShopCart resultDO 中的shopAction */
    UT_SHOP_COUDAN_CLICK("Coudan"), // 点击结构店铺的领券
    /**
     * Another exposure name kept out of the log by the "expo" substring test.
     */
    UT_SHOP_COUDAN_EXPOSURE("cart_coudan_exposure"), // 店铺领券曝光埋点
    /*关联交易事件-- 红包 -- 打开红包分享领组合弹窗 */
    UT_SHOW_GROUP_PROMOTION_DIALOG("group_promotion"), // 打开红包分享领组合弹窗
    /*点击tab首页触发事件*/
    UT_TABBAR_CART_TAB_CLICK("single_tap_on_tabbar_item"),
    /* 关联交易事件 --  结算栏接口 -- 跨店选购接口-- 参照前端定的埋点名称 */
    UT_USE_NATIVE_WAYS_SUBMITORDER("native_submit_order"),
   /*关联交易事件 -- 平频模式*/
    UT_MODEL_NORMAL("cart_to_double11_mode_button"),
    /*关联交易事件 -- 淘抢购模式*/
    UT_MODEL_DOUBLE11("cart_to_normal_mode_button"),
    /*关联交易事件猜你喜欢*/
    UT_GUESS_LIKE_TOAST_EXPOSURE("guess_like_toast_expose"),
    /**
     * The preceding "guess_like_toast_expose" also contains "expo" and is not logged, while this
     * click key is.
     */
    UT_GUESS_LIKE_TOAST_CLICK("guess_like_toast_click"),

    /*底层问题上报*/
    UT_VENUS_WITHIN_MAX_CHECK_COUNT("withinMaxCheckCount"),
    /**
     * Together with the within-count constant above, this uses camel-case names, unlike most keys
     * here.
     */
    UT_VENUS_EXCEED_MAX_CHECK_COUNT("exceedMaxCheckCount"),
    /*加入收藏的弹窗确认*/
    UT_ADD_FAV_DIALOG_SUBMIT_BUTTON_CLICK("add_fav_confirm"), // 加入收藏dialog的确认
    UT_ADD_FAV_DIALOG_CANCEL_BUTTON_CLICK("add_fav_cancel"), // 加入收藏dialog的取消
    /**
     * 聚划算感知组件
     */
    UT_STATICSTATE_SCRAPE_CLICK("staticstate_scrape"),
    UT_DYNAMICSTATE_SCRAPE_CLICK("dynamicstate_scrape"),
    UT_BAR_SCRAPE("bar_scrape"),
    /**
     * The "expo" test runs after lower-casing, so the capital E in "SKUreelectExpo" still keeps
     * this key out of the log.
     */
    UT_SKU_INVALID_EXPO("SKUreelectExpo"), //Sku失效宝贝曝光
    UT_DISCOUNT_DETAIL_OPEN("CalOpen"),
    UT_DISCOUNT_DETAIL_CLOSE("CalClose"),
    /**
     * "CalExposure" is likewise not logged; the semicolon ends the constant list.
     */
    UT_DISCOUNT_DETAIL_EXPO("CalExposure");
    /**
     * Read directly by callers, e.g. UserTrackManager reads key.trackName; it is public and not
     * final.
     */
    public String trackName;

    /**
     * Stores the given name unchanged, so each constant's reported name is the string in its
     * declaration above.
     */
    UserTrackKey(String name) {
        this.trackName = name;
    }
}
