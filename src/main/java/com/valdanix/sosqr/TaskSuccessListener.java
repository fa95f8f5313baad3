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

    public TaskSuccessListener(int kind, Function1 function1) {
        this.kind = kind;
        this.callback = function1;
    }

    @Override
    public final void onSuccess(Object obj) {
        switch (this.kind) {
            case 0:
                Function1 function1 = this.callback;
                int i = MainTab.NO_VALUE;
                function1.invoke(obj);
                return;
            default:
                Function1 function12 = this.callback;
                int i2 = MainTab.NO_VALUE;
                function12.invoke(obj);
                return;
        }
    }
}
