// Stand-in for Play services Tasks, which no registry here serves.
package com.google.android.gms.tasks;

import java.util.ArrayList;
import java.util.List;

/**
 * The result of an asynchronous call. Listeners run on the main looper, never inside the call
 * that adds them; a TaskCompletionSource completes the task.
 */
public class Task<T> {
    private final List<OnCompleteListener<T>> listeners = new ArrayList<>();
    private boolean complete;
    private T result;
    private Exception exception;

    Task() {
    }

    public boolean isSuccessful() {
        return complete && exception == null;
    }

    public T getResult() {
        if (exception != null) {
            throw new IllegalStateException(exception);
        }
        return result;
    }

    public Exception getException() {
        return exception;
    }

    public Task<T> addOnCompleteListener(final OnCompleteListener<T> listener) {
        if (complete) {
            Tasks.runOnMainThread(() -> listener.onComplete(this));
        } else {
            listeners.add(listener);
        }
        return this;
    }

    void complete(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
        complete = true;
        for (OnCompleteListener<T> listener : listeners) {
            addOnCompleteListener(listener);
        }
        listeners.clear();
    }
}
