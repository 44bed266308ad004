/*
 * Fills a shop card from a ShopFourItemModel: store name and icon, three pictures, a prefixed
 * boss-say line, a background image and a star-level image. The view-based inherited overload
 * casts the base model to ShopFourItemModel and forwards to the typed overload, so this binder
 * must only receive that model. The unit-based overload does nothing.
 */
package com.taobao.tao.recommend2.viewmodel;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.taobao.tao.recommend2.model.RecommendBaseModel;
import com.taobao.tao.recommend2.model.ShopFourItemModel;
import com.taobao.tao.recommend2.view.widget.BaseViewStyle;
import com.taobao.tao.recommend2.view.widget.GeneralViewProcessor;
import com.taobao.tao.recommend2.view.widget.ImageViewProcessor;
import com.taobao.tao.recommend2.view.widget.TextViewProcessor;
import com.taobao.tao.recommend2.view.widget.ViewProcessType;

/**
 * View binder for the shop four item card
 */
class ShopFourItemViewBinder extends BaseViewBinder {

    @Override protected void onBindView(@NonNull RecommendBaseModel model, @NonNull View view, int binderUnitType, ViewProcessType processType) {
        // The cast throws ClassCastException for any other model class.
        onBindView((ShopFourItemModel) model, view, binderUnitType, processType);
    }

    @Override protected void onBindView(@NonNull RecommendBaseModel data, ViewProcessUnit processUnit) {
    }

    protected void onBindView(@NonNull ShopFourItemModel data, @NonNull View view, int binderUnitType, ViewProcessType processType) {
        switch (binderUnitType) {
            // type 0 : all things associate with text of title
            case ShopFourItemViewContainer.BINDER_ITEM_TYPE_TITLE_0:
                // The title item type is shared by the name text view and the icon image view, so
                // the process type chosen by the container decides which store field is used.
                switch (processType) {
                    case TEXT:
                        if (data.getStore() != null && data.getStore().name != null) {
                            TextViewProcessor.process(view, data.getStore().name.content, null);
                        }
                        break;
                    case IMAGE:
                        if (data.getStore() != null && data.getStore().icon != null) {
                            ImageViewProcessor.process(view, data.getStore().icon.picUrl, null);
                        }
                        break;
                }
                break;
            case ShopFourItemViewContainer.BINDER_ITEM_TYPE_IMAGE1:
                ImageViewProcessor.process(view, data.getPicAt(0).picUrl, null);
                break;
            case ShopFourItemViewContainer.BINDER_ITEM_TYPE_IMAGE2:
                ImageViewProcessor.process(view, data.getPicAt(1).picUrl, null);
                break;
            case ShopFourItemViewContainer.BINDER_ITEM_TYPE_IMAGE3:
                ImageViewProcessor.process(view, data.getPicAt(2).picUrl, null);
                break;
            case ShopFourItemViewContainer.BINDER_ITEM_TYPE_BOSS_SAY:
                // Without a prefix object or a context object the view is left unchanged.
                if (data.getBossSayText() == null || data.getBossSayText().getPrefix() == null || data.getBossSayText().context == null) {
                    return;
                }
                String strPrefix = data.getBossSayText().getPrefix().content;
                String content = data.getBossSayText().getContext().getContent();
                // With prefix "Boss: " and content "Great" the text is "Boss: Great" and the
                // colour span covers indices 0 to 6, the prefix only; a null prefix text gives an
                // empty span from 0 to 0.
                SpannableString spannableString = new SpannableString((strPrefix == null ? "" : strPrefix) + content);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, strPrefix == null ? 0 : strPrefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                TextViewProcessor.process(view, spannableString, null);
                break;
            case ShopFourItemViewContainer.BINDER_ITEM_TYPE_BG:
                // A null URL is still passed when there is no background picture, so the processor
                // runs on every bind.
                if (data.getStore() != null && data.getStore().getBgPic() != null) {
                    GeneralViewProcessor.process(view, new BaseViewStyle.Builder().backgroundPicUrl(data.getStore().getBgPic().picUrl).build());
                } else {
                    GeneralViewProcessor.process(view, new BaseViewStyle.Builder().backgroundPicUrl(null).build());
                }
                break;
            case ShopFourItemViewContainer.BINDER_ITEM_TYPE_IMAGE_STAR:
                // As with the background, a missing star level still calls the processor, here
                // with a null URL.
                if (data.getStore() != null && data.getStore().getStarLevel() != null) {
                    ImageViewProcessor.process(view, data.getStore().getStarLevel().picUrl, null);
                } else {
                    ImageViewProcessor.process(view, null, null);
                }
                break;
        }
    }
}
