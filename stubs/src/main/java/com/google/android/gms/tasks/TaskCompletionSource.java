// Stand-in for the Tasks API TaskCompletionSource: the producer side of a Task. The other stand-ins
// complete their tasks through it; listeners added before or after completion are called once, on
// the main thread.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class TaskCompletionSource<TResult> {
    private final Impl<TResult> task = new Impl<>();

    public Task<TResult> getTask() {
        return task;
    }

    public void setResult(TResult result) {
        task.complete(result, null);
    }

    public void setException(Exception e) {
        task.complete(null, e);
    }

    private static final class Impl<T> extends Task<T> {
        private boolean complete;
        private T result;
        private Exception exception;
        private final List<Runnable> pending = new ArrayList<>();

        synchronized void complete(T value, Exception e) {
            if (complete) throw new IllegalStateException("Task is already complete");
            complete = true;
            result = value;
            exception = e;
            for (Runnable r : pending) post(r);
            pending.clear();
        }

        private synchronized void whenComplete(Runnable r) {
            if (complete) post(r);
            else pending.add(r);
        }

        private static void post(Runnable r) {
            new Handler(Looper.getMainLooper()).post(r);
        }

        @Override
        public synchronized boolean isSuccessful() {
            return complete && exception == null;
        }

        @Override
        public synchronized T getResult() {
            if (!complete) throw new IllegalStateException("Task is not yet complete");
            // A failure is wrapped in a plain RuntimeException here; the library throws its
            // RuntimeExecutionException, a subclass of RuntimeException.
            if (exception != null) throw new RuntimeException(exception);
            return result;
        }

        @Override
        public synchronized Exception getException() {
            return exception;
        }

        @Override
        public Task<T> addOnCompleteListener(final OnCompleteListener<T> listener) {
            whenComplete(() -> listener.onComplete(this));
            return this;
        }

        @Override
        public Task<T> addOnSuccessListener(final OnSuccessListener<? super T> listener) {
            whenComplete(() -> {
                if (isSuccessful()) listener.onSuccess(result);
            });
            return this;
        }

        @Override
        public Task<T> addOnFailureListener(final OnFailureListener listener) {
            whenComplete(() -> {
                if (!isSuccessful()) listener.onFailure(exception);
            });
            return this;
        }

        @Override
        public <R> Task<R> continueWith(final Continuation<T, R> continuation) {
            final TaskCompletionSource<R> next = new TaskCompletionSource<>();
            whenComplete(() -> {
                try {
                    next.setResult(continuation.then(this));
                } catch (Exception e) {
                    next.setException(e);
                }
            });
            return next.getTask();
        }
    }
}
