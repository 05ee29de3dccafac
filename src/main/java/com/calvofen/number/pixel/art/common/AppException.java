/*
 * Checked exception carrying an OperationResult, whose message becomes the exception message.
 */
package com.calvofen.number.pixel.art.common;

public class AppException extends Exception {
    OperationResult error;

    public AppException(OperationResult error) {
        this(error, null);
    }

    public AppException(int errorCode, String errorMessage) {
        this(new OperationResult(errorCode, errorMessage));
    }

    public AppException(int errorCode, String errorMessage, Exception suppressedException) {
        this(new OperationResult(errorCode, errorMessage), suppressedException);
    }

    public AppException(OperationResult error, Exception suppressedException) {
        // error must not be null, since getMessage is called on it here.
        super(error.getMessage(), suppressedException);
        this.error = error;
    }

    public OperationResult getError() {
        return error;
    }
}
