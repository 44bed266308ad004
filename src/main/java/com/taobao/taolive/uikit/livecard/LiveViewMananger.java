/*
 * Looks up a card's views by string id. Views registered through addView, and views later found
 * under the host view by a tag equal to the id, go into one map that getView checks first. It also
 * answers containment questions by walking a ViewGroup tree recursively and comparing views by
 * identity.
 */
package com.taobao.taolive.uikit.livecard;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public class LiveViewMananger {
    private Map<String,View> mViewMap = new HashMap<>();
    private ViewGroup mHostView;
    /**
     * Null views and null or empty ids are dropped. An id registered twice keeps only the later
     * view.
     */
    public void addView(String viewId, View view){
        if(view != null &&  TextUtils.isEmpty(viewId) == false && mViewMap != null){
            mViewMap.put(viewId,view);
        }
    }

    //如果在主View里找不到那么就遍历视图树查找tag为该 viewid的view
    private View findViewById(String viewId, ViewGroup rootView){
        if(TextUtils.isEmpty(viewId) || rootView == null){
            return null;
        }
        int childCnt = rootView.getChildCount();
        for(int index = 0; index < childCnt; index++){
            View childView = rootView.getChildAt(index);
            if(viewId.equals(childView.getTag())){
                if(mViewMap != null) {
                    mViewMap.put(viewId, childView);
                }
                return childView;
            } else if(childView instanceof ViewGroup){
                View targetView = findViewById(viewId,(ViewGroup)childView);
                if(targetView != null){
                    return targetView;
                }
            }
        }
        return null;
    }

    /**
     * Returns null for a null or empty id. It also returns null when the id is neither registered
     * nor tagged under the host view, including when setHostView was never called.
     */
    public View getView(String viewId){
        View view = null;
        if(TextUtils.isEmpty(viewId) == false && mViewMap != null){
            view = mViewMap.get(viewId);
            if(view == null){
                view = findViewById(viewId,mHostView);
            }
        }
        return view;
    }

    public void setHostView(ViewGroup viewGroup) {
        mHostView = viewGroup;
    }

    /**
     * True when the two groups are the same object, or when subViewGroup sits at any depth under
     * hostView. Null arguments give false.
     */
    public boolean hasSubViewGroup(ViewGroup subViewGroup,ViewGroup hostView){
        boolean hasSubView = false;
        if(subViewGroup != null && hostView != null){
            if(subViewGroup == hostView){
                return true;
            }
            int childCnt = hostView.getChildCount();
            for(int index = 0; index < childCnt; index++){
                View childView = hostView.getChildAt(index);
                if(childView instanceof  ViewGroup){
                    if(childView == subViewGroup){
                        return true;
                    }
                    hasSubView = hasSubViewGroup(subViewGroup,(ViewGroup)childView);
                    if(hasSubView){
                        return true;
                    }
                }
            }
        }
        return hasSubView;
    }

    /**
     * Only children that are not ViewGroups are compared with subView; ViewGroup children are
     * searched into, not compared.
     */
    public boolean hasSubView(View subView, ViewGroup hostView){
        boolean hasSubView = false;
        if(subView != null && hostView != null){
            int childCnt = hostView.getChildCount();
            for(int index = 0; index < childCnt; index++){
                View childView = hostView.getChildAt(index);
                if(childView instanceof  ViewGroup){
                    hasSubView = hasSubView(subView,(ViewGroup)childView);
                    if(hasSubView){
                        return true;
                    }
                }else{
                    if(subView == childView){
                        return true;
                    }
                }
            }
        }
        return hasSubView;
    }
}
