/*
 * Shows an image in an EffectFragment, taking the bitmap either straight from the in-memory
 * BitmapCache or by decoding a path found in the launching intent. The path comes from the
 * intent's data URI, or, when there is none, from an ImageSnapshot parsed out of the JSON
 * "KEY_IMAGE" extra. Decoding runs in a BitmapDecodeTask whose result either opens the fragment
 * or, when null, closes the activity. The cache is cleared when the activity is destroyed.
 */
package com.taobao.interact.publish.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.alibaba.fastjson.JSON;
import com.taobao.interact.publish.bean.BitmapCache;
import com.taobao.interact.publish.bean.ImageSnapshot;
import com.taobao.interact.publish.fragment.EffectFragment;

import tb.BitmapDecodeTask;
import tb.ModuleInitializer;
import tb.UriPathResolver;

public class ImageFilterActivity extends BaseFragmengActivity {

    static {
        ModuleInitializer.init(-1095905368);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it is in place before any view is created.
        setTheme(android.R.style.Theme_Black_NoTitleBar);
        super.onCreate(savedInstanceState);


        // A bitmap handed over in memory takes precedence over the intent data.
        Bitmap bitmap = BitmapCache.get();
        if (bitmap != null) {
            showEffectFragment(bitmap);
            return;

        }

        Intent intent = getIntent();
        Uri uri = intent.getData();
        ImageSnapshot imageSnapshot = JSON.parseObject(intent.getStringExtra("KEY_IMAGE"), ImageSnapshot.class);

        String path = null;
        // A data URI wins over the snapshot extra; with neither, the activity closes without
        // starting a decode.
        if (uri != null) {
            path = UriPathResolver.resolve(this, uri);
        } else if (imageSnapshot != null) {
            path = imageSnapshot.getPath();
        } else {
            finish();
            return;
        }

        new BitmapDecodeTask(this) {

            @Override
            protected void onPostExecute(Object result) {
                // The decoded object is cast to Bitmap and routed through handleResult, so both
                // paths share the null check below.
                handleResult((Bitmap) result);
            }

            @Override
            protected void handleResult(Bitmap result) {
                super.handleResult(result);
                // A failed decode closes the page instead of opening the effect fragment with no
                // image.
                if (result == null) {
                    ImageFilterActivity.this.finish();
                    return;
                }
                ImageFilterActivity.this.showEffectFragment(result);
            }
        }.execute(path);

    }

    private void showEffectFragment(Bitmap bitmap) {
        EffectFragment effectFragment = new EffectFragment();
        effectFragment.setBitmap(bitmap);


        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(android.R.id.content, effectFragment, "effect");
        // Allowing state loss lets the fragment be added even if the decode finishes after the
        // activity's state has been saved.
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onDestroy() {
        // Clearing the cache here keeps a handed-over bitmap from being picked up by a later
        // launch.
        BitmapCache.clear();
        super.onDestroy();
    }
}
