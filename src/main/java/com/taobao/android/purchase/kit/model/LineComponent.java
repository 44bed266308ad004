/*
 * Base for SYNTHETIC components that describe a list of divider lines. Subclasses fill lineModels
 * in initLineModels, which the constructor calls.
 */
package com.taobao.android.purchase.kit.model;

import android.content.Context;

import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentType;

import java.util.ArrayList;

public abstract class LineComponent extends Component {
    protected ArrayList<LineModel> lineModels;

    public LineComponent(Context context) {
        this.type = ComponentType.SYNTHETIC;
        // initLineModels runs before any subclass constructor body, so it must not read fields
        // that the subclass sets there.
        initLineModels(context);
    }

    public abstract void initLineModels(Context context);

    public ArrayList<LineModel> getLineModels() {
        return lineModels;
    }
}
