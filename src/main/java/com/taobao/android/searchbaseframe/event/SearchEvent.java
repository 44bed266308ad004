package com.taobao.android.searchbaseframe.event;

/**
 * The events a datasource posts around a search: before it starts, after its answer arrived (a new
 * search or the next page), after a silent next page, when cells change and when another datasource
 * takes over.
 */
public class SearchEvent {

    public static class Before {
        private final boolean mIsNew;

        private Before(boolean isNew) {
            mIsNew = isNew;
        }

        public static Before create(boolean isNew) {
            return new Before(isNew);
        }

        public boolean isNew() {
            return mIsNew;
        }
    }

    public static class After {
        private final boolean mIsNew;
        private final boolean mIsCache;

        private After(boolean isNew, boolean isCache) {
            mIsNew = isNew;
            mIsCache = isCache;
        }

        public static After create(boolean isNew, boolean isCache) {
            return new After(isNew, isCache);
        }

        public boolean isNew() {
            return mIsNew;
        }

        public boolean isCache() {
            return mIsCache;
        }
    }

    /** A next page that was loaded without the list's loading state. */
    public static class SilentAfter {
        public static SilentAfter create() {
            return new SilentAfter();
        }
    }

    /** Cells of the total result changed in place. */
    public static class CellChanged {
        public static CellChanged create() {
            return new CellChanged();
        }
    }

    public static class DelegateDatasourceChanged {
        public static DelegateDatasourceChanged create() {
            return new DelegateDatasourceChanged();
        }
    }
}
