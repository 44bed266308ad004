/*
 * A TCommonDialog whose content is a list: buildDialogContent inflates the service-detail layout
 * into the given container and attaches a new HtaoServiceDetailAdapter to its ListView.
 */
package com.taobao.htao.android.bundle.detail.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.alibaba.taffy.mvc.TApplication;
import com.taobao.htao.android.bundle.detail.R;
import com.taobao.htao.android.bundle.detail.adapter.HtaoServiceDetailAdapter;
import com.taobao.htao.android.common.dialog.TCommonDialog;

public class HtaoServiceDetailDialog extends TCommonDialog{


    public HtaoServiceDetailDialog(Context context, int themeResId) {
        super(context, themeResId);
    }


    @Override
    protected void buildDialogContent(FrameLayout container) {
        final Context ctx = TApplication.instance().getApplicationContext();
        // Inflates with the application context from TApplication rather than the dialog's
        // context. With attachToRoot true the view is added to container directly, and the
        // returned view is the container itself.
        View viewContent = LayoutInflater.from(ctx).inflate(R.layout.view_detail_htao_service_detail ,container,true);
        ListView listView = (ListView) viewContent.findViewById(R.id.common_list);
        HtaoServiceDetailAdapter serviceDetailAdapter = new HtaoServiceDetailAdapter();
        listView.setAdapter(serviceDetailAdapter);
    }


}
