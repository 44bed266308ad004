/*
 * pick fills the fields and adds the fragment; onCreate builds the camera, album or chooser intent
 * and starts it; onActivityResult collects the chosen uris, copies each one, tells the listener
 * once and removes the fragment. The fields are set only by pick and aren't saved, so a fragment
 * the system recreates has no listener and removes itself.
 */
package com.taobao.android.miniimage;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.taobao.windvane.extra.WVFileProvider;

import com.taobao.android.pissarro.external.Image;
import com.taobao.android.pissarro.external.ImageSelectListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks images for a mini app page with the system's album or camera: a fragment without a view
 * on the page's activity starts the picker and hands the chosen images, copied into the app's
 * files folder, to the listener.
 */
public class ImagePicker extends Fragment {

    private static final String TAG = "miniimage.ImagePicker";
    /**
     * Lets onActivityResult ignore other results that reach this fragment.
     */
    static final int REQUEST_PICK_IMAGE = 0x6d69;

    private ImageSelectListener mListener;
    private boolean mUseCamera;
    private boolean mUsePhoto;
    private int mCount;
    /**
     * Where the camera saves its photo; set only when the camera is offered, and checked in
     * onActivityResult to pick up the photo.
     */
    private File mCameraFile;

    /** Opens the picker on the activity; false when the activity can host none. */
    static boolean pick(Activity activity, boolean useCamera, boolean usePhoto, int count, ImageSelectListener listener) {
        // The support fragment manager needs a FragmentActivity, and at least one source must be
        // offered.
        if (!(activity instanceof FragmentActivity) || (!useCamera && !usePhoto)) {
            return false;
        }
        // The fragment has no view; it is added by tag with commitAllowingStateLoss, so adding
        // still works after the activity saved its state.
        ImagePicker picker = new ImagePicker();
        picker.mListener = listener;
        picker.mUseCamera = useCamera;
        picker.mUsePhoto = usePhoto;
        picker.mCount = count;
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().add(picker, TAG).commitAllowingStateLoss();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mListener == null) {
            // recreated by the system without its caller: nothing to answer
            remove();
            return;
        }
        Intent camera = null;
        if (mUseCamera) {
            // A time-stamped name in a cache subfolder keeps each capture apart.
            File dir = new File(getActivity().getCacheDir(), "wvcamera");
            dir.mkdirs();
            mCameraFile = new File(dir, "mini_" + System.currentTimeMillis() + ".jpg");
            // The camera app gets a FileProvider content uri, under the package name plus the
            // WindVane suffix, and write permission, to save into mCameraFile.
            Uri output = FileProvider.getUriForFile(getActivity(),
                    getActivity().getPackageName() + WVFileProvider.AUTHORITY_SUFFIX, mCameraFile);
            camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, output)
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        // Camera only gives the camera intent; album only gives the album intent; both give a
        // chooser over the album with the camera as an extra option. Multiple selection is allowed
        // only when mCount > 1.
        Intent intent = camera;
        if (mUsePhoto) {
            Intent album = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                    .addCategory(Intent.CATEGORY_OPENABLE).putExtra(Intent.EXTRA_ALLOW_MULTIPLE, mCount > 1);
            intent = camera == null ? album : Intent.createChooser(album, null)
                    .putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        }
        // intent is never null here, since pick requires camera or album.
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK_IMAGE) {
            return;
        }
        List<Image> images = new ArrayList<>();
        if (resultCode == Activity.RESULT_OK) {
            List<Uri> uris = new ArrayList<>();
            ClipData clip = data == null ? null : data.getClipData();
            // A multiple pick comes as ClipData, capped at mCount: with mCount 3 and five images
            // chosen, only the first three are kept.
            for (int i = 0; clip != null && i < clip.getItemCount() && uris.size() < mCount; i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
            // A single pick comes as the data uri.
            if (uris.isEmpty() && data != null && data.getData() != null) {
                uris.add(data.getData());
            }
            // The camera returns no uri, so a non-empty capture file counts as the result.
            if (uris.isEmpty() && mCameraFile != null && mCameraFile.length() > 0) {
                uris.add(Uri.fromFile(mCameraFile));
            }
            for (Uri uri : uris) {
                String path = copyToFiles(uri);
                if (path != null) {
                    Image image = new Image();
                    image.setPath(path);
                    images.add(image);
                }
            }
        }
        // A cancelled pick, or one where no copy worked, is reported as a cancel.
        if (images.isEmpty()) {
            mListener.onCancel();
        } else {
            mListener.onComplete(images);
        }
        remove();
    }

    /** Copies the chosen image into the files folder, where the mini app can reach it. */
    private String copyToFiles(Uri uri) {
        // A file uri into the app's private data folder is refused, except the camera file, which
        // this fragment wrote itself.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())
                && (mCameraFile == null || !uri.equals(Uri.fromFile(mCameraFile)))
                && isInDataDir(uri)) {
            return null;
        }
        File dir = new File(getActivity().getFilesDir(), "image");
        dir.mkdirs();
        String name = uri.getLastPathSegment();
        // Example: "photo.png" gives ".png"; "12345" and ".hidden" (dot at index 0) give ".jpg".
        String suffix = name != null && name.lastIndexOf('.') > 0 ? name.substring(name.lastIndexOf('.')) : ".jpg";
        File file = new File(dir, "tmp_" + System.currentTimeMillis() + "_" + Math.abs(uri.hashCode()) + suffix);
        // File uris are read directly, others through the content resolver, which may return null.
        try (InputStream in = ContentResolver.SCHEME_FILE.equals(uri.getScheme())
                ? new FileInputStream(uri.getPath()) : getActivity().getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            // The partly written copy is deleted, and the image is left out of the result.
            file.delete();
            return null;
        }
    }

    /** Whether the file of the uri lies in the app's private data folder. */
    private boolean isInDataDir(Uri uri) {
        try {
            String dataDir = new File(getActivity().getApplicationInfo().dataDir).getCanonicalPath();
            return new File(uri.getPath()).getCanonicalPath().startsWith(dataDir + File.separator);
        } catch (Exception e) {
            // When a path can't be resolved, the uri is treated as inside the data folder, so it
            // is refused.
            return true;
        }
    }

    private void remove() {
        // The fragment manager is null once the fragment is detached; commitAllowingStateLoss lets
        // the removal go through after the state was saved.
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
