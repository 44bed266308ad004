package com.taobao.wireless.trade.mbuy.sdk.co.basic;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;

public class VerificationCodeComponent extends Component {

    public VerificationCodeComponent(JSONObject data, BuyEngine engine) {
        super(data, engine);
    }

    public int getBtnClickCount() {
        return fields.getIntValue("btnClickCount");
    }

    /** A tap of the send button: the page is sent (or shown again), and the answer sends the code. */
    public void setBtnClickCount(int count) {
        putWithLinkage("btnClickCount", count);
    }

    public String getTitle() {
        return fields.getString("title");
    }

    public String getPlaceholder() {
        return fields.getString("placeholder");
    }

    public String getValue() {
        return fields.getString("value");
    }

    public void setValue(String value) {
        fields.put("value", value);
    }

    public String getBtnTitle() {
        return fields.getString("btnTitle");
    }

    public String getBtnCountDownTitle() {
        return fields.getString("btnCountDownTitle");
    }

    /** Seconds the send button waits after a tap ("countDown"). */
    public boolean isBeginCountDown() {
        return countDownStart > 0 && getRemainBtnCountDownSecond() > 0;
    }

    public void beginCountDown() {
        countDownStart = android.os.SystemClock.elapsedRealtime();
    }

    /** Seconds left of the count-down that beginCountDown started; 0 when none runs. */
    public int getRemainBtnCountDownSecond() {
        if (countDownStart <= 0) {
            return 0;
        }
        long passed = (android.os.SystemClock.elapsedRealtime() - countDownStart) / 1000;
        return (int) Math.max(0, fields.getIntValue("countDown") - passed);
    }

    @Override
    protected String getValidateContent() {
        String value = getValue();
        return value == null ? "" : value;
    }

    private long countDownStart;
}
