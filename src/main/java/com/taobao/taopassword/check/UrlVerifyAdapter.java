package com.taobao.taopassword.check;

/**
 * An empty or null return rejects the URL, and checkers move on to the next one.
 */
public interface UrlVerifyAdapter {
    /**
     * 对返回结果的url 进行核验的回调
     * @param url 对应url 执行
     * @return 返回验证后的url，如果验证不通过，返回空
     */
    String verifyUrl(String url);
}
