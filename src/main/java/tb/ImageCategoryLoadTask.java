/*
 * Queries the media store on a background thread for each image's path, album name, width and
 * height, newest added first. It builds a list whose first entry holds all images and whose later
 * entries group them by album. Albums keep insertion order, so each appears at the place of its
 * newest image. Each ImageSnapshot object is shared by the all category and its album.
 */
package tb;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.taobao.interact.publish.bean.ImageCategory;
import com.taobao.interact.publish.bean.ImageSnapshot;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's pictures from the media store, newest first: the first category holds them
 * all, then one per album in the order of its newest picture. Null when the store can't be read.
 */
public class ImageCategoryLoadTask extends AsyncTask<Void, Void, List<ImageCategory>> {

    private final Context context;

    public ImageCategoryLoadTask(Context context) {
        // The application context keeps the task from holding an activity while it runs.
        this.context = context.getApplicationContext();
    }

    @Override
    protected List<ImageCategory> doInBackground(Void... params) {
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT};
        Cursor cursor;
        try {
            // Query failures such as a missing storage permission are logged and give null.
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                    null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        } catch (RuntimeException e) {
            PublishLogger.log("load images: " + e);
            return null;
        }
        if (cursor == null) {
            return null;
        }
        ImageCategory all = new ImageCategory(context.getString(com.taobao.htao.android.R.string.interact_all_images));
        Map<String, ImageCategory> albums = new LinkedHashMap<String, ImageCategory>();
        try {
            while (cursor.moveToNext()) {
                // Indexes follow the columns array: 0 path, 1 album, 2 width, 3 height.
                String path = cursor.getString(0);
                if (path == null) {
                    // A row without a path is left out of every category.
                    continue;
                }
                ImageSnapshot image = new ImageSnapshot(path, cursor.getInt(2), cursor.getInt(3));
                all.getImages().add(image);
                String album = cursor.getString(1);
                // An image with no album name stays only in the all category.
                if (album != null) {
                    ImageCategory category = albums.get(album);
                    if (category == null) {
                        category = new ImageCategory(album);
                        albums.put(album, category);
                    }
                    category.getImages().add(image);
                }
            }
        } finally {
            // The cursor is closed even if reading a row throws.
            cursor.close();
        }
        List<ImageCategory> categories = new ArrayList<ImageCategory>();
        categories.add(all);
        categories.addAll(albums.values());
        return categories;
    }
}
