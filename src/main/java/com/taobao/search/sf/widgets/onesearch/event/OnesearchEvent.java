/*
 * Event message types grouped as nested static classes, each used as a distinct event by its
 * class. The types carry either no data, an int height, or a String style. IncreaseOnesearchSize,
 * WeexInstanceCreated and WeexDegree have private constructors, so they can only be built through
 * create().
 */
package com.taobao.search.sf.widgets.onesearch.event;

public class OnesearchEvent {

    /**
     * The constructor is private, so create() is the only way to get an instance.
     */
    public static class IncreaseOnesearchSize {
        public static IncreaseOnesearchSize create(){
            return new IncreaseOnesearchSize();
        }
        private IncreaseOnesearchSize() {

        }
    }

    public static class WeexInstanceCreated {
        public static WeexInstanceCreated create(){
            return new WeexInstanceCreated();
        }
        private WeexInstanceCreated() {
        }
    }

    public static class WeexDegree {
        public static WeexDegree create(){
            return new WeexDegree();
        }
        private WeexDegree() {

        }
    }

    public static class ImmerseOneSearch{
        /**
         * The height is stored exactly as passed and stays public and mutable after construction.
         */
        public int height;

        public ImmerseOneSearch(int height) {
            this.height = height;
        }
    }

    public static class UnimmerseOneSearch{
        public int height;

        public UnimmerseOneSearch(int height) {
            this.height = height;
        }
    }

    /**
     * Carries no data; only its type matters to a receiver.
     */
    public static class HideOneSearch{

    }

    public static class ImmerseNavi {
        /**
         * The style string is kept as given, with no checks for null or empty.
         */
        public String style;
        public ImmerseNavi(String style) {
            this.style = style;
        }
    }

    public static class UnImmerseNavi {
        public String style;
        public UnImmerseNavi(String style) {
            this.style = style;
        }
    }

    /**
     * Unlike the other create() types, this one keeps the implicit public constructor, so new also
     * works.
     */
    public static class FullScreenOnesearch{
        public static FullScreenOnesearch create(){
            return new FullScreenOnesearch();
        }
    }

}
