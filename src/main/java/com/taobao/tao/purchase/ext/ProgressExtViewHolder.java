/*
 * Supplies the purchase page's loading overlay. The layout holds a generic circular spinner and a
 * parent view wrapping two dedicated animations, one for creating an order and one for help-pay
 * links. show chooses what is visible from the reason string, using views captured in
 * inflateContentView. Any reason other than the two known ones hides the animation parent and
 * shows the spinner.
 */
package com.taobao.tao.purchase.ext;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.taobao.htao.android.R;
import com.taobao.tao.purchase.ui.holder.ProgressViewHolder;
import com.taobao.uikit.extend.component.TBCircularProgress;

public class ProgressExtViewHolder extends ProgressViewHolder {

    /**
     * 创建淘宝转圈动画
     */
    private View animationView;

    /**
     * 创建代付链接动画
     */
    private View helpPayAnimationView;

    /**
     * 创建订单转圈动画
     */
    private View creatOrderAnimationView;

    private TBCircularProgress progress;

    public ProgressExtViewHolder(Context context) {
        super(context);
    }

    @Override
    protected View inflateContentView() {
        View view = View.inflate(context, R.layout.taobao_progress_bar, parent);
        animationView = view.findViewById(R.id.purchase_animation_parent_view);
        helpPayAnimationView = view
                .findViewById(R.id.purchase_animation_view_help_pay);
        creatOrderAnimationView = view.findViewById(R.id.purchase_animation_view);

        progress = (TBCircularProgress) view.findViewById(R.id.purchase_progress_view);
        return view;
    }

    @Override
    public void show(String reason) {
        // The base show runs first, and the steps below then decide which indicator is visible
        // inside the overlay.
        super.show(reason);
        /**
         * 为了触发淘宝转圈动画需要做如下操作
         */
        if (TextUtils.equals("createOrder", reason)) {
            showCreatOrderAnimation();
        } else if (TextUtils.equals("createHelpPay", reason)) {
            showHelpPayAnimation();
        } else {
            if (animationView != null) {
                animationView.setVisibility(View.GONE);
            }
            if (progress != null) {
                progress.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showCreatOrderAnimation() {
        // The children are toggled only when the parent was found, so exactly one animation shows
        // inside it while the spinner is hidden.
        if (animationView != null) {
            animationView.setVisibility(View.VISIBLE);
            helpPayAnimationView.setVisibility(View.GONE);
            creatOrderAnimationView.setVisibility(View.VISIBLE);
        }
        if (progress != null) {
            progress.setVisibility(View.GONE);
        }
    }

    private void showHelpPayAnimation() {
        if (animationView != null) {
            animationView.setVisibility(View.VISIBLE);
            helpPayAnimationView.setVisibility(View.VISIBLE);
            creatOrderAnimationView.setVisibility(View.GONE);
        }
        if (progress != null) {
            progress.setVisibility(View.GONE);
        }
    }

    @Override
    public void dismiss() {
        // Animation visibility is not reset here, and each show call sets it again.
        super.dismiss();
    }
}
