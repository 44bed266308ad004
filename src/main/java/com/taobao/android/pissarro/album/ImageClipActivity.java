package com.taobao.android.pissarro.album;

import android.os.Bundle;

import android.support.v7.app.AppCompatActivity;

/**
 * The camera preview's image clip. Its screen is in no file of this app, so FeatureUtils keeps it
 * off; started anyway it closes at once with no result, and the caller keeps its picture.
 */
public class ImageClipActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
