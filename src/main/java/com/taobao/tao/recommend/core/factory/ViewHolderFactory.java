/*
 * Maps a view model's type code to the matching view holder class and builds that holder with the
 * context and the model cast to the type the holder expects. It returns null instead of throwing
 * when it can't build one, so every caller has to check the result.
 */
package com.taobao.tao.recommend.core.factory;

import android.content.Context;
import android.util.Log;

import com.taobao.tao.recommend.core.viewholder.BrandTitleViewHolder;
import com.taobao.tao.recommend.core.viewholder.ItemContainerViewHolder;
import com.taobao.tao.recommend.core.viewholder.ItemInfoViewHolder;
import com.taobao.tao.recommend.core.viewholder.PicTitleViewHolder;
import com.taobao.tao.recommend.core.viewholder.RecommendViewHolder;
import com.taobao.tao.recommend.core.viewholder.ShopActivityViewHolder;
import com.taobao.tao.recommend.core.viewholder.TextTitleViewHolder;
import com.taobao.tao.recommend.core.viewholder.VenueInfoViewHolder;
import com.taobao.tao.recommend.core.viewmodel.BrandTitleViewModel;
import com.taobao.tao.recommend.core.viewmodel.ItemContainerViewModel;
import com.taobao.tao.recommend.core.viewmodel.ItemInfoViewModel;
import com.taobao.tao.recommend.core.viewmodel.PicTitleViewModel;
import com.taobao.tao.recommend.core.viewmodel.RecommendViewModel;
import com.taobao.tao.recommend.core.viewmodel.ShopActivityViewModel;
import com.taobao.tao.recommend.core.viewmodel.TextTitleViewModel;
import com.taobao.tao.recommend.core.viewmodel.VenueInfoViewModel;

/**
 * 可以根据viewModel的类型创建相应的viewHolder
 *
 */
public class ViewHolderFactory {

    /**
     * 可以根据viewModel的类型创建相应的viewHolder
     */
    public RecommendViewHolder make(Context context, RecommendViewModel viewModel) {
        RecommendViewHolder viewHolder = null;


        try {
            // Codes 0 to 6 pick the container, item info, picture title, shop activity, text
            // title, venue and brand title holders in that order; any other code leaves viewHolder
            // null.
            switch (viewModel.getViewModelType()) {
                case 0:
                    viewHolder = new ItemContainerViewHolder(context, (ItemContainerViewModel) viewModel);
                    break;
                case 1:
                    viewHolder = new ItemInfoViewHolder(context, (ItemInfoViewModel) viewModel);
                    break;
                case 2:
                    viewHolder = new PicTitleViewHolder(context, (PicTitleViewModel) viewModel);
                    break;
                case 3:
                    viewHolder = new ShopActivityViewHolder(context, (ShopActivityViewModel) viewModel);
                    break;
                case 4:
                    viewHolder = new TextTitleViewHolder(context, (TextTitleViewModel) viewModel);
                    break;
                case 5:
                    viewHolder = new VenueInfoViewHolder(context, (VenueInfoViewModel) viewModel);
                    break;
                case 6:
                    viewHolder = new BrandTitleViewHolder(context, (BrandTitleViewModel) viewModel);
                    break;
            }
        } catch (Exception e) {
            // A null model, a model whose type code doesn't match its class so the cast fails, or
            // an exception thrown by a holder constructor is logged at debug level and yields
            // null.
            Log.d("recomendSDK","ViewHolderFactory", e);
        }

        return viewHolder;
    }
}
