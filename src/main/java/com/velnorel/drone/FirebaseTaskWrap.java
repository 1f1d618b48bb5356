package com.velnorel.drone;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Passes a task's result on once, unless it was cancelled or its time ran out first.
 */
public class FirebaseTaskWrap<T> {
    private final Task<T> task;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean dropped;
    private Runnable timeOutRunnable;

    public FirebaseTaskWrap(Task<T> task) {
        this.task = task;
    }

    public FirebaseTaskWrap<T> addOnCompleteListener(final OnCompleteListener<T> listener) {
        task.addOnCompleteListener(new OnCompleteListener<T>() {
            @Override
            public void onComplete(Task<T> completedTask) {
                if (dropped) return;
                dropped = true;
                handler.removeCallbacks(timeOutRunnable);
                listener.onComplete(completedTask);
            }
        });
        return this;
    }

    /**
     * The result is not passed on once the activity is destroyed.
     */
    public FirebaseTaskWrap<T> addOnCompleteListener(final Activity activity, final OnCompleteListener<T> listener) {
        return addOnCompleteListener(new OnCompleteListener<T>() {
            @Override
            public void onComplete(Task<T> completedTask) {
                if (!activity.isDestroyed()) {
                    listener.onComplete(completedTask);
                }
            }
        });
    }

    /**
     * If the task has not completed within the given seconds, its result is dropped and the
     * callback, which may be null, runs on the main thread.
     */
    public void timeOut(int seconds, final OnTimeOutCallback callback) {
        timeOutRunnable = new Runnable() {
            @Override
            public void run() {
                if (dropped) return;
                dropped = true;
                if (callback != null) {
                    callback.onTimeOut();
                }
            }
        };
        handler.postDelayed(timeOutRunnable, seconds * 1000L);
    }

    public void cancel() {
        dropped = true;
        handler.removeCallbacks(timeOutRunnable);
    }

    public interface OnTimeOutCallback {
        void onTimeOut();
    }
}
