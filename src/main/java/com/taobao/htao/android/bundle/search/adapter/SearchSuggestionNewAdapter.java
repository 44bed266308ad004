/*
 * Shows either search suggestions or the recent-search history in a RecyclerView by pointing
 * `data` at one list or the other, and uses reference equality to tell which one is on screen.
 * History is kept newest first, with one entry per keyword and at most 10 entries, and the view
 * refreshes on history changes only while history is displayed. Rows are category rows or keyword
 * rows, and keyword rows can hold inline "tag" chips sized to the room left in the row. Each row
 * and chip stores its row position as its view tag. A click reads that tag back, records the item
 * in history and passes the keyword and an optional category id to the listener.
 */
package com.taobao.htao.android.bundle.search.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.taffy.core.util.lang.ScreenUtil;
import com.alibaba.taffy.core.util.lang.StringUtil;
import com.taobao.htao.android.bundle.search.R;
import com.taobao.htao.android.common.model.search.suggest.SearchMagicItem;
import com.taobao.htao.android.common.model.search.suggest.SearchSuggestionCategoryItem;
import com.taobao.htao.android.common.model.search.suggest.SearchSuggestionItem;
import com.taobao.htao.android.common.model.search.suggest.SearchSuggestionKeywordItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SearchSuggestionNewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private Context context;
    private OnItemClickedListener listener;

    /**
     * The list currently displayed. showSuggestion stores the caller's list itself, so clear() and
     * later changes by the caller act on that same list.
     */
    private List<SearchSuggestionItem> data = new ArrayList<SearchSuggestionItem>();
    private List<SearchSuggestionItem> history = new ArrayList<SearchSuggestionItem>();

    public SearchSuggestionNewAdapter(Context context) {
        this.context = context;
    }

    public void addToHistory(String keyword) {
        SearchSuggestionKeywordItem item = new SearchSuggestionKeywordItem();
        item.setKeyword(keyword);
        addToHistory(item);
    }

    /**
     * Drops every entry with the same keyword, puts the item in front and trims the oldest one.
     * For example, [a, b, c] plus b gives [b, a, c], and adding an 11th keyword removes the last
     * entry. The item's keyword must be non-null because equals is called on it.
     */
    public void addToHistory(SearchSuggestionItem item) {
        Iterator<SearchSuggestionItem> iterator = history.iterator();
        while (iterator.hasNext()) {
            SearchSuggestionItem entry = iterator.next();

            if (item.getKeyword().equals(entry.getKeyword())) {
                iterator.remove();
            }
        }

        history.remove(item);
        history.add(0, item);

        if (history.size() > 10) {
            history.remove(history.size() - 1);
        }

        if (data == history) {
            notifyDataSetChanged();
        }
    }

    /**
     * Refills the existing history list instead of replacing it, so `data` still points at it when
     * history is shown.
     */
    public void swapHistory(List<SearchSuggestionItem> items) {
        history.clear();
        history.addAll(items);

        if (data == history) {
            notifyDataSetChanged();
        }
    }

    public void clearHistory() {
        history.clear();
    }

    /**
     * When history is on screen, `data` and `history` are the same object, so this also empties
     * the history.
     */
    public void clear() {
        if (data != null) {
            data.clear();
        } else {
            data = new ArrayList<SearchSuggestionItem>();
        }
        notifyDataSetChanged();
    }

    public int getHistoryCount() {
        return history.size();
    }

    public void showSuggestion(List<SearchSuggestionItem> list) {
        if (data != list) {
            data = list;
            notifyDataSetChanged();
        }
    }

    public void showHistory() {
        if (data != history) {
            data = history;
            notifyDataSetChanged();
        }
    }

    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Category items get view type 0 and all others get 1. RecyclerView passes this value into
        // onCreateViewHolder as its int parameter.
        return data.get(position) instanceof SearchSuggestionCategoryItem ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        RecyclerView.ViewHolder holder;
        View convertView;

        // This value is the view type, not a row position.
        if (position == 0) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_search_suggestion_category_item, parent, false);
            // Every row shares the adapter as its click handler, and onClick finds the row through
            // the position tag set in render.
            convertView.setOnClickListener(this);
            holder = new CategoryViewHolder(convertView);
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_search_suggestion_item, parent, false);
            convertView.setOnClickListener(this);
            holder = new SuggestionViewHolder(convertView);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SearchSuggestionItem item = data.get(position);

        // The holder type follows the view type, so a non-category item must be a
        // SearchSuggestionKeywordItem or this cast throws ClassCastException.
        if (holder instanceof CategoryViewHolder) {
            ((CategoryViewHolder) holder).render((SearchSuggestionCategoryItem) item, position);
        } else {
            ((SuggestionViewHolder) holder).render((SearchSuggestionKeywordItem) item, position);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Adds up to magicItemCount chips of type "tag" until their total measured width reaches
     * maxWidth. The width is checked before each chip, so the chip that crosses the limit is still
     * added. With maxWidth 300 and chips 120 wide, the loop adds two chips (240) and then a third
     * (360) before it stops, unless the count limit of 2 applies.
     */
    private void addMagicView(int pos,ViewGroup viewGroup,SearchMagicItem magic,View convertView) {
        if(magic != null) {
            List<String> contentList = magic.getData();

            if (contentList == null || contentList.size() == 0) {
                return;
            }
            int maxWidth = maxWidth(convertView);
            int magicWidth = 0;
            int magicItemCount = getMagicItemCount(convertView);
            for (int i = 0; i < contentList.size() && magicWidth < maxWidth && i < magicItemCount; i++) {
                String content = contentList.get(i);
                if (StringUtil.isNotEmpty(content) && "tag".equals(magic.getType())) {
                    View childView = LayoutInflater.from(context).inflate(R.layout.view_search_suggestion_item_magic, viewGroup, false);
                    TextView magicTv = (TextView) childView.findViewById(R.id.magic_button);
                    magicTv.setText(content);
                    magicTv.setSingleLine(true);
                    magicTv.setEllipsize(TextUtils.TruncateAt.END);
                    childView.measure(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                    magicWidth += childView.getMeasuredWidth();
                    childView.setOnClickListener(this);
                    // The plain tag holds the row position and the keyed tag holds the chip text,
                    // and onClick reads both back.
                    childView.setTag(pos);
                    childView.setTag(R.id.magic_child_layout, content);
                    viewGroup.addView(childView);
                }
            }
        }
    }

    /**
     * Space left for chips is the screen width minus the row's padding and the keyword block's
     * measured width, for example 1080 - 24 - 24 - 400 = 632. If the screen width is 0 the result
     * is 0, so the chip loop adds nothing.
     */
    private int maxWidth(View converView) {
        int maxWidth = 0;
        int screenWidth = ScreenUtil.getDeviceWidthPixels(context);
        if (screenWidth != 0){
            View keyWordTv = converView.findViewById(R.id.keyword_layout);
            keyWordTv.measure(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            int keyWordLayoutWidth = keyWordTv.getMeasuredWidth();
            maxWidth = screenWidth - converView.getPaddingLeft() - converView.getPaddingRight() - keyWordLayoutWidth;
        }
        return maxWidth;
    }

    private int getMagicItemCount(View convertView) {
        TextView keyWordTv = (TextView) convertView.findViewById(R.id.keyword);
        // A keyword longer than 8 characters leaves room for 2 chips, otherwise 3, and a null text
        // gives 0.
        return keyWordTv.getText() != null ? keyWordTv.getText().length() > 8 ? 2 : 3 : 0;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // A view with no Integer tag is ignored, and a tag of any other type would fail this
            // cast.
            Integer position = (Integer) v.getTag();

            if (position != null) {
                int viewId = v.getId();

                SearchSuggestionItem item = data.get(position);
                String keyword = item.getKeyword();
                String categoryId = null;
                if (viewId == R.id.magic_child_layout) {
                     String magicKeyword = (String) v.getTag(R.id.magic_child_layout);
                    // A chip click joins the row keyword and the chip text with a space, so
                    // "phone" and "case" give "phone case".
                    keyword = keyword + " " + magicKeyword;

                }
                if (item instanceof SearchSuggestionCategoryItem) {
                    categoryId = ((SearchSuggestionCategoryItem) item).getCategoryId();
                }
                // The row item itself goes into history, not the combined keyword.
                addToHistory(item);
                listener.onItemClicked(keyword, categoryId);
            }
        }
    }

    public void setListener(OnItemClickedListener listener) {
        this.listener = listener;
    }

    /**
     * Row for a suggestion that carries a category name, whose category id is passed on when the
     * row is clicked.
     */
    private class CategoryViewHolder extends RecyclerView.ViewHolder {
        private TextView keyword;
        private TextView category;

        public CategoryViewHolder(View itemView) {
            super(itemView);

            keyword = (TextView) itemView.findViewById(R.id.keyword);
            category = (TextView) itemView.findViewById(R.id.category_word);
        }

        public void render(SearchSuggestionCategoryItem item, int position) {
            // Set on every bind because recycled views move to new positions.
            itemView.setTag(position);
            keyword.setText(item.getKeyword());
            category.setText(item.getCategoryName());
        }
    }

    private class SuggestionViewHolder extends RecyclerView.ViewHolder {
        public TextView keyword;
        public TextView count;
        public ViewGroup magic;

        public SuggestionViewHolder(View itemView) {
            super(itemView);

            keyword = (TextView) itemView.findViewById(R.id.keyword);
            count = (TextView) itemView.findViewById(R.id.count);
            magic = (ViewGroup) itemView.findViewById(R.id.magic_layout);
        }

        public void render(SearchSuggestionKeywordItem item, int position) {
            itemView.setTag(position);

            if (!StringUtil.isEmpty(item.getKeyword())) {
                keyword.setText(item.getKeyword());
            }
            if (!StringUtil.isEmpty(item.getCount())) {
                count.setText(item.getCount());
                count.setVisibility(View.GONE);

            }
            // Recycled rows still hold chips from their previous item, so they are removed before
            // new ones are built.
            magic.removeAllViews();
            addMagicView(position, magic, item.getMagic(), itemView);
        }
    }

    /**
     * For keyword rows catId is null. For chip clicks keyword already includes the chip text.
     */
    public interface OnItemClickedListener {
        void onItemClicked(String keyword, String catId);
    }
}
