/*
 * Defines the event payloads that the search bar widgets post and subscribe to: a search button
 * click carrying the keyword and hint data, hint data that finished loading, a change of the
 * search text, and a request to hide the soft keyboard. All four event classes have a private
 * constructor and a static create factory, so instances are built only through create. The
 * payloads are public mutable fields that subscribers read directly; the speech presenter, for
 * example, takes its voice settings from SearchHintLoaded.
 */
package com.taobao.search.searchdoor.sf.widgets.searchbar.event;

import android.text.TextUtils;

import com.taobao.search.searchdoor.searchbar.data.SearchBarHintBean;

public class SearchBarEvent {


    /**
     * 搜索按钮点击事件，携带关键词和搜索框 Hint 数据
     */
    public static class SearchButtonClicked {
        public String keyword;
        public SearchBarHintBean searchBarHint;

        private SearchButtonClicked(String keyword, SearchBarHintBean searchBarHint) {
            this.keyword = keyword;
            this.searchBarHint = searchBarHint;
        }

        public static SearchButtonClicked create(String keyword, SearchBarHintBean hintBean) {
            return new SearchButtonClicked(keyword, hintBean);
        }
    }

    /**
     * 搜索框 Hint 内容数据加载完成，通知各个关注该事件的 View 进行更新数据操作
     */
    public static class SearchHintLoaded {
        public SearchBarHintBean searchBarHint;

        private SearchHintLoaded(SearchBarHintBean searchBarHint) {
            this.searchBarHint = searchBarHint;
        }

        public static SearchHintLoaded create(SearchBarHintBean searchBarHint) {
            return new SearchHintLoaded(searchBarHint);
        }
    }

    /**
     * 搜索框内容变化通知
     */
    public static class SearchBarTextChanged {
        public String keyword;

        private SearchBarTextChanged(String keyword) {
            this.keyword = keyword;
        }

        public static SearchBarTextChanged create(String keyword) {
            return new SearchBarTextChanged(keyword);
        }

        /**
         * Returns true when keyword is null or has zero length; for example, a cleared search box
         * that posts "" yields true.
         */
        public boolean isEmpty() {
            return TextUtils.isEmpty(keyword) || keyword.length() == 0;
        }
    }

    /**
     * 隐藏软键盘通知
     */
    public static class HideSoftKeyboard {
        private HideSoftKeyboard() {
        }

        public static HideSoftKeyboard create() {
            return new HideSoftKeyboard();
        }
    }
}
