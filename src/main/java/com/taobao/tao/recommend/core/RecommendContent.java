/*
 * Turns a recommendation response into a flat, ordered list of view models and hands out a view
 * holder for any position, so a list adapter can render grouped recommendation rows. Callers
 * construct it with a channel id, which also writes the page name and channel into CommConfig's
 * static fields. They then call build, and after that read getCount, getItemViewType and
 * getViewHolder for each position. build fills viewModelList with title rows and with rows of up
 * to column items, and getViewHolder passes the model at a position to ViewHolderFactory.
 */
package com.taobao.tao.recommend.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.tao.recommend.core.factory.ViewHolderFactory;
import com.taobao.tao.recommend.core.viewholder.RecommendViewHolder;
import com.taobao.tao.recommend.core.viewmodel.BrandTitleViewModel;
import com.taobao.tao.recommend.core.viewmodel.ItemContainerViewModel;
import com.taobao.tao.recommend.core.viewmodel.ItemInfoViewModel;
import com.taobao.tao.recommend.core.viewmodel.PicTitleViewModel;
import com.taobao.tao.recommend.core.viewmodel.RecommendViewModel;
import com.taobao.tao.recommend.core.viewmodel.ShopActivityViewModel;
import com.taobao.tao.recommend.core.viewmodel.TextTitleViewModel;
import com.taobao.tao.recommend.core.viewmodel.VenueInfoViewModel;
import com.taobao.tao.recommend.model.RecommendBrandModel;
import com.taobao.tao.recommend.model.RecommendDataModel;
import com.taobao.tao.recommend.model.RecommendItemModel;
import com.taobao.tao.recommend.model.RecommendMainMeetingModel;
import com.taobao.tao.recommend.model.RecommendResultModel;
import com.taobao.tao.recommend.util.CommConfig;
import com.taobao.tao.recommend.util.TrackUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐结果content实例，可以根据推荐结果创建RecommendContent对象来构造推荐分组ui 首先build，然后遍历使用
 */
public class RecommendContent {

    /**
     * Reserved view-type slots added on top of the host list's own count in getViewTypeCount; the
     * factory uses type codes 0 to 6, which fit inside it.
     */
    private static final int MAX_VIEW_TYPE_COUNT = 10;

    private Context mContext;
    private ArrayList<RecommendViewModel> viewModelList = new ArrayList<RecommendViewModel>();
    /**
     * Number of ordinary items packed into one ItemContainerViewModel row during build.
     */
    private int column = 2;
    /**
     * Set on the first getViewHolder call so the entry tracking event fires at most once per
     * instance.
     */
    private boolean hasShowRecomm = false;
    private String pageName;
    private ViewHolderFactory factory;
    private RecommendDataModel.RecommendModel.ResultModel mModel;

    public RecommendContent(String channelId, Context context) {
        factory = new ViewHolderFactory();
        this.mContext = context;

        CommConfig.init(mContext);
        // A null channelId leaves CommConfig.currentChannelId unchanged, and an id not matched
        // below leaves pageName null; that null is still copied into CommConfig.pageName.
        if (channelId != null) {
            if (channelId.equals("REC_ONLINE_CAR")) {
                pageName = "Page_ShoppingCart";
            } else if (channelId.equals("REC_ORDER_LIST_NULL")) {
                pageName = "Page_OrderDetail";
            } else if (channelId.equals("REC_WULIU")) {
                pageName= "Page_LogisticDetail";
            } else if (channelId.equals("REC_ONLINE_MC_CAR")) {
                pageName= "Page_MarketCart";
            } else if (channelId.equals("REC_ORDER_BUY")) {
                pageName= "Page_orderList";
            } else if (channelId.equals("REC_ONLINE_COLLECTION")) {
                pageName= "Page_Favorite";
            }
            CommConfig.currentChannelId = channelId;
        }

        CommConfig.pageName = pageName;
    }

    /**
     * Writes both this instance and the shared CommConfig.pageName, overriding whatever the
     * constructor derived from the channel id.
     */
    public void setPageName(String pageName) {
        this.pageName = pageName;
        CommConfig.pageName = pageName;
    }

