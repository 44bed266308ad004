package com.alipay.android.phone.inside.main;

public final class R {

    public static final class string {
        public static final int alipay_exception_network_error_check_network = com.taobao.htao.android.R.string.alipay_exception_network_error_check_network;
        public static final int alipay_exception_too_many_people_wait_retry = com.taobao.htao.android.R.string.alipay_exception_too_many_people_wait_retry;
        public static final int alipay_exception_network_slow = com.taobao.htao.android.R.string.alipay_exception_network_slow;
        public static final int alipay_exception_network_error_wait_retry = com.taobao.htao.android.R.string.alipay_exception_network_error_wait_retry;
        public static final int alipay_exception_network_error_retry = com.taobao.htao.android.R.string.alipay_exception_network_error_retry;

    }
}
