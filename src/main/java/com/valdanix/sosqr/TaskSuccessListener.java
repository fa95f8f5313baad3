/*
 * Adapts a Kotlin one-argument function into a Play services task success listener, passing the
 * task result to it and ignoring the function's return value.
 */
package com.valdanix.sosqr;

import com.google.android.gms.tasks.OnSuccessListener;

import kotlin.jvm.functions.Function1;

public final class TaskSuccessListener implements OnSuccessListener {
    public final Function1 callback;

    public TaskSuccessListener(Function1 callback) {
        this.callback = callback;
    }

    @Override
    public final void onSuccess(Object result) {
        this.callback.invoke(result);
    }
}
