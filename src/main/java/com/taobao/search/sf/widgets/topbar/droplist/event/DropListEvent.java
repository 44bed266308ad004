/*
 * Defines two drop-list event types: a cell-click event that carries no data and a
 * blank-area-click event that carries a button bean, each built only through its static create
 * method.
 */
package com.taobao.search.sf.widgets.topbar.droplist.event;

import com.taobao.search.mmd.datasource.bean.topbar.TopBarButtonBean;

/**
 * 抽屉相关事件
 */
public class DropListEvent {
    /**
     * 抽屉列表Cell点击事件
     */
    public static class DropListCellClick {

        private DropListCellClick(){

        }

        public static DropListCellClick create(){
            return new DropListCellClick();
        }
    }

    /**
     * 抽屉列表空白点击事件
     */
    public static class DropListBlankClick {
        public TopBarButtonBean topBarButtonBean;

        private DropListBlankClick(TopBarButtonBean bean){
            this.topBarButtonBean = bean;
        }

        public static DropListBlankClick create(TopBarButtonBean bean){
            return new DropListBlankClick(bean);
        }
    }
}
