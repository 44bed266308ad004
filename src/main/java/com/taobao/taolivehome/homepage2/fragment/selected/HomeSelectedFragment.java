/*
 * Drives the "selected" live-video home feed: it adds exposure history and a scene id to each list
 * request, builds an optional atmosphere card and sizes the top background when the list reloads,
 * and inserts a recommended card into the list after the user comes back from a watch page. A tap
 * event stores the tapped card and which side of the layout it was on. When the fragment is hidden
 * by its own navigation, procUTEvent checks the page name captured by a UT plugin. It then runs
 * enableWindVane and an on-device model, and may call getWindVaneData, which asks the server for a
 * card and inserts it two rows below the tapped card. mAccountListForWindVane is a bounded queue
 * of account ids; it is filled by page responses and by inserted cards and sent with each such
 * request.
 */
package com.taobao.taolivehome.homepage2.fragment.selected;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.htao.android.R;
import com.taobao.live.home.business.BaseListRequest;
import com.taobao.live.home.dinamic.model.DinamicDataObject;
import com.taobao.live.home.dinamic.view.ItemDecoration;
import com.taobao.live.ubee.algorithm.AlgorithmManager;
import com.taobao.live.ubee.utils.XBusiness;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.taolivehome.homepage2.business.LiveListRequest;
import com.taobao.taolivehome.homepage2.business.LiveListResponse;
import com.taobao.taolivehome.homepage2.business.MtopMediaplatformLiveVideolistWindVaneRequest;
import com.taobao.taolivehome.homepage2.business.MtopMediaplatformLiveVideolistWindVaneResponse;
import com.taobao.taolivehome.homepage2.controller.ChannelDialogController;
import com.taobao.taolivehome.homepage2.controller.fakeexpose.FakeExposeCtrl;
import com.taobao.taolivehome.homepage2.module.DinamicCardData;
import com.taobao.taolivehome.homepage2.module.LiveListData;
import com.tmall.android.dai.DAICallback;
import com.tmall.android.dai.DAIError;
import com.ut.mini.UTAnalytics;
import com.ut.mini.module.plugin.UTPlugin;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopResponse;

import tb.DebugUtils;
import tb.ItemViewFactory;
import tb.EventCenter;
import tb.AppLogger;
import tb.SceneUtils;
import tb.HomeImageConfig;
import tb.ResolutionUtils;

/**
 * Layout and list state such as mRecyclerView, mTopBackground, mTopBackgroundCtrl and mRefreshType
 * come from HomeSelectedBaseFragment; this class only reads or adjusts them.
 */
public class HomeSelectedFragment extends HomeSelectedBaseFragment {
    private static final String TAG = "HomeSelectedFragment";

    /**
     * Bit flags OR-ed together in preProcessOnReload and updateAtmosphere: 1 marks a channelCard
     * and 2 marks a newWhatusee card among the first two list items, so both present gives 3.
     */
    private static final int HAVE_CHANNEL_CARD = 1;
    private static final int HAVE_WSWG_CARD = 1 << 1;

    private ChannelDialogController mDialogCtrl;
    /**
     * Keeps the account ids recorded through addExpose; its data is sent with reload and load-more
     * requests and saved in onDestroy.
     */
    private FakeExposeCtrl mFakeExpose = new FakeExposeCtrl();
    /**
     * Atmosphere config from the latest reload response, or null when that response had no data;
     * read by updateAtmosphere.
     */
    private JSONObject mAtmosphere;
    /**
     * Time of the latest reload, used to build currentSceneUUID, so load-more requests share the
     * scene id of the reload before them.
     */
    private long mEnterTimestamp = 0;
    /**
     * Assigned only in visibleHint when the fragment becomes hidden, and starts false; onLiveEvent
     * keeps a tap only while it is true.
     */
    private boolean mVisibleHint;
    private UTPlugin mUTPlugin;
    /**
     * Page name from the latest event 2001 seen by mUTPlugin; cleared by procUTEvent once a stored
     * tap has been handled.
     */
    private String mUTPageName;
    /**
     * The tapped card stored by onLiveEvent; procUTEvent sets it back to null on each outcome of
     * the model run.
     */
    private JSONObject mCurrentClickCardData;

    /**
     * FIFO of account ids, newest at the tail, capped at mWindVaneRequestDataCapacity; duplicates
     * are not filtered.
     */
    private LinkedList<String> mAccountListForWindVane = new LinkedList<>(); //需要给后台的account
    /**
     * Null until a tap event carries a Boolean; true widens the nearby windVaneCard scan in
     * enableWindVane from 4 rows to 5.
     */
    private Boolean mViewPositionLeft;
    /**
     * Adapter position of the first card whose liveInfo has windVaneStart true; -1 means not
     * searched yet or not found, and each reload resets it.
     */
    private int mWindVaneStartIndex = -1;
    private int mWindVaneRequestDataCapacity; //最小值为100，可配。


