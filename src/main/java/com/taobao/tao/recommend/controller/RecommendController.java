/*
 * Deprecated controller that supplies a recommendation cell view using the fields inherited from
 * BaseController. getView reuses the holder in convertView's tag when its view type matches
 * viewModel; otherwise it asks ViewHolderFactory for a new holder, gives it eventAdapter and tags
 * its view with it. The inherited prepare then fills that holder.
 */
package com.taobao.tao.recommend.controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.tao.recommend.core.factory.ViewHolderFactory;
import com.taobao.tao.recommend.core.viewholder.RecommendViewHolder;

/**
 * @deprecated use RecommendCellController instead!
 */
@Deprecated
public class RecommendController extends BaseController {

    private ViewHolderFactory factory = new ViewHolderFactory();

    public RecommendController(Context context) {
        super(context);
    }

    @Override
    public View getView(View convertView, ViewGroup parent) {
        View returnView;
        try {

            // Only newly made holders get eventAdapter here; a reused holder keeps the listener it
            // had.
            if (convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof RecommendViewHolder)) {
                viewHolder = factory.make(mContext, viewModel);
                if (viewHolder != null) {
                    viewHolder.setEventListener(eventAdapter);
                    returnView = viewHolder.getView();
                    returnView.setTag(viewHolder);
                } else {
                    returnView = new View(mContext);
                }
            } else {
                viewHolder = (RecommendViewHolder) convertView.getTag();
                if (!viewHolder.getViewType().equals(viewModel.getViewType())) {
                    viewHolder = factory.make(mContext, viewModel);
                    if (viewHolder != null) {
                        viewHolder.setEventListener(eventAdapter);
                        returnView = viewHolder.getView();
                        returnView.setTag(viewHolder);
                    } else {
                        returnView = new View(mContext);
                    }
                } else {
                    returnView = convertView;
                }
            }
        } catch (Exception e) {
            // Any exception gives an empty View instead of propagating to the adapter.
            returnView = new View(mContext);

        }
        return returnView;
    }

    /**
     * Holds nothing to release, so the method is empty.
     */
    @Override
    public void destory() {

    }


}
