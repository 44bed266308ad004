/*
 * Shows a full-screen popup listing several packages in a vertical RecyclerView. The constructor
 * copies the given list into its own field and builds the view once. show then places the popup at
 * the bottom of the activity's decor view. Tapping the backdrop or the confirm text dismisses it.
 */
package com.taobao.cainiao.logistic.ui.view.component;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.taobao.milavan.logistic.response.model.MultiPackageInfo;
import com.taobao.cainiao.util.DensityUtil2;
import com.taobao.htao.android.R;

import java.util.ArrayList;
import java.util.List;

import tb.ReportUtil;

public class LogisticDetailCardMultiPackageWindow extends PopupWindow {

    static {
        ReportUtil.addClassCallTime(-1633827968);
    }

    private View contentView;
    private RecyclerView package_recycler_view;
    /**
     * Owned copy of the caller's list; adding to or removing from the caller's list later does not
     * reach the adapter.
     */
    private List<MultiPackageInfo> multiPackageInfoList = new ArrayList<>();
    private MultiPackageAdapter adapter;
    private Context context;

    /**
     * list must be non-null, since addAll throws NullPointerException on null.
     */
    public LogisticDetailCardMultiPackageWindow(Context context, List<MultiPackageInfo> list) {
        super(context);
        this.context = context;
        multiPackageInfoList.clear();
        multiPackageInfoList.addAll(list);
        initView(context);
    }


    private void initView(final Context context) {

        contentView = LayoutInflater.from(context).inflate(R.layout.milavan_logistic_detail_card_popupwindow, null);

        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        //初始化控件
        package_recycler_view = (RecyclerView) contentView.findViewById(R.id.package_recycler_view);
        adapter = new MultiPackageAdapter(context, multiPackageInfoList);
        //绑定适配器
        package_recycler_view.setLayoutManager(new LinearLayoutManager(context));
        package_recycler_view.setAdapter(adapter);
        // The first row gets no offset, and every later row gets a 10dp top gap, so 3 packages
        // produce 2 gaps of 10dp each.
        package_recycler_view.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                if (parent.getChildLayoutPosition(view) == 0) {
                    outRect.set(0, 0, 0, 0);
                } else {
                    outRect.set(0, DensityUtil2.toPx(context, 10f), 0, 0);
                }

            }
        });
        TextView tv_confirm = (TextView) contentView.findViewById(R.id.tv_confirm);
        // The confirm text closes the popup the same way a backdrop tap does.
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        //设置contentView
        setContentView(contentView);
        //设置背景
        setBackgroundDrawable(null);
        //宽
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //高
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        //可获取焦点
        setFocusable(true);
        //响应外部点击
        setOutsideTouchable(true);
    }

    /**
     * The context given to the constructor must be an Activity; the cast throws ClassCastException
     * otherwise.
     */
    public void show() {
        showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

}
