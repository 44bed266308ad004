/*
 * Drop-list whose rows each show a name, a prompt line and a check mark, all colored by whether
 * the cell's params are already selected in the scope datasource. Every bind goes through the base
 * bookkeeping, shows the popup and rebuilds all rows. Tapping a row passes its cell bean to the
 * base handleCellClick, which applies the params and searches again.
 */
package com.taobao.search.sf.widgets.topbar.droplist;

import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.android.searchbaseframe.widget.IWidgetHolder;
import com.taobao.android.searchbaseframe.widget.ViewSetter;
import com.taobao.htao.android.R;
import com.taobao.search.common.util.SearchLog;
import com.taobao.search.mmd.datasource.bean.topbar.TopBarButtonBean;
import com.taobao.search.mmd.datasource.bean.topbar.TopBarDropListBean;
import com.taobao.search.mmd.datasource.bean.topbar.TopBarDropListCellBean;
import com.taobao.search.sf.CommonModelAdapter;
import com.taobao.search.sf.datasource.CommonBaseDatasource;
import com.taobao.search.sf.widgets.topbar.util.SFTopBarParamsUtil;

import java.util.List;

public class NewTwoColumnDropListWidget extends BaseDropListWidget {

    /**
     * Used for the prompt text of unselected rows; selected rows use the shared sSelectedColor
     * instead.
     */
    private static final int UNSELECTED_PROMPT_COLOR = Color.parseColor("#999999");

    private View.OnClickListener mSingleColumnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // render stores each row's cell bean in its tag, so this cast gets back the bean of
            // the tapped row.
            TopBarDropListCellBean cellBean = (TopBarDropListCellBean) v.getTag();
            handleCellClick(cellBean);
        }
    };

    @Override
    protected String getLogTag() {
        return "NewTwoColumnDropListWidget";
    }

    public NewTwoColumnDropListWidget(@NonNull Activity activity, @NonNull IWidgetHolder parent, CommonModelAdapter mModel,
                                      @Nullable ViewGroup containerView, @Nullable ViewSetter viewSetter) {
        super(activity, parent, mModel, containerView, viewSetter);
    }

    @Override
    public void bindWithData(@Nullable TopBarButtonBean buttonBean) {
        super.bindWithData(buttonBean);
        // super runs first so mCurrentDropListBean is updated before render. The popup is shown
        // even when render then finds no data, which leaves it empty.
        showPopupWindow(true);
        render(mCurrentDropListBean);
    }

    //绑定popupwindow中的下拉列表内容
    public void render(TopBarDropListBean dropListBean) {
        // Clearing first makes a rebind replace the rows instead of appending to them. On null
        // data the list stays empty.
        getView().removeAllViews();
        if (dropListBean == null) {
            SearchLog.Loge(getLogTag(),"render:dropListBean为空");
            return;
        }
        List<TopBarDropListCellBean> cellBeanList = dropListBean.subList;
        if (cellBeanList == null) {
            SearchLog.Loge(getLogTag(),"render:cellBeanList为空");
            return;
        }
        CommonBaseDatasource datasource = getModel().getScopeDatasource();
        for (TopBarDropListCellBean cellBean : cellBeanList) {
            View innerSortItem = mInflater.inflate(R.layout.tbsearch_topbar_new_two_column_item, getView(), false);
            TextView showText = (TextView) innerSortItem.findViewById(R.id.sort_name);
            TextView promptText = (TextView) innerSortItem.findViewById(R.id.tv_prompt);
            ImageView sortedImg = (ImageView)innerSortItem.findViewById(R.id.sorted_img);
            // Selection is recomputed from the datasource on every render and written back into
            // the bean, so rows follow params changed elsewhere.
            cellBean.isSelected = SFTopBarParamsUtil.isParamsSelected(cellBean.params, datasource);
            showText.setText(cellBean.showText);
            promptText.setText(cellBean.promptText);
            setTextViewSelected(showText,cellBean.isSelected);
            // The prompt line switches between the selected color and the gray prompt color,
            // unlike the name, which uses the base pair.
            promptText.setTextColor(cellBean.isSelected?sSelectedColor:UNSELECTED_PROMPT_COLOR);
            // The content description appends "已选中" (selected) so screen readers announce the
            // chosen row.
            showText.setContentDescription(showText.getText()+(cellBean.isSelected?"已选中":""));
            sortedImg.setVisibility(cellBean.isSelected?View.VISIBLE:View.GONE);//小尖号，选中后可见
            innerSortItem.setTag(cellBean);
            innerSortItem.setOnClickListener(mSingleColumnClickListener);
            // Each row loads its own animation instance, so all rows slide in from the top
            // together.
            Animation anim1 = AnimationUtils.loadAnimation(getActivity(), R.anim.tbsearch_ani_slide_in_top_fast);
            innerSortItem.startAnimation(anim1);
            getView().addView(innerSortItem);
        }
    }

}
