/*
 * Adapts a growing list of review items to list rows. Each row shows the nick, review text, a
 * date-and-SKU line, a round avatar, an optional star badge, the review's pictures and an optional
 * follow-up review with its own pictures. Every picture opens a photo preview route at its
 * position within its list. addData and clear only change the list, so the caller must notify the
 * adapter afterwards.
 */
package com.taobao.htao.android.bundle.detail.adapter;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.taffy.core.util.lang.ListUtil;
import com.alibaba.taffy.core.util.lang.ScreenUtil;
import com.alibaba.taffy.core.util.lang.StringUtil;
import com.alibaba.taffy.mvc.TAppCompatActivity;
import com.alibaba.taffy.mvc.TApplication;
import com.taobao.htao.android.bundle.detail.R;
import com.taobao.htao.android.bundle.detail.model.CommentAppend;
import com.taobao.htao.android.bundle.detail.model.RateItem;
import com.taobao.htao.android.bundle.detail.view.AutoLineLinearLayout;
import com.taobao.htao.android.common.imageloader.TImageLoader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class CommentDataAdapter extends BaseAdapter {

    /**
     * Only assigned here; addData appends and clear empties it, so pages accumulate until cleared.
     */
    private List<RateItem> mData = new ArrayList<RateItem>();
    private final TAppCompatActivity activity;

    public CommentDataAdapter(TAppCompatActivity activity){
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int pos) {
        return mData.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        View viewItem = convertView;
        if (viewItem == null) {
            // Rows are inflated with the application context and reused through convertView, so
            // every view state set in bindDataIntoView has to be reset in its other branch.
            viewItem = LayoutInflater.from(TApplication.instance().getApplicationContext()).
                    inflate(R.layout.view_comment_item_list_item, parent, false);
        }
        bindDataIntoView(viewItem, mData.get(pos));
        return viewItem;
    }

    private void bindDataIntoView (View viewItem, RateItem rateItem) {

        TextView contentView = (TextView) viewItem.findViewById(R.id.detail_comment_content);
        TextView nickView = (TextView) viewItem.findViewById(R.id.detail_comment_nick);
        TextView subInfoView = (TextView) viewItem.findViewById(R.id.detail_comment_subinfo);
        ImageView userLogoView = (ImageView) viewItem.findViewById(R.id.detail_comment_user_logo);
        ImageView starView = (ImageView) viewItem.findViewById(R.id.detail_comment_user_star);
        TextView appendView = (TextView) viewItem.findViewById(R.id.detail_comment_append);

        nickView.setText(rateItem.getUserNick());
        contentView.setText(rateItem.getFeedback());
        String subInfoHint = generateSubInfoHint(rateItem);

        subInfoView.setText(subInfoHint);
        // The avatar is 30dp square and half of that is passed with it; at density 2 that is 60 px
        // and 30 px.
        int logoSize = ScreenUtil.dp2px(activity, 30);
        TImageLoader.displayRoundImage(userLogoView,
                rateItem.getHeadPicUrl(), logoSize / 2);
        if (StringUtil.isNotEmpty(rateItem.getUserStarPic())) {
            TImageLoader.displayImage(rateItem.getUserStarPic(), starView,
                    R.drawable.common_no_pic_taobao, true, true);
        } else {
            // Clearing the drawable keeps a recycled row from showing the previous review's star
            // when this one has none.
            starView.setImageDrawable(null);
        }

        final AutoLineLinearLayout layout = (AutoLineLinearLayout) viewItem.findViewById(R.id.comment_imgs);
        AutoLineLinearLayout appendImgLayout = (AutoLineLinearLayout) viewItem.findViewById(R.id.detail_append_comment_imgs);
        layout.setFixedSize();
        if (ListUtil.isEmpty(rateItem.getFeedPicPathList())) {
            // Removing the old images matters because the row may be recycled from a review that
            // had pictures.
            layout.removeAllViews();
            layout.setVisibility(View.GONE);

        } else {
            layout.setVisibility(View.VISIBLE);
            bindImgToLayout(layout, rateItem.getFeedPicPathList());
        }

        if (rateItem.getAppendedFeed() != null) {

            CommentAppend append = rateItem.getAppendedFeed();
            String dayLabel;
            int resLabel;
            // An interval of "0" uses the "now" label with the zero-day format; any other value is
            // shown as the day count with the normal format.
            if (append.getIntervalDay().equals("0")) {
                dayLabel = TApplication.instance().getString(R.string.detail_comment_now_label);
                resLabel = R.string.detail_comment_append_zero_format;

            } else {
                dayLabel = append.getIntervalDay();
                resLabel = R.string.detail_comment_append_format;
            }
            // The resource text becomes part of the format string itself, between the day label
            // and the follow-up text. Any % in that resource would therefore be read as a format
            // specifier.
            String appendLabel = String.format("【%s"
                            + TApplication.instance().getString(resLabel)
                            + "%s",
                    dayLabel, append.getAppendedFeedback());

            appendView.setText(appendLabel);
            appendView.setVisibility(View.VISIBLE);

            if (ListUtil.isEmpty(append.getAppendFeedPicPathList())) {
                appendImgLayout.removeAllViews();
                appendImgLayout.setVisibility(View.GONE);
            } else {
                appendImgLayout.setFixedSize();
                appendImgLayout.setVisibility(View.VISIBLE);
                bindImgToLayout(appendImgLayout, append.getAppendFeedPicPathList());

            }


        } else {
            appendView.setVisibility(View.GONE);
            appendImgLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the layout with one preview image per URL. A click forwards the tapped index and
     * the whole list to the photo preview route. The two bundle keys differ in case, and the
     * receiver must use these exact spellings.
     */
    private void bindImgToLayout (AutoLineLinearLayout layout, final ArrayList<String> feedPicPathList) {
        layout.removeAllViews();
        int index = 0;

        for (String imgUrl: feedPicPathList) {
            // A final copy of the loop counter, so that each click listener keeps its own position
            // rather than the counter's last value.
            final int indexPos = index;

            ImageView imageView = (ImageView) LayoutInflater.from(layout.getContext()).
                    inflate(R.layout.comment_img_preview, layout, false);
            layout.addView(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("key_detail_photo_pos", indexPos);
                    bundle.putStringArrayList("KEY_DETAIL_PHOTO_LIST", feedPicPathList);
                    activity.getTFragmentManager().forward("htao://detail/photo/preview", bundle);
                }
            });
            index ++;
            TImageLoader.displayImage(imgUrl, imageView);
        }
    }

    /**
     * Produces the date, two spaces, every SKU key joined with no separator, a colon, then every
     * value joined the same way. A date D with {Color: Red} gives "D  Color:Red"; an empty map
     * gives "D  :".
     */
    private String generateSubInfoHint(RateItem itemData) {
        StringBuilder builder = new StringBuilder();
        builder.append(itemData.getFeedbackDate());

        builder.append("  ");

        JSONObject skuMap = itemData.getSkuMap();
        Iterator it = skuMap.keySet().iterator();
        while (it.hasNext()) {
            String key = (String)it.next();
            builder.append(key);
        }

        builder.append(":");
        Collection values = skuMap.values();
        it = values.iterator();
        while (it.hasNext()) {
            Object val = it.next();
            builder.append(val);
        }

        return builder.toString();
    }

    public void addData (List<RateItem> rateList) {
        mData.addAll(rateList);
    }

    public void clear () {
        mData.clear();
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // A null observer is ignored rather than passed to the base class.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }
}
