/*
 * Renders an order cell through a dinamic template and rebinds it only when the cell's key has
 * changed. The constructor resolves the exact template from the template manager. makeViewInternal
 * builds the view, retries once with the version cleared, and on a second failure raises an alarm
 * and notifies the error listener; in debug mode it wraps the view with a watermark.
 * bindDataInternal skips a cell whose key matches the last successful bind, reports exposure
 * events chosen by cell type, binds the cell's origin data and records its key. The isRebindData
 * flag that needRebindData leaves behind is what isNeedReportRebindData returns.
 */
package com.taobao.android.order.kit.component.biz;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamic.DViewGenerator;
import com.taobao.android.dinamic.tempate.DTemplateManager;
import com.taobao.android.dinamic.tempate.DinamicTemplate;
import com.taobao.android.dinamic.view.ViewResult;
import com.taobao.android.order.kit.component.common.AbsHolder;
import com.taobao.android.order.kit.monitor.AppMonitorHelper;
import com.taobao.android.order.kit.render.IDynamicHolderFactory;
import com.taobao.order.cell.CellType;
import com.taobao.order.cell.OrderCell;
import com.taobao.order.component.Component;
import com.taobao.order.component.ComponentTag;
import com.taobao.order.component.ComponentType;
import com.taobao.order.component.biz.DynamicComponent;
import com.taobao.order.component.biz.OrderInfoComponent;
import com.taobao.order.component.biz.OrderOpComponent;
import com.taobao.order.component.biz.TalkSellerComponent;
import com.taobao.order.utils.OrderProfiler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 动态模板holder
 */
public class DynamicHolder extends AbsHolder<OrderCell> {
    private final static String TAG = DynamicHolder.class.getSimpleName();
    /**
     * 模板引擎，此处使用的tradeManager的模板引擎
     */
    protected DViewGenerator mViewGenerator;
    /**
     * Holds the template returned by fetchExactTemplate; makeViewInternal may clear its version
     * before retrying, so any later read sees the emptied version.
     */
    protected DinamicTemplate template;
    /**
     * The generator's own root view, never the debug wrapper; bindDataInternal binds to it and
     * does nothing while it is null, which is the case before makeViewInternal runs or when both
     * render attempts failed.
     */
    protected View mDynamicViewRoot;

    /**
     * The template data as passed to the constructor; getTemplate returns this even when the
     * resolved template carries other values.
     */
    protected DynamicComponent.TemplateData mTemplateSourceData;

    /**
     * Key of the last cell that bound successfully; it stays null until the first success, so the
     * first bind is never skipped.
     */
    private String mOldCellKey = null;

    /**
     * Outcome of the latest needRebindData check, which isNeedReportRebindData returns; starts as
     * true.
     */
    public boolean isRebindData = true;

    /**
     * Set through setOnDynamicLoadErrorListener; it is told only when both render attempts fail.
     */
    protected OnDynamicLoadErrorListener mDynamicLoadErrorListener;

    public DynamicHolder(Context context, DynamicComponent.TemplateData templateData) {
        super(context);
        // Generator and template manager both use the "tradeManager" module, so createView renders
        // the template resolved below.
        mViewGenerator = DViewGenerator.viewGeneratorWithModule("tradeManager");
        this.template = new DinamicTemplate();
        this.template.name = templateData.name;
        this.template.templateUrl = templateData.url;
        this.template.version = templateData.version;

        DTemplateManager templateManager = DTemplateManager.templateManagerWithModule("tradeManager");
        // The local copy only carries name, url and version into the lookup; the manager's result
        // replaces it.
        this.template = templateManager.fetchExactTemplate(this.template);

        mTemplateSourceData = templateData;
    }

    private boolean isRenderFail(ViewResult viewResult) {
        // A result counts as failed if any one holds: it is null, it has no view, or it does not
        // report render success.
        return viewResult == null || viewResult.getView() == null || !viewResult.isRenderSuccess();
    }

