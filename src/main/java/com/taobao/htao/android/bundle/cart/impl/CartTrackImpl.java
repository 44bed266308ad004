/*
 * Turns cart UI actions into analytics hits: onViewTrack dispatches on the view's id, and most
 * branches send a button click, named for the control, on the page held in
 * CartProfiler.sClickTrackPageName. The obj argument refines some events by adding an argument,
 * switching the event name or deciding whether anything is sent. Two branches build custom UT hits
 * named CartProfiler.sEventTrackPageName plus a suffix taken from obj. A null view or an id
 * matching no branch sends nothing, and onPageTrack reacts only to type 1.
 */
package com.taobao.htao.android.bundle.cart.impl;

import android.view.View;

import com.taobao.android.cart.core.utils.CartProfiler;
import com.taobao.cart.protocol.model.CartGoodsComponent;
import com.taobao.cart.protocol.track.CartTrack;
import com.taobao.htao.android.bundle.cart.R;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

public class
        CartTrackImpl implements CartTrack {


    @Override
    public void onViewTrack(View view, Object obj) {
        // A null view sends no hit at all.
        if (view != null){
            int id = view.getId();
            // Branches are checked in order and the first matching id decides the single hit sent.
            if (id == R.id.textview_promotion){//促销
                TBS.Adv.ctrlClickedOnPage(CartProfiler.sClickTrackPageName, CT.Button, "Coupon");

            } else if(id == R.id.textview_edit){//编辑
                TBS.Adv.ctrlClickedOnPage(CartProfiler.sClickTrackPageName, CT.Button, "ShopEdit");

            } else if (id == R.id.checkbox_shop ||
                    id == R.id.checkbox_goods){//选择

                TBS.Adv.ctrlClickedOnPage(CartProfiler.sClickTrackPageName, CT.Button, "Select");

            } else if (id == R.id.imagebutton_num_decrease ||
                    id == R.id.imagebutton_num_increase ||
                    id == R.id.button_edit_num){//数量加减写在一起

                TBS.Adv.ctrlClickedOnPage(CartProfiler.sClickTrackPageName, CT.Button, "ChangeNum");

            } else if (id == R.id.textview_delete_item){//编辑删除
                TBS.Adv.ctrlClickedOnPage(CartProfiler.sClickTrackPageName, CT.Button, "ItemEditDelete");

            } else if (id == R.id.checkbox_charge){//全选
                TBS.Adv.ctrlClickedOnPage(CartProfiler.sClickTrackPageName, CT.Button, "SelectAll");

            } else if (id == R.id.button_invalid_similarity){//无效宝贝相似
                TBS.Adv.ctrlClickedOnPage(CartProfiler.sClickTrackPageName, CT.Button, "InvalidRecomm");

            } else if (id == R.id.button_similarity){//推荐宝贝相似

                // A String obj is sent as an extra argument; any other type, including null, sends
                // plain "Similar".
                if (obj instanceof String) {
                    TBS.Adv.ctrlClickedOnPage(CartProfiler.sClickTrackPageName, CT.Button, "Similar", (String)obj);
                } else {
                    TBS.Adv.ctrlClickedOnPage(CartProfiler.sClickTrackPageName, CT.Button, "Similar");
                }

            } else if (id == R.id.button_cart_charge){//结算按钮
                // A null obj records "Pay"; any non-null obj records "businessMutex" instead.
                if (obj == null) {
                    TBS.Adv.ctrlClickedOnPage(CartProfiler.sClickTrackPageName, CT.Button, "Pay");
                } else {
                    TBS.Adv.ctrlClickedOnPage(CartProfiler.sClickTrackPageName, CT.Button, "businessMutex");
                }

            } else if (id == R.id.textview_cart_delete){//直接删除
                TBS.Adv.ctrlClickedOnPage(CartProfiler.sClickTrackPageName, CT.Button, "TopDelete");

            } else if (id == R.id.textview_cart_fav){//收藏
                TBS.Adv.ctrlClickedOnPage(CartProfiler.sClickTrackPageName, CT.Button, "TopToFavorite");

            } else if (id == R.id.tv_cart_share) {//分享
                TBS.Adv.ctrlClickedOnPage(CartProfiler.sClickTrackPageName, CT.Button, "Share");
            } else if (id == R.id.listview_cart ||//item跳转到详情
                    id == R.id.layout_goods_detail||
                    id ==  R.id.layout_icon) {
                if (obj instanceof CartGoodsComponent) {
                    TBS.Adv.ctrlClickedOnPage(CartProfiler.sClickTrackPageName, CT.Button, "ItemEdit");
                }
            } else if (id == R.id.textview_getpromotion){//点击领取优惠券
                // Unlike its neighbours, this hit goes through TBS.Page.ctrlClicked without
                // passing the click-track page name.
                TBS.Page.ctrlClicked(CT.Button,"GetCoupon");

            } else if (id == R.id.imagebutton_close_banner){//关闭运营位
                TBS.Adv.ctrlClickedOnPage(CartProfiler.sClickTrackPageName, CT.Button, "OperateDel");

            } else if (id == R.id.imageview_banner ||  //点击运营文案
                    id == R.id.textview_cart_activity){
                TBS.Adv.ctrlClickedOnPage(CartProfiler.sClickTrackPageName, CT.Button, "OperateEnter");

            } else if (id == R.id.layout_banner){//运营位展现
                TBS.Adv.ctrlClickedOnPage(CartProfiler.sClickTrackPageName, CT.Button, "OperateExpo");

            } else if (id == R.id.textview_clearinvalid_goods){//清空失效宝贝
                TBS.Adv.ctrlClickedOnPage(CartProfiler.sClickTrackPageName, CT.Button, "InvalidEmpty");

            } else if (id == R.id.rl_coudan_view) {
                // A non-null obj is cast to String and sent as the argument, so callers must pass
                // a String here.
                if (obj == null ) { //假入口
                    TBS.Adv.ctrlClickedOnPage(CartProfiler.sClickTrackPageName, CT.Button, "qucoudan");
                } else {// 真入口
                    TBS.Adv.ctrlClickedOnPage(CartProfiler.sClickTrackPageName, CT.Button, "poolorder", (String)obj);
                }

            } else if (id == R.id.button_gather_order) {// 拼单

                // Needs a String array with at least two entries: entry 0 is appended to the event
                // page name, entry 1 becomes the shopid property. Example: {"A", "42"} sends event
                // sEventTrackPageName + "A" with shopid 42; shorter arrays or other types send
                // nothing.
                if (obj instanceof String[] && ((String[])obj).length > 1) {
                    UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(CartProfiler.sEventTrackPageName + ((String[])obj)[0]);
                    builder.setEventPage(CartProfiler.sClickTrackPageName);
                    builder.setProperty("shopid", ((String[])obj)[1]);
                    UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
                }
            } else if (id == R.id.fl_exhibitionbar) {// 品牌展示bar
                // A null obj records a "CartMarketing" click; a String obj instead sends a custom
                // hit named sEventTrackPageName plus that string, with no properties; other types
                // send nothing.
                if (obj == null) {
                    TBS.Adv.ctrlClickedOnPage(CartProfiler.sClickTrackPageName, CT.Button, "CartMarketing");
                } else if (obj instanceof String) {
                    UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(CartProfiler.sEventTrackPageName + ((String)obj));
                    builder.setEventPage(CartProfiler.sClickTrackPageName);
                    UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
                }
            } else if (id == R.id.ll_show_promotion) {
                TBS.Adv.ctrlClickedOnPage(CartProfiler.sClickTrackPageName, CT.Button, "SmPromotion");
            }
        }
    }

    @Override
    public void onPageTrack(int type) {
        // Only type 1 sends a hit; every other value is ignored.
        if (type == 1){//领取优惠券页面事件
            TBS.Page.ctrlClicked(CT.Button,"GetCouponSucc");

        }
    }

}
