package com.taobao.order.utils;

/** Template keys of the order gateway's "templates" (see TemplateManager.TEMPLATE_KEY). */
public class OrderConstants {
    public static final String TEMPLATE_KEY_BATCH_OP = "batchop";
}
