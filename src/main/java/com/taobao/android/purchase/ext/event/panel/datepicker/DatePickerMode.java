package com.taobao.android.purchase.ext.event.panel.datepicker;

/**
 * Enumeration defining the allowed modes for the DatePicker:
 * date only, or date together with a time picker board
 */
public enum DatePickerMode {
    /**
     * DATE_AND_TIME makes DatePickerPanel show the time picker board; DATE hides it.
     */
    DATE, DATE_AND_TIME
}
