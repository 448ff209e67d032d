// Stand-in for Google Play services' OnFailureListener (not served here): called with a failed
// Task's exception.
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
