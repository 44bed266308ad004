/*
 * Fills recycled suggestion rows for the search door. Industry rows get a banner image sized to
 * the screen. Association rows get their keyword text, colour and up to three tappable magic
 * words. In association rows, each occurrence of the current search keyword, read from
 * SearchDoorContext, is painted grey with spans. The magic area is then cleared and refilled only
 * with words that fit the width left beside the keyword. Colours, margin and screen width are read
 * once in the constructor and shared by every bind.
 */
package com.taobao.search.searchdoor.suggest.component;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.htao.android.R;
import com.taobao.search.common.util.SearchLog;
import com.taobao.search.searchdoor.SearchDoorContext;
import com.taobao.search.searchdoor.suggest.data.SearchAssocItem;
import com.taobao.search.searchdoor.suggest.data.SearchMarketItem;
import com.taobao.search.searchdoor.suggest.data.SearchParamsMagicData;
import com.taobao.search.searchdoor.suggest.data.SearchParamsMagicItem;
import com.taobao.search.searchdoor.suggest.data.SearchSuggestItem;
import com.taobao.search.searchdoor.suggest.viewholder.SearchMarketViewHolder;
import com.taobao.search.searchdoor.suggest.viewholder.SearchSuggestViewHolder;
import com.taobao.search.sf.util.ScreenAdaptUtil;
import com.taobao.tao.Globals;
import com.taobao.tao.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:用于特殊的Item Cell组装.
 * <p/>
 */
public class SuggestCellComponent {
    /**
     * Source of the user's current search keyword; when it is null no grey spans are computed.
     */
    private SearchDoorContext mSearchDoorContext;
    /**
     * Screen width in pixels, captured once; a value of 0 makes maxWidth return 0, so no magic
     * word is shown.
     */
    public int mScreenWidth;

    public int HIGHLIGHT_COLOR;
    public int NORMAL_COLOR;
    public int SUGGEST_GREY_COLOR;

    /**
     * Left margin in pixels, added to each magic word's measured width when checking whether the
     * word still fits.
     */
    public int MAGIC_MARGIN_LEFT;

    public SuggestCellComponent(SearchDoorContext searchDoorContext) {
        mSearchDoorContext = searchDoorContext;

        Resources res = Globals.getApplication().getResources();
        mScreenWidth = ScreenAdaptUtil.getScreenWidth();

        this.HIGHLIGHT_COLOR = res.getColor(R.color.double11_suggest_highlight_color);
        this.NORMAL_COLOR = res.getColor(R.color.F_L);
        this.SUGGEST_GREY_COLOR = res.getColor(R.color.tbsearch_suggest_grey);

        this.MAGIC_MARGIN_LEFT = res.getDimensionPixelSize(R.dimen.tbsearch_magic_marginleft);
    }

    /**
     * Entry point from the adapter's bind. It dispatches on the pair of item and holder types and
     * does nothing when they do not match, for example a SearchMarketItem bound to a
     * SearchSuggestViewHolder. magicClick is installed on the change-word view and on each magic
     * word, and those views are tagged with the row item so the listener can find the row.
     */
    public void updateUiByType(RecyclerView.ViewHolder holder, SearchSuggestItem object, View.OnClickListener magicClick) {
        if (holder == null || object == null) {
            // update nothing
            return;
        }

        // 行业词
        if (object instanceof SearchMarketItem && holder instanceof SearchMarketViewHolder) {
            SearchMarketItem item = (SearchMarketItem)object;
            SearchMarketViewHolder viewHolder = (SearchMarketViewHolder)holder;
            if (!TextUtils.isEmpty(item.icon)) {
                viewHolder.marketIcon.setPlaceHoldImageResId(R.drawable.tbsearch_auction_item_bg);
                viewHolder.marketIcon.setImageUrl(item.icon);
                // Banner width is the screen minus 16dp on each side, since the shift left doubles
                // it. Example: a 1080px screen at 3x density gives 1080 - 96 = 984, and the height
                // 984*132/1113 comes to 116 after integer division.
                int valideWidth = mScreenWidth - (DensityUtil.dip2px(Globals.getApplication(),16) << 1);
                // 图片高宽是1113 : 132
                viewHolder.marketIcon.getLayoutParams().height = (valideWidth * 132  / 1113);
            }
        } else if (object instanceof SearchAssocItem && holder instanceof SearchSuggestViewHolder) {
            SearchAssocItem suggestItem = (SearchAssocItem) object;
            SearchSuggestViewHolder vh = (SearchSuggestViewHolder) holder;

            // Rendering the text first also clears the magic layout, so the magic words added
            // below never pile up on a recycled holder.
            renderNormalSuggestItem(suggestItem, vh);
            vh.changeWordView.setOnClickListener(magicClick);
            vh.changeWordView.setTag(suggestItem);
            if (suggestItem.magic != null) {
                addMagicView(vh.magicLayout, magicClick, suggestItem, vh.itemView);
            }
        }
    }

