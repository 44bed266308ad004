/*
 * Groups the event types that filter widgets post to each other. Most events are markers without
 * data. FilterUpdate carries whether any filter item is selected, and PriceEditFocus carries a
 * scroll distance. Private constructors make create() the only way to build an event.
 */
package com.taobao.search.sf.widgets.filter.event;

public class FilterEvent {

    public static class OpenFilterLayer {
        private OpenFilterLayer() {
        }

        public static OpenFilterLayer create() {
            return new OpenFilterLayer();
        }
    }

    public static class FilterUpdate {

        public boolean isAnyFilterItemSelected;

        private FilterUpdate(boolean hasSelected) {
            this.isAnyFilterItemSelected = hasSelected;
        }

        public static FilterUpdate create(boolean hasSelected) {
            return new FilterUpdate(hasSelected);
        }
    }

    public static class FilterSearch {
        private FilterSearch() {
        }

        public static FilterSearch create() {
            return new FilterSearch();
        }
    }

    public static class PropFilterTitleClick {
        private PropFilterTitleClick() {
        }

        public static PropFilterTitleClick create() {
            return new PropFilterTitleClick();
        }
    }

    public static class PriceEditFocus {

        public int scrollDistance;

        private PriceEditFocus(int distance) {
            scrollDistance = distance;
        }

        public static PriceEditFocus create(int scrollDistance) {
            return new PriceEditFocus(scrollDistance);
        }
    }

}
