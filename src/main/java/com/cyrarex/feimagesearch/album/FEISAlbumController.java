/*
 * Drives an in-app photo picker. It queries the device image store on a background thread, groups
 * images into folders, shows one folder in a grid, and either returns the tapped image to the
 * caller or starts a search with it. init sets up the views and shows a loading dialog; on API 23
 * and up it asks for storage read permission before loading. A finished load replaces the shared
 * folder list and selects one folder. layoutMode records whether the folder-list overlay is open
 * and steers back handling; onStop cancels an unfinished load and onStart restarts it.
 */
package com.cyrarex.feimagesearch.album;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.cyrarex.feimagesearch.model.PageParams;
import com.cyrarex.feimagesearch.model.PhotoFrom;
import com.cyrarex.feimagesearch.model.PhotoSearchParams;
import com.cyrarex.feimagesearch.util.DialogFactory;
import com.cyrarex.imagesearch.utils.SPUtil;
import com.taobao.htao.android.R;
import com.taobao.runtimepermission.PermissionUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tb.ActivityHost;
import tb.AppContext;
import tb.ComponentRegistry;
import tb.DialogUtil;
import tb.ImageSourceUtil;
import tb.PerfTrace;
import tb.PhotoTracker;
import tb.SearchNavigator;
import tb.SearchStats;

/**
 * Owns no views or window of its own: every view lookup, intent, result, tracking and finish call
 * goes through the ActivityHost.
 */
public class FEISAlbumController implements View.OnClickListener {
    public static final String PAGE_NAME = "PhotoSearchAlbum";

    /**
     * returnImageResult fills all four of these extras and sets the image's content Uri as the
     * intent data.
     */
    public static final String EXTRA_IMAGE_ID = "album_image_id";
    public static final String EXTRA_IMAGE_PATH = "album_image_path";
    public static final String EXTRA_IMAGE_ORIENTATION = "album_image_orientation";
    public static final String EXTRA_IMAGE_FOLDER = "album_image_folder";

    /**
     * ALBUM means only the grid is showing; FOLDER means the folder-list overlay is open over it.
     */
    enum LayoutMode {
        ALBUM, FOLDER
    }

    private LayoutMode layoutMode = LayoutMode.ALBUM;
    private View folderListView   = null;
    private TextView folderLabel  = null;
    private View foldersButton    = null;
    /**
     * Null until the first load reaches onPostExecute, and replaced as a whole by each later load;
     * index 0 is always the all-images folder.
     */
    private List<AlbumFolder> folders;

    private GridView gridView;
    private Dialog loadingDialog;
    private PageParams pageParams;
    /**
     * The most recent load; onStop cancels it and sets it to null.
     */
    private AsyncTask<Void, Void, AlbumFolder> loadTask;
    /**
     * Set in onStop when a load was cut off before finishing, so that onStart runs it again.
     */
    private boolean reloadOnStart = false;

    @NonNull private ActivityHost activityHost;

    static {
        ComponentRegistry.register(-1086270573);
        ComponentRegistry.register(-1201612728);
    }

    public FEISAlbumController(@NonNull ActivityHost activityHost) {
        this.activityHost = activityHost;
    }

