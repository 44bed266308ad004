/*
 * Shows a grid of chat pictures and videos passed in the launching Intent and returns the tapped
 * index as the activity result. onCreate reads the list through parseIntent and builds a grid of
 * spanCount columns with a divider decoration. It hands the list, column count and itself as click
 * listener to ChattingPicBrowserRecyclerViewAdapter. A tap arrives in onClick(View, int), which
 * sets RESULT_OK with the position and finishes.
 */
package com.alibaba.mobileim.kit.imageviewer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;

import com.alibaba.mobileim.kit.common.IMBaseActivity;
import com.taobao.htao.android.R;
import com.taobao.qui.component.titlebar.CoTitleBar;

import java.io.Serializable;
import java.util.ArrayList;

public class ChattingPicBrowserActivity extends IMBaseActivity implements View.OnClickListener, ChattingPicBrowserRecyclerViewAdapter.OnItemClickListener {
    public static final int REQUEST_CODE = 1001;
    /**
     * POSITION keys the int position in the result Intent; PICLIST keys the serialized picture
     * list in the launching Intent.
     */
    public static final String POSITION = "position";
    public static final String PICLIST = "picinfo";

    private CoTitleBar coTitleBar;
    private RecyclerView chattingPicListRecyclerView;
    private ArrayList<BrowserPicInfo> picList;
    /**
     * Column count, passed to both the GridLayoutManager and the adapter.
     */
    private int spanCount = 4;
    private ChattingPicBrowserRecyclerViewAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this runs before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        if (!parseIntent()) {
            finish();
        }
        setContentView(R.layout.aliwx_activity_chatting_pic_browser);
        allFindViewById();
        coTitleBar.setTitle(getString(R.string.aliwx_chat_file));
        chattingPicListRecyclerView.setLayoutManager(new GridLayoutManager(this, spanCount));
        chattingPicListRecyclerView.addItemDecoration(new DividerGridItemDecoration(this));
        mAdapter = new ChattingPicBrowserRecyclerViewAdapter(ChattingPicBrowserActivity.this, picList, spanCount, ChattingPicBrowserActivity.this);
        chattingPicListRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 解析Intent传过来的数据
     */
    private boolean parseIntent() {
        Intent intent = getIntent();
        // Returns false when there is no Intent or no PICLIST extra; otherwise picList is set and
        // it returns true.
        if (intent == null || intent.getSerializableExtra(PICLIST) == null)
            return false;

        // The extra is expected to be an ArrayList of BrowserPicInfo; the cast is unchecked.
        picList = (ArrayList<BrowserPicInfo>) intent.getSerializableExtra(PICLIST);
        return true;
    }

    private void allFindViewById() {
        coTitleBar = (CoTitleBar) findViewById(R.id.cotitle);
        chattingPicListRecyclerView = (RecyclerView) findViewById(R.id.chatting_pic_list);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public void onClick(View v, int position) {
        // The result carries only the tapped adapter position under POSITION.
        Intent i = new Intent();
        i.putExtra(POSITION, position);
        setResult(RESULT_OK, i);
        finish();
    }

    /**
     * Serializable so a list of these can travel as an Intent extra; the package-private fields
     * are read directly by the adapter in the same package, with playTime in seconds.
     */
    public static class BrowserPicInfo implements Serializable {
        String picUrl;
        int position;
        boolean isVideo;
        int playTime = 0;
    }
}
