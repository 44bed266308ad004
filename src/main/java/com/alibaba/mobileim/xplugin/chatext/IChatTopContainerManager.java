/*
 * Controls the chat screen's top container: adding a view, showing or hiding it plainly or with an
 * optional Animator, and refreshing it for a given reason.
 */
package com.alibaba.mobileim.xplugin.chatext;

import android.animation.Animator;
import android.support.annotation.Nullable;
import android.view.View;

public interface IChatTopContainerManager {
    void addView(View view);

    void hide();

    void hideWithAnimation(@Nullable Animator animator);

    void showTopView();

    void showWithAnimation(@Nullable Animator animator);

    void refresh(int reason);
}
