/*
 * Guava Function that passes a captured graph, a captured second value and its own argument to a
 * static helper. Kind 0 casts the graph to Network for ImmutableNetwork, and any other kind casts
 * it to ValueGraph.
 */
package com.google.common.graph;

import com.google.common.base.Function;

public final class d_2 implements Function {
    public final int c;
    public final Object e;
    public final Object d;

    public d_2(int kind, Object graph, Object arg) {
        this.c = kind;
        this.e = graph;
        this.d = arg;
    }

    @Override // com.google.common.base.Function
    public final Object apply(Object obj) {
        switch (this.c) {
            case 0:
                return ImmutableNetwork.a((Network) this.e, this.d, obj);
            default:
                return ImmutableValueGraph.a((ValueGraph) this.e, this.d, obj);
        }
    }
}
