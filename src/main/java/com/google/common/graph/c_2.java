/*
 * Wraps one of two ImmutableNetwork static helpers as a Guava Function over a captured Network.
 * Kind 0 picks c and any other kind picks b.
 */
package com.google.common.graph;

import com.google.common.base.Function;

public final class c_2 implements Function {
    public final int c;
    public final Network d;

    public c_2(Network network, int kind) {
        this.c = kind;
        this.d = network;
    }

    @Override // com.google.common.base.Function
    public final Object apply(Object obj) {
        switch (this.c) {
            case 0:
                return ImmutableNetwork.c(this.d, obj);
            default:
                return ImmutableNetwork.b(this.d, obj);
        }
    }
}
