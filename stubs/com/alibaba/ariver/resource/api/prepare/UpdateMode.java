// Stand-in for the mini app engine's update modes (com.alibaba.ariver.resource.api.prepare.UpdateMode): whether the
// caller waits for an update (SYNC_FORCE) or not (ASYNC); the updater stand-in answers on the caller's thread either way.
package com.alibaba.ariver.resource.api.prepare;

public enum UpdateMode {
    ASYNC, SYNC_FORCE
}
