/*
 * Holds an immutable pair of an integer code and a message, and only the message can be read back.
 */
package com.calvofen.number.pixel.art.common;

/**
 * An error code with its message, carried by AppException.
 */
public class OperationResult {
    private final int code;
    private final String message;

    public OperationResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
