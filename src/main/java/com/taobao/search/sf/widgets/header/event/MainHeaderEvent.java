/*
 * Defines the message objects passed between header widgets through the event mechanism, and
 * RoundCloseButtonWidget posts RoundCloseButtonClick when its button is tapped. The events that
 * carry a vertical offset store it as a float, but their create factories take an int, so pixel
 * offsets passed to them are widened without rounding.
 */
package com.taobao.search.sf.widgets.header.event;

import com.taobao.android.searchbaseframe.business.srp.header.event.HeaderEvent;

/**
 * Description : 说明：主页头部交互事件消息
 */
public class MainHeaderEvent extends HeaderEvent {

    /**
     * 圆形关闭按钮点击事件
     */
    public static class RoundCloseButtonClick {
        /**
         * Each call returns a new instance that carries no data, so receivers react to the event
         * type alone.
         */
        public static RoundCloseButtonClick create() {
            return new RoundCloseButtonClick();
        }
    }

    /**
     * 头背景显示事件
     */
    public static class HeaderBgShow {

    }

    /**
     * 透明头显示事件，携带位移
     */
    public static class TransparentShow {
        public float translationY;
        public TransparentShow(float translationY) {
            this.translationY = translationY;
        }

        /**
         * The int argument widens to float here, so 120 is stored as 120.0f.
         */
        public static TransparentShow create(int translationY) {
            return new TransparentShow(translationY);
        }
    }

    /**
     * 开始移动根视图的事件，携带位移
     */
    public static class StartRootViewMove {
        public float translationY;
        public StartRootViewMove(float translationY) {
            this.translationY = translationY;
        }

        public static StartRootViewMove create(int translationY) {
            return new StartRootViewMove(translationY);
        }
    }

    /**
     * 通知设置头背景的位移
     */
    public static class BackgroudHeaderShow {

        public float translationY;

        public BackgroudHeaderShow(float translationY) {
            this.translationY = translationY;
        }

        public static BackgroudHeaderShow create(int translationY) {
            return new BackgroudHeaderShow(translationY);
        }
    }
}
