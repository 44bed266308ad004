// Stand-in for the mini app engine's permission (com.alibaba.ariver.kernel.api.security.Permission): what an extension needs.
package com.alibaba.ariver.kernel.api.security;

public interface Permission {
}
