/*
 * Plain data holder for one password lookup result; callers fill its public fields directly, and
 * HTaoPasswordFetch.startReqSync sets only picUrl, content, url and price.
 */
package com.taobao.htao.android.launcherpoint.taopassword.get;

import tb.ModuleInitializer;

public class HTaoPasswordItem {

    static {
        ModuleInitializer.init(1858953492);
    }

    @Override
    public String toString() {
        return "HTaoPasswordItem{" +
                "picUrl='" + picUrl + '\'' +
                ", leftButtonText='" + leftButtonText + '\'' +
                ", rightButtonText='" + rightButtonText + '\'' +
                ", url='" + url + '\'' +
                ", content='" + content + '\'' +
                ", title='" + title + '\'' +
                ", price='" + price + '\'' +
                ", validDate=" + validDate +
                '}';
    }

    public HTaoPasswordItem() {
    }

    public String picUrl;
    public String leftButtonText;
    public String rightButtonText;
    public String url;
    public String content;
    public String title;
    public String price;
    /**
     * Stays 0 unless a caller assigns it; toString prints it unquoted, unlike the string fields.
     */
    public long validDate = 0;
}
