/*
 * Renders one recommendation row that holds several child view models side by side in a horizontal
 * LinearLayout. initView builds a holder for each child through ViewHolderFactory and keeps them
 * in childrenView. bindData later refills those same holders from a model, matching children by
 * index. registerCustomBtnConfig forwards a button config to the item-info children.
 */
package com.taobao.tao.recommend.core.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.taobao.tao.recommend.R;
import com.taobao.tao.recommend.controller.CustomBtnConfig;
import com.taobao.tao.recommend.core.factory.ViewHolderFactory;
import com.taobao.tao.recommend.core.viewmodel.IMultipleChildren;
import com.taobao.tao.recommend.core.viewmodel.ItemContainerViewModel;
import com.taobao.tao.recommend.core.viewmodel.RecommendViewModel;
import com.taobao.tao.recommend.util.CommConfig;

import java.util.ArrayList;

/**
 * 充当容器的ViewHolder，容纳推荐宝贝信息
 *
 */
public class ItemContainerViewHolder extends RecommendViewHolder<ItemContainerViewModel> {

    private LinearLayout mRootView;
    /**
     * Entries line up with the model's children by index and hold null where the factory built no
     * holder.
     */
    private ArrayList<RecommendViewHolder> childrenView;

    public void registerCustomBtnConfig(CustomBtnConfig customBtnConfig) {
        // Before initView runs there are no child holders, so the call does nothing.
        if(childrenView == null) {
            return;
        }

        for(RecommendViewHolder localChildView : childrenView) {
            // Only item info children take the config; venue and other holders are skipped.
            if(localChildView instanceof ItemInfoViewHolder) {
                ((ItemInfoViewHolder)localChildView).registerCustomBtnConfig(customBtnConfig);
            }
        }
    }

    public ItemContainerViewHolder(Context context, ItemContainerViewModel data) {
        super(context, data);
    }

    /**
     * One child view is built per child model, with the model's own width and height. Every child
     * except the last gets itemMargin on its right. Children whose holder comes back null get no
     * view, and a null entry keeps childrenView matched to the model's children by index.
     */
    @Override
    public void initView(ItemContainerViewModel data) {

        ViewHolderFactory factory = new ViewHolderFactory();
        childrenView = new ArrayList<RecommendViewHolder>();

        mRootView = new LinearLayout(mContext);
        // The root's background shows through the right margins left between children, so it acts
        // as the gap colour.
        mRootView.setBackgroundColor(mResource.getColor(R.color.recommend_view_eeeeee));
        // List-row layout params: full width, with height wrapping the children.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        mRootView.setLayoutParams(params);
        ArrayList<IMultipleChildren> children = data.getChildren();

        //动态的加子元素，这样的话，有多余栏的话动态算间隔
		for (IMultipleChildren child : children) {
			RecommendViewModel viewModelChild = (RecommendViewModel) child;
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
			        child.getWidth(), child.getHeight());
			//不是最后一个才加右间隔
			if(children.indexOf(child) != children.size()-1)
				layoutParams.rightMargin = CommConfig.itemMargin;
			RecommendViewHolder childView = factory.make(mContext, viewModelChild);
			if (childView != null) {
			    mRootView.addView(childView.getView(), layoutParams);
			    childView.bindData(viewModelChild);
			}
			childrenView.add(childView);
		}
    }

    @Override
    public View getView() {
        return mRootView;
    }

    @Override
    public void bindData(ItemContainerViewModel data) {
        // The loop runs over childrenView, so data must have at least as many children as the
        // model used in initView, or get throws.
        for (int index = 0; index < childrenView.size(); ++index) {
            RecommendViewModel itemViewModel = (RecommendViewModel) data.getChildren().get(index);
            RecommendViewHolder itemViewHolder = childrenView.get(index);
            if (itemViewHolder != null) {
                // The listener is passed on only when one is set and still present, and this
                // happens before the child is filled.
                if(eventListenerRef!=null && eventListenerRef.get()!=null)
                itemViewHolder.setEventListener(eventListenerRef.get());
                itemViewHolder.fillData(itemViewModel);
            }
        }
    }

}
