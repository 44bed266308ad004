/*
 * Groups several view models that share one list row and keeps their heights equal. addViewModel
 * accepts only IMultipleChildren children, raises every child to the tallest height seen so far
 * and appends the child's view type to the container's own. getOriginalData then collects the
 * children's RecommendItemModel data for adapters that work on raw items.
 */
package com.taobao.tao.recommend.core.viewmodel;

import android.content.Context;

import com.taobao.tao.recommend.model.RecommendItemModel;

import java.util.ArrayList;

/**
 * 推荐模块中使用多列显示时，一行多个itemviewModel的容器类，
 * 多列的数据合并成一个Viewmodel，使用 ItemContainerViewModel 进行承载。
 * 
 */
public class ItemContainerViewModel extends RecommendViewModel<Void> {

    /**
     * 存储每个推荐块中的所有数据，如果是单列显示则只有一个或者为空
     */
    private ArrayList<IMultipleChildren> children = new ArrayList<IMultipleChildren>();
    /**
     * Concatenation of child view types in insertion order, e.g. two ItemInfoViewModel children
     * give "item_infoitem_info".
     */
    private String viewType = "";

    public ItemContainerViewModel(Context context, Void data) {
        super(context, data);
    }

    /**
     * 添加一个推荐model
     * 
     * @param viewModel
     */
    public void addViewModel(RecommendViewModel viewModel) {
        // Other view models are silently ignored and change neither the children nor viewType.
        if (viewModel instanceof IMultipleChildren) {
            viewType += viewModel.getViewType();
            /**
             * 将两个元素竖着排布时，高度应该按照最高的那一个来指定
             */
            IMultipleChildren current = (IMultipleChildren) viewModel;
            int currentHeight = current.getHeight();
            for (IMultipleChildren multiple : children) {
                int height = multiple.getHeight();
                if (height > currentHeight) {
                    currentHeight = height;
                }
            }
            children.add(current);
            // 更新一下集合中所有viewmodel的高度
            for (IMultipleChildren multiple : children) {
                if (multiple.getHeight() < currentHeight) {
                    multiple.setHeight(currentHeight);
                }
            }
        }
    }

    /**
     * 对于使用原始数据比较多的adapter子类，使用此方法获取原始的item数据集合
     * 
     * @return 原始的item数据集合
     */
    public ArrayList<RecommendItemModel> getOriginalData() {
        ArrayList<RecommendItemModel> od = new ArrayList<RecommendItemModel>();
        RecommendViewModel<?> model;
        for (IMultipleChildren bm : children) {
            if (bm instanceof RecommendViewModel) {
                model = (RecommendViewModel<?>) bm;
                if (model.originalData != null) {
                    od.add((RecommendItemModel) model.originalData);
                }
            }
        }
        return od;
    }

    /**
     * Returns the live list, not a copy, so callers' changes alter this container's children.
     */
    public ArrayList<IMultipleChildren> getChildren() {
        return children;
    }

    @Override
    public int getViewModelType() {
        return 0;
    }

    @Override
    public String getViewType() {
        return viewType;
    }

}
