/*
 * Built for the "mgm" type with share and invitation data. The constructor only runs base parsing,
 * so both flags start false and every string null.
 */
package com.taobao.htao.android.mytaobao.co.biz;

import com.taobao.htao.android.mytaobao.co.Component;

import org.json.JSONObject;

public class MGMComponent extends Component {

    public boolean showFlag;

    public String shareTitle;
    public String shareIcon;
    public String shareUrl;

    public boolean codeFlag;
    public String invitationDescription;
    public String waitEarnBenefit;

    public MGMComponent(JSONObject object) {
        super(object);
    }

}
