/*
 * Builds and fills a chat-list row that shows a product card for a message whose body content is a
 * goods id. createConvertView inflates the row, caches its subviews in a ViewHolder stored as the
 * view's tag, and wires the two click listeners passed in. handleConvertView later reuses that
 * holder to bind the message at a list position. Product details come from the map passed in,
 * keyed by goods id. When an id has no entry, the id is added to the set passed in and the row
 * reports that nothing was shown. isSeller decides whether the buy/url bar is hidden.
 */
package com.alibaba.mobileim.kit.viewmanager;

import android.app.Activity;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.alibaba.mobileim.gingko.model.goods.GoodsDetailInfo;
import com.alibaba.mobileim.gingko.presenter.contact.IWxContact;
import com.alibaba.mobileim.lib.presenter.contact.IContactManager;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.wxlib.util.SysUtil;
import com.taobao.htao.android.R;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 焦点商品卡片
 */
public class GoodsFocusViewManager {

    private View.OnClickListener goodsTradeClickListener; //点击标题、图片、Buy按钮的点击监听
    private View.OnClickListener sendUrlClickListener;     //点击url按钮的点击监听
    private Activity mContext;
    private UserContext mUserContext;
    /**
     * Stored as given; handleConvertView indexes it by row position.
     */
    private List<YWMessage> mMsgList;
    /**
     * Goods id to product details; only read here.
     */
    private Map<String, GoodsDetailInfo> mTaobaoGoodsMap;
    /**
     * Collects goods ids whose details are not in the map yet; only added to here.
     */
    private Set<String> mTaobaoFocusGoodsIdSet;
    /**
     * Only consulted for online goods, when binding a row.
     */
    private boolean mShowGoodsBuyButton = true;

    public GoodsFocusViewManager(Activity context,
                                 UserContext userContext,
                                 List<YWMessage> msgList,
                                 Map<String, GoodsDetailInfo> mTaobaoGoodsMap,
                                 Set<String> mTaobaoFocusGoodsIdSet,
                                 View.OnClickListener tradeListener,
                                 View.OnClickListener sendUrlClickListener

    ) {
        this.mContext = context;
        this.mUserContext = userContext;
        this.mMsgList = msgList;
        this.mTaobaoFocusGoodsIdSet = mTaobaoFocusGoodsIdSet;
        this.mTaobaoGoodsMap = mTaobaoGoodsMap;
        this.goodsTradeClickListener = tradeListener;
        this.sendUrlClickListener = sendUrlClickListener;
    }

