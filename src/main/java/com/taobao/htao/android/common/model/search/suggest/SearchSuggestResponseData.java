/*
 * Holds the three lists of a suggestion reply: result and cat as lists of string arrays, and magic
 * as SearchMagicItem entries. Nothing in this class fills them, so each stays null until its
 * setter runs.
 */
package com.taobao.htao.android.common.model.search.suggest;

import java.util.List;

public class SearchSuggestResponseData {

    private List<String[]> result;
    
    private List<SearchMagicItem> magic;
    
    private List<String[]> cat;
    
    public List<String[]> getResult() {
        return result;
    }

    public void setResult(List<String[]> result) {
        this.result = result;
    }

    public List<SearchMagicItem> getMagic() {
		return magic;
	}
	public void setMagic(List<SearchMagicItem> magic) {
		this.magic = magic;
	}

	public List<String[]> getCat() {
        return cat;
    }

    public void setCat(List<String[]> cat) {
        this.cat = cat;
    }

}
