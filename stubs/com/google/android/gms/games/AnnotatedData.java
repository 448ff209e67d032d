// Stand-in for Play Games' AnnotatedData (not served here): wraps the data a load returned, which
// may be null.
package com.google.android.gms.games;

public final class AnnotatedData<T> {
    private final T data;

    public AnnotatedData(T data) {
        this.data = data;
    }

    public T get() {
        return data;
    }
}
