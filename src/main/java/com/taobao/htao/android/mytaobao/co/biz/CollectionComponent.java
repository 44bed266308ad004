/*
 * Built for the "collection" type; the constructor only runs base parsing, so all three counts
 * stay 0.
 */
package com.taobao.htao.android.mytaobao.co.biz;

import com.taobao.htao.android.mytaobao.co.Component;

import org.json.JSONObject;

public class CollectionComponent extends Component {

    public int mFavoriteCnt;
    public int mFootprintCnt;
    public int mFollowCnt;

    public CollectionComponent(JSONObject object) {
        super(object);
    }



}
