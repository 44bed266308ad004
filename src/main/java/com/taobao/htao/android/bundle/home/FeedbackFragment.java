/*
 * Collects a text comment and a score from the user and submits them as an asynchronous Mtop
 * feedback request. The score field is not typed into; tapping it opens a FeedbackScoreDialog
 * whose choice comes back through onSelectFinished, which sets mScore and the field text. Submit
 * checks that both fields are non-blank, shows a progress dialog and sends the request, and both
 * network callbacks dismiss that dialog before anything else. The action-bar home item either
 * navigates to the home route or, when text is entered, asks before finishing the activity.
 */
package com.taobao.htao.android.bundle.home;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.taffy.core.config.Environment;
import com.alibaba.taffy.core.util.lang.StringUtil;
import com.alibaba.taffy.mvc.annotation.Page;
import com.alibaba.taffy.net.TNetBuilder;
import com.alibaba.taffy.net.exception.TRemoteError;
import com.alibaba.taffy.net.listener.ErrorListener;
import com.alibaba.taffy.net.listener.SuccessListener;
import com.alibaba.taffy.net.request.Mtop2Request;
import com.alibaba.taffy.net.util.RequestUtil;
import com.taobao.htao.android.bundle.home.model.MtopHtaoSubmitFeedbackRequest;
import com.taobao.htao.android.bundle.home.view.FeedbackScoreDialog;
import com.taobao.htao.android.common.fragment.BaseFragment;

@Page(name = "Page_Feedback")
public class FeedbackFragment extends BaseFragment implements FeedbackScoreDialog.FeedbackSelectListener {
    /**
     * Holds the feedback text that postFeedback sends.
     */
    private EditText mobileEt = null;

    private Button mobileBtn = null;

    /**
     * Score sent as the request rate, set only by onSelectFinished; it stays 0 until a choice is
     * made.
     */
    private int mScore;

    private EditText mScoreEditView;

    private ProgressDialog mCommonLoadingView;

    private FeedbackScoreDialog mChoiceScoreDialog;

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_feedback;
    }

    @Override
    protected void initViews() {
        setTitle(getString(R.string.feedback_title));
        mobileEt = (EditText) mainView.findViewById(R.id.et_feedback_content);
        mobileBtn = (Button) mainView.findViewById(R.id.btn_feedback_submit);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Lets onOptionsItemSelected receive the action-bar home item.
        setHasOptionsMenu(true);
        mobileBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks run in order: blank content is reported first, then a blank score field,
                // and only when both hold text is the request sent; whitespace-only input counts
                // as blank.
                if ("".equals(mobileEt.getText().toString().trim())) {
                    Toast toast = Toast.makeText(getActivity().getApplicationContext(),
                            getResources().getString(R.string.feedback_toast_empty), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else if("".equals(mScoreEditView.getText().toString().trim())){
                    Toast toast = Toast.makeText(getActivity().getApplicationContext(),
                            getResources().getString(R.string.feedback_toast_score_empty), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }else {
                    showLoadingDialog();
                    postFeedback();
                }
            }
        });

        mScoreEditView = (EditText) mainView.findViewById(R.id.et_feedback__score_content);
        // Not focusable, so the keyboard never opens; the score can only be set through the dialog
        // opened on click.
        mScoreEditView.setFocusable(false);
        mScoreEditView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showScoreChoiceDialog();
            }
        });

    }

    private void showScoreChoiceDialog() {
        // The dialog is created lazily once and reused on later taps; the listener is set again
        // each time before showing.
        if (mChoiceScoreDialog == null) {
            mChoiceScoreDialog = new FeedbackScoreDialog(getActivity());
        }

        FeedbackScoreDialog dialog = mChoiceScoreDialog;
        dialog.setListener(this);
        dialog.show();
    }

    /**
     * Builds the request from the raw, untrimmed content, mScore and the app version name,
     * converts it to an Mtop request expecting a String body, and sends it asynchronously.
     */
    public void postFeedback() {
        String content = mobileEt.getText().toString();

        MtopHtaoSubmitFeedbackRequest mtopRequest = new MtopHtaoSubmitFeedbackRequest();
        mtopRequest.setRate(mScore);
        mtopRequest.setClientVersion(Environment.getInstance().getVersionName());
        mtopRequest.setContent(content);
        Mtop2Request<String> request = RequestUtil.toMtopReuqest(mtopRequest, String.class);
        TNetBuilder.instance().async(request, new SuccessListener<String>() {

            @Override
            public void onSuccess(String result) {
                // The loading dialog is dismissed first; the getActivity check then skips UI work
                // if the fragment was detached while the request was in flight.
                dismissDataLoadingView();
                if (getActivity() == null) {
                    return;
                }
                mobileEt.setText("");
                Toast.makeText(getActivity(), R.string.feedback_success, Toast.LENGTH_SHORT).show();
                onBackPressed();
            }
        }, new ErrorListener() {

            @Override
            public void onError(TRemoteError error) {
                dismissDataLoadingView();
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), R.string.feedback_fail, Toast.LENGTH_SHORT).show();
            }

        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Blank content leaves right away via the home route; otherwise a confirm dialog,
                // handled by listener, guards against losing the text.
                String mContent = mobileEt.getText().toString().trim();
                if (StringUtil.isEmpty(mContent)) {
                    this.getTActivity().getTFragmentManager().forward("htao://home");
                } else {
                    new AlertDialog.Builder(getActivity())
                            .setTitle(getResources().getString(R.string.feedback_dialog_submit_title))
                            .setMessage(getResources().getString(R.string.feedback_dialog_submit))
                            .setNegativeButton(getResources().getString(R.string.feedback_dialog_submit_cancel),
                                    listener)
                            .setPositiveButton(getResources().getString(R.string.feedback_dialog_submit_confirm),
                                    listener).show();
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shared by both dialog buttons: confirm finishes the whole activity, while cancel only logs
     * and leaves the dialog to close.
     */
    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    Log.i("sample_dev", "确认");
                    getActivity().finish();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    Log.i("sample_dev", "取消");
                    break;
            }
        }
    };

    /**
     * Created lazily and shown only if not already showing, so repeated submits don't stack
     * dialogs.
     */
    protected void showLoadingDialog() {
        if (mCommonLoadingView == null) {
            mCommonLoadingView = new ProgressDialog(getActivity());
        }
        if (!mCommonLoadingView.isShowing()) {
            mCommonLoadingView.show();
        }
    }

    protected void dismissDataLoadingView() {
        if (mCommonLoadingView != null) {
            mCommonLoadingView.dismiss();
        }
    }

    @Override
    public void onSelectFinished(int position) {
        // Positions map to descending scores: position 0 gives 10 and position 3 gives 7; the
        // label string is appended to the number for display.
        mScore = 10 - position;
        mScoreEditView.setText(mScore + getResources().getString(R.string.score_label));
    }

}
