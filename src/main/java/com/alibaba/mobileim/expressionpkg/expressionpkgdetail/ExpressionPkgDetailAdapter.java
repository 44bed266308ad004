/*
 * Shows one package detail as a single RecyclerView row holding the banner, title, description,
 * size, an action button and a grid of the package's expressions. The presenter pushes data in
 * through setData, and each bind of the row rebuilds the button handler and the grid adapter. A
 * local broadcast receiver, registered in the constructor, passes download status and progress for
 * the shown package to that handler. Its owner must call unRegisterBroadcastReceiver; the fragment
 * does so in onDestroy.
 */
package com.alibaba.mobileim.expressionpkg.expressionpkgdetail;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.mobileim.expressionpkg.base.domain.model.Expression;
import com.alibaba.mobileim.expressionpkg.base.domain.model.ExpressionPkg;
import com.alibaba.mobileim.expressionpkg.expressionpkgstore.ExpressionPkgBtnHandler;
import com.alibaba.mobileim.expressionpkg.utils.Utils;
import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.mobileim.utility.DensityUtil;
import com.alibaba.wxlib.util.SysUtil;
import com.taobao.htao.android.R;

import java.util.List;

public class ExpressionPkgDetailAdapter extends RecyclerView.Adapter {

    /**
     * Null until the row has been bound with a package; the receiver and updateActionBtn both
     * check for null before using it.
     */
    private ExpressionPkgBtnHandler expressionPkgBtnHandler;

    private ExpressionPkg expressionPkg;
    private List<Expression> list;

    private ExpressionPkgDetailContract.View mView;
    private ExpressionPkgDetailContract.Presenter mPresenter;

    private Account account;