    /**
     * 根据可用宽度来适应展示磁场词的个数
     * @param viewGroup
     * @param magicClick
     * @param searchAssocItem
     * @param converView
     */
    private void addMagicView(ViewGroup viewGroup, View.OnClickListener magicClick, SearchAssocItem searchAssocItem, View converView) {
        // An empty or missing word list leaves the already cleared layout empty.
        List<String> content = searchAssocItem.magic.content;
        if (content == null || content.size() == 0) {
            return;
        }

        // Width budget for all magic words together; see maxWidth.
        int maxWeight = maxWidth(converView);
        int magicWeight = 0;

        int MAGICITEM = 3;

        // The loop index i also picks the matching params item, so skipped empty strings still
        // advance i.
        for (int i = 0; i < content.size(); i++) {
            String item = content.get(i);
            if (TextUtils.isEmpty(item)) {
                continue;
            }

            // The cap applies to the list index, not to the number of words added: with content
            // ["", a, b, c] only a and b are considered.
            if (i >= MAGICITEM) {
                // 最多3个
                break;
            }

            TextView textView = (TextView) LayoutInflater.from(Globals.getApplication())
                    .inflate(R.layout.tbsearchdoor_suggestion_item_magic, viewGroup, false);

            textView.setText(item);
            // The word is measured before it is attached so its width can be checked against the
            // budget.
            textView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            magicWeight += textView.getMeasuredWidth() + MAGIC_MARGIN_LEFT;

            // Once the running total reaches the budget, this word and all later ones are dropped.
            // Example: budget 549, margin 24 and words 200px wide give 224, then 448, then 672,
            // which stops at the third word.
            if (magicWeight >= maxWeight) {
                return;
            }

            if (magicClick != null) {
                textView.setOnClickListener(magicClick);
            }
            // The plain tag holds the row item, which the adapter's onClick reads to find the row
            // position.
            textView.setTag(searchAssocItem);

            // 这里做个区分
            if (searchAssocItem.magic instanceof SearchParamsMagicData) {
                // For params magic data the keyed tag holds the params item at the same index,
                // which the adapter turns into a ParamMagicBoxClickEvent; otherwise the keyed tag
                // holds the word itself.
                SearchParamsMagicData paramsMagicData = (SearchParamsMagicData) searchAssocItem.magic;
                SearchParamsMagicItem paramsMagicItem = paramsMagicData.paramsMagicItems.get(i);
                textView.setTag(R.id.magic_textview, paramsMagicItem);
            } else {
                textView.setTag(R.id.magic_textview, item);
            }

            viewGroup.addView(textView);
        }
    }

    /**
     * 计算磁场词区域最大可用长度
     * @param convertView
     * @return
     */
    private int maxWidth(View convertView) {
        // Without a screen width the budget is 0, so addMagicView drops even the first word.
        if (mScreenWidth == 0) {
            return 0;
        } else {
            // Available width is the screen minus the row paddings, the keyword view's measured
            // width and a fixed 53dp. Example: a 1080px screen, paddings of 36 each, a 300px
            // keyword and 53dp = 159px at 3x give 1080 - 72 - 300 - 159 = 549.
            View keyWordTv = convertView.findViewById(R.id.keyword);
            keyWordTv.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int keyWordLayoutWidth = keyWordTv.getMeasuredWidth();
            int valueableMax = mScreenWidth - (convertView.getPaddingLeft() +  convertView.getPaddingRight()) - keyWordLayoutWidth - DensityUtil.dip2px(convertView.getContext(),53);

            return valueableMax;
        }
    }

