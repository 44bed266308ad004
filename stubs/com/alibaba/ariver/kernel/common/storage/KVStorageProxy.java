// Stand-in for the mini app engine's key-value storage (com.alibaba.ariver.kernel.common.storage.KVStorageProxy): a
// value by group and key; called members only. Its only caller (the data prefetch job's unused config filter) never
// runs, so no implementation is given.
package com.alibaba.ariver.kernel.common.storage;

import com.alibaba.ariver.kernel.common.Proxiable;

public interface KVStorageProxy extends Proxiable {
    String getString(String group, String key);
}