    public int getSize() {
        return viewModelList.size();
    }

    public RecommendViewModel getViewModel(int position) {
        if (position >= 0 && position < viewModelList.size()) {
            return viewModelList.get(position);
        }

        return null;
    }

    public RecommendViewHolder getViewHolder(int position) {
        if (!hasShowRecomm) {
            TrackUtil.trackEnterRecomm();
            hasShowRecomm = true;
        }

        // For an out-of-range position the model is null, so the factory fails reading its type,
        // logs it and returns null, and the caller gets a null holder.
        RecommendViewModel viewModel = getViewModel(position);

        return factory.make(mContext, viewModel);
    }

    /**
     * 根据推荐结果模型构造推荐分组ui
     * 
     * @param model 推荐结果模型
     */
    public void build(RecommendDataModel.RecommendModel model) {

        // An absent or empty result returns before anything is cleared, so rows from a previous
        // build stay in place.
        if (model == null || model.getResult() == null || model.getResult().getRecommedResult() == null
                || model.getResult().getRecommedResult().isEmpty()) {
            return;
        }

        // mModel must be set before the loop because initBrandTitle reads the brand from it.
        this.mModel = model.getResult();

        viewModelList.clear();
        List<RecommendResultModel> grouplist = model.getResult().getRecommedResult();

        try {
            // totalIndex counts every item across all groups, so each item view model gets a
            // position unique in the whole result, not just within its group.
            int totalIndex = 0;
            for (int i = 0; i < grouplist.size(); i++) {
                RecommendResultModel group = grouplist.get(i);

                if (group.getItemList() == null || group.getItemList().size() <= 0) {
                    continue;
                }

                // The list is still empty only for the first group that has items, since every
                // such group adds at least one row; that group gets the brand header and later
                // groups get only their own title.
                if (viewModelList.size() <= 0) {
                    initBrandTitle(group);
                } else if (!TextUtils.isEmpty(group.getGroupTitle())) {
                    RecommendViewModel<RecommendResultModel> childViewModel = null;
                    if (TextUtils.isEmpty(group.getTriggerItemPic())) { // 没有图片标题
                        childViewModel = new TextTitleViewModel(mContext, group);
                    } else { // 有图片标题
                        childViewModel = new PicTitleViewModel(mContext, group);
                    }

                    viewModelList.add(childViewModel);
                }

                List<RecommendItemModel> itemList = group.getItemList();
                int index = 0;
                ItemContainerViewModel childContainerViewModel = new ItemContainerViewModel(mContext, null);
                while (index < itemList.size()) {
                    RecommendViewModel childViewModel = null;

                    // 类型2为会场，类型3为店铺活动，其余为宝贝
                    if (itemList.get(index).getType() == 2) {
                        childViewModel = new VenueInfoViewModel(mContext, itemList.get(index));
                    } else if (itemList.get(index).getType() == 3) {
                        childViewModel = new ShopActivityViewModel(mContext, itemList.get(index));
                    } else {
                        childViewModel = new ItemInfoViewModel(mContext, itemList.get(index), model.getResult());
                    }
                    childViewModel.index = totalIndex;
                    childViewModel.scm = mModel.getScm();
                    childViewModel.pvid = mModel.getPvid();
                    // Shop activity items become rows of their own and never enter the container.
                    // A partly filled container is flushed before one only when it is the group's
                    // last item, so with column 2 and items A, S (type 3), B the rows come out as
                    // S, then [A, B].
                    if (itemList.get(index).getType() == 3) {
                        // 最后一个是店铺活动时，先放入未凑满的宝贝条目
                        if (index == itemList.size() - 1 && childContainerViewModel.getChildren().size() > 0) {
                            viewModelList.add(childContainerViewModel);
                        }
                        viewModelList.add(childViewModel);
                    } else {
                        childContainerViewModel.addViewModel(childViewModel);
                        // With column 2 and three ordinary items the rows are [A, B] and [C]: B
                        // fills and flushes the first container, and C is flushed alone because it
                        // is the last item.
                        if (childContainerViewModel.getChildren().size() == column) {
                            viewModelList.add(childContainerViewModel);
                            childContainerViewModel = new ItemContainerViewModel(mContext, null);
                        } else { // 如果当前宝贝是最后一个item，且没有凑够一个条目的宝贝，就在仍然把实例放进去
                            if (index == itemList.size() - 1) {
                                viewModelList.add(childContainerViewModel);
                            }
                        }
                    }

                    ++index;
                    ++totalIndex;
                }
            }
        } catch (Throwable th) {
            // Any failure ends the build, and the rows added so far stay in the list.
            Log.e("RecommendContent", "build content error", th);
        }
    }

