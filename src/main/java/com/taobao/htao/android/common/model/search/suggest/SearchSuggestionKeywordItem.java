/*
 * Describes a keyword suggestion: the keyword, a result count kept as a String rather than a
 * number, and an optional SearchMagicItem.
 */
package com.taobao.htao.android.common.model.search.suggest;

public class SearchSuggestionKeywordItem implements SearchSuggestionItem{

    protected String keyword;
    
    //有多少个结果
    protected String count;
    
    public SearchMagicItem getMagic() {
		return magic;
	}

	public void setMagic(SearchMagicItem magic) {
		this.magic = magic;
	}

    /**
     * Declared after its accessors, and null unless setMagic is called.
     */
    protected SearchMagicItem magic;

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
