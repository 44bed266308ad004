package com.taobao.htao.android.common.model;

import java.io.Serializable;

/**
 * An exchange rate from the server: one unit of baseCurrency is worth rate units of the
 * currency it is shown in. The rate stays text, as it comes.
 */
public class ExchangeRateModel implements Serializable {

    private String baseCurrency;
    private String rate;

    public String getBaseCurrency() {
        return baseCurrency;
    }

    public void setBaseCurrency(String baseCurrency) {
        this.baseCurrency = baseCurrency;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }
}
