// Stand-in for the Google Play services Tasks API (com.google.android.gms.tasks.Task): the result of
// an asynchronous call. Listeners run on the main thread once the task is complete.
package com.google.android.gms.tasks;

public abstract class Task<TResult> {
    public abstract boolean isSuccessful();

    public abstract TResult getResult();

    public abstract Exception getException();

    public abstract Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener);

    public abstract Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener);

    public abstract Task<TResult> addOnFailureListener(OnFailureListener listener);

    public abstract <R> Task<R> continueWith(Continuation<TResult, R> continuation);
}
