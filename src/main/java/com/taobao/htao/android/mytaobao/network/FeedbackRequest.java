/*
 * Holds the fields of the feedback mtop request; FeedbackApi sets content, semanticCategory,
 * appInfo and imageAddrs, and the rest keep their defaults.
 */
package com.taobao.htao.android.mytaobao.network;

import mtopsdk.mtop.domain.IMTOPDataObject;

import tb.ComponentRegistry;

public class FeedbackRequest implements IMTOPDataObject {

    static {
        ComponentRegistry.register(1846775958);
        ComponentRegistry.register(-350052935);
    }

    //接口名称
    private String API_NAME = "com.taobao.client.user.feedback2";

    //接口版本号
    private String VERSION = "1.0";

    //接口请求参数
    public String content = "";

    public String imageAddrs = "";

    public String apptype = "HTAO_android";

    public String fromPage = "feedback-native";

    public String bizIdentifiers = "[\"\"]";

    public String extra = "";

    public String appInfo = "";

    public String errorCode = "";

    public String title = "";

    public String area = "";

    /**
     * BUG is only a default, because FeedbackApi always overwrites this field with the chosen type
     * code.
     */
    public String semanticCategory = "BUG";


}
