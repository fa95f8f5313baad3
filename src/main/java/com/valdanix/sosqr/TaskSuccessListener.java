package com.valdanix.sosqr;

import com.google.android.gms.tasks.OnSuccessListener;

import kotlin.jvm.functions.Function1;

/**
 * Bridges a Play Services success callback to a Kotlin function. The task result is passed through
 * uncast, so the function must accept whatever type the task produces.
 */
public final class TaskSuccessListener implements OnSuccessListener {
    // Selects which of the shared success handlers runs
    public final int kind;
    public final Function1 callback;

    public TaskSuccessListener(int kind, Function1 callback) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(Object result) {
        switch (this.kind) {
            case 0:
                this.callback.invoke(result);
                return;
            default:
                this.callback.invoke(result);
                return;
        }
    }
}
