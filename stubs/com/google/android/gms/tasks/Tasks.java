// Stand-in for Play services Tasks, which no registry here serves.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;

public final class Tasks {
    private Tasks() {
    }

    /**
     * Calls the callable on the main thread after the current call returns; the task completes
     * with what it returns or throws.
     */
    public static <T> Task<T> call(final Callable<T> callable) {
        final TaskCompletionSource<T> source = new TaskCompletionSource<>();
        runOnMainThread(() -> {
            try {
                source.setResult(callable.call());
            } catch (Exception e) {
                source.setException(e);
            }
        });
        return source.getTask();
    }

    static void runOnMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
