/*
 * Shows a rating dialog for the package's rating models. setData fills the title from the first
 * model and sets the starting grade, and a star tap by the user updates the grade and mood and
 * reports it to the RatingSelectListener. Submit sends one detail per model, all with the same
 * grade, through PingjiaBusiness; a good reply closes the dialog and resets
 * LogisticItemTypeManager, while a bad one shows a retry toast. setData must come first, since
 * save returns at once while no models are set.
 */
package com.taobao.cainiao.logistic.ui.view.component;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.taobao.cainiao.logistic.business.PingjiaBusiness;
import com.taobao.cainiao.logistic.response.MtopTaobaoWuliupingjiaServiceSavePingjiaResponse;
import com.taobao.cainiao.util.ToastUtil;
import com.taobao.htao.android.R;
import com.taobao.milavan.logistic.constants.RequestType;
import com.taobao.milavan.logistic.response.model.LogisticsPackageDO;
import com.taobao.milavan.logistic.response.model.PingjiaDetailRequestDTO;
import com.taobao.milavan.logistic.response.model.PingjiaModelDTO;
import com.taobao.milavan.logistic.response.model.PingjiaV2Service;
import com.taobao.milavan.logistic.util.LogisticCheckUtil;
import com.taobao.tao.remotebusiness.IRemoteListener;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import tb.LogisticItemTypeManager;

/**
 * The rating dialog of the package's service: the rating's question, the stars at the grade that
 * the card was given, and that grade's mood; a change of stars goes back to the card, the submit
 * saves the grade for each of the dialog's rating models.
 */
public class FeedbackDialog extends Dialog {

    private final TextView mTitleTv;
    private final RatingBar mRatingBar;
    private final TextView mMoodTv;
    private LogisticsPackageDO mPackage;
    private List<PingjiaModelDTO> mModels;
    /**
     * The grade last set, by setData or by a star tap; save sends it as every detail's moodValue.
     */
    private int mGrade;
    private RatingSelectListener mRatingSelectListener;

    public FeedbackDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.milavan_logistic_detail_feedback_dialog);
        mTitleTv = findViewById(R.id.feedback_dialog_title);
        mRatingBar = findViewById(R.id.feedback_dialog_rating);
        mMoodTv = findViewById(R.id.feedback_dialog_mood);
        mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // fromUser filters out the bar's own callback when setGrade calls setRating, so
                // programmatic changes never report back to the listener. A zero rating is
                // ignored, so cleared stars keep the old grade.
                if (fromUser && rating > 0) {
                    // Adding 0.5 before truncating rounds half up: 3.5 becomes 4 and 2.4 becomes
                    // 2.
                    setGrade((int) (rating + 0.5f));
                    if (mRatingSelectListener != null) {
                        mRatingSelectListener.onRatingSelected(mGrade);
                    }
                }
            }
        });
        findViewById(R.id.feedback_dialog_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    public void setData(LogisticsPackageDO logisticsPackageDO, List<PingjiaModelDTO> models, int grade) {
        mPackage = logisticsPackageDO;
        mModels = models;
        // The first model alone supplies the title and, in setGrade, the mood texts; a null or
        // empty list blanks the title.
        PingjiaModelDTO first = models == null || models.isEmpty() ? null : models.get(0);
        mTitleTv.setText(first == null ? null : first.title);
        setGrade(grade);
    }

    public void setRatingSelectListener(RatingSelectListener listener) {
        mRatingSelectListener = listener;
    }

    /** the stars and the grade's mood (the models' mood titles, one a star) */
    private void setGrade(int grade) {
        mGrade = grade;
        mRatingBar.setRating(grade);
        PingjiaModelDTO first = mModels == null || mModels.isEmpty() ? null : mModels.get(0);
        // moodTitles are indexed from grade 1, so grade 3 shows the third title; a grade of 0, a
        // grade past the list, or missing titles clears the mood.
        if (first != null && first.moodTitles != null && grade >= 1 && grade <= first.moodTitles.size()) {
            mMoodTv.setText(first.moodTitles.get(grade - 1));
        } else {
            mMoodTv.setText(null);
        }
    }

    private void save() {
        // Nothing is sent without a valid package and at least one model, so the submit button
        // does nothing then.
        if (!LogisticCheckUtil.isValidBag(mPackage) || mModels == null || mModels.isEmpty()) {
            return;
        }
        PingjiaV2Service service = mPackage.extPackageAttr.PINGJIA_V2_SERVICE;
        List<PingjiaDetailRequestDTO> details = new ArrayList<>();
        for (PingjiaModelDTO model : mModels) {
            PingjiaDetailRequestDTO detail = new PingjiaDetailRequestDTO();
            detail.modelId = model.id;
            // ratedCodes maps model ids to codes; a model absent from it, or a null map, leaves
            // that detail's ratedCode null.
            if (service.ratedCodes != null) {
                detail.ratedCode = service.ratedCodes.get(model.id);
            }
            detail.moodValue = mGrade;
            details.add(detail);
        }
        new PingjiaBusiness(getContext()).savePingjia(service.sceneId, service.pingjiaOrderDTO, details, new IRemoteListener() {
            @Override
            public void onSuccess(int requestType, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                MtopTaobaoWuliupingjiaServiceSavePingjiaResponse response = (MtopTaobaoWuliupingjiaServiceSavePingjiaResponse) baseOutDo;
                // The listener may be told of other request types; only the save-feedback one is
                // acted on.
                if (requestType != RequestType.REQUEST_TYPE_SAVE_FEED_BACK) {
                    return;
                }
                // A reply whose data is missing or not successful counts as a failure: the toast
                // asks for a retry, and the dialog stays open for another submit.
                if (response == null || response.getData() == null || !response.getData().isSuccess) {
                    ToastUtil.showToast(getContext(), R.string.logistic_detail_poster_feedback_submit_retry);
                    return;
                }
                dismiss();
                LogisticItemTypeManager.getInstance().reset();
            }

            @Override
            public void onError(int requestType, MtopResponse mtopResponse, Object o) {
                if (requestType == RequestType.REQUEST_TYPE_SAVE_FEED_BACK) {
                    ToastUtil.showToast(getContext(), R.string.logistic_detail_poster_feedback_submit_retry);
                }
            }
        });
    }

    public interface RatingSelectListener {
        void onRatingSelected(int grade);
    }
}
