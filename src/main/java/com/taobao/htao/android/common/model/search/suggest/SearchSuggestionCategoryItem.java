/*
 * Describes a suggestion that points into a category, holding its name, its id and the keyword it
 * answers to as strings. Two items are equal only when they are the same concrete class and all
 * three strings match. hashCode mixes the same three fields, so equal items hash alike and can sit
 * in a set or map without duplicates.
 */
package com.taobao.htao.android.common.model.search.suggest;

public class SearchSuggestionCategoryItem implements SearchSuggestionItem{

    protected String categoryName;
    
    protected String categoryId;
    
    protected String keyword;
    
    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    @Override
    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares concrete classes rather than using instanceof, so an instance of a subclass is
        // never equal to a plain category item, even with the same fields.
        if (o == null || getClass() != o.getClass()) return false;

        SearchSuggestionCategoryItem that = (SearchSuggestionCategoryItem) o;

        // Each field is compared with equals when it is non-null, and a null field matches only a
        // null one. So two items with null ids and equal names and keywords are equal.
        if (categoryName != null ? !categoryName.equals(that.categoryName) : that.categoryName != null)
            return false;
        if (categoryId != null ? !categoryId.equals(that.categoryId) : that.categoryId != null)
            return false;
        return !(keyword != null ? !keyword.equals(that.keyword) : that.keyword != null);

    }

    @Override
    public int hashCode() {
        // Folds the fields in with a factor of 31, and a null field adds 0. With all three fields
        // null the result is 0.
        int result = categoryName != null ? categoryName.hashCode() : 0;
        result = 31 * result + (categoryId != null ? categoryId.hashCode() : 0);
        result = 31 * result + (keyword != null ? keyword.hashCode() : 0);
        return result;
    }

}
