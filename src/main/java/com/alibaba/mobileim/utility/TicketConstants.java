/*
 * Holds preference keys for coupon counts and the coupon prompt texts. The three tip strings are
 * read from app resources once, when the class first loads. SysUtil's application must therefore
 * be set before any field is touched, and the strings keep the language current at that moment.
 */
package com.alibaba.mobileim.utility;

import com.alibaba.wxlib.util.SysUtil;
import com.taobao.htao.android.R;

public class TicketConstants {

    // 已领取优惠券个数
    public static final String DRAWED_NUM = "drawed_num";
    // 是否有待领取优惠券
    public static final String HAS_DRAWABLE_TICKET = "has_drawable_ticket";

    // 已领取提示
    public static final String DRAWED_TICKET_TIP = SysUtil
            .getApplication().getString(R.string.get_discount_coupon);
    // 有待领取提示
    public static final String HAS_DRAWABLE_TICKET_TIP = SysUtil
            .getApplication().getString(R.string.new_discount_coupon);
    // 无优惠券提示
    public static final String NO_EXISIT_TICKET = SysUtil.getApplication()
            .getString(R.string.no_discount_coupon);

}
