/*
 * Declares top and bottom edge checks, head and footer view setters, and keepTop and keepBottom.
 */
package com.taobao.weapp.view.ext;

import android.view.View;

public interface IViewEdgeJudge {
    boolean hasArrivedBottomEdge();
    boolean hasArrivedTopEdge();
    void setFooterView(View view);
    void setHeadView(View view);
    
    void keepTop();
    void keepBottom();
}
