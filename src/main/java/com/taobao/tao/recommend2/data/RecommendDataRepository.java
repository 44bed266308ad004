package com.taobao.tao.recommend2.data;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.taobao.android.dinamic.property.ScreenTool;
import com.taobao.android.dinamic.tempate.DTemplateManager;
import com.taobao.android.dinamic.tempate.DinamicTemplate;
import com.taobao.gateway.env.GatewayContainerType;
import com.taobao.gateway.track.LogTrack;
import com.taobao.tao.recommend2.RecommendChannelType;
import com.taobao.tao.recommend2.model.HybridWholeLineModel;
import com.taobao.tao.recommend2.model.RecommendBaseModel;
import com.taobao.tao.recommend2.model.RecommendModelFactory;
import com.taobao.tao.recommend2.model.RecommendOptionalModelAdapter;
import com.taobao.tao.recommend2.model.remote.RawModel;
import com.taobao.tao.recommend2.model.remote.RecommendParams;
import com.taobao.tao.recommend2.model.remote.RecommendResult;
import com.taobao.tao.recommend2.model.remote.RecommendSDKParamBuilder;
import com.taobao.tao.recommend2.model.remote.RootModelAdapter;
import com.taobao.tao.recommend2.model.widget.Template;
import com.taobao.tao.recommend2.util.RLog;
import com.taobao.tao.recommend2.viewmodel.BaseViewBinder;
import com.taobao.tao.recommend2.viewmodel.RecommendViewHelper;
import com.taobao.tao.recommend2.viewmodel.ViewBinderManager;
import com.taobao.tao.recommend3.util.RecommendUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * This class record all the data we need to show, that will make simple test-able.<br/><br/>
 * What it can do?<br/>
 * 1. record the data from somewhere, and offer it to somewhere else.<br/>
 * 2. use a strategy pattern to separate the preparation and the get data operation, making the data offering more simple.<br/>
 * <p/>
 * Ex. we need a ListView to show the recommend items, we just set the record to the ListViewAdapter, and wait for
 * the data setChanged callback. We need to separate the data set into two lists, one for the GridView and another for the ListView? Use
 * a DataArrangeStrategy for that.<br/>
 */
public class RecommendDataRepository implements RecommendDataRecord, RecommendIDataSource, SimpleCleanDirectSynchronousEventBusPrototype {

    @NonNull
    private  RecommendContext recContext;

    // The data that offer to the business listener, we take this list as raw material, and get all data from this list
    private List<RecommendBaseModel> mData;

    // This is the strategy that dispatch data separately according to the usage scene, we can re-arrange the displayed data.
    private RecommendDataArrangeStrategy dataArrangeStrategy;

    // This helper gets the viewType
    private RecommendViewHelper recommendViewHelper;

    // This mTop Manager handles all the next page query staff.
    private RecommendNextPageQueryManager recNextPageReqManager;

    // Index given to the next model built from the result; it increases only for each model that was actually added.
    private int itemIndexCount;

    // Parameters to be sent to recommend interface, it will be decorated with the click information of each request.
    private RequestParamsClickInfoDecorator requestParamsDecorator;

    // 品牌会场返回的tips信息
    private String brandTip;

    /**
     * Replaces missing params with builder defaults, then swaps them for a click-recording copy.
     * If even the defaults are null, it returns before mData, the decorator and the next-page
     * manager are created.
     */
    public RecommendDataRepository(@NonNull RecommendContext recContext) {
        this.recContext = recContext;

        RecommendParams recommendParams = recContext.getRecommendParams();
        if (recommendParams == null) {
            recContext.setRecommendParamsMap(RecommendSDKParamBuilder.prepareParamsBuilder().build()); // Use param builder to build a default param.

            RLog.e("Required parameters are invalid, using default parameters.",
                    new IllegalArgumentException("Recommend request parameters are null."));

            recommendParams = recContext.getRecommendParams();
            if(recommendParams == null) {
                return; // The default params are still null.
            }
        }

        mData = new LinkedList<>();
        // The decorator is a JSON copy of the params. Putting it into the context means later
        // requests use the copy, whose assemble() writes the recorded clicks into clickId.
        // newInstance returns null if the copy fails.
        requestParamsDecorator = RequestParamsClickInfoDecorator.newInstance(recommendParams);
        recContext.setRecommendParams(requestParamsDecorator);
        // NextPageListener is an inner class, so next-page results are appended to this
        // repository.
        recNextPageReqManager = new RecommendNextPageQueryManager(new NextPageListener(), recContext);
    }

    @Override
    public int getSize() {
        return mData.size();
    }

