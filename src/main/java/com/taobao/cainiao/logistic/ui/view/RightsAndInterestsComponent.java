/*
 * Fills a vertical layout with one item view per rights entity in the row's data, rebuilding the
 * views from scratch on every bind.
 */
package com.taobao.cainiao.logistic.ui.view;

import android.content.Context;
import android.widget.LinearLayout;

import com.taobao.cainiao.logistic.response.model.RightsAndInterestsEntity;

import java.util.List;
import java.util.Map;

import tb.ListComponent;

/**
 * The rights row: one item view for each of the row's rights (its data, a list).
 */
public class RightsAndInterestsComponent extends ListComponent {

    private final LinearLayout itemsLayout;

    public RightsAndInterestsComponent(Context context) {
        super(context);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        addView(itemsLayout);
    }

    @Override
    public void bindData(Map<String, Object> data) {
        // Clearing first keeps a recycled row from stacking the previous bind's items, and leaves
        // the row empty when the data is not a list.
        itemsLayout.removeAllViews();
        Object rights = getData(data);
        if (!(rights instanceof List)) {
            return;
        }
        for (Object entity : (List<?>) rights) {
            // Elements of any other type are skipped; a list with no entities yields an empty row.
            if (entity instanceof RightsAndInterestsEntity) {
                LogisticDetailRightsAndInterestsItemView itemView = new LogisticDetailRightsAndInterestsItemView(getContext());
                itemView.setData((RightsAndInterestsEntity) entity);
                itemsLayout.addView(itemView);
            }
        }
    }
}
