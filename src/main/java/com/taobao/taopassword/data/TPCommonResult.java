/*
 * Extends the recognition result model with owner name, owner id, button labels, title, picture
 * URL and text.
 */
package com.taobao.taopassword.data;

import com.taobao.taopassword.share_sdk.model.ALRecoginzeResultModel;

public class TPCommonResult extends ALRecoginzeResultModel {

    public String ownerName;

    public String leftBtnText;

    public String rightBtnText;

    public String title;

    public String picUrl;

    public String text;

    public String taopwdOwnerId;
}
