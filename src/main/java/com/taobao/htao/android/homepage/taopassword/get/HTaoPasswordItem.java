/*
 * Plain holder for a shared password result. HTaoPasswordFetch fills picUrl, content, url and
 * price; the other four fields keep their defaults (null, or 0 for validDate) unless other code
 * sets them.
 */
package com.taobao.htao.android.homepage.taopassword.get;

public class HTaoPasswordItem {

    public String picUrl;
    public String leftButtonText;
    public String rightButtonText;
    public String url;
    public String content;
    public String title;
    public String price;
    public long validDate;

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

}
