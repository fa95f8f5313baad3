/*
 * Runnable that forwards two captured values to a static helper when it runs. Kind 0 gives
 * ComponentRuntime.d an OptionalProvider and a Provider. Kind 1 gives ComponentRuntime.c a LazySet
 * and a Provider. Any other kind gives EventBus.a a map entry and an Event.
 */
package com.google.firebase.components;

import com.google.firebase.events.Event;
import com.google.firebase.inject.Provider;

import java.util.Map;

public final class c_2 implements Runnable {
    public final int c;
    public final Object e;
    public final Object d;

    public c_2(int kind, Object first, Object second) {
        this.c = kind;
        this.e = first;
        this.d = second;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.c) {
            case 0:
                ComponentRuntime.d((OptionalProvider) this.e, (Provider) this.d);
                return;
            case 1:
                ComponentRuntime.c((LazySet) this.e, (Provider) this.d);
                return;
            default:
                EventBus.a((Map.Entry) this.e, (Event) this.d);
                return;
        }
    }
}
