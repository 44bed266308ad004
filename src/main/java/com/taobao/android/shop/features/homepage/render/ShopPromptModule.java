/*
 * Shows a full-screen dialog with a prompt image that the close icon dismisses. init goes on only
 * when the page has no jumpLoft parameter and the payload has a non-empty image URL; otherwise no
 * view or dialog is created. Binding loads the image and shows the dialog at once. onStop and
 * onDestroy dismiss the dialog if it is showing.
 */
package com.taobao.android.shop.features.homepage.render;

import android.app.Dialog;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.taobao.android.shop.activity.ShopHomePageActivity;
import com.taobao.android.shop.features.homepage.protocol.model.PromptModel;
import com.taobao.htao.android.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.List;

/**
 * 整个屏幕都是弹窗图片的模块。
 */
public class ShopPromptModule extends ShopBaseModule<PromptModel> {

    private ImageView ivClose;
    private TUrlImageView ivPrompt;
    private Dialog dialog;

    public ShopPromptModule(ShopHomePageActivity activity, PromptModel model, int resId, View parentView) {
        super(activity, model, resId, parentView);
    }

    @Override
    protected void init(@LayoutRes int resId) {
        // Suppressed when entered with jumpLoft, the same parameter that makes the loft module
        // open the loft automatically.
        if (activity.enterParams.get("jumpLoft") == null &&
                model != null && model.promptPayload != null &&
                !TextUtils.isEmpty(model.promptPayload.imageUrl)) {
            super.init(resId);
        }
    }

    @Override
    protected void makeView(@LayoutRes int resId) {
        //全屏的dialog
        dialog = new Dialog(activity, R.style.Dialog_Fullscreen);
        view = LayoutInflater.from(activity).inflate(R.layout.shop_prompt_layout, null);
        dialog.setContentView(view);

        ivPrompt = (TUrlImageView) view.findViewById(R.id.iv_prompt);
        ivClose = (ImageView) view.findViewById(R.id.iv_close);

    }

    @Override
    protected void bindingViewPayload() {
        ivPrompt.setImageUrl(model.promptPayload.imageUrl);
        // The dialog is shown as soon as the payload is bound; the close listener is attached
        // afterwards.
        dialog.show();

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void bindingAction(List<String> itemActions, View view) {
        // Item actions are always bound to the prompt image, whatever view is passed in.
        super.bindingAction(itemActions, ivPrompt);
    }

    @Override
    public void onStop() {
        // Once dismissed here the dialog is dropped, so it does not reappear when the page
        // returns.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