    @Override
    public int getViewType(int index) {
        RecommendBaseModel recommendBaseModel = getItem(index);
        // recommendViewHelper has no default, so setRecommendViewHelper must run before an
        // in-range index is asked for. Out-of-range indexes get the undefined view type.
        return recommendBaseModel != null ? recommendViewHelper.getViewType(recommendBaseModel) : RecommendViewHelper.getUndefinedViewType();
    }

    @Nullable
    @Override
    public RecommendBaseModel getData(int index) {
        // Every access may start a next-page request once the index is within the last 10 items,
        // so reading near the end prefetches.
        recNextPageReqManager.requestNextPageIfNeed(index, getSize());
        return getItem(index);
    }

    @Override
    public boolean hasMoreData() {
        // Also true before any page has set control params. Otherwise it is true only when
        // isLastPage is exactly "n".
        return recContext.getControlParams() == null || "n".equals(recContext.getControlParams().isLastPage);
    }

    @Override
    public void trackItemShowingEvent(int index) {
        RecommendBaseModel recommendBaseModel = getItem(index);
        if (recommendBaseModel != null) {
            // The binder is looked up by the model's own type, not by the view helper's view type.
            int viewType = recommendBaseModel.getType();
            BaseViewBinder<? super RecommendBaseModel> binder = ViewBinderManager.INSTANCE.getBinderInstance(viewType);
            if (binder != null) {
                binder.trackShowingEvent(recommendBaseModel);
            }
        } else {
            RLog.d("Illegal index access when tried to track showing event at index " + index,
                    new IllegalArgumentException("Illegal index access"));
        }
    }

    @Override
    public boolean isFullSpan(int index) {
        RecommendBaseModel recommendBaseModel = getItem(index);
        return recommendBaseModel != null && recommendBaseModel.isFullSpan();
    }

    @Override
    public int getItemTopMargin(int index) {
        int itemTopMargin = 0;
        RecommendBaseModel recommendBaseModel = getItem(index);
        // The context is held weakly. Once it is collected, the margin is 0.
        Context context = getRecContext().getContextWeakReference().get();
        if(null != context && null != recommendBaseModel
           && null != recommendBaseModel.getRawData() && null != recommendBaseModel.getRawData().getFields()
           && null != recommendBaseModel.getRawData().getFields().getJSONObject("ext")){
            try {
                // A non-string value throws ClassCastException and a non-number throws
                // NumberFormatException. Both are caught, and the margin stays 0. The value is
                // halved with integer division: "25" gives 12, which is passed to ScreenTool.getPx
                // both as text and as dip2px(context, 12).
                String tempMargin = (String) recommendBaseModel.getRawData().getFields().getJSONObject("ext").get("marginTop");
                if(!TextUtils.isEmpty(tempMargin)) {
                    int intTempMargin = Integer.parseInt(tempMargin) / 2;
                    itemTopMargin = ScreenTool.getPx(context, String.valueOf(intTempMargin), ScreenTool.dip2px(context, intTempMargin));
                }
            }catch (Exception e){
                RLog.e("Parsing margin top met error.", e);
            }
        }
        return itemTopMargin;
    }

    @Override
    public RecommendChannelType getChannelType() {
        return recContext == null ? null : recContext.getRecommendChannelType();
    }

    @Override
    public int getItemSideMargin(int index) {
        int topMargin = 0;
        RecommendBaseModel recommendBaseModel = getItem(index);
        Context context = getRecContext().getContextWeakReference().get();
        if(null != context && null != recommendBaseModel
           && null != recommendBaseModel.getRawData() && null != recommendBaseModel.getRawData().getFields()
           && null != recommendBaseModel.getRawData().getFields().getJSONObject("ext")){
            try {
                // Parsed the same way as in getItemTopMargin, but from the "sideMargin" key: "24"
                // gives 12 before conversion.
                String tempMargin = (String) recommendBaseModel.getRawData().getFields().getJSONObject("ext").get("sideMargin");
                if(!TextUtils.isEmpty(tempMargin)) {
                    int intTempMargin = Integer.parseInt(tempMargin) / 2;
                    topMargin = ScreenTool.getPx(context, String.valueOf(intTempMargin), ScreenTool.dip2px(context, intTempMargin));
                }
            }catch (Exception e){
                RLog.e("Parsing margin top met error.", e);
            }
        }
        return topMargin;
    }

