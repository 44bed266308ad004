package com.taobao.tao.purchase.inject;

/** INSTANCE: providers go into @ExternalInject fields of injected objects; STATIC: into the static fields of the target class at join time. */
public enum InjectType {
    INSTANCE,
    STATIC
}
