/*
 * Binds a list of GoodsItem entries to two-column product cells, each with an image, a title of at
 * most two lines, a price line and an optional video hint. getView inflates a cell or reuses one
 * through a DoubleGoodsHolder and fills it from the item. It then asks the component's engine to
 * load the image and records an image/URL pair in mRecycleImageviews and a tracking entry in
 * mUserTracks. reLoadImage later walks the recorded pairs to load the images again or to send a
 * null URL, and notifyDataSetChanged clears the tracking list before the base refresh. Cell sizes
 * come from initStyle, which the constructor runs once.
 */
package com.taobao.weapp.nativecomponent.doublegoods;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.android.shop.utils.ShopUtils;
import com.taobao.android.shop.utils.ShopViewUtils;
import com.taobao.htao.android.R;
import com.taobao.weapp.WeAppMessageCenter.MsgType;
import com.taobao.weapp.component.WeAppComponent;
import com.taobao.weapp.nativecomponent.BaseAdapter;
import com.taobao.weapp.nativecomponentgoods.data.GoodsItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class DoubleGoodsAdapter extends BaseAdapter{
    protected int mLinearlayoutWidth;
    protected int mLinearlayoutHeight;
    protected int mImageHeight;
    protected int mImageWidth;
    protected int mTextHeight;
    protected int mDetailSize;

    /**
     * One entry is appended on every bind that has an image URL, rebinds of reused cells included,
     * so the same ImageView can appear several times; reLoadImage replays the list in insertion
     * order.
     */
    protected List<DoubleGoodsRecycleHolder> mRecycleImageviews = new ArrayList<DoubleGoodsRecycleHolder>();

    @Override
    public void notifyDataSetChanged() {
        // getView rebuilds the tracking entries as cells bind, so they are dropped before the base
        // class refreshes the rows.
        mUserTracks.clear();
        super.notifyDataSetChanged();
    }

    public DoubleGoodsAdapter(LayoutInflater mInflater, List<GoodsItem> data, Context mContext,WeAppComponent mWeAppComponent, Map<String, Object> data2) {
        super(mInflater, data, mContext, mWeAppComponent,data2);
        // Replaces the tracking list with a copy-on-write list, so code that iterates it while
        // getView appends does not get a ConcurrentModificationException.
        mUserTracks = new CopyOnWriteArrayList<UserTrack>();
        initStyle();
    }

    /**
     * Converts fixed design sizes to pixels scaled by screen width. The detail size is converted
     * back to dip because getView applies it with COMPLEX_UNIT_DIP. The constructor calls this, so
     * an override runs before any subclass field initializers.
     */
    protected void initStyle() {
        mLinearlayoutWidth = ShopViewUtils.pxByWidth(311.5f);
        mLinearlayoutHeight = ShopViewUtils.pxByWidth(452.0f);
        mImageHeight = ShopViewUtils.pxByWidth(296.0f);
        mImageWidth = ShopViewUtils.pxByWidth(296.0f);
        mTextHeight = ShopViewUtils.pxByWidth(68.0f);
        mDetailSize = ShopViewUtils.px2dip(ShopViewUtils.pxByWidth(25));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View retView = null;
        // A null item yields a null view rather than an empty cell.
        GoodsItem item = mData.get(position);
        if (item == null) {
            return null;
        }

        DoubleGoodsHolder holder;
        // Layout params are set only when a cell is first inflated; reused cells keep the ones
        // they already have.
        if (convertView == null) {
            holder = new DoubleGoodsHolder();
            retView = mInflater.inflate(R.layout.shop_weapp_gridview_doublegoods, null);
            holder.goodsImage = (ImageView)retView.findViewById(R.id.weapp_goods_image);
            LinearLayout.LayoutParams imagelayout = new LinearLayout.LayoutParams(mImageWidth,mImageHeight);
            imagelayout.bottomMargin = ShopViewUtils.dip2px(9.0f);
            holder.goodsImage.setLayoutParams(imagelayout);
            holder.goodsDetail = (TextView) retView.findViewById(R.id.weapp_goods_detailtext);
            LinearLayout.LayoutParams textlayout = new LinearLayout.LayoutParams(mImageWidth,mTextHeight);
            holder.goodsDetail.setLayoutParams(textlayout);
            holder.goodsPrice = (TextView) retView.findViewById(R.id.weapp_goods_price);
            holder.videoHintImage = (ImageView) retView.findViewById(R.id.weapp_goods_video_hint);
            retView.setTag(holder);
            LinearLayout.LayoutParams a = new LinearLayout.LayoutParams(mLinearlayoutWidth,mLinearlayoutHeight);
            retView.setLayoutParams(a);
        } else {
            retView = convertView;
            holder = (DoubleGoodsHolder) convertView.getTag();
        }
        if (ShopUtils.shouldShowVideoTag(mWeAppComponent, item)) {
            holder.videoHintImage.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams videoParams = (RelativeLayout.LayoutParams)holder.videoHintImage.getLayoutParams();
            // Places the hint so that it overlaps the bottom of the image by two thirds of its own
            // height; for a 60 px hint the top margin is mImageHeight minus 40. The params object
            // is changed in place.
            videoParams.topMargin = mImageHeight-videoParams.height*2/3;
        }else{
            holder.videoHintImage.setVisibility(View.GONE);
        }

        String detail = item.title;
        if(!TextUtils.isEmpty(detail)) {
            // Height, size, two-line limit and end ellipsis are applied again on every bind; an
            // empty title only clears the text and keeps the earlier styling.
            holder.goodsDetail.setHeight(mTextHeight);
            holder.goodsDetail.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mDetailSize);
            holder.goodsDetail.setMaxLines(2);
            holder.goodsDetail.setEllipsize(TruncateAt.valueOf("END"));
            holder.goodsDetail.setText(detail);
        } else {
            holder.goodsDetail.setText("");
        }

        // Settext also accepts a reserve price on its own, but here it runs only when the yuan or
        // fen part is present, so this path never hides the price view.
        if (!TextUtils.isEmpty(item.priceYuan) || !TextUtils.isEmpty(item.priceFen)) {
            Settext(holder.goodsPrice,item.priceYuan,item.priceFen,item.reservePrice);
        } else {
            holder.goodsPrice.setText("");
        }

        //异步加载Image ,mWeAppComponent有可能为null,大家添加代码时候注意下
        if(mWeAppComponent!=null&&mWeAppComponent.getEngine()!=null){
            if (!TextUtils.isEmpty(item.imgUrl)) {
                mWeAppComponent.getEngine().sendMessage(MsgType.LOAD_IMAGE, mWeAppComponent, holder.goodsImage, item.imgUrl);
                mRecycleImageviews.add(new DoubleGoodsRecycleHolder(holder.goodsImage, item.imgUrl));
            }
            mWeAppComponent.getEngine().getRecycleImageManager().addImage(mWeAppComponent);
            Map<String,Serializable> pm = new HashMap<String,Serializable>();
            // Casts the component to WeAppDoubleGoodsView. This holds when the adapter comes from
            // a DoubleGoodsControl built by that view; any other component type throws
            // ClassCastException. For mUserTrackString "a.b" and nid 123 the value is
            // "a.b.123,itemId=123".
            pm.put("spm", ((WeAppDoubleGoodsView) mWeAppComponent).mUserTrackString + "." + item.nid + ",itemId=" + item.nid);

            // One UserTrack is added per bind and is tied to the returned cell.
            mUserTracks.add(new UserTrack(pm, retView));
        } else {
            // Without a component or engine, the cell that was already filled is discarded and
            // null is returned.
            return null;
        }

        return retView;
    }

    @Override
    public void reLoadImage(boolean isReLoad){
        // Nothing is sent when there is no component or no engine.
        if(mWeAppComponent==null||mWeAppComponent.getEngine()==null){
            return;
        }
        // Any exception from the engine stops the loop and is only printed.
        try{
        for(int i=0;i<mRecycleImageviews.size();i++){
            if(isReLoad){
                String url = mRecycleImageviews.get(i).url;
                // Entries with a null URL are skipped on reload.
                if(url!=null){
                    mWeAppComponent.getEngine().sendMessage(MsgType.LOAD_IMAGE, mWeAppComponent, mRecycleImageviews.get(i).goodsImage, url);
                }
            }else{
                // Sends null in place of the URL for each recorded ImageView, whatever URL it was
                // recorded with.
                mWeAppComponent.getEngine().sendMessage(MsgType.LOAD_IMAGE, mWeAppComponent, mRecycleImageviews.get(i).goodsImage, null);
            }
        }
        }catch(Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Builds "￥yuan.fen ￥reserve", using "￥0" when yuan is empty. It then shrinks the fen digits
     * to 70% and greys, shrinks and strikes through the reserve part. The offsets assume a
     * one-character currency sign, the dot and one space. Example: yuan "12", fen "50" and reserve
     * "99" give "￥12.50 ￥99"; the fen span runs from 4 to 6 and the reserve span from 7 to the
     * end, skipping the space at 6.
     */
    public void Settext(TextView textview,String yuan,String fen,String reversePrice) {
         int yuanlength = 0;
         int fenlength = 0;
         int reversePricelength = 0;
         boolean hasPrice = false;
         StringBuilder stringBuilder = new StringBuilder(25);
         if (!TextUtils.isEmpty(yuan)){
             yuanlength = yuan.length();
             stringBuilder.append("￥"+yuan);
             hasPrice = true;
         }else{
             // Counts the single character of the "0" placeholder so the later offsets still line
             // up.
             yuanlength = 1;
             stringBuilder.append("￥0");
         }
         if (!TextUtils.isEmpty(fen)){
             fenlength = fen.length();
             stringBuilder.append("."+fen);
             hasPrice = true;
         }
        if (!TextUtils.isEmpty(reversePrice)){
            hasPrice = true;
            reversePricelength = reversePrice.length();
            stringBuilder.append(" ￥"+reversePrice);
        }
         // With no yuan, fen or reserve, the view becomes INVISIBLE and keeps its space in the
         // layout.
         if(!hasPrice){
             textview.setVisibility(View.INVISIBLE);
         }else{
             textview.setVisibility(View.VISIBLE);
             SpannableString msp = new SpannableString(new String(stringBuilder));
             if(fenlength!=0){
                 // The start, 2 + yuanlength, skips the sign, the yuan digits and the dot.
                 msp.setSpan(new RelativeSizeSpan(0.7f),2+yuanlength,yuanlength + fenlength + 2,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                 if(reversePricelength!=0){
                     msp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.SC_A_A)),yuanlength + fenlength + 3,msp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                     msp.setSpan(new RelativeSizeSpan(0.7f),yuanlength + fenlength + 3,msp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                     msp.setSpan(new StrikethroughSpan(),yuanlength+fenlength + 3,msp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                 }
            }else{
                 // Without fen, the reserve part starts after the sign, the yuan digits and the
                 // space: for "￥12 ￥99" it starts at 4. fenlength is zero here, so all three spans
                 // share one start.
                 if(reversePricelength!=0){
                    msp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.SC_A_A)),yuanlength + 2,msp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    msp.setSpan(new RelativeSizeSpan(0.7f),fenlength+yuanlength + 2,msp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    msp.setSpan(new StrikethroughSpan(),fenlength+yuanlength + 2,msp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                 }
            }
             textview.setText(msp);
         }
    }

    /**
     * Caches the child views of one cell and is stored as the cell's tag.
     */
    public class DoubleGoodsHolder {
        public ImageView goodsImage;
        public ImageView videoHintImage;
        public TextView goodsDetail;
        public TextView goodsPrice;
    }

    /**
     * Pairs an ImageView with the URL it was asked to load, for reLoadImage.
     */
    public class DoubleGoodsRecycleHolder {
        public ImageView goodsImage;
        public String url;


        public DoubleGoodsRecycleHolder(ImageView goodsImage,String url) {
            super();
            this.goodsImage = goodsImage;
            this.url = url;
        }
    }
}