    /**
     * Insert items at the end of the mData list. This method will call dataArrangeStrategy's insertion method automatically
     * if a dataArrangeStrategy is already set.
     *
     * @param recommendResult data result to be added to the current data mData list.
     */
    public void add(@NonNull RecommendResult recommendResult) {
        // Brand tips are taken only from the first page. This must run before increasePageIndex
        // below.
        if(recContext.getCurrentPageIndex() == 0 && recommendResult.result != null && recommendResult.result.brand != null) {
            brandTip = recommendResult.result.brand.tips;
        }
        recContext.increasePageIndex();
        // The structure flag is set before build() so the raw models are built with it.
        recommendResult.setUsing0613DataStructure(recContext.isUsing0613DataStructure());
        List<RawModel> rawModelList = recommendResult.build();
        // 收集动态模板并下载
        List<DinamicTemplate> dinamicTemplateList = new LinkedList<>();
        for(RawModel rawModel :rawModelList)
        {
            // itemIndexCount is both the model's index and, with no arrange strategy, its insert
            // position. It grows only for added models, so each insert lands at the end of mData.
            RecommendBaseModel curRecommendBaseModel = RecommendModelFactory.create(rawModel, itemIndexCount, recContext);
            RecommendBaseModel addModel = add(curRecommendBaseModel, itemIndexCount);
            if(addModel !=null){
                Template tpl = addModel.getTemplate();
                // getTemplate() is used without a null check, so every added model must have a
                // template.
                if(tpl.toDinamicTemplate()!=null){
                    dinamicTemplateList.add(tpl.toDinamicTemplate());
                }
                itemIndexCount++;
            }
        }
        // Called even when no model on this page has a dinamic template, so the list may be empty.
        DTemplateManager.templateManagerWithModule("guess").downloadTemplates(dinamicTemplateList,new DinamicTemplateDownloadListener(this));
        RootModelAdapter curRootModel = recommendResult.getRootModel();
        // 检测controlParams是否为空
        if(curRootModel.getControlParams() == null ){
            recContext.setRecommendControlParams(null);
        }else{
            recContext.setRecommendControlParams(curRootModel.getControlParams());
            RLog.d("Got ControlParams: " + (curRootModel.getControlParams() != null ? curRootModel.getControlParams().toString() : null));
        }
        RLog.d("New data added to size:" + getSize() + "\n---Current Page:" + recContext.getCurrentPageIndex());
    }

    /**
     * 判断当前Context是否超时过期.
     * @return
     */
    public boolean isTimeOut() {
        return recContext.isTimeOut();
    }

    /**
     * This method returns the data at index in original order. <br/>
     *
     * @param index of data
     * @return the data model at i.
     */
    @Nullable
    public RecommendBaseModel getItem(int index) {
        RecommendBaseModel result = null;

        // Out-of-range indexes are logged and return null instead of throwing. mData is a
        // LinkedList, so get walks the list.
        if (index >= getSize() || index < 0) {
            RLog.e("Unexpected index = " + index + " given.", new IndexOutOfBoundsException("getItem() called with unexpected index."));
        } else {
            result = mData.get(index);
        }

        return result;
    }

    public void setRecommendContext(RecommendContext recommendContext) {
        this.recContext = recommendContext;
    }

    /** Used by outside class, or debug to force request for a next page data **/
    public void requestNextPage() {
        recNextPageReqManager.forceRequestNextPage();
    }

    /**
     * We should be able to replace a recommend model, for example, the specific ones the business needs.
     * This will make the business logic trace simple.
     *
     * @param oldBaseModel    the old model to be replaced.
     * @param newOptionalModel the new one to show.
     */
    @Override
    public void replaceAnItem(RecommendBaseModel oldBaseModel, @NonNull RecommendOptionalModelAdapter newOptionalModel) {
        // Without an arrange strategy, the item is found with indexOf, which uses equals. With
        // ListViewOutputDataArrangeStrategy, models inside a hybrid line are matched by identity
        // and swapped in place. Any other strategy finds nothing, so the call logs and returns.
        boolean isHybridModelReplaced = false;
        int dataIndex = -1;

        if (dataArrangeStrategy == null) {
            dataIndex = mData.indexOf(oldBaseModel);
        } else if (dataArrangeStrategy instanceof ListViewOutputDataArrangeStrategy) {
            for (int i = 0; i < getSize(); i++) {
                RecommendBaseModel recommendBaseModel = getItem(i);
                if (recommendBaseModel instanceof HybridWholeLineModel) {
                    if (((HybridWholeLineModel) recommendBaseModel).getLeftModel() == oldBaseModel) {
                        dataIndex = i;
                        ((HybridWholeLineModel) recommendBaseModel).setLeftModel(newOptionalModel.getRecommendBaseModel());
                        // Set here because this path does not go through add(model, index), which
                        // is what sets the event bus.
                        newOptionalModel.getRecommendBaseModel().setEventBus(this);
                        isHybridModelReplaced = true;
                        break;
                    } else if (((HybridWholeLineModel) recommendBaseModel).getRightModel() == oldBaseModel) {
                        dataIndex = i;
                        ((HybridWholeLineModel) recommendBaseModel).setRightModel(newOptionalModel.getRecommendBaseModel());
                        newOptionalModel.getRecommendBaseModel().setEventBus(this);
                        isHybridModelReplaced = true;
                        break;
                    }
                } else if (recommendBaseModel == oldBaseModel) {
                    dataIndex = i;
                    break;
                }
            }
        }

        if (dataIndex < 0) {
            RLog.e("Unexpected behavior happened when deleting an item.",
                    new IllegalArgumentException("Can't find the operating item."));
            return;
        }

        if (!isHybridModelReplaced) {
            // Removing and then re-adding keeps the size unchanged. With an arrange strategy set,
            // the index is ignored and the strategy decides where the model goes.
            mData.remove(dataIndex);
            add(newOptionalModel.getRecommendBaseModel(), dataIndex);
        }

        // The new model takes over the old model's index. The listener is told that only the
        // single row at dataIndex changed.
        newOptionalModel.setIndex(oldBaseModel.getIndex());
        newOptionalModel.setRuntime(recContext);
        recContext.getRecommendBusinessListener().onDataSetChanged(dataIndex, dataIndex + 1, this);
    }