    public void init(Bundle savedInstanceState) {
        // setContentView must come before every findViewById below, or the lookups find nothing.
        activityHost.setBackgroundColor("#2b2a2a");
        activityHost.setContentView(R.layout.feis_activity_album);
        parseIntentParams();

        gridView = (GridView)activityHost.findViewById(R.id.gridview);
        View back = activityHost.findViewById(R.id.back);
        folderLabel = (TextView)activityHost.findViewById(R.id.folder_label);
        foldersButton = activityHost.findViewById(R.id.folders);
        // Stays disabled until a load succeeds and applyFolder enables it, so the folder list
        // can't be opened before there are folders.
        foldersButton.setEnabled(false);
        foldersButton.setOnClickListener(this);

        back.setOnClickListener(this);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Marks the tapped cell as selected, closes the folder overlay if it is open, then
            // acts on the image at that grid position.
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ((ImageAdapter)adapterView.getAdapter()).select((GridView)adapterView, i);
                hideFolderList();
                onImageSelected(i);
            }
        });

        // The album monitor is bound here, started in onStart, stopped in onPause and onStop, and
        // released in onStop.
        AlbumMonitor.getInstance().bind(AppContext.getApplication());
        showLoadingDialog();

        // Runtime permission requests exist only from API 23; below that, storage access is
        // granted at install, so loading starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissionAndLoad();
        } else {
            loadImagesAsync();
        }
    }

    private void parseIntentParams() {
        //解析pssource
        pageParams = PageParams.parseFromIntent(activityHost.getIntent());
    }

    private void loadImagesAsync() {
        loadTask = new AsyncTask<Void, Void, AlbumFolder>() {
            // This load's own list: a task cancelled in onStop may still be running beside the next one.
            private List<AlbumFolder> folders;

            @Override
            protected AlbumFolder doInBackground(Void... voids) {
                // Asks for row id, file path, date added and orientation in degrees, sorted so
                // that the newest images come first.
                String[] colums = {"_id", "_data", MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.ORIENTATION};
                String sort = "date_added DESC";

                Cursor cursor = null;
                // If the query throws, cursor stays null and the no-cursor branch below handles
                // it.
                try {
                    cursor = MediaStore.Images.Media.query(activityHost.getContext(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, colums, null, null, sort);
                } catch (Exception e) {
                    //ignore exception
                }

                folders = new ArrayList<AlbumFolder>();
                AlbumFolder allFolder = new AlbumFolder("/所有图片");
                folders.add(allFolder);

                List<AlbumImage> images = new ArrayList<AlbumImage>();

                // With no cursor, or with a cursor that has no rows, the result is the empty
                // all-images folder alone, selected, and the folder list holds only that entry.
                if (cursor == null) {
                    allFolder.setSelected(true);
                    return allFolder;
                }

                if (!cursor.moveToFirst()) {
                    cursor.close();
                    allFolder.setSelected(true);
                    return allFolder;
                }

                // Images whose parent directory path ends in "/拍立淘" go into one dedicated folder
                // whatever the rest of the path is; every other parent directory gets its own
                // folder keyed by its full path.
                AlbumFolder cameraFolder = new AlbumFolder("/拍立淘");
                HashMap<String, AlbumFolder> folderHashMap = new HashMap<String, AlbumFolder>();

                do {
                    // Checked once per row, so a cancel from onStop ends the scan early; a
                    // cancelled AsyncTask never reaches onPostExecute, so partial results are
                    // never shown.
                    if (isCancelled()) {
                        break;
                    }

                    long id = cursor.getLong(cursor.getColumnIndex("_id"));
                    String path = cursor.getString(cursor.getColumnIndex("_data"));

                    // Rows with an empty path, or with a path ImageBinder excludes, are skipped
                    // and appear in no folder, not even in all images.
                    if (TextUtils.isEmpty(path) || ImageBinder.isExcluded(path)) {
                        continue;
                    }

                    int orientation = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION));
                    AlbumImage image = new AlbumImage(id, path, orientation);
                    images.add(image);

                    File file = new File(path);
                    // For example, "/sdcard/DCIM/Camera/a.jpg" gives the folder key
                    // "/sdcard/DCIM/Camera".
                    String folderPath = file.getParent();
                    if (folderPath.endsWith("/拍立淘")) {
                        cameraFolder.addImage(image);
                    } else if (folderHashMap.containsKey(folderPath)) {
                        AlbumFolder folder = folderHashMap.get(folderPath);
                        folder.addImage(image);
                    } else {
                        AlbumFolder folder = new AlbumFolder(folderPath);
                        folder.addImage(image);
                        folderHashMap.put(folderPath, folder);
                    }
                } while (cursor.moveToNext());

                cursor.close();

                // The all-images folder receives every kept image in cursor order, which is newest
                // first.
                allFolder.addImages(images);
                // The dedicated folder is listed second, and only when at least one image went
                // into it.
                if (cameraFolder.hasImages()) {
                    folders.add(cameraFolder);
                }

                List<AlbumFolder> group = new ArrayList<AlbumFolder>(folderHashMap.size());
                for (Map.Entry<String, AlbumFolder> entry : folderHashMap.entrySet()) {
                    group.add(entry.getValue());
                }

                //排序
                Collections.sort(group, new Comparator<AlbumFolder>() {
                    // Newest-modified directory first: a directory modified at 2000 ms compared
                    // with one at 1000 ms returns -1, so it comes first. A directory that no
                    // longer exists reports 0 and sorts last.
                    @Override
                    public int compare(AlbumFolder folder1, AlbumFolder folder2) {
                        long lastModified1 = new File(folder1.getPath()).lastModified();
                        long lastModified2 = new File(folder2.getPath()).lastModified();
                        if (lastModified1 > lastModified2) {
                            return -1;
                        } else if (lastModified1 == lastModified2) {
                            return 0;
                        } else {
                            return 1;
                        }
                    }
                });

                // Final order: all images, then the dedicated folder if it has images, then the
                // other directories newest first.
                folders.addAll(group);

                // The saved value is the path showFolder last stored, so a new session reopens the
                // folder that was open before.
                String lastFolder = SPUtil.getString(AppContext.getApplication(), "album_last_folder", "");
                if (TextUtils.isEmpty(lastFolder)) {
                    folders.get(0).setSelected(true);
                    return folders.get(0);
                }

                for (AlbumFolder folder : folders) {
                    // A saved value containing a separator is matched against each folder's path,
                    // and any other value against its name; the first match is selected. When
                    // nothing matches, for example because that folder now has no images, the
                    // all-images folder is chosen.
                    if (lastFolder.contains(File.separator)) {
                        if (TextUtils.equals(lastFolder, folder.getPath())) {
                            folder.setSelected(true);
                            return folder;
                        }
                    } else {
                        if (TextUtils.equals(lastFolder, folder.getName())) {
                            folder.setSelected(true);
                            return folder;
                        }
                    }
                }

                folders.get(0).setSelected(true);
                return folders.get(0);
            }

            @Override
            protected void onPostExecute(AlbumFolder folder) {
                // Runs on the main thread and only for a load that was not cancelled, so this is
                // the one place the shared list is replaced.
                FEISAlbumController.this.folders = folders;
                applyFolder(folder);
            }

            protected void applyFolder(AlbumFolder folder) {
                // If the host is already finishing, the views are left untouched and only the
                // loading dialog is closed.
                if (activityHost.isFinishing()) {
                    dismissLoadingDialog();
                    return;
                }
                foldersButton.setEnabled(true);
                showFolder(folder);
                dismissLoadingDialog();
            }
        };
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void requestPermissionAndLoad() {
        // When permission is granted, the load starts. When it is denied, the loading dialog
        // closes and a message explains how to enable the permission, leaving the grid empty and
        // the folder button disabled.
        PermissionUtil.buildPermissionTask(activityHost.getActivity(), new String[] {
            Manifest.permission.READ_EXTERNAL_STORAGE
        }).setRationalStr("当您获取图片时需要系统授权相册读取权限")
            .setTaskOnPermissionGranted(new Runnable() {
                @Override
                public void run() {
                    loadImagesAsync();
                }
            })
            .setTaskOnPermissionDenied(new Runnable() {
                @Override
                public void run() {
                    dismissLoadingDialog();
                    showPermissionDeniedDialog();
                }
            })
            .execute();
    }

    private void showPermissionDeniedDialog() {
        StringBuilder builder = new StringBuilder("您拒绝了系统授权获取图片权限,")
            .append("将不能正常使用相册功能。")
            .append("您可以通过以下操作开启权限以恢复相册功能：\n")
            .append("设置/应用/淘宝/权限/存储空间");
        DialogUtil.showMessage(activityHost.getActivity(), builder.toString());
    }

    public void onPageShow() {
        trackPageView();
    }

    /**
     * A missing pssource is sent as an empty string, so the property map never holds null.
     */
    private void trackPageView() {
        activityHost.trackPage(PAGE_NAME);

        HashMap<String, String> properties = new HashMap<String, String>();
        String pssource = pageParams.getPssource();
        properties.put("pssource", TextUtils.isEmpty(pssource) ? "" : pssource);

        PhotoTracker.trackPage(activityHost.getActivity(), properties);
    }

    public void onStart() {
        AlbumMonitor.getInstance().start();
        // The flag is cleared before reloading, so a later onStart does not repeat the load.
        if (reloadOnStart) {
            reloadOnStart = false;
            loadImagesAsync();
        }
    }

    public void onStop() {
        AlbumMonitor.getInstance().stop();
        AlbumMonitor.getInstance().release();

        if (loadTask != null) {
            // For example, stopping mid-scan leaves the status RUNNING, so the flag becomes true
            // and the next onStart reloads; stopping after the load finished sets it false. With
            // no task, for example while the permission prompt is still pending, the flag is left
            // as it was.
            reloadOnStart = loadTask.getStatus() != AsyncTask.Status.FINISHED;
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    public void onPause() {
        AlbumMonitor.getInstance().stop();
    }

    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back closes the folder overlay if it is open and otherwise finishes the screen, and
            // the event is consumed either way; other keys fall through to the host's default
            // dispatch.
            if (layoutMode == LayoutMode.FOLDER) {
                hideFolderList();
            } else {
                activityHost.finish();
            }
            return true;
        }
        return activityHost.dispatchKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        // The on-screen back button mirrors the hardware back key, and a click on the folder-list
        // container closes the overlay.
        if (view.getId() == R.id.back) {
            if (layoutMode == LayoutMode.ALBUM) {
                activityHost.finish();
            } else if (layoutMode == LayoutMode.FOLDER) {
                hideFolderList();
            }
        } else if (view.getId() == R.id.folders) {
            toggleFolderList();
        } else if (view.getId() == R.id.folder_list_container) {
            hideFolderList();
        }
    }

    /**
     * Saves the folder's path as the last-used one and sets a new grid adapter, which shows that
     * folder's images in place of the previous ones.
     */
    private void showFolder(AlbumFolder folder) {
        hideFolderList();
        folderLabel.setText(folder.getName());
        Application application = AppContext.getApplication();
        SPUtil.setString(application, "album_last_folder", folder.getPath());
        gridView.setAdapter(new ImageAdapter(application, folder.getImages()));
    }

    private void onImageSelected(int position) {
        PerfTrace.tracer.mark("UtilInitImage");
        PerfTrace.tracer.mark("Strike");

        AlbumImage image = ((ImageAdapter)gridView.getAdapter()).getItem(position);
        long id = image.getId();
        String path = image.getPath();
        int angle = image.getOrientation();
        Uri uri = image.getUri();

        // Depending on ImageSourceUtil, the image either starts a search straight from its file
        // path, or goes back to the caller as a content Uri plus extras.
        if (ImageSourceUtil.shouldUseFilePath()) {
            searchFromAlbum(path, angle);
        } else {
            returnImageResult(uri, id, path, angle);
        }
    }

    private void showFolderList() {
        // Does nothing when there are no folders or when the overlay is already open.
        if (folders.size() == 0) {
            return;
        }

        if (layoutMode == LayoutMode.FOLDER) {
            return;
        }

        PhotoTracker.trackEvent(PAGE_NAME, "ClickAlbum");

        layoutMode = LayoutMode.FOLDER;

        // The overlay is inflated from its ViewStub on the first show only; later shows make the
        // existing view visible again.
        if (folderListView != null) {
            folderListView.setVisibility(View.VISIBLE);
            animateFolderList(folderListView, true);
            return;
        }

        // A ViewStub can be inflated only once, so folderListView keeps the inflated view for
        // every later show.
        ViewStub folderListStub = (ViewStub)activityHost.findViewById(R.id.folder_list_stub);
        folderListView = folderListStub.inflate();
        folderListView.setOnClickListener(this);

        animateFolderList(folderListView, true);

        ListView folderList = (ListView)folderListView.findViewById(R.id.folder_list);
        folderList.setAdapter(new FolderAdapter(AppContext.getApplication(), folders));
        folderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                FolderAdapter adapter = (FolderAdapter)adapterView.getAdapter();
                AlbumFolder folder = adapter.getItem(i);
                adapter.select((ListView)adapterView, i);
                showFolder(folder);
            }
        });
    }

    /**
     * The inner list slides in or out over 200 ms. The outer container's visibility changes only
     * when the animation ends, so on hide the container stays visible until the slide finishes.
     */
    private void animateFolderList(final View listContainer, final boolean show) {
        final View listLayout = listContainer.findViewById(R.id.folder_list);
        Animation animation = AnimationUtils.loadAnimation(AppContext.getApplication(),
            show ? R.anim.feis_ani_slide_in_bottom : R.anim.feis_ani_slide_out_bottom);
        animation.setDuration(200);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                listContainer.setVisibility(show ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        listLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        listLayout.startAnimation(animation);
    }

    private void hideFolderList() {
        // Returns early when already in ALBUM mode, or when the overlay was never inflated.
        if (layoutMode == LayoutMode.ALBUM) {
            return;
        }

        if (folderListView == null) {
            return;
        }
        layoutMode = LayoutMode.ALBUM;

        animateFolderList(folderListView, false);
    }

    private void toggleFolderList() {
        if (layoutMode == LayoutMode.ALBUM) {
            showFolderList();
        } else {
            hideFolderList();
        }
    }

    private void returnImageResult(Uri uri, long id, String path, int angle) {
        Intent result = new Intent();
        result.setData(uri);
        result.putExtra(EXTRA_IMAGE_ID, id);
        result.putExtra(EXTRA_IMAGE_PATH, path);
        result.putExtra(EXTRA_IMAGE_ORIENTATION, angle);
        // The folder extra carries the label text currently shown, which is the name of the folder
        // being shown.
        result.putExtra(EXTRA_IMAGE_FOLDER, folderLabel.getText());

        activityHost.setResult(Activity.RESULT_OK, result);
        activityHost.finish();
    }

    private void searchFromAlbum(String path, int angle) {
        PhotoTracker.trackEvent("PhotoSearchTake", "SelectedPhoto",
            "pssource", pageParams.getPssource(), "folder", folderLabel.getText().toString());

        SearchStats.tracker.record("album direct search");

        PhotoSearchParams params = new PhotoSearchParams(pageParams);
        params.setPicUrl(path);
        params.setOrientation(angle);
        params.setPhotoFrom(PhotoFrom.Values.ALBUM);

        SearchNavigator.navigateToSearch(activityHost.getActivity(), params);
        activityHost.finish();
        activityHost.setAnimationEnabled(false, true);
    }

    private void showLoadingDialog() {
        // The dialog is created once on first use and reused for later shows.
        if (loadingDialog == null) {
            loadingDialog = DialogFactory.createLoadingDialog(activityHost.getActivity());
        }
        loadingDialog.show();
    }

    private void dismissLoadingDialog() {
        // Does nothing when no dialog was created or it is not showing, so the grant, denial and
        // host-finishing paths can all call it.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
