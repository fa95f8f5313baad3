/*
 * Adapts four static connection helpers into a Guava Function. The stored kind in c chooses the
 * helper, and the helper gets the captured target d and the function's argument.
 */
package com.google.common.graph;

import com.google.common.base.Function;

public final class b_2 implements Function {
    public final int c;
    public final Object d;

    public b_2(Object target, int kind) {
        this.c = kind;
        this.d = target;
    }

    @Override // com.google.common.base.Function
    public final Object apply(Object obj) {
        // Kinds 0, 1 and 2 go to DirectedGraphConnections, and any other kind goes to the
        // undirected helper. Kind 2 casts the argument to NodeConnection.
        switch (this.c) {
            case 0:
                return DirectedGraphConnections.c(this.d, obj);
            case 1:
                return DirectedGraphConnections.b(this.d, obj);
            case 2:
                return DirectedGraphConnections.a(this.d, (DirectedGraphConnections.NodeConnection) obj);
            default:
                return UndirectedGraphConnections.a(this.d, obj);
        }
    }
}
