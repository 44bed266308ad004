/*
 * Fills the views of the share-list card from a ShareListModel. ShareListViewContainer registers
 * each view with a binder item type. The view-based overload switches on that type to pick an
 * image URL, a background or a text from the model. The unit-based overload handles the cover
 * icon, whose two candidate views arrive in an ImageCoverIconBox bundle rather than as one view.
 * Item types 0 to 3 are image slots whose value is used directly as the image index, so they must
 * stay below BINDER_ITEM_TYPE_BACKGROUND.
 */
package com.taobao.tao.recommend2.viewmodel;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.taobao.tao.recommend2.model.ShareListModel;
import com.taobao.tao.recommend2.view.ImageCoverIconBox;
import com.taobao.tao.recommend2.view.widget.BaseViewStyle;
import com.taobao.tao.recommend2.view.widget.GeneralViewProcessor;
import com.taobao.tao.recommend2.view.widget.ImageViewProcessor;
import com.taobao.tao.recommend2.view.widget.TextViewProcessor;
import com.taobao.tao.recommend2.view.widget.ViewProcessType;

/**
 * 分享理由的view binder
 */

class ShareListViewBinder extends BaseViewBinder<ShareListModel> {

    /**
     * Types 0 to 3 call data.getImages with the same index, so slot iv_image1 shows image 0 and
     * iv_image4 shows image 3; an unmatched type leaves the view untouched.
     */
    @Override protected void onBindView(@NonNull ShareListModel data, @NonNull View view, int binderUnitType, ViewProcessType processType) {
        switch (binderUnitType) {
            case 0:
                ImageViewProcessor.process(view, data.getImages(0).picUrl, null);
                break;
            case 1:
                ImageViewProcessor.process(view, data.getImages(1).picUrl, null);
                break;
            case 2:
                ImageViewProcessor.process(view, data.getImages(2).picUrl, null);
                break;
            case 3:
                ImageViewProcessor.process(view, data.getImages(3).picUrl, null);
                break;
            case ShareListViewContainer.BINDER_ITEM_TYPE_BACKGROUND:
                GeneralViewProcessor.process(view, new BaseViewStyle.Builder().backgroundPicUrl(data.getBgPic().picUrl).build());
                break;
            case ShareListViewContainer.BINDER_ITEM_TYPE_TITLE:
                TextViewProcessor.process(view, data.getTitleContent(), null);
                break;
            case ShareListViewContainer.BINDER_ITEM_TYPE_DESC:
                TextViewProcessor.process(view, data.getDescContent(), null);
                break;
            case ShareListViewContainer.BINDER_ITEM_TYPE_NICK:
                TextViewProcessor.process(view, data.getNick().content, null);
                break;
            case ShareListViewContainer.BINDER_ITEM_TYPE_BOTTOM_TV:
                // A missing bottom tip writes empty text instead of leaving earlier text in place.
                if (data.getBottomTip() == null) {
                    TextViewProcessor.process(view, "", null);
                } else {
                    TextViewProcessor.process(view, data.getBottomTip().getText().content, null);
                }
                break;
            case ShareListViewContainer.BINDER_ITEM_TYPE_BOTTOM_PIC:
                ImageViewProcessor.process(view, data.getBgPic201704().getPicUrl(), null);
                break;
            case ShareListViewContainer.BINDER_ITEM_TYPE_IMAGE_ICON:
                ImageViewProcessor.process(view, data.getIcon().getPicUrl(), null);
                break;
        }
    }

    /**
     * Only BINDER_ITEM_TYPE_IMAGE_ICON is handled here; a bundle that is not an ImageCoverIconBox
     * leaves both icons as they were.
     */
    @Override protected void onBindView(@NonNull ShareListModel data, ViewProcessUnit processUnit) {
        switch (processUnit.binderItemType) {
            case ShareListViewContainer.BINDER_ITEM_TYPE_IMAGE_ICON:
                if (processUnit.getBundle() instanceof ImageCoverIconBox) {
                    ImageCoverIconBox iconStyle = (ImageCoverIconBox) processUnit.getBundle();
                    String iconLocation = data.getIcon().getCss().location;
                    // An empty location hides both icons.
                    if (!TextUtils.isEmpty(iconLocation)) {
                        // "center" shows the centre icon; every other non-empty value falls
                        // through default into "bottom" and shows the left-bottom icon, so exactly
                        // one of the two ends up visible.
                        switch (iconLocation) {
                            case "center":
                                ImageViewProcessor.process(iconStyle.centerIcon, data.getIcon().picUrl, null);
                                iconStyle.leftBottomIcon.setVisibility(View.GONE);
                                iconStyle.centerIcon.setVisibility(View.VISIBLE);
                                break;
                            default:
                            case "bottom":
                                ImageViewProcessor.process(iconStyle.leftBottomIcon, data.getIcon().picUrl, null);
                                iconStyle.leftBottomIcon.setVisibility(View.VISIBLE);
                                iconStyle.centerIcon.setVisibility(View.GONE);
                                break;
                        }
                    } else {
                        iconStyle.leftBottomIcon.setVisibility(View.GONE);
                        iconStyle.centerIcon.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }
}
