package com.taobao.tao.recommend2.view;

import android.view.View;

/**
 * The two places an icon may sit over a card's picture (its bottom left corner and its centre);
 * the card's binder shows the icon in the place its section names and hides the other.
 */
public class ImageCoverIconBox {
    public final View leftBottomIcon;
    public final View centerIcon;

    public ImageCoverIconBox(View leftBottomIcon, View centerIcon) {
        this.leftBottomIcon = leftBottomIcon;
        this.centerIcon = centerIcon;
    }
}
