// Stand-in for the mini app engine's resource package type (com.alibaba.ariver.resource.api.content.ResourcePackage); called members only.
package com.alibaba.ariver.resource.api.content;

public interface ResourcePackage {
}
