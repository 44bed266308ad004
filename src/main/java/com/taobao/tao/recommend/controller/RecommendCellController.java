/*
 * Supplies the view for one recommendation cell and binds it to that cell's view model. getView
 * reuses the holder stored in convertView's tag when its view type matches the model; otherwise it
 * asks ViewHolderFactory for a new holder and tags the new view with it. prepare must come after
 * getView, since it gives the event listener to the holder getView last chose and fills it. The
 * custom button config goes only to newly made ItemContainerViewHolder instances.
 */
package com.taobao.tao.recommend.controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.tao.recommend.core.factory.ViewHolderFactory;
import com.taobao.tao.recommend.core.viewholder.ItemContainerViewHolder;
import com.taobao.tao.recommend.core.viewholder.RecommendViewHolder;
import com.taobao.tao.recommend.core.viewmodel.RecommendViewModel;
import com.taobao.tao.recommend.listener.EventListener;

/**
 * viewController，请求viewHolder根据Model进行显示
 */
public class RecommendCellController {

    /**
     * Must be set before getView so that holders created there receive it; a reused holder keeps
     * the config it got when made.
     */
    private CustomBtnConfig mCustomBtnContig;
    //上下文
    private Context mContext;
    //推荐数据
    private RecommendViewModel mViewModel;
    //推荐组件holder
    private RecommendViewHolder mViewHolder;
    //组件工厂
    private ViewHolderFactory factory = new ViewHolderFactory();

    public RecommendCellController(Context context, RecommendViewModel viewModel) {
        this.mContext = context;
        this.mViewModel = viewModel;
    }

    /**
     * 配置自定义按钮
     *
     * @param customBtnContig 自定义按钮配置
     */
    public void setCustomBtnContig(CustomBtnConfig customBtnContig) {
        this.mCustomBtnContig = customBtnContig;
    }

    /**
     * 判断是否需要生成新的view或者复用的view
     *
     * @param convertView
     * @param parent
     * @return
     */
    public View getView(View convertView, ViewGroup parent) {
        View returnView;
        try {

            // A convertView whose tag is not a RecommendViewHolder cannot be reused, so a new
            // holder and view are made.
            if (convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof RecommendViewHolder)) {
                mViewHolder = factory.make(mContext, mViewModel);
                if (mViewHolder != null) {
                    if (mViewHolder instanceof ItemContainerViewHolder) {
                        ((ItemContainerViewHolder) mViewHolder).registerCustomBtnConfig(mCustomBtnContig);
                    }
                    returnView = mViewHolder.getView();
                    returnView.setTag(mViewHolder);
                } else {
                    // With no holder from the factory an empty View is returned and mViewHolder
                    // stays null, so prepare then does nothing.
                    returnView = new View(mContext);
                }
            } else {
                mViewHolder = (RecommendViewHolder) convertView.getTag();
                // Reuse needs the same view type; otherwise a new holder is made even though a
                // convertView was offered.
                if (!mViewHolder.getViewType().equals(mViewModel.getViewType())) {
                    mViewHolder = factory.make(mContext, mViewModel);
                    if (mViewHolder != null) {
                        if (mViewHolder instanceof ItemContainerViewHolder) {
                            ((ItemContainerViewHolder) mViewHolder).registerCustomBtnConfig(mCustomBtnContig);
                        }
                        returnView = mViewHolder.getView();
                        returnView.setTag(mViewHolder);
                    } else {
                        returnView = new View(mContext);
                    }
                } else {
                    returnView = convertView;
                }
            }
        } catch (Exception e) {
            // Any exception while making or reusing a holder yields an empty View instead of
            // reaching the list adapter.
            returnView = new View(mContext);

        }
        return returnView;
    }

    /**
     * 设置事件监听并填充数据
     *
     * @param listener
     */
    public void prepare(EventListener listener) {
        // Acts on whichever holder getView last set; without a holder or a model nothing is bound.
        if (mViewHolder != null && mViewModel != null) {
            mViewHolder.setEventListener(listener);
            mViewHolder.fillData(mViewModel);
        }
    }
}
