/*
 * Names the checkout-page event types as string constants. The values are matched against the type
 * strings of incoming component events and used as map keys in EventSubscribeUtil and
 * PurchaseEventHandler. Those lookups are exact and case-sensitive, so a constant must match the
 * incoming type letter for letter. Only the openUrl check in handleActivityResult ignores case.
 */
package com.taobao.android.purchase.core.event.base;

/**
 * 下单页用到的Event类型
 */
public class EventType{

	/**
	 * 打开URL的事件
	 */
	public static final String EVENT_TYPE_OPEN_URL = "openUrl";


	/**
	 * 打开URL后的返回事件
	 * 这个事件由EventHandler内部自己发起
	 */
	public static final String EVENT_TYPE_OPEN_URL_RESULT = "openUrlResult";


	/**
	 * 校验失败的事件
	 */
	public static final String EVENT_TYPE_VALIDATE_FAILURE = "validateFailure";


	/**
	 * 降级
	 */
	public static final String EVENT_TYPE_DOWNGRADE = "downgrade";


	/**
	 * 回滚降级
	 */
	public static final String EVENT_TYPE_UNDOWNGRADE = "undowngrade";


	/**
	 * 一些弹窗
	 */
	public static final String EVENT_TYPE_OPEN_POPUP_WINDOW = "openPopupWindow";


	/**
	 * 关闭一些弹窗
	 */
	public static final String EVENT_TYPE_CLOSE_POPUP_WINDOW = "closePopupWindow";


	/**
	 * 确认弹窗的事件
	 */
	public static final String EVENT_TYPE_CONFIRM_POPUP_WINDOW = "confirmPopupWindow";


	/**
	 * 选择事件
	 */
	public static final String EVENT_TYPE_CHECK_SELECT = "select";


	/**
	 * 输入事件
	 */
	public static final String EVENT_TYPE_INPUT = "input";


	/**
	 * 修改数量的事件
	 */
	public static final String EVENT_TYPE_CHANGE_QUANTITY = "changeQuantity";

	/**
	 * 下单的事件
	 */
	public static final String EVENT_TYPE_SUBMIT = "submit";

	/**
	 * 下单成功的事件
	 */
	public static final String EVENT_TYPE_SUBMIT_ORDER_SUCCESS = "submitSuccess";

	/**
	 * This type has no entry in EventSubscribeUtil's table. Dispatching it only reaches
	 * subscribers added to the handler directly.
	 */
	public static final String EVENT_TYPE_INPUT_CONFIRM = "inputConfirm";

	/**
	 * 获取验证码的事件
	 */
	public static final String EVENT_TYPE_VERIFICATION_CODE = "verificationCode";

    /**
     * 确认乡镇地址的事件
     */
    public static final String EVENT_TYPE_CONFIRM_TOWN = "confirmTownAddress";
}
