/*
 * Request describing a node whose download URL is to be resolved: account, id, parent id, name,
 * size, type, md5 and the safety-check flag. The constructor checks the values once and stores
 * them. The setters can change them afterward without any checks. The flag has a getter but no
 * setter, so it is fixed at construction.
 */
package com.alibaba.mobileim.filetransfer.base.domain.model.request;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.expressionpkg.utils.ActivityUtils;

public class RequestGetDownloadUrl {

    private EgoAccount egoAccount;

    private long id;
    private long parentId;
    private String nodeName;
    private long nodeSize;
    private String nodeType;
    private String md5;
    private boolean ignoreSaftyCheckResult;

    public RequestGetDownloadUrl(EgoAccount egoAccount, long id, long parentId, String nodeName,
                                 long nodeSize, String nodeType, String md5, boolean ignoreSaftyCheckResult) {

        ActivityUtils.checkNotNull(egoAccount);
        // id and parentId are primitives, so they are boxed to Long before the check and can never
        // be null. nodeSize is not checked at all.
        ActivityUtils.checkNotNull(id);
        ActivityUtils.checkNotNull(parentId);
        ActivityUtils.checkNotNull(nodeName);
        ActivityUtils.checkNotNull(nodeType);
        ActivityUtils.checkNotNull(md5);
        this.egoAccount = egoAccount;
        this.id = id;
        this.parentId = parentId;
        this.nodeName = nodeName;
        this.nodeSize = nodeSize;
        this.nodeType = nodeType;
        this.md5 = md5;
        this.ignoreSaftyCheckResult = ignoreSaftyCheckResult;
    }

    public boolean isIgnoreSaftyCheckResult() {
        return ignoreSaftyCheckResult;
    }

    /**
     * Returns egoAccount under a different accessor name, matching the other request types that
     * use getWxContext.
     */
    public EgoAccount getWxContext() {
        return egoAccount;
    }

    public void setWxContext(EgoAccount mWxContext) {
        this.egoAccount = mWxContext;
    }

    public long getId() {
        return id;
    }

    public void setId( long id ) {
        this.id = id;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId( long parentId ) {
        this.parentId = parentId;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName( String nodeName ) {
        this.nodeName = nodeName;
    }

    public long getNodeSize() {
        return nodeSize;
    }

    public void setNodeSize( long nodeSize ) {
        this.nodeSize = nodeSize;
    }

    public String getNodeType() {
        return nodeType;
    }

    public void setNodeType( String nodeType ) {
        this.nodeType = nodeType;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5( String md5 ) {
        this.md5 = md5;
    }
}
