/*
 * Decides what the in-shop search bar shows and what it searches for, and sends each decision to
 * the component given at construction. Typed text switches the delete button on or off.
 * setSearchHint keeps a term to search with, apart from the text shown as the hint. A search click
 * uses the typed input, or that kept term when the input is empty.
 */
package com.taobao.search.inshopsearch.searchbar;

import android.text.TextUtils;

public class InShopSearchBarBusiness {
    private InShopSearchBarComponent inShopSearchBarComponent;
    private String hintForSearch = "";

    public InShopSearchBarBusiness(InShopSearchBarComponent inShopSearchBarComponent) {
        this.inShopSearchBarComponent = inShopSearchBarComponent;
    }

    public void onTextChanged(String input) {
        if (TextUtils.isEmpty(input)) {
            inShopSearchBarComponent.showDeleteBtn(false);
        } else {
            inShopSearchBarComponent.showDeleteBtn(true);
        }
    }

    public void setSearchHint(String hintForSearch, String hintForDisplay) {
        this.hintForSearch = hintForSearch;
        inShopSearchBarComponent.setSearchHintText(hintForDisplay);
    }

    public void searchBtnClicked(String input) {
        boolean isUseHint = false;
        // With empty input, the stored hint term is searched and flagged as such. If there is no
        // hint either, the click is ignored.
        if (TextUtils.isEmpty(input)) {
            if (TextUtils.isEmpty(hintForSearch)) {
                return;
            }
            input = hintForSearch;
            isUseHint = true;
        }
        inShopSearchBarComponent.onSearchBtnClick(input, isUseHint);
    }

    public void onSearchEditDeleteClick() {
        inShopSearchBarComponent.setSearchText("");
    }
}
