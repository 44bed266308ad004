package com.taobao.uikit.extend.component.unify.Dialog;

/**
 * The buttons of a TBMaterialDialog.
 */
public enum DialogAction {
    POSITIVE,
    NEUTRAL,
    NEGATIVE
}
