/*
 * Plain holder for the registration-coupon page settings: two flags, a start and end value, and a
 * URL; toString prints only start, end and url.
 */
package com.taobao.htao.android.app;

public class RegistCouponConfig {
    public boolean goRegistCouponPageTest = false;
    public boolean needToRegistCouponPage = false;
    public long  start;
    public long  end;
    public String url;
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("start=").append(start);
        sb.append(",end=").append(end);
        sb.append(",url=").append(url);
        return  sb.toString();
    }
}
