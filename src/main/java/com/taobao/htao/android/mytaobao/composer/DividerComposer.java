/*
 * Copies the component list into a new list and inserts divider components: a 2dp divider after
 * each user-info or forwarding component, and a 1dp divider after each label that is not the last
 * element. A null input yields an empty list rather than null.
 */
package com.taobao.htao.android.mytaobao.composer;

import com.taobao.htao.android.common.util.ViewMetrics;
import com.taobao.htao.android.mytaobao.co.Component;
import com.taobao.htao.android.mytaobao.co.DividerComponent;
import com.taobao.htao.android.mytaobao.co.LabelComponent;
import com.taobao.htao.android.mytaobao.co.biz.ForwardingComponent;
import com.taobao.htao.android.mytaobao.co.biz.UserInfoComponent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DividerComposer extends ComposerWrapper {
    public DividerComposer(IComposer parent) {
        super(parent);
    }

    @Override
    protected List<Component> onCompose(List<Component> input) {
        List<Component> output = new ArrayList<>();
        if (input != null) {
            for (int i = 0; i < input.size(); i++) {
                Component component = input.get(i);
                output.add(component);
                if (component instanceof UserInfoComponent
                        || component instanceof ForwardingComponent) {
                    output.add(newAThickDivider());
                } else if (component instanceof LabelComponent) {
                    // The last-element check looks only at the input position, so for [UserInfo,
                    // Label, Label] the output is [UserInfo, thick, Label, thin, Label].
                    if (i < input.size() - 1) {
                        output.add(newAThinDivider());
                    }
                }
            }
        }
        return output;
    }

    /**
     * Each call makes a fresh divider backed by an empty JSON object, so no two positions share
     * one instance; the height is converted from dp to pixels.
     */
    private DividerComponent newAThickDivider() {
        DividerComponent divider = new DividerComponent(new JSONObject());
        divider.mMiddleDividerConfig = DividerComponent.Builder.of()
                .height(ViewMetrics.dp2px(2.0F))
                .build();
        return divider;
    }

    private DividerComponent newAThinDivider() {
        DividerComponent divider = new DividerComponent(new JSONObject());
        divider.mMiddleDividerConfig = DividerComponent.Builder.of()
                .height(ViewMetrics.dp2px(1.0F))
                .build();
        return divider;
    }
}
