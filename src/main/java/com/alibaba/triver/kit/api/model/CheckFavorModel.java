package com.alibaba.triver.kit.api.model;

/**
 * The gateway's answer to whether the user follows (favours) a mini app: the result, and the tips that the favour
 * button shows, one while it is not followed (its guide) and one once it is (the success window's title and
 * subtitle).
 */
public class CheckFavorModel {
    public boolean result;
    private IsFavoriteTip isFavTip;
    private AddFavoriteTip addFavoriteTip;

    public IsFavoriteTip getIsFavTip() {
        return isFavTip;
    }

    public void setIsFavTip(IsFavoriteTip isFavTip) {
        this.isFavTip = isFavTip;
    }

    public AddFavoriteTip getAddFavoriteTip() {
        return addFavoriteTip;
    }

    public void setAddFavoriteTip(AddFavoriteTip addFavoriteTip) {
        this.addFavoriteTip = addFavoriteTip;
    }

    public static class IsFavoriteTip {
        public String guideTip;
    }

    public static class AddFavoriteTip {
        public String title;
        public String subTitle;
    }
}
