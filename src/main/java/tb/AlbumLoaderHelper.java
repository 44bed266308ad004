/*
 * Groups the media store's images into album rows in the background and hands them to a single
 * Callback. startLoading stores the callback and starts or reattaches the loader under a fixed id.
 * The LoaderManager then calls onCreateLoader, and later onLoadFinished or onLoaderReset, which
 * reach the callback only while one is set. release destroys the loader and drops the callback.
 * AlbumLoader keeps its last cursor, so a restart redelivers it instead of querying again.
 */
package tb;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Loads the phone's albums for the Pissarro album list: one row per media store folder (its id,
 * name, newest picture and picture count), newest folder first.
 */
public class AlbumLoaderHelper implements LoaderManager.LoaderCallbacks<Cursor> {

    public interface Callback {
        void onLoadFinished(Cursor cursor);

        void onLoaderReset();
    }

    /** The columns of an album row. */
    public static final String[] COLUMNS = {"_id", "bucket_id", "bucket_display_name", "_data", "count"};

    /**
     * A fixed id makes a repeated startLoading on the same activity reattach to the existing
     * loader rather than create a second one.
     */
    private static final int LOADER_ID = 0x70;

    private final FragmentActivity mActivity;

    private Callback mCallback;

    public AlbumLoaderHelper(FragmentActivity activity) {
        mActivity = activity;
    }

    public void startLoading(Callback callback) {
        mCallback = callback;
        LoaderManager.getInstance(mActivity).initLoader(LOADER_ID, null, this);
    }

    public void release() {
        LoaderManager.getInstance(mActivity).destroyLoader(LOADER_ID);
        mCallback = null;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new AlbumLoader(mActivity);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (mCallback != null) {
            mCallback.onLoadFinished(cursor);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (mCallback != null) {
            mCallback.onLoaderReset();
        }
    }

    static class AlbumLoader extends AsyncTaskLoader<Cursor> {

        private Cursor mResult;

        AlbumLoader(Context context) {
            super(context);
        }

        @Override
        protected void onStartLoading() {
            // The first start queries, and later starts reuse the cached cursor.
            if (mResult != null) {
                deliverResult(mResult);
            } else {
                forceLoad();
            }
        }

        @Override
        public void deliverResult(Cursor data) {
            mResult = data;
            super.deliverResult(data);
        }

        @Override
        public Cursor loadInBackground() {
            // Because images arrive newest first, insertion order leaves the folders ordered by
            // their newest image.
            Map<String, Object[]> albums = new LinkedHashMap<>();
            Cursor images = getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                            MediaStore.Images.Media.DATA},
                    null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            if (images != null) {
                try {
                    while (images.moveToNext()) {
                        String bucketId = images.getString(0);
                        Object[] album = albums.get(bucketId);
                        if (album == null) {
                            // A new row takes its position as _id and the first image met, which
                            // is the newest, as its picture. Its count starts at 0 and is raised
                            // just below. Example: images in folders A, B, A give rows A (_id 0,
                            // count 2) and B (_id 1, count 1).
                            album = new Object[]{albums.size(), bucketId, images.getString(1), images.getString(2), 0};
                            albums.put(bucketId, album);
                        }
                        album[4] = (Integer) album[4] + 1;
                    }
                } finally {
                    images.close();
                }
            }
            MatrixCursor cursor = new MatrixCursor(COLUMNS, albums.size());
            for (Object[] album : albums.values()) {
                cursor.addRow(album);
            }
            return cursor;
        }
    }
}