    /**
     * With a brand title and a group title it adds the brand row built with the true flag, then a
     * text or picture group title. With a brand title alone it adds just the brand row, with only
     * a group title it adds a brand row made from that title, and with neither it adds nothing.
     */
    private void initBrandTitle(RecommendResultModel group) {
        if (mModel.getBrand() != null && !TextUtils.isEmpty(mModel.getBrand().title)) {
            if (group.getItemList() != null && group.getItemList().size() > 0 
                    && !TextUtils.isEmpty(group.getGroupTitle())) {
             // 有品牌且有分组标题
                RecommendViewModel<RecommendBrandModel> childViewModel = 
                        new BrandTitleViewModel(mContext, mModel.getBrand(), true);
                viewModelList.add(childViewModel);

                RecommendViewModel<RecommendResultModel> childViewModel1;
                if (TextUtils.isEmpty(group.getTriggerItemPic())) { // 没有图片标题
                    childViewModel1 = new TextTitleViewModel(mContext, group);
                } else { // 有图片标题
                    childViewModel1 = new PicTitleViewModel(mContext, group);
                }

                viewModelList.add(childViewModel1);
            } else {
                RecommendViewModel<RecommendBrandModel> childViewModel = 
                        new BrandTitleViewModel(mContext, mModel.getBrand());
                viewModelList.add(childViewModel);
            }

        } else if (group.getItemList() != null && group.getItemList().size() > 0 
                && !TextUtils.isEmpty(group.getGroupTitle())) { 
            // 分组标题需要创建一个Brand ViewModel
            RecommendBrandModel brand = new RecommendBrandModel();
            brand.title = group.getGroupTitle();
            RecommendViewModel<RecommendBrandModel> childViewModel = 
                    new BrandTitleViewModel(mContext, brand);
            viewModelList.add(childViewModel);
        }
    }

    public String getBrandTip() {
        return mModel != null && mModel.getBrand() != null ? mModel.getBrand().tips : null;
    }

    public String getScm() {
        return mModel != null ? mModel.getScm() : null;
    }

    protected void setModel(RecommendDataModel.RecommendModel.ResultModel mModel) {
        this.mModel = mModel;
    }

    public RecommendDataModel.RecommendModel.ResultModel getModel() {
        return mModel;
    }

    /**
     * Needs a prior build or setModel, since mModel is null before that and after destory.
     */
    public RecommendMainMeetingModel getMainMeeting() {
        return mModel.getMainMeeting();
    }

    /**
     * 获取ViewHolder的数目，在listview中用于获取count
     */
    public int getCount(int count) {
        // The count argument is the host list's own row count, added to the number of
        // recommendation rows.
        return getSize() + count;
    }

    /**
     * 获取viewholder的类型总数，在listview中用于获取view type的数目
     */
    public int getViewTypeCount(int count) {
        // For example, a host count of 3 gives 13 view types.
        return count + MAX_VIEW_TYPE_COUNT;
    }

    /**
     * 根据position获取viewholder的type
     */
    public int getItemViewType(int position) {
        // Expects a position in 0..getSize()-1, since getViewModel returns null outside that
        // range.
        return getViewModel(position).getViewModelType();
    }

    /**
     * 销毁
     */
    public void destory() {
        // Afterwards getSize returns 0 and getModel, getScm and getBrandTip return null.
        if (viewModelList != null) {
            viewModelList.clear();
        }

        mContext = null;
        mModel = null;
    }

}
