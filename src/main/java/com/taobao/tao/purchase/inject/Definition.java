package com.taobao.tao.purchase.inject;

/** Marks an interface that a provider joined to InjectEngine implements. */
public interface Definition {
}
