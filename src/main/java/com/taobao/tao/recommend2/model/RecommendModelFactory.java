package com.taobao.tao.recommend2.model;

import android.support.annotation.Nullable;

import com.taobao.tao.recommend2.data.RecommendRuntime;
import com.taobao.tao.recommend2.model.remote.RawModel;

/**
 * Makes the model of a section of a recommendation answer by the card type it names
 * (NativeModelType); a type the app has no view of its own for becomes a Dinamic card.
 */
public final class RecommendModelFactory {

    private RecommendModelFactory() {
    }

    /** The model of the section, placed at the index of its feed and given the feed's runtime; null for no section. */
    @Nullable
    public static RecommendBaseModel create(@Nullable RawModel rawModel, int index, RecommendRuntime runtime) {
        RecommendBaseModel model = createModel(rawModel);
        if (model != null) {
            model.setIndex(index);
            model.setRuntime(runtime);
        }
        return model;
    }

    /** The model of the section, or null for no section. */
    @Nullable
    public static RecommendBaseModel createModel(@Nullable RawModel rawModel) {
        if (rawModel == null) {
            return null;
        }
        int type = NativeModelType.typeOf(rawModel.getType());
        if (type == NativeModelType.ITEM.type) {
            return new ItemModel(rawModel);
        } else if (type == NativeModelType.ASK_GUYS.type) {
            return new AskGuysModel(rawModel);
        } else if (type == NativeModelType.SHOP_FOUR_ITEM.type) {
            return new ShopFourItemModel(rawModel);
        } else if (type == NativeModelType.SHARE_LIST.type) {
            return new ShareListModel(rawModel);
        } else if (type == NativeModelType.NEWS_INFO.type || type == NativeModelType.NEWS_INFO_3_PIC.type) {
            return new NewsInfoModel(rawModel);
        } else if (type == NativeModelType.COLUMNS.type) {
            return new ColumnsModel(rawModel);
        } else if (type == NativeModelType.PIC_HEAD.type) {
            return new PicHeadModel(rawModel);
        } else if (type == NativeModelType.ACTIVITY.type) {
            return new ActivityModel(rawModel);
        } else if (type == NativeModelType.VIDEO.type) {
            return new VideoModel(rawModel);
        }
        return new DinamicModel(rawModel);
    }
}
