/*
 * Groups four plain event payload classes, each with public mutable fields that its constructor
 * sets and a static create factory that only forwards to that constructor.
 */
package com.taobao.search.sf.widgets.list.listcell.darkvideoauction.event;

public class DarkVideoEvents {
    /**
     * Carries two list positions: the position field and a separate clickedPosition, which the
     * constructor stores unchanged.
     */
    public static class ItemPlaying {
        public int position;
        public int clickedPosition;
        public ItemPlaying(int position, int clickedPosition) {
            this.position = position;
            this.clickedPosition = clickedPosition;
        }
        public static ItemPlaying create(int position, int clickedPosition) {
            return new ItemPlaying(position, clickedPosition);
        }
    }

    /**
     * Pairs a float vertical translation with an int position. Nothing here limits either value.
     */
    public static class PushToTop {
        public float translationY;
        public int position;
        public PushToTop(float translationY, int position) {
            this.translationY = translationY;
            this.position = position;
        }
        public static PushToTop create(float translationY, int position) {
            return new PushToTop(translationY, position);
        }
    }

    /**
     * Holds a tip flag, a position and an int percent. No range check is made on percent, so
     * senders must keep it meaningful.
     */
    public static class ToBeFinishPlaying {
        public boolean isShowTip;
        public int position;
        public int percent;
        public ToBeFinishPlaying(boolean isShowTip, int position, int percent) {
            this.isShowTip = isShowTip;
            this.position = position;
            this.percent = percent;
        }
        public static ToBeFinishPlaying create(boolean isShowTip, int position, int percent) {
            return new ToBeFinishPlaying(isShowTip, position, percent);
        }
    }

    /**
     * Has the same shape as ToBeFinishPlaying, except that an int location takes the place of
     * percent.
     */
    public static class FinishedPlay {
        public boolean isShowTip;
        public int position;
        public int location;
        public FinishedPlay(boolean isShowTip, int position, int location) {
            this.isShowTip = isShowTip;
            this.position = position;
            this.location = location;
        }
        public static FinishedPlay create(boolean isShowTip, int position, int location) {
            return new FinishedPlay(isShowTip, position, location);
        }
    }
}
