// Stand-in for the mini app engine's marker (com.alibaba.ariver.kernel.common.Proxiable): a service that RVProxy hands out.
package com.alibaba.ariver.kernel.common;

public interface Proxiable {
}
