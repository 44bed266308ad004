/*
 * Hosts the file-transfer detail screen and wires its presenter. onCreate reuses or adds the
 * fragment in contentFrame, then reads the file meta string and conversation id. It parses the
 * meta into a FileTransferMsg and builds the presenter from the use-case handler, the fragment,
 * the preview-url use case, the user context, the message and the conversation. Page tracking uses
 * the page name set in onCreate, entered on resume and left on pause. The presenter is released in
 * onDestroy.
 */
package com.alibaba.mobileim.filetransfer.filetransferdetail;

import android.os.Bundle;

import com.alibaba.mobileim.channel.itf.mimsc.FileTransferMsg;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.filetransfer.Injection;
import com.alibaba.mobileim.expressionpkg.utils.ActivityUtils;
import com.alibaba.mobileim.kit.common.IMBaseActivity;
import com.alibaba.wxlib.util.ut.UTWrapper;
import com.taobao.htao.android.R;

public class FileTransferDetailActivity extends IMBaseActivity {
    private String TAG = "FileTransferDetailActivity";
    private String fileMetaString;
    private String mConversationId;
    private YWConversation mConversation;
    private FileTransferDetailPresenter mFileTransferDetailPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aliwx_filetransferdetail_container);
        // currentPage is a static field read back in onResume, so the name reported for tracking
        // is whatever was last assigned there.
        ActivityUtils.currentPage = "FileTransferDetail";
        FileTransferDetailFragment fileTransferDetailFragment =
                (FileTransferDetailFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.contentFrame);
        // After recreation the fragment manager restores the fragment, so a new one is added only
        // when none is found. This avoids stacking a duplicate in contentFrame.
        if (fileTransferDetailFragment == null) {
            // Create the fragment
            fileTransferDetailFragment = FileTransferDetailFragment.newInstance();
            ActivityUtils.addFragmentToActivity(
                    getSupportFragmentManager(), fileTransferDetailFragment, R.id.contentFrame);
        }

        // A restored bundle takes precedence, and the conversation id is always read from the same
        // source as the meta string.
        if(savedInstanceState!=null){
            fileMetaString = savedInstanceState.getString("ACKEY_CONTENT_FILEMETA");
            mConversationId = savedInstanceState.getString("ACKEY_CONVERSATIONID");
        }
        // Intent extras are the fallback whenever no meta string came from the bundle, whether the
        // bundle was absent or simply lacked the key.
        if(fileMetaString ==null){
            fileMetaString = getIntent().getStringExtra("ACKEY_CONTENT_FILEMETA");
            mConversationId = getIntent().getStringExtra("ACKEY_CONVERSATIONID");
        }
        mConversation = mUserContext.getIMCore().getConversationService().getConversationByConversationId(mConversationId);
        WxLog.d(TAG,"ACKEY_CONTENT_FILEMETA = " + fileMetaString);
        // With no meta string at all, the activity fails fast with an exception rather than
        // showing an empty screen.
        if(fileMetaString ==null){
            throw new IllegalArgumentException("fileMetaString = null");
        }

        FileTransferMsg msg = new FileTransferMsg(fileMetaString);
        // unpackData returning -1 means the meta string could not be parsed, which is also treated
        // as a fatal argument error.
        if(msg.unpackData(fileMetaString) == -1){
            throw new IllegalArgumentException("illegal fileMetaString : " + fileMetaString);
        }
        // The current user's long id is attached only after parsing succeeds, before the message
        // reaches the presenter.
        msg.setLongUserId(mUserContext.getLongUserId());
        // Create the presenter
        mFileTransferDetailPresenter = new FileTransferDetailPresenter(
                Injection.provideUseCaseHandler(),
                this,
                fileTransferDetailFragment,
                Injection.provideGetPreviewUrl(),mUserContext,msg,mConversation);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //设置页面id
        UTWrapper.enterPage(this, ActivityUtils.currentPage);
    }

    @Override
    protected void onPause() {
        // Leaving the page happens before super.onPause, mirroring enterPage, which runs after
        // super.onResume.
        UTWrapper.leavePage(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is assigned only at the end of onCreate, so it is still null if onCreate
        // stopped before reaching that point.
        if(mFileTransferDetailPresenter!=null) {
            mFileTransferDetailPresenter.onDestroy();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

}
