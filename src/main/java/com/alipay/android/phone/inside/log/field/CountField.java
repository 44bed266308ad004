package com.alipay.android.phone.inside.log.field;

import com.alipay.android.phone.inside.log.util.DateUtil;

/**
 * Class used for 计数日志指标的实现类
 */
public class CountField extends AbstractLogField {

    public String mType;
    public String mCode;
    public String mMessge;
    public String mTime;

    /**
     * 计数日志字段
     * @param type 类型
     * @param code 状态码
     */
    public CountField(String type, String code) {
        mType = type;
        mCode = code;
        // A dash fills the message slot when no message is given.
        mMessge = "-";
        // The time is taken when the field is built, not when it is formatted.
        mTime = DateUtil.formatHms();
    }

    /**
     * 计数日志字段
     * @param type 类型
     * @param code 状态码
     * @param message 信息字段
     */
    public CountField(String type, String code, String... message) {
        // Runs the two-argument constructor first, then replaces its "-" message.
        this(type, code);
        mMessge = formatMessage(message);
    }

    @Override
    public String format() {
        return format(mType, mCode, mMessge, mTime, "-");
    }
}
