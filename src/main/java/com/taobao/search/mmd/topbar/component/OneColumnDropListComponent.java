/*
 * Shows a one-column drop-down list of choices under a top-bar button. bindWithData lets the base
 * class take the bean, opens the popup, then render builds one row for each cell in
 * mCurrentDropListBean's subList. Each row's selected state comes from TopBarParamsUtil checking
 * its params against the datasource. Tapping a row passes that cell to the base class's
 * handleCellClick.
 */
package com.taobao.search.mmd.topbar.component;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.htao.android.R;
import com.taobao.search.common.util.SearchLog;
import com.taobao.search.mmd.datasource.SearchDatasource;
import com.taobao.search.mmd.datasource.bean.topbar.TopBarButtonBean;
import com.taobao.search.mmd.datasource.bean.topbar.TopBarDropListBean;
import com.taobao.search.mmd.datasource.bean.topbar.TopBarDropListCellBean;
import com.taobao.search.mmd.topbar.util.TopBarParamsUtil;
import com.taobao.search.rx.component.IRxComponent;
import com.taobao.search.rx.lifecycle.IRxLifecycleProvider;

import java.util.List;

public class OneColumnDropListComponent extends BaseDropListComponent {
    public OneColumnDropListComponent(Activity context,
                                  IRxLifecycleProvider rxLifecycleProvider,
                                  IRxComponent parentComponent,
                                  SearchDatasource dataSource,
                                  ViewGroup parentContainer) {
        super(context, rxLifecycleProvider, parentComponent, dataSource, parentContainer);
    }

    @Override
    public void bindWithData(@Nullable TopBarButtonBean bean) {
        super.bindWithData(bean);
        // The popup is opened before the rows are built. render reads mCurrentDropListBean, not
        // the bean argument.
        showPopupWindow(true);
        render(mCurrentDropListBean);
    }

    /**
     * One shared listener serves every row. It reads the cell bean that render stored as the row's
     * tag.
     */
    private View.OnClickListener mSingleColumnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TopBarDropListCellBean bean = (TopBarDropListCellBean) v.getTag();
            handleCellClick(bean);
        }
    };

    public void render(TopBarDropListBean dropListBean) {
        // Old rows are removed first, so a null bean or a null subList leaves an empty list
        // instead of stale rows.
        mView.removeAllViews();
        if (dropListBean == null) {
            SearchLog.Loge("BaseDropListComponent", "render:dropListBean为空");
            return;
        }

        List<TopBarDropListCellBean> cellBeanList = dropListBean.subList;

        if (cellBeanList == null) {
            SearchLog.Loge("BaseDropListComponent", "render:cellBeanList为空");
            return;
        }

        for (TopBarDropListCellBean cellBean : cellBeanList) {
            // inflate 一个cell
            View innerSortItem = mInflater.inflate(R.layout.mmd_tbsearch_sortbar_moresort_item, mView, false);
            TextView showText = (TextView) innerSortItem.findViewById(R.id.sort_name);
            ImageView sortedImg = (ImageView) innerSortItem.findViewById(R.id.sorted_img);

            // Selection is recalculated from the datasource on each render and written back into
            // the cell bean.
            cellBean.isSelected = TopBarParamsUtil.isParamsSelected(cellBean.params, mDataSource);
            showText.setText(cellBean.showText);
            setTextViewSelected(showText, cellBean.isSelected);
            showText.setContentDescription(showText.getText() + (cellBean.isSelected ? "已选中" : ""));
            // The check mark is shown only on selected rows.
            sortedImg.setVisibility(cellBean.isSelected ? View.VISIBLE : View.GONE);

            innerSortItem.setTag(cellBean);
            innerSortItem.setOnClickListener(mSingleColumnClickListener);

            // cell 的展示动画
            Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.tbsearch_ani_slide_in_top_fast);
            // Each row runs its own slide-in animation as it is added.
            innerSortItem.startAnimation(anim);

            mView.addView(innerSortItem);
        }
    }
}
