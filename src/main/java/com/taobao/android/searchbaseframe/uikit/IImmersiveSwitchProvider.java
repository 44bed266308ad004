package com.taobao.android.searchbaseframe.uikit;

/**
 * An activity that tells whether it draws under a see-through status bar.
 */
public interface IImmersiveSwitchProvider {
    boolean isImmersiveStatusBarEnabled();
}
