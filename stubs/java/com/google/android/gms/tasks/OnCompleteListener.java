// Stand-in for Google Play services' OnCompleteListener (not the real library): callback for a finished Task.
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