    @Override
    protected View makeViewInternal(ViewGroup parent) {
        ViewResult viewResult = mViewGenerator.createView(parent.getContext(), parent, template);

        if (isRenderFail(viewResult)) {
            if (template != null) {
                // The version is cleared on the held template itself, so the retry and every later
                // createView use the versionless template.
                template.version = ""; //清空版本后重试一次
            }
            viewResult = mViewGenerator.createView(parent.getContext(), parent, template);
            if (isRenderFail(viewResult)) {
                // The message stays empty when a result exists but carries no dinamic error.
                String errorMessage = "";
                if (viewResult == null) {
                    errorMessage = "视图创建viewResult为空";
                } else if (viewResult.getDinamicError() != null) {
                    errorMessage = viewResult.getDinamicError().getAllErrorDescription();
                }

                String templateName = "";
                String templateVersion = "";
                if (template != null) {
                    templateName = template.name;
                    // Null or empty names and versions become empty strings, so the alarm payload
                    // always carries both keys as strings.
                    if (TextUtils.isEmpty(templateName)) {
                        templateName = "";
                    }
                    templateVersion = template.version;
                    if(TextUtils.isEmpty(templateVersion)) {
                        templateVersion = "";
                    }
                }
                JSONObject jo = new JSONObject();
                jo.put("templateName", templateName);
                jo.put("templateVersion", templateVersion);
                // Reports the failure under the "TDMComponentError" point with the template name
                // and version as JSON, the code "3000" and the collected message.
                AppMonitorHelper.alarmCommitFail("TDMComponentError",
                    "dinamic",
                    jo.toJSONString(),
                    "3000",
                    errorMessage);

                // 错误反馈
                if (mDynamicLoadErrorListener != null) {
                    mDynamicLoadErrorListener.onDynamicCreateError(this);
                }
                // mDynamicViewRoot is not assigned on this path, so a holder whose first render
                // failed never binds data.
                return null;
            }
        }
        // Reached only when one of the two attempts succeeded, so viewResult is non-null and has a
        // view.
        mDynamicViewRoot = viewResult.getView();
        View resultView = mDynamicViewRoot;
        // Wraps the view only when the root is a ViewGroup and isDebug() is true; otherwise the
        // generator's view is returned unchanged.
        if (mDynamicViewRoot instanceof ViewGroup && isDebug()) {
            long beginTime = System.currentTimeMillis();

            // The caller gets the wrapper, while mDynamicViewRoot keeps the inner view so that
            // binding still targets the template root.
            resultView = new FrameLayout(parent.getContext());

            String templateName = "";
            String templateVersion = "";
            // Name and version come from the template the result reports and stay empty when it
            // reports none.
            if (viewResult != null && viewResult.getDinamicTemplate() != null) {
                templateName = viewResult.getDinamicTemplate().name;
                templateVersion = viewResult.getDinamicTemplate().version;
            }

            // 调试时添加水印，显示模板名称和版本
            TextView watermark = new TextView(parent.getContext());
            watermark.setText("d: " + templateName + " : " + templateVersion);
            // ARGB 0x33333333 is a dark grey at alpha 0x33 (about 20% opacity), so the label stays
            // faint over the content.
            watermark.setTextColor(0x33333333);
            FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL);
            watermark.setLayoutParams(llp);
            ((ViewGroup) resultView).addView(mDynamicViewRoot);
            ((ViewGroup) resultView).addView(watermark);

            long costTime = System.currentTimeMillis() - beginTime;
        }
        return resultView;
    }

    /**
     *  数据有变化时绑定数据，并上报曝光
     */
    @Override
    protected boolean bindDataInternal(OrderCell cell) {
        // Returns false when there is no rendered root, the cell is null, the key is unchanged or
        // the bind fails; the key is recorded only on success, so a failed bind is tried again
        // when the same cell comes back.
        boolean isBindSuccess = false;
        if (mDynamicViewRoot != null && cell != null) {
            //判断是否需要绑定数据
            if (!needRebindData(cell)) {
                return false;
            }

            // Exposure is reported before binding and only for a changed key, so rebinding the
            // same cell reports nothing again.
            exposeEspecialData(cell);

            Map<String, Object> bindParams = new HashMap<>();
            bindParams.put("cell", cell);
            bindParams.put("holder", this);
            // Binds the cell's raw JSON onto the existing view tree, passing the cell and this
            // holder as extra params under "cell" and "holder".
            ViewResult bindResult = mViewGenerator.bindData(mDynamicViewRoot, cell.getOriginData(), bindParams);
            if (bindResult != null && bindResult.isBindDataSuccess()) {
                isBindSuccess = true;
                mOldCellKey = cell.getCellKey();
            }
        }
        return isBindSuccess;
    }

    /**
     * 上报订单按钮曝光，CellType==ORDER_OP
     */
    private void exposeOrderOp(OrderCell hostCell) {
        // Each code in the ORDEROP component's list is reported as "_Button-" plus the code; for
        // example, ["a","b"] gives "_Button-a" and "_Button-b". A missing component or an empty
        // list reports nothing.
        OrderOpComponent orderOpComponent = (OrderOpComponent) hostCell.getComponent(ComponentType.BIZ, ComponentTag.ORDEROP);
        if (orderOpComponent != null) {
            List<String> opList = orderOpComponent.getOrderOperate();
            if (opList != null && !opList.isEmpty()) {
                for (String op : opList) {
                    OrderProfiler.onExposure(new String[]{"_Button-" + op}); //拼接按钮code
                }
            }
        }
    }

    /**
     * 上报子订单按钮曝光 CellType==SUB_ORDER_OP
     */
    private void exposeSubOrderOp(OrderCell hostCell) {
        // Works like exposeOrderOp but reads the component tagged SUB_ORDER_OP.
        OrderOpComponent subOpComponent = (OrderOpComponent) hostCell.getComponent(ComponentType.BIZ, ComponentTag.SUB_ORDER_OP);
        if (subOpComponent != null) {
            List<String> subOpList = subOpComponent.getOrderOperate();
            if (subOpList != null && !subOpList.isEmpty()) {
                for (String op : subOpList) {
                    OrderProfiler.onExposure(new String[]{"_Button-" + op}); // 拼接按钮code
                }
            }
        }
    }

    /**
     * 上报订单商家信息曝光 CellType==SELLER
     */
    private void exposeSeller(OrderCell hostCell) {
        // Reports one fixed event whatever the cell holds.
        OrderProfiler.onExposure(new String[]{"_Button-seller"});
    }

    /**
     * 上报联系卖家曝光 CellType==TALK_SELLER
     */
    private void exposeTalkSeller(OrderCell hostCell) {
        // Every value in the list is reported, so duplicate values produce repeated events.
        TalkSellerComponent orderInfoComponent = (TalkSellerComponent) hostCell.getComponent(ComponentType.BIZ, ComponentTag.TALK_SELLER);
        if (orderInfoComponent != null) {
            List<String> talkSellerList = orderInfoComponent.getTalkSellerValues();
            if (talkSellerList != null && !talkSellerList.isEmpty()) {
                for (String talkSeller : talkSellerList) {
                    OrderProfiler.onExposure(new String[]{"_Button-" + talkSeller});
                }
            }
        }
    }

    /**
     *  上报订单支付信息中复制按钮的曝光，CellType==ORDER_INFO
     */
    private void exposeOrderInfo(OrderCell hostCell) {
        OrderInfoComponent orderInfoComponent = (OrderInfoComponent) hostCell.getComponent(ComponentType.BIZ, ComponentTag.ORDER_INFO);
        if (orderInfoComponent != null) {
            List<Component.LabelDesc> payInfos = orderInfoComponent.getExtraPayInfos();
            if (payInfos != null && !payInfos.isEmpty()) {
                for (Component.LabelDesc payInfo : payInfos) {
                     // One "_Button-copyBtnClick" event is sent per copyable pay-info entry, so
                     // two copyable rows give two identical events; null entries are skipped.
                     if (payInfo != null && payInfo.copy) {
                         OrderProfiler.onExposure(new String[]{"_Button-copyBtnClick"});
                     }
                }
            }

        }
    }

    /**
     * 上报DinamicX组件曝光，guideflow附带组件数据
     */
    private void exposeNewDinamicX(OrderCell hostCell) {
        // Only the cell's first component is inspected, and its tag names the event; for example,
        // tag "guideflow" gives "_New_DinamicX-guideflow".
        Component component = hostCell.getComponent(0);
        if (component != null) {
            String tagValue = component.getTag();
            // The tag match ignores case. Only this tag also attaches the component data as JSON
            // under "data", or an empty string when there is no data.
            if ("guideflow".equalsIgnoreCase(tagValue)) {
                String data = "";
                if (component.getData() != null) {
                    data = component.getData().toJSONString();
                }
                OrderProfiler.onExposure(new String[]{"_New_DinamicX-" + tagValue, "data", data});
            } else {
                OrderProfiler.onExposure(new String[]{"_New_DinamicX-" + tagValue});
            }
        }
    }

    private void exposeEspecialData(OrderCell hostCell) {
        // A cell with no type, or with a type not listed below, reports nothing.
        CellType cellType = hostCell.getCellType();
        if (cellType != null) {
            switch (cellType) {
                case ORDER_OP:
                    exposeOrderOp(hostCell);
                    break;
                case SUB_ORDER_OP:
                    exposeSubOrderOp(hostCell);
                    break;
                case SELLER:
                    exposeSeller(hostCell);
                    break;
                case TALK_SELLER:
                    exposeTalkSeller(hostCell);
                    break;
                case ORDER_INFO:
                    exposeOrderInfo(hostCell);
                    break;
                case NEW_DINAMICX:
                    exposeNewDinamicX(hostCell);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 数据有变化重新绑定时才需要上报
     */
    @Override
    protected boolean isNeedReportRebindData() {
        // Returns the flag left by the last needRebindData call, or true before any call.
        return isRebindData;
    }

    /**
     * NA组件的数据绑定数据时，检查数据有变化时才更新一下视图
     *
     * @param newCell
     * @return
     */
    protected boolean needRebindData(OrderCell newCell) {
        boolean needRebindData = true; // 默认需要更新数据

        // Returns false only when an earlier successful bind stored a key equal to the new one:
        // old "k1" with new "k1" gives false, and new "k2" gives true. The result is also stored
        // in isRebindData, which becomes true when no key is stored yet.
        if (mOldCellKey != null && newCell != null) { //老的数据相对于新传下来的数据一样，则不需要再刷新一次数据
            if (mOldCellKey.equals(newCell.getCellKey())) { //新老数据比较一下
                needRebindData = false;
            }
            isRebindData = needRebindData;
        } else {
            isRebindData = true;
        }

        return needRebindData;

    }

    /**
     * 返回模板源数据
     */
    @Override
    public DynamicComponent.TemplateData getTemplate() {
        return mTemplateSourceData;
    }

    // dinamic视图创建失败回调
    public interface OnDynamicLoadErrorListener {
        /**
         * Receives the holder whose view failed on both attempts, just before makeViewInternal
         * returns null.
         */
        void onDynamicCreateError(DynamicHolder holder);
    }

    public void setOnDynamicLoadErrorListener(OnDynamicLoadErrorListener listener) {
        mDynamicLoadErrorListener = listener;
    }

    /**
     * Builds a plain DynamicHolder for each template data; DynamicLogisticsHolder has its own
     * factory.
     */
    public static class Factory implements IDynamicHolderFactory<DynamicHolder> {
        @Override
        public DynamicHolder createHolder(Context context, DynamicComponent.TemplateData templateData) {
            return new DynamicHolder(context, templateData);
        }
    }
}
