/*
 * Supplier that passes a captured int to a Striped factory. The constructor takes size before
 * kind. Kind 0 calls Striped.c and any other kind calls Striped.a.
 */
package com.google.common.util.concurrent;

import com.google.common.base.Supplier;

public final class j_2 implements Supplier {
    public final int c;
    public final int d;

    public j_2(int size, int kind) {
        this.c = kind;
        this.d = size;
    }

    @Override // com.google.common.base.Supplier
    public final Object get() {
        switch (this.c) {
            case 0:
                return Striped.c(this.d);
            default:
                return Striped.a(this.d);
        }
    }
}
