/*
 * Built for the "user_info" type. It combines profile text, the collection counts with their
 * links, and the order-state strings. The constructor only runs base parsing, so the counts start
 * at 0 and the strings null.
 */
package com.taobao.htao.android.mytaobao.co.biz;

import com.taobao.htao.android.mytaobao.co.Component;

import org.json.JSONObject;

public class UserInfoComponent extends Component {

    public String mUserAvatar;
    public String mUserName;
    public String mLocation;

    public int mFavoriteCnt;
    public int mFootprintCnt;
    public int mFollowCnt;
    public String mFollowUrl;
    public String mFavoriteUrl;
    public String mFootprintUrl;

    public String mToBePaid;
    public String mToBeDelivered;
    public String mToBeReceived;
    public String mToBeRated;
    public String mAfterSales;

    public UserInfoComponent(JSONObject object) {
        super(object);
    }
}
