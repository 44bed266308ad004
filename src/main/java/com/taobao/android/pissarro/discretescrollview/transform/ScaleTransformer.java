package com.taobao.android.pissarro.discretescrollview.transform;

import android.view.View;

/**
 * Scales the items of a DiscreteScrollView by their distance from the centre: the centre item at
 * full size, an item one place off (or more) at the minimum scale.
 */
public class ScaleTransformer {

    private float mMinScale = 0.8f;

    /** position: the item's distance from the centre in items (0 at the centre). */
    public void transformItem(View item, float position) {
        float distance = Math.min(1f, Math.abs(position));
        float scale = 1f - (1f - mMinScale) * distance;
        item.setScaleX(scale);
        item.setScaleY(scale);
    }

    public static class Builder {

        private final ScaleTransformer mTransformer = new ScaleTransformer();

        public Builder setMinScale(float minScale) {
            mTransformer.mMinScale = minScale;
            return this;
        }

        public ScaleTransformer build() {
            return mTransformer;
        }
    }
}
