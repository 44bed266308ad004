package com.alibaba.triver.kit.api.network;

/**
 * The answer of a mini app kit's gateway request, under the kit build's short names: a (success),
 * b and c (the gateway's error code and message), d (the parsed data of a success) and e (the
 * parsed data of a failure).
 */
public class c<S, F> {
    public boolean a;
    public String b;
    public String c;
    public S d;
    public F e;
}
