/*
 * Dinamic event handler that, on the five-argument event, runs the base handling and then passes a
 * click to the first cycle image-text view found under the root. The two-argument variant only
 * calls the base class.
 */
package com.taobao.taolivehome.dinamic;

import android.view.View;
import android.view.ViewGroup;

import com.taobao.android.dinamic.dinamic.AbsDinamicEventHandler;
import com.taobao.taolivehome.dinamic.ui.TBLiveCycleImageTextView;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class TBLiveCardChannelClickHandler extends AbsDinamicEventHandler implements IMTOPDataObject {

    @Override
    public void handleEvent(View view, Object model)
    {
        super.handleEvent(view, model);
    }

    @Override
    public void handleEvent(View rootView, String parentTag, Object module,
                            Object parent, Object dataSource) {
        super.handleEvent(rootView, parentTag, module, parent, dataSource);
        // The search starts at rootView itself, so a root that is the cycle view is clicked
        // directly.
        findViewAndClick(rootView);
    }

    // Depth-first search for the first cycle view and forward the click to it
    private boolean findViewAndClick(View vie){
        if (vie instanceof TBLiveCycleImageTextView){
            TBLiveCycleImageTextView view = (TBLiveCycleImageTextView)vie;
            view.handleClick(view);
            return true;
        } else if (vie instanceof ViewGroup){
            ViewGroup group = (ViewGroup)vie;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Stops at the first match, so matching views in later sibling branches never get
                // the click.
                if (findViewAndClick(group.getChildAt(i))){
                    return true;
                }
            }
        }
        // Views that neither match nor are groups, and empty groups, end their branch with false;
        // the caller ignores the final result.
        return false;
    }

}