    /**
     * A broadcast reaches the button only when three checks pass: the shown package's shopId is
     * not Integer.MAX_VALUE, it equals the pkgId extra (-1 when missing), and the current
     * account's lid equals the package's userId. For example, pkgId 42 with status 4 updates the
     * button only while package 42 of this user is shown.
     */
    private BroadcastReceiver UIReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("USER_EXPRESSION_PKGS".equals(intent.getAction())) {
                Long _id = intent.getLongExtra("pkgId", -1);
                int progress = intent.getIntExtra("progress",-1);
                int status = intent.getIntExtra("expressionPkgStatus",-1);

                if(expressionPkgBtnHandler == null){
                    return;
                }
                ExpressionPkg curPkg = expressionPkgBtnHandler.getExpressionPkg();
                if(curPkg.getShopId() == Integer.MAX_VALUE ){
                    return;
                }
                if (curPkg.getShopId() == _id) {
                    if(!account.getLid().equals(curPkg.getUserId())){
                        return;
                    }
                    expressionPkgBtnHandler.updateActionBtn(status,progress);
                }
            }
        }
    };

    public ExpressionPkgDetailAdapter(Account account,
                                      ExpressionPkgDetailContract.View view,
                                      ExpressionPkgDetailContract.Presenter presenter) {
        this.account = account;
        mView = view;
        mPresenter = presenter;
        // Registration happens here, so the adapter must be created while the fragment is attached
        // and getActivity() is not null.
        registerBroadcastReceiver(view.getFragment().getActivity());
    }

    /**
     * Refreshes the action button with the current package status.
     */
    public void updateActionBtn(){
        if(expressionPkgBtnHandler != null){
            // Redraws the button from the handler's own stored status. It passes -1 for progress,
            // the same value the receiver gets when the progress extra is missing.
            expressionPkgBtnHandler.updateActionBtn(expressionPkgBtnHandler.getExpressionPkgStatus(),-1);
        }
    }

    public ExpressionPkg getExpressionPkg() {
        return expressionPkg;
    }

    /**
     * Data may arrive before or after the first bind; onBindViewHolder skips filling the row while
     * expressionPkg is null, so these notifications make the one row bind again with the new data.
     */
    public void setData(ExpressionPkg expressionPkg, List<Expression> list) {
        this.expressionPkg = expressionPkg;
        this.list = list;
        notifyItemChanged(0);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflation uses the application context from SysUtil, not the parent's context.
        View itemView = LayoutInflater.from(SysUtil.getApplication())
                .inflate(R.layout.content_expression_detail_bottom_layout, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // A fresh grid adapter is attached on every bind. refreshBaseInfo then reads it back
        // through getAdapter and casts it, so this call must come first.
        initGridView(viewHolder);
        if(expressionPkg != null){
            refreshBaseInfo(viewHolder, expressionPkg, list);
        }
    }

    private void initGridView(ViewHolder viewHolder) {
        ExpressionPkgDetailGridAdapter expressionPkgDetailGridAdapter = new ExpressionPkgDetailGridAdapter();
        viewHolder.gridView.setAdapter(expressionPkgDetailGridAdapter);
    }

    private void refreshBaseInfo(ViewHolder holder, ExpressionPkg mExpressionPkg, List<Expression> list) {
        if (Utils.isTB()) {
            // On TB builds the action button gets a fixed height of 36dp, converted to pixels for
            // the button's context.
            holder.btnAction.getLayoutParams().height = DensityUtil.dip2px(holder.btnAction.getContext(), 36);
        }
        // Each bind replaces the handler, so the receiver and updateActionBtn always act on the
        // button of the row currently shown.
        expressionPkgBtnHandler = new InnerExpressionPkgBtnHandler(holder.btnAction, account, ExpressionPkgBtnHandler.DETAIL_STYLE);
        holder.txtName.setText(mExpressionPkg.getTitle());
        holder.imgAdv.setImageViewUrl(mExpressionPkg.getBannerUrl());
        holder.txtDesc.setText(mExpressionPkg.getDescription());
        holder.txtSize.setText(Utils.formatFileSizeM(mExpressionPkg.getSize(), false));
        // The size field is hidden; the same formatted size is shown in the price view instead.
        holder.txtSize.setVisibility(View.GONE);
        holder.txtPrice.setText(Utils.formatFileSizeM(mExpressionPkg.getSize(), false));
        expressionPkgBtnHandler.setExpressionPkg(mExpressionPkg);
        ExpressionPkgDetailGridAdapter expressionPkgDetailGridAdapter = (ExpressionPkgDetailGridAdapter) holder.gridView.getAdapter();
        expressionPkgDetailGridAdapter.setList(list);
    }

    @Override
    public int getItemCount() {
        // The row count is always one, because the expressions are laid out by the nested GridView
        // and not as RecyclerView rows.
        return 1;
    }

    /**
     * Caches the views of the single row layout, looked up once per inflated row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        WXNetworkImageView imgAdv;
        TextView txtName;
        TextView txtPrice;
        TextView txtSize;
        Button btnAction;
        GridView gridView;
        TextView txtDesc;
        View line1;
        View line2;

        public ViewHolder(View itemView) {
            super(itemView);
            imgAdv = itemView.findViewById(R.id.img_adv);
            txtName = itemView.findViewById(R.id.txt_name);
            txtPrice = itemView.findViewById(R.id.txt_price);
            txtSize = itemView.findViewById(R.id.txt_size);
            txtDesc = itemView.findViewById(R.id.txt_des);
            btnAction = itemView.findViewById(R.id.btn_action);
            gridView = itemView.findViewById(R.id.grid_content);
            line1 = itemView.findViewById(R.id.line_1);
            line2 = itemView.findViewById(R.id.line_2);
        }
    }

    private void registerBroadcastReceiver(Activity mActivity) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("USER_EXPRESSION_PKGS");
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(UIReceiver, intentFilter);
    }

    /**
     * Undoes the constructor's registration. Without it the local broadcast manager keeps a
     * reference to this adapter after the screen is gone.
     */
    public void unRegisterBroadcastReceiver(Activity mActivity) {
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(UIReceiver);
    }

    /**
     * Detail-style button handler. It maps status codes to label text, and only the downloaded
     * status disables clicks.
     */
    private static class InnerExpressionPkgBtnHandler extends ExpressionPkgBtnHandler {
        public InnerExpressionPkgBtnHandler(Button btnAction, Account account, int style) {
            super(btnAction, account, style);
        }

        @Override
        protected String getTextContent(int status) {
            // Maps status to a label: 2 gives the download label, 3 downloaded, 4 "下载中" on TB and
            // an empty string elsewhere, 5 paused, and any other code returns null.
            switch (status) {
                case 2:
                    return SysUtil.getApplication().getString(R.string.expression_download_blank);
                case 3:
                    return SysUtil.getApplication().getString(R.string.device_file_downloaded);
                case 4:
                   return Utils.isTB()? "下载中" : "";
                case 5:
                    return SysUtil.getApplication().getString(R.string.device_file_paused);
                default:
                    return null;
            }
        }

        @Override
        protected boolean clickable(int status) {
            // Only status 3 makes the button unclickable; for example, status 5 (paused) still
            // takes taps.
            return 3 != status;
        }
    }
}
