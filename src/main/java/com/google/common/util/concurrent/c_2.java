/*
 * Runnable that forwards two captured values to a static helper when it runs. Kind 0 passes an
 * AggregateFuture and an ImmutableCollection. Any other kind passes a Supplier and a Runnable to
 * Callables.b. The casts happen only at run time.
 */
package com.google.common.util.concurrent;

import com.google.common.base.Supplier;
import com.google.common.collect.ImmutableCollection;

public final class c_2 implements Runnable {
    public final int c;
    public final Object d;
    public final Object e;

    public c_2(int kind, Object first, Object second) {
        this.c = kind;
        this.d = first;
        this.e = second;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.c) {
            case 0:
                AggregateFuture.b((AggregateFuture) this.d, (ImmutableCollection) this.e);
                return;
            default:
                Callables.b((Supplier) this.d, (Runnable) this.e);
                return;
        }
    }
}
