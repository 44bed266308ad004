/*
 * Stand-in for the update SDK's callback (com.taobao.update.datasource.AddUpdateCallback): told
 * which update types of an added update info will be applied.
 */
package com.taobao.update.datasource;

import java.util.List;

public interface AddUpdateCallback {
    boolean onAdded(List<String> supportTypes);
}
