// Stand-in for the mini app engine's file ability service (com.alibaba.ariver.commonability.file.proxy.RVFileAbilityProxy):
// the host's store of a mini app's local file ids and their paths, its folder permission and the user the files are kept for.
package com.alibaba.ariver.commonability.file.proxy;

import com.alibaba.ariver.kernel.common.Proxiable;

public interface RVFileAbilityProxy extends Proxiable {
    boolean saveIdWithPath(String localId, String filename);

    String queryPathByLocalId(String localId);

    String queryLocalIdByPath(String filePath);

    boolean hasFolderPermission(String subFolder);

    String getUserId();
}