    /**
     * This method records the click operation. The clicked baseData will be added to the clickIds, and it will
     * be attached to the next page request.
     *
     * @param baseData The data clicked.
     */

    @Override
    public void recordClick(RecommendBaseModel baseData) {
        if (baseData != null) {
            // getTrackShowInfo() is used without a null check. addClickId ignores empty and
            // repeated ids. sectionBizCode stays null when ext is absent.
            String rec_alg_clicked = baseData.getTrackShowInfo().getItemId();
            String sectionBizCode = null;
            if(null != baseData.getRawData() && null != baseData.getRawData().getFields()
                    && null != baseData.getRawData().getFields().getJSONObject("ext")){
                sectionBizCode = baseData.getRawData().getFields().getJSONObject("ext").getString("sectionBizCode");
            }
            requestParamsDecorator.addClickId(rec_alg_clicked);
            RecommendUtils.updateWindvaneClick(GatewayContainerType.REC_MAIN.containerId, rec_alg_clicked, sectionBizCode);
        }
    }

    /**
     * Return an package of ids separated with a ','.
     *
     * @return string contains ids separated with a ',', or "" if there is no decorator.
     */
    public String getClickIds() {
        // May still return null when no click has been recorded, because the decorator returns
        // null for an empty list.
        return (requestParamsDecorator == null)?"":requestParamsDecorator.getClickIds();
    }

    /**
     * Add an item at the index position.
     *
     * @param recommendBaseModel item want to be added.
     * @param index              index of the list item will be added to. this param is ignored if a DataArrangeStrategy is set.
     */
    @Nullable
    public RecommendBaseModel add(@Nullable RecommendBaseModel recommendBaseModel, int index) {
        // A null model is ignored and null is returned, which add(RecommendResult) uses to skip
        // it. Without a strategy, the index must lie in 0..size, or LinkedList.add throws.
        if (recommendBaseModel != null) {
            if (dataArrangeStrategy == null) {
                mData.add(index, recommendBaseModel);
            } else {
                dataArrangeStrategy.add(recommendBaseModel, this.mData);
            }

            recommendBaseModel.setEventBus(this);
        }
        return recommendBaseModel;
    }

    @NonNull
    public RecommendViewHelper getRecommendViewHelper() {
        return recommendViewHelper;
    }

    public void setRecommendViewHelper(RecommendViewHelper recommendViewHelper) {
        this.recommendViewHelper = recommendViewHelper;
    }

    @NonNull
    public RecommendContext getRecContext() {
        return recContext;
    }

    private class NextPageListener implements RecommendNextPageQueryManager.NextPageQueryListener {


        @Override
        public void onSuccess(RecommendResult response) {
            LogTrack.logi("RecommendDataRepository", "RecommendDataArrangeStrategy.onSuccess");
            if(response != null) {
                // Sizes are taken before and after add(response) so the listener gets the range of
                // rows appended by this page.
                int lastDataCount = getSize();
                add(response);
                int newDataCount = getSize();
                recContext.getRecommendBusinessListener().onDataSetChanged(lastDataCount, newDataCount, RecommendDataRepository.this);
                // The click ids recorded so far went out with the request for this page, so the
                // list starts over.
                requestParamsDecorator.resetClickId();
            }
        }
    }

    public void setDataArrangeStrategy(RecommendDataArrangeStrategy dataArrangeStrategy) {
        this.dataArrangeStrategy = dataArrangeStrategy;
    }

    public RecommendDataArrangeStrategy getDataArrangeStrategy() {
        return dataArrangeStrategy;
    }
}
