// Stand-in for the Firebase Realtime Database Transaction: its handler and result.
package com.google.firebase.database;

public class Transaction {
    public static final class Result {
        final boolean success;

        Result(boolean success) {
            this.success = success;
        }
    }

    public interface Handler {
        Result doTransaction(MutableData currentData);

        void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData);
    }

    /**
     * Ignores its argument; the commit uses the transaction's shared holder instead.
     */
    public static Result success(MutableData data) {
        return new Result(true);
    }
}
