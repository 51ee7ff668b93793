// Stand-in for Firebase Cloud Storage's exception of a failed transfer.
package com.google.firebase.storage;

public class StorageException extends Exception {
    public static final int ERROR_UNKNOWN = -13000;
    public static final int ERROR_OBJECT_NOT_FOUND = -13010;
    StorageException(int errorCode, String message) {
        super(errorCode + ": " + message);
    }
}
