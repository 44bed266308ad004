package com.taobao.wopccore.service;

import android.content.Context;

/**
 * The host's context for what the open platform shows (its error toasts).
 */
public interface ServiceRegistry {
    Context getContext();
}
