package com.taobao.tao.recommend2.model;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.recommend2.data.RecommendRuntime;
import com.taobao.tao.recommend2.data.SimpleCleanDirectSynchronousEventBusPrototype;
import com.taobao.tao.recommend2.model.remote.RawModel;
import com.taobao.tao.recommend2.model.widget.Template;
import com.taobao.tao.recommend2.model.widget.UserTrackParam;

/**
 * One card of a recommendation feed, read from its section of the answer (RawModel): its type,
 * place in the feed, link, Dinamic template and what is tracked when it shows or is clicked.
 * The feed that holds it is its event bus (clicks, replacements) and gives its runtime.
 */
public class RecommendBaseModel {
    protected RawModel rawModel;
    protected UserTrackParam trackShowInfo;
    private int index;
    private SimpleCleanDirectSynchronousEventBusPrototype eventBus;
    private RecommendRuntime runtime;
    private boolean showEventTracked;

    /** A card with an empty section (a place kept in the feed). */
    public RecommendBaseModel() {
        this(null);
    }

    public RecommendBaseModel(RawModel rawModel) {
        this.rawModel = rawModel == null ? new RawModel() : rawModel;
    }

    /** A field of the card's section read as the given class, or null when it is not there. */
    protected <T> T read(String key, Class<T> clazz) {
        JSONObject fields = rawModel.getFields();
        if (fields == null || fields.get(key) == null) {
            return null;
        }
        return fields.getObject(key, clazz);
    }

    public RawModel getRawData() {
        return rawModel;
    }

    /** The view type of the card (NativeModelType), from the type its section names. */
    public int getType() {
        return NativeModelType.typeOf(rawModel.getType());
    }

    /** Whether the card takes a whole row: cards other than items do, unless their fields say. */
    public boolean isFullSpan() {
        Boolean fullSpan = read("fullSpan", Boolean.class);
        return fullSpan != null ? fullSpan : getType() != NativeModelType.ITEM.type;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /** The card's height kind as the server names it (sent back when the card is removed); 0 when not given. */
    public int getHeightType() {
        Integer heightType = read("heightType", Integer.class);
        return heightType == null ? 0 : heightType;
    }

    public String getTargetUrl() {
        return read("targetUrl", String.class);
    }

    /** The card's Dinamic template; an empty one (naming none) for a native card. */
    public Template getTemplate() {
        Template template = read("template", Template.class);
        return template == null ? new Template() : template;
    }

    /** What is tracked when the card shows; empty when the section gives nothing. */
    public UserTrackParam getTrackShowInfo() {
        if (trackShowInfo == null) {
            UserTrackParam param = read("trackShow", UserTrackParam.class);
            trackShowInfo = param == null ? new UserTrackParam() : param;
        }
        return trackShowInfo;
    }

    /** What is tracked when the card is clicked, or null. */
    public UserTrackParam getTrackButtonInfo() {
        return read("trackClick", UserTrackParam.class);
    }

    /** Whether the binder tracks the card's show when it binds it. */
    public boolean isAutoTrackData() {
        return true;
    }

    public boolean isShowEventTracked() {
        return showEventTracked;
    }

    public void setShowEventTracked(boolean showEventTracked) {
        this.showEventTracked = showEventTracked;
    }

    public SimpleCleanDirectSynchronousEventBusPrototype getEventBus() {
        return eventBus;
    }

    public void setEventBus(SimpleCleanDirectSynchronousEventBusPrototype eventBus) {
        this.eventBus = eventBus;
    }

    public RecommendRuntime getRuntime() {
        return runtime;
    }

    public void setRuntime(RecommendRuntime runtime) {
        this.runtime = runtime;
    }
}
