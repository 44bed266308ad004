package com.taobao.android.purchase.core.event.model;

/**
 * The fields of a changeQuantity event: the least and the most quantity and the step between.
 */
public class ChangeQuantityEventModel {
    private String min;
    private String max;
    private String step;

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public String getMax() {
        return max;
    }

    public void setMax(String max) {
        this.max = max;
    }

    public String getStep() {
        return step;
    }

    public void setStep(String step) {
        this.step = step;
    }
}