    /**
     * The bundle becomes the fragment arguments, which the base class reads when it fills requests
     * through fillRequest.
     */
    public static HomeSelectedFragment newInstance(Bundle bundle) {
        HomeSelectedFragment fragment = new HomeSelectedFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void visibleHint(final boolean visible, final boolean own) {
        super.visibleHint(visible, own);
        // Only the hide transition updates mVisibleHint, so a tab switch (own false) turns off tap
        // capture and a hide this fragment causes leaves it on.
        if (!visible) {
            //切换Tab时，此变量需要赋值
            mVisibleHint = own;
        }
        // A hide this fragment causes, such as opening a watch page, is when procUTEvent checks
        // whether to run the model.
        if (!visible && own) {
            procUTEvent();
        }
    }

    @Override
    protected void fillRequest(Bundle args, LiveListRequest request) {
        super.fillRequest(args, request);
        // queryAd = 1 and mNeedCache are set on top of whatever the base class filled in; a null
        // request is left as it is.
        if (request != null) {
            request.queryAd = 1;
            request.mNeedCache = true;
        }
    }

    @Override
    public void onLoadMore(BaseListRequest request) {
        super.onLoadMore(request);
        try {
            if (request instanceof LiveListRequest) {
                LiveListRequest liveListRequest = (LiveListRequest) request;
                // Load-more uses the MORE refresh type together with the account ids of the last
                // page, so the server gets the exposures since the previous request.
                JSONObject json = mFakeExpose.buildExposeJson(FakeExposeCtrl.RefreshType.MORE,
                        getLastDataAccountIdList());
                if (json == null) {
                    json = new JSONObject();
                }
                // Uses mEnterTimestamp from the latest reload, so every page of one session sends
                // the same scene id.
                json.put("currentSceneUUID", SceneUtils.buildSceneUuid(getContext(), mEnterTimestamp));
                liveListRequest.extendParams = json.toJSONString();
            }
        } catch (Exception e) {
            // Any failure while building extendParams is only logged, so the request still goes
            // out without them.
            AppLogger.logError(TAG, "onLoadMore exp.", e);
        }
    }

    @Override
    public void onReload(BaseListRequest request) {
        super.onReload(request);
        // The timestamp is renewed before the scene id is built, so each reload starts a new
        // scene.
        mEnterTimestamp = System.currentTimeMillis();
        try {
            if (request instanceof LiveListRequest) {
                // Unlike load-more, a reload builds its expose data from the list stored under
                // mRefreshType.
                JSONObject json = mFakeExpose.buildExposeJsonFromList(mRefreshType);
                if (json == null) {
                    json = new JSONObject();
                }
                json.put("currentSceneUUID", SceneUtils.buildSceneUuid(getContext(), mEnterTimestamp));

                // Called from the base class; whatever it adds goes into the same JSON before it
                // is serialized into extendParams.
                addQueryParamsOnce(json);
                //对于刷新请求直接将fakeExpose数据添加到extendParams字段中
                ((LiveListRequest) request).extendParams = json.toJSONString();
            }
        } catch (Exception e) {
            AppLogger.logError(TAG, "onReload exp.", e);
        }
        // The dialog controller exists only after onActivityCreated, so reloads before that skip
        // it.
        if (mDialogCtrl != null) {
            mDialogCtrl.onReload();
        }
    }

    @Override
    public void onPageReload(BaseOutDo response) {
        // Responses of other types skip the atmosphere and account-list handling but still go to
        // super.onPageReload.
        if (response instanceof LiveListResponse) {
            LiveListResponse resp = (LiveListResponse) response;
            if (resp.getData() != null) {
                // Set before the superclass call, so the value is current for any reload
                // processing that call runs.
                mAtmosphere = ((LiveListData) resp.getData()).atmosphere;
            } else {
                mAtmosphere = null;
            }
            mWindVaneStartIndex = -1; // 刷新的时候，windVaneStart重新取值
            // true clears the queue first, so after a refresh it holds only accounts from the new
            // first page.
            procAccountListForWindVane(resp, true);
        }
        super.onPageReload(response);
    }

    /**
     * @param clearOldList 是否需要清空老的列表，刷新时候需要。
     */
    private void procAccountListForWindVane(LiveListResponse liveListResponse, boolean clearOldList) {
        // Walks the response list and queues each account id found in Dinamic items; other item
        // types are ignored.
        if (liveListResponse == null) {
            return;
        }
        if (clearOldList) {
            mAccountListForWindVane.clear();
        }
        // Null data, a null list or an empty list leaves the queue as it is, apart from the
        // clearing done above.
        if (liveListResponse.getData() != null
            && ((LiveListData) liveListResponse.getData()).dataList != null
            && ((LiveListData) liveListResponse.getData()).dataList.size() > 0) {
            for (IMTOPDataObject dataObj : ((LiveListData) liveListResponse.getData()).dataList) {
                if (dataObj instanceof DinamicDataObject) { // 流的方式
                    addAccountId((DinamicDataObject)dataObj);
                }
            }
        }
    }

    /**
     * Reads data.data["data"].cardData[*].accountInfo.accountId and queues each non-empty id.
     */
    private void addAccountId(DinamicDataObject dinamicDataObject) {
        if (dinamicDataObject == null
            || dinamicDataObject.data == null) {
            return;
        }
        // 获取accountId;
        JSONObject curData = dinamicDataObject.data.get("data");
        // The instanceof check also rejects a cardData value that is present but not an array, so
        // getJSONArray below never gets a non-array.
        if (curData == null || !(curData.get("cardData") instanceof JSONArray)) {
            return;
        }
        JSONArray cardData = curData.getJSONArray("cardData");
        if (cardData != null && cardData.size() > 0) {
            // Every entry of cardData is read, not only the first, unlike getAccountId and
            // getLiveId.
            for (int i = 0; i < cardData.size(); i++) {
                JSONObject simpleCardData = cardData.getJSONObject(i);
                if (simpleCardData != null) {
                    String accountId = "";
                    JSONObject accountInfo = simpleCardData.getJSONObject("accountInfo");
                    if (accountInfo != null) {
                        accountId = accountInfo.getString("accountId");
                    }
                    if (!TextUtils.isEmpty(accountId)) {
                        // Bounded queue: with capacity 100 and 100 ids held, the oldest id is
                        // dropped before the new one is added, so the size stays at 100.
                        if (mAccountListForWindVane.size() >= mWindVaneRequestDataCapacity) {
                            // remove 不进行其他操作了
                            mAccountListForWindVane.remove();
                        }
                        mAccountListForWindVane.add(accountId);
                    }
                }
            }
        }
    }

    @Override
    public void onPageReceived(BaseOutDo response) {
        // Load-more pages are appended to the queue without clearing it, unlike onPageReload.
        super.onPageReceived(response);
        if (response instanceof LiveListResponse) {
            LiveListResponse resp = (LiveListResponse) response;
            procAccountListForWindVane(resp, false);
        }
    }

    @Override
    protected void addExpose(Long accountId) {
        super.addExpose(accountId);
        // null and 0 are not recorded in mFakeExpose; the base class call above still gets them.
        if (accountId == null || 0 == accountId) {
            return;
        }
        mFakeExpose.recordExpose(accountId);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mDialogCtrl = new ChannelDialogController(getContext());
        // Capacity is read once here; if it were still 0, the first addAccountId would call
        // remove() on an empty LinkedList, which throws.
        mWindVaneRequestDataCapacity = HomeImageConfig.getWindVaneRequestCapacity(); // 请求风向标数据时候的容量
        // Values below 100 are raised to 100, so a configured 50 becomes 100.
        if (mWindVaneRequestDataCapacity < 100) {
            mWindVaneRequestDataCapacity = 100;
        }
        // The plugin only records the page name of event 2001 and hands every event on to the
        // default handler unchanged.
        mUTPlugin = new UTPlugin() {

            @Override
            public int[] getAttentionEventIds() {
                return new int[]{2001};
            }

            @Override
            public Map<String, String> onEventDispatch(String pagename, int eventType, String str, String nilString, String str2) {
                if (eventType == 2001) {
                    mUTPageName = pagename;
                }
                return super.onEventDispatch(pagename, eventType, str, nilString, str2);
            }
        };
        // Registered once per activity creation and unregistered in onDestroy.
        UTAnalytics.getInstance().registerPlugin(mUTPlugin, false, null, null);
    }

    private void procUTEvent() {
        try {
            Log.e("taoliveWindVane", "procUTEvent");
            // Runs only when the last page reported by event 2001 is the watch page named here.
            if ("Page_TaobaoLiveWatch".equals(mUTPageName)) {
                // 音浪回去的时候，这里会被触发一次，判断到CurrentClickCardData没值，就不做任何操作
                // 直播间返回时，CurrentClickCardData在点击时候就设置了。
                if (mCurrentClickCardData != null) {
                    // Clearing the page name makes one return from the watch page trigger at most
                    // one model run.
                    mUTPageName = null;
                    // enableWindVane applies the position, card-type, ad and nearby-card checks
                    // before any model run.
                    if (enableWindVane(mCurrentClickCardData)) {
                        Map<String, String> params = new HashMap<String, String>();
                        final String liveId = getLiveId(mCurrentClickCardData);
                        // The live id comes from the first cardData entry of the tapped card and
                        // is the only model input passed here.
                        params.put("entryLiveId", liveId);

                        // 执行模型
                        AlgorithmManager.runByNative("Page_TaobaoLive", "taoliveWindWane", params,
                                new DAICallback() {
                                    @Override
                                    public void onSuccess(Object... result) {
                                        // 判断逻辑有没有，逻辑没有就不能做
                                        if (result == null || result[0] == null) {
                                            mCurrentClickCardData = null;
                                            return;
                                        }
                                        // result[0] must be a HashMap whose "result" value is a
                                        // JSON string; a wrong type or bad JSON is caught and
                                        // leaves resultJson null.
                                        JSONObject resultJson = null;
                                        try {
                                            HashMap resultMap = (HashMap)result[0];
                                            resultJson = JSONObject.parseObject((String)resultMap.get("result"));
                                        } catch (Exception e) {
                                        }
                                        if (resultJson == null) {
                                            mCurrentClickCardData = null;
                                            return;
                                        }
                                        // 拿出对应的结构
                                        JSONObject content = resultJson.getJSONObject("content");
                                        // Only content with scene windVaneRec is acted on; in
                                        // every case the tapped card is cleared afterwards.
                                        if (content != null && "windVaneRec".equals(content.getString("scene"))) {
                                            if ("request".equals(content.getString("action"))) {
                                                // 请求
                                                getWindVaneData(mCurrentClickCardData, content.getString("requestParams"));
                                            } else {
                                                // 不请求接口。
                                                showDebugToast("不满足风向标直播间停留时长条件");
                                            }
                                        }
                                        // 动作完成后，置空
                                        mCurrentClickCardData = null;
                                    }

                                    @Override
                                    public void onError(DAIError error) {
                                        if (error != null) {
                                            Log.e("taoliveWindVane", "error:" + error.toString());
                                        }
                                        // A failed model run also clears the tapped card, so the
                                        // next return from a watch page needs a new tap.
                                        mCurrentClickCardData = null;
                                        showDebugToast("风向标端模型执行失败");
                                    }
                                });
                    }
                }
            }
        } catch (Exception e) {
            // 本地打印，不做上报
            Log.e("onEventDispatch", String.valueOf(e.getMessage()));
        }
    }

    private void showDebugToast(final String message) {
        // Empty messages are dropped; others are always logged, and shown as a toast only in debug
        // mode.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        if (DebugUtils.isDebugMode() && getActivity() != null) {
            // runOnUiThread lets this be called from callbacks on any thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                }
            });
        }
        Log.e("taoliveWindVane", message);
    }

    @Override
    protected void preProcessOnReload(List<IMTOPDataObject> dataList) {
        super.preProcessOnReload(dataList);
        // A null or empty list skips the flag and background work but still posts the channel-list
        // update event below.
        if (dataList != null && !dataList.isEmpty()) {
            // 判断第一个和第二个卡片类型
            int flag = 0;
            // A one-item list leaves flag at 0, which also ensures updateAtmosphere only inserts
            // at positions 1 or 2 when the list has at least two items.
            if (2 <= dataList.size()) {
                for (int i = 0; i < 2; i++) {
                    IMTOPDataObject data = dataList.get(i);
                    // Only DinamicCardData items count; for example [channelCard, newWhatusee]
                    // gives flag 3 and [liveCard, channelCard] gives 1.
                    if (data instanceof DinamicCardData) {
                        DinamicCardData card = (DinamicCardData) data;
                        if ("channelCard".equals(card.type)) {
                            flag |= HAVE_CHANNEL_CARD;
                        } else if ("newWhatusee".equals(card.type)) {
                            flag |= HAVE_WSWG_CARD;
                        }
                    }
                }
            }
            // Atmosphere handling runs before the flag check below, so the background sizes it
            // sets are in place when scroll tracking is turned on.
            if (HomeImageConfig.isAtmosphereEnabled()) {
                // 开关打开时处理氛围数据
                updateAtmosphere(flag, dataList);
            }
            // 对顶部背景做处理
            if ((flag & (HAVE_CHANNEL_CARD | HAVE_WSWG_CARD)) != 0) {
                // With a channel or newWhatusee card at the top, the background controller follows
                // scrolling; otherwise resetTop restores it and removes the listener.
                setOnScrollListener(mTopBackgroundCtrl);
            } else {
                resetTop();
            }
        }
        // Posted on every reload; onLiveEvent answers this event name by refreshing the channel
        // dialog list.
        EventCenter.getInstance().postEvent("com.taobao.taolive.homepage.update.sub.channel.list");
    }

    /**
     * 用氛围配置生成氛围卡片，并调整顶部背景的高度和图片
     */
    private void updateAtmosphere(int flag, List<IMTOPDataObject> dataList) {
        // Falls back to the configured URL unless the atmosphere config has both pictures.
        String backGroundUrl = HomeImageConfig.getTopBackgroundUrl();
        DinamicCardData atmosphereCard = null;
        // A card is built only when both backGroundPic and beltBackGroundPic are non-empty; the
        // belt picture becomes its imageUrl.
        if (mAtmosphere != null && !TextUtils.isEmpty(mAtmosphere.getString("backGroundPic"))
            && !TextUtils.isEmpty(mAtmosphere.getString("beltBackGroundPic"))) {
            backGroundUrl = mAtmosphere.getString("backGroundPic");
            JSONObject atmosphereJSONData = new JSONObject();
            atmosphereJSONData.put("imageUrl", mAtmosphere.getString("beltBackGroundPic"));
            atmosphereCard = new DinamicCardData();
            atmosphereCard.templateName = "taolive_atmosphere_new"; // 固定模板名
            atmosphereCard.type = "atmosphereCard";
            atmosphereCard.data = new HashMap<>(1);
            // Wrapped under "data" in the same shape that getLiveId and addAccountId read from
            // list items.
            atmosphereCard.data.put("data", atmosphereJSONData);
        }

        // initBackHeight is the top bar plus tab height; each case below adds its own base height
        // to it to get the full background height.
        int initBackHeight = getResources().getDimensionPixelOffset(R.dimen.homepage2_top_bar_height)
                             + getResources().getDimensionPixelOffset(R.dimen.homepage2_top_tab_height);
        int topBackTotalHeight = getResources().getDimensionPixelOffset(R.dimen.homepage2_top_background_height);
        ItemDecoration decoration = getItemDecoration();
        // Cleared first so a position left from an earlier reload does not stay when no atmosphere
        // card is inserted this time.
        if (decoration != null) {
            decoration.setAtmospherePosition(-1);
        }
        switch (flag & (HAVE_CHANNEL_CARD | HAVE_WSWG_CARD)) {
            // With both top cards, the atmosphere card goes at index 2, right after them, and the
            // base height grows from the 221ap key to the 285ap key.
            case HAVE_CHANNEL_CARD | HAVE_WSWG_CARD:
                int baseBgHeight;
                if (atmosphereCard != null) {
                    dataList.add(2, atmosphereCard);
                    baseBgHeight = ResolutionUtils.getDimenByKey(getContext(), "285ap", 0);
                    if (decoration != null) {
                        decoration.setAtmospherePosition(2);
                    }
                } else {
                    baseBgHeight = ResolutionUtils.getDimenByKey(getContext(), "221ap", 0);
                }
                topBackTotalHeight = initBackHeight + baseBgHeight;
                if (mTopBackgroundCtrl != null) {
                    mTopBackgroundCtrl.setBaseHeight(baseBgHeight);
                    mTopBackgroundCtrl.setScrollFactor(1f);
                }
                break;
            // With one top card the atmosphere card goes at index 1, and the base height uses the
            // 163ap key with it or the 99ap key without it.
            case HAVE_CHANNEL_CARD:
            case HAVE_WSWG_CARD:
                int baseBgHeight1;
                if (atmosphereCard != null) {
                    dataList.add(1, atmosphereCard);
                    baseBgHeight1 = ResolutionUtils.getDimenByKey(getContext(), "163ap", 0);
                    if (decoration != null) {
                        decoration.setAtmospherePosition(1);
                    }
                } else {
                    baseBgHeight1 = ResolutionUtils.getDimenByKey(getContext(), "99ap", 0);
                }
                topBackTotalHeight = initBackHeight + baseBgHeight1;
                if (mTopBackgroundCtrl != null) {
                    mTopBackgroundCtrl.setBaseHeight(baseBgHeight1);
                    mTopBackgroundCtrl.setScrollFactor(1f);
                }
                break;
            // Without either top card no atmosphere card is inserted even if one was built, the
            // background keeps its dimension height, and the scroll factor becomes 1.5.
            default:
                if (mTopBackgroundCtrl != null) {
                    mTopBackgroundCtrl.setBaseHeight(topBackTotalHeight - initBackHeight);
                    mTopBackgroundCtrl.setScrollFactor(1.5f);
                }
                break;
        }

        if (mTopBackground != null) {
            FrameLayout.LayoutParams bgLayoutParams = (FrameLayout.LayoutParams) mTopBackground.getLayoutParams();
            if (bgLayoutParams != null) {
                // The view is set 2 pixels shorter than the total height computed above.
                bgLayoutParams.height = topBackTotalHeight - 2;
            }
            mTopBackground.setImageUrl(backGroundUrl);
            mTopBackground.requestLayout();
        }
    }

    @Override
    public void onLiveEvent(String event, Object object) {
        super.onLiveEvent(event, object);
        // The two channel-list events only forward to the dialog controller, and only once it has
        // been created.
        if ("com.taobao.taolive.homepage.open.sub.channel.list".equals(event)) {
            if (mDialogCtrl != null) {
                mDialogCtrl.openChannelList();
            }
        } else if ("com.taobao.taolive.homepage.update.sub.channel.list".equals(event)) {
            if (mDialogCtrl != null) {
                mDialogCtrl.updateChannelList();
            }
        } else if ("com.taobao.taolive.tap.event.handler".equals(event) && mVisibleHint) { // 前台时有效
            // A tap map supplies "data", the card JSON later checked by procUTEvent, and
            // "viewPositon", the side flag read by enableWindVane.
            if (object instanceof Map) {
                Map args = (Map) object;
                // 设置当前点击的数据
                Object cardData = args.get("data");
                if (cardData instanceof JSONObject) {
                    mCurrentClickCardData = (JSONObject)cardData;
                }
                // 拿到当前卡片的位置是bolder左边还是右边
                Object viewPosition = args.get("viewPositon");
                if (viewPosition instanceof Boolean) {
                    mViewPositionLeft = (Boolean)viewPosition;
                }
            }
        }
    }

    private void exposeWindVane(DinamicCardData data) {
        // Records each account of an inserted card as exposed and queues its id, using the same
        // cap rule as addAccountId.
        if (data == null) {
            return ;
        }
        // 通过account进行曝光
        JSONObject curData = data.data.get("data");
        // Unlike addAccountId, this reads the ids as Long, so a value that is not numeric would
        // fail in getLong rather than be skipped.
        if (curData != null) {
            JSONArray cardData = curData.getJSONArray("cardData");
            if (cardData != null && cardData.size() > 0) {
                for (int i = 0; i < cardData.size(); i++) {
                    JSONObject simpleCardData = cardData.getJSONObject(i);
                    if (simpleCardData != null) {
                        JSONObject accountInfo = simpleCardData.getJSONObject("accountInfo");
                        if (accountInfo != null) {
                            Long accountId = accountInfo.getLong("accountId");
                            // 风向标卡片曝光
                            addExpose(accountId);
                            if (accountId != null) {
                                if (mAccountListForWindVane.size() >= mWindVaneRequestDataCapacity) {
                                    // remove 不进行其他操作了
                                    mAccountListForWindVane.remove();
                                }
                                mAccountListForWindVane.add(accountId.toString());
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Returns the adapter position of the tapped card, or -1; it never returns null.
     */
    private Integer getRealIndex(JSONObject cardData) {
        Integer realIndex = -1;
        if (cardData == null) {
            return realIndex;
        }
        String liveId = getLiveId(cardData);
        String accountId = getAccountId(cardData);
        Integer index = cardData.getInteger("index");
        // A card with no live id, no account id or no stored index, or a list without an
        // ItemViewFactory adapter, gives -1.
        if (TextUtils.isEmpty(liveId) || TextUtils.isEmpty(accountId) || index == null || mRecyclerView == null
            || !(mRecyclerView.getAdapter() instanceof ItemViewFactory)) {
            return realIndex;
        }
        ItemViewFactory adapter = (ItemViewFactory)mRecyclerView.getAdapter();
        // The stored index is a starting hint: with index 5 and 10 items, positions 5 to 9 are
        // searched for the first card with the same live and account id, so a card moved down by
        // earlier inserts is still found.
        if (adapter != null && adapter.getCount() > index + 2) {
            // 做index++的查找
            for (int i = index; i < adapter.getCount(); i++) {
                Object itemData = adapter.getItem(i);
                if (itemData instanceof DinamicCardData) {
                    // 找到对应的数据
                    DinamicCardData dinamicCardData = (DinamicCardData)itemData;
                    if (dinamicCardData.data != null) {
                        // 判断liveId是否一样。
                        // 直播Id一样，用户id也必须一样
                        // 才算同一个finish
                        if (liveId.equals(getLiveId(dinamicCardData.data.get("data")))
                            && accountId.equals(getAccountId(dinamicCardData.data.get("data")))) {
                            // If nothing matches, or the count is not above index + 2 (for example
                            // 7 items with index 5), the result stays -1.
                            realIndex = i;
                            break;
                        }
                    }
                }
            }
        }

        return realIndex;
    }

    private void getWindVaneData(JSONObject cardData, String requestParams) {
        if (cardData == null) {
            return;
        }
        // The position is found before the request is sent and reused when the response arrives.
        final Integer index = getRealIndex(cardData);
        if (index == null || index < 0) {
            return ;
        }
        MtopMediaplatformLiveVideolistWindVaneRequest request = new MtopMediaplatformLiveVideolistWindVaneRequest();
        // Fixed values sent with every request of this kind.
        request.setAppVersion("20201101");
        request.setChannelType("jingxuan");
        JSONObject extendParams = new JSONObject();
        // 填充liveId accountId
        JSONArray array = cardData.getJSONArray("cardData");
        // The live and account ids come from the first cardData entry only, as in getLiveId and
        // getAccountId.
        if (array != null && array.size() != 0) {
            JSONObject cardInArray = array.getJSONObject(0);
            if (cardInArray != null) {
                JSONObject liveInfo = cardInArray.getJSONObject("liveInfo");
                if (liveInfo != null) {
                    extendParams.put("windVaneLiveId", liveInfo.getString("liveId"));
                }
                JSONObject accountInfo = cardInArray.getJSONObject("accountInfo");
                if (accountInfo != null) {
                    extendParams.put("windVaneAccountId", accountInfo.getString("accountId"));
                }
            }
        }
        // The whole queue of recently seen account ids is sent as requestData; an empty queue
        // omits the key.
        if (mAccountListForWindVane != null && mAccountListForWindVane.size() > 0) {
            extendParams.put("requestData", mAccountListForWindVane);
        }

        if (!TextUtils.isEmpty(requestParams)) {
            extendParams.put("requestParams", requestParams);
        }

        request.setExtendParams(extendParams.toJSONString());
        // The response is parsed into MtopMediaplatformLiveVideolistWindVaneResponse; system
        // errors and errors are only logged.
        XBusiness.call(request, new IRemoteBaseListener() {
            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                Log.e("taoliveWindVane", "onSystemError");
            }

            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                Log.e("taoliveWindVane", "onSuccess");
                if (baseOutDo instanceof MtopMediaplatformLiveVideolistWindVaneResponse) {
                    MtopMediaplatformLiveVideolistWindVaneResponse response = (MtopMediaplatformLiveVideolistWindVaneResponse)baseOutDo;
                    // Only the first card of cardList is used; an empty or missing list gives a
                    // debug toast instead.
                    if (response.getData() != null
                        && response.getData().cardList != null
                        && response.getData().cardList.size() > 0  && response.getData().cardList.getJSONObject(0) != null) {
                        // 解析为DinamicCardData
                        DinamicCardData cardData = parseDinamicDataObject(
                            response.getData().cardList.getJSONObject(0));
                        // 插入到 index + 2 的位置
                        if (mRecyclerView != null && mRecyclerView.getAdapter() instanceof ItemViewFactory && cardData != null) {
                            ItemViewFactory adapter = (ItemViewFactory)mRecyclerView.getAdapter();
                            // The count is checked again on response, since the list may have
                            // changed while the request was in flight.
                            if (adapter != null && adapter.getCount() > index + 2) {
                                // The insert happens between setBatch(true) and setBatch(false),
                                // so the batch mode is switched off again right after it.
                                adapter.setBatch(true); // set为批量
                                adapter.insertCard(cardData, index + 2);
                                adapter.setBatch(false); // 重要
                                // Only a card that was actually inserted has its accounts recorded
                                // and queued.
                                exposeWindVane(cardData);
                            }

                        }
                    } else {
                        if (DebugUtils.isDebugMode()) {
                            Toast.makeText(mActivity, "风向标推荐数据为空", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                Log.e("taoliveWindVane", "onError");
            }
        }, MtopMediaplatformLiveVideolistWindVaneResponse.class, true, false);
    }

    /**
     * Reads cardData[0].accountInfo.accountId; returns "" when the card, array or info is missing,
     * and null when the key itself is missing.
     */
    private String getAccountId(JSONObject cardData) {
        if (cardData == null) {
            return "";
        }
        String accountId = "";
        JSONArray array = cardData.getJSONArray("cardData");
        if (array == null || array.size() ==0) {
            return accountId;
        }
        JSONObject cardInArray = array.getJSONObject(0);
        if (cardInArray != null) {
            JSONObject accountInfo = cardInArray.getJSONObject("accountInfo");
            if (accountInfo != null) {
                accountId = accountInfo.getString("accountId");
            }

        }
        return accountId;
    }

    /**
     * Same lookup as getAccountId but for cardData[0].liveInfo.liveId.
     */
    private String getLiveId(JSONObject cardData) {
        if (cardData == null) {
            return "";
        }
        String liveId = "";
        JSONArray array = cardData.getJSONArray("cardData");
        if (array == null || array.size() ==0) {
            return liveId;
        }
        JSONObject cardInArray = array.getJSONObject(0);
        if (cardInArray != null) {
            JSONObject liveInfo = cardInArray.getJSONObject("liveInfo");
            if (liveInfo != null) {
                liveId = liveInfo.getString("liveId");
            }
        }
        return liveId;
    }

    /**
     * Stores the whole server card under "data", so the inserted card has the same shape as list
     * items and works with getLiveId and exposeWindVane.
     */
    private static DinamicCardData parseDinamicDataObject(JSONObject cardJson) {
        // 需要的属性，type
        DinamicCardData dinamicCardData = null;
        // A null input gives a null result, which the insert code checks before using.
        if (cardJson != null) {
            dinamicCardData = new DinamicCardData();
            dinamicCardData.type = cardJson.getString("type");
            dinamicCardData.templateName = cardJson.getString("templateName");
            dinamicCardData.data = new HashMap<>(1);
            dinamicCardData.data.put("data", cardJson);
        }
        return dinamicCardData;
    }

    private boolean enableWindVane(JSONObject cardData) {
        if (cardData == null) {
            return false;
        }
        // getRealIndex returns -1 when the card is not found; that case is rejected by the
        // start-index check below.
        final Integer index = getRealIndex(cardData);
        if (index == null ) {
            return false;
        }
        ItemViewFactory adapter = (ItemViewFactory)mRecyclerView.getAdapter();
        // Needs at least index + 3 items, so the insert position index + 2 exists; with index -1
        // this only needs two items.
        if (adapter != null && adapter.getCount() > index + 2) {
            // 如果定位在风向标下面的卡片，是不显示的。
            // 获取到当前风向标的位置，在后续的位置都可以插入风向标。

            // 找到windVaneStart的位置
            if (mWindVaneStartIndex < 0) {
                // The first card with liveInfo.windVaneStart true is cached, so the scan runs once
                // per reload.
                int realCount = adapter.getCount();
                for (int i = 0; i < realCount; i++) {
                    // 判断风向标设置的位置
                    Object tmp = adapter.getItem(i);
                    if (tmp instanceof DinamicCardData) {
                        JSONObject curData = ((DinamicCardData)tmp).data.get("data");
                        if (curData != null) {
                            JSONArray cardData1 = curData.getJSONArray("cardData");
                            if (cardData1 != null && cardData1.size() > 0) {
                                JSONObject simpleCardData = cardData1.getJSONObject(0);
                                if (simpleCardData != null) {
                                    JSONObject liveInfo = simpleCardData.getJSONObject("liveInfo");
                                    if (liveInfo != null) {
                                        Boolean windVaneStart = liveInfo.getBoolean("windVaneStart");
                                        if (windVaneStart != null && windVaneStart) {
                                            mWindVaneStartIndex = i;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // No start card in the list means no insertion anywhere.
            if (mWindVaneStartIndex == -1) {
                showDebugToast("风向标起始位置不正确");
                return false;
            }
            // Cards above the start card are rejected; for example start 4 and index 2 gives
            // false, and any index of -1 is always below a found start.
            if (index < mWindVaneStartIndex) {
                showDebugToast("风向标起始位置：" + mWindVaneStartIndex + " 当前位置为：" + index);
                return false;
            }

            JSONArray array = cardData.getJSONArray("cardData");
            if (array == null || array.size() ==0) {
                return false;
            }
            // 判断卡片是否是liveCard
            if (!"liveCard".equals(cardData.getString("type"))) {
                // Only a card of type liveCard qualifies.
                showDebugToast("非liveCard卡片");
                return false;
            }
            // 后面是电视tv卡片时不展示风向标
            if (mRecyclerView != null && mRecyclerView.getAdapter() instanceof ItemViewFactory) {
                // A tvBannerCard in either of the two rows after the clicked card blocks the insert.
                if (adapter.getCount() > index + 1) {
                    // A tvBannerCard in either of the next two rows blocks insertion.
                    Object tmp = adapter.getItem(index + 1);
                    // 是否包含TV
                    if (tmp instanceof DinamicCardData && "tvBannerCard".equals(((DinamicCardData)tmp).type)) {
                        return false;
                    }
                }
                if (adapter.getCount() > index + 2) {
                    Object tmp = adapter.getItem(index + 2);
                    // 是否包含TV
                    if (tmp instanceof DinamicCardData && "tvBannerCard".equals(((DinamicCardData)tmp).type)) {
                        return false;
                    }
                }
            }
            JSONObject cardInArray = array.getJSONObject(0);
            if (cardInArray == null) {
                return false;
            }
            JSONObject liveInfo = cardInArray.getJSONObject("liveInfo");
            if (liveInfo == null) {
                return false;
            }
            // Cards whose liveInfo.isAd is "1" are excluded.
            if ("1".equals(liveInfo.getString("isAd"))) {
                showDebugToast("广告位");
                return false;
            }

            // 附近的卡片中已有风向标时不再插入
            if (mViewPositionLeft != null && mViewPositionLeft) {
                // Left-side cards check five rows, index to index + 4, for an existing
                // windVaneCard; other cards check four rows, to index + 3.
                for (int i = index; i <= index + 4; i++) {
                    if (adapter.getCount() > i) {
                        Object tmpData = adapter.getItem(i);
                        if (tmpData instanceof DinamicCardData && "windVaneCard".equals(((DinamicCardData)tmpData).type)) {
                            return false;
                        }
                    }
                }
            } else {
                for (int i = index; i <= index + 3; i++) {
                    if (adapter.getCount() > i) {
                        Object tmpData = adapter.getItem(i);
                        if (tmpData instanceof DinamicCardData && "windVaneCard".equals(((DinamicCardData)tmpData).type)) {
                            return false;
                        }
                    }
                }
            }
            // Reaching here means every check passed, and the card may get a recommendation
            // inserted at index + 2.
            return true;
        } else {
            return false;
        }
    }

    /**
     * Restores the background controller and removes the scroll listener, used when the list has
     * neither top card type.
     */
    private void resetTop() {
        if (mTopBackgroundCtrl != null) {
            mTopBackgroundCtrl.reset();
        }
        setOnScrollListener(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mFakeExpose != null) {
            // Expose data is saved on destroy so the recorded accounts are kept beyond this
            // fragment.
            mFakeExpose.saveExposeData();
        }
        if (mUTPlugin != null) {
            // Unregistering stops page-name updates for a destroyed fragment; the field is then
            // cleared.
            UTAnalytics.getInstance().unregisterPlugin(mUTPlugin);
        }
        mUTPlugin = null;
    }
}
