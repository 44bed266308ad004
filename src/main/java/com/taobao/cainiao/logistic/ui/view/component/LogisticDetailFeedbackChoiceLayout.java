/*
 * Shows a two-choice question card for a logistics package and submits the user's choice as a
 * rating. setData must run first: it keeps the package and the rating model, takes the model's
 * first vote, and labels the two radio buttons from that vote's two tags. Checking a button maps
 * it to a choice value, records click events and calls saveFeedback, which builds a one-vote
 * request through assembleRequestData and sends it with PingjiaBusiness. The asynchronous reply
 * goes to handleFeedbackResponse, which shows a retry toast on failure, or on success resets
 * LogisticItemTypeManager and notifies the registered FeedbackChoiceListener.
 */
package com.taobao.cainiao.logistic.ui.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.cainiao.logistic.business.PingjiaBusiness;
import com.taobao.cainiao.logistic.response.MtopTaobaoWuliupingjiaServiceSavePingjiaResponse;
import com.taobao.milavan.logistic.response.model.LogisticsPackageDO;
import com.taobao.milavan.logistic.response.model.PingjiaDetailRequestDTO;
import com.taobao.milavan.logistic.response.model.PingjiaModelDTO;
import com.taobao.milavan.logistic.response.model.PingjiaV2Service;
import com.taobao.milavan.logistic.response.model.PingjiaVoteModelDTO;
import com.taobao.milavan.logistic.response.model.SavePingjiaResponseData;
import com.taobao.milavan.logistic.util.LogisticCheckUtil;
import com.taobao.cainiao.util.ToastUtil;
import com.taobao.htao.android.R;
import com.taobao.tao.remotebusiness.IRemoteListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import tb.ComponentRegistry;
import tb.LogisticItemTypeManager;
import tb.UtTracker;

public class LogisticDetailFeedbackChoiceLayout extends LinearLayout {

    private TextView mQuestionTv;
    private RadioGroup mAnswerGroup;
    private RadioButton mLeftRb;
    private RadioButton mRightRb;
    private LogisticsPackageDO mBagDatas;
    private Context mContext;
    /**
     * Holds the first entry of the rating model's votes. It is assigned only in setData and is
     * read both when labelling the buttons and when building the request.
     */
    private PingjiaVoteModelDTO mVoteModelDTO;
    private PingjiaModelDTO mPingjiaModelDTO;
    private FeedbackChoiceListener mFeedBackChoiceCardListener;

    static {
        ComponentRegistry.register(483736131);
    }

    public LogisticDetailFeedbackChoiceLayout(Context context) {
        this(context, null);
    }

    public LogisticDetailFeedbackChoiceLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LogisticDetailFeedbackChoiceLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
        mContext = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.milavan_logistic_detail_feedback_rbgroup_layout, this);
        mQuestionTv = findViewById(R.id.new_feedback_question);
        mAnswerGroup = findViewById(R.id.feedback_answer_group);
        mLeftRb = findViewById(R.id.left_rb);
        mRightRb = findViewById(R.id.right_rb);
        // The listener is installed once at inflation, so a check made before setData still
        // reaches saveFeedback and its guards.
        mAnswerGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
                // Left maps to choice 1 and right to 0. Any other id, such as the -1 that
                // RadioGroup reports when a check is cleared, also leaves 0, which
                // assembleRequestData turns into the second tag.
                int fromType = 0;
                if (checkId == R.id.left_rb) {
                    fromType = 1;
                    UtTracker.click("Page_CNMailDetail", "detail_pickupcard2.0_yzyesclick");
                } else if (checkId == R.id.right_rb) {
                    fromType = 0;
                    UtTracker.click("Page_CNMailDetail", "detail_pickupcard2.0_yznoclick");
                }
                saveFeedback(fromType);
                // The submit event is tracked after the request has been started. The try block
                // absorbs any failure while reading the provider type through the nested package
                // attributes, so a missing field only skips this event.
                try {
                    HashMap<String, String> args = new HashMap<>();
                    args.put("type", String.valueOf(mBagDatas.extPackageAttr.SERVICE_PROVIDER_SERVICE.type));
                    UtTracker.click("Page_CNMailDetail", "detail_ratecard_popupsubmit", args);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    public void setData(LogisticsPackageDO aBagDatas, PingjiaModelDTO pingjiaModelDTO) {
        mBagDatas = aBagDatas;
        this.mPingjiaModelDTO = pingjiaModelDTO;
        // Only the first vote is used. With a null or empty votes list, the vote from any earlier
        // call stays in place.
        if (mPingjiaModelDTO != null && mPingjiaModelDTO.votes != null && mPingjiaModelDTO.votes.size() > 0) {
            mVoteModelDTO = mPingjiaModelDTO.votes.get(0);
        }
        // Without a valid package or a vote, the buttons keep their layout text, although the
        // package and the model have already been stored.
        if (!LogisticCheckUtil.isValidBag(aBagDatas) || mVoteModelDTO == null) {
            return;
        }
        List<String> labels = mVoteModelDTO.tags;
        // Exactly two tags are required because the card has two buttons. A vote with three tags,
        // for example, leaves the card unlabelled.
        if (labels == null || labels.size() != 2) {
            return;
        }
        mLeftRb.setText(labels.get(0));
        // Each tag is also stored as the button's tag object.
        mLeftRb.setTag(labels.get(0));
        mRightRb.setText(labels.get(1));
        mRightRb.setTag(labels.get(1));
        mQuestionTv.setText(mVoteModelDTO.title);
    }

    /**
     * choice is 1 for the left button and 0 otherwise, as set by the checked-change listener.
     */
    private void saveFeedback(int choice) {
        if (!LogisticCheckUtil.isValidBag(mBagDatas)) {
            return;
        }

        PingjiaV2Service service = mBagDatas.extPackageAttr.PINGJIA_V2_SERVICE;

        // The two-tag check from setData is repeated here because assembleRequestData indexes tags
        // 0 and 1 directly.
        if (mVoteModelDTO == null
                || mVoteModelDTO.tags == null
                || mVoteModelDTO.tags.size() != 2) {
            return;
        }


        // A new business object is created for every submission, and results come back through the
        // listener below.
        PingjiaBusiness mPingjiaBusiness = new PingjiaBusiness(mContext);
        mPingjiaBusiness.savePingjia(service.sceneId, service.pingjiaOrderDTO, assembleRequestData(service, choice), new IRemoteListener() {
            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                // 27: save-rating request
                if (i == 27) {
                    // Replies with any other request type are ignored. For this type, the output
                    // object is cast to the save response before it is handled.
                    MtopTaobaoWuliupingjiaServiceSavePingjiaResponse mtopTaobaoWuliupingjiaServiceGetPingjiaInfoResponse = (MtopTaobaoWuliupingjiaServiceSavePingjiaResponse) baseOutDo;
                    handleFeedbackResponse(mtopTaobaoWuliupingjiaServiceGetPingjiaInfoResponse);
                }
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                // Errors for other request types are dropped. For the save request, a failure
                // event is recorded and the user is asked to retry.
                if (i == 27) {
                    UtTracker.expose("Page_CNMailDetail", "detail_ratecard_popupfailed");
                    ToastUtil.showToast(mContext, R.string.logistic_detail_poster_feedback_submit_retry);
                }
            }
        });
    }

    @NonNull
    private List<PingjiaDetailRequestDTO> assembleRequestData(PingjiaV2Service service, int choice) {
        // With tags ["A", "B"], choice 1 sends "A" and choice 0 sends "B".
        String value = choice == 1 ? mVoteModelDTO.tags.get(0) : mVoteModelDTO.tags.get(1);
        List<PingjiaDetailRequestDTO> requestDTOList = new ArrayList<>();
        PingjiaDetailRequestDTO reqDto = new PingjiaDetailRequestDTO();
        List<PingjiaVoteModelDTO> votes = new ArrayList<>();
        // A fresh vote copies only the title and the single chosen tag, so mVoteModelDTO keeps
        // both tags for later submissions.
        PingjiaVoteModelDTO voteModel = new PingjiaVoteModelDTO();
        voteModel.title = mVoteModelDTO.title;
        List<String> tags = new ArrayList<>();
        tags.add(value);
        voteModel.tags = tags;
        votes.add(voteModel);
        reqDto.votes = votes;
        // ratedCode is looked up by the rating model id only when ratedCodes has entries.
        // Otherwise it stays unset, while modelId is still filled.
        if (service.ratedCodes != null && service.ratedCodes.size() > 0) {
            reqDto.ratedCode = service.ratedCodes.get(mPingjiaModelDTO.id);
        }
        reqDto.modelId = mPingjiaModelDTO.id;
        requestDTOList.add(reqDto);
        return requestDTOList;
    }

    private void handleFeedbackResponse(MtopTaobaoWuliupingjiaServiceSavePingjiaResponse response) {
        // A null response, null data, or data whose isSuccess flag is false all count as failure
        // and show the same retry toast as a request error.
        if (response == null || response.getData() == null || !response.getData().isSuccess) {
            ToastUtil.showToast(mContext, R.string.logistic_detail_poster_feedback_submit_retry);
            return;
        }
        // The item-type manager is reset before the listener runs, so the listener sees the reset
        // state.
        LogisticItemTypeManager.getInstance().reset();
        if (mFeedBackChoiceCardListener != null) {
            mFeedBackChoiceCardListener.onFeedbackSaved(response.getData());
        }
    }

    public void setFeedBackChoiceCardListener(FeedbackChoiceListener feedBackChoiceCardListener) {
        mFeedBackChoiceCardListener = feedBackChoiceCardListener;
    }

    /**
     * Callback for a confirmed save, receiving the response data.
     */
    public interface FeedbackChoiceListener {
        void onFeedbackSaved(SavePingjiaResponseData data);
    }
}
