package com.taobao.qui.component.titlebar;

/**
 * An icon action of a CoTitleBar (such as a settings icon on the right): a picture by resource id
 * that runs the listener it is given, drawn as BackAction draws its arrow.
 */
public class c extends BackAction {

    public c(int drawableResId) {
        super(drawableResId);
    }
}
