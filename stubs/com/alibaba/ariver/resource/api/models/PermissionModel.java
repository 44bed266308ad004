// Stand-in for the mini app engine's permission model (com.alibaba.ariver.resource.api.models.PermissionModel): the
// domains an app's requests may go to, as its app info gives them; called members only.
package com.alibaba.ariver.resource.api.models;

import java.io.Serializable;
import java.util.Set;

public class PermissionModel implements Serializable {
    private Set<String> validDomains;

    public Set<String> getValidDomains() {
        return validDomains;
    }
}
