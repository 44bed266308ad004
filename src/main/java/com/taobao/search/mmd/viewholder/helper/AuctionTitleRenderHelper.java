/*
 * Builds a spannable title from the bean's pre-title and title, then sets the title colour from
 * isClicked. This colour is set on every call, so a reused view drops a colour it had from another
 * item.
 */
package com.taobao.search.mmd.viewholder.helper;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.taobao.htao.android.R;
import com.taobao.search.mmd.datasource.bean.AuctionBaseBean;
import com.taobao.search.mmd.datasource.bean.ListStyle;
import com.taobao.search.mmd.util.ParseUtil;

/**
 * Writes a goods cell's title: the answer's pre-title in its colour, then the title; grey once
 * the user opened the item.
 */
public class AuctionTitleRenderHelper {

    public static void renderTitle(TextView title, AuctionBaseBean data, ListStyle style) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(data.preTitleText)) {
            text.append(data.preTitleText).append(' ');
            // The span covers only the pre-title's characters, not the added space. For pre-title
            // "New" and title "Bag", the text is "New Bag" with characters 0 to 3 coloured.
            // 0xFFFF5000 is passed as the fallback colour.
            text.setSpan(new ForegroundColorSpan(ParseUtil.parseColor(data.preTitleColor, 0xFFFF5000)), 0,
                    data.preTitleText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // A null title leaves only the pre-title and its space.
        if (data.title != null) {
            text.append(data.title);
        }
        title.setText(text);
        title.setTextColor(title.getResources().getColor(
                data.isClicked ? R.color.list_item_click_title_color : R.color.tbsearch_title_color));
    }
}
