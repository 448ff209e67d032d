// Stand-in for Google Play services' Task (not served here): a task that is already complete when
// it is handed out, holding either a result or an exception. Listeners are posted to the main
// looper, also when added after completion, and each adder returns the task so calls chain.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class Task<T> {
    private final T result;
    private final Exception exception;

    private Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    /** Stand-in plumbing: a task that succeeded with the given result. */
    public static <T> Task<T> forResult(T result) {
        return new Task<>(result, null);
    }

    /** Stand-in plumbing: a task that failed with the given exception. */
    public static <T> Task<T> forException(Exception exception) {
        return new Task<>(null, exception);
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    /** The result of a successful task; a failed one throws its exception wrapped. */
    public T getResult() {
        if (exception != null) {
            throw new IllegalStateException(exception.getMessage(), exception);
        }
        return result;
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        return addOnSuccessListener(null, listener);
    }

    public Task<T> addOnSuccessListener(Activity activity, OnSuccessListener<? super T> listener) {
        if (isSuccessful()) {
            post(activity, () -> listener.onSuccess(result));
        }
        return this;
    }

    public Task<T> addOnFailureListener(OnFailureListener listener) {
        if (!isSuccessful()) {
            post(null, () -> listener.onFailure(exception));
        }
        return this;
    }

    public Task<T> addOnCompleteListener(Activity activity, OnCompleteListener<T> listener) {
        post(activity, () -> listener.onComplete(this));
        return this;
    }

    // A listener tied to an activity is dropped once that activity has been destroyed.
    private static void post(Activity activity, Runnable call) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (activity == null || !activity.isDestroyed()) {
                call.run();
            }
        });
    }
}