    /**
     * Any error while computing or applying grey spans is logged rather than thrown, and a failed
     * computation falls back to plain text.
     */
    private void renderNormalSuggestItem(SearchAssocItem suggestItem, SearchSuggestViewHolder vh) {
        List<int[]> greyPositions = null;
        try {
            greyPositions = this.computeGreyPositions(suggestItem.keyword);
        } catch (Throwable t) {
            SearchLog.Loge("SuggestCellComponent", "compute grey positions error");
        }

        if (greyPositions != null && greyPositions.size() > 0) {
            try {
                this.renderSuggestGrey(vh, suggestItem.keyword, greyPositions);
            } catch (Throwable t) {
                SearchLog.Loge("SuggestCellComponent", "renderSuggestGrey error");
            }
        } else if (!TextUtils.isEmpty(suggestItem.keyword)) {
            vh.keyword.setText(suggestItem.keyword);
        }

        // Each bind sets colour and boldness in both branches, so a recycled view never keeps the
        // previous row's style.
        if (suggestItem.isHighLighted) {
            vh.keyword.setTextColor(HIGHLIGHT_COLOR);
        } else {
            vh.keyword.setTextColor(NORMAL_COLOR);
        }

        if (suggestItem.isHighLighted) {
            vh.keyword.getPaint().setFakeBoldText(true);
        } else {
            vh.keyword.getPaint().setFakeBoldText(false);
        }

        // The keyword's max width reserves the same 53dp that maxWidth subtracts, but without the
        // keyword term.
        vh.keyword.setMaxWidth(mScreenWidth - vh.itemView.getPaddingLeft()
                -vh.itemView.getPaddingRight()
                - DensityUtil.dip2px(vh.keyword.getContext(),53));

        // clear magic views
        vh.magicLayout.removeAllViews();
    }

    private void renderSuggestGrey(SearchSuggestViewHolder vh, String keyword, List<int[]> greyPositions) {
        if (TextUtils.isEmpty(keyword)) {
            vh.keyword.setText("");
            SearchLog.Logd("SuggestCellComponent", "renderSuggestGrey keyword is empty");
            return;
        }
        // One grey ForegroundColorSpan is set per range; ranges with a negative bound are skipped.
        SpannableString suggestStr = new SpannableString(keyword);
        for (int[] positions : greyPositions) {
            int start = positions[0];
            int end = positions[1];
            if ( start< 0 || end < 0) {
                continue;
            }
            suggestStr.setSpan(new ForegroundColorSpan(SUGGEST_GREY_COLOR),
                    start,
                    end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
        }
        vh.keyword.setText(suggestStr);
    }

    /**
     * Returns the [start, end) ranges of every non-overlapping occurrence of the context keyword
     * inside the suggestion. It returns null when there is no context, when either string is
     * empty, or when the suggestion is longer than 50 chars.
     */
    private List<int[]> computeGreyPositions(String keyword) {

        if (mSearchDoorContext == null) {
            return null;
        }

        String sourceStr = mSearchDoorContext.getKeyword();
        if (TextUtils.isEmpty(keyword)
                || TextUtils.isEmpty(sourceStr)) {
            return null;
        }

        // 这里对长度限制一下
        if (keyword.length() > 50) {
            return null;
        }

        List<int[]> positions = new ArrayList<int[]>();

        int start=0,end=0;

        // Searching again from the previous end keeps the ranges from overlapping, and the
        // empty-source check above keeps the loop from stalling at one index. Example: keyword
        // abcab with source ab gives [0,2] and [3,5].
        while ((start = keyword.indexOf(sourceStr, end)) >= 0 ) {
            end = start + sourceStr.length();
            int[] position = {start,end};
            positions.add(position);
        }


        return positions;
    }
}
