/*
 * Places a content tag, made of text and an icon, at an anchor point over the video. renderView
 * reads the first anchor's x and y and the render orientation, positions the wrapper through
 * DWInteractiveObject.assignLayoutParams, and builds the tag facing left for "RT" or "RB" and
 * right otherwise. It then fills the tag's text from the jsData JSON, wires the icon and text
 * clicks to UT logging, and measures the tag to size the wrapper. updateFrame repositions the
 * wrapper from the anchor again, but only after rendering has finished. The tag is shown only when
 * the current screen type equals the one this component was created for.
 */
package com.taobao.avplayer.component.client;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.taobao.avplayer.DWContext;
import com.taobao.avplayer.DWVideoScreenType;
import com.taobao.avplayer.core.component.DWComponent;
import com.taobao.avplayer.core.protocol.DWInteractiveObject;
import com.taobao.avplayer.core.view.DWContentTagView;
import com.taobao.avplayer.playercontrol.hiv.UserTrackUtils;
import com.taobao.avplayer.utils.DWViewUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DWNativeContentTagComponent extends DWComponent {
    private DWContentTagView mDWContentTagView;
    public DWNativeContentTagComponent(DWContext dwContext, DWInteractiveObject dwInteractiveObject, DWVideoScreenType type) {
        super(dwContext, dwInteractiveObject, type);
    }

    @Override
    protected void init() {
        super.init();
        // Runs after the superclass init and replaces the component instance with a native one
        // bound to the same context.
        mDWComponentInstance = new DWNativeInstance(mDWContext);
    }

    @Override
    protected void initView() {
        // The wrapper starts GONE and empty. renderView adds the tag to it later.
        mComView = new FrameLayout(mContext);
        mComView.setVisibility(View.GONE);
    }

    @Override
    public void renderView() {
        final FrameLayout.LayoutParams animatorParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        JSONArray arrayObject = mDWInteractiveObject.getAnchorArray();
        // With no anchors, rendering counts as finished but no tag view is created. updateFrame,
        // showComponentView, hideComponentView and destroy all treat the null tag as nothing to
        // do.
        if(arrayObject==null||arrayObject.length()==0){
            mRenderFinished=true;
            return;
        }
        // The -1 defaults remain when the first anchor entry is not a JSON object. If the entry
        // lacks "x" or "y", optDouble returns NaN, and that NaN is what reaches
        // assignLayoutParams.
        float itemX = -1;
        float itemY = -1;
        String renderOrientation = mDWInteractiveObject.getRenderOrientation();
        if (arrayObject != null && arrayObject.optJSONObject(0) != null) {
            itemX = (float) arrayObject.optJSONObject(0).optDouble("x");
            itemY = (float) arrayObject.optJSONObject(0).optDouble("y");
        }
        DWInteractiveObject.assignLayoutParams(mDWContext, animatorParams,mScreenType,itemX,itemY,renderOrientation,false);
        // For example, "RT" gives LEFT. Any other value, including null, gives RIGHT.
        final DWContentTagView.TagOrientation orientation = "RT".equals(renderOrientation) || "RB".equals(renderOrientation) ? DWContentTagView.TagOrientation.LEFT : DWContentTagView.TagOrientation.RIGHT;
        mDWContentTagView = new DWContentTagView(mContext, orientation);
        // The tag stays INVISIBLE until showComponentView makes it visible for the matching screen
        // type.
        mDWContentTagView.setVisibility(View.INVISIBLE);
        mComView.addView(mDWContentTagView);
        mComView.setLayoutParams(animatorParams);

        String jsData = mDWInteractiveObject.getJsData();
        // Empty jsData parses as an empty object. Missing keys then read as empty strings through
        // optString, so no text is set and neither click listener does anything.
        if(TextUtils.isEmpty(jsData)){
            jsData="{}";
        }
        JSONObject object = null;
        try {
            object = new JSONObject(jsData);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }


        if (object != null) {
            final String contentTitle;
            if (object.optString("contentTitle") != null) {
                contentTitle = object.optString("contentTitle");
            } else {
                contentTitle = null;
            }

            final String contentUrl;
            if (object.optString("contentUrl") != null) {
                contentUrl = object.optString("contentUrl");
            } else {
                contentUrl = null;
            }
            if (!TextUtils.isEmpty(contentTitle)) {
                mDWContentTagView.setText(contentTitle);
            }
            // An empty itemId makes the icon click a no-op.
            final String itemId = object.optString("itemId");
            mDWContentTagView.setIconOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDWContext.getDWEventAdapter() != null && !TextUtils.isEmpty(itemId)) {
                        // itemId is put again after merging ext, so a value from the extra UT
                        // params cannot replace it.
                        Map<String, String> one = new HashMap<>();
                        one.put("itemId", itemId);
                        Map<String, String> ext = UserTrackUtils.getExtraUTParams(mDWContext, null);
                        if (ext != null) {
                            one.putAll(ext);
                            one.put("itemId", itemId);
                        }
                        mDWContext.mUTAdapter.commit("DWVideo", "Button", "fullTagAddinCart", mDWContext.getUTParams(), one);
                        mDWContext.getDWEventAdapter();
                    }
                }
            });
            mDWContentTagView.setTextOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A text click does something only when an event adapter is present and
                    // contentUrl is non-empty.
                    if (mDWContext.getDWEventAdapter() != null && !TextUtils.isEmpty(contentUrl)) {
                        mDWContext.getDWEventAdapter();
                        if(mDWContext.mUTAdapter != null) {
                            try {
                                // jsData is read again at click time, so the logged params reflect
                                // the interactive object's current data rather than the values
                                // seen in renderView.
                                Map<String, String> ext = new HashMap<String, String>();
                                ext.put("actionResult", "1");
                                String jsData = mDWInteractiveObject.getJsData();
                                if(TextUtils.isEmpty(jsData)){
                                    jsData="{}";
                                }
                                JSONObject extend = new JSONObject(jsData);
                                // utParams is itself a JSON string. Each of its keys is copied as
                                // a string and may overwrite actionResult, and the event is
                                // committed only when utParams is non-empty. For example, {"a":1}
                                // yields actionResult "1" and a "1".
                                String utParams = extend.optString("utParams");
                                if (!TextUtils.isEmpty(utParams)) {
                                    JSONObject customParam = new JSONObject(utParams);
                                    Iterator<String> keysIterator = customParam.keys();
                                    String objKey;
                                    while (keysIterator.hasNext()) {
                                        objKey = keysIterator.next();
                                        if (objKey != null) {
                                            Object object = customParam.get(objKey);
                                            if (object != null) {
                                                ext.put(objKey.toString(), object.toString());
                                            }
                                        }
                                    }
                                    mDWContext.mUTAdapter.commit("DWVideo", "Button", "videoInteract", mDWContext.getUTParams(), ext);
                                }
                            }catch (JSONException e){
                                //do nothing.
                            }
                        }
                    }
                }
            });

            // Measuring with UNSPECIFIED gives the tag its natural width. The wrapper takes that
            // width and a fixed 25 dp height.
            int w = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            mDWContentTagView.measure(w, h);

            animatorParams.width = mDWContentTagView.getMeasuredWidth();
            animatorParams.height = DWViewUtil.dip2px(mDWContext.getActivity(), 25);
            mComView.setLayoutParams(animatorParams);

            //finish render
            mRenderFinished=true;
        }
    }

    @Override
    public void updateFrame() {
        // Nothing moves until renderView has finished and a tag exists, so calls made before
        // rendering, or with no anchors, are ignored.
        if(mDWContext==null||mDWInteractiveObject==null||mDWContentTagView==null||!mRenderFinished){
            return;
        }

        JSONArray arrayObject = mDWInteractiveObject.getAnchorArray();
        if(arrayObject==null||arrayObject.length()==0){
            return;
        }
        // The wrapper's current params are adjusted in place. If it has none, fresh wrap-content
        // params are used instead.
        FrameLayout.LayoutParams animatorParams = (FrameLayout.LayoutParams) mComView.getLayoutParams();
        if(animatorParams==null) {
            animatorParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
            );
        }

        float itemX = -1;
        float itemY = -1;
        String renderOrientation = mDWInteractiveObject.getRenderOrientation();
        if (arrayObject != null && arrayObject.optJSONObject(0) != null) {
            itemX = (float) arrayObject.optJSONObject(0).optDouble("x");
            itemY = (float) arrayObject.optJSONObject(0).optDouble("y");
        }

        DWInteractiveObject.assignLayoutParams(mDWContext, animatorParams,mScreenType,itemX,itemY,renderOrientation,false);

        mComView.setLayoutParams(animatorParams);
    }

    @Override
    public void showComponentView(DWVideoScreenType type) {
        super.showComponentView(type);
        // the tag view is never created when there are no anchors
        if(mDWContentTagView==null){
            return;
        }
        // Any screen type other than the one given at construction hides the tag with GONE.
        if(type==mScreenType){
            mDWContentTagView.setVisibility(View.VISIBLE);
        }else{
            mDWContentTagView.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideComponentView() {
        super.hideComponentView();
        if(mDWContentTagView!=null){
            mDWContentTagView.setVisibility(View.GONE);
        }
    }

    /**
     * These lifecycle hooks are empty, so lifecycle events change nothing in this component.
     */
    public void onCreate() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    @Override
    public boolean isHandleForceShowOrHideForView() {
        return false;
    }

    @Override
    public void destroy() {
        // Runs only when renderView created a tag. The tag's own click listener is cleared before
        // the tag view is destroyed.
        super.destroy();
        if(mDWContentTagView!=null){
            mDWContentTagView.setOnClickListener(null);
            mDWContentTagView.destroy();
        }
    }
}
