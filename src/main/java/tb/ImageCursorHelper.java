/*
 * Runs a CursorLoader over the media store's image paths through the activity's LoaderManager. It
 * hands each result to the Callback as a list of MediaImage objects that carry only the path. Call
 * load to start. initLoader reuses a loader that already has the same id, so a repeated load keeps
 * that loader and its args. destroyLoader with the same id stops it. onLoaderReset is passed on so
 * the callback can drop its list.
 */
package tb;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.taobao.android.pissarro.album.entities.MediaImage;

import java.util.ArrayList;
import java.util.List;

/** Loads the phone's pictures from the media store, newest first, for the Pissarro camera bar. */
public class ImageCursorHelper implements LoaderManager.LoaderCallbacks<Cursor> {

    public interface Callback {
        void onLoadFinished(List<MediaImage> images);

        void onLoaderReset();
    }

    private final FragmentActivity mActivity;

    private final Callback mCallback;

    public ImageCursorHelper(FragmentActivity activity, Callback callback) {
        mActivity = activity;
        mCallback = callback;
    }

    public void load(Bundle args, int id) {
        // This class is the loader's callbacks, so results come back through onLoadFinished below.
        LoaderManager.getInstance(mActivity).initLoader(id, args, this);
    }

    public void destroyLoader(int id) {
        LoaderManager.getInstance(mActivity).destroyLoader(id);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(mActivity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        List<MediaImage> images = new ArrayList<>();
        // A null or empty cursor still calls back, with an empty list.
        if (cursor != null && cursor.moveToFirst()) {
            // The index is looked up once; DATA is the only projected column, so it is found.
            int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            do {
                MediaImage image = new MediaImage();
                image.setPath(cursor.getString(column));
                images.add(image);
            } while (cursor.moveToNext());
        }
        mCallback.onLoadFinished(images);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        mCallback.onLoaderReset();
    }
}
