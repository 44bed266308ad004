/*
 * Groups the event objects for the top bar's three buttons as static nested classes, each built
 * through a static create factory. Only the drop-list click carries the button bean, the toggle
 * click carries nothing, and the normal click carries a flag that asks for no style change.
 */
package com.taobao.search.sf.widgets.topbar.button.event;

import com.taobao.search.mmd.datasource.bean.topbar.TopBarButtonBean;

/**
 * 三按钮控件事件
 */
public class TopBarButtonEvent {
    public static class DropListButtonClick{
        public TopBarButtonBean buttonBean;

        public DropListButtonClick(TopBarButtonBean buttonBean) {
            this.buttonBean = buttonBean;
        }

        public static DropListButtonClick create(TopBarButtonBean buttonBean){
            return new DropListButtonClick(buttonBean);
        }
    }

    public static class ToggleButtonClick{

        /**
         * The constructor is private, so instances come only from create().
         */
        private ToggleButtonClick(){
        }

        public static ToggleButtonClick create(){
            return new ToggleButtonClick();
        }
    }

    public static class NormalButtonClick{
        public boolean disableStyleChange;

        private NormalButtonClick(boolean disableStyleChange){
            this.disableStyleChange = disableStyleChange;
        }

        public static NormalButtonClick create(boolean disableStyleChange){
            return new NormalButtonClick(disableStyleChange);
        }
    }
}