    public View createConvertView() {
        View convertView = View.inflate(SysUtil.sApp, R.layout.aliwx_chatting_detail_item_focus_item, null);
        ViewHolder holder = new ViewHolder();
        holder.focusGoodsItemLayout = (RelativeLayout) convertView.findViewById(R.id.focus_goods_item_layout);
        holder.leftHeadPic = (WXNetworkImageView) convertView.findViewById(R.id.focus_goods_detail_item_pic);
        holder.goodsDetailItemTitle = (TextView) convertView.findViewById(R.id.focus_goods_detail_item_title);
        holder.goodsDetailNowPrice = (TextView) convertView.findViewById(R.id.focus_goods_detail_now_price);
        holder.goodsDetailOriginPrice = (TextView) convertView.findViewById(R.id.focus_goods_origin_price);
        holder.goodsDetailOriginPriceLabel = convertView.findViewById(R.id.focus_goods_origin_price_label);
        holder.goodsDetailFreight = (TextView) convertView.findViewById(R.id.focus_goods_freight);
        holder.operationLayout = (LinearLayout) convertView.findViewById(R.id.operation_layout);
        holder.goodsBuy = (TextView) convertView.findViewById(R.id.focus_goods_detail_buy);
        holder.goodsSendUrl = (TextView) convertView.findViewById(R.id.focus_goods_send_url);
        holder.goodsOffView = (TextView) convertView.findViewById(R.id.focus_goods_detail_off);
        // The row and the buy button share the trade listener. Only the buy button carries "buy"
        // under the focus_goods_detail_buy key, so a listener reading that key finds it set only
        // for Buy.
        holder.focusGoodsItemLayout.setOnClickListener(goodsTradeClickListener);
        holder.goodsBuy.setOnClickListener(goodsTradeClickListener);
        holder.goodsBuy.setTag(R.id.focus_goods_detail_buy, "buy");
        holder.goodsSendUrl.setOnClickListener(sendUrlClickListener);

        // handleConvertView rejects any view whose tag is not this holder.
        convertView.setTag(holder);

        // Checked once per inflated row, so a reused row keeps the visibility set here.
        if (isSeller()) {
            holder.operationLayout.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Returns false for a view not made by createConvertView, or when the goods details are
     * missing. It stays true when the list is null or empty or the position is out of range, even
     * though nothing is bound then.
     */
    public boolean handleConvertView(View convertView, int position) {
        if (!(convertView.getTag() instanceof ViewHolder)) {
            if (IMChannel.DEBUG) {
                Object tag = convertView.getTag();
            }
            return false;
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();
        boolean isShownText = true;
        if (mMsgList!=null&&mMsgList.size() > 0&&position>=0&&position<mMsgList.size()) {
            YWMessage msg=mMsgList.get(position);
            // The message body content is the goods id used as the map key.
            String goodsId = msg.getMessageBody().getContent();
            GoodsDetailInfo productInfo = mTaobaoGoodsMap.get(goodsId);
            // Nothing is bound in this case, so a reused row keeps whatever an earlier bind left
            // in its views.
            if (productInfo == null) {
                mTaobaoFocusGoodsIdSet.add(msg.getMessageBody().getContent());
                isShownText = false;

            } else {
                // The goods id goes on the row under the focus_goods_item_layout key for the trade
                // listener.
                holder.focusGoodsItemLayout.setTag(R.id.focus_goods_item_layout, productInfo.getGoodsId());
                // Online value 1 shows the action buttons and 0 shows the off-shelf mark. Any
                // other value leaves the visibility from the previous bind.
                if (1 == productInfo.getOnline()) {
                    holder.goodsSendUrl.setVisibility(View.VISIBLE);
                    holder.goodsBuy.setVisibility(View.VISIBLE);
                    holder.goodsOffView.setVisibility(View.GONE);
                    // The buy button carries the goods id under the same key as the row. The url
                    // button carries it as its plain tag, plus true under its own key.
                    holder.goodsBuy.setTag(R.id.focus_goods_item_layout, productInfo.getGoodsId());
                    holder.goodsSendUrl.setTag(productInfo.getGoodsId());
                    holder.goodsSendUrl.setTag(R.id.focus_goods_send_url, true);
                    // This hides only Buy; the url button stays visible.
                    if (!mShowGoodsBuyButton) {
                        holder.goodsBuy.setVisibility(View.GONE);
                    }
                } else if (0 == productInfo.getOnline()) {//商品属于下架商品
                    holder.goodsBuy.setVisibility(View.GONE);
                    holder.goodsSendUrl.setVisibility(View.GONE);
                    holder.goodsOffView.setVisibility(View.VISIBLE);
                }
                holder.goodsDetailItemTitle.setText(productInfo.getName());
                holder.goodsDetailOriginPrice.setText(formatRMB(productInfo.getPriceAsString()));
                // The original price is formatted and struck through, but then hidden together
                // with its label.
                holder.goodsDetailOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG
                        | Paint.ANTI_ALIAS_FLAG);
                holder.goodsDetailOriginPrice.setVisibility(View.GONE);
                holder.goodsDetailOriginPriceLabel.setVisibility(View.GONE);

                // The shown price is the final price; all three amounts pass through formatRMB.
                holder.goodsDetailNowPrice.setText(formatRMB(productInfo.getFinalPrice()));
                holder.goodsDetailFreight.setText(formatRMB(productInfo.getPostFeeAsString()));

                // The same drawable serves as both the loading placeholder and the error image.
                int defaultImage = R.drawable.aliwx_head_default;
                holder.leftHeadPic.setDefaultImageResId(defaultImage);
                holder.leftHeadPic.setIMErrorImageResId(defaultImage);
                holder.leftHeadPic.setImageViewUrl(productInfo.getSmallPicUrl());

            }
        }
        return isShownText;
    }

    /**
     * The resource string is used as a format pattern with amount as its only argument. If the
     * pattern were "¥%s", "12.50" would become "¥12.50", and a null amount would print as "null".
     */
    private String formatRMB(String amount) {
        return String.format(mContext.getResources().getString(R.string.aliwx_rmb_character), amount);
    }

    /**
     * Read during handleConvertView, so it only affects rows bound after the call.
     */
    public void setShowGoodsBuyButton(boolean show) {
        mShowGoodsBuyButton = show;
    }

    /**
     * The user is a seller when the id differs from the main account id AccountUtils returns for
     * it. Otherwise the contact manager is asked whether its contact for that id is marked as a
     * seller. A missing manager or contact leaves the result false.
     */
    public boolean isSeller() {
        String sid = mUserContext.getLongUserId();
        String ownSid = AccountUtils.getMainAccouintId(sid);
        boolean isSeller = !TextUtils.equals(ownSid, sid);
        if (!isSeller){
            // The IM kit instance is looked up by short user id and app key and cast to YWIMKit.
            IContactManager contactmanager = ((YWIMKit) YWAPI.getIMKitInstance(mUserContext.getShortUserId(), mUserContext.getAppkey())).getIMCore().getWXContactManager();
            if(contactmanager != null) {
                IWxContact wxContact = contactmanager.getContact(sid);
                if (wxContact != null && wxContact.isSeller()) {
                    isSeller = true;
                }
            }
        }
        return isSeller;
    }

    /**
     * Caches the row's subviews so a rebind skips findViewById; stored as the row view's tag.
     */
    private class ViewHolder {
        public RelativeLayout focusGoodsItemLayout;
        public WXNetworkImageView leftHeadPic;
        public TextView goodsDetailItemTitle;//商品标题
        public TextView goodsDetailNowPrice;//商品优惠价格
        public TextView goodsDetailOriginPrice;//商品原价
        public TextView goodsDetailFreight;//运费
        public LinearLayout operationLayout;//底部buy,url button部分
        public TextView goodsBuy;//Buy按钮
        public TextView goodsSendUrl;//发送url按钮
        public TextView goodsOffView;//商品下架标
        public View goodsDetailOriginPriceLabel;//原价标志
    }
}
